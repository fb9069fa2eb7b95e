/*
 * Exercises the profile screens against the test backend. Tests sign in, open a profile with
 * open(userId), let requests finish through settle, read what is shown through text, which gathers
 * the visible text of a view tree, and check the screen each tap starts through next. The list
 * helpers lay a list out tall enough that every row is a child view, so row and footer can search
 * children by text or type. Backend state is read and changed under the store's lock, and dialogs
 * are driven through the latest alert dialog.
 */
package com.mobile.shnarped.activities.posts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.activities.settings.AboutActivity;
import com.mobile.shnarped.activities.settings.ChangePasswordActivity;
import com.mobile.shnarped.activities.settings.EditDetailsActivity;
import com.mobile.shnarped.activities.users.PlayerStatsActivity;
import com.mobile.shnarped.activities.users.ProfileUsersListActivity;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Fan;
import com.mobile.shnarped.views.sections.SectionCareerForwardHeader;
import com.mobile.shnarped.views.sections.SectionCareerGoalieHeader;
import com.mobile.shnarped.views.sections.SectionFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends AppHarness {

	/**
	 * Builds the screen through its full start-up and runs pending work, but unlike the stream
	 * tests' open it leaves touch mode as it is.
	 */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** The next started screen, which must be of class cls. */
	public static Intent next(Activity from, Class<?> cls) {
		// Fails on a null intent if no screen was started, and with a mismatch if a screen of
		// another class was.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Lays the list out tall enough to hold every row. */
	public static ListView rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// An exact 40000 px tall measure lets the list create a child for each row, since row and
		// footer look only at children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 40000);
		return list;
	}

	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		// Hidden views and everything under them add nothing; each visible text view adds its text
		// and a newline, children in order, so a header holding Year and Team yields Year\nTeam\n.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView)
			out.append(((TextView) view).getText()).append('\n');
		for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++)
			out.append(text(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	/** The list row whose text contains s. */
	public static View row(ListView list, String s) {
		// Only rows laid out as children are searched, so the list must have gone through rows
		// first.
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i)).contains(s))
				return list.getChildAt(i);
		throw new AssertionError("No row with " + s);
	}

	public static String menu(Activity activity) {
		return text(((ViewGroup) activity.findViewById(R.id.content_menu)).getChildAt(0));
	}

	public static void chooseItem(int which) {
		// Clicks an item of the most recently shown alert dialog, then lets any work it started
		// finish.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		settle();
	}

	public static Store.User user(long id) {
		// Reads the backend's user under the store's lock, as the other store accesses here do.
		synchronized (sServer.store()) {
			return sServer.store().users.get(id);
		}
	}

	@Test
	public void profileShowsHeaderAndSectionsWhoseFootersOpenTheirLists() throws Exception {
		signIn("casey@example.com");
		// The bio is changed in the backend before the screen opens, so the header must show what
		// the backend sends.
		user(201).bio = "Captain now.";
		ProfileActivity activity = open(201);
		String header = screenText(activity);
		assertTrue(header, header.contains("Avery Stone") && header.contains("Harbor City Gulls") && header.contains("#19 - C")
				&& header.contains("Captain now."));
		assertEquals("2", ((TextView) activity.findViewById(R.id.profile_followers_count)).getText().toString());
		assertEquals("1", ((TextView) activity.findViewById(R.id.profile_following_count)).getText().toString());

		ListView list = rows(activity, R.id.activity_section_content);
		// Child 2 is the career header, whose columns depend on the player's position; user 203
		// further down gets the goalie columns instead.
		assertTrue(list.getChildAt(2) instanceof SectionCareerForwardHeader);
		assertEquals("Year\nTeam\nLGE\nGP\nG\nA\nP\nPIM\n", text(list.getChildAt(2)));
		assertEquals("2012-13\nHCG\nNHL\n48\n11\n15\n26\n12\n", text(list.getChildAt(4)));
		assertTrue(text(list).contains("No Stall"));
		// The stall section on another user's profile shows no stall button.
		assertFalse(row(list, "Stall").findViewById(R.id.section_header_stall_button).isShown());
		ListView goalie = rows(open(203), R.id.activity_section_content);
		assertTrue(goalie.getChildAt(2) instanceof SectionCareerGoalieHeader);
		assertEquals("Year\nTeam\nLGE\nGP\nGAA\nSV%\n", text(goalie.getChildAt(2)));
		assertEquals("2012-13\nHCG\nNHL\n30\n2.40\n.915\n", text(goalie.getChildAt(3)));

		row(list, "Rowan Pike").findViewById(R.id.user_cell_content).performClick();
		assertEquals(202, next(activity, ProfileActivity.class).getLongExtra("userId", 0));
		// Footers are counted in list order: 0 opens the stats, 1 the posts list with this user's
		// endpoint, 2 the tracking list.
		footer(list, 0).performClick();
		assertEquals(201, next(activity, PlayerStatsActivity.class).getLongExtra("userId", 0));
		footer(list, 1).performClick();
		assertEquals("/api/v1/posts/201/profile", next(activity, ProfilePostsListActivity.class).getStringExtra("endpoint"));
		footer(list, 2).performClick();
		// The users list is actually started, so its loaded rows can be checked.
		ProfileUsersListActivity users = start(ProfileUsersListActivity.class, next(activity, ProfileUsersListActivity.class));
		assertEquals("Tracking", users.getTitle());
		assertTrue(text(rows(users, R.id.activity_paginate_content)).contains("Rowan Pike"));
	}

	static View footer(ListView list, int n) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) instanceof SectionFooterView && n-- == 0)
				return list.getChildAt(i);
		throw new AssertionError("No footer");
	}

	@Test
	public void trackFollowsAPublicUserAtOnceAsksAPrivateOneAndPutsBackAFailedFollow() {
		// Before anyone signs in, tapping track must send the user to the sign-in continue screen.
		ProfileActivity signedOut = open(303);
		signedOut.findViewById(R.id.profile_track).performClick();
		next(signedOut, ContinueActivity.class);
		signIn("casey@example.com");
		ProfileActivity riley = open(303);
		Button track = (Button) riley.findViewById(R.id.profile_track);
		assertEquals("Follow", track.getText().toString());
		track.performClick();
		settle();
		assertEquals("You are now following Riley Harper", ShadowToast.getTextOfLatestToast());
		// 301 is the signed-in user; the backend must record the follow of 303 at once.
		assertEquals(Store.FOLLOWING, sServer.store().state(301, 303));
		assertEquals("Following", track.getText().toString());
		track.performClick();
		settle();
		assertEquals("You are no longer following Riley Harper", ShadowToast.getTextOfLatestToast());
		assertEquals(Store.NONE, sServer.store().state(301, 303));

		// 302 is answered with a request rather than a follow, and its button turns to Pending.
		ProfileActivity jordan = open(302);
		jordan.findViewById(R.id.profile_track).performClick();
		settle();
		assertEquals("Your following request has been sent to Jordan Ellis", ShadowToast.getTextOfLatestToast());
		assertEquals(Store.REQUESTED, sServer.store().state(301, 302));
		assertEquals("Pending", ((Button) jordan.findViewById(R.id.profile_track)).getText().toString());

		synchronized (sServer.store()) {
			// With every token gone the backend no longer knows the session, so the next follow is
			// refused.
			sServer.store().tokens.clear();
		}
		// track is still Riley's button, now showing Follow; the refused follow must bring up the
		// log-in message and put both label and backend state back.
		track.performClick();
		settle();
		assertEquals("Please log in first.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Follow", track.getText().toString());
		assertEquals(Store.NONE, sServer.store().state(301, 303));
	}

	@Test
	public void updateButtonComposesAnUpdateOnTheOwnProfileAndAPostToAnotherUser() {
		signIn("casey@example.com");
		ProfileActivity own = open(301);
		own.findViewById(R.id.profile_update_post).performClick();
		Intent compose = next(own, ComposeActivity.class);
		assertEquals(ComposeActivity.ComposeType.composeTypePostUpdate, compose.getSerializableExtra("composeType"));
		// On the own profile the compose screen gets the profile's screen id rather than a user
		// id.
		assertEquals(own.mScreenId, compose.getLongExtra("screenId", 0));

		ProfileActivity avery = open(201);
		avery.findViewById(R.id.profile_update_post).performClick();
		compose = next(avery, ComposeActivity.class);
		assertEquals(ComposeActivity.ComposeType.composeTypePost, compose.getSerializableExtra("composeType"));
		assertEquals(201, compose.getLongExtra("userId", 0));

		ProfileActivity jordan = open(302);
		jordan.findViewById(R.id.profile_update_post).performClick();
		// For user 302 the tap must start nothing.
		assertNull(shadowOf(jordan).getNextStartedActivity());
	}

	@Test
	public void ownProfileFromTheMenuSetsFavouriteTeamAndPrivacyAndOpensTheSettingsScreens() {
		signIn("riley@example.com");
		Activity stream = start(StreamActivity.class, new Intent());
		// The side menu item with id 0 opens the own profile.
		stream.findViewById(R.id.content_menu).findViewById(0).performClick();
		OwnProfileActivity own = start(OwnProfileActivity.class, next(stream, OwnProfileActivity.class));
		assertTrue(screenText(own).contains("Favorite Team: Iron Bay Forge"));
		assertFalse(own.findViewById(R.id.profile_track).isShown());
		row(rows(own, R.id.activity_section_content), "Stall").findViewById(R.id.section_header_stall_button).performClick();
		assertEquals(ComposeActivity.ComposeType.composeTypeStall, next(own, ComposeActivity.class).getSerializableExtra("composeType"));

		Class<?>[] screens = {EditDetailsActivity.class, ChangePasswordActivity.class, AboutActivity.class};
		// Edit menu item indexes paired with the screens they open: 1 details, 2 password, 6
		// about.
		int[] items = {1, 2, 6};
		for (int i = 0; i < items.length; i++) {
			own.findViewById(R.id.profile_edit).performClick();
			chooseItem(items[i]);
			next(own, screens[i]);
		}

		own.findViewById(R.id.profile_edit).performClick();
		// Item 3 and then item 1 lead to the team picker; no progress dialog may be left open at
		// that point.
		chooseItem(3);
		chooseItem(1);
		assertEquals(null, ProfileActivity.mProgressDialog);
		AlertDialog teams = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cedar Falls Comets", shadowOf(teams).getItems()[0].toString());
		assertEquals(2, shadowOf(teams).getItems().length);
		// Choosing the second team, listed after Cedar Falls Comets, must store team 105 in the
		// backend and show its name.
		chooseItem(1);
		assertEquals(105, user(303).favTeamUserId);
		assertTrue(screenText(own).contains("Favorite Team: Millbrook Otters"));

		own.findViewById(R.id.profile_edit).performClick();
		assertEquals("Make Profile Private", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[5].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		// The static progress dialog must show while the privacy change is in flight and close
		// once it settles.
		android.app.ProgressDialog progress = ProfileActivity.mProgressDialog;
		assertTrue(progress.isShowing());
		settle();
		assertFalse(progress.isShowing());
		assertTrue(user(303).priv);
		own.findViewById(R.id.profile_edit).performClick();
		// Item 5 toggles, so its label now offers the way back.
		assertEquals("Make Profile Public", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[5].toString());
		chooseItem(5);
		assertFalse(user(303).priv);
	}

	@Test
	public void logOutDropsTheTokenAndStoredUserAndShowsTheSignedOutMenu() {
		signIn("casey@example.com");
		// The token is read before logging out so the backend can be checked for it afterwards.
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("authToken", "");
		OwnProfileActivity own = start(OwnProfileActivity.class, new Intent().putExtra("LAST_ACTIVITY", false));
		assertTrue(menu(own).startsWith("Casey Morgan\nStream\n"));
		own.findViewById(R.id.profile_edit).performClick();
		// Item 0 is log out, confirmed by the dialog's positive button.
		chooseItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		assertFalse(sServer.store().tokens.containsKey(token));
		assertEquals(0, ApplicationManager.getInstance().getCurrentUserId());
		assertNull(ApplicationManager.getInstance().getCurrentUser());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("authToken", ""));
		assertNull(ProfileActivity.mProgressDialog);
		// Once signed out, the menu loses the user's name and offers only the three public
		// screens.
		assertEquals("Stream\nGames\nFeatured\n", menu(own));
		next(own, StreamActivity.class);
		assertTrue(own.isFinishing());
	}

	@Test
	public void avatarAndCoverPhotosAreUploadedAndShownFromTheBackend() throws Exception {
		signIn("jordan@example.com");
		// A camera activity is registered so the capture intent resolves to something.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// From Android 11 on a file:// photo target is no longer handed to the media scanner, which Robolectric lacks.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 30;
		OwnProfileActivity own = start(OwnProfileActivity.class, new Intent().putExtra("LAST_ACTIVITY", false));

		own.findViewById(R.id.profile_avatar).performClick();
		// Item 1 must lead to the camera intent that takePhoto answers.
		chooseItem(1);
		takePhoto(own);
		// The upload must leave the backend user with an avatar under its uploads path.
		assertTrue(user(302).avatarUrl.startsWith(sServer.baseUrl() + "/uploads/"));
		awaitImage((ImageView) own.findViewById(R.id.profile_avatar));

		own.findViewById(R.id.profile_edit).performClick();
		// Edit item 4 and then item 0 lead to the camera for the cover photo.
		chooseItem(4);
		chooseItem(0);
		takePhoto(own);
		assertTrue(user(302).coverUrl.startsWith(sServer.baseUrl() + "/uploads/"));
		awaitImage((ImageView) own.findViewById(R.id.profile_cover));
	}

	/** Answers the camera intent with a photo written where it asked. */
	static void takePhoto(Activity activity) throws Exception {
		Intent take = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// The photo is written to the file path the app asked for, then the result is delivered as
		// if the camera had returned.
		Uri out = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream file = new FileOutputStream(out.getPath());
		// The 72 px width is what awaitImage looks for to tell this photo from any other drawable.
		Bitmap.createBitmap(72, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		shadowOf(activity).receiveResult(take, Activity.RESULT_OK, null);
		settle();
	}

	/** Waits for the view to show the 72 px wide photo, loaded from the backend. */
	static void awaitImage(ImageView view) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, about five seconds in all, since the image load is
		// not done by a single settle.
		for (int i = 0; i < 100 && width(view) != 72; i++) {
			Thread.sleep(50);
			settle();
		}
		assertEquals(72, width(view));
	}

	static int width(ImageView view) {
		// Anything but a bitmap drawable counts as width 0, which never matches.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	public static ProfileActivity open(long userId) {
		return start(ProfileActivity.class, new Intent().putExtra("userId", userId).putExtra("LAST_ACTIVITY", false));
	}

	@Test
	public void aFanPassedOnAsASerializableKeepsItsId() throws Exception {
		signIn("casey@example.com");
		Fan fan = ApplicationManager.getInstance().getCurrentUser().getFan();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A round trip through Java serialization must keep the fan's id, which must be set to
		// begin with.
		new ObjectOutputStream(bytes).writeObject(fan);
		Fan back = (Fan) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertTrue(fan.getId() > 0);
		assertEquals(fan.getId(), back.getId());
	}
}
