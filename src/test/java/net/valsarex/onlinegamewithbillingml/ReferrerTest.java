/*
 * Robolectric tests of how the game settles its install referrer from two sources, Google Play's
 * install referrer broadcast and Adjust's attribution, and what it saves and reports. The two
 * helpers feed each source by calling the app's receiver and listener directly. Tests then run the
 * main looper, or the whole wait through idle, and read the referrer_* preferences.
 */
package net.valsarex.onlinegamewithbillingml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.AdjustAttribution;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class ReferrerTest extends AppTestBase {

	/**
	 * Calls InstallReceiver as Play's broadcast would; the referrer arrives URL-encoded once, %3D
	 * for = and %26 for &.
	 */
	static void installReferrer(String referrer) {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
		new InstallReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	/**
	 * Delivers an attribution as the Adjust SDK would; the SDK stays offline in tests and so never
	 * sends one itself.
	 */
	static void adjustAttribution(String campaign, String network) {
		AdjustAttribution attribution = new AdjustAttribution();
		attribution.campaign = campaign;
		attribution.network = network;
		new AttributionBroadcaster((GlobalApplication) RuntimeEnvironment.getApplication()).onAttributionChanged(attribution);
	}

	@Test
	public void installReferrerWinsOnceBothSourcesReported() {
		OnlineGameMLActivity activity = start();
		adjustAttribution("777", "adnet");
		// Decoded: utm_campaign=555, utm_source=promo, utm_medium=banner, utm_content=friend1,
		// saved below as channel, extra, source and friend.
		installReferrer("utm_campaign%3D555%26utm_source%3Dpromo%26utm_medium%3Dbanner%26utm_content%3Dfriend1");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("555", prefs().getString("referrer_channel", ""));
		assertEquals("promo", prefs().getString("referrer_extra", ""));
		assertEquals("banner", prefs().getString("referrer_source", ""));
		assertEquals("friend1", prefs().getString("referrer_friend", ""));
		assertEquals("google", prefs().getString("referrer_method", ""));
		assertEquals("555", activity.eventManager.params.getString("referrer_channel"));
		assertTrue(lastEvent(activity, "adjust").params.getString("adjust").contains("campaign=777"));
		// The Adjust campaign is only reported in the adjust event, and the game is still waiting.
		assertTrue(activity.waiting);
	}

	@Test
	public void adjustAloneDecidesAtTheWaitsEndAndItsTextCampaignIsFixed() {
		OnlineGameMLActivity activity = start();
		adjustAttribution("summer", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", prefs().getString("referrer_channel", ""));

		idle(6);
		assertEquals("100", prefs().getString("referrer_channel", ""));
		// With no network and a text campaign, the channel falls back to 100 and the source reads
		// -.summer.
		assertEquals("-.summer", prefs().getString("referrer_source", ""));
		assertEquals("adjust", prefs().getString("referrer_method", ""));
		assertTrue(lastEvent(activity, "adjust").params.getString("adjust").endsWith(";FIXED;WAIT=true"));

		// A later attribution keeps the decided channel and is only reported.
		adjustAttribution("888", "adnet");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("100", prefs().getString("referrer_channel", ""));
		assertTrue(lastEvent(activity, "adjust").params.getString("adjust").endsWith(";IGNORED;EXISTS;WAIT=false"));
	}

	@Test
	public void appbrainInstallTakesItsOwnChannelAlone() {
		start();
		// A utm_source of appbrain_ads gives channel 216 whatever the campaign, and keeps neither
		// the source nor the utm_term link.
		installReferrer("utm_source%3Dappbrain_ads%26utm_campaign%3D9%26utm_term%3Dhttp%3A%2F%2Fx");
		idle(6);
		assertEquals("216", prefs().getString("referrer_channel", ""));
		assertEquals("", prefs().getString("referrer_extra", ""));
		assertEquals("", prefs().getString("referrer_url", ""));
	}

	@Test
	public void referrerWithABrokenEscapeStillReachesTheGame() {
		start();
		// Decodes to utm_term=100% and utm_source=promo%4: the stray % and the cut-off escape are
		// kept as written instead of breaking the other pairs.
		installReferrer("utm_campaign%3D555%26utm_term%3D100%%26utm_source%3Dpromo%4");
		idle(6);
		assertEquals("555", prefs().getString("referrer_channel", ""));
		assertEquals("100%", prefs().getString("referrer_url", ""));
		assertEquals("promo%4", prefs().getString("referrer_extra", ""));
	}

	@Test
	public void withoutAttributionTheDefaultsAreSavedAfterTheWait() {
		OnlineGameMLActivity activity = start();
		idle(6);
		assertEquals("100", prefs().getString("referrer_channel", ""));
		assertEquals("default", prefs().getString("referrer_extra", ""));
		assertEquals("default", prefs().getString("referrer_method", ""));
		assertTrue(activity.started);
	}

	@Test
	@Config(qualifiers = "pl")
	public void polishVersionHasItsOwnGameChannel() {
		OnlineGameMLActivity activity = start();
		assertEquals("pl", activity.currentLanguage);
		// The Polish version's channel is in the event parameters right after start, before any
		// wait.
		assertEquals("20718", activity.eventManager.params.getString("referrer_channel"));
	}
}
