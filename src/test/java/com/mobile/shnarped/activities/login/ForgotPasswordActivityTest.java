/*
 * Robolectric tests of the forgot-password screen, reached through LogInActivityTest's helpers
 * from the start screen via log-in, with the email typed there carried over. reset() taps the
 * reset button and returns the dialog that follows. The tests then check the store's resetRequests
 * and whether OK closes the screen, which it does after a sent reset and not after an error.
 */
package com.mobile.shnarped.activities.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.mobile.shnarped.activities.login.LogInActivityTest.logInScreen;
import static com.mobile.shnarped.activities.login.LogInActivityTest.message;
import static com.mobile.shnarped.activities.login.LogInActivityTest.next;
import static com.mobile.shnarped.activities.login.LogInActivityTest.title;
import static com.mobile.shnarped.activities.login.LogInActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest extends AppHarness {

	static Activity forgotScreen(String typed) throws ClassNotFoundException {
		// Typing the email on the log-in screen before tapping forgot is what prefills the reset
		// screen's email field.
		Activity logIn = logInScreen();
		type(logIn, R.id.login_email, typed);
		logIn.findViewById(R.id.login_forgot).performClick();
		return next(logIn);
	}

	static AlertDialog reset(Activity forgot) {
		// Clearing the recorded dialogs first makes getLatestAlertDialog return only a dialog this
		// tap produced, or null.
		ShadowAlertDialog.reset();
		forgot.findViewById(R.id.forgot_reset_button).performClick();
		settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void resetIsSentForThePrefilledEmailAndOkCloses() throws Exception {
		Activity forgot = forgotScreen("riley@example.com");
		assertTrue(forgot instanceof ForgotPasswordActivity);
		assertEquals("riley@example.com", ((EditText) forgot.findViewById(R.id.forgot_email)).getText().toString());

		AlertDialog dialog = reset(forgot);
		assertEquals("Instructions to reset your password were sent to riley@example.com.", message(dialog));
		// The store is read under its lock, as in the other tests.
		synchronized (sServer.store()) {
			assertTrue(sServer.store().resetRequests.contains("riley@example.com"));
		}
		assertFalse(forgot.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void anUnknownEmailGetsAnErrorAndTheScreenStays() throws Exception {
		Activity forgot = forgotScreen("nobody@example.com");
		AlertDialog dialog = reset(forgot);
		assertEquals("Error!", title(dialog));
		assertEquals("No account uses nobody@example.com.", message(dialog));
		// OK on the error dialog leaves the screen open, unlike OK after a sent reset.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(forgot.isFinishing());
		synchronized (sServer.store()) {
			assertFalse(sServer.store().resetRequests.contains("nobody@example.com"));
		}
	}
}
