/*
 * Shows a long toast and changes no state; AlertDialog closes itself after a button click.
 */
package net.valsarex.onlinegamewithbillingml;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dialog 302, Cancel: tells that the external version can be chosen later.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

	final OnlineGameMLActivity activity;

	CancelDialogListener(OnlineGameMLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(activity, R.string.toast_offer_external_later, Toast.LENGTH_LONG).show();
	}
}
