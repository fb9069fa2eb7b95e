/*
 * Robolectric tests of email log-in, plus static helpers that the other account-screen tests
 * import. next() turns the intent an activity just started into a built activity of that class, so
 * welcome(), logInScreen() and the sign-up and forgot tests follow the real path from the start
 * screen. done() taps the action bar's Done and returns the dialog that follows. prefUserId() and
 * prefToken() read back what a log-in saved in the default shared preferences.
 */
package com.mobile.shnarped.activities.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest extends AppHarness {

	/** Builds the screen the activity just started, with the intent it built. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is loaded by the name in the intent's component, so whichever screen was
		// started gets built, and setup() takes it through to resumed and visible.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** From the start to the welcome screen (ContinueActivity). */
	static Activity welcome() throws ClassNotFoundException {
		// This expects a signed-out state: signed in, launch() finishes and goes to the stream
		// instead, as StartUpActivityTest shows.
		Activity startUp = launch();
		startUp.findViewById(R.id.startup_arrow).performClick();
		return next(startUp);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the action bar's Done and returns the dialog then shown (or null). */
	static AlertDialog done(Activity activity) {
		// Resetting before the click means a null return says Done showed no dialog, rather than
		// returning an older one.
		ShadowAlertDialog.reset();
		shadowOf(activity).clickMenuItem(R.id.login_done);
		settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	static long prefUserId() {
		// 0 and null are the results when nothing was saved, which the refused-log-in test checks.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("userId", 0);
	}

	static String prefToken() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("authToken", null);
	}

	static Activity logInScreen() throws ClassNotFoundException {
		Activity welcome = welcome();
		welcome.findViewById(R.id.continue_log_in_btn).performClick();
		return next(welcome);
	}

	@Test
	public void logInStoresTheUserAndOpensTheStreamSignedIn() throws Exception {
		Activity logIn = logInScreen();
		assertTrue(logIn instanceof LogInActivity);
		Store.User casey = sServer.store().userByEmail("casey@example.com");
		// Counts taken before log-in let the asserts find the session entries that this log-in
		// adds.
		int starts = sServer.sessionStarts().size(), stops = sServer.sessionStops().size();

		type(logIn, R.id.login_email, "casey@example.com");
		type(logIn, R.id.login_password, "password1");
		done(logIn);

		assertEquals(casey.id, prefUserId());
		synchronized (sServer.store()) {
			// The saved token must map to Casey's id in the server's token table.
			assertEquals(Long.valueOf(casey.id), sServer.store().tokens.get(prefToken()));
		}
		assertEquals("Casey Morgan", ApplicationManager.getInstance().getCurrentUser().getName());
		Intent stream = shadowOf(logIn).getNextStartedActivity();
		assertEquals(StreamActivity.class.getName(), stream.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK means the stream starts as a new task that replaces the account
		// screens.
		assertTrue((stream.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// the session is stopped and started again under the new account
		assertEquals(stops + 1, sServer.sessionStops().size());
		assertEquals(starts + 1, sServer.sessionStarts().size());
		assertEquals(casey.id, sServer.sessionStarts().get(starts).userId);
	}

	@Test
	public void blankFieldsAndAWrongPasswordAreRefused() throws Exception {
		Activity logIn = logInScreen();
		// Checks run in order, email then password then the server's answer, and each done() shows
		// only the first check that fails.
		AlertDialog dialog = done(logIn);
		assertEquals("Email can't be blank.", message(dialog));

		type(logIn, R.id.login_email, "casey@example.com");
		assertEquals("Password can't be blank.", message(done(logIn)));

		type(logIn, R.id.login_password, "password2");
		dialog = done(logIn);
		assertEquals("Error!", title(dialog));
		assertEquals("The e-mail address or password is not correct.", message(dialog));
		// A refused log-in saves nothing, starts no other screen and does not close this one.
		assertEquals(0, prefUserId());
		assertNull(prefToken());
		assertNull(shadowOf(logIn).getNextStartedActivity());
		assertFalse(logIn.isFinishing());
	}

	@Test
	public void upGoesBackOnEachAccountScreen() throws Exception {
		Activity logIn = logInScreen();
		// This click queues the forgot-password intent that next(logIn) builds below, while the
		// sign-up screen comes through its own path from the start.
		logIn.findViewById(R.id.login_forgot).performClick();
		Activity[] screens = { logIn, next(logIn), SignUpEmailActivityTest.signUpScreen() };
		for (Activity screen : screens) {
			// clickMenuItem returns true when the item was handled, and Up must then finish each
			// screen.
			assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
	}
}
