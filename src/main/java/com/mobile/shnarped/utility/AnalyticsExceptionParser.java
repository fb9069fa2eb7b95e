/*
 * Builds the description string the analytics tracker records for an uncaught exception, joining
 * the thread name, the exception message and the full printed stack trace.
 */
package com.mobile.shnarped.utility;

import com.google.analytics.tracking.android.ExceptionParser;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Class to parse descriptions for GA uncaught exceptions.
 *
 */
public class AnalyticsExceptionParser implements ExceptionParser {

    @Override
    public String getDescription(String thread, Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        String stackTrace = sw.toString();
        // A null message is concatenated as the text "null".
        return "Thread: " + thread + "\nMessage: " + t.getMessage() + "\nException: " + stackTrace;
    }

}
