package com.mobile.shnarped.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mobile.shnarped.network.requests.users.UpdateUserRequest;

import java.io.IOException;

/**
 * Handles GCM registration and keeps the registration ID, with the app version it was made for, in
 * the "GooglePlayServices" preferences file.
 */
public class GooglePlayServices {

	public final static String	TAG				= "GooglePlayServices";
    private static final String PROPERTY_REG_ID = "registration_id";
    
    /**
     * Passed unchanged to GoogleCloudMessaging.register().
     */
    private final static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    private final Context mContext;
	private GoogleCloudMessaging mGCM;
	private final String mPropertyVersion;
	private String mRegirstrationId;

	public GooglePlayServices(Context context) {
		this.mContext = context;
		
		// Set version name
		String version = "Version: Unknown";
		PackageInfo versionInfo = null;
    	try {
    		if (mContext.getPackageManager() != null)
    		{
    			versionInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
    			version = "Version: " + versionInfo.versionName;
    		}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// This "Version: <versionName>" string is used as the preferences key for the stored
		// versionCode. A new versionName therefore looks up a key that was never written, and the
		// ID counts as missing.
		mPropertyVersion = version;
	}
	
	/**
	 * Registers the app if not already register in the Google Cloud server.
	 */
	public void register() {
		if (checkPlayServices()) {
            mRegirstrationId = getRegistrationId();
 
            // Registration runs only when no valid ID is stored. A stale ID (app version changed)
            // also comes back empty and triggers a new registration.
            if (mRegirstrationId.isEmpty()) {
                mGCM = GoogleCloudMessaging.getInstance(mContext);
                RegisterCloudTask task = new RegisterCloudTask();
				// register() blocks and does network I/O, so it must run off the main thread.
				task.execute(null, null, null);
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
	}
	
	/**
     * Check the device to make sure it has the Google Play Services APK.
     * Logs when the device is not supported.
     */
    private boolean checkPlayServices() {
    	return checkPlayServices(mContext);
    }
    
    private boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Recoverable errors, such as an outdated Play Services install, are not logged here,
            // but they still return false.
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }
    
    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    public String getRegistrationId() {
    	return getRegistrationId(mContext);
    }

	private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(mPropertyVersion, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }
	
	/*
	 * Storage helper methods
	 */

	private SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences("GooglePlayServices", Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context) {
		int versionCode = 0;

		// Failing here throws instead of returning 0. Returning 0 would let a stale ID match a
		// stored version of 0.
		if (context.getPackageManager() == null)
			throw new RuntimeException("Could not get package name: Package Manager is Null");

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
		
		return versionCode;
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * @param context application's context.
	 * @param regIdCloud registration ID
	 */
	private void storeRegistrationId(Context context, String regIdCloud) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving registrationId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regIdCloud);
		// Must be written with the ID; getRegistrationId() rejects any ID whose stored version
		// differs from the current one.
		editor.putInt(mPropertyVersion, appVersion);
		editor.commit();
	}
	
	/**
	 * Registers with GCM, stores the registration ID in the app's shared
	 * preferences and queues a user update request for the current user.
	 */
	private class RegisterCloudTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String msg = "";
			try {
				// Guards against the task being run without register() having set mGCM first.
				if (mGCM == null) {
					mGCM = GoogleCloudMessaging.getInstance(mContext);
				}
				mRegirstrationId = mGCM.register(SENDER_ID);
				msg = "Device registered, registration ID=" + mRegirstrationId;
				Log.i(TAG, "Device registered");

				// Persist the regID so that is registered for future messages
				storeRegistrationId(mContext, mRegirstrationId);
				ApplicationManager.getInstance().setAndroidToken(mRegirstrationId);
				
				// Send update request
				long currentUserId = ApplicationManager.getInstance().getCurrentUserId();
				// Sends the new ID to the server only when a user is signed in (id above 0).
				// Otherwise it is stored locally but not sent.
				if (currentUserId > 0){
					UpdateUserRequest request = new UpdateUserRequest(currentUserId);
					ApplicationManager.getInstance().addRequest(request);
				}
			} catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
				Log.i(TAG, msg);
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String msg) {
		}
	}
}
