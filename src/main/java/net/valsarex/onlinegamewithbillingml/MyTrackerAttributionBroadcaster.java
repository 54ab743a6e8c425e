/*
 * Relays MyTracker attribution to the app as a local broadcast with action MYTRACKER_ATTRIBUTION
 * and one extra, deeplink, passed on as the SDK returns it. GlobalApplication registers it before
 * starting the tracker and supplies the debug flag and base context.
 */
package net.valsarex.onlinegamewithbillingml;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.my.tracker.MyTracker;
import com.my.tracker.MyTrackerAttribution;

class MyTrackerAttributionBroadcaster implements MyTracker.AttributionListener {
	
	final GlobalApplication application;
	
	MyTrackerAttributionBroadcaster(GlobalApplication application) {
		this.application = application;
	}

	@Override
	public void onReceiveAttribution(MyTrackerAttribution attribution) {
        String deeplink = attribution.getDeeplink();
        
    	if(application.debugMode) Log.d("WSK:GlobalApplication", "[ML][MyTracker] {onReceiveAttribution} Attribution data: " + attribution.toString());
    	if(application.debugMode) Log.d("WSK:GlobalApplication", "[ML][MyTracker] {onReceiveAttribution} deeplink=" + deeplink);
        
        Intent intent = new Intent("MYTRACKER_ATTRIBUTION");
        // Unlike the Adjust broadcaster, no "{NULL}" substitute is used here, so a receiver may
        // read null for deeplink.
        intent.putExtra("deeplink", deeplink);
        LocalBroadcastManager.getInstance(application.getBaseContext()).sendBroadcast(intent);
	}

}
