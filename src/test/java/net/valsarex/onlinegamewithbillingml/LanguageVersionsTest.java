/*
 * Robolectric tests of the game's language versions: picking another version through Setup, the
 * offer made when the device language has its own version, and Setup's titles in the saved
 * language. Each test starts the game activity with AppTestBase's helpers and lets queued work
 * run. It then drives buttons and dialogs and checks the activity's fields, the intents it started
 * and the shared preferences.
 */
package net.valsarex.onlinegamewithbillingml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LanguageVersionsTest extends AppTestBase {

	@SuppressWarnings("deprecation")
	@Test
	public void setupLanguageItemSwitchesToAnotherVersion() {
		ActivityController<OnlineGameMLActivity> controller = startController(null);
		OnlineGameMLActivity activity = controller.get();
		idle(6);
		activity.findViewById(R.id.buttonMenuSetup).performClick();
		// The Setup button starts PreferencesML for a result; this same intent builds
		// PreferencesML below and later carries its result back.
		Intent setup = shadowOf(activity).getNextStartedActivityForResult().intent;

		PreferencesML preferences = Robolectric.buildActivity(PreferencesML.class, setup).setup().get();
		// A click on row 0 finishes Setup with RESULT_FIRST_USER, which the game answers with the
		// version list.
		preferences.getPreferenceScreen().onItemClick(null, null, 0, 0);
		assertTrue(preferences.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(preferences).getResultCode());

		shadowOf(activity).receiveResult(setup, Activity.RESULT_FIRST_USER, null);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {"English", "Русский", "Polski", "Deutsch", "Français"}, dialog.getItems());

		// Item 1 is Русский: the choice recreates the activity, so controller.get() now gives a
		// new instance with ru, its uid key and the saved lang.
		dialog.clickOnItem(1);
		idle(1);
		OnlineGameMLActivity recreated = controller.get();
		assertTrue(recreated != activity);
		assertEquals("ru", recreated.currentLanguage);
		assertEquals("game_uid_lang_ru", recreated.uidKey);
		assertEquals("ru", prefs().getString("lang", ""));
	}

	@Test
	@Config(qualifiers = "de")
	public void externalSystemLanguageIsOfferedOnceAndOkOpensItsStorePage() {
		OnlineGameMLActivity activity = start();
		assertEquals("en", activity.currentLanguage);
		idle(6);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertEquals("market://details?id=net.valsarex.onlinegamewithbillingml.de",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	@Config(qualifiers = "de")
	public void cancelledOfferTellsItCanBeChosenLater() {
		start();
		idle(6);
		// Declining the offer leaves only a toast pointing to Setup.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(1);
		assertEquals("You can choose it later in Setup", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void preferencesOpenInTheSavedLanguage() {
		// Only the saved lang sets Setup's language here; the device keeps its default qualifiers.
		prefs().edit().putString("lang", "pl").commit();
		PreferencesML preferences = Robolectric.buildActivity(PreferencesML.class).setup().get();
		assertEquals("Ustawienia", preferences.getTitle().toString());
		assertEquals("Wersje językowe", preferences.findPreference("lang_versions").getTitle().toString());
	}
}
