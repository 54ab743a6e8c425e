/*
 * Integer division drops the milliseconds, so 12999 ms gives 12 seconds.
 */
package net.valsarex.onlinegame.util;

public class Util {

	/**
	 * Seconds since the epoch.
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}
}
