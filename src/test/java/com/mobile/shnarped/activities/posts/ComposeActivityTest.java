/*
 * Robolectric tests that open the compose screen from a stream, a thread or a hand-built intent,
 * type a message, tap the send menu item, then check the backend store's newest post and what the
 * opener shows. The static helpers carry that flow: compose builds the activity from the intent
 * its opener started, send clicks and settles, and the two-argument send runs background loopers
 * before job rewrites the store's last job, so the opener's later poll meets a chosen status.
 * alerts reads and dismisses the alerts bound to one screen, while MediaStoreStandIn and jpeg
 * supply numbered image files for the gallery and camera paths.
 */
package com.mobile.shnarped.activities.posts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.users.UserProfileRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static com.mobile.shnarped.activities.login.LogInActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeActivityTest extends AppHarness {

	/** Starts the compose screen that the opener asked for, as Android would. */
	static ComposeActivity compose(Activity opener) {
		// getNextStartedActivity takes the opener's pending intent off its queue, so a second call
		// without a new click would not return it; the same intent goes to buildActivity so every
		// extra the opener set reaches the compose screen, and setup runs it to the resumed state.
		Intent intent = shadowOf(opener).getNextStartedActivity();
		assertEquals(ComposeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
	}

	/** Starts compose with the extras an opener on another helper's screen builds. */
	static ComposeActivity compose(ComposeActivity.ComposeType type, long screenId, Long userId) {
		// The screen type extra is the profile one whatever the caller composes, and screenId goes
		// in as a primitive long.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class)
				.putExtra("composeType", type).putExtra("screenId", screenId)
				.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeProfile);
		// A null userId leaves the extra out entirely; otherwise longValue unboxes it so the
		// primitive long overload of putExtra is chosen instead of the Serializable one.
		if (userId != null)
			intent.putExtra("userId", userId.longValue());
		return Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
	}

	static void send(ComposeActivity compose) {
		// Send is a menu item, so it is clicked through the activity's shadow rather than through
		// a view.
		shadowOf(compose).clickMenuItem(R.id.send_pound);
		settle();
	}

	/** The backend's worker leaves the latest job in the given state (null: the job is lost). */
	static void job(String status) {
		// The store is locked as in the other direct store edits in these tests, so the change is
		// made under the same monitor.
		synchronized (sServer.store()) {
			Store.Job last = null;
			// The last value in the map's iteration order is taken as the latest job; with no
			// jobs, last stays null and either branch below throws NullPointerException.
			for (Store.Job job : sServer.store().jobs.values())
				last = job;
			// Removing the job makes the opener's next poll find none, which the thread test sees
			// as a "No job " alert followed by "Failed to Create.".
			if (status == null)
				sServer.store().jobs.remove(last.id);
			else
				last.status = status;
		}
	}

	/** Sends; once the backend has taken the post, the job is left in the given state before the opener polls it. */
	static void send(ComposeActivity compose, String jobStatus) {
		shadowOf(compose).clickMenuItem(R.id.send_pound);
		// Only live loopers other than the main one are idled, so the backend's side of the send
		// runs and its job exists, while the main looper has not run yet when job changes the
		// status.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper() && looper.getThread().isAlive())
				shadowOf(looper).idle();
		job(jobStatus);
		// Settling comes after job, so whatever runs next sees the rewritten status.
		settle();
	}

	/** The job is done when the opener polls again, 2 s later. */
	static void completeLater() {
		job("completed");
		// idleFor advances the main looper's clock by two seconds, which runs the opener's delayed
		// poll after the job has been marked completed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
	}

	/** The messages of the alerts showing on the given screen, which are then dismissed. */
	static List<String> alerts(Activity screen) {
		List<String> out = new ArrayList<String>();
		// Every dialog shown so far is scanned, including ones on other screens and ones already
		// closed; the screen and isShowing checks keep the open ones on this screen.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			// A dialog's context can be a wrapper around the activity, so base contexts are
			// unwrapped until an Activity or a non-wrapper is reached, and that is compared by
			// identity with the screen.
			while (!(context instanceof Activity) && context instanceof ContextWrapper)
				context = ((ContextWrapper) context).getBaseContext();
			if (context == screen && dialog.isShowing()) {
				// Each matching dialog is cast to AlertDialog, so another dialog type open on the
				// screen would throw ClassCastException; String.valueOf turns a null message into
				// "null".
				out.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
				// Dismissing keeps a later call on the same screen from reporting this alert
				// again.
				dialog.dismiss();
			}
		}
		return out;
	}

	/** The phone's media store: images by number, as the gallery returns them and as the camera's file is scanned. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Paths in insertion order; a path's content uri number is its 1-based position, so this
		 * list is the only mapping between uris and files.
		 */
		static final List<String> sFiles = new ArrayList<String>();

		static Uri add(String path) {
			sFiles.add(path);
			// The number is the list size after adding: the first path gets .../media/1, the
			// second .../media/2.
			return Uri.parse("content://media/external/images/media/" + sFiles.size());
		}

		static File file(Uri uri) {
			// Reverses add by parsing the last uri segment and subtracting one; a number past the
			// list, such as 999 with two files, throws IndexOutOfBoundsException, and a
			// non-numeric segment throws NumberFormatException.
			return new File(sFiles.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Each call registers arg as a new file path and returns its fresh numbered uri under
			// Intent.EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor gets one column per requested name but each row carries a single value,
			// and MatrixCursor.addRow needs exactly one per column, so only a one-column
			// projection is answered; a number past the list yields an empty cursor, as for the
			// 999 uri in the image test.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (Integer.parseInt(uri.getLastPathSegment()) <= sFiles.size())
				cursor.addRow(new Object[] {file(uri).getPath()});
			return cursor;
		}

		/**
		 * The other provider methods do nothing: every uri reports image/jpeg, and insert, delete
		 * and update change no data.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A JPEG as a camera writes it, with an EXIF orientation tag. */
	static void jpeg(File file, int width, int height, int orientation) throws Exception {
		// The encoded picture is all black at the asked size, since a new TYPE_INT_RGB
		// BufferedImage starts with zeroed pixels.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
		byte[] image = bytes.toByteArray();
		// The orientation argument is the only variable byte here; the segment is written between
		// the encoded image's first two bytes and the rest, so it comes ahead of everything else
		// ImageIO wrote.
		byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
				0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0};
		FileOutputStream out = new FileOutputStream(file);
		out.write(image, 0, 2);
		out.write(exif);
		out.write(image, 2, image.length - 2);
		out.close();
	}

	static String text(Activity activity, int id) {
		// The id must name a TextView or a subclass such as EditText, otherwise the cast fails.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static long me() {
		return ApplicationManager.getInstance().getCurrentUserId();
	}

	@Test
	public void anUpdateFromTheStreamButtonIsPolledAndPutOnTopOrItsFailureShown() {
		signIn("casey@example.com");
		StreamActivity stream = Robolectric.buildActivity(StreamActivity.class).setup().get();
		settle();
		ListView list = (ListView) stream.findViewById(R.id.activity_paginate_content);

		stream.findViewById(R.id.compose_post_button).performClick();
		ComposeActivity compose = compose(stream);
		assertEquals("Update", compose.getTitle().toString());
		type(compose, R.id.compose_message, "Skates sharpened \uD83C\uDFD2");
		// The job is left working, so compose finishes at once while the stream shows a "Creating
		// Update" line until completeLater marks the job done and the new post tops the list.
		send(compose, "working");
		assertTrue(compose.isFinishing());
		assertTrue(screenText(stream).contains("Creating Update"));
		completeLater();
		assertFalse(screenText(stream).contains("Creating Update"));
		// Position 0 of the stream's list holds the new post, with the emoji's surrogate pair
		// intact in its body.
		assertEquals("Skates sharpened \uD83C\uDFD2", ((Post) list.getItemAtPosition(0)).getBody());
		Store.Post made = ThreadActivityTest.latest();
		assertEquals("update", made.type);
		// An update sent from the stream is addressed to its own author.
		assertEquals(me(), made.recipientId);

		stream.findViewById(R.id.compose_post_button).performClick();
		compose = compose(stream);
		type(compose, R.id.compose_message, "This one fails");
		// A failed job raises one alert on the stream and leaves the earlier update on top.
		send(compose, "failed");
		assertEquals(Arrays.asList("Failed to Create."), alerts(stream));
		assertEquals("Skates sharpened \uD83C\uDFD2", ((Post) list.getItemAtPosition(0)).getBody());
	}

	@Test
	public void aShareAndACommentFromAPostsFooterInTheThread() {
		signIn("riley@example.com");
		Store.Post root = ThreadActivityTest.write(0, "Share this");
		signIn("casey@example.com");
		ThreadActivity thread = ThreadActivityTest.open(root.id);
		settle();

		thread.findViewById(R.id.pf_send_share_button).performClick();
		ComposeActivity compose = compose(thread);
		assertEquals("Share", compose.getTitle().toString());
		// A share offers no image control and adds no reply; the backend records a
		// share_notification pointing at the root through relatedId, with the sharer as publisher.
		assertFalse(compose.findViewById(R.id.compose_footer_controls_camera).isShown());
		send(compose);
		assertTrue(compose.isFinishing());
		assertEquals(0, ThreadActivityTest.replies(thread));
		Store.Post share = ThreadActivityTest.latest();
		assertEquals("share_notification", share.type);
		assertEquals(root.id, share.relatedId);
		assertEquals(me(), share.publisherId);

		// A second thread is opened before the root is reopened, so its zero replies later show
		// the comment reaches only the thread it belongs to.
		ThreadActivity other = ThreadActivityTest.open(ThreadActivityTest.write(0, "Another thread").id);
		thread = ThreadActivityTest.open(root.id);
		settle();
		// This comment button sits on the footer of the first reply row, not on the screen's own
		// post.
		ThreadActivityTest.replyView(thread, 0).findViewById(R.id.pf_send_comment_button).performClick();
		compose = compose(thread);
		assertEquals("Comment", compose.getTitle().toString());
		type(compose, R.id.compose_message, "Count me in #gulls");
		send(compose);
		assertTrue(compose.isFinishing());
		assertEquals(2, ThreadActivityTest.replies(thread));
		assertEquals("Count me in #gulls", ThreadActivityTest.reply(thread, 1).getBody());
		assertEquals(0, ThreadActivityTest.replies(other));
		Store.Post comment = ThreadActivityTest.latest();
		assertEquals("comment", comment.type);
		assertEquals(root.id, comment.parentId);
		// The hashtag is stored as an entity whose param is the tag without its #.
		assertEquals("gulls", comment.entities.get(0).param);
	}

	@Test
	public void profileStallAndReplyAllComposesBuildTheirPosts() {
		signIn("avery@example.com");
		long casey = sServer.store().userByEmail("casey@example.com").id;
		// Casey's profile is requested and settled before composing, and the recipients line then
		// shows the full name.
		ApplicationManager.getInstance().addRequest(new UserProfileRequest(casey));
		settle();

		// screenId 7 is non-zero, which the checks test shows is required; a post to another user
		// is stored as type post with that user as recipient.
		ComposeActivity compose = compose(ComposeActivity.ComposeType.composeTypePost, 7, casey);
		assertEquals("To: Casey Morgan", text(compose, R.id.compose_recipients));
		type(compose, R.id.compose_message, "Jersey is yours");
		send(compose);
		Store.Post post = ThreadActivityTest.latest();
		assertEquals("post", post.type);
		assertEquals(casey, post.recipientId);

		compose = compose(ComposeActivity.ComposeType.composeTypePostUpdate, 7, me());
		type(compose, R.id.compose_message, "Back on the ice");
		send(compose);
		assertEquals("update", ThreadActivityTest.latest().type);
		assertEquals(me(), ThreadActivityTest.latest().recipientId);

		compose = compose(ComposeActivity.ComposeType.composeTypeStall, 7, me());
		// The help control opens a list of prompts; picking item 2 fills the title field with that
		// prompt, which the stored stall keeps as its title.
		compose.findViewById(R.id.compose_help).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("My current favorite player is...", text(compose, R.id.compose_title));
		type(compose, R.id.compose_message, "My goalie.");
		send(compose);
		Store.Post stall = ThreadActivityTest.latest();
		assertTrue(stall.stall);
		assertEquals("My current favorite player is...", stall.title);

		// Reply-all is built by hand: composeTypePoundBack with a ready-made recipients line, the
		// notification screen type and no userId; it is stored as an acknowledge post whose
		// audience includes Casey.
		Intent replyAll = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class)
				.putExtra("composeType", ComposeActivity.ComposeType.composeTypePoundBack)
				.putExtra("titleText", "To: 3 fans").putExtra("screenId", 7L)
				.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeNotification);
		compose = Robolectric.buildActivity(ComposeActivity.class, replyAll).setup().get();
		assertEquals("To: 3 fans", text(compose, R.id.compose_recipients));
		type(compose, R.id.compose_message, "Thanks for the support!");
		send(compose);
		Store.Post thanks = ThreadActivityTest.latest();
		assertEquals("acknowledge", thanks.type);
		assertTrue(thanks.audience.contains(casey));
	}

	@Test
	public void checksStopAtTheFirstFailureAndTheCounterCountsDown() {
		signIn("casey@example.com");
		// The post count is taken first so the end can prove no failed send stored anything.
		int posts = sServer.store().posts.size();
		ComposeActivity compose = compose(ComposeActivity.ComposeType.composeTypeStall, 0, me());
		// The counter shows 140 minus the message length, so 141 characters read -1.
		assertEquals("140", text(compose, R.id.compose_footer_controls_count));
		// With screenId 0 and an empty title and message, the screenId alert comes first; each fix
		// then exposes the next check in order: title, too short, too long.
		send(compose);
		assertEquals("Forgot to add screenId", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		compose = compose(ComposeActivity.ComposeType.composeTypeStall, 7, me());
		send(compose);
		assertEquals("Please enter a title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		type(compose, R.id.compose_title, "Title");
		send(compose);
		assertEquals("Message too short", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// new char[141] is all '\0', so the replace yields 141 'a' characters, one past the limit.
		type(compose, R.id.compose_message, new String(new char[141]).replace('\0', 'a'));
		assertEquals("-1", text(compose, R.id.compose_footer_controls_count));
		send(compose);
		assertEquals("Message too long", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// No failed check finishes the screen or stores a post.
		assertFalse(compose.isFinishing());
		assertEquals(posts, sServer.store().posts.size());
	}

	@Test
	public void jobBranchesOnTheThread() {
		signIn("riley@example.com");
		Store.Post root = ThreadActivityTest.write(0, "Poll me");
		signIn("casey@example.com");
		ThreadActivity thread = ThreadActivityTest.open(root.id);
		settle();

		thread.findViewById(R.id.pf_send_comment_button).performClick();
		ComposeActivity compose = compose(thread);
		type(compose, R.id.compose_message, "Slow one");
		// A queued job behaves like a working one: the thread shows "Creating Comment" and no
		// reply until the job completes.
		send(compose, "queued");
		assertTrue(screenText(thread).contains("Creating Comment"));
		assertEquals(0, ThreadActivityTest.replies(thread));
		completeLater();
		assertFalse(screenText(thread).contains("Creating Comment"));
		assertEquals("Slow one", ThreadActivityTest.reply(thread, 0).getBody());

		thread.findViewById(R.id.pf_send_comment_button).performClick();
		compose = compose(thread);
		type(compose, R.id.compose_message, "Failing one");
		send(compose, "failed");
		assertEquals(Arrays.asList("Failed to Create."), alerts(thread));

		thread.findViewById(R.id.pf_send_comment_button).performClick();
		compose = compose(thread);
		type(compose, R.id.compose_message, "Lost one");
		// With the job removed, the thread shows a "No job " alert then the usual failure alert,
		// and the reply count stays at one.
		send(compose, null);
		List<String> shown = alerts(thread);
		assertTrue(shown.get(0).startsWith("No job "));
		assertEquals("Failed to Create.", shown.get(1));
		assertEquals(1, ThreadActivityTest.replies(thread));

		synchronized (sServer.store()) {
			// Marking the root deleted under the store lock makes the next comment fail at the
			// backend.
			root.deleted = true;
		}
		thread.findViewById(R.id.pf_send_comment_button).performClick();
		compose = compose(thread);
		type(compose, R.id.compose_message, "Too late");
		send(compose);
		// The missing-parent message appears both on compose, which stays open, and on the thread,
		// where the failure alert follows it.
		assertEquals(Arrays.asList("That post no longer exists."), alerts(compose));
		assertEquals(Arrays.asList("That post no longer exists.", "Failed to Create."), alerts(thread));
		assertFalse(compose.isFinishing());
	}

	@Test
	public void anImageFromTheGalleryOrTheCameraIsScaledTurnedUprightAndAttached() throws Exception {
		signIn("casey@example.com");
		Store.Post root = ThreadActivityTest.write(0, "Show me the rink");
		ThreadActivity thread = ThreadActivityTest.open(root.id);
		settle();
		thread.findViewById(R.id.pf_send_comment_button).performClick();
		ComposeActivity compose = compose(thread);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The public pictures directory is created first, since jpeg writes picked.jpg into it.
		pictures.mkdirs();

		File picked = new File(pictures, "picked.jpg");
		jpeg(picked, 600, 400, 1);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		compose.findViewById(R.id.compose_footer_controls_camera).performClick();
		// Item 1 of the source dialog starts an ACTION_PICK for a result; answering with a
		// numbered uri from add brings up the preview.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(compose).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(MediaStoreStandIn.add(picked.getPath())));
		assertTrue(compose.findViewById(R.id.compose_image_preview).isShown());
		compose.findViewById(R.id.compose_image_remove).performClick();
		assertFalse(compose.findViewById(R.id.compose_image_preview).isShown());
		// A uri numbered past the list queries to an empty cursor, and the preview stays hidden.
		shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/999")));
		assertFalse(compose.findViewById(R.id.compose_image_preview).isShown());

		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		// A resolve info for ACTION_IMAGE_CAPTURE is registered so the capture intent matches an
		// activity before item 0 is picked.
		shadowOf(compose.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		compose.findViewById(R.id.compose_footer_controls_camera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent take = shadowOf(compose).getNextStartedActivityForResult().intent;
		// The capture's EXTRA_OUTPUT uri is one of the provider's numbered uris, so file maps it
		// to a path; a 1920x1080 JPEG with orientation value 6 is written there before RESULT_OK
		// comes back with no data.
		jpeg(MediaStoreStandIn.file((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 1920, 1080, 6);
		shadowOf(compose).receiveResult(take, Activity.RESULT_OK, null);
		assertTrue(compose.findViewById(R.id.compose_image_preview).isShown());
		send(compose);

		assertTrue(compose.isFinishing());
		Store.Post comment = ThreadActivityTest.latest();
		assertEquals(comment.imageUrl, ThreadActivityTest.reply(thread, 0).getImageUrl());
		// The uploaded image at the stored URL comes back 540 wide and 960 high: the 1920x1080
		// capture's sides swapped and each halved.
		BufferedImage uploaded = ImageIO.read(new URL(comment.imageUrl));
		assertEquals(540, uploaded.getWidth());
		assertEquals(960, uploaded.getHeight());
	}
}
