package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Play services' advertising id, an ad service that is not rebuilt: one random id
 * for each run of the app.
 */
public class AdvertisingIdClient {

	private static final Info info = new Info(UUID.randomUUID().toString());

	/**
	 * Ignores the context and never throws, unlike Play services, which throws
	 * IllegalStateException when called on the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		return info;
	}

	public static final class Info {

		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
