/*
 * Shared harness for the activity tests. Each test begins offline and starts activities through
 * Robolectric controllers, which are remembered and torn down afterwards. Helpers advance the main
 * looper by simulated time, open the app's default shared preferences and read the event manager's
 * queue while holding its lock.
 */
package net.valsarex.onlinegamewithbillingml;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app's activity as Android would. The network is off unless a test turns it on, so
 * queued events stay in the event manager where the test can read them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Every controller started during a test, so destroyActivities can end them even when the test
	 * fails midway.
	 */
	protected final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void networkOff() {
		setNetwork(false);
	}

	@After
	public void destroyActivities() {
		for (ActivityController<?> controller : controllers) {
			// Activities already destroyed are skipped, and the rest go through pause, stop and
			// destroy in lifecycle order.
			if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
		}
	}

	protected static void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how offline is modelled; on means a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	protected ActivityController<OnlineGameMLActivity> startController(Intent intent) {
		// setup drives create, start, resume and visible, so the returned activity is already on
		// screen when the test gets it.
		ActivityController<OnlineGameMLActivity> controller = Robolectric.buildActivity(OnlineGameMLActivity.class, intent).setup();
		controllers.add(controller);
		return controller;
	}

	protected OnlineGameMLActivity start() {
		return startController(null).get();
	}

	/** Runs the main thread past the referrer wait. */
	protected static void idle(int seconds) {
		// Advances the main looper's simulated clock by the given number of seconds, running every
		// task that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	protected static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		// This is the file PreferenceManager.getDefaultSharedPreferences uses: the package name
		// followed by _preferences.
		return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	protected static List<String> eventTypes(OnlineGameMLActivity activity) {
		List<String> types = new ArrayList<>();
		// The types are copied while the event manager's monitor is held, so callers get a
		// snapshot and do not iterate the live list.
		synchronized (activity.eventManager) {
			for (TrackedEvent event : activity.eventManager.events) types.add(event.type);
		}
		return types;
	}

	protected static TrackedEvent lastEvent(OnlineGameMLActivity activity, String type) {
		TrackedEvent found = null;
		synchronized (activity.eventManager) {
			for (TrackedEvent event : activity.eventManager.events) {
				// There is no break, so the last match in list order wins, and the result is null
				// when no event of that type is queued.
				if (event.type.equals(type)) found = event;
			}
		}
		return found;
	}
}
