/*
 * Readies each test's emulated process before the app's own start, then hands over to
 * GlobalApplication.onCreate.
 */
package net.valsarex.onlinegamewithbillingml;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.adjust.sdk.Adjust;

/**
 * The host's part of an app start under Robolectric, named in robolectric.properties: Android
 * grants the manifest's permissions at install and starts each run in a new process, Robolectric
 * does neither. The real Adjust SDK is kept offline: Adjust's servers are not reachable from here
 * and no request may leave this machine, so its session and events stay queued.
 */
public class HostApplication extends GlobalApplication {

	@Override
	public void onCreate() {
		shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		// A new process would hold no SDK set up by an earlier app start.
		Adjust.getDefaultInstance().teardown();
		Adjust.setOfflineMode(true);
		// Called last, so the app's own start already finds the permissions granted and Adjust
		// torn down and offline.
		super.onCreate();
	}
}
