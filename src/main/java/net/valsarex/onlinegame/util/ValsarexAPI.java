/*
 * Wraps each event as {"project", "code", "event"} and posts it gzipped to url; setup must run
 * first, or all three stay empty. Any failure, thrown or returned, ends as null, which
 * EventProcessTask takes as not sent and uses to stop its run.
 */
package net.valsarex.onlinegame.util;

import android.content.Context;
import android.util.Log;

import com.errors.report.ErrorReporter;
import com.my.tracker.obfuscated.GzipPostRequest;
import com.my.tracker.obfuscated.Result;

import org.json.JSONObject;

/**
 * Client of the game's event server: each event is posted as gzipped JSON together with the
 * project and its code.
 */
public class ValsarexAPI {

	/**
	 * Public switch, off by default, that logs each event's type, the success flag and the body.
	 */
	public boolean DEBUG = false;

	protected Context context;
	protected String project = "";
	protected String code = "";
	protected String url = "";

	public ValsarexAPI(Context context) {
		this.context = context;
	}

	public void setup(String project, String code, String url) {
		this.project = project;
		this.code = code;
		this.url = url;
	}

	/**
	 * Returns the server's JSON answer ({} for an empty one), or null when the event was not
	 * taken.
	 */
	public JSONObject sendEvent(JSONObject event) {
		try {
			JSONObject post = new JSONObject();
			post.put("project", project);
			post.put("code", code);
			post.put("event", event);
			Result result = GzipPostRequest.create().setPostData(post.toString()).send(url);
			if (DEBUG) Log.d("WSK:ValsarexAPI", "Event " + event.optString("type") + " sent: " + result.isSuccess() + " " + result.getBody());
			if (result.isSuccess()) {
				// A success with a null body yields {}; a body that is not JSON throws, is
				// reported, and the method returns null.
				return new JSONObject(result.getBody() == null ? "{}" : (String) result.getBody());
			}
		} catch (Exception e) {
			ErrorReporter.report("WSK:ValsarexAPI", "Problem sending event!", e);
		}
		return null;
	}
}
