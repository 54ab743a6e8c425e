package net.valsarex.onlinegamewithbillingml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class AppStartTest extends AppTestBase {

	@Test
	public void applicationSetsUpBothTrackersFromResources() {
		assertTrue(GlobalApplication.isAdjustSupported());
		assertTrue(GlobalApplication.isMyTrackerSupported());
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
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBrowserWait).getVisibility());
		idle(6);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMainMenu).getVisibility());
	}

	@Test
	@Config(qualifiers = "uk")
	public void aliasLanguagePlaysItsVersion() {
		assertEquals("ru", start().currentLanguage);
	}

	@Test
	@Config(qualifiers = "ru")
	public void oldInstallKeepsTheDefaultLanguage() {
		prefs().edit().putString("game_session", "old").commit();
		OnlineGameMLActivity activity = start();
		assertEquals("en", activity.currentLanguage);
		assertEquals("game_session_lang_en", activity.sessionKey);
	}
}
