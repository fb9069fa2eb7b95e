/*
 * Tests that starting the app gets a registration id in a background task and stores it, together
 * with a version number, in the GooglePlayServices preferences. When a user is signed in, the id
 * is sent to the backend with an UpdateUserRequest. A handler registered before each test records
 * every UpdateUserRequest that reaches the app's handlers. start() launches the app and waits on
 * the serial AsyncTask executor, then settles, so the task and its request have finished before
 * anything is checked.
 */
package com.mobile.shnarped.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.ShnarpedApplication;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.network.requests.users.UpdateUserRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayServicesTest extends AppHarness {
	/**
	 * JUnit builds a new test instance for each test, so the list starts empty in each one.
	 */
	private final List<Object> mUpdates = new ArrayList<Object>();

	/** Records each UpdateUserRequest the app's handlers are told about. */
	@Before
	public void watchRequests() {
		ApplicationManager.getInstance().registerHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj instanceof UpdateUserRequest)
					mUpdates.add(msg.obj);
			}
		});
	}

	/** Launches the app and waits for the registration task, which runs off the main thread, and its request. */
	private static void start() throws Exception {
		launch();
		// An empty task is queued on the serial executor, so it runs only after the tasks queued
		// before it. get() therefore returns once the registration task is done, and settle() then
		// delivers its request.
		FutureTask<Void> queued = new FutureTask<Void>(new Runnable() {
			public void run() {
			}
		}, null);
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get();
		settle();
	}

	private static SharedPreferences gcmPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("GooglePlayServices", Context.MODE_PRIVATE);
	}

	private static Store.User casey() {
		synchronized (sServer.store()) {
			return sServer.store().userByEmail("casey@example.com");
		}
	}

	@Test
	public void startRegistersOnceAndSendsTheIdToTheBackendAndTheSessions() throws Exception {
		signIn("casey@example.com");
		start();

		String id = gcmPrefs().getString("registration_id", "");
		assertTrue(id.startsWith("APA91"));
		// The stored version entry holds 1 after the first registration.
		assertEquals(1, gcmPrefs().getInt("Version: 1.0", 0));
		assertEquals(1, mUpdates.size());
		assertEquals(id, casey().tokenAndroid);

		// Back from the background: the stored id is kept, and the new session carries it.
		((ShnarpedApplication) RuntimeEnvironment.getApplication()).wasInBackground = true;
		int starts = sServer.sessionStarts().size();
		start();
		assertEquals(1, mUpdates.size());
		assertEquals(starts + 1, sServer.sessionStarts().size());
		assertEquals(id, sServer.sessionStarts().get(starts).tokenAndroid);
	}

	@Test
	public void signedOutKeepsTheIdLocallyAndANewAppVersionRegistersAgain() throws Exception {
		synchronized (sServer.store()) {
			// Clears the stored token, so any id found on this user later must come from this
			// test's requests.
			casey().tokenAndroid = "";
		}
		// Signed out, the id is still fetched and stored locally, but no update is sent and the
		// backend user keeps an empty token.
		start();
		String id = gcmPrefs().getString("registration_id", "");
		assertTrue(id.startsWith("APA91"));
		assertTrue(mUpdates.isEmpty());
		assertEquals("", casey().tokenAndroid);

		// A stored version of 0 does not match, so the next start registers again. The new id
		// replaces old-id and is sent once, with no error.
		gcmPrefs().edit().putString("registration_id", "old-id").putInt("Version: 1.0", 0).commit();
		signIn("casey@example.com");
		start();
		assertEquals(id, gcmPrefs().getString("registration_id", ""));
		assertEquals(1, mUpdates.size());
		assertNull(((UpdateUserRequest) mUpdates.get(0)).error);
		assertEquals(id, casey().tokenAndroid);
	}
}
