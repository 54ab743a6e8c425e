package com.my.tracker.obfuscated;

import android.util.Log;

/**
 * Stand-in for the MyTracker SDK's log (see com.my.tracker.MyTracker).
 */
public final class Logger {

	public static void info(String message) {
		Log.i("MyTracker", message);
	}

	public static void error(String message) {
		Log.e("MyTracker", message);
	}
}
