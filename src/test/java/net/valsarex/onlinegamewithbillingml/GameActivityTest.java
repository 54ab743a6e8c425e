/*
 * Covers deep links, install registration, the more-games button and push tags. A deep link can
 * arrive at creation, through a new intent or through MyTracker attribution, and each becomes a
 * deeplink event tagged with its source. A page opened by a deep link waits for the referrer wait
 * to end, which the tests reach by advancing the looper.
 */
package net.valsarex.onlinegamewithbillingml;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.my.tracker.MyTrackerAttribution;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class GameActivityTest extends AppTestBase {

	static Intent deeplink(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	@Test
	public void deeplinksAreTrackedAndOpenTheirPage() {
		ActivityController<OnlineGameMLActivity> controller = startController(deeplink("onlinegameml://game?page=about"));
		OnlineGameMLActivity activity = controller.get();
		TrackedEvent event = lastEvent(activity, "deeplink");
		assertEquals("about", event.params.getString("page"));
		assertEquals("onCreate", event.params.getString("source"));
		// The page opens once the referrer wait is over.
		assertEquals(View.GONE, activity.findViewById(R.id.layoutAboutInfo).getVisibility());
		idle(6);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutAboutInfo).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layoutMainMenu).getVisibility());

		// newIntent delivers through onNewIntent on the live activity, and the profile page is
		// checked through the web view's last loaded URL.
		controller.newIntent(deeplink("onlinegameml://game?page=profile"));
		idle(1);
		assertEquals("onNewIntent", lastEvent(activity, "deeplink").params.getString("source"));
		assertEquals("http://localhost:8080/game/profile", shadowOf(activity.webView).getLastLoadedUrl());

		// Attribution goes through a new broadcaster bound to the running application. The deep
		// link it carries is then followed to the more-games action, which queues its own
		// moregames event.
		new MyTrackerAttributionBroadcaster((GlobalApplication) RuntimeEnvironment.getApplication())
				.onReceiveAttribution(new MyTrackerAttribution("onlinegameml://game?page=moregames"));
		idle(1);
		assertEquals("attribution", lastEvent(activity, "deeplink").params.getString("source"));
		assertEquals("moregames", lastEvent(activity, "moregames").type);
	}

	@Test
	public void playRegistersTheInstallOnceAndOnlyOnTheFirstRun() {
		OnlineGameMLActivity activity = start();
		idle(6);
		activity.findViewById(R.id.buttonMenuPlay).performClick();
		// A second click must not add another install event.
		activity.findViewById(R.id.buttonMenuPlay).performClick();
		assertEquals(1, Collections.frequency(eventTypes(activity), "install"));
		assertEquals("http://localhost:8080/game/main", shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.layoutMainMenu).getVisibility());
		activity.finish();

		// A later run that has not registered the install saves it without an event.
		prefs().edit().remove("app_install_registered").commit();
		OnlineGameMLActivity next = start();
		next.findViewById(R.id.buttonMenuPlay).performClick();
		// The single install is the event queued by the first run and reloaded from the cache. The
		// flag is written again with a positive timestamp.
		assertEquals(1, Collections.frequency(eventTypes(next), "install"));
		assertEquals(true, prefs().getLong("app_install_registered", 0) > 0);
	}

	@Test
	public void installIsRegisteredBy50SecondsWithoutPlay() {
		OnlineGameMLActivity activity = start();
		// 51 seconds runs past the 50-second limit without any click on Play.
		idle(51);
		assertEquals(1, Collections.frequency(eventTypes(activity), "install"));
		// The install event carries the referrer channel read at startup.
		assertEquals("100", lastEvent(activity, "install").params.getString("referrer_channel"));
	}

	@Test
	public void moreGamesOpensTheListAndIsTracked() {
		OnlineGameMLActivity activity = start();
		activity.findViewById(R.id.buttonMenuMore).performClick();
		// The more-games list opens as a started activity for its URL rather than inside the web
		// view.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://localhost:8080/games", opened.getDataString());
		assertEquals(Collections.singletonList("moregames"), eventTypes(activity));
	}

	@Test
	@Config(qualifiers = "pl")
	public void pushTagFollowsTheLanguage() {
		OnlineGameMLActivity activity = start();
		// The push tag is the upper-cased language code, and it is also saved under push_tags.
		assertEquals("PL", activity.getPushSubscription().tags);
		assertEquals("PL", prefs().getString("push_tags", ""));
	}
}
