// Stand-in for Google Analytics v3's ExceptionParser interface (not served as a Maven jar).
package com.google.analytics.tracking.android;

public interface ExceptionParser {
	String getDescription(String threadName, Throwable t);
}
