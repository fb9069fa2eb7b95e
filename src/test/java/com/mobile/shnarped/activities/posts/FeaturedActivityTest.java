/*
 * Robolectric tests of the featured screen built on the stream tests' open, intent, post, ids,
 * list and row helpers. The first checks, signed out, which posts are listed and that pounding one
 * leads to the continue screen; the second adds a freshly pounded post and shows that a reopened
 * screen keeps its earlier list until the featured date is older than
 * ApplicationManager.REQUEST_DELAY.
 */
package com.mobile.shnarped.activities.posts;

import android.content.Intent;
import android.view.View;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.mobile.shnarped.activities.posts.StreamActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeaturedActivityTest extends AppHarness {

	@Test
	public void signedOutFeaturedListsTheMarkedPostsAndAPoundAsksToSignIn() throws Exception {
		FeaturedActivity featured = open(FeaturedActivity.class, intent(FeaturedActivity.class));

		// flagged in the data, newest first; the three-pound post is flagged too
		assertEquals(Arrays.asList(post("Weekend preview").id, post("Tickets for").id, post("Big two points").id),
				ids(list(featured)));
		// With nobody signed in, the compose button is gone.
		assertEquals(View.GONE, featured.findViewById(R.id.activity_compose_button).getVisibility());
		assertTrue(screenText(featured).contains("Featured"));

		row(list(featured), post("Tickets for").id).findViewById(R.id.pf_send_pound_button).performClick();
		Intent next = shadowOf(featured).getNextStartedActivity();
		assertEquals(ContinueActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void reopenedFeaturedShowsItsCacheUntilTenMinutesHavePassed() throws Exception {
		open(FeaturedActivity.class, intent(FeaturedActivity.class));
		Store.Post fresh = StreamActivityTest.newPost(303, 303, "Three pounds make it featured.");
		// Three pounds from different users are added under the store lock, as the post's body
		// says three make it featured.
		synchronized (sServer.store()) {
			fresh.pounds.put(301L, 1L);
			fresh.pounds.put(302L, 2L);
			fresh.pounds.put(201L, 3L);
		}

		try {
			// Reopening right away does not list the new post.
			assertFalse(ids(list(open(FeaturedActivity.class, intent(FeaturedActivity.class)))).contains(fresh.id));

			// Backdating the featured date by REQUEST_DELAY plus 1 ms puts it just past the limit,
			// so the next open refetches and the new post comes first.
			ApplicationManager.getInstance().setFeaturedDate(System.currentTimeMillis() - ApplicationManager.REQUEST_DELAY - 1);
			assertEquals(fresh.id, (long) ids(list(open(FeaturedActivity.class, intent(FeaturedActivity.class)))).get(0));
		} finally {
			// The post is marked deleted in finally, so this happens even when an assertion fails.
			fresh.deleted = true;
		}
	}
}
