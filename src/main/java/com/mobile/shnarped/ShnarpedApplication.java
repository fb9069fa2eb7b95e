package com.mobile.shnarped;

import android.app.Application;
import android.util.Log;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.utility.AnalyticsExceptionParser;

import java.util.Timer;
import java.util.TimerTask;

public class ShnarpedApplication extends Application
{
  private static final String TAG = "ShnarpedApplication";

  /**
   * The count is static and shared by all activities. It goes up in startSession and down in
   * stopSession.
   */
  private static int sessionCount = 0;
  
  private static SessionStoppedListener sSessionStoppedListener;

  private Timer mActivityTransitionTimer;
  private TimerTask mActivityTransitionTimerTask;
  public volatile boolean wasInBackground = true;
  /**
   * Grace period, 10 * 1000 = 10000 ms, before a stop counts as leaving the app, so switching
   * between activities does not end the session.
   */
  public static final int MAX_ACTIVITY_TRANSITION_TIME_MS = 10 * 1000;

  public interface SessionStoppedListener {
	    void onSessionStopped();
  }
  
  public static synchronized void setOnSessionStoppedListener(SessionStoppedListener sessionStoppedListener) {
	  sSessionStoppedListener = sessionStoppedListener;
  }
  
  
  /* (non-Javadoc)
   * @see android.app.Application#onCreate()
   */
  @Override
  public void onCreate()
  {
    Log.i(TAG, "Application Create");
    ApplicationManager.initialize(this.getApplicationContext());
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    if (handler instanceof ExceptionReporter) {
      ExceptionReporter reporter = (ExceptionReporter) handler;
      reporter.setExceptionParser(new AnalyticsExceptionParser());
    }
  }

  /* (non-Javadoc)
   * @see android.app.Application#onTerminate()
   */
  @Override
  public void onTerminate()
  {
    Log.i(TAG, "Application Terminate");
    ApplicationManager.getInstance().stopApplicationManager();
  }

  public void stopSession() {
	    sessionCount--;
	    Log.i(TAG, "Application Session Timer Started: " + sessionCount);

	    // The timer is armed only once no activity is started. A later startSession within 10 s
	    // cancels it.
	    if (sessionCount <= 0) {
	      final Timer timer = mActivityTransitionTimer = new Timer();
	      mActivityTransitionTimerTask = new TimerTask() {
	        public void run() {
	          wasInBackground = true; 
	          
	          // The listener fires at most once per stop and is then cleared, under the same lock
	          // as setOnSessionStoppedListener so a newly registered one is not lost. The next
	          // started activity registers a new one.
	          synchronized (ShnarpedApplication.class) {
	            if (sSessionStoppedListener != null) {
	              sSessionStoppedListener.onSessionStopped();
	            }
	            sSessionStoppedListener = null;
	          }
	          // The timer has done its one task, so its thread ends here.
	          timer.cancel();
	        }
	      };
	      
	      // The task runs on the Timer's own thread, so onSessionStopped and the wasInBackground
	      // write (volatile, so the main thread sees it) happen off the main thread.
	      mActivityTransitionTimer.schedule(mActivityTransitionTimerTask, MAX_ACTIVITY_TRANSITION_TIME_MS);
	    }
	  }
	
	  public void startSession() {
	    Log.i(TAG, "Application Session Timer Stopped: " + sessionCount);
	    sessionCount++;

	    // Both the task and the timer are cancelled so no earlier stop can fire after the app has
	    // come back.
	    if (mActivityTransitionTimerTask != null) {
	      mActivityTransitionTimerTask.cancel();
	    }    
	    if (mActivityTransitionTimer != null) {
	      mActivityTransitionTimer.cancel();
	    }

	    // Cleared after the caller has read it, so only the first activity to start after a
	    // background period sees true.
	    wasInBackground = false;
	  }
}
