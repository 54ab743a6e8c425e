/*
 * Opens a store details page through a market VIEW intent; the static openStorePage is also used
 * by LanguageDialogListener, and when no app takes the intent the failure is only reported.
 */
package net.valsarex.onlinegamewithbillingml;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.errors.report.ErrorReporter;

/**
 * Dialog 302, OK: opens the store page of the offered external version.
 */
class OkDialogListener implements DialogInterface.OnClickListener {

	final OnlineGameMLActivity activity;

	OkDialogListener(OnlineGameMLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// externalPackageId is read at click time, so it must be set before the dialog is shown.
		openStorePage(activity, activity.externalPackageId);
	}

	static void openStorePage(Activity activity, String packageId) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
		} catch (Exception ex) {
			ErrorReporter.report("WSK:OnlineGameActivity", "Problem opening store page!", ex);
		}
	}
}
