/*
 * Relays attribution updates from the Adjust SDK to the rest of the app as a local broadcast.
 * GlobalApplication registers an instance when it configures Adjust. Each callback copies seven
 * attribution fields into extras of an intent with action ADJUST_ATTRIBUTION, so receivers in the
 * same process can read them without using the SDK types.
 */
package net.valsarex.onlinegamewithbillingml;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

class AttributionBroadcaster implements OnAttributionChangedListener {
	
	final GlobalApplication application;
	
	AttributionBroadcaster(GlobalApplication application) {
		this.application = application;
	}

	@Override
	public void onAttributionChanged(AdjustAttribution attribution) {
	    if(application.debugMode) Log.d("WSK:GlobalApplication", "[onAttributionChanged] Attribution data: " + attribution.toString());

	    Intent intent = new Intent("ADJUST_ATTRIBUTION");
		// A null field is sent as the literal "{NULL}", so all seven extras are always present and
		// receivers must compare against that marker rather than test for null.
		intent.putExtra("trackerToken", attribution.trackerToken == null ? "{NULL}" : attribution.trackerToken);
		intent.putExtra("trackerName", attribution.trackerName == null ? "{NULL}" : attribution.trackerName);
		intent.putExtra("network", attribution.network == null ? "{NULL}" : attribution.network);
		intent.putExtra("campaign", attribution.campaign == null ? "{NULL}" : attribution.campaign);
		intent.putExtra("adgroup", attribution.adgroup == null ? "{NULL}" : attribution.adgroup);
		intent.putExtra("creative", attribution.creative == null ? "{NULL}" : attribution.creative);
		intent.putExtra("clickLabel", attribution.clickLabel == null ? "{NULL}" : attribution.clickLabel);
		LocalBroadcastManager.getInstance(application.getBaseContext()).sendBroadcast(intent);
	}

}
