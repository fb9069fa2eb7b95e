/*
 * Base activity that ties every screen's start and stop to an app-wide session and to Flurry and
 * EasyTracker analytics. onStart calls startSession, which fires onSessionStart only when
 * ShnarpedApplication reports the app was in the background, then raises the app's session count
 * and registers this activity as the session-stopped listener. onStop calls stopSession, which
 * lowers that count; when it reaches zero, the application's timer later calls the listener, so
 * onSessionStop runs on the most recently started activity and off the main thread. onStart also
 * clears pending push notifications and the stored notification list.
 */
package com.mobile.shnarped.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.mobile.shnarped.ShnarpedApplication;
import com.mobile.shnarped.controller.ApplicationManager;

import java.util.HashMap;
import java.util.Map;

public abstract class ApplicationSessionActivity extends Activity {
	  private static final String TAG = "ApplicationSessionActivity";
	  
	  /* (non-Javadoc)
	   * @see android.app.Activity#onCreate(android.os.Bundle)
	   */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	  }
	  
	  /**
	   * Subclasses return a detail appended to the page name; null, the default, leaves just the
	   * class name.
	   */
	  protected String trackingName() {
		  return null;
	  }
	  
	  /**
	   * Optional parameters sent with the page event in onStop; null sends the event without any.
	   */
	  protected Map<String, String> trackingParams() {
		  return null;
	  }
	  
	  /**
	   * For a subclass SearchActivity whose trackingName returns "query", the result is "Page:
	   * SearchActivity - query".
	   */
	  private String getTrackingName() {
		  if (trackingName() == null)
			  return "Page: " + getClass().getSimpleName();
		  else
			  return "Page: " + getClass().getSimpleName() + " - " + trackingName();
	  }
	  
	  /* (non-Javadoc)
	   * @see android.app.Activity#onStart()
	   */
	  @Override
	  protected void onStart() {
	    super.onStart();
	    startSession();  
	    
	    // The count is logged before the list is cleared, so the event reports how many
	    // notifications were waiting; cancelAll also removes them from the status bar.
	    if (ApplicationManager.getInstance().getNotificationList().size() > 0){
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			HashMap<String, String> articleParams = new HashMap<String, String>();

			articleParams.put("action", "App Opened");
			articleParams.put("number_of_notifications", Integer.toString(ApplicationManager.getInstance().getNotificationList().size()));
			
	        FlurryAgent.logEvent("Push_Notification", articleParams);
			mNotificationManager.cancelAll();
			
			ApplicationManager.getInstance().clearNotificationList();
		}
	  }
	  
	  /* (non-Javadoc)
	   * @see android.app.Activity#onStop()
	   */
	  @Override
	  protected void onStop() {
	    super.onStop();
		stopSession();
		
		String tracking = getTrackingName();
		Log.i(TAG, "Flurry Tracking: " + tracking);
		
		Map<String, String> params = trackingParams();;
		if (params != null)
			FlurryAgent.logEvent(tracking, params);
		else 
			FlurryAgent.logEvent(tracking);
	  }
	  
	  /**
	   * Override this function to be notified on session start.
	   * Typically this would be where you would start services and
	   * files you expect to be finished when you reach onResume()
	   */
	  protected void onSessionStart() {}
	  
	  /**
	   * Override this function to be notified on session stop
	   */
	  protected void onSessionStop() {}
	  
	  /* (non-Javadoc)
	   * @see android.app.Activity#onDestroy()
	   */
	  @Override
	  protected void onDestroy() {
	    super.onDestroy();
	  }
	  
	  private void startSession() {
		  FlurryAgent.setContinueSessionMillis(10000L);
		  FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		  
		  EasyTracker.getInstance(this).activityStart(this);
		  
		  
		  ShnarpedApplication app = (ShnarpedApplication) getApplication();
		  // Must be read before app.startSession, which sets wasInBackground to false; after that
		  // call, onSessionStart would never fire.
		  if (app.wasInBackground) {
		    Log.i(TAG, "Session Start Detected: " + this.getClass().getSimpleName());
		    onSessionStart();
		  }
		  
	      app.startSession();
	      
	      // Replaces any listener a previous activity set, so the session stop is reported to the
	      // latest started activity.
	      ShnarpedApplication.setOnSessionStoppedListener(new ShnarpedApplication.SessionStoppedListener() {
		      public void onSessionStopped() {
		        Log.i(TAG, "Session Stop Detected: " + this.getClass().getName());
		        onSessionStop();
		      }
	      }); 
	  }
	  
	  private void stopSession() {
		  FlurryAgent.onEndSession(this);
		  
		  EasyTracker.getInstance(this).activityStop(this);
	      ShnarpedApplication app = (ShnarpedApplication) getApplication();
		  app.stopSession();
	  }
}
