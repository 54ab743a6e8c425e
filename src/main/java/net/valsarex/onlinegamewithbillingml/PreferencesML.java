/*
 * Applies the saved or default language to the app's resources before the base activity builds its
 * screen. The code comes from the "lang" key in the package's "_preferences" shared preferences
 * and falls back to the default_locale string when that key is missing or empty. The locale is set
 * both as the JVM default and in the resource configuration. Only then is the title set and
 * super.onCreate run.
 */
package net.valsarex.onlinegamewithbillingml;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.common.debug.DebugLog;

import net.valsarex.onlinegame.BaseActivity;

import java.util.Locale;

public class PreferencesML extends BaseActivity {
	
	protected boolean debugMode = false;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		DebugLog.init(getApplicationContext());
		debugMode = DebugLog.isEnabled();

    	if(debugMode) Log.i("WSK:PreferencesML", "onCreate");

		SharedPreferences preferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
		String default_locale = getString(StringResourceIds.default_locale);
		String ver = preferences.getString("lang", "");
		if(debugMode) Log.i("WSK:PreferencesML", "Current language version: " + ver + " / Default language: " + default_locale);

		String lang = ver.equals("") ? default_locale : ver;
		
		try {
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.setToDefaults();
			// The defaults reset the font scale to 1, so the user's font size is kept.
			config.fontScale = getResources().getConfiguration().fontScale;
			// Before API 17 the locale field is assigned directly, because setLocale exists only
			// from that level.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if(debugMode) Log.w("WSK:PreferencesML", "Using old way to set locale!");
				config.locale = locale;
			}
			else {
				config.setLocale(locale);
			}
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		catch (Exception e) {
			DebugLog.logException("WSK:PreferencesML", "Problem setting locale language!", e);
		}

    	setTitle(StringResourceIds.preferences);

        // Called after the locale update, so anything the base class loads from resources uses the
        // new language.
        super.onCreate(savedInstanceState);
    }

}
