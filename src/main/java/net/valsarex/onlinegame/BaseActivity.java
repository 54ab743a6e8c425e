/*
 * Builds the settings screen from the preferences XML and listens only to its lang_versions entry;
 * a click there finishes with RESULT_FIRST_USER, which the caller's request 100 handling turns
 * into showLanguageDialog.
 */
package net.valsarex.onlinegame;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import net.valsarex.onlinegamewithbillingml.R;

/**
 * The game's preferences. Choosing "Language versions" closes the screen with
 * RESULT_FIRST_USER, and the game then shows its language dialog.
 */
public class BaseActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// findPreference returns null when the XML has no lang_versions key, so that key must stay
		// in the file.
		findPreference("lang_versions").setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		setResult(RESULT_FIRST_USER);
		finish();
		return true;
	}
}
