/*
 * Checks startup at two levels: the application class must wire up both attribution trackers, and
 * the activity must pick its language from the system locale and derive its per-language
 * preference keys from it. Locales are set through Robolectric qualifiers, and a saved session
 * under the plain key overrides the locale.
 */
package net.valsarex.onlinegamewithbillingml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustInstance;
import com.adjust.sdk.IActivityHandler;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class AppStartTest extends AppTestBase {

	@Test
	public void applicationSetsUpBothTrackersFromResources() throws Exception {
		assertTrue(GlobalApplication.isAdjustSupported());
		assertTrue(GlobalApplication.isMyTrackerSupported());
		// The Adjust listener must be an AttributionBroadcaster holding this very application
		// instance, compared by identity rather than equality.
		assertSame(RuntimeEnvironment.getApplication(), ((AttributionBroadcaster) adjustListener()).application);
	}

	/** The attribution listener in the config that the Adjust SDK's activity handler took. */
	static Object adjustListener() throws Exception {
		// Reaches private Adjust SDK fields by name, so a renamed field in the SDK makes this
		// throw NoSuchFieldException instead of failing an assertion.
		Field handler = AdjustInstance.class.getDeclaredField("activityHandler");
		handler.setAccessible(true);
		AdjustConfig config = ((IActivityHandler) handler.get(Adjust.getDefaultInstance())).getAdjustConfig();
		Field listener = AdjustConfig.class.getDeclaredField("onAttributionChangedListener");
		listener.setAccessible(true);
		return listener.get(config);
	}

	@Test
	@Config(qualifiers = "ru")
	public void activityChoosesSystemLanguageWithItsSessionKeys() {
		OnlineGameMLActivity activity = start();
		assertEquals("ru", activity.currentLanguage);
		assertEquals("ru", prefs().getString("lang", ""));
		assertEquals("game_session_lang_ru", activity.sessionKey);
		assertEquals("game_login_lang_ru", activity.loginKey);
		assertEquals("game_uid_lang_ru", activity.uidKey);
		// The wait layout is shown until the referrer wait ends, and six seconds of looper time is
		// enough for the main menu to become visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBrowserWait).getVisibility());
		idle(6);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMainMenu).getVisibility());
	}

	@Test
	@Config(qualifiers = "uk")
	public void aliasLanguagePlaysItsVersion() {
		// A uk locale resolves to the ru version of the game.
		assertEquals("ru", start().currentLanguage);
	}

	@Test
	@Config(qualifiers = "ru")
	public void oldInstallKeepsTheDefaultLanguage() {
		// A value under the plain game_session key makes the activity keep en despite the ru
		// locale, and its keys then carry the _lang_en suffix.
		prefs().edit().putString("game_session", "old").commit();
		OnlineGameMLActivity activity = start();
		assertEquals("en", activity.currentLanguage);
		assertEquals("game_session_lang_en", activity.sessionKey);
	}
}
