/*
 * Adds language versions, referrer attribution and analytics reporting to the billing game
 * activity. prepareLanguages parses pipe-separated resource lists into langVersions and picks
 * currentLanguage: the saved preference first, then the default for older installs, then the
 * system language with aliases applied. It then derives per-language preference keys and creates
 * the EventManager and the Adjust token table. Broadcasts from the event manager, Adjust, the
 * install receiver and MyTracker add ChannelSettings to referrerRecords, and finalizeReferrer
 * turns them into one set of saved referrer fields that are also pushed as event-manager params.
 * Game, JS, purchase and browser callbacks become TrackedEvent objects and, where supported,
 * Adjust and MyTracker events; deeplinks become delayed handler messages that open a page once the
 * activity is ready.
 */
package net.valsarex.onlinegamewithbillingml;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.errors.report.ErrorReporter;
import com.my.tracker.MyTracker;
import com.my.tracker.MyTrackerParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.codec.util.CodeDecoder;
import net.valsarex.onlinegame.util.LangVersion;
import net.valsarex.onlinegame.util.Util;
import net.valsarex.onlinegamewithbilling.BillingGameActivity;

import org.json.JSONObject;

public class OnlineGameMLActivity
extends BillingGameActivity {

	/**
	 * Referrer candidates from the Adjust and install-receiver broadcasts. onBroadcastReceived
	 * adds at most one record per channel type, and finalizeReferrer chooses among them.
	 */
	protected ArrayList<ChannelSettings> referrerRecords;
	/**
	 * Filled in prepareLanguages from the system locale: language lower-cased, country
	 * upper-cased, and both empty when there is no locale.
	 */
	protected String systemLanguage = "";
	protected String systemCountry = "";

	/**
	 * Set only when the system language matches an entry that has a package id;
	 * offerExternalVersion reads hasExternalVersion and clears it before showing dialog 302.
	 */
	protected String externalLanguage = "";
	protected String externalPackageId = "";
	protected String externalTitle = "";
	protected boolean hasExternalVersion = false;
	
	protected String cachedReferrerChannel = "";
	protected String cachedReferrerExtra = "";
	protected String cachedReferrerFriend = "";

	/**
	 * Created in prepareLanguages, and most methods here use it without a check; onDestroy is the
	 * only place that tests it for null.
	 */
	protected EventManager eventManager = null;

	/**
	 * Day as yyyyMMdd, time in whole seconds and user id of the last recorded visit. checkVisit
	 * loads them from preferences once and compares against them to decide whether a new "visit"
	 * event is due.
	 */
	protected String lastVisitDate = "";
	protected String lastVisitTime = "";
	protected String lastVisitUser = "";
	
	/**
	 * Raw referrer from the install-receiver broadcast, passed as the "referrer" param of the
	 * "install" event.
	 */
	private String googleReferrer = "";
	/**
	 * Maps event names such as "reg", "purchase" or "level5" to Adjust event tokens; an event with
	 * no entry or an empty token is not sent to Adjust.
	 */
	private Bundle adjustEventTokens = null;
	/**
	 * Highest level reported so far, persisted as "last_level"; a level event fires only for a
	 * higher value.
	 */
	protected int lastLevel = 0;
	
	/**
	 * Set by the JS "start" event and cleared in onGameStart after it is used.
	 */
	protected boolean startPageSeen = false;

	/**
	 * Times of the first registration and the first training, loaded in addEventParams. Zero means
	 * not yet recorded, and a non-zero value stops the matching event from being sent again.
	 */
	protected long registrationTime = 0;
	protected long trainingTime = 0;
	/**
	 * User id taken from the last JS "user" event; getGameUserId returns it only when
	 * useJsEventUid is on.
	 */
	protected String jsUserId = "";
	protected boolean useJsEventUid = false;
	/**
	 * When true, setLocale copies the upper-cased language it applied into languageTag.
	 */
	protected boolean setLanguageTag = true;

	/**
	 * True once an install time exists in preferences. It stops registerAppInstallation from
	 * repeating and is required before checkVisit sends a visit.
	 */
	protected boolean appInstallRegistered = false;

	/**
	 * Counts browser errors already reported; once it reaches MAX_BROWSER_ERRORS, which is 20,
	 * further errors are dropped for the life of this instance.
	 */
	protected int browserErrorCount = 0;
	protected int MAX_BROWSER_ERRORS = 20;


	/**
	 * Builds langVersions, chooses and stores currentLanguage, applies it, and then creates the
	 * event manager and the Adjust token table. locales and locale_names are parallel
	 * pipe-separated lists, so the name at index i titles the language at index i. If there are
	 * three locales but only two names, the third language gets the title "?".
	 */
	@Override
	protected void prepareLanguages() {
		if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] processBasePrepare");

		this.prepared = false;

		// Each flag is on only when its resource is exactly "1"; any other text, including "true",
		// turns it off.
		this.useJsEventUid = getString(R.string.use_js_event_uid).equals("1");
		this.setLanguageTag = getString(R.string.pm_set_language_tag).equals("1");
	
		// Reads the system resources rather than this activity's, so the device language is seen
		// even after setLocale has changed the app's configuration.
		Locale locale = Resources.getSystem().getConfiguration().locale;
		this.systemLanguage = (locale == null) ? "" : locale.getLanguage().toLowerCase();
		this.systemCountry = (locale == null) ? "" : locale.getCountry().toUpperCase();
	
		// Get language aliases
		String[] aliasPairs = getString(R.string.locale_aliases).split("\\|");
		Bundle langAliases = new Bundle();
		// Each alias entry has the form "alias:lang". An entry without exactly one colon splits
		// into some other number of parts and is silently skipped.
		for (String aliasPair : aliasPairs) {
			String[] aliasParts = aliasPair.split(":");
			if (aliasParts.length == 2) {
				String aliasLang = aliasParts[0];
				String origLang = aliasParts[1]; 
				langAliases.putString(aliasLang, origLang);
				if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] Locale alias: "+aliasLang+" -> "+origLang);
			}
		}
	
		// Get language versions from resources
		String[] aLangs = getString(R.string.locales).split("\\|");
		String[] aLangNames = getString(R.string.locale_names).split("\\|");
		String[] aLocales = getString(R.string.supported_locales).split("\\|");
		
		// Built-in versions are added in the order of supported_locales. A supported locale
		// missing from locales is skipped with a warning rather than added without a title.
		for (String aLocale : aLocales) {
			int pos = -1;
			for (int x = 0; x < aLangs.length; x++) {
				if (aLangs[x].equals(aLocale)) {
					pos = x;
					break;
				}
			}
			if (pos < 0) {
				if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] WARNING: Locale ["+aLocale+"] unknown!");
				continue;
			}
			String title = pos < aLangNames.length ? aLangNames[pos] : "?";
			langVersions.add(new LangVersion(aLocale, "", title, ""));
		}
	
		// Get external languages
		String[] aExternalLocales = getString(R.string.external_locales).split("\\|");
		Bundle eLangs = new Bundle();
		// External entries have the form "locale:packageId" and are appended after the built-in
		// ones. Their non-empty packageId is what the language search and the offer dialog later
		// treat as external.
		for (String aExternalLocale : aExternalLocales) {
			String[] parts = aExternalLocale.split(":");
			if (parts.length == 2) {
				String aExtLocale = parts[0];
				String aPackageId = parts[1];
				
				int pos = -1;
				for (int x = 0; x < aLangs.length; x++) {
					if (aLangs[x].equals(aExtLocale)) {
						pos = x;
						break;
					}
				}
				if (pos < 0) {
					if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] WARNING: External locale ["+aExtLocale+"] unknown!");
					continue;
				}
				
				String title = pos < aLangNames.length ? aLangNames[pos] : "?";
				langVersions.add(new LangVersion(aExtLocale, aPackageId, title, "-"));
				eLangs.putString(aExtLocale, aPackageId);
				if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] External locale supported: ["+aExtLocale+"] "+aPackageId);
			}
		}
	
		String defaultLang = getString(R.string.default_locale);
		
		// An empty value means no language has been stored on this device yet.
		currentLanguage = prefs.getString("lang", "");
		if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Current language version: "+currentLanguage+" / Default language: "+defaultLang);

		// Detect old version of game installed
		if (currentLanguage.equals("")) {
			// When no language is stored but a session, login or uid exists under the keys
			// currently held in sessionKey, loginKey and uidKey, the install keeps the default
			// language. saveLanguage sets currentLanguage, so the automatic choice below is then
			// skipped.
			oldSession = prefs.getString(sessionKey, "");
			oldLogin = prefs.getString(loginKey, "");
			oldUid = prefs.getString(uidKey, "");
			if (!oldSession.equals("") || !oldLogin.equals("") || !oldUid.equals("")) {
				if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Old game detected - using default language!");
				// Old version of this game detected! Just set current language
				// as default.
				
				saveLanguage(defaultLang);
			}
		}

		// Reached only when neither a stored language nor older game data exists.
		if (currentLanguage.equals("")) {
			if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Preparing suitable language version...");

			if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] System language: " + systemLanguage);
			String useLang = systemLanguage;
			// Maybe we need to replace a language?
			String altLang = langAliases.getString(useLang);
			// With an alias "a:b" and system language "a", the search uses "b".
			if (altLang != null) {
				if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Using alias language: "+altLang);
				useLang = altLang;
			}
			// Find language
			String foundLang = null;
			// The loop does not break. A match with a package id only records the external offer,
			// while a built-in match sets foundLang. A language that exists only as an external
			// version therefore falls back to the default and still raises hasExternalVersion.
			for (LangVersion langVersion : langVersions) {
				if (useLang.equals(langVersion.lang)) {
					if (langVersion.packageId.length() > 0) {
						this.externalLanguage = langVersion.lang;
						this.externalPackageId = langVersion.packageId;
						this.externalTitle = langVersion.title;
						this.hasExternalVersion = true;
						if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Suitable external locale: ["+this.externalLanguage+"] "+this.externalPackageId);
					} else {
						foundLang = langVersion.lang;
					}
				}
			}
			
			if (foundLang == null) {
				if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Using default language: "+defaultLang);
				foundLang = defaultLang;
			}
			saveLanguage(foundLang);
		}

		// Applies the chosen language to the resources before the game params and the UI are
		// built.
		setLocale(currentLanguage);
		
		// saveLanguage already calls prepareGameParams. This call covers the path where the
		// language came straight from preferences.
		prepareGameParams();

		// Event manager
		referrerRecords = new ArrayList<ChannelSettings>();
		// Project, code and URL come from resources; the code resource passes through CodeDecoder
		// before init receives it.
		eventManager = new EventManager(this);
		eventManager.init(getString(R.string.event_manager_project), CodeDecoder.decode(getString(R.string.event_manager_code)), getString(R.string.event_manager_url));
		
		adjustEventTokens = new Bundle();
		// This list is separated by semicolons, unlike the pipe-separated language lists, and each
		// item has the form "event:token".
		String[] aeTokens = (getString(R.string.adjust_event_tokens)).split(";");
		for (String aeToken : aeTokens) {
			String[] parts = aeToken.split(":");
			if (parts.length == 2) {
				String eventName = parts[0];
				String eventToken = parts[1];
				adjustEventTokens.putString(eventName, eventToken);
				if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Adjust event token: "+eventName+" -> "+eventToken);
			}
		}
		
		// Restores the highest level reached so far, so levels already tracked are not sent again
		// after a restart.
		lastLevel = prefs.getInt("last_level", 0);
		if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Last level on start: "+lastLevel);
	}
	
	/**
	 * Derives preference keys per language, so each language version keeps its own session, login
	 * and uid; language "de" gives "game_session_lang_de". The keys are assigned before the base
	 * call, so that call already sees them.
	 */
	@Override
	protected void prepareGameParams() {
		if (debugMode) Log.d("WSK:OnlineGameActivity", "{ValsarexOnlineGameWithBillingMLActivity.prepareGameParams} lang="+currentLanguage);

		sessionKey = "game_session_lang_" + currentLanguage;
		loginKey = "game_login_lang_" + currentLanguage;
		uidKey = "game_uid_lang_" + currentLanguage;

		if (debugMode) Log.d("WSK:OnlineGameActivity", "Game key: session="+sessionKey);
		if (debugMode) Log.d("WSK:OnlineGameActivity", "Game key: login="+loginKey);
		if (debugMode) Log.d("WSK:OnlineGameActivity", "Game key: uid="+uidKey);

		super.prepareGameParams();
	}

	/**
	 * Registers the shared params that the event manager holds for its events, then starts
	 * processing if events are queued. It also schedules the install check, syncs the push tag and
	 * the MyTracker params, and handles a deeplink from the launching intent.
	 */
	@Override
	public void addEventParams() {
		super.addEventParams();
		eventManager.addParam("platform", "android");
		eventManager.addParam("version", versionName);
		eventManager.addParam("lang", currentLanguage.toUpperCase());
		eventManager.addParam("slang", systemLanguage.toUpperCase());
		eventManager.addParam("country", systemCountry.toUpperCase());
		eventManager.addParam("app", getPackageName());

		eventManager.addParam("guid", this.guid);
		eventManager.addParam("uid", getGameUserId());
		eventManager.addParam("debug", (debugMode ? "1" : "0"));

		// A stored install time marks the app as registered. Without one, the current time is sent
		// as itime but not stored; registerAppInstallation stores it later.
		long iTime = prefs.getLong("app_install_registered", 0);
		if (iTime > 0) {
			appInstallRegistered = true;
		}
		if (iTime == 0) {
			iTime = Util.getCurrentTime();
		}
		eventManager.addParam("itime", String.valueOf(iTime));
		
		registrationTime = prefs.getLong("app_user_register", 0);
		trainingTime = prefs.getLong("app_user_training", 0);
		// rtime and ttime are added only after registration or training has been recorded; the
		// send methods add them when that happens.
		if (registrationTime > 0) {
			eventManager.addParam("rtime", String.valueOf(registrationTime));
		}
		if (trainingTime > 0) {
			eventManager.addParam("ttime", String.valueOf(trainingTime));
		}
		

		eventManager.addParam("referrer_source", referrerSource);
		// The channel goes through getReferrerChannel, while the other referrer params use the
		// fields directly; the same pattern recurs wherever these params are refreshed.
		eventManager.addParam("referrer_channel", getReferrerChannel());
		eventManager.addParam("referrer_extra", referrerExtra);
		eventManager.addParam("referrer_url", referrerUrl);
		eventManager.addParam("referrer_friend", referrerFriend);
		eventManager.addParam("referrer_method", referrerMethod);

		// When adId is still empty, the id that saveAdvertisingId stored on an earlier run is used
		// instead.
		if (adId.length() == 0) {
			eventManager.addParam("adid", prefs.getString("ad_id", ""));
		}

		// Processing starts only when events are already queued.
		if (eventManager.events.size() > 0) {
			eventManager.startProcess();
		}

		// handleAppMessage answers message 300 with registerAppInstallation, so the install is
		// registered 50 seconds after this point even if Play is never pressed.
		handler.sendEmptyMessageDelayed(300, 50000); // Action: check Install event
		
		// The push subscription is requested again only when its tag differs from the upper-cased
		// language. A tag of "TEST" is left as it is.
		if (this.pushEnabled) {
			if (!getPushSubscription().tags.equals(this.currentLanguage.toUpperCase())
					&& !getPushSubscription().tags.equals("TEST")
					) {
				if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Updating push-subscription for current language: "+this.currentLanguage.toUpperCase());
				getPushSubscription().requestStatus(1, this.currentLanguage.toUpperCase());
			}
		}
		
		if (GlobalApplication.isMyTrackerSupported()) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Preparing custom parametes...");
			try {
				MyTrackerParams trackerParams = MyTracker.getTrackerParams();
				// The tracker user id is the language followed by the game user id, with no
				// separator (see buildTrackerUserId).
				trackerParams.setCustomUserId(buildTrackerUserId());
				// Save language
				trackerParams.setLang(this.currentLanguage.toUpperCase());			
			} catch (Exception ex) {
				ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem preparing custom parametes!", ex);
			}
		}
		// Process deeplink on start
		try {
			// Errors while reading or processing the deeplink are reported and do not stop the
			// rest of the setup.
			String deeplinkUri = this.handleDeeplinkIntent(getIntent());
			if (deeplinkUri != null) {
				processDeeplink(deeplinkUri, "onCreate");
			}
		} catch (Exception ex) {
			ErrorReporter.report("WSK:OnlineGameActivity", "[ML] Problem processing with deeplink!", ex);
		}
	}
	
	/**
	 * Runs the same deeplink handling for intents delivered to a running activity, using
	 * "onNewIntent" as the source.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Process deeplink from the new intent
		try {
			String deeplinkUri = this.handleDeeplinkIntent(intent);
			if (deeplinkUri != null) {
				processDeeplink(deeplinkUri, "onNewIntent");
			}
		} catch (Exception ex) {
			ErrorReporter.report("WSK:OnlineGameActivity", "[ML] {onNewIntent} Problem processing with deeplink!", ex);
		}
	}

	public void processDeeplink(String deeplinkUri, String from) {
		if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Processing deeplink: "+deeplinkUri+" Source: "+from);
		
		// The null check comes after the log line, so a null URI is still logged before the method
		// returns.
		if (deeplinkUri == null) return;
		Uri parsedUri = Uri.parse(deeplinkUri);
		String page = parsedUri.getQueryParameter("page");

		TrackedEvent deeplinkEvent = new TrackedEvent("deeplink");
		deeplinkEvent.putParam("deeplink", deeplinkUri);
		deeplinkEvent.putParam("source", from);
		if (page != null) {
			deeplinkEvent.putParam("page", page);
		}
		eventManager.sendEvent(deeplinkEvent);
		
		if (page != null) {
			int pageId = 0;
			if (page.equals("main")) pageId = 1;
			if (page.equals("profile")) pageId = 2;
			if (page.equals("buy")) pageId = 3;
			if (page.equals("moregames")) pageId = 4;
			if (page.equals("about")) pageId = 5;
			
			if (pageId != 0) {
				if (debugMode) Log.v("WSK:OnlineGameActivity", "[MyTracker] Sending self-message for page: "+pageId);
				
				Message aMessage = Message.obtain();
				aMessage.what = 500;
				aMessage.arg1 = pageId;
				handler.sendMessageDelayed(aMessage, 500);
			}
		}
	}
	
	/**
	 * Stops event processing before the base teardown; the null check covers an activity destroyed
	 * before prepareLanguages ran.
	 */
	@Override
	protected void onDestroy() {
		if (debugMode) Log.d("WSK:OnlineGameActivity", "[onDestroy]");
		if (this.eventManager != null) eventManager.stopProcess();
		super.onDestroy();
	}

	/**
	 * Applies the chosen locale before the base class builds the UI, so inflated resources resolve
	 * in that language.
	 */
	@Override
	protected void initUI() {
		if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] {initUI} Preparing locale...");

		setLocale(this.currentLanguage);

		super.initUI();
	}
	
	/**
	 * Sets the JVM default locale and rewrites this app's resource configuration. "id" in either
	 * case is applied as "in", and languageTag receives that value as "IN". A failure while
	 * updating the configuration is reported, and languageTag is still updated.
	 */
	protected void setLocale(String lang) {
	
		if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Set locale language: "+lang);

		/* Android old suppost indonezian lang...
		 * Need to change 'id' to 'in'
		 */
		if (lang.equals("id") || lang.equals("ID")) {
			lang = "in";
			if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] Locale language changed: "+lang);		
		}

		try {
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.setToDefaults();
			// The defaults reset the font scale to 1, so the user's font size is kept.
			config.fontScale = getResources().getConfiguration().fontScale;
			// Configuration.setLocale exists only from API 17, so older versions assign the locale
			// field directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] Using old way to set locale!");
				config.locale = locale;
			} else {
				config.setLocale(locale);
			}
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		} catch (Exception ex) {
			ErrorReporter.report("WSK:OnlineGameActivity", "[ML] Problem setting locale language!", ex);		
		}

		if (setLanguageTag) {
			this.languageTag = lang.toUpperCase(); 
		}
	
	}

	protected void saveLanguage(String newLang) {
		if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Save current language:"+newLang);
		
		// The in-memory language changes before saving, so even when saving throws, the key
		// rebuild and the tracker below use the new language. The locale itself is not applied
		// here; callers call setLocale.
		currentLanguage = newLang;
		try {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("lang", newLang);
			saveEditor(ed);
		} catch (Exception ex) {ErrorReporter.report("WSK:OnlineGameActivity", "[ML] Problem saving current language!", ex);}
		
		prepareGameParams();
		
		if (GlobalApplication.isMyTrackerSupported()) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Setup language...");
			try {
				// Save language
				MyTracker.getTrackerParams().setLang(this.currentLanguage.toUpperCase());			
			} catch (Exception ex) {
				ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem setup language!", ex);
			}
		}
	}
	
	/**
	 * Only logs and does not call the base implementation, so no language check runs from here.
	 */
	@Override
	public void checkLanguages(boolean preferences) {
		if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] (DISABLED) Checking languages... again:"+preferences);
	}
	
	/**
	 * Takes the base channel and replaces it with a fixed value when the current language is "pl";
	 * every other language keeps the base value.
	 */
	@Override
	protected String getGameChannel() {
		// Generic game channel
		String gameChannel = super.getGameChannel();

		// Correct by language
		if (this.currentLanguage.equals("pl")) {
			gameChannel = "20718";
			if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Game channel corrected:"+gameChannel);			
		}
		return gameChannel;
	}


	/**
	 * Dialog 301 is the language list built in onCreateDialog.
	 */
	@Override
	protected void showLanguageDialog() {
		showDialog(301);
	}
	
	/**
	 * For request code 101 the chosen locale is applied again before the result goes to the base
	 * class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101) {
			if (debugMode) Log.i("WSK:OnlineGameActivity", "{onActivityResult} Updating locale after purchase activity! @{ValsarexOnlineGameWithBillingMLActivity}");
			setLocale(this.currentLanguage);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		// Dialogs built by the base class take precedence; an id that neither class handles
		// returns null.
		Dialog resultDialog = super.onCreateDialog(id);
		if (resultDialog != null) {
			return resultDialog;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch (id) {
		
			case 301:

				// Titles follow langVersions order, with built-in languages first and external
				// versions after them.
				ArrayList<String> titles = new ArrayList<String>();
				for (LangVersion langVersion : langVersions) {
					titles.add(langVersion.title);
				}
			
				builder.setTitle(R.string.dialog_lang_versions_title);
				builder.setNegativeButton(R.string.btn_cancel, null);
				builder.setItems(titles.toArray(new String[]{}), new LanguageDialogListener(this));
				resultDialog = builder.create();
				
			break;

			// Offers the external version found in prepareLanguages. The dialog cannot be
			// cancelled, so it closes only through its OK or Cancel button.
			case 302:
				
				builder.setTitle(R.string.dialog_offer_external_title);
				
				builder.setMessage(buildOfferMessage(this.externalLanguage, this.externalTitle));
				
				builder.setNegativeButton(R.string.btn_cancel, new CancelDialogListener(this));
				builder.setPositiveButton(R.string.btn_ok, new OkDialogListener(this));
	
				builder.setCancelable(false);
				
				resultDialog = builder.create();
				break;
				
		}
		
		return resultDialog;
	}
	
	final String buildOfferMessage(String lang, String title) {
		
		// The language title is formatted into the base message. Terms default to the English text
		// and are replaced when lang matches one of the listed codes.
		String offerMessage = getString(R.string.dialog_offer_external_message, title);

		String offerTerms = getString(R.string.offer_external_en);
		
		if (lang.equals("ru")) offerTerms = getString(R.string.offer_external_ru);
		if (lang.equals("de")) offerTerms = getString(R.string.offer_external_de);
		if (lang.equals("pl")) offerTerms = getString(R.string.offer_external_pl);
		if (lang.equals("it")) offerTerms = getString(R.string.offer_external_it);
		if (lang.equals("es")) offerTerms = getString(R.string.offer_external_es);
		if (lang.equals("pt")) offerTerms = getString(R.string.offer_external_pt);
		if (lang.equals("fr")) offerTerms = getString(R.string.offer_external_fr);
		if (lang.equals("vn")) offerTerms = getString(R.string.offer_external_vn);
		if (lang.equals("id")) offerTerms = getString(R.string.offer_external_id);
		
		// Terms are appended between "***" markers only when the chosen terms string is non-empty.
		if (offerTerms.length() > 0) {
			offerMessage += "\n\n*** "+offerTerms+" ***";
		}
		
		return offerMessage;
	}
	
	/**
	 * Forwards the resume to Adjust when supported, then applies the chosen locale again on every
	 * resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (GlobalApplication.isAdjustSupported()) {
				Adjust.onResume();
			}
		} catch (Exception ex) {
			ErrorReporter.report("WSK:OnlineGameActivity", "Problem calling Adjust method {onResume}!", ex);
		}
		// Re-apply the selected language locale
		if (debugMode) Log.d("WSK:OnlineGameActivity", "{onResume} Trying to fix language locale...");
		setLocale(this.currentLanguage);
	}

	/**
	 * Adds the four broadcast actions that onBroadcastReceived handles on top of the base actions.
	 */
	@Override
	public void registerIntentActions(IntentFilter filter) {
		super.registerIntentActions(filter);
		if (debugMode) Log.d("WSK:OnlineGameActivity", "Adding intent filter: ADJUST_ATTRIBUTION");
		filter.addAction("ADJUST_ATTRIBUTION");
		if (debugMode) Log.d("WSK:OnlineGameActivity", "Adding intent filter: EVENT_MANAGER_FEEDBACK");
		filter.addAction("EVENT_MANAGER_FEEDBACK");
		if (debugMode) Log.d("WSK:OnlineGameActivity", "Adding intent filter: INSTALL_RECEIVER");
		filter.addAction("INSTALL_RECEIVER");
		if (debugMode) Log.d("WSK:OnlineGameActivity", "Adding intent filter: MYTRACKER_ATTRIBUTION");
		filter.addAction("MYTRACKER_ATTRIBUTION");
	}

	/**
	 * Pairs with Adjust.onResume in onResume; failures are reported and do not block the pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (GlobalApplication.isAdjustSupported()) {
				Adjust.onPause();
			}
		} catch (Exception ex) {
			ErrorReporter.report("WSK:OnlineGameActivity", "Problem calling Adjust method {onPause}!", ex);
		}
	}

	/**
	 * Handles the four actions added in registerIntentActions after the base class has seen the
	 * broadcast. Each branch returns on its own.
	 */
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		
		if (intent != null && intent.getAction().equals("EVENT_MANAGER_FEEDBACK")) {
			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Processing event manager feedback...");
			Bundle intentBundle = intent.getExtras();
			String feedbackEvent = getBundleString(intentBundle, "event");
			String feedbackText = getBundleString(intentBundle, "feedback");
			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Feedback: ["+feedbackEvent+"] > "+feedbackText);
			String sProcess = getBundleString(intentBundle, "process");
			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Process: ["+sProcess+"]");
			
			// A "reset" process overwrites the channel, extra, url, source and method fields with
			// values from the feedback, stores them and refreshes the matching event params.
			if (sProcess.equals("reset")) {
				this.referrerChannel = getBundleString(intentBundle, "referrer_channel");
				this.referrerExtra = getBundleString(intentBundle, "referrer_extra");			
				this.referrerUrl = getBundleString(intentBundle, "referrer_url");
				this.referrerSource = getBundleString(intentBundle, "referrer_source");
				this.referrerMethod = getBundleString(intentBundle, "referrer_method");
	
				if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Reset: referrer_channel="+this.referrerChannel);
				if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Reset: referrer_extra="+this.referrerExtra);
				if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Reset: referrer_url="+this.referrerUrl);
				if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Reset: referrer_source="+this.referrerSource);
				// Save referrer values
				try {
					SharedPreferences.Editor ed = prefs.edit();
					ed.putString("referrer_channel", this.referrerChannel);
					ed.putString("referrer_extra", this.referrerExtra);
					ed.putString("referrer_url", this.referrerUrl);
					ed.putString("referrer_source", this.referrerSource);
					ed.putString("referrer_method", this.referrerMethod);
					saveEditor(ed);
				} catch (Exception ex) {ErrorReporter.report("WSK:OnlineGameActivity", "[ML] Problem saving referrer params!", ex);}
				
				eventManager.addParam("referrer_channel", getReferrerChannel());
				eventManager.addParam("referrer_extra", referrerExtra);
				eventManager.addParam("referrer_url", referrerUrl);
				eventManager.addParam("referrer_source", referrerSource);
				eventManager.addParam("referrer_method", referrerMethod);
			}

			// Rate requests limit
			String sRateRequestsLimitValue = getBundleString(intentBundle, "rate_requests_limit");
			// A missing value leaves the limit alone. An unparseable value is reported and then
			// applied as 0.
			if (sRateRequestsLimitValue.length() > 0) {
				if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Rate requests limit: " + sRateRequestsLimitValue);
				int rateRequestsLimitValue = 0;
				try {
					rateRequestsLimitValue = Integer.parseInt(sRateRequestsLimitValue);
				} catch (Exception ex) {
					ErrorReporter.report("WSK:OnlineGameActivity", "Can't parse {rate_requests_limit_value} value!", ex);
				}
				setRateLimit(rateRequestsLimitValue);
			}

			return;
		}

		if (intent != null && intent.getAction().equals("ADJUST_ATTRIBUTION")) {
			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Processing Adjust attribution...");
			Bundle intentBundle = intent.getExtras();
			if (intentBundle == null) {
				return;
			}
	
			String network = getBundleString(intentBundle, "network");
			String campaign = getBundleString(intentBundle, "campaign");
			String creative =  getBundleString(intentBundle, "creative");
			String adgroup = getBundleString(intentBundle, "adgroup");
			
			boolean adjustNeedFix = false;
	
			// "{NULL}" in any field is treated as an absent value.
			if (campaign.equals("{NULL}")) campaign = "";
			if (creative.equals("{NULL}")) creative = "";
			if (adgroup.equals("{NULL}")) adgroup = "";
			if (network.equals("{NULL}")) network = "";

			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Values: "+campaign+" / "+creative+" / "+adgroup+" / "+network);

			boolean lowPriority = false;
			boolean recordExists = false;
			
			// An attribution that arrives after the channel is chosen is not recorded. It is still
			// reported in the "adjust" event, marked IGNORED.
			if (this.referrerChannel.length() > 0) {
				if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] Referrer channel already set! Ignoring Adjust attribution...");
				lowPriority = true;
			}
			for (ChannelSettings aChannelSettings : referrerRecords) {
				if (aChannelSettings.channelType == ChannelSettings.CHANNEL_ADJUST) {
					if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] WARNING: Adjust referrer data alredy defined!");
					recordExists = true;
				}
			}
			
			// The campaign must be a number of 1 to 6 digits with no leading zero. Otherwise it
			// moves into network and the default channel_id takes its place. Network "net" with
			// campaign "abc" becomes "net.abc", and an empty network becomes "-.abc".
			if (campaign.length() > 0 && !campaign.matches("[1-9][0-9]{0,5}")) {
				if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] WARNING: Need to fix Adjust channel!");
				adjustNeedFix = true;
				// Move the non-numeric campaign into the network value and use the default channel
				if (network.length() == 0) {
					network = "-";
				}
				network += "."+campaign;
				campaign = this.getString(R.string.channel_id);
				if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Fixed values: "+campaign+" / "+creative+" / "+adgroup+" / "+network);
			}
			
			// A record is added only when no channel is set and no Adjust record exists yet.
			// finalizeReferrer(false) completes the choice only once both record types are
			// present.
			if (!lowPriority && !recordExists) {
				ChannelSettings cs = new ChannelSettings(ChannelSettings.CHANNEL_ADJUST);
				// Adjust fields map onto the shared record: creative to extra, adgroup to url,
				// network to source.
				cs.channel = campaign;
				cs.extra = creative;
				cs.url = adgroup;
				cs.source = network;
				referrerRecords.add(cs);
				
				this.finalizeReferrer(false);
			}

			TrackedEvent adjEvent = new TrackedEvent("adjust");
			String res = "";
			// Every extra is joined as key=value with ";" between pairs, followed by the IGNORED,
			// EXISTS and FIXED flags and the waiting state, for example
			// "network=n;campaign=12;EXISTS;WAIT=true".
			for (String key : intentBundle.keySet()) {
				if (res.length() > 0) res += ";";
				res += key+"="+getBundleString(intentBundle, key);
			}
			if (lowPriority) {
				res += ";IGNORED";
			}
			if (recordExists) {
				res += ";EXISTS";
			}
			if (adjustNeedFix) {
				res += ";FIXED";				
			}
			res += ";WAIT="+waiting; 
			adjEvent.putParam("adjust", res);
			if (debugMode) Log.i("WSK:OnlineGameActivity", "# Adjust: "+res);
			eventManager.sendEvent(adjEvent);
			
			return;
		}
		
		if (intent != null && intent.getAction().equals("INSTALL_RECEIVER")) {

			
			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Processing install receiver message...");
			Bundle intentBundle = intent.getExtras();
			if (intentBundle == null) {
				return;
			}
		
			String channel = getBundleString(intentBundle, "channel");
			String extra = getBundleString(intentBundle, "extra");			
			String url = getBundleString(intentBundle, "url");
			String friend = getBundleString(intentBundle, "friend");
			String source = getBundleString(intentBundle, "source");
			String referrerValue = getBundleString(intentBundle, "referrer");

			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] Values: "+channel+" / "+extra+" / "+url+" / "+friend+" / "+source);			
			
			// Unlike the Adjust branch, this one returns without sending any event when a channel
			// is already set or an install-receiver record exists.
			if (this.referrerChannel.length() > 0) {
				if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] Referrer channel already set! Ignoring Google attribution...");
				return;
			}

			boolean recordExists = false;
			for (ChannelSettings aChannelSettings : referrerRecords) {
				if (aChannelSettings.channelType == ChannelSettings.CHANNEL_GOOGLE) {
					recordExists = true;
				}
			}
			
			if (recordExists) {
				if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] WARNING: Google referrer data alredy defined!");
				return;				
			}
	
			ChannelSettings cs = new ChannelSettings(ChannelSettings.CHANNEL_GOOGLE);
			cs.channel = channel;
			cs.extra = extra;
			cs.url = url;
			cs.friend = friend;
			cs.source = source;
			cs.referrer = referrerValue;
			referrerRecords.add(cs);
			
			// Kept so registerAppInstallation can send the raw referrer with the "install" event.
			this.googleReferrer = referrerValue;
			
			this.finalizeReferrer(false);
			return;
		}

		if (intent != null && intent.getAction().equals("MYTRACKER_ATTRIBUTION")) {
			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML][MyTracker] Processing MyTracker attribution...");
			Bundle intentBundle = intent.getExtras();
			if (intentBundle == null) {
				return;
			}
			String deeplink = getBundleString(intentBundle, "deeplink");
			
			// A deeplink in the attribution is handled like any other, with "attribution" as its
			// source.
			if (deeplink != null) {
				processDeeplink(deeplink, "attribution");
			}
		}
		
	}
	
	/**
	 * Chooses the referrer fields only once, and does nothing while referrerChannel is non-empty.
	 * With false it waits until two records exist, one per type, since each type is added at most
	 * once. With true it uses whatever records exist, falling back to resource defaults. The
	 * result is stored in preferences and pushed as event-manager params.
	 */
	public void finalizeReferrer(boolean openStartDialog) {
		
		// Go through all referrers and select the best data
		
		if (debugMode) Log.d("WSK:OnlineGameActivity", "Processing current referrer data. Final: "+openStartDialog);

		if (this.referrerChannel != null && this.referrerChannel.length() > 0) {
			if (debugMode) Log.d("WSK:OnlineGameActivity", "Referrer channel already defiled!");				
			return;
		}
		
		if (!openStartDialog && this.referrerRecords.size() == 2) {
			if (debugMode) Log.d("WSK:OnlineGameActivity", "All referrer data ready!");
			openStartDialog = true;
		}
		if (openStartDialog) {
			// Fields are cleared first, so the defaults below apply when no record is accepted.
			this.referrerChannel = "";
			this.referrerExtra = "";
			this.referrerUrl = "";
			this.referrerFriend = "";
			this.referrerSource = "";
			this.referrerMethod = "";
			
			int storeReferrerType = 0;
			
				// Records failing isValidId are skipped. An Adjust record is accepted only before
				// any other record. A later accepted record overwrites an earlier one, so a valid
				// CHANNEL_GOOGLE record wins over Adjust in either arrival order.
				for (ChannelSettings aChannelSettings : referrerRecords) {
					boolean accept = aChannelSettings.isValidId();
					if (!accept) {
						if (debugMode) Log.d("WSK:OnlineGameActivity", "Ignoring referrer channel: "+aChannelSettings.channel+" ["+aChannelSettings.getChannelName()+"]");
						continue;
					}
					
					if (aChannelSettings.channelType == ChannelSettings.CHANNEL_ADJUST && storeReferrerType != 0) {
						if (debugMode) Log.d("WSK:OnlineGameActivity", "Ignoring Adjust because low priority!");
						continue;
					} 
					if (debugMode) Log.d("WSK:OnlineGameActivity", "Accepted channel: "+aChannelSettings.channel+" ["+aChannelSettings.getChannelName()+"]");

					storeReferrerType = aChannelSettings.channelType;
					
					this.referrerChannel = aChannelSettings.channel;
					this.referrerExtra = aChannelSettings.extra;
					this.referrerUrl = aChannelSettings.url;
					this.referrerFriend = aChannelSettings.friend;
					this.referrerSource = aChannelSettings.source;
					this.referrerMethod = aChannelSettings.getChannelName();
				}
			// When nothing was accepted, channel_id and the default extra and url resources are
			// used, with the method name of CHANNEL_DEFAULT.
			if (this.referrerChannel.length() == 0) {
				this.referrerChannel = this.getString(R.string.channel_id);
				this.referrerExtra = this.getString(R.string.default_referrer_extra);
				this.referrerUrl = this.getString(R.string.default_referrer_url);
				this.referrerFriend = "";
				this.referrerSource = "";
				this.referrerMethod = ChannelSettings.channelNameOf(ChannelSettings.CHANNEL_DEFAULT);
				if (debugMode) Log.d("WSK:OnlineGameActivity", "Using default channel!");
			}

			// Save referrer values
			try {
				// Unlike the reset in onBroadcastReceived, this save also stores referrer_friend.
				SharedPreferences.Editor ed = prefs.edit();
				ed.putString("referrer_channel", this.referrerChannel);
				ed.putString("referrer_extra", this.referrerExtra);
				ed.putString("referrer_url", this.referrerUrl);
				ed.putString("referrer_friend", this.referrerFriend);
				ed.putString("referrer_source", this.referrerSource);
				ed.putString("referrer_method", this.referrerMethod);
				saveEditor(ed);
			} catch (Exception ex) {ErrorReporter.report("WSK:OnlineGameActivity", "Can't save referrer params!", ex);}
			
			eventManager.addParam("referrer_channel", getReferrerChannel());
			eventManager.addParam("referrer_extra", referrerExtra);
			eventManager.addParam("referrer_url", referrerUrl);
			eventManager.addParam("referrer_friend", this.referrerFriend);
			eventManager.addParam("referrer_source", referrerSource);
			eventManager.addParam("referrer_method", referrerMethod);

			
		} else {
			if (debugMode) Log.d("WSK:OnlineGameActivity", "No need to do final referrer define...");
		}
	}
	
	/**
	 * Forces the referrer choice with whatever records arrived during the wait, then offers the
	 * external version if one was found.
	 */
	@Override
	public void processReferrerAfterWait() {
		
		if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Processing referrer params after waiting...");
		
		finalizeReferrer(true);
		
		offerExternalVersion();
	}
	
	/**
	 * The offer is checked before the base opens the start URL. Because offerExternalVersion
	 * clears its flag, this path and processReferrerAfterWait together show the dialog at most
	 * once.
	 */
	@Override
	protected void openStartUrl() {
		if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] {openStartUrl}");
		offerExternalVersion();
		super.openStartUrl();
	}

	/**
	 * The flag is cleared before showDialog, so dialog 302 appears at most once for each time
	 * prepareLanguages raises the flag.
	 */
	protected void offerExternalVersion() {
		if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] {offerExternalVersion}");
		if (hasExternalVersion) {
			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] suitableExternalPackage="+this.externalPackageId);
			hasExternalVersion = false;
			showDialog(302);
		} else {
			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML] No external verision to offer");
		}
	}

	/**
	 * After the base check, refreshes the uid param and the tracker user id. If lastUrl passes
	 * checkLastUrl, it records a visit and sends the "visit" and login events when the day or the
	 * user changed. That also requires a non-empty user id other than "0" and a registered
	 * install.
	 */
	@Override
	protected void checkVisit(boolean serverLogin) {
		super.checkVisit(serverLogin);
		
		// Save current UID in event manager
		this.eventManager.addParam("uid", getGameUserId());
		
		if (GlobalApplication.isMyTrackerSupported()) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Setup user ID...");
			try {
				MyTracker.getTrackerParams().setCustomUserId(buildTrackerUserId());
			} catch (Exception ex) {
				ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem setup user ID!", ex);
			}
		}		

		// Without preferences the stored visit cannot be read or written, so the visit check is
		// skipped.
		if (this.prefs == null) return;
		
		// The stored visit is loaded only while the in-memory date is still empty, which means
		// once per instance.
		if (this.lastVisitDate.length() == 0) {
			this.lastVisitDate = prefs.getString("last_visit_date", "");
			this.lastVisitTime = prefs.getString("last_visit_time", "");
			this.lastVisitUser = prefs.getString("last_visit_user", "");
		}
		
		if (checkLastUrl(lastUrl, "{ParseCookies} (lastUrl)")) {
			Calendar cal = Calendar.getInstance();
			long curTime = cal.getTimeInMillis();
			// millis holds whole seconds, since it divides the epoch milliseconds by 1000. In the
			// date string below, MONTH gets +1 because Calendar months count from 0; 23 July 2013
			// gives "20130723".
			long millis = Math.round(curTime / 1000);
			// Date format: 20130723
			String newDate = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
			
			// Last visit "20130723" by user "42": a check on "20130724", or a check on the same
			// day by user "43", records a new visit.
			if ((!newDate.equals(this.lastVisitDate) || !this.getGameUserId().equals(this.lastVisitUser))
					&& !this.getGameUserId().equals("") && !this.getGameUserId().equals("0")
					&& this.appInstallRegistered
					) {				
				if (debugMode) Log.d("WSK:OnlineGameActivity",  "New visit: "+newDate+" = "+millis+" / "+curTime+" User="+this.oldUid);
				this.lastVisitDate = newDate;
				this.lastVisitTime = String.valueOf(millis);
				this.lastVisitUser = this.getGameUserId(); 
				try {
					SharedPreferences.Editor ed = prefs.edit();
					ed.putString("last_visit_date", this.lastVisitDate);
					ed.putString("last_visit_time", this.lastVisitTime);
					ed.putString("last_visit_user", this.lastVisitUser); 
					saveEditor(ed);
				} catch (Exception ex) {ErrorReporter.report("WSK:OnlineGameActivity", "Problem saving last date!", ex);}
				eventManager.sendEvent(new TrackedEvent("visit"));
				
				sendLoginEvent();
			}
		}
	}
	
	/**
	 * After the base class, sends a "purchase" event whose params are every result param except
	 * json_sku_details, each prefixed with "purchase_". The productId value becomes the purchase
	 * name, which stays "unknown" when absent. It then reports revenue to Adjust and, when
	 * supported, sends MyTracker both a purchase event and a custom "purchase_" event.
	 */
	@Override
	protected void sendPurchaseEvent(Bundle purchaseResultParams, String purchaseJson, String signature) {
		super.sendPurchaseEvent(purchaseResultParams, purchaseJson, signature);
		
		if (debugMode) Log.i("WSK:OnlineGameActivity", "Sending purchase event...");
		TrackedEvent purchaseEvent = new TrackedEvent("purchase");
		
		String purchaseName = "unknown";
		
		if (purchaseResultParams != null) {
			for (String key : purchaseResultParams.keySet()) {
				// Ignore this param
				if (key.equals("json_sku_details")) continue;
				// The key "orderId" becomes the event param "purchase_orderId".
				String paramName = "purchase_"+key;
				String paramValue = getBundleString(purchaseResultParams, key);
				if (debugMode) Log.i("WSK:OnlineGameActivity", "Purchase param: "+paramName+"="+paramValue);
				purchaseEvent.putParam(paramName, paramValue);
				if (key.equals("productId")) {
					purchaseName = paramValue;
				}
			}
		}
		eventManager.sendEvent(purchaseEvent);
		
		String sPrice = getBundleString(purchaseResultParams, "server_price");
		String orderId = getBundleString(purchaseResultParams, "order_id");
		double price = 0.0;
		try {
			// An empty or unparseable server_price leaves the price at 0.0, and that is still sent
			// to trackPurchase.
			if (!sPrice.equals("")) {
				price = Double.parseDouble(sPrice);
			}
		} catch (Exception ex) {
			ErrorReporter.report("WSK:OnlineGameActivity", "Problem parsing price value!", ex);
		}
		// Revenue is always reported in USD, whatever currency the purchase used.
		trackPurchase(price, "USD", orderId);
		
		if (GlobalApplication.isMyTrackerSupported()) {
			String skuDetails;
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Sending purchase event...");
			try {
				// A missing json_sku_details yields an empty string. The JSONObject built from it
				// then throws, and the exception is reported.
				skuDetails = purchaseResultParams.getString("json_sku_details", "");
				
				if (debugMode) Log.i("WSK:OnlineGameActivity", "# purchaseSkuDetails = "+skuDetails);
				if (debugMode) Log.i("WSK:OnlineGameActivity", "# purchaseJson = "+purchaseJson);
				if (debugMode) Log.i("WSK:OnlineGameActivity", "# purchaseSignature = "+signature);
				// Sending purchase event to MyTracker...
				MyTracker.trackPurchaseEvent(
						new JSONObject(skuDetails), 
						new JSONObject(purchaseJson), 
						signature
						);
			} catch (Exception ex) {
				ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem sending purchase event!", ex);
			}	
			
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Sending custom purchase event...");
			try {
				// A purchase of "gold100" produces the custom event "purchase_gold100".
				MyTracker.trackEvent("purchase_"+purchaseName);
			} catch (Exception ex) {
				ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem sending custom purchase event!", ex);
			}
		}
	}

	/**
	 * Adds a "moregames" event after the base handling.
	 */
	@Override
	public void mainMenuMoreClick(View v) {
		super.mainMenuMoreClick(v);
		eventManager.sendEvent(new TrackedEvent("moregames"));
	}
	
	/**
	 * Message 300 registers the install. Message 500 opens the deeplink page in arg1: pages 1 and
	 * 2 press browser buttons, 3 opens the purchase screen, 4 opens more games and 5 calls
	 * showPage(false). Every other message goes to the base class.
	 */
	@Override
	protected void handleAppMessage(Message msg) {

		if (msg.what == 300) {
			registerAppInstallation();
		} else if (msg.what == 500) {
			int pageId = msg.arg1;
			
			// A page opens only while the activity is resumed, started, not waiting and not
			// finishing.
			if (resumed && !waiting && started && !isFinishing()) {
				if (debugMode) Log.v("WSK:OnlineGameActivity", "[MyTracker] Processing open deeplink-page: "+pageId);
				if (pageId == 1) {
					hideMenu();
					BrowserButtonClick(findViewById(R.id.ImageButton1));
				}
				if (pageId == 2) {
					hideMenu();
					BrowserButtonClick(findViewById(R.id.ImageButton2));
				}
				if (pageId == 3) {
					hideMenu();
					openPurchase();
				}
				if (pageId == 4) {
					hideOverlay();
					mainMenuMoreClick(null);
				}
				if (pageId == 5) {
					hideOverlay();
					showPage(false);
				}
			} else {
				// Until those conditions hold, the same page message is posted again every 500 ms.
				if (debugMode) Log.v("WSK:OnlineGameActivity", "[MyTracker] Need to resend self-message for page: "+pageId);
				Message aMessage = Message.obtain();
				aMessage.what = 500;
				aMessage.arg1 = pageId;
				handler.sendMessageDelayed(aMessage, 500);
			}
		} else {
			super.handleAppMessage(msg);
		}
	}

	/**
	 * Pressing Play registers the install straight away instead of waiting for message 300.
	 */
	@Override
	public void mainMenuPlayClick(View v) {
		super.mainMenuPlayClick(v);
		registerAppInstallation();
	}
	
	/**
	 * Registers the install once: the in-memory flag is checked first, then the stored time. The
	 * current time is stored, and the flag is set only if saving does not throw. On the first run
	 * it also sends the "install" event with device data and refreshed referrer params, plus the
	 * MyTracker install event.
	 */
	protected void registerAppInstallation() {
		if (appInstallRegistered) {
			if (debugMode) Log.i("WSK:OnlineGameActivity", "{registerAppInstallation} Application already registered!");
			return;
		}
		if (this.prefs == null) return;
		
		if (prefs.getLong("app_install_registered", 0) > 0) {
			appInstallRegistered = true;
			if (debugMode) Log.i("WSK:OnlineGameActivity", "{registerAppInstallation} Application already registered!");
			return;
		}

		long iTime = Util.getCurrentTime();
		try {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putLong("app_install_registered", iTime);
			saveEditor(ed);
			appInstallRegistered = true;
		} catch (Exception ex) {ErrorReporter.report("WSK:OnlineGameActivity", "Problem saving install time!", ex);}
		
		// Later runs store the time but send no install event.
		if (!firstRun) {
			// No need to send on next runs
			if (debugMode) Log.i("WSK:OnlineGameActivity", "{registerAppInstallation} Skipping [install] event on next run (not first run)!");
			return;
		}

		// A still-empty channel is chosen now from the records collected so far or from the
		// defaults, so the install event carries referrer params.
		if (this.referrerChannel.equals("")) {
			if (debugMode) Log.w("WSK:OnlineGameActivity", "WARNING: Referrer params stil undefined!");
			finalizeReferrer(true);
		}
		
		TrackedEvent installEvent = new TrackedEvent("install");
		installEvent.putParam("version_code", String.valueOf(this.versionCode));
		installEvent.putParam("version_extra", this.versionExtra);
		installEvent.putParam("os_version", Build.VERSION.RELEASE);
		installEvent.putParam("sdk", String.valueOf(Build.VERSION.SDK_INT));
		installEvent.putParam("brand", Build.BRAND);
		installEvent.putParam("model", Build.MODEL);
		installEvent.putParam("referrer", this.googleReferrer);

		// itime now carries the stored install time instead of the provisional current time used
		// in addEventParams.
		eventManager.addParam("itime", String.valueOf(iTime));
		eventManager.addParam("referrer_source", referrerSource);
		eventManager.addParam("referrer_channel", getReferrerChannel());
		eventManager.addParam("referrer_extra", referrerExtra);
		eventManager.addParam("referrer_url", referrerUrl);
		eventManager.addParam("referrer_friend", referrerFriend);
		eventManager.addParam("referrer_method", referrerMethod);
		eventManager.sendEvent(installEvent);
		
		sendInstallEvent();
	}
	
	/**
	 * Opens PreferencesML with request code 100 in place of the base preferences screen, without
	 * calling the base method.
	 */
	@Override
	public void mainMenuPreferencesClick(View v) {
		if (debugMode) Log.i("WSK:OnlineGameActivity", "[ML] Menu button: Preferences (overrided)");
		
		startActivityForResult(new Intent(this, PreferencesML.class), 100);
	}

	/**
	 * Reads adId after the base call and stores it as "ad_id", so that addEventParams can fall
	 * back to it when adId is empty on a later start.
	 */
	@Override
	protected void saveAdvertisingId(String advertisingId) {
		super.saveAdvertisingId(advertisingId);

		eventManager.addParam("adid", adId);
		
		try {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("ad_id", adId);
			saveEditor(ed);
		} catch (Exception ex) {ErrorReporter.report("WSK:OnlineGameActivity", "Problem saving advertising id!", ex);}
	}

	/**
	 * Handles the "user", "start", "training" and "register" JS events after the base class has
	 * seen them.
	 */
	@Override
	public void onJsEvent(String name, Bundle data) {
		super.onJsEvent(name, data);
		
		if (name.equals("user")) {
			int level = getBundleInt(data, "level");
			// A missing user value becomes "0", which getGameUserId treats like any other non-empty
			// id.
			this.jsUserId = getBundleString(data, "user", "0");
			
			// The uid param and the tracker id change here only when the JS user id is the source
			// of the game user id.
			if (this.useJsEventUid) {
				if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] Updating user ID from js event: "+this.jsUserId);
				// Save current UID in event manager
				this.eventManager.addParam("uid", getGameUserId());
				
				if (GlobalApplication.isMyTrackerSupported()) {
					if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Setup user ID...");
					try {
						MyTracker.getTrackerParams().setCustomUserId(buildTrackerUserId());
					} catch (Exception ex) {
						ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem setup user ID!", ex);
					}
				}		
			}
			
			
			// The level param is refreshed on every "user" event, while tracking and saving happen
			// only when the level rises; from lastLevel 4, level 5 is stored and trackLevel(5)
			// runs.
			eventManager.addParam("level", String.valueOf(level));
			if (level > lastLevel) {
				if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] Level up: "+level);
				this.lastLevel = level;
				try {
					SharedPreferences.Editor ed = prefs.edit();
					ed.putInt("last_level", level);
					saveEditor(ed);
				} catch (Exception ex) {ErrorReporter.report("WSK:OnlineGameActivity", "Problem saving level value!", ex);}
				
				trackLevel(level);
			}
		}
		
		if (name.equals("start")) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] Start page detected!");
			this.startPageSeen = true;
		}

		if (name.equals("training")) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] JS-Event: training");
			sendTrainingEvent();
		}

		if (name.equals("register")) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] JS-Event: register");
			sendRegistrationEvent();
		}
	}
	
	/**
	 * Only sends the MyTracker install event; the event-manager install event is sent by
	 * registerAppInstallation.
	 */
	protected void sendInstallEvent() {
		
		if (GlobalApplication.isMyTrackerSupported()) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Sending install event...");
			try {
				MyTracker.trackEvent("install");
			} catch (Exception ex) {
				ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem sending install event!", ex);
			}	
		}
	}
	
	/**
	 * Only sends the MyTracker login event when MyTracker is supported; checkVisit calls it
	 * together with each new visit.
	 */
	protected void sendLoginEvent() {

		if (GlobalApplication.isMyTrackerSupported()) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Sending login event...");
			try {
				MyTracker.trackLoginEvent();
			} catch (Exception ex) {
				ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem sending login event!", ex);
			}	
		}
	}

	/**
	 * Records the registration once. It stores the time as "app_user_register", adds rtime, sends
	 * "reg", and sends the Adjust "reg" token when one is configured and non-empty, plus the
	 * MyTracker registration event. A registrationTime loaded from preferences blocks repeats
	 * across restarts.
	 */
	protected void sendRegistrationEvent() {
		
		if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] Application event: registration");
		if (registrationTime > 0) {
			if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] WARNING: Registration already recorded!");
			return;
		}

		registrationTime = Util.getCurrentTime();
		try {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putLong("app_user_register", registrationTime);
			saveEditor(ed);
		} catch (Exception ex) {ErrorReporter.report("WSK:OnlineGameActivity", "Problem saving registration time!", ex);}			
		eventManager.addParam("rtime", String.valueOf(registrationTime));
		TrackedEvent regEvent = new TrackedEvent("reg"); 
		eventManager.sendEvent(regEvent);
		
		if (GlobalApplication.isAdjustSupported()) {
			if (this.adjustEventTokens.containsKey("reg")) {
				String regToken = this.adjustEventTokens.getString("reg");
				if (regToken != null && regToken.length() > 0) {
					if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] Sending Adjust event with token: "+regToken);
					try {
						AdjustEvent adjustEvent = new AdjustEvent(regToken);
						Adjust.trackEvent(adjustEvent);
					} catch (Exception ex) {
						ErrorReporter.report("WSK:OnlineGameActivity", "Problem sending Adjust event!", ex);
					}
				}
			}
		}
		
		if (GlobalApplication.isMyTrackerSupported()) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Sending registration event...");
			try {
				MyTracker.trackRegistrationEvent();
			} catch (Exception ex) {
				ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem sending MyTracker registration event!", ex);
			}
		}
	}
	
	/**
	 * Records the first training like the registration: stored as "app_user_training", added as
	 * ttime and sent as a "training" event. It also goes to MyTracker, but no Adjust token is
	 * used.
	 */
	protected void sendTrainingEvent() {
		if (trainingTime > 0) {
			if (debugMode) Log.w("WSK:OnlineGameActivity", "[ML] WARNING: Training already recorded!");
			return;
		}

		trainingTime = Util.getCurrentTime();
		try {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putLong("app_user_training", trainingTime);
			saveEditor(ed);
		} catch (Exception ex) {ErrorReporter.report("WSK:OnlineGameActivity", "Problem saving training time!", ex);}			
		eventManager.addParam("ttime", String.valueOf(trainingTime));
		TrackedEvent trainingEvent = new TrackedEvent("training"); 
		eventManager.sendEvent(trainingEvent);

		if (GlobalApplication.isMyTrackerSupported()) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Sending training event...");
			try {
				MyTracker.trackEvent("training");
			} catch (Exception ex) {
				ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem sending MyTracker training event!", ex);
			}
		}
	}
	
	/**
	 * Reports revenue only to Adjust, using the "purchase" token. The order id is attached only
	 * when non-empty.
	 */
	protected void trackPurchase(double value, String currency, String orderId) {
		if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] Application event: purchase (summa="+value+"; currency="+currency+"; orderId="+orderId+")");
		
		if (GlobalApplication.isAdjustSupported()) {
			if (this.adjustEventTokens.containsKey("purchase")) {
				String purchaseToken = this.adjustEventTokens.getString("purchase");
				if (purchaseToken != null && purchaseToken.length() > 0) {
					if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] Sending Adjust event with token: "+purchaseToken);
					try {
						AdjustEvent adjustEvent = new AdjustEvent(purchaseToken);
						adjustEvent.setRevenue(value, currency);
						if (orderId != null && orderId.length() > 0) {
							adjustEvent.setOrderId(orderId);
						}
						Adjust.trackEvent(adjustEvent);
					} catch (Exception ex) {
						ErrorReporter.report("WSK:OnlineGameActivity", "Problem sending Adjust event!", ex);
					}
				}
			}
		}
		
	}

	/**
	 * The Adjust token is looked up under "level" plus the number, so level 5 uses "level5" and
	 * levels without a token are not sent to Adjust. MyTracker receives every level when
	 * supported.
	 */
	protected void trackLevel(int level) {
		if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] Application event: level="+level);

		String levelEvent = "level"+level;

		
		if (GlobalApplication.isAdjustSupported()) {
			if (this.adjustEventTokens.containsKey(levelEvent)) {
				String levelToken = this.adjustEventTokens.getString(levelEvent);
				if (levelToken != null && levelToken.length() > 0) {
					if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] Sending Adjust event with token: "+levelToken);
					try {
						AdjustEvent adjustEvent = new AdjustEvent(levelToken);
						Adjust.trackEvent(adjustEvent);
					} catch (Exception ex) {
						ErrorReporter.report("WSK:OnlineGameActivity", "Problem sending Adjust event!", ex);
					}
				}
			}
		}
		
		if (GlobalApplication.isMyTrackerSupported()) {
			
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] Sending level event...");
			try {
				MyTracker.trackLevelEvent(level, null);
			} catch (Exception ex) {
				ErrorReporter.report("WSK:OnlineGameActivity", "[ML][MyTracker] Problem sending level event!", ex);
			}
		}
	}
	
	/**
	 * Appends the current language line to the base debug text.
	 */
	@Override
	protected String getDebugInfo() {

		String result = super.getDebugInfo();
		result += "Lang: "+currentLanguage+"\n";
		
		return result;
	}

	/**
	 * Passes whether a "start" event arrived since the last game start, then clears the flag, so
	 * each start page needs its own "start" event.
	 */
	@Override
	protected void onGameStart() {
		super.onGameStart();
		
		if (this.startPageSeen) {
			processStartPage(true);
		} else {
			processStartPage(false);
		}
		this.startPageSeen = false; // Reset for next page
	}

	/**
	 * Only logs the flag here.
	 */
	protected void processStartPage(boolean startPage) {
		if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] {processStartPage} Start page="+startPage);
	}

	/**
	 * With useJsEventUid on, returns the JS user id, or "0" when it is null or empty before login;
	 * otherwise the base id is used.
	 */
	@Override
	public String getGameUserId() {
		String resultUid;
		if (this.useJsEventUid) {
			if (this.jsUserId != null && !this.jsUserId.equals("")) {
				resultUid = this.jsUserId;
			} else {
				resultUid = "0"; // No user before client's login
			}
			if (debugMode) Log.d("WSK:OnlineGameActivity", "Game user ID (by js-event): "+resultUid);

		} else {
			resultUid = super.getGameUserId();
		}
		return resultUid;
	}
	
	/**
	 * Joins language and user id without a separator: "en" and "42" give "en42".
	 */
	public String buildTrackerUserId() {
		String trackerUid = this.currentLanguage+this.getGameUserId();
		if (debugMode) Log.d("WSK:OnlineGameActivity", "[MyTracker] User ID: "+trackerUid);
		return trackerUid;
	}

	/**
	 * Copies params into a "rate" event. Bundle.getString returns null for non-string values, so
	 * those keys are skipped; a null bundle sends nothing.
	 */
	@Override
	public void processRateEvent(Bundle params) {

		if (debugMode) Log.v("WSK:OnlineGameActivity", "[rate] {processRateEvent} Sending rate event!");

		if (params == null) return;
		TrackedEvent rateEvent = new TrackedEvent("rate");
		for (String key : params.keySet()) {
			String value = params.getString(key);
			if (value == null) continue;
			rateEvent.putParam(key, value);
			
		}
		eventManager.sendEvent(rateEvent);
	}

	/**
	 * Reports each browser error as an "error" event until the cap is reached. The description
	 * gets the running count, for example "(#3)". The event also carries device data and either
	 * recent history or lastUrl.
	 */
	@Override
	public void onBrowserReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] {onBrowserReceivedError} Processing browser error...");

		if (browserErrorCount >= MAX_BROWSER_ERRORS) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML] {onBrowserReceivedError} Too much errors!");
			return;
		}
		
		browserErrorCount++;
		
		TrackedEvent errorEvent = new TrackedEvent("error");
		errorEvent.putParam("error", "browser");
		
		errorEvent.putParam("description", description+" (#"+browserErrorCount+")");
		errorEvent.putParam("url", failingUrl);
		errorEvent.putParam("error_code", String.valueOf(errorCode));
		
		errorEvent.putParam("os_version", Build.VERSION.RELEASE);
		errorEvent.putParam("sdk", String.valueOf(Build.VERSION.SDK_INT));
		errorEvent.putParam("brand", Build.BRAND);
		errorEvent.putParam("model", Build.MODEL);
		String historyLog = "";
		// History entries are taken newest first and each one ends with ";", up to 10; with 15
		// entries, indices 14 down to 5 are sent.
		if (this.historyEnabled) {
			// Build history log from the last 10 entries
			for (int x = history.size() - 1, place = 0; x >= 0; x--, place++) {
				historyLog += history.get(x)+";";
				if (place + 1 >= 10) break;
			}
		} else {
			// Use only last url
			historyLog = lastUrl;
		}

		errorEvent.putParam("history", historyLog);
		
		eventManager.sendEvent(errorEvent);
	}
	
	/**
	 * Returns the deeplink URI from an intent, or null when the intent is null. With MyTracker
	 * supported the result is whatever MyTracker.handleDeeplink returns. Otherwise it is the
	 * intent data as a string, or null when there is no data.
	 */
	public String handleDeeplinkIntent(Intent intent) {
		
		if (intent == null) {
			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML]{handleDeeplinkIntent} Intent undefined!");
			return null;
		}

		if (GlobalApplication.isMyTrackerSupported()) {
			if (debugMode) Log.v("WSK:OnlineGameActivity", "[ML][MyTracker] {handleDeeplinkIntent} Using tracker method...");

			return MyTracker.handleDeeplink(intent);
		} else {

			String action = intent.getAction();
			if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML]{handleDeeplinkIntent} Action: "+action);

			String uri = null;
			// Extras are only logged; the result depends only on the intent data.
			Uri data = intent.getData();
			if (data != null) {
				uri = data.toString();
				if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML]{handleDeeplinkIntent} URI: "+uri);

				Bundle extras = intent.getExtras();
				if (extras != null) {
					if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML]{handleDeeplinkIntent} Extras: "+extras.toString());
				}
			} else {
				if (debugMode) Log.d("WSK:OnlineGameActivity", "[ML]{handleDeeplinkIntent} App link data (URI) undefined!");
			}
			return uri;
		}
	}
}
