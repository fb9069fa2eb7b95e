/*
 * Tests ThreadActivity against the in-process backend held in sServer. Posts and replies are
 * written through the app's own ComposeRequest, and the thread is opened with a postId extra. Each
 * check reads either the header row at list position 0 or a reply row counted from after the
 * list's header views. Direct reads and writes of the server store are wrapped in synchronized
 * blocks on the store. settle() follows every tap or request so the answers reach the screen
 * before anything is checked.
 */
package com.mobile.shnarped.activities.posts;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.posts.ComposeRequest;
import com.mobile.shnarped.network.requests.posts.PostRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.mobile.shnarped.activities.posts.StreamActivityTest.intent;
import static com.mobile.shnarped.activities.posts.StreamActivityTest.list;
import static com.mobile.shnarped.activities.posts.StreamActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThreadActivityTest extends AppHarness {

	/** Opens a thread as a post row does; the answers arrive on the next settle(). */
	static ThreadActivity open(long postId) {
		return Robolectric.buildActivity(ThreadActivity.class, intent(ThreadActivity.class).putExtra("postId", postId)).setup().get();
	}

	/**
	 * Returns the post added last, going by the iteration order of the store's posts map, or null
	 * when there are none. It holds the store's lock, as every direct use of the store in these
	 * tests does.
	 */
	static Store.Post latest() {
		synchronized (sServer.store()) {
			Store.Post last = null;
			for (Store.Post p : sServer.store().posts.values())
				last = p;
			return last;
		}
	}

	/**
	 * Counts only reply rows by taking the header views off the adapter count. For example, 11
	 * items with 1 header gives 10 replies.
	 */
	static int replies(ThreadActivity activity) {
		return list(activity).getCount() - list(activity).getHeaderViewsCount();
	}

	/**
	 * Index i counts from the first reply, so 0 is the row just below the headers.
	 */
	static Post reply(ThreadActivity activity, int i) {
		return (Post) list(activity).getItemAtPosition(list(activity).getHeaderViewsCount() + i);
	}

	/**
	 * Builds a fresh view from the adapter instead of reading an on-screen child, so the row need
	 * not be laid out or visible.
	 */
	static View replyView(ThreadActivity activity, int i) {
		ListView list = list(activity);
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A post written by the signed-in user through the app's own ComposeRequest: a reply when postId > 0. */
	static Store.Post write(long postId, String body) {
		// A postId of 0 composes a new post update; any positive id composes a comment on that
		// post.
		ComposeRequest request = new ComposeRequest(1, null, postId, postId > 0 ? ComposeActivity.ComposeType.composeTypeComment
				: ComposeActivity.ComposeType.composeTypePostUpdate, ComposeActivity.ComposeScreenType.composeScreenTypeNone);
		request.body = body;
		ApplicationManager.getInstance().addRequest(request);
		// Lets the request reach the backend first, so latest() sees the post it created.
		settle();
		return latest();
	}

	static String header(ThreadActivity activity, int id) {
		// Position 0 is the root post's header row; a fresh view is built for it on each call.
		return text(list(activity).getAdapter().getView(0, null, list(activity)), id);
	}

	@Test
	public void showsTheCachedRootThenTheBackendsWithRepliesLoadsOlderAboveAndRefreshes() throws Exception {
		signIn("riley@example.com");
		Store.Post root = write(0, "Who is going on Saturday?");
		signIn("casey@example.com");
		for (int i = 1; i <= 12; i++)
			write(root.id, "reply " + i);
		// Loads the root once so it sits in the local cache before the thread screen opens.
		ApplicationManager.getInstance().addRequest(new PostRequest(root.id, ComposeActivity.ComposeScreenType.composeScreenTypeNone, false));
		settle();

		ThreadActivity activity;
		// With the store locked, the header checked right after opening can only come from the
		// cached root. The pound added under the same lock shows up only once the backend's answer
		// lands after settle().
		synchronized (sServer.store()) {
			activity = open(root.id);
			assertEquals("0 Pounds", header(activity, R.id.pf_send_pound_button));
			root.pounds.put(302L, 1L);
		}
		settle();
		assertEquals("1 Pound", header(activity, R.id.pf_send_pound_button));
		assertEquals("12 Comments", header(activity, R.id.pf_send_comment_button));
		// Only the newest 10 of the 12 replies come first, oldest at the top: reply 3 through
		// reply 12. The load cell stays shown for the older two.
		assertEquals(10, replies(activity));
		assertEquals("reply 3", reply(activity, 0).getBody());
		assertEquals("reply 12", reply(activity, 9).getBody());
		assertTrue(activity.findViewById(R.id.pth_load_cell).isShown());

		// Tapping the load cell adds the 2 older replies above, giving 12 in all, and hides the
		// cell because nothing older is left.
		activity.findViewById(R.id.pth_load_cell).performClick();
		settle();
		assertEquals(12, replies(activity));
		assertEquals("reply 1", reply(activity, 0).getBody());
		assertEquals("reply 3", reply(activity, 2).getBody());
		assertFalse(activity.findViewById(R.id.pth_load_cell).isShown());

		write(root.id, "reply 13");
		synchronized (sServer.store()) {
			root.pounds.remove(302L);
		}
		// After a 13th reply and the pound's removal, a pull refresh goes back to the newest 10
		// (reply 4 to reply 13) and shows the root as now stored.
		pull(activity);
		assertEquals(10, replies(activity));
		assertEquals("reply 13", reply(activity, 9).getBody());
		assertEquals("0 Pounds", header(activity, R.id.pf_send_pound_button));
	}

	@Test
	public void poundsTheRootAndAReply() {
		signIn("casey@example.com");
		Store.Post root = write(0, "Pound me");
		Store.Post comment = write(root.id, "And me");
		ThreadActivity activity = open(root.id);
		settle();
		long me = ApplicationManager.getInstance().getCurrentUserId();

		// A refresh already on its way brings the root as it was before the pound.
		activity.onRefreshData();
		// The pound is tapped while the refresh started above is still pending, so the header must
		// still read 1 Pound after that older answer is handled.
		activity.findViewById(R.id.pf_send_pound_button).performClick();
		settle();
		assertEquals("1 Pound", header(activity, R.id.pf_send_pound_button));
		replyView(activity, 0).findViewById(R.id.pt_poundButton).performClick();
		settle();
		assertEquals("1", text(replyView(activity, 0), R.id.pt_poundCount));
		// Both posts must record the signed-in user's id among their pounds, not just show updated
		// counts.
		synchronized (sServer.store()) {
			assertTrue(root.pounds.containsKey(me));
			assertTrue(comment.pounds.containsKey(me));
		}
	}

	@Test
	public void moreOptionsRemovesAReplyAndOnTheRootClosesTheScreen() {
		signIn("riley@example.com");
		Store.Post root = write(0, "Hide me");
		signIn("casey@example.com");
		Store.Post first = write(root.id, "Delete me");
		write(root.id, "Keep me");
		ThreadActivity activity = open(root.id);
		settle();
		long me = ApplicationManager.getInstance().getCurrentUserId();

		// The first option on the signed-in user's own reply deletes it; only the other reply is
		// left and the screen stays open.
		replyView(activity, 0).findViewById(R.id.pt_moreOptions).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		assertEquals(1, replies(activity));
		assertEquals("Keep me", reply(activity, 0).getBody());
		assertFalse(activity.isFinishing());

		// On the root, which another user wrote, the first option hides it for the signed-in user
		// and closes the thread screen.
		activity.findViewById(R.id.ph_more_options).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		assertTrue(activity.isFinishing());
		synchronized (sServer.store()) {
			assertTrue(first.deleted);
			assertTrue(root.hiddenBy.contains(me));
		}
	}
}
