// Stand-in for the Flurry Analytics SDK (not served as a Maven jar): only the members the app calls; each call only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + parameters);
	}

	public static void setContinueSessionMillis(long millis) {
		Log.i(TAG, "continue session millis " + millis);
	}

	/**
	 * apiKey is ignored; real Flurry starts its session with it.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "start session " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session " + context.getClass().getSimpleName());
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "user id " + userId);
	}
}
