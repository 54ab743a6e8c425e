/*
 * Represents one tracked event as a type, a timestamp, a sent flag and string parameters, and
 * converts it to and from the JSON form that EventManager caches.
 */
package net.valsarex.onlinegamewithbillingml;

import android.os.Bundle;

import com.common.debug.DebugLog;

import net.valsarex.onlinegame.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackedEvent {

	public String type;
	public long time;
	public boolean sent;
	public Bundle params;

	public TrackedEvent(String type) {
		this.type = type;
		this.params = new Bundle();
		this.time = Util.getCurrentTime();
		this.sent = false;
	}

	/**
	 * Missing fields fall back to the org.json defaults: an empty type, a time of 0 and sent set
	 * to false.
	 */
	public TrackedEvent(JSONObject json) {
		this.type = "";
		this.params = new Bundle();
		this.time = Util.getCurrentTime();
		this.sent = false;
		try {
			this.type = json.optString("type");
			this.time = json.optLong("time");
			this.sent = json.optBoolean("sent");
			JSONObject jparams = json.optJSONObject("params");
			// With no params entry, jparams is null and this call throws. The catch logs the error
			// and keeps the fields already read, with an empty parameter bundle.
			JSONArray names = jparams.names();
			if(names != null){
				for(int i=0; i<names.length(); i++){
					String key = names.getString(i);
					String value = jparams.optString(key);
					this.params.putString(key, value);
				}
			}
		} catch (Exception e) {
			DebugLog.logException("ValsarexEvent", "{ValsarexEvent} Problem parsing event JSON!", e);
		}
	}
	
	/**
	 * A null key is ignored and a null value is stored as an empty string, so parameters added
	 * here are always strings in toJson.
	 */
	public TrackedEvent putParam(String key, String value) {
		if(key != null){
			if (value == null)
				value = "";
			this.params.putString(key, value);
		}
		return this;
	}

	public JSONObject toJson() {
		try {
			JSONObject jparams = new JSONObject();
			for(String key : this.params.keySet() ) {
				jparams.put(key, this.params.get(key));
			}
			
			JSONObject json = new JSONObject();
			json.put("type", this.type);
			json.put("time", this.time);
			json.put("sent", this.sent);
			json.put("params", jparams);
			
			return json;
		} catch (Exception e) {
			DebugLog.logException("ValsarexEvent", "Problem preparing event JSON!", e);
		}
		// Reached only when building the JSON fails.
		return null;
	}

}
