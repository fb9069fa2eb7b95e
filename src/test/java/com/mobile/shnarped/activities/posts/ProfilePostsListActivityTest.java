/*
 * Checks the screen that lists posts from an endpoint passed in the intent, titled by the intent's
 * title: it must list that endpoint's posts newest first, accept an endpoint that already has a
 * query, and on a refusal show the backend's message with no rows and no loading footer.
 */
package com.mobile.shnarped.activities.posts;

import android.app.AlertDialog;

import com.mobile.shnarped.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static com.mobile.shnarped.activities.posts.StreamActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilePostsListActivityTest extends AppHarness {

	/**
	 * Opens through the stream tests' open, so touch mode is set and pending work has run.
	 */
	static ProfilePostsListActivity open(String title, String endpoint) {
		return StreamActivityTest.open(ProfilePostsListActivity.class,
				intent(ProfilePostsListActivity.class).putExtra("title", title).putExtra("endpoint", endpoint));
	}

	@Test
	public void aSectionEndpointListsItsPostsUnderItsTitle() throws Exception {
		signIn("casey@example.com");
		ProfilePostsListActivity posts = open("Posts", "/api/v1/posts/201/profile");
		assertEquals("Posts", posts.getTitle().toString());
		List<Long> rows = ids(list(posts));
		assertTrue(rows.contains(post("Big two points").id) && rows.contains(post("Can you sign").id));
		assertNewestFirst(rows);

		// an endpoint that has a query already
		ProfilePostsListActivity stall = open("Stall", "/api/v1/posts/206/profile?stall=true");
		assertEquals(Arrays.asList(post("Sign-up for my summer").id), ids(list(stall)));
	}

	@Test
	public void aRefusedListShowsTheBackendsMessageAndStopsLoading() throws Exception {
		signIn("casey@example.com");
		// The backend refuses this list because 302's account is private.
		ProfilePostsListActivity posts = open("Posts", "/api/v1/posts/302/profile");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error Loading Content!", shadowOf(dialog).getTitle().toString());
		assertEquals("Jordan Ellis has a private account.", shadowOf(dialog).getMessage().toString());
		// No footer means the screen stopped asking for more pages.
		assertEquals(0, list(posts).getFooterViewsCount());
		assertEquals(0, ids(list(posts)).size());
	}
}
