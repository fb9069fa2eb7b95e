/*
 * Holds the process-wide services (image loader, database manager, network, Play Services helper)
 * behind one static instance and runs network requests off the caller's thread. Callers queue a
 * NetworkRequest with addRequest, which stamps it with the stored auth token and posts it to the
 * looper thread's handler. That thread sends it through Network, logs any error, then hands the
 * same request object to every registered UI Handler as a NETWORK_REQUEST message. The rest of the
 * class reads and writes default SharedPreferences values (user id, badge counts, refresh
 * deadlines, push token) and keeps an in-memory list of notification lines.
 */
package com.mobile.shnarped.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.Network;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.utility.ImageLoader;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ApplicationManager implements LooperThread.MessageHandler {

	public final static String	TAG				= "ApplicationManager";

	/**
	 * Message what code for network work; handleRequest routes only this code to the server, and
	 * any other code is passed straight to the UI handlers.
	 */
	public final static int		NETWORK_REQUEST	= 101;
	/**
	 * 1000 × 60 × 10 = 600,000 ms, ten minutes; setStreamDate and setFeaturedDate add it to the
	 * time they are given.
	 */
	public final static int REQUEST_DELAY = (1000 * 60 * 10);
	public static final String KEY_FEATURED_DATE = "featuredDate";
	public static final String KEY_STREAM_DATE = "streamDate";
	public static final String KEY_NOTIFICATION_BADGE_NUMBER = "notificationBadgeNumber";
	public static final String KEY_STREAM_BADGE_NUMBER = "streamBadgeNumber";
	
	/**
	 * Null until initialize runs; getInstance never creates it.
	 */
	private static ApplicationManager	sApplicationManager;
	/**
	 * Static, yet reset to a fresh empty list by every constructor call.
	 */
	private static ArrayList<String> mNotificationList;
	
	private final LooperThread			mLooperThread;
	/**
	 * A set, so registering the same Handler twice still yields one message per notification; a
	 * handler keeps receiving until unregisterHandler is called with it.
	 */
	private final Set<Handler>			mHandlerList	= new CopyOnWriteArraySet<Handler>();
	private Context						mApplicationContext;
	private final DatabaseManager		mDatabaseManager;
	private final Network				mNetwork;
	private final ImageLoader			mImageLoader;
	private final GooglePlayServices 	mGooglePlayServices;
	
	/**
	 * DatabaseManager is built before Network because Network takes it, and the listener is
	 * attached before start so the thread has a target once it begins handling messages.
	 */
	private ApplicationManager(Context applicationContext) {
		mApplicationContext = applicationContext;
		mImageLoader = new ImageLoader(mApplicationContext);
		mDatabaseManager = new DatabaseManager(mApplicationContext);
		mNetwork = new Network(mApplicationContext, mDatabaseManager);
		mGooglePlayServices = new GooglePlayServices(mApplicationContext);
		mLooperThread = new LooperThread();
		mLooperThread.setMessageListener(this);
		mLooperThread.start();
		mNotificationList = new ArrayList<String>();
	}
	
	/**
	 * Replaces any earlier instance; must run before getInstance is used, or getInstance returns
	 * null.
	 */
	public static ApplicationManager initialize(Context applicationContext) {
		sApplicationManager = new ApplicationManager(applicationContext);
		return sApplicationManager;
	}
	
	public static ApplicationManager getInstance() {
		return sApplicationManager;
	}

	public void registerHandler(Handler handler) {
		mHandlerList.add(handler);
	}

	public void unregisterHandler(Handler handler) {
		mHandlerList.remove(handler);
	}

	/**
	 * Wraps type and data in a Message from the looper thread's handler, so the work runs on that
	 * thread in the order it was sent.
	 */
	private void addCustomRequest(int type, Object data) {
		Message msg = mLooperThread.getHandler().obtainMessage();
		msg.what = type;
		msg.obj = data;
		mLooperThread.getHandler().sendMessage(msg);
	}

	/**
	 * The token is read when the request is queued, not when it is sent, so a token stored later
	 * does not reach requests already waiting; it is null when no "authToken" key exists.
	 */
	public void addRequest(NetworkRequest request) {
		Log.i(TAG, "Added Request: " + request.getClass().getName());
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
		String token = prefs.getString("authToken", null);
		request.authToken = token;
		addCustomRequest(NETWORK_REQUEST, request);
	}

	/**
	 * Called on the looper thread through handleMessage; the cast in the first case relies on
	 * every NETWORK_REQUEST message carrying a NetworkRequest.
	 */
	private void handleRequest(Message msg) {
		switch (msg.what) {
			case NETWORK_REQUEST: {
				NetworkRequest request = (NetworkRequest) msg.obj;
				processRequest(request);
				break;
			}
			default: {
				notifyUI(msg.what, msg.obj);
			}
		}
	}

	/**
	 * Runs on the looper thread and walks a snapshot of the handler set, so a handler registered or
	 * unregistered from another thread meanwhile does not disturb the walk. Each handler gets its
	 * own Message, because one Message cannot be queued twice.
	 */
	private void notifyUI(int reqType, Object data) {
		if (mHandlerList.size() > 0)
		for (Handler handler : mHandlerList) {
			Message msg = handler.obtainMessage();
			msg.what = reqType;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		handleRequest(msg);
	}

	public void stopApplicationManager() {
		mLooperThread.stopLooper();
	}

	public boolean isNetworkConnected() {
		return mNetwork.isNetworkConnected();
	}

	/**
	 * The error is read after sendRequestToServer returns; set or not, the same request object
	 * goes to the UI handlers under NETWORK_REQUEST, so each handler must check request.error
	 * itself.
	 */
	private void processRequest(NetworkRequest request) {
		Log.i(TAG, "Processing Started: " + request.getClass().getName());
		mNetwork.sendRequestToServer(request);		
		Log.i(TAG, "Processing Ended: " + request.getClass().getName());
		
		if (request.error != null) {
			com.mobile.shnarped.jsonparser.Error error = request.error;
			
			if (error.hasTitle()) {
				Log.e(TAG, "Processing Error: " + error.getTitle() + ", " + error.getMessage());
			}
			else {
				Log.e(TAG, "Processing Error: " + error.getMessage());
			}
		}
		
		notifyUI(NETWORK_REQUEST, request);
	}

	public Context getApplicationContext() {
		return mApplicationContext;
	}

	public DatabaseManager getDbManager() {
		return mDatabaseManager;
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	public GooglePlayServices getGooglePlayServices() {
		return mGooglePlayServices;
	}
	
	public User getCurrentUser() {
		// getCurrentUserId yields 0 when no user id is stored, so in that case this looks up id 0.
		return mDatabaseManager.getUser(getCurrentUserId());
	}
	
	/**
	 * 0 means no "userId" has been stored; RegisterCloudTask only queues an update when the id is
	 * above 0.
	 */
	public long getCurrentUserId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
		return prefs.getLong("userId", 0);
	}
	
	public int getStreamBadgeNumber() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
		return prefs.getInt(KEY_STREAM_BADGE_NUMBER, 0);
	}
	
	/**
	 * commit writes synchronously on the calling thread, and its boolean result is ignored.
	 */
	public void setStreamBadgeNumber(int number) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
		prefs.edit().putInt(KEY_STREAM_BADGE_NUMBER, number).commit();
	}
	
	public int getNotificationBadgeNumber() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
		return prefs.getInt(KEY_NOTIFICATION_BADGE_NUMBER, 0);
	}
	
	public void setNotificationBadgeNumber(int number) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
		prefs.edit().putInt(KEY_NOTIFICATION_BADGE_NUMBER, number).commit();
	}

	/**
	 * False when "sessionStarted" has never been written; this class has no setter for it.
	 */
	public boolean getSessionStarted() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("sessionStarted", false);
	}
	
	public long getStreamDate() {
		long lastDate = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong(KEY_STREAM_DATE, 0);
		return lastDate;
	}

	/**
	 * Stores a deadline, not the time given: a currentMillis of 1,000,000 is saved as 1,600,000,
	 * while getStreamDate returns 0 when nothing is stored.
	 */
	public void setStreamDate(long currentMillis) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(KEY_STREAM_DATE, currentMillis + REQUEST_DELAY).commit();
	}
	
	public long getFeaturedDate() {
		long lastDate = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong(KEY_FEATURED_DATE, 0);
		return lastDate;
	}

	/**
	 * Same rule as setStreamDate under KEY_FEATURED_DATE: the saved value is currentMillis plus
	 * ten minutes.
	 */
	public void setFeaturedDate(long currentMillis) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(KEY_FEATURED_DATE, currentMillis + REQUEST_DELAY).commit();
	}
	
	/**
	 * Reads key "PROPERTY_REG_ID" in the default preferences, which GooglePlayServices sets after
	 * registering; the session requests send it.
	 */
	public String getAndroidToken() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("PROPERTY_REG_ID", "");
	}

	/**
	 * Writes the default preferences, apart from the private "GooglePlayServices" file where
	 * GooglePlayServices keeps its own "registration_id" copy.
	 */
	public void setAndroidToken(String androidToken) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefs.edit().putString("PROPERTY_REG_ID", androidToken).commit();
	}
	
	/**
	 * Returns the live list, not a copy, so lines added later through addToNotificationList show
	 * up in it until clearNotificationList swaps in a new list.
	 */
	public ArrayList<String> getNotificationList() {
		return mNotificationList;
	}
	
	public void addToNotificationList(String newLine) {
		mNotificationList.add(newLine);
	}
	
	/**
	 * Empties by replacement rather than clear(), so a list handed out before keeps its old lines
	 * and no longer receives new ones.
	 */
	public void clearNotificationList() {
		mNotificationList = new ArrayList<String>();
	}
}
