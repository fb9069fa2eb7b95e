/*
 * Adds network-request handling on top of the session base: each activity registers a Handler with
 * ApplicationManager in onCreate and removes it in onDestroy. Results delivered to that handler
 * are first checked for login, sign-up, welcome, logout and session-start outcomes, which call the
 * authenticationChanged or sessionStarted hooks, and then the handleRequest hook sees every
 * request. Session start and stop become SessionStartRequest and SessionStopRequest calls that
 * carry the device id and app version.
 */
package com.mobile.shnarped.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.SessionStartRequest;
import com.mobile.shnarped.network.requests.SessionStopRequest;
import com.mobile.shnarped.network.requests.login.LogInRequest;
import com.mobile.shnarped.network.requests.login.LogOutRequest;
import com.mobile.shnarped.network.requests.login.SignUpRequest;
import com.mobile.shnarped.network.requests.login.WelcomeRequest;

public class BaseActivity extends ApplicationSessionActivity
{
	private static final String TAG = "BaseActivity";

	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Created without a Looper argument, the handler is bound to the thread running onCreate,
		// the main thread, so the hooks run where the UI can be touched.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				// A network request has been handled
				case ApplicationManager.NETWORK_REQUEST:
					// Every request result arrives here on the handler's thread.
					handleRequestInternal((NetworkRequest) msg.obj);
					break;
				}
			}
		};

		ApplicationManager.getInstance().registerHandler(mHandler);
	}

	private void handleRequestInternal(NetworkRequest networkRequest)
	{
		// Login, sign-up and welcome count only when error is null; logout resets authentication
		// whatever its error.
		if (networkRequest instanceof LogInRequest && networkRequest.error == null)
			authenticationChanged(((LogInRequest) networkRequest).results);

		if (networkRequest instanceof SignUpRequest && networkRequest.error == null)
			authenticationChanged(((SignUpRequest) networkRequest).results);

		if (networkRequest instanceof WelcomeRequest && networkRequest.error == null)
			authenticationChanged(((WelcomeRequest) networkRequest).results);

		if (networkRequest instanceof LogOutRequest)
			authenticationChanged(null);
		
		if (networkRequest instanceof SessionStartRequest)
		{
			SessionStartRequest aRequest = (SessionStartRequest) networkRequest;
			
			// A session start with no results, or with a user id of zero or below, is treated as
			// signed out, so subclasses get authenticationChanged(null) instead of sessionStarted.
			if (aRequest.results != null && aRequest.results.getUserId() > 0)
				sessionStarted();
			else
				authenticationChanged(null);
		}
		
		// Runs for every request, after any authentication hook, so subclasses see state that has
		// already been refreshed.
		handleRequest(networkRequest);
	}
	
	protected void handleRequest(NetworkRequest networkRequest)
	{
	}

	protected void authenticationChanged(User currentUser)
	{
	}

	protected void sessionStarted()
	{
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Undoes the registerHandler call made in onCreate.
		ApplicationManager.getInstance().unregisterHandler(mHandler);
	}

	protected void addRequest(NetworkRequest request)
	{
		ApplicationManager.getInstance().addRequest(request);
	}

	protected DatabaseManager getDbManager()
	{
		return ApplicationManager.getInstance().getDbManager();
	}

	@Override
	protected void onSessionStart()
	{
    	Log.i(TAG, "Starting Session");
    	// A null or empty ANDROID_ID becomes "Unknown", and the version name stays "Unknown" if
    	// the package lookup throws.
    	String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (deviceId == null || deviceId.length() < 1) {
			deviceId = "Unknown";
		}
		
		String versionName = "Unknown";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
    	SessionStartRequest request = new SessionStartRequest(deviceId, versionName);
    	addRequest(request);
	}
	
	@Override
	protected void onSessionStop()
	{
		// Reached from the application's timer thread; a stop request is sent only if
		// ApplicationManager reports that a session was started.
		boolean sessionStarted = ApplicationManager.getInstance().getSessionStarted();
		
		if (sessionStarted) {
			Log.i(TAG, "Stopping Session");
	    	String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceId == null || deviceId.length() < 1) {
				deviceId = "Unknown";
			}
			
			String versionName = "Unknown";
			try {
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			SessionStopRequest request = new SessionStopRequest(deviceId, versionName);
			addRequest(request);
		}
	}
}
