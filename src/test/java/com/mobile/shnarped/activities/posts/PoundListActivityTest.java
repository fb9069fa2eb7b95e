/*
 * Checks pounding from two sides. On the stream, tapping a row's pound button must change its
 * label and colour at once, and after the request settles the backend must hold the pound and a
 * note for the post's owner, with the undo kept the same way. On a thread, the pound count button
 * must open a list of the people who pounded, latest first.
 */
package com.mobile.shnarped.activities.posts;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.users.PoundListActivity;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mobile.shnarped.activities.posts.StreamActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoundListActivityTest extends AppHarness {

	@Test
	public void poundAndUnpoundChangeTheRowAtOnceAndTheBackendKeepsThem() throws Exception {
		signIn("casey@example.com");
		// Being created now, this post is the newest, which is why it is item 0 of the adapter
		// further down.
		Store.Post post = newPost(201, 201, "Pound this one.");
		StreamActivity stream = open(StreamActivity.class, intent(StreamActivity.class));
		ListView list = list(stream);
		Button pound = (Button) row(list, post.id).findViewById(R.id.pf_send_pound_button);
		assertEquals("0 Pounds", pound.getText().toString());

		pound.performClick();
		assertEquals("1 Pound", pound.getText().toString());
		assertEquals(stream.getResources().getColor(R.color.shnarped_red), pound.getCurrentTextColor());
		// Label and colour are checked before settle, so they must change without waiting for the
		// backend.
		settle();
		synchronized (sServer.store()) {
			// 301 is the signed-in user's id in the backend data.
			assertTrue(post.pounds.containsKey(301L));
			// The last note added must be the one this pound made, addressed to the post's
			// publisher.
			Store.Note note = sServer.store().notes.get(sServer.store().notes.size() - 1);
			assertEquals(201, note.userId);
			assertEquals("Casey Morgan pounded your post.", note.text);
		}
		// The row is fetched again after settling, since the list may have rebuilt its views; the
		// label must survive that.
		pound = (Button) row(list, post.id).findViewById(R.id.pf_send_pound_button);
		assertEquals("1 Pound", pound.getText().toString());
		assertTrue(((Post) list.getAdapter().getItem(0)).getDidPound());

		pound.performClick();
		assertEquals("0 Pounds", pound.getText().toString());
		settle();
		synchronized (sServer.store()) {
			assertFalse(post.pounds.containsKey(301L));
		}
		// The backend answers the undo with 204 No Content; the app still saves it.
		assertFalse(ApplicationManager.getInstance().getDbManager().getPost(post.id).getDidPound());
	}

	@Test
	public void theThreadsPoundCountListsWhoPoundedLatestFirst() throws Exception {
		signIn("casey@example.com");
		long id = post("Big two points").id;
		ThreadActivity thread = open(ThreadActivity.class, intent(ThreadActivity.class).putExtra("postId", id));
		Button count = (Button) thread.findViewById(R.id.pth_pound_list);
		assertEquals("3 people pounded this...", count.getText().toString());
		count.performClick();
		Intent next = shadowOf(thread).getNextStartedActivity();
		assertEquals(PoundListActivity.class.getName(), next.getComponent().getClassName());

		PoundListActivity pounds = open(PoundListActivity.class, next);
		assertEquals("Pounds", pounds.getTitle().toString());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list(pounds).getAdapter().getCount(); i++)
			if (list(pounds).getAdapter().getItem(i) instanceof User)
				names.add(((User) list(pounds).getAdapter().getItem(i)).getName());
		// Only User items are collected, so any other adapter items are skipped; the expected
		// order puts the latest pounder first.
		assertEquals(Arrays.asList("Rowan Pike", "Riley Harper", "Casey Morgan"), names);
	}
}
