// Stand-in for Google Analytics v3's ExceptionReporter (not served as a Maven jar): describes an uncaught exception in the log, then hands it on.
package com.google.analytics.tracking.android;

import android.util.Log;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "ExceptionReporter";
	private final Thread.UncaughtExceptionHandler mOriginalHandler;
	private ExceptionParser mExceptionParser;

	public ExceptionReporter(Thread.UncaughtExceptionHandler originalHandler) {
		mOriginalHandler = originalHandler;
	}

	public void setExceptionParser(ExceptionParser exceptionParser) {
		mExceptionParser = exceptionParser;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (mExceptionParser != null)
			Log.i(TAG, mExceptionParser.getDescription(thread.getName(), throwable));
		if (mOriginalHandler != null)
			mOriginalHandler.uncaughtException(thread, throwable);
	}
}
