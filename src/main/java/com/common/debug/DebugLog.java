/*
 * Keeps one process-wide flag copied from the app's debuggable flag by init; isEnabled returns
 * false until init has run, and logException only writes an error-level log with its stack trace.
 */
package com.common.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Debug switch of the whole app: on when the app is built debuggable.
 */
public class DebugLog {

	private static boolean enabled = false;

	public static void init(Context context) {
		enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void logException(String tag, String message, Exception e) {
		Log.e(tag, message, e);
	}
}
