/*
 * Mirrors the requested push status and tags in the given preferences: the constructor restores
 * the tags, and requestStatus updates the field and writes both keys in one apply.
 */
package net.valsarex.onlinegame;

import android.content.SharedPreferences;

/**
 * The push subscription the app asked for, kept in the preferences. No push hub is contacted
 * here: the hub that sends the messages is not part of this project.
 */
public class PushSubscription {

	public String tags;

	protected SharedPreferences prefs;

	public PushSubscription(SharedPreferences prefs) {
		this.prefs = prefs;
		// Empty until requestStatus has been called once.
		this.tags = prefs.getString("push_tags", "");
	}

	public void requestStatus(int status, String tags) {
		this.tags = tags;
		prefs.edit().putInt("push_status", status).putString("push_tags", tags).apply();
	}
}
