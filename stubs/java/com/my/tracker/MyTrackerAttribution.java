package com.my.tracker;

/**
 * Stand-in for the MyTracker SDK's attribution (see MyTracker): the deeplink it carries.
 */
public class MyTrackerAttribution {

	private final String deeplink;

	public MyTrackerAttribution(String deeplink) {
		this.deeplink = deeplink;
	}

	public String getDeeplink() {
		return deeplink;
	}

	@Override
	public String toString() {
		return "MyTrackerAttribution{deeplink=" + deeplink + "}";
	}
}
