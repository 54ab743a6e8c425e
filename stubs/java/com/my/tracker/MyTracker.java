package com.my.tracker;

import android.app.Application;
import android.content.Intent;

import com.my.tracker.obfuscated.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the MyTracker SDK, an ad and attribution service that is not served here and not
 * rebuilt: only the members this app calls. Each call is logged; nothing leaves the device.
 */
public class MyTracker {

	public interface AttributionListener {
		void onReceiveAttribution(MyTrackerAttribution attribution);
	}

	private static final MyTrackerConfig trackerConfig = new MyTrackerConfig();
	private static final MyTrackerParams trackerParams = new MyTrackerParams();

	public static MyTrackerConfig getTrackerConfig() {
		return trackerConfig;
	}

	public static MyTrackerParams getTrackerParams() {
		return trackerParams;
	}

	public static void setDebugMode(boolean debugMode) {
		Logger.info("setDebugMode: " + debugMode);
	}

	/**
	 * The listener is only logged and never called, so no MyTracker attribution reaches the app;
	 * the SDK calls it with the attribution it receives.
	 */
	public static void setAttributionListener(AttributionListener listener) {
		Logger.info("setAttributionListener: " + listener);
	}

	public static void initTracker(String trackerId, Application application) {
		Logger.info("initTracker: " + trackerId);
	}

	/**
	 * The deeplink of an intent: its data URI, or null.
	 */
	public static String handleDeeplink(Intent intent) {
		return intent.getData() == null ? null : intent.getData().toString();
	}

	public static void trackEvent(String name) {
		Logger.info("trackEvent: " + name);
	}

	public static void trackLoginEvent() {
		Logger.info("trackLoginEvent");
	}

	public static void trackRegistrationEvent() {
		Logger.info("trackRegistrationEvent");
	}

	public static void trackLevelEvent(int level, Map<String, String> eventParams) {
		Logger.info("trackLevelEvent: " + level);
	}

	public static void trackPurchaseEvent(JSONObject skuDetails, JSONObject purchaseData, String dataSignature) {
		Logger.info("trackPurchaseEvent: " + skuDetails + " " + purchaseData);
	}
}
