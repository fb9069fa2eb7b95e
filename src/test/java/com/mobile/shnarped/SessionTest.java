/*
 * Robolectric tests of the backend session the app starts when a screen opens, run against the
 * harness's BackendServer and its Store. One test opens the stream, moves to Featured and stops
 * both screens. It then adds an unread post and note in the store, waits past
 * MAX_ACTIVITY_TRANSITION_TIME_MS, and checks the stop, the new start and the side-menu badges.
 * The other test removes the signed-in token on the backend and checks that the app ends up signed
 * out.
 */
package com.mobile.shnarped;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.shnarped.activities.posts.FeaturedActivity;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.views.MenuItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppHarness {

	/** The count of started screens is static; start each test from none, as a new process does. */
	@Before
	public void freshProcess() {
		// ReflectionHelpers writes the field by its name, so this string must match the field in
		// ShnarpedApplication.
		ReflectionHelpers.setStaticField(ShnarpedApplication.class, "sessionCount", 0);
	}

	/** The stream as StartUpActivity opens it for a signed-in user. */
	static ActivityController<StreamActivity> openStream() {
		// The three flags clear the task, so the stream opens as its only screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ActivityController<StreamActivity> controller = Robolectric.buildActivity(StreamActivity.class, intent).setup();
		settle();
		return controller;
	}

	static Store.Session last(List<Store.Session> sessions) {
		// Throws on an empty list, so callers first assert that the list grew.
		return sessions.get(sessions.size() - 1);
	}

	public static MenuItemView row(Activity activity, int key) {
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.menu_content_layout);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((MenuItemView) rows.getChildAt(i)).getKey() == key)
				return (MenuItemView) rows.getChildAt(i);
		// Returns null when no row has that title key; every child is cast to MenuItemView.
		return null;
	}

	/** The side menu's rows, "title:badge" each (badge "" when hidden). */
	static String menu(Activity activity) {
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.menu_content_layout);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			MenuItemView row = (MenuItemView) rows.getChildAt(i);
			TextView badge = (TextView) row.findViewById(R.id.menu_item_badge);
			// For example, a Stream row with a visible badge "1" gives "Stream:1", and a hidden
			// badge gives "Stream:".
			out.append(activity.getString(row.getKey())).append(':')
					.append(badge.getVisibility() == View.VISIBLE ? badge.getText() : "").append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void sessionStopsTenSecondsAfterTheLastScreenAndComesBackWithBadges() throws Exception {
		signIn("casey@example.com");
		Store store = sServer.store();
		long casey = store.userByEmail("casey@example.com").id;
		// The counts are taken first because the backend lives for the whole class and keeps
		// records from earlier tests.
		int starts = sServer.sessionStarts().size(), stops = sServer.sessionStops().size();
		ActivityController<StreamActivity> stream = openStream();
		assertEquals(starts + 1, sServer.sessionStarts().size());
		assertEquals(casey, sServer.sessionStarts().get(starts).userId);

		// on to Featured through the side menu, then the app goes to the background
		row(stream.get(), R.string.menu_featured).performClick();
		Intent intent = shadowOf(stream.get()).getNextStartedActivity();
		ActivityController<FeaturedActivity> featured = Robolectric.buildActivity(FeaturedActivity.class, intent).setup();
		// Both screens are stopped so that none is shown while the test waits.
		stream.pause().stop();
		featured.pause().stop();
		// a live StreamActivity would also take the session result and clear the stream badge (MenuView.setSelectedItem)
		stream.destroy();
		int unread = 1;
		// The store is edited under its lock because the backend server may serve requests at the
		// same time.
		synchronized (store) {
			Store.Post post = new Store.Post();
			post.id = 90001;
			post.publisherId = post.recipientId = 201;
			// A createdAt one past lastSessionAt makes the post newer than the last session, which
			// gives the Stream badge of 1.
			post.createdAt = store.users.get(casey).lastSessionAt + 1;
			store.posts.put(post.id, post);
			Store.Note note = new Store.Note();
			note.id = 90002;
			note.userId = casey;
			store.notes.add(note);
			// unread is the new note plus every other unread note of this user; for example, two
			// seeded unread notes give 3.
			for (Store.Note n : store.notes)
				if (n.userId == casey && !n.read && n != note) unread++;
		}
		// A real sleep, since the wait runs on the clock, lasting half a second longer than the
		// transition limit.
		Thread.sleep(ShnarpedApplication.MAX_ACTIVITY_TRANSITION_TIME_MS + 500);
		settle();
		assertTrue(sServer.sessionStops().size() > stops);
		assertEquals(casey, last(sServer.sessionStops()).userId);
		assertFalse(ApplicationManager.getInstance().getSessionStarted());

		// Bringing Featured back starts a second session, whose result fills the menu badges.
		featured.restart().resume();
		settle();
		assertEquals(starts + 2, sServer.sessionStarts().size());
		assertEquals(casey, last(sServer.sessionStarts()).userId);
		// The Profile and Notifications rows appear here but not in the signed-out menu of the
		// other test.
		assertEquals("Profile: Stream:1 Games: Featured: Notifications:" + unread, menu(featured.get()));
	}

	@Test
	public void aTokenTheBackendNoLongerKnowsLogsTheAppOut() throws Exception {
		signIn("casey@example.com");
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("authToken", null);
		synchronized (sServer.store()) {
			// The backend forgets the token while the app still holds it in preferences.
			sServer.store().tokens.remove(token);
		}
		int starts = sServer.sessionStarts().size();
		StreamActivity stream = openStream().get();

		// The backend records this start with user 0, since the token matches no user.
		assertEquals(0, sServer.sessionStarts().get(starts).userId);
		assertEquals(0, ApplicationManager.getInstance().getCurrentUserId());
		assertNull(PreferenceManager.getDefaultSharedPreferences(stream).getString("authToken", null));
		assertNull(ApplicationManager.getInstance().getCurrentUser());
		assertEquals("Stream: Games: Featured:", menu(stream));
	}
}
