// Stand-in for the Tapstream SDK (not served as a Maven jar): fired events only log.
package com.tapstream.sdk;

import android.util.Log;

public class Tapstream {
	private static final String TAG = "Tapstream";
	private static final Tapstream sInstance = new Tapstream();

	public static Tapstream getInstance() {
		return sInstance;
	}

	public void fireEvent(Event event) {
		Log.i(TAG, "event " + event);
	}
}
