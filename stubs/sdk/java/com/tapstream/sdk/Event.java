// Stand-in for the Tapstream SDK's Event (not served as a Maven jar).
package com.tapstream.sdk;

public class Event {
	private final String mName;
	private final boolean mOneTimeOnly;

	public Event(String name, boolean oneTimeOnly) {
		mName = name;
		mOneTimeOnly = oneTimeOnly;
	}

	@Override
	public String toString() {
		return mName + (mOneTimeOnly ? " (once)" : "");
	}
}
