/*
 * Sets up process-wide state at start. It reads the debug flag, stops the process if resources are
 * unavailable, then configures the Adjust and MyTracker SDKs from string resources. The static
 * token, environment, key and enabled fields are filled only inside onCreate and read by
 * isAdjustSupported and isMyTrackerSupported, so both checks return false until onCreate has
 * loaded them. Attribution from each SDK comes back through the two broadcaster classes, which
 * read debugMode and the base context from this instance.
 */
package net.valsarex.onlinegamewithbillingml;

import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.common.debug.DebugLog;
import com.my.tracker.MyTracker;
import com.my.tracker.MyTrackerConfig;

public class GlobalApplication extends Application {
	
	private static String adjustToken = "";
	private static String adjustEnvironment = "";
	private static boolean myTrackerEnabled = false;
	private static String myTrackerKey = "";
	private static int trackerBufferingPeriod = 10;

	/**
	 * Set before either SDK gets its listener, and read by both attribution broadcasters to decide
	 * whether to log.
	 */
	boolean debugMode = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		DebugLog.init(getBaseContext());
		debugMode = DebugLog.isEnabled();

		if(debugMode) Log.d("WSK:GlobalApplication","[onCreate]");
		
		// When killIfAppReplacing returns true it has already killed the process, so this return
		// only stops the remaining setup.
		if(killIfAppReplacing()) {
			return;
		}

		// ML Adjust SDK
		try {
			adjustToken = getString(StringResourceIds.adjust_token);
			// Only the exact string "1" selects sandbox; any other value, including an empty one,
			// selects production.
			adjustEnvironment = getString(StringResourceIds.adjust_sandbox).equals("1") ? "sandbox" : "production";
			if(debugMode) Log.d("WSK:GlobalApplication", "Adjust parameters: token=" + adjustToken + " enviroment=" + adjustEnvironment);
		}
		catch (Exception e) {
			DebugLog.logException("WSK:GlobalApplication", "Problem getting resources for Adjust in {onCreate}!", e);
		}
		// If the token resource could not be read, adjustToken keeps its empty default, so this
		// check fails and Adjust is left unconfigured. Adjust also needs API level 9 (GINGERBREAD)
		// or higher.
		if(isAdjustSupported()) {
		    AdjustConfig config = new AdjustConfig(this, adjustToken, adjustEnvironment, true);
		    config.setLogLevel(debugMode ? LogLevel.VERBOSE : LogLevel.SUPRESS);
		    config.setOnAttributionChangedListener(new AttributionBroadcaster(this));
		    try
		    {
		    	Adjust.onCreate(config);
		    }
		    catch (Exception e) {
		    	DebugLog.logException("WSK:GlobalApplication", "Problem preparing Adjust in {onCreate}!", e);
		    }
		}
		else {
			if(debugMode) Log.w("WSK:GlobalApplication", "Adjust not allowed for this SDK version! Ignoring Adjust setup...");
		}
		
		// ML MyTracker SDK
		try {
			myTrackerKey = getString(StringResourceIds.mytracker_key);
			// As with Adjust, only the exact string "1" turns MyTracker on.
			myTrackerEnabled = getString(StringResourceIds.mytracker_enabled).equals("1");
			if(debugMode) Log.d("WSK:GlobalApplication", "MyTracker parameters: key=" + myTrackerKey + " enabled=" + myTrackerEnabled);
			if(debugMode) Log.d("WSK:GlobalApplication", "MyTracker allowed to use: " + isMyTrackerSupported());
		}
		catch (Exception e) {
			DebugLog.logException("WSK:GlobalApplication", "Problem getting resources for MyTRacker in {onCreate}!", e);
		}
		// Requires a non-empty key, the enabled flag and API level 14 (ICE_CREAM_SANDWICH) or
		// higher; a failed resource read leaves the key empty and the flag false.
		if(isMyTrackerSupported()) {
	    	if(debugMode) Log.d("WSK:GlobalApplication", "[ML][MyTracker] Initializing MyTracker...");

	    	try {
		    	MyTrackerConfig config = MyTracker.getTrackerConfig();
		    	config.setRegion(0);
		    	config.setAutotrackingPurchaseEnabled(false);
		    	config.setBufferingPeriod(trackerBufferingPeriod);
		    	
		    	MyTracker.setDebugMode(debugMode);
		    	// The config and the listener are set before initTracker, so they are in place
		    	// when the tracker starts with the key.
		    	MyTracker.setAttributionListener(new MyTrackerAttributionBroadcaster(this));
		    	MyTracker.initTracker(myTrackerKey, this);
	    	}
	    	catch (Exception e) {
				DebugLog.logException("WSK:GlobalApplication", "Problem initializing MyTracker in {onCreate}!", e);
			}
		}
	}
	
	public static boolean isAdjustSupported()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && !adjustToken.equals("");
	}
	
	public static boolean isMyTrackerSupported()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && !myTrackerKey.equals("") && myTrackerEnabled;
	}
	
	/**
	 * Treats a null Resources or AssetManager, or any exception while getting them, as the app
	 * being replaced. In that case it kills its own process and returns true; otherwise it returns
	 * false with no side effects.
	 */
	private boolean killIfAppReplacing()
	{
		boolean result = false;
		
		try {
			if(getResources() == null) {
				if(debugMode) Log.w("WSK:GlobalApplication","App is replacing!..");
				result = true;
			}
			else if(getAssets() == null) {
				if(debugMode) Log.w("WSK:GlobalApplication","App is replacing!..");
				result = true;
			}
		}
		catch (Exception e) {
			DebugLog.logException("WSK:GlobalApplication", "Problem checking app replacing state {checkAppReplacingState}!", e);
			result = true;
		}
		
		if(result) {
			if(debugMode) Log.w("WSK:GlobalApplication","Killing app!..");
			Process.killProcess(Process.myPid());
		}
		
		return result;
	}

}
