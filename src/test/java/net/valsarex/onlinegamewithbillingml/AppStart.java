/*
 * A manual probe with no assertions: it only prints, so it fails only if startup or a lookup
 * throws. The deep link comes from a system property, and the looper and real time are both
 * advanced so work started at launch has finished before anything is read.
 */
package net.valsarex.onlinegamewithbillingml;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric, past the referrer wait, and prints what it shows and the
 * events still queued (those the event server took are gone):
 *
 *   mvn -q test -Dtest=AppStart [-Ddeeplink='onlinegameml://game?page=about']
 */
public class AppStart extends AppTestBase {

	@Test
	public void run() throws Exception {
		setNetwork(true);
		String deeplink = System.getProperty("deeplink", "");
		// An empty property means no intent at all, so the activity starts as it would from the
		// launcher.
		OnlineGameMLActivity activity = startController(deeplink.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))).get();
		idle(6);
		// Real sleep gives work off the main thread, such as sending events, time to complete, and
		// the following idle runs what it posted back to the main looper.
		Thread.sleep(2000);
		idle(1);

		System.out.println("Language: " + activity.currentLanguage + ", referrer channel: " + activity.referrerChannel);
		System.out.println("Web page: " + shadowOf(activity.webView).getLastLoadedUrl());
		System.out.println("Shows:");
		printShown(activity.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) System.out.println("Dialog: " + shadowOf(dialog).getTitle());
		System.out.println("Queued events:");
		// Holds the event manager's monitor while iterating, as the base class helpers do.
		synchronized (activity.eventManager) {
			for (TrackedEvent event : activity.eventManager.events) System.out.println("  " + event.toJson());
		}
	}

	/**
	 * Walks the view tree depth first, dropping any subtree whose root is not shown, and prints
	 * the text of every shown TextView, buttons included since they are TextView subclasses.
	 */
	static void printShown(View view) {
		if (!view.isShown()) return;
		if (view instanceof TextView) System.out.println("  [" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printShown(((ViewGroup) view).getChildAt(i));
		}
	}
}
