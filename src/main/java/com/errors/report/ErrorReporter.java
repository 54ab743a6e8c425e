/*
 * Writes the message and stack trace to the error log under the tag; nothing else happens.
 */
package com.errors.report;

import android.util.Log;

/**
 * Reports an error that the app caught and went on from.
 */
public class ErrorReporter {

	public static void report(String tag, String message, Exception e) {
		Log.e(tag, message, e);
	}
}
