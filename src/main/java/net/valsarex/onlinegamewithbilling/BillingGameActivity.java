/*
 * Runs the game's web page in a WebView and ties it to state kept in one SharedPreferences file.
 * onCreate fixes guid and version, creates the main-thread handler, calls the prepare hooks,
 * restores the referrer fields, builds the UI, registers the local receiver and starts the
 * advertising id lookup, then opens the start URL at once or after the referrer wait. Each
 * finished page updates lastUrl, history, saved cookies and the rate count; page script reaches
 * onJsEvent through the handler, and store results reach sendPurchaseEvent.
 */
package net.valsarex.onlinegamewithbilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.common.debug.DebugLog;
import com.errors.report.ErrorReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import net.valsarex.onlinegame.BaseActivity;
import net.valsarex.onlinegame.PushSubscription;
import net.valsarex.onlinegame.util.LangVersion;
import net.valsarex.onlinegamewithbillingml.R;

import org.json.JSONObject;

/**
 * Hosts the game's web page with its buttons, main menu, about page and rate request, waits for
 * the install referrer on first start, buys through the store and receives local broadcasts.
 * Subclasses add their jobs through the hooks that do little here.
 */
public class BillingGameActivity extends Activity {

	/** Ends the referrer wait. */
	protected static final int MSG_WAIT_END = 200;
	/**
	 * Milliseconds passed to sendEmptyMessageDelayed for MSG_WAIT_END, so the first-start wait
	 * lasts this long.
	 */
	protected static final int WAIT_TIME = 5000;

	/**
	 * Set from DebugLog in onCreate; it gates the debug logs and the extra lines on the about
	 * page.
	 */
	public boolean debugMode = false;
	/**
	 * Opened under the name the framework uses for default preferences, so values saved by the
	 * BaseActivity screen are read from this same file.
	 */
	public SharedPreferences prefs;
	/**
	 * Bound to the main looper, so handleAppMessage and posted JS events run on the UI thread
	 * whichever thread sends them.
	 */
	public Handler handler;

	public String guid = "";
	/**
	 * True only on the run that created and saved a new guid.
	 */
	public boolean firstRun = false;
	public String versionName = "";
	public int versionCode = 0;
	public String versionExtra = "";

	/**
	 * Preference keys under which checkVisit stores the three cookies; getGameUserId reads back
	 * whatever uidKey names at the time.
	 */
	public String sessionKey = "game_session";
	public String loginKey = "game_login";
	public String uidKey = "game_uid";
	public String oldSession = "";
	public String oldLogin = "";
	public String oldUid = "";

	public boolean prepared = false;
	/**
	 * LanguageDialogListener indexes this list with the clicked position, so a language dialog
	 * must list its items in this order.
	 */
	public ArrayList<LangVersion> langVersions = new ArrayList<LangVersion>();
	public String currentLanguage = "";
	public String languageTag = "";

	/**
	 * Loaded from preferences in onCreate; an empty referrerChannel makes the start page wait, and
	 * getReferrerChannel then falls back to channel_id.
	 */
	public String referrerChannel = "";
	public String referrerExtra = "";
	public String referrerUrl = "";
	public String referrerFriend = "";
	public String referrerSource = "";
	public String referrerMethod = "";

	/**
	 * Empty until the background lookup hands an id to saveAdvertisingId on the UI thread; stays
	 * empty if the lookup fails.
	 */
	public String adId = "";
	public boolean pushEnabled = false;
	protected PushSubscription pushSubscription = null;

	public boolean resumed = false;
	public boolean started = false;
	/**
	 * True only during the first-start wait; handleAppMessage checks it, so a second MSG_WAIT_END
	 * does nothing.
	 */
	public boolean waiting = false;

	public WebView webView;
	public String lastUrl = "";
	public ArrayList<String> history = new ArrayList<String>();
	public boolean historyEnabled = true;
	protected int pagesCount = 0;

	protected BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.init(getApplicationContext());
		debugMode = DebugLog.isEnabled();

		prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
		guid = prefs.getString("guid", "");
		// An empty guid marks the first start; the new UUID is saved with apply, which writes in
		// the background.
		if (guid.equals("")) {
			firstRun = true;
			guid = UUID.randomUUID().toString();
			saveEditor(prefs.edit().putString("guid", guid));
		}
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (Exception ex) {
			ErrorReporter.report("WSK:BillingGameActivity", "Problem reading version!", ex);
		}

		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleAppMessage(msg);
			}
		};

		// These hooks run before the referrer fields load and before initUI, so an override must
		// not touch webView.
		prepareLanguages();
		prepareGameParams();

		referrerChannel = prefs.getString("referrer_channel", "");
		referrerExtra = prefs.getString("referrer_extra", "");
		referrerUrl = prefs.getString("referrer_url", "");
		referrerFriend = prefs.getString("referrer_friend", "");
		referrerSource = prefs.getString("referrer_source", "");
		referrerMethod = prefs.getString("referrer_method", "");

		initUI();

		// The filter starts empty; registerIntentActions adds the actions, and only in-process
		// broadcasts sent through LocalBroadcastManager can reach this receiver.
		IntentFilter filter = new IntentFilter();
		registerIntentActions(filter);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onBroadcastReceived(context, intent);
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

		addEventParams();

		// The advertising id call blocks, so it runs on its own thread and returns the id through
		// runOnUiThread; any failure is reported and leaves adId empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String id = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).getId();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							saveAdvertisingId(id);
						}
					});
				} catch (Exception ex) {
					ErrorReporter.report("WSK:BillingGameActivity", "Problem getting advertising id!", ex);
				}
			}
		}).start();

		// With no referrer saved yet, the page waits for the install referrer and attribution.
		if (referrerChannel.length() == 0) {
			waiting = true;
			findViewById(R.id.layoutBrowserWait).setVisibility(View.VISIBLE);
			// After 5000 ms handleAppMessage hides the wait view, calls processReferrerAfterWait
			// and opens the start page.
			handler.sendEmptyMessageDelayed(MSG_WAIT_END, WAIT_TIME);
		} else {
			openStartUrl();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super, so no broadcast reaches an activity being destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	protected void prepareLanguages() {
	}

	protected void prepareGameParams() {
		// Only the exact string "1" turns history off; "0", "" or "true" leave it on.
		historyEnabled = !getString(R.string.browser_history_disabled).equals("1");
		// Push counts as enabled whenever the pm_sender_id resource is non-empty.
		pushEnabled = getString(R.string.pm_sender_id).length() > 0;
		prepared = true;
	}

	protected void initUI() {
		setContentView(R.layout.main);
		// Made in code and added to layoutWebViewHolder; JavaScript is switched on so the page can
		// call the GameApp object.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new GameWebViewClient());
		webView.addJavascriptInterface(new JsInterface(), "GameApp");
		((ViewGroup) findViewById(R.id.layoutWebViewHolder)).addView(webView);
	}

	class GameWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// lastUrl is set before checkVisit, which reads the cookies for it.
			lastUrl = url;
			if (historyEnabled) history.add(url);
			checkVisit(false);

			// Worked case: with rate_requests_allowed 2, auto_pages_count 3 and nothing saved, the
			// third finished page shows the request and saves shown as 1; since the count must
			// equal 3 exactly, one instance shows it at most once. Both resources go through
			// Integer.parseInt, so a non-number throws here.
			pagesCount++;
			int shown = prefs.getInt("rate_requests_shown", 0);
			// A limit saved by setRateLimit replaces the resource default.
			int limit = prefs.getInt("rate_requests_limit", Integer.parseInt(getString(R.string.rate_requests_allowed)));
			if (pagesCount == Integer.parseInt(getString(R.string.rate_requests_auto_pages_count)) && shown < limit) {
				saveEditor(prefs.edit().putInt("rate_requests_shown", shown + 1));
				findViewById(R.id.layoutRateRequest).setVisibility(View.VISIBLE);
			}

			// Runs on every finished internal page, not just the first.
			if (checkLastUrl(url, "{onPageFinished}")) onGameStart();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			onBrowserReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Called by the game's page as GameApp.event(name, json). Whole numbers stay numbers, other
	 * values become strings; the event is handled on the main thread.
	 */
	public class JsInterface {

		/**
		 * The WebView calls this on a background thread, not the UI thread, hence the post to
		 * handler.
		 */
		@JavascriptInterface
		public void event(final String name, String json) {
			final Bundle data = new Bundle();
			try {
				// On bad JSON the error is reported and the event is still posted, with whatever
				// keys were copied before the failure.
				JSONObject jdata = new JSONObject(json);
				for (Iterator<String> keys = jdata.keys(); keys.hasNext();) {
					String key = keys.next();
					Object value = jdata.get(key);
					// For {"n":5,"f":1.5,"o":{}} this stores n as int 5, f as "1.5" and o as "{}";
					// a whole number beyond int range is parsed as Long and becomes a string too.
					if (value instanceof Integer) {
						data.putInt(key, (Integer) value);
					} else {
						data.putString(key, String.valueOf(value));
					}
				}
			} catch (Exception ex) {
				ErrorReporter.report("WSK:BillingGameActivity", "Problem parsing js event data!", ex);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					onJsEvent(name, data);
				}
			});
		}
	}

	protected void handleAppMessage(Message msg) {
		if (msg.what == MSG_WAIT_END && waiting) {
			waiting = false;
			findViewById(R.id.layoutBrowserWait).setVisibility(View.GONE);
			processReferrerAfterWait();
			openStartUrl();
		}
	}

	/**
	 * Sets started and opens the main menu overlay while the start page loads.
	 */
	protected void openStartUrl() {
		started = true;
		webView.loadUrl(getString(R.string.start_url));
		showPage(true);
	}

	public void BrowserButtonClick(View v) {
		if (v.getId() == R.id.ImageButton1) webView.loadUrl(getString(R.string.main_url));
		if (v.getId() == R.id.ImageButton2) webView.loadUrl(getString(R.string.user_url));
	}

	public void mainMenuPlayClick(View v) {
		hideMenu();
		webView.loadUrl(getString(R.string.main_url));
	}

	public void mainMenuMoreClick(View v) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_games_url))));
		} catch (Exception ex) {
			ErrorReporter.report("WSK:BillingGameActivity", "Problem opening more games!", ex);
		}
	}

	public void mainMenuPreferencesClick(View v) {
		startActivityForResult(new Intent(this, BaseActivity.class), 100);
	}

	public void aboutBackClick(View v) {
		showPage(true);
	}

	protected void hideMenu() {
		findViewById(R.id.layoutMainMenu).setVisibility(View.GONE);
	}

	protected void hideOverlay() {
		hideMenu();
		findViewById(R.id.layoutAboutInfo).setVisibility(View.GONE);
		findViewById(R.id.layoutRateRequest).setVisibility(View.GONE);
	}

	/**
	 * Shows the main menu, or else the about page.
	 */
	protected void showPage(boolean menu) {
		// hideOverlay runs first, so afterwards only one of menu, about page and rate request is
		// visible.
		hideOverlay();
		if (menu) {
			findViewById(R.id.layoutMainMenu).setVisibility(View.VISIBLE);
		} else {
			// text_about_version is a format string filled with versionName; in debug mode
			// getDebugInfo adds lines such as "Version: 1.2 (12)" and the guid.
			String about = getString(R.string.text_about_version, versionName);
			if (debugMode) about += "\n" + getDebugInfo();
			((TextView) findViewById(R.id.textAboutVersion)).setText(about);
			findViewById(R.id.layoutAboutInfo).setVisibility(View.VISIBLE);
		}
	}

	protected String getDebugInfo() {
		return "Version: " + versionName + " (" + versionCode + ")\nGUID: " + guid + "\n";
	}

	public void rateRequestClick(View v) {
		findViewById(R.id.layoutRateRequest).setVisibility(View.GONE);
		Bundle params = new Bundle();
		if (v.getId() == R.id.buttonRatePositive) params.putString("vote", "yes");
		if (v.getId() == R.id.buttonRateNegative) params.putString("vote", "no");
		if (v.getId() == R.id.buttonRateLater) params.putString("vote", "later");
		processRateEvent(params);
	}

	public void setRateLimit(int limit) {
		saveEditor(prefs.edit().putInt("rate_requests_limit", limit));
	}

	/**
	 * Offers the purchase_items ("sku:price|..."). The chosen item's purchase is the store's:
	 * its answer comes back to onActivityResult as request 101.
	 */
	protected void openPurchase() {
		// With purchase_items "gold:0.99|gems:1.99" the dialog lists "gold - 0.99" and "gems -
		// 1.99"; the bar is escaped because split takes a regex.
		final String[] items = getString(R.string.purchase_items).split("\\|");
		String[] titles = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			titles[i] = items[i].replace(":", " - ");
		}
		new AlertDialog.Builder(this)
			.setTitle(R.string.purchase_select_dialog_title)
			.setItems(titles, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// If no activity takes this intent, startActivityForResult throws and the
					// failure is only reported.
					Intent intent = new Intent("com.android.vending.billing.PURCHASE");
					intent.setPackage("com.android.vending");
					// The sku is the text before the first colon; an item with no colon is passed
					// whole.
					intent.putExtra("ITEM_ID", items[which].split(":")[0]);
					try {
						startActivityForResult(intent, 101);
					} catch (Exception ex) {
						ErrorReporter.report("WSK:BillingGameActivity", "Problem starting purchase!", ex);
					}
				}
			})
			.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Any other result, including back with RESULT_CANCELED, calls checkLanguages(true).
			if (resultCode == RESULT_FIRST_USER) {
				showLanguageDialog();
			} else {
				checkLanguages(true);
			}
		}
		// Both extras must be present; a cancelled or empty result is ignored.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null
				&& data.hasExtra("INAPP_PURCHASE_DATA") && data.hasExtra("INAPP_DATA_SIGNATURE")) {
			String purchaseJson = data.getStringExtra("INAPP_PURCHASE_DATA");
			try {
				JSONObject purchase = new JSONObject(purchaseJson);
				Bundle params = new Bundle();
				for (Iterator<String> keys = purchase.keys(); keys.hasNext();) {
					String key = keys.next();
					params.putString(key, purchase.optString(key));
				}
				String sku = purchase.optString("productId");
				String price = "";
				// With productId "gems" and the items above, price becomes "1.99" and
				// json_sku_details {"productId":"gems","price":"1.99"}; an unknown sku or an entry
				// without exactly one colon leaves "", and a repeated sku takes the last price.
				for (String item : getString(R.string.purchase_items).split("\\|")) {
					String[] skuPrice = item.split(":");
					if (skuPrice.length == 2 && skuPrice[0].equals(sku)) price = skuPrice[1];
				}
				params.putString("order_id", purchase.optString("orderId"));
				params.putString("server_price", price);
				params.putString("json_sku_details", new JSONObject().put("productId", sku).put("price", price).toString());
				sendPurchaseEvent(params, purchaseJson, data.getStringExtra("INAPP_DATA_SIGNATURE"));
			} catch (Exception ex) {
				// A purchase JSON that cannot be parsed skips sendPurchaseEvent entirely.
				ErrorReporter.report("WSK:BillingGameActivity", "Problem reading purchase!", ex);
			}
		}
	}

	protected void sendPurchaseEvent(Bundle purchaseResultParams, String purchaseJson, String signature) {
		if (debugMode) Log.i("WSK:BillingGameActivity", "Purchase: " + purchaseJson);
	}

	/**
	 * Saves the session, login and uid cookies of a game page under the current keys.
	 */
	protected void checkVisit(boolean serverLogin) {
		// Non-internal pages and pages without cookies leave the saved values untouched.
		if (!checkLastUrl(lastUrl, "{checkVisit}")) return;
		String cookies = CookieManager.getInstance().getCookie(lastUrl);
		if (cookies == null) return;
		SharedPreferences.Editor ed = prefs.edit();
		// A header "a=1; s=x=y; b" gives a→1 and s→"x=y", since only the first "=" splits, while
		// "b" is skipped; names absent from the header keep their old saved values.
		for (String cookie : cookies.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			if (pair.length < 2) continue;
			if (pair[0].equals(getString(R.string.cookie_session))) ed.putString(sessionKey, pair[1]);
			if (pair[0].equals(getString(R.string.cookie_login))) ed.putString(loginKey, pair[1]);
			if (pair[0].equals(getString(R.string.cookie_uid))) ed.putString(uidKey, pair[1]);
		}
		saveEditor(ed);
	}

	/**
	 * True when the url is a page of the game's internal_domain.
	 */
	protected boolean checkLastUrl(String url, String where) {
		// With internal_domain D, host D and host m.D match but host xD does not, as the suffix
		// needs a leading dot; a null url or one without a host gives false. The comparison is
		// case-sensitive.
		String host = url == null ? null : Uri.parse(url).getHost();
		String domain = getString(R.string.internal_domain);
		boolean result = host != null && (host.equals(domain) || host.endsWith("." + domain));
		if (debugMode) Log.d("WSK:BillingGameActivity", where + " " + url + " internal=" + result);
		return result;
	}

	/**
	 * The saved uid, or "". Named apart from the framework's hidden int getUserId().
	 */
	public String getGameUserId() {
		return prefs.getString(uidKey, "");
	}

	protected String getGameChannel() {
		return getString(R.string.channel_id);
	}

	public String getReferrerChannel() {
		return referrerChannel.length() > 0 ? referrerChannel : getGameChannel();
	}

	public String getBundleString(Bundle b, String key) {
		return getBundleString(b, key, "");
	}

	public String getBundleString(Bundle b, String key, String def) {
		// A null bundle or a missing key gives def; other values go through String.valueOf, so int
		// 5 becomes "5".
		Object value = b == null ? null : b.get(key);
		return value == null ? def : String.valueOf(value);
	}

	public int getBundleInt(Bundle b, String key) {
		try {
			// "7" gives 7; a missing key, a null bundle, "abc" or "1.5" all give 0.
			return Integer.parseInt(getBundleString(b, key, "0"));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/**
	 * Every preference write in this class ends here; apply returns at once and writes in the
	 * background.
	 */
	public void saveEditor(SharedPreferences.Editor ed) {
		ed.apply();
	}

	public PushSubscription getPushSubscription() {
		if (pushSubscription == null) pushSubscription = new PushSubscription(prefs);
		return pushSubscription;
	}

	protected void saveAdvertisingId(String advertisingId) {
		adId = advertisingId;
	}

	/**
	 * Called with true when the settings screen closes with any result but RESULT_FIRST_USER.
	 */
	public void checkLanguages(boolean preferences) {
	}

	protected void showLanguageDialog() {
	}

	/**
	 * Runs before the receiver is registered; the actions it adds decide which local broadcasts
	 * reach onBroadcastReceived.
	 */
	public void registerIntentActions(IntentFilter filter) {
	}

	protected void onBroadcastReceived(Context context, Intent intent) {
	}

	/**
	 * Runs after the receiver is registered and before the advertising id lookup and the start
	 * page.
	 */
	public void addEventParams() {
	}

	/**
	 * Runs once, when the first-start wait ends, just before openStartUrl.
	 */
	public void processReferrerAfterWait() {
	}

	protected void onGameStart() {
	}

	public void onJsEvent(String name, Bundle data) {
	}

	public void processRateEvent(Bundle params) {
	}

	public void onBrowserReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}
}
