package com.my.tracker;

import com.my.tracker.obfuscated.Logger;

/**
 * Stand-in for the MyTracker SDK's settings (see MyTracker): the calls are logged.
 */
public class MyTrackerConfig {

	/**
	 * Only logged; the SDK's config keeps each setting for the tracker.
	 */
	public void setRegion(int region) {
		Logger.info("setRegion: " + region);
	}

	public void setAutotrackingPurchaseEnabled(boolean enabled) {
		Logger.info("setAutotrackingPurchaseEnabled: " + enabled);
	}

	public void setBufferingPeriod(int seconds) {
		Logger.info("setBufferingPeriod: " + seconds);
	}
}
