/*
 * Robolectric tests of the notifications screen against the backend store. note() seeds
 * notifications straight into the store, and the tests check the order and paging of rows and
 * where each row leads. They also cover the pound reply-all and follow-request header cells, and
 * the badges in the side menu and action bar. rows() reads only the Notification items from the
 * list adapter. badge() finds a side-menu row by its title key, and notificationButtonShown() runs
 * the options-menu callbacks on a RoboMenu. Holding the store's lock while a screen opens keeps
 * the backend from answering, so the cached rows can be seen first.
 */
package com.mobile.shnarped.activities.notifications;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.StartUpActivity;
import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.activities.users.FollowRequestsListActivity;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.jsonparser.Notification;
import com.mobile.shnarped.views.MenuItemView;
import com.mobile.shnarped.views.PaginateListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import static com.mobile.shnarped.activities.posts.StreamActivityTest.intent;
import static com.mobile.shnarped.activities.posts.StreamActivityTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest extends AppHarness {

	private static long userId(String email) {
		return sServer.store().userByEmail(email).id;
	}

	/** A notification in the backend, as its cause would leave it; each one a second newer. */
	private static void note(long to, long actor, String text, String type, long contentId) {
		Store s = sServer.store();
		synchronized (s) {
			Store.Note n = new Store.Note();
			// Id and time come from the current note count, so successive calls stay distinct and
			// ordered: with 12 notes stored, the next gets id 90012 and a createdAt 12 seconds
			// after now.
			n.id = 90000 + s.notes.size();
			n.userId = to;
			n.actorId = actor;
			n.text = text;
			n.contentType = type;
			n.contentId = contentId;
			n.createdAt = System.currentTimeMillis() + s.notes.size() * 1000L;
			s.notes.add(n);
		}
	}

	/** Opens the screen as the side menu does. */
	private static NotificationsActivity open() {
		// StreamActivityTest.intent builds the intent the side menu would send.
		return Robolectric.buildActivity(NotificationsActivity.class, intent(NotificationsActivity.class)).setup().get();
	}

	private static List<String> rows(Activity activity) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list(activity).getAdapter();
		// Any adapter item that is not a Notification is skipped, so only notification messages
		// are returned.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Notification)
				out.add(((Notification) adapter.getItem(i)).getMessage());
		return out;
	}

	private static Intent clickRow(Activity activity, int position) {
		// getView builds the row for that position without laying out the list, and clicking it
		// records the intent that is returned.
		list(activity).getAdapter().getView(position, null, list(activity)).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The badge of the side-menu row for a title, "" when hidden. */
	private static String badge(Activity activity, int title) {
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menu_content_layout);
		for (int i = 0; i < menu.getChildCount(); i++) {
			MenuItemView row = (MenuItemView) menu.getChildAt(i);
			TextView badge = (TextView) row.findViewById(R.id.menu_item_badge);
			// Rows match when getKey equals the title's string resource id, and no match throws.
			if (row.getKey() == title)
				return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
		}
		throw new AssertionError("no menu row");
	}

	/** Whether the action bar's notification button shows, as Android prepares the options menu. */
	private static boolean notificationButtonShown(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.menu_button_notification).isVisible();
	}

	@Test
	public void cachedRowsThenTheBackendsNewestFirstWithPagingAndRowsOpenTheUserOrPost() {
		signIn("jordan@example.com");
		long jordan = userId("jordan@example.com");
		// Twelve notes from user 303: even ones point at user 303 and odd ones at post i, so Note
		// 11 leads to post 11.
		for (int i = 1; i <= 12; i++)
			note(jordan, 303, "Note " + i, i % 2 == 0 ? "user" : "post", i % 2 == 0 ? 303 : i);

		NotificationsActivity screen = open();
		settle();
		List<String> rows = rows(screen);
		// The first page holds 10 rows, newest first, from Note 12 down to Note 3.
		assertEquals(10, rows.size());
		assertEquals("Note 12", rows.get(0));
		assertEquals("Note 3", rows.get(9));

		// Asking for the next page adds the remaining two, ending with Note 1.
		screen.onNextPage((PaginateListView) list(screen));
		settle();
		rows = rows(screen);
		assertEquals(12, rows.size());
		assertEquals("Note 1", rows.get(11));

		// Row 0 is Note 12, which is even and opens user 303's profile. Row 1 is Note 11, which is
		// odd and opens post 11's thread.
		Intent profile = clickRow(screen, 0);
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(303L, profile.getLongExtra("userId", 0));
		Intent thread = clickRow(screen, 1);
		assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(11L, thread.getLongExtra("postId", 0));

		// Opened again, the cached rows show until the backend (held here) answers with a newer one.
		NotificationsActivity again;
		// Under the lock the new note is added, the screen opens and its rows are read, so only
		// the 10 cached rows show. After release and settle(), Note 13 comes first.
		synchronized (sServer.store()) {
			note(jordan, 303, "Note 13", "post", 13);
			again = open();
			rows = rows(again);
		}
		assertEquals(10, rows.size());
		assertEquals("Note 12", rows.get(0));
		settle();
		assertEquals("Note 13", rows(again).get(0));
	}

	@Test
	public void replyAllShowsOnlyForAVerifiedUserWithPoundsAndSignedOutGoesToTheStart() {
		NotificationsActivity signedOut = open();
		settle();
		// Signed out, the screen sends the user to the start screen.
		assertEquals(StartUpActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

		signIn("casey@example.com");
		NotificationsActivity casey = open();
		settle();
		// Casey gets no reply-all header. Avery, whose screen reports pounds from 4 fans, gets
		// one.
		assertEquals(View.GONE, casey.findViewById(R.id.activity_notification_header).getVisibility());

		signIn("avery@example.com");
		NotificationsActivity avery = open();
		settle();
		assertEquals(View.VISIBLE, avery.findViewById(R.id.activity_notification_header).getVisibility());
		assertTrue(screenText(avery).contains("4 fans gave you a pound!"));
		assertEquals(View.GONE, avery.findViewById(R.id.activity_follow_requests_header).getVisibility());

		avery.findViewById(R.id.rp_reply_button).performClick();
		Intent compose = shadowOf(avery).getNextStartedActivity();
		assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
		// The compose intent carries the pound-back type, a title naming the fan count and this
		// screen's mScreenId.
		assertEquals(ComposeActivity.ComposeType.composeTypePoundBack, compose.getSerializableExtra("composeType"));
		assertEquals("To: 4 fans", compose.getStringExtra("titleText"));
		assertEquals(avery.mScreenId, compose.getLongExtra("screenId", 0));
	}

	@Test
	public void followRequestsCellOpensTheRequestsAndAnsweringOneRefreshesTheScreen() {
		signIn("jordan@example.com");
		long jordan = userId("jordan@example.com");
		NotificationsActivity screen = open();
		settle();
		View cell = screen.findViewById(R.id.activity_follow_requests_header);
		assertEquals(View.VISIBLE, cell.getVisibility());
		assertTrue(screenText(screen).contains("You have 1 follow request."));

		cell.performClick();
		Intent requests = shadowOf(screen).getNextStartedActivity();
		assertEquals(FollowRequestsListActivity.class.getName(), requests.getComponent().getClassName());
		// The note is added before the requests screen loads, so it should head the notifications
		// list once accepting refreshes it.
		note(jordan, 303, "Riley Harper asked to track you.", "user", 303);
		Activity list = Robolectric.buildActivity(FollowRequestsListActivity.class, requests).setup().get();
		settle();
		// Accepting the first request goes through the backend. The notifications screen behind it
		// is then expected to hide its header cell.
		list(list).getAdapter().getView(0, null, list(list)).findViewById(R.id.user_accept).performClick();
		settle();

		assertEquals(View.GONE, cell.getVisibility());
		assertEquals("Riley Harper asked to track you.", rows(screen).get(0));
		// The follow from 303 to Jordan must now be in the FOLLOWING state.
		synchronized (sServer.store()) {
			for (Store.Follow f : sServer.store().follows)
				if (f.to == jordan && f.from == 303)
					assertEquals(Store.FOLLOWING, f.state);
		}
	}

	@Test
	public void sessionCountsShowAsBadgesAndOpeningNotificationsClearsItsCount() throws Exception {
		signIn("casey@example.com");
		long casey = userId("casey@example.com");
		for (int i = 1; i <= 3; i++)
			note(casey, 201, "Badge " + i, "user", 201);

		// With a user signed in, launch() starts the stream, and building the stream from that
		// intent gives it the same extras as a real start.
		Intent toStream = shadowOf(launch()).getNextStartedActivity();
		ActivityController<StreamActivity> controller = Robolectric.buildActivity(StreamActivity.class, toStream).setup();
		settle();
		StreamActivity stream = controller.get();
		// Three notes for Casey give a Notifications badge of 3, and Stream shows some nonempty
		// count.
		assertEquals("3", badge(stream, R.string.menu_notifications));
		assertFalse(badge(stream, R.string.menu_stream).isEmpty());
		assertTrue(notificationButtonShown(stream));

		ViewGroup menu = (ViewGroup) stream.findViewById(R.id.menu_content_layout);
		// The last menu row is Notifications.
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		Intent toNotifications = shadowOf(stream).getNextStartedActivity();
		NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class, toNotifications).setup().get();
		settle();
		// On the notifications screen itself, the action-bar button is hidden.
		assertFalse(notificationButtonShown(notifications));

		// After a pause and resume, the stream's menu is expected to show both badges cleared and
		// the notification button hidden.
		controller.pause().resume();
		assertEquals("", badge(stream, R.string.menu_notifications));
		assertEquals("", badge(stream, R.string.menu_stream));
		assertFalse(notificationButtonShown(stream));
	}
}
