/*
 * Collects tracked events, adds shared base parameters to each, keeps the unsent ones cached as a
 * JSON array in shared preferences, and hands processing to a background thread. The constructor
 * only prepares state. init must succeed with non-empty project, code and url before sendEvent or
 * startProcess do anything. The processing thread receives this manager, so it shares the events
 * list and preferences.
 */
package net.valsarex.onlinegamewithbillingml;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.common.debug.DebugLog;

import java.util.ArrayList;

import net.valsarex.onlinegame.util.ValsarexAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventManager {
	
	public boolean 		debug = false;

	Context context = null;
	ValsarexAPI api;
	boolean	initialized = false;

	public SharedPreferences prefs; 
	public Bundle  			params;
	public ArrayList<TrackedEvent> events;
	protected int 			flushCount = 0;
	
	private Thread processThread = null;
	
	public EventManager(Context context) {
		this.context = context;
		DebugLog.init(this.context);
		debug = DebugLog.isEnabled();
		if(debug)
			Log.i("WSK:EventManager", "Event Manager created");
		this.events = new ArrayList<TrackedEvent>();
		this.params	= new Bundle();
		// The file name is the package name plus "_preferences", the name Android gives an app's
		// default shared preferences.
		this.prefs = this.context.getSharedPreferences(this.context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
		this.initialized = false;
	}
	
	/**
	 * Runs once per manager. If any argument is null or empty, it returns without setting
	 * initialized, so a later call can retry.
	 */
	public void init(String project, String code, String url){
		if(!this.initialized){
			if(debug)
				Log.i("WSK:EventManager", "Initializing...");
			if(project == null || project.equals("") || 
					code == null || code.equals("") || 
					url == null || url.equals("")){
				if(debug)
					Log.e("WSK:EventManager", "ERROR: Event manager wrong parameters!");
				this.initialized = false;
				return;
			}
			
			this.api = new ValsarexAPI(this.context);
			this.api.DEBUG = debug;
			this.api.setup(project, code, url);
			
			//Load events list
			try{
				// Load Events from prefs
				String json = this.prefs.getString("events_cache", "");
				// saveEvents writes only unsent events, so everything restored here is still
				// pending.
				if(json != null && !json.equals("") && !json.equals("[]")){
					JSONArray jevents = new JSONArray(json);
					for(int i=0; i<jevents.length(); i++){
						JSONObject je = jevents.getJSONObject(i);
						TrackedEvent event = new TrackedEvent(je);
						events.add(event);
					}
				}
				Log.i("WSK:EventManager", "Events restored: "+events.size());
			} catch(Exception e){
				DebugLog.logException("WSK:EventManager", "Problem loading events list!", e);
			}
			
			// Set even when restoring the cache failed; events parsed before the error are kept.
			this.initialized = true;
		} else {
			Log.i("WSK:EventManager", "Event Manager already initialized!");
		}
		
	}
	
	/**
	 * Base parameters apply to every later sendEvent. A null key is ignored, a null value is
	 * stored as an empty string, and returning this allows chaining.
	 */
	public EventManager addParam(String key, String value){
		if(key != null){
			if(value == null) value = "";
			if(debug)
				Log.i("WSK:EventManager", "Base parameter: "+key+"="+value);
			this.params.putString(key, value);
		}
		return this;
	}
	
	/**
	 * Null events, and any event sent before init succeeds, are dropped without being saved.
	 */
	public synchronized void sendEvent(TrackedEvent event){
		if(event != null && initialized){
			if(debug)
				Log.i("WSK:EventManager", "Send event: "+event.type);
			
			// Add base parameters
			for(String key : this.params.keySet() ) {
				// A parameter already on the event wins over the base value with the same key.
				if(!event.params.containsKey(key)){
					String value = this.params.getString(key);
					if(value != null)
						event.putParam(key, value);
				}
			}
			this.events.add(event);
			
			// Written before processing starts, so init can restore the event on a later run if it
			// is never processed.
			saveEvents();
			startProcess(); // Run Event Process to send
		}
	}
	
	public void startProcess(){
		if(!initialized){
			if(debug)
				Log.e("WSK:EventManager", "WARNING: Event manager not initialized!");
			return;
		}
		
		// A finished thread cannot be restarted, so its reference is dropped and a new thread is
		// created below.
		if(processThread != null && processThread.getState() == Thread.State.TERMINATED){
			if(debug) Log.i("WSK:EventManager", "{start} Process Task already terminated");
			processThread = null;
		}
		
		if (processThread == null) {
			if(debug) Log.i("WSK:EventManager", "{start} Starting Process Task...");
			processThread = new Thread(new EventProcessTask(this));
			processThread.start();
		} else {
			if(debug) Log.i("WSK:EventManager", "{start} Process Task already running!");
		}
		
	}
	
	public void stopProcess(){
		if(debug)
			Log.i("WSK:EventManager", "Stopping Event Manager process...");
		if(processThread == null){
			if(debug)
				Log.i("WSK:EventManager", "> Process Task not running");
		} else {
			Thread.State state = processThread.getState();
			if (state == Thread.State.RUNNABLE) Log.i("WSK:EventManager", "> Thread: RUNNABLE");
			if (state == Thread.State.BLOCKED) Log.i("WSK:EventManager", "> Thread: BLOCKED");
			if (state == Thread.State.NEW) Log.i("WSK:EventManager", "> Thread: NEW");
			if (state == Thread.State.TERMINATED) Log.i("WSK:EventManager", "> Thread: TERMINATED");
			if (state == Thread.State.TIMED_WAITING) Log.i("WSK:EventManager", "> Thread: TIMED_WAITING");
			if (state == Thread.State.WAITING) Log.i("WSK:EventManager", "> Thread: WAITING");
			// Interrupting only asks the thread to stop. The reference is cleared at once so the
			// next startProcess creates a new thread, while a terminated thread is left for
			// startProcess to clear.
			if(state != Thread.State.TERMINATED){
				processThread.interrupt();
				processThread = null;
			}
		}
		
	}
	
	// Operacje na liscie Zdarzen
	protected synchronized void saveEvents(){
		// Rewrites the whole cache from the current list each time and skips events flagged as
		// sent, so those drop out of storage at the next save.
		if(debug) Log.i("WSK:EventManager", "{saveEventsList} Saving events list...");
		if(prefs != null){
			try{
				JSONArray array = new JSONArray();
				// An element that is not a TrackedEvent fails here: the exception is logged, and the
				// stored cache is left unchanged.
				for(TrackedEvent event : this.events)
					if(!event.sent)
						array.put(event.toJson());
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("events_cache", array.toString());
				// apply writes asynchronously and exists from API 9, so older devices use the
				// blocking commit.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					editor.apply();
				} else {
					editor.commit();
				}
			} catch (Exception e) {
				DebugLog.logException("WSK:EventManager", "[ML] {saveEventsList} Problem saving events list!", e);
			}
		}
	}

	
}
