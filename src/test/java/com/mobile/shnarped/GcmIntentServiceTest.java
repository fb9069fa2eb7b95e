/*
 * Robolectric tests of push handling. Tests sign in through the harness, fake whether the app's
 * process is in front, and deliver a GCM broadcast whose started service they then run by hand.
 * They check the single notification posted under GcmIntentService.NOTIFICATION_ID, the intent a
 * tap on it carries and the screen that intent leads to. They also check that ApplicationManager's
 * notification list is emptied when the notification is opened, dismissed or cleared by launching
 * the app.
 */
package com.mobile.shnarped;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.mobile.shnarped.activities.StartUpActivity;
import com.mobile.shnarped.activities.notifications.NotificationsActivity;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.controller.ApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest extends AppHarness {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** What Android reports when another app is in front (foreground=false) or this one is: only the app's own process. */
	private static void appInFront(boolean foreground) {
		// The process list holds just this one entry, and only its importance changes between the
		// two cases.
		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, new String[0]);
		own.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(own));
	}

	/** Delivers a GCM message as Android does: a broadcast to the receiver, which starts the service. */
	private static void push(String type, String act, String tag, String message) {
		// Extras are added only when non-null, so a null type sends no message_type, as the tests
		// do for messages that are shown.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName())
				.putExtra("message", message);
		if (type != null)
			gcm.putExtra("message_type", type);
		if (act != null)
			gcm.putExtra("act", act);
		if (tag != null)
			gcm.putExtra("tag", tag);
		app().sendBroadcast(gcm);
		// Idling the main looper runs the receiver; the assert checks that it started
		// GcmIntentService before the service is built with that same intent and handled
		// synchronously.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
	}

	private static Notification shown() {
		return notifications().getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	private static Intent tap() {
		// The saved intent is the one the notification's PendingIntent would start.
		return shadowOf(shown().contentIntent).getSavedIntent();
	}

	private static Intent open(Intent tap) {
		// Builds NotificationsActivity from the tap intent and returns the next activity it
		// starts; settle then lets any requests it queued finish.
		Intent next = shadowOf(Robolectric.buildActivity(NotificationsActivity.class, tap).setup().get()).getNextStartedActivity();
		settle();
		return next;
	}

	@Test
	public void backgroundMessagesAreListedNewestFirstAndATapOpensTheNotificationsThenThePost() {
		signIn("casey@example.com");
		appInFront(false);
		// The act case differs ("inbox", then "INBOX"), yet both messages count toward the two
		// notifications listed below.
		push(null, "inbox", "7", "Avery Stone pounded your post.");
		push(null, "INBOX", "12", "Riley Harper replied to your post.");

		Notification n = shown();
		assertEquals("2 new notifications", NotificationCompat.getExtras(n).getCharSequence(NotificationCompat.EXTRA_SUB_TEXT).toString());
		assertEquals("Riley Harper replied to your post.", n.tickerText.toString());
		// Only the first two text lines are compared, newest first.
		assertArrayEquals(new String[] { "Riley Harper replied to your post.", "Avery Stone pounded your post." },
				Arrays.copyOf(NotificationCompat.getExtras(n).getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES), 2, String[].class));

		Intent tap = tap();
		assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());
		Intent next = open(tap);
		assertEquals(ThreadActivity.class.getName(), next.getComponent().getClassName());
		// The post id comes from the newest message's tag, 12, not the first message's 7.
		assertEquals(12L, next.getLongExtra("postId", 0));
		assertEquals(0, notifications().size());
		assertEquals(0, ApplicationManager.getInstance().getNotificationList().size());
	}

	@Test
	public void actPicksTheScreenATapOpens() {
		signIn("casey@example.com");
		appInFront(false);
		// An act of "user" leads to ProfileActivity, with the tag passed as userId.
		push(null, "user", "303", "Riley Harper is now tracking you.");
		Intent next = open(tap());
		assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(303L, next.getLongExtra("userId", 0));

		push(null, "game", "12", "Final score is in.");
		Intent tap = tap();
		// An act of "game" sends the tap to StartUpActivity, which starts ThreadActivity and then
		// StreamActivity.
		assertEquals(StartUpActivity.class.getName(), tap.getComponent().getClassName());
		StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class, tap).setup().get();
		Intent thread = shadowOf(start).getNextStartedActivity();
		assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(StreamActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertEquals(12L, thread.getLongExtra("postId", 0));
	}

	@Test
	public void nothingIsPostedInTheForegroundSignedOutOrForOtherMessageTypes() {
		appInFront(false);
		// Sent before this test signs in.
		push(null, "inbox", "7", "Signed out");
		signIn("casey@example.com");
		// The deleted_messages and send_error types are not shown, even when signed in with the
		// app in the background.
		push("deleted_messages", "inbox", "7", "Deleted");
		push("send_error", "inbox", "7", "Error");
		appInFront(true);
		// The only message sent with the app in front.
		push(null, "inbox", "7", "In front");
		assertEquals(0, notifications().size());
		assertEquals(0, ApplicationManager.getInstance().getNotificationList().size());
	}

	@Test
	public void dismissingClearsTheListAndOpeningAnyScreenCancelsTheNotification() throws Exception {
		signIn("casey@example.com");
		appInFront(false);
		push(null, "inbox", "7", "First");
		// Sending the delete intent does what clearing the notification does; the assert checks
		// that it started no service.
		shown().deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedService());
		push(null, "inbox", "7", "Second");
		// The singular text shows the count started again at one, so dismissing emptied the list.
		assertEquals("1 new notification", NotificationCompat.getExtras(shown()).getCharSequence(NotificationCompat.EXTRA_SUB_TEXT).toString());

		// Launching the app without tapping the notification still cancels it.
		launch();
		assertEquals(0, notifications().size());
		assertEquals(0, ApplicationManager.getInstance().getNotificationList().size());
	}
}
