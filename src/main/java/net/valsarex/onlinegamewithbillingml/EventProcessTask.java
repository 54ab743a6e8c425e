/*
 * Loops on the calling thread: each pass picks the oldest unsent event under the manager's lock,
 * sends it without the lock, then marks it sent, drops every sent event and saves the list under
 * the lock again. The events list is touched only while holding the manager's monitor, so the
 * network call never blocks other users of the manager.
 */
package net.valsarex.onlinegamewithbillingml;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.my.tracker.obfuscated.HttpRequest;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Sends the manager's unsent events, oldest first, while the network is up. The first failure
 * ends the run and leaves the rest cached for the next startProcess. An answer that carries
 * feedback is broadcast in-process as "EVENT_MANAGER_FEEDBACK".
 */
class EventProcessTask implements Runnable {

	final EventManager manager;

	EventProcessTask(EventManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// Interruption and the network state are checked only before each event.
		while (!Thread.currentThread().isInterrupted() && HttpRequest.isNetworkAvailable(manager.context)) {
			TrackedEvent event = null;
			synchronized (manager) {
				for (TrackedEvent unsent : manager.events) {
					if (!unsent.sent) {
						event = unsent;
						break;
					}
				}
			}
			if (event == null) break;

			JSONObject answer = manager.api.sendEvent(event.toJson());
			if (answer == null) {
				if (manager.debug) Log.w("WSK:EventProcessTask", "Event not sent: " + event.type);
				break;
			}
			synchronized (manager) {
				event.sent = true;
				for (Iterator<TrackedEvent> it = manager.events.iterator(); it.hasNext();) {
					if (it.next().sent) it.remove();
				}
				manager.saveEvents();
			}

			// Answer values are copied as strings through optString; "event" is put last, so it
			// replaces any "event" key in the answer with the sent event's type.
			if (answer.has("feedback") || answer.has("process") || answer.has("rate_requests_limit")) {
				Intent intent = new Intent("EVENT_MANAGER_FEEDBACK");
				for (Iterator<String> keys = answer.keys(); keys.hasNext();) {
					String key = keys.next();
					intent.putExtra(key, answer.optString(key));
				}
				intent.putExtra("event", event.type);
				LocalBroadcastManager.getInstance(manager.context).sendBroadcast(intent);
			}
		}
	}
}
