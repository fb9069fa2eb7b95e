/*
 * Tests the followers, following and follow request lists, and the track, accept and decline
 * buttons on their rows. Helpers from ProfileActivityTest open a profile by user id, take the
 * intent it started, and start the screen that intent names. names() then reads the user rows in
 * order. After each action the test checks the follow state kept in the backend store, using user
 * ids as numbers. A last test has handlers register more handlers while the request thread hands
 * out a result, and expects the list to load anyway.
 */
package com.mobile.shnarped.activities.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.SearchActivity;
import com.mobile.shnarped.activities.notifications.NotificationsActivity;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.views.AddPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.shnarped.activities.posts.ProfileActivityTest.next;
import static com.mobile.shnarped.activities.posts.ProfileActivityTest.open;
import static com.mobile.shnarped.activities.posts.ProfileActivityTest.row;
import static com.mobile.shnarped.activities.posts.ProfileActivityTest.rows;
import static com.mobile.shnarped.activities.posts.ProfileActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowListsActivityTest extends AppHarness {

	static ListView list(Activity activity) {
		return rows(activity, R.id.activity_paginate_content);
	}

	/**
	 * Returns the resource id the track button's drawable was created from, so icons can be
	 * compared by their drawable ids.
	 */
	static int trackIcon(View row) {
		return shadowOf(((ImageButton) row.findViewById(R.id.user_track)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void profileCountsOpenFollowersAndFollowingAndTheOwnListStartsWithAddPlayers() {
		signIn("casey@example.com");
		// Another user's follower and following counts open lists for that user's id, and that
		// following list has no add-players row.
		ProfileActivity avery = open(201);
		avery.findViewById(R.id.profile_followers).performClick();
		Intent followers = next(avery, FollowersListActivity.class);
		assertEquals(201, followers.getLongExtra("userId", 0));
		assertEquals("Casey Morgan\nRiley Harper\n", names(list(start(FollowersListActivity.class, followers))));
		avery.findViewById(R.id.profile_following).performClick();
		ListView following = list(start(FollowingListActivity.class, next(avery, FollowingListActivity.class)));
		assertEquals("Rowan Pike\n", names(following));
		assertFalse(following.getChildAt(0) instanceof AddPlayerView);

		// The signed-in user (301) sees their own following list begin with an AddPlayerView row,
		// and tapping it opens SearchActivity.
		ProfileActivity own = open(301);
		own.findViewById(R.id.profile_following).performClick();
		FollowingListActivity mine = start(FollowingListActivity.class, next(own, FollowingListActivity.class));
		ListView rows = list(mine);
		assertEquals("Harbor City Gulls\nAvery Stone\nJonas Whitlock\n", names(rows));
		assertTrue(rows.getChildAt(0) instanceof AddPlayerView);
		rows.getChildAt(0).performClick();
		next(mine, SearchActivity.class);

		// Neither of these taps starts a screen: one on user 302's followers, the other on user
		// 202's following, whose count reads N/A.
		ProfileActivity jordan = open(302);
		jordan.findViewById(R.id.profile_followers).performClick();
		ProfileActivity rowan = open(202);
		assertEquals("N/A", ((TextView) rowan.findViewById(R.id.profile_following_count)).getText().toString());
		rowan.findViewById(R.id.profile_following).performClick();
		assertNull(shadowOf(jordan).getNextStartedActivity());
		assertNull(shadowOf(rowan).getNextStartedActivity());
	}

	@Test
	public void trackOnAUserRowFollowsAndAFailedChangePutsTheRowBackAsStored() {
		signIn("riley@example.com");
		FollowersListActivity followers = start(FollowersListActivity.class, new Intent().putExtra("userId", 201L).putExtra("LAST_ACTIVITY", false));
		row(list(followers), "Casey Morgan").findViewById(R.id.user_track).performClick();
		settle();
		assertEquals("You are now following Casey Morgan", ShadowToast.getTextOfLatestToast());
		// The signed-in user 303 now follows user 301, and the row shows the following icon.
		assertEquals(Store.FOLLOWING, sServer.store().state(303, 301));
		assertEquals(R.drawable.icon_following_white, trackIcon(row(list(followers), "Casey Morgan")));

		// With every token cleared, the next tap switches the icon to follow before any answer
		// arrives. Once the refusal arrives, the row goes back to the stored following state.
		synchronized (sServer.store()) {
			sServer.store().tokens.clear();
		}
		row(list(followers), "Casey Morgan").findViewById(R.id.user_track).performClick();
		assertEquals(R.drawable.icon_follow_red, trackIcon(row(list(followers), "Casey Morgan")));
		settle();
		assertEquals("Please log in first.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(R.drawable.icon_following_white, trackIcon(row(list(followers), "Casey Morgan")));
		assertEquals(Store.FOLLOWING, sServer.store().state(303, 301));
	}

	@Test
	public void followRequestsAreAcceptedOrDeclinedAndTheListClosesAfterTheLast() {
		// Adds a pending request from 301 to 302 before signing in as 302. It is listed after the
		// request that was already there.
		synchronized (sServer.store()) {
			Store.Follow f = new Store.Follow();
			f.from = 301;
			f.to = 302;
			f.state = Store.REQUESTED;
			sServer.store().follows.add(f);
		}
		signIn("jordan@example.com");
		NotificationsActivity notifications = start(NotificationsActivity.class, new Intent().putExtra("LAST_ACTIVITY", false));
		notifications.findViewById(R.id.activity_follow_requests_header).performClick();
		FollowRequestsListActivity requests = start(FollowRequestsListActivity.class, next(notifications, FollowRequestsListActivity.class));
		assertEquals("Riley Harper\nCasey Morgan\n", names(list(requests)));

		// Declining leaves no follow between the two users and drops the row, but the screen stays
		// open while another request remains.
		row(list(requests), "Casey Morgan").findViewById(R.id.user_decline).performClick();
		settle();
		assertEquals("You declined Casey Morgan from following you.", ShadowToast.getTextOfLatestToast());
		assertEquals(Store.NONE, sServer.store().state(301, 302));
		assertEquals("Riley Harper\n", names(list(requests)));
		assertFalse(requests.isFinishing());

		// Accepting the last request records the follow and closes the list screen.
		row(list(requests), "Riley Harper").findViewById(R.id.user_accept).performClick();
		settle();
		assertEquals("Riley Harper is now following you.", ShadowToast.getTextOfLatestToast());
		assertEquals(Store.FOLLOWING, sServer.store().state(303, 302));
		assertTrue(requests.isFinishing());
	}

	@Test
	public void screensRegisteringWhileTheRequestThreadHandsOutResultsLeaveItWorking() {
		// Each of these handlers registers another one, as an opening screen does, while its result is handed out.
		for (int i = 0; i < 2; i++)
			ApplicationManager.getInstance().registerHandler(new Handler(Looper.getMainLooper()) {
				@Override
				public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
					// The extra handler is registered inside sendMessageAtTime, which runs while
					// the manager is delivering a result. Two such handlers make more than one
					// registration happen during a single hand-out.
					ApplicationManager.getInstance().registerHandler(new Handler(Looper.getMainLooper()));
					return super.sendMessageAtTime(msg, uptimeMillis);
				}
			});
		signIn("casey@example.com");
		FollowersListActivity followers = start(FollowersListActivity.class, new Intent().putExtra("userId", 201L).putExtra("LAST_ACTIVITY", false));
		assertEquals("Casey Morgan\nRiley Harper\n", names(list(followers)));
	}

	/** The names of the user rows, a line each. */
	static String names(ListView list) {
		// Walks only the rows currently laid out as children of the list. Children without a
		// user_name view, such as the add-players row, are skipped.
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.user_name);
			if (name != null)
				out.append(name.getText()).append('\n');
		}
		return out.toString();
	}
}
