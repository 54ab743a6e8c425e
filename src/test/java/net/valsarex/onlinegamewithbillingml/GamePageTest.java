/*
 * Calls the activity's web view callbacks directly to check page-level tracking: game visits read
 * from cookies, events the page script sends through the GameApp bridge, load-error reports, the
 * rate request and in-app purchase results. pageFinished calls the installed WebViewClient as if a
 * page had loaded. jsEvent calls the JavaScript interface and then idles the looper. Each rule is
 * checked by reading back preferences and the queued events.
 */
package net.valsarex.onlinegamewithbillingml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import java.util.Collections;

import net.valsarex.onlinegamewithbilling.BillingGameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GamePageTest extends AppTestBase {

	static final String PAGE = "http://localhost:8080/game/main";

	static void pageFinished(OnlineGameMLActivity activity, String url) {
		// Takes the client the activity installed, so the app's own page handling runs.
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		client.onPageFinished(activity.webView, url);
	}

	static void jsEvent(OnlineGameMLActivity activity, String name, String json) {
		((BillingGameActivity.JsInterface) shadowOf(activity.webView).getJavascriptInterface("GameApp")).event(name, json);
		// Idling afterwards runs anything the call posted to the main looper before the test
		// asserts.
		idle(1);
	}

	@Test
	public void gamePageCountsOneVisitADayPerUserOnceTheInstallIsRegistered() {
		OnlineGameMLActivity activity = start();
		CookieManager.getInstance().setCookie(PAGE, "uid=42");
		CookieManager.getInstance().setCookie(PAGE, "session=s1");
		// Cookies are read when the page finishes and stored under the en-suffixed keys. No visit
		// is counted while the install is still unregistered.
		pageFinished(activity, PAGE);
		assertEquals("42", prefs().getString("game_uid_lang_en", ""));
		assertEquals("s1", prefs().getString("game_session_lang_en", ""));
		assertEquals(0, Collections.frequency(eventTypes(activity), "visit"));

		// Play registers the install; after that, two finishes of the same page with the same uid
		// yield only one visit.
		activity.findViewById(R.id.buttonMenuPlay).performClick();
		pageFinished(activity, PAGE);
		pageFinished(activity, PAGE);
		assertEquals(1, Collections.frequency(eventTypes(activity), "visit"));
		assertEquals("42", lastEvent(activity, "visit").params.getString("uid"));

		// A different uid counts as another visit on the same day.
		CookieManager.getInstance().setCookie(PAGE, "uid=43");
		pageFinished(activity, PAGE);
		assertEquals(2, Collections.frequency(eventTypes(activity), "visit"));

		// Pages outside the game's domain are not visits.
		CookieManager.getInstance().setCookie("http://example.org/", "uid=44");
		pageFinished(activity, "http://example.org/");
		assertEquals(2, Collections.frequency(eventTypes(activity), "visit"));
	}

	@Test
	public void pageScriptEventsAreRecorded() {
		OnlineGameMLActivity activity = start();
		jsEvent(activity, "user", "{\"user\":\"42\",\"level\":3}");
		jsEvent(activity, "user", "{\"user\":\"42\",\"level\":2}");
		// last_level keeps the highest level seen (3), while the event parameters hold the latest
		// one (2).
		assertEquals(3, prefs().getInt("last_level", 0));
		assertEquals("2", activity.eventManager.params.getString("level"));

		jsEvent(activity, "register", "{}");
		jsEvent(activity, "register", "{}");
		jsEvent(activity, "training", "{}");
		jsEvent(activity, "training", "{}");
		// Registration and training are each tracked once, however often the page reports them,
		// and registration is queued under the type reg.
		assertEquals(1, Collections.frequency(eventTypes(activity), "reg"));
		assertEquals(1, Collections.frequency(eventTypes(activity), "training"));
		// rtime in the event parameters matches the stored registration timestamp.
		assertEquals(String.valueOf(prefs().getLong("app_user_register", 0)), activity.eventManager.params.getString("rtime"));
	}

	@Test
	public void atMostTwentyLoadErrorsAreReported() {
		OnlineGameMLActivity activity = start();
		// The finished page is what appears in each error's history parameter, followed by a
		// semicolon.
		pageFinished(activity, PAGE);
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		// 21 errors give 20 events because the twenty-first is dropped. The description numbers
		// each report, so the last one reads #20.
		for (int i = 0; i < 21; i++) {
			client.onReceivedError(activity.webView, -2, "net::ERR", PAGE);
		}
		assertEquals(20, Collections.frequency(eventTypes(activity), "error"));
		TrackedEvent last = lastEvent(activity, "error");
		assertEquals("net::ERR (#20)", last.params.getString("description"));
		assertEquals(PAGE + ";", last.params.getString("history"));
	}

	@Test
	public void rateRequestShowsAfterPagesAndItsAnswerIsTracked() {
		OnlineGameMLActivity activity = start();
		View rate = activity.findViewById(R.id.layoutRateRequest);
		pageFinished(activity, PAGE);
		pageFinished(activity, PAGE);
		assertEquals(View.GONE, rate.getVisibility());
		// The third finished page is the one that shows the request.
		pageFinished(activity, PAGE);
		assertEquals(View.VISIBLE, rate.getVisibility());

		activity.findViewById(R.id.buttonRatePositive).performClick();
		assertEquals(View.GONE, rate.getVisibility());
		assertEquals("yes", lastEvent(activity, "rate").params.getString("vote"));
	}

	@Test
	public void rateLimitOfZeroFromTheServerKeepsTheRequestHidden() {
		OnlineGameMLActivity activity = start();
		// Posts an EVENT_MANAGER_FEEDBACK broadcast directly in place of a server reply. The limit
		// is sent as a string and read back as an int.
		android.support.v4.content.LocalBroadcastManager.getInstance(activity)
				.sendBroadcast(new Intent("EVENT_MANAGER_FEEDBACK").putExtra("rate_requests_limit", "0"));
		idle(1);
		assertEquals(0, prefs().getInt("rate_requests_limit", -1));
		for (int i = 0; i < 3; i++) pageFinished(activity, PAGE);
		assertEquals(View.GONE, activity.findViewById(R.id.layoutRateRequest).getVisibility());
	}

	@Test
	public void storeAnswerToAPurchaseIsTrackedWithItsPrice() {
		// The buy deep link shows an item dialog once the referrer wait ends, and item 1 starts a
		// purchase of gems_500.
		OnlineGameMLActivity activity = startController(new Intent(Intent.ACTION_VIEW, Uri.parse("onlinegameml://game?page=buy"))).get();
		idle(6);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("gems_500", purchase.getStringExtra("ITEM_ID"));

		// A cancelled result adds no purchase event.
		shadowOf(activity).receiveResult(purchase, Activity.RESULT_CANCELED, null);
		assertNull(lastEvent(activity, "purchase"));

		Intent answer = new Intent()
				.putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"productId\":\"gems_500\",\"purchaseToken\":\"t\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "sig");
		shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, answer);
		TrackedEvent event = lastEvent(activity, "purchase");
		// The answer carries no price, yet the event has 3.99, along with the order and product
		// ids read from INAPP_PURCHASE_DATA and no SKU details JSON.
		assertEquals("3.99", event.params.getString("purchase_server_price"));
		assertEquals("GPA.1", event.params.getString("purchase_order_id"));
		assertEquals("gems_500", event.params.getString("purchase_productId"));
		assertNull(event.params.getString("purchase_json_sku_details"));
	}
}
