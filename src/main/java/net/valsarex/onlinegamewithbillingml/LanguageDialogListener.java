/*
 * Handles a click in the language list by position, so langVersions.get(which) must follow the
 * order the items were shown in. Picking the current internal language does nothing; another
 * internal one is saved through saveLanguage before recreate rebuilds the activity.
 */
package net.valsarex.onlinegamewithbillingml;

import android.content.DialogInterface;

import net.valsarex.onlinegame.util.LangVersion;

/**
 * Dialog 301: an external version opens its store page; another internal one becomes the
 * current language and the activity is recreated in it.
 */
class LanguageDialogListener implements DialogInterface.OnClickListener {

	final OnlineGameMLActivity activity;

	LanguageDialogListener(OnlineGameMLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LangVersion langVersion = activity.langVersions.get(which);
		if (langVersion.packageId.length() > 0) {
			OkDialogListener.openStorePage(activity, langVersion.packageId);
		} else if (!langVersion.lang.equals(activity.currentLanguage)) {
			activity.saveLanguage(langVersion.lang);
			activity.recreate();
		}
	}
}
