/*
 * Tests keyword user search results: following, unfollowing, requesting to follow, opening a
 * profile, undoing a failed follow, and loading more pages. search() signs in, sets touch mode and
 * builds SearchResultsActivity from an intent with KEYWORD, SEARCH_TYPE and LAST_ACTIVITY extras,
 * then settles. Each track tap is followed by settle(), and the result is read back from the
 * toast, the row's User and the follow state stored in the backend.
 */
package com.mobile.shnarped.activities.users;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.ListView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.jsonparser.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest extends AppHarness {

	/** Signs in as Casey and opens keyword results with the intent SearchActivity builds, in touch mode as on a phone. */
	private static ListView search(String keyword) throws Exception {
		// getInstrumentation is reached through reflection on the activity thread object, so touch
		// mode is set before the activity is built.
		Object thread = RuntimeEnvironment.getActivityThread();
		((Instrumentation) thread.getClass().getMethod("getInstrumentation").invoke(thread)).setInTouchMode(true);
		signIn("casey@example.com");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class);
		intent.putExtra("KEYWORD", keyword);
		intent.putExtra("SEARCH_TYPE", 1);
		intent.putExtra("LAST_ACTIVITY", false);
		Activity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
		settle();
		return (ListView) results.findViewById(R.id.activity_paginate_content);
	}

	/**
	 * Returns the stored follow state from a user id to the user found by email, as a string such
	 * as following, none or requested.
	 */
	private static String state(long from, String to) {
		Store store = sServer.store();
		synchronized (store) {
			return store.state(from, store.userByEmail(to).id);
		}
	}

	private static void track(ListView list, int row) {
		list.getChildAt(row).findViewById(R.id.user_track).performClick();
		settle();
	}

	@Test
	public void followUnfollowAndOpenAProfileFromAResult() throws Exception {
		long me = sServer.store().userByEmail("casey@example.com").id;
		ListView list = search("el");
		assertEquals("Eli Fairbanks", ((User) list.getItemAtPosition(0)).getName());
		assertEquals("Jordan Ellis", ((User) list.getItemAtPosition(1)).getName());

		// Tapping track twice on the first result follows that user and then unfollows. Tapping it
		// on the second result sends a request instead, stored as requested.
		track(list, 0);
		assertEquals("You are now following Eli Fairbanks", ShadowToast.getTextOfLatestToast());
		assertEquals("following", state(me, "eli@example.com"));
		track(list, 0);
		assertEquals("You are no longer following Eli Fairbanks", ShadowToast.getTextOfLatestToast());
		assertEquals("none", state(me, "eli@example.com"));
		track(list, 1);
		assertEquals("Your following request has been sent to Jordan Ellis", ShadowToast.getTextOfLatestToast());
		assertEquals("requested", state(me, "jordan@example.com"));

		// Tapping a row's content opens ProfileActivity with that user's id as the userId extra.
		list.getChildAt(0).findViewById(R.id.user_cell_content).performClick();
		Intent profile = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(sServer.store().userByEmail("eli@example.com").id, profile.getLongExtra("userId", 0));
	}

	@Test
	public void aFailedFollowPutsTheRowBackAsStored() throws Exception {
		long me = sServer.store().userByEmail("casey@example.com").id;
		ListView list = search("el");
		// The port is read from the base URL after its last colon; for example, a URL ending in
		// :8080 gives 8080. The server is restarted on that port in finally, so later tests still
		// have a backend even if the tap throws.
		String url = sServer.baseUrl();
		sServer.stop();
		try {
			track(list, 0);
		} finally {
			sServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		}
		// With no server, the tap ends in a Server not found alert. The row's User is not marked
		// as followed and the store holds no follow.
		assertEquals("Server not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(((User) list.getItemAtPosition(0)).isFollowedByMe());
		assertEquals("none", state(me, "eli@example.com"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPagesUntilOneIsEmpty() throws Exception {
		List<String> expected = new ArrayList<String>();
		Store store = sServer.store();
		synchronized (store) {
			// Expected results are every stored user whose lowercased name contains e, read under
			// the store lock.
			for (Store.User u : store.users.values()) {
				if (u.name().toLowerCase().contains("e"))
					expected.add(u.name());
			}
		}
		ListView list = search("e");
		assertEquals(Store.PAGE + 1, list.getCount());

		// Selecting the last row twice asks for pages 2 and 3.
		for (int page = 2; page <= 3; page++) {
			list.setSelection(list.getCount() - 1);
			settle();
		}
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			shown.add(((User) list.getItemAtPosition(i)).getName());
		// Comparing as sets ignores order, and the size check also catches a row shown twice,
		// which a set would merge.
		assertEquals(expected.size(), shown.size());
		assertEquals(new java.util.HashSet<String>(expected), new java.util.HashSet<String>(shown));
	}
}
