package com.my.tracker;

import com.my.tracker.obfuscated.Logger;

/**
 * Stand-in for the MyTracker SDK's user parameters (see MyTracker): the calls are logged.
 */
public class MyTrackerParams {

	/**
	 * Only logged; the SDK keeps the id for its tracker.
	 */
	public void setCustomUserId(String customUserId) {
		Logger.info("setCustomUserId: " + customUserId);
	}

	public void setLang(String lang) {
		Logger.info("setLang: " + lang);
	}
}
