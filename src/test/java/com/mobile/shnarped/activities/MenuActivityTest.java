/*
 * Robolectric tests of the side menu shared by the stream screens and of where its rows lead.
 * menu() flattens the rows of menu_content_layout into one string, so one assert covers titles,
 * badges and which row is highlighted. assertStarted() checks the next intent that a click or
 * action-bar item produced. The signed-out test opens the featured screen through
 * StreamActivityTest's helpers. The signed-in test first signs in and seeds three backend notes so
 * the Notifications badge has a known count, then checks navigation and the exit dialog on Back.
 */
package com.mobile.shnarped.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.notifications.NotificationsActivity;
import com.mobile.shnarped.activities.posts.FeaturedActivity;
import com.mobile.shnarped.activities.posts.OwnProfileActivity;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.activities.posts.StreamActivityTest;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends AppHarness {

	/**
	 * Both helpers and the tests reach rows by index, so they rely on the order in which the menu
	 * layout adds its rows.
	 */
	static ViewGroup rows(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.menu_content_layout);
	}

	/** Each row's title, its badge in brackets and "*" when highlighted. */
	static String menu(Activity activity) {
		// Each row adds a leading space and the result is trimmed, so a signed-out featured screen
		// gives "Stream Games Featured*". The background cast requires every row's background to
		// be a ColorDrawable, or the test fails with a ClassCastException.
		String text = "";
		for (int i = 0; i < rows(activity).getChildCount(); i++) {
			View row = rows(activity).getChildAt(i);
			TextView badge = (TextView) row.findViewById(R.id.menu_item_badge);
			text += " " + ((TextView) row.findViewById(R.id.menu_item_text)).getText()
					+ (badge.getVisibility() == View.VISIBLE ? "(" + badge.getText() + ")" : "")
					+ (((ColorDrawable) row.getBackground()).getColor() != Color.TRANSPARENT ? "*" : "");
		}
		return text.trim();
	}

	static void assertStarted(Activity from, Class<?> screen) {
		// getNextStartedActivity takes and removes the oldest recorded intent, so each call
		// consumes one start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The default is true, so an intent without LAST_ACTIVITY set to false fails here.
		assertFalse(next.getBooleanExtra("LAST_ACTIVITY", true));
	}

	@Test
	public void signedOutMenuOpensItsScreensAndSearch() throws Exception {
		FeaturedActivity featured = StreamActivityTest.open(FeaturedActivity.class, StreamActivityTest.intent(FeaturedActivity.class));
		assertEquals("Stream Games Featured*", menu(featured));

		// Clicking the Stream row starts StreamActivity and at once moves the highlight in this
		// screen's menu to Stream.
		rows(featured).getChildAt(0).performClick();
		assertStarted(featured, StreamActivity.class);
		assertEquals("Stream* Games Featured", menu(featured));

		// Clicking Featured, the screen already shown, is expected to start nothing, even though
		// the highlight has moved to Stream.
		rows(featured).getChildAt(2).performClick();
		assertNull(shadowOf(featured).getNextStartedActivity());

		shadowOf(featured).clickMenuItem(R.id.menu_button_search);
		assertStarted(featured, SearchActivity.class);

		// opened from inside the app, Back just leaves
		featured.onBackPressed();
		assertTrue(featured.isFinishing());
	}

	@Test
	public void signedInMenuShowsTheProfileAndBadgesAndAsksBeforeLeavingTheRootScreen() throws Exception {
		signIn("casey@example.com");
		// Notes are added under the store's lock, the same object the other tests synchronize on
		// when reading it.
		synchronized (sServer.store()) {
			for (int i = 1; i <= 3; i++) {
				Store.Note note = new Store.Note();
				note.id = 9000 + i;
				note.userId = 301;
				sServer.store().notes.add(note);
			}
		}
		FeaturedActivity featured = StreamActivityTest.open(FeaturedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeaturedActivity.class));

		// Signed in, a first row with the user's name and a last Notifications row appear. Its
		// badge of 3 matches the three notes seeded above, and Stream's badge is expected as 10+.
		assertEquals("Casey Morgan Stream(10+) Games Featured* Notifications(3)", menu(featured));
		Menu options = new RoboMenu(featured);
		featured.onCreateOptionsMenu(options);
		featured.onPrepareOptionsMenu(options);
		assertTrue(options.findItem(R.id.menu_button_notification).isVisible());

		// Row 4 is Notifications in the signed-in layout, and opening it is expected to reset the
		// manager's badge count to 0.
		rows(featured).getChildAt(4).performClick();
		assertStarted(featured, NotificationsActivity.class);
		assertEquals(0, ApplicationManager.getInstance().getNotificationBadgeNumber());
		rows(featured).getChildAt(0).performClick();
		assertStarted(featured, OwnProfileActivity.class);

		// This screen was built from a plain intent rather than StreamActivityTest.intent, and
		// Back here shows an exit dialog instead of finishing.
		featured.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(featured.getString(R.string.exit), shadowOf(ask).getTitle().toString());
		assertFalse(featured.isFinishing());
		// The activity is expected to finish only after the positive button is clicked and
		// settle() has run.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(featured.isFinishing());
	}
}
