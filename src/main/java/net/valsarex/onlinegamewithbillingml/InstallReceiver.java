/*
 * Handles an install broadcast. It first passes the intent to Adjust's referrer receiver, then
 * parses the referrer extra as a query string and re-broadcasts the pieces locally under action
 * INSTALL_RECEIVER. Five utm parameters map to the extras channel, extra, friend, url and source.
 * A referrer whose campaign or source contains "appbrain" is reduced to a channel taken from
 * resources plus an appbrain flag. Nothing is broadcast locally when the intent has no referrer
 * extra.
 */
package net.valsarex.onlinegamewithbillingml;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.common.debug.DebugLog;

import java.net.URLDecoder;

public class InstallReceiver extends BroadcastReceiver {
	
	protected boolean debugMode = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.init(context);
		// Read again on every call, so logging follows DebugLog's current state for this receiver.
		debugMode = DebugLog.isEnabled();

		if(debugMode) Log.d("WSK:InstallReceiver", "[ML] {onReceive} Intent: " + intent.getPackage() + " / " + intent.getDataString());

		if(debugMode) Log.d("WSK:InstallReceiver", "[ML] {onReceive} Calling: AdjustReferrerReceiver()");
		// Adjust gets the original, undecoded intent before any local parsing happens.
		new AdjustReferrerReceiver().onReceive(context, intent);

	    Intent resultIntent = new Intent("INSTALL_RECEIVER");	

		if(intent.hasExtra("referrer")) {
			
			String referrer_orig = intent.getStringExtra("referrer");
			// A null extra becomes "". Otherwise the value is URL-decoded once, then CR, LF and
			// tab are removed. Example: "utm_source%3Dx%26utm_term%3Dy" becomes
			// "utm_source=x&utm_term=y". A "%" that starts no escape, as in "100%" or a cut-off "%4",
			// is kept as it is.
			String referrer = referrer_orig==null ? "" : URLDecoder.decode(referrer_orig.replaceAll("%(?![0-9a-fA-F]{2})", "%25")).replaceAll("[\\r\\n\\t]", "");
			resultIntent.putExtra("referrer", referrer);
			
			if(debugMode) Log.d("WSK:InstallReceiver", "Referrer=" + referrer);

			String referrer_channel = null;
			String referrer_extra = null;
			String referrer_friend = null;
			String referrer_url = null;
			String referrer_source = null;
			// Each pair is split on "=" and only the second piece is kept. "utm_term=a=b" yields
			// "a", a bare "utm_term" yields "", and a pair of just "=" splits to an empty array,
			// which the check below skips. If a key repeats, the last value wins.
			for (String pair : referrer.split("&")) {
				String[] splitPair = pair.split("=");

				if (splitPair == null || splitPair.length == 0)
					continue;

				String key = splitPair[0];
				String value = splitPair.length == 1 ? "" : splitPair[1];

				if(key.equals("utm_campaign")) {
					referrer_channel = value;
					if(debugMode) Log.d("WSK:InstallReceiver", ">>> referrer_channel=" + referrer_channel);
				}
				if(key.equals("utm_source")) {
					referrer_extra = value;
					if(debugMode) Log.d("WSK:InstallReceiver", ">>> referrer_extra=" + referrer_extra);
				}
				if(key.equals("utm_content")) {
					referrer_friend = value;
					if(debugMode) Log.d("WSK:InstallReceiver", ">>> referrer_friend=" + referrer_friend);
				}
				if(key.equals("utm_term")) {
					referrer_url = value;
					if(debugMode) Log.d("WSK:InstallReceiver", ">>> referrer_url=" + referrer_url);
				}
				if(key.equals("utm_medium")) {
					referrer_source = value;
					if(debugMode) Log.d("WSK:InstallReceiver", ">>> referrer_source=" + referrer_source);
				}
			}
			
			//ML Appbrain!
			boolean isAppbrain = false;
			// contains is case-sensitive, so "AppBrain" does not match. A match in either
			// parameter is enough to mark the install.
			if(null != referrer_channel && referrer_channel.contains("appbrain")) {
				if(debugMode) Log.d("WSK:InstallReceiver", "(!) Appbrain channel!");
				isAppbrain = true;
			}
			if(null != referrer_extra && referrer_extra.contains("appbrain")) {
				if(debugMode) Log.d("WSK:InstallReceiver", "(!) Appbrain extra!");
				isAppbrain = true;
			}
			if(isAppbrain) {
				if(debugMode) Log.d("WSK:InstallReceiver", "[ML] {onReceive} Preparing referrer params for Appbrain installation...");

				// The "216" argument fills a format placeholder in the resource string; if the
				// resource has none, the string is returned unchanged.
				referrer_channel = context.getString(StringResourceIds.appbrain_channel, "216");
				if(debugMode) Log.d("WSK:InstallReceiver", ">>> Appbrain channel=" + referrer_channel);
				
				// The other parsed values are dropped, so an appbrain install sends only referrer,
				// channel and the appbrain flag.
				referrer_extra = null;
				referrer_friend = null;
				referrer_url = null;
				referrer_source = null;

				resultIntent.putExtra("appbrain", "1");
			}

			// Extras are added only for parameters that were found, so a receiver sees a missing
			// extra for an absent key. A key present with no value still arrives as "".
			if(null != referrer_channel) resultIntent.putExtra("channel", referrer_channel);
			if(null != referrer_extra) resultIntent.putExtra("extra", referrer_extra);
			if(null != referrer_url) resultIntent.putExtra("url", referrer_url);
			if(null != referrer_friend) resultIntent.putExtra("friend", referrer_friend);
			if(null != referrer_source) resultIntent.putExtra("source", referrer_source);

			if(debugMode) Log.d("WSK:InstallReceiver", "[ML] {onReceive} Sending result intent...");
			// LocalBroadcastManager returns false when no registered receiver matches the action;
			// the result is only logged.
			boolean result = LocalBroadcastManager.getInstance(context).sendBroadcast(resultIntent);
			if(debugMode) Log.d("WSK:InstallReceiver", "[ML] {onReceive} Send result = " + result);
		}
		else {
			if(debugMode) Log.w("WSK:InstallReceiver", "[ML] {onReceive} WARNING: Extra (referrer) not exists!");
		}
	}
}
