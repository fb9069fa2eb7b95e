/*
 * Drives the app against the test backend: a tag span in a featured post is tapped, the started
 * screen must carry the tag without its sign, and that screen must show the tag as its title and
 * list the tagged posts, with a comment drawn by the comment row view.
 */
package com.mobile.shnarped.activities.posts;

import android.content.Intent;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.utility.clickableEvents.HashClickableSpan;
import com.mobile.shnarped.views.posts.PostCommentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static com.mobile.shnarped.activities.posts.StreamActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HashActivityTest extends AppHarness {

	@Test
	public void aTagInAPostOpensThePostsCarryingIt() throws Exception {
		FeaturedActivity featured = open(FeaturedActivity.class, intent(FeaturedActivity.class));
		long tagged = post("Big two points").id;
		// Taps through real touch events on the post body, so the span is reached the way a finger
		// would reach it.
		tap((TextView) row(list(featured), tagged).findViewById(R.id.post_body), HashClickableSpan.class);

		Intent next = shadowOf(featured).getNextStartedActivity();
		assertEquals(HashActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("gulls", next.getStringExtra("hash"));
		HashActivity hash = open(HashActivity.class, next);

		assertEquals("#gulls", hash.getTitle().toString());
		long comment = post("What a finish!").id;
		// Post ids are looked up in the backend by body prefix; the comment must come between the
		// two root posts.
		assertEquals(Arrays.asList(post("Tickets for").id, comment, tagged), ids(list(hash)));
		assertTrue(row(list(hash), comment) instanceof PostCommentView);
	}
}
