/*
 * Robolectric tests of the sign-up form, reached from the welcome screen through
 * LogInActivityTest's helpers. A valid form creates the account and signs in before a
 * favourite-team picker appears. Picking a team sets the user's type, name and favourite team in
 * the store and follows that team and exactly its players; a welcome dialog then leads to the
 * stream. The second test walks the form's checks in order, then a taken email, and checks that
 * none of them adds a user.
 */
package com.mobile.shnarped.activities.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.mobile.shnarped.activities.login.LogInActivityTest.done;
import static com.mobile.shnarped.activities.login.LogInActivityTest.message;
import static com.mobile.shnarped.activities.login.LogInActivityTest.next;
import static com.mobile.shnarped.activities.login.LogInActivityTest.prefToken;
import static com.mobile.shnarped.activities.login.LogInActivityTest.prefUserId;
import static com.mobile.shnarped.activities.login.LogInActivityTest.title;
import static com.mobile.shnarped.activities.login.LogInActivityTest.type;
import static com.mobile.shnarped.activities.login.LogInActivityTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpEmailActivityTest extends AppHarness {

	static Activity signUpScreen() throws ClassNotFoundException {
		Activity welcome = welcome();
		welcome.findViewById(R.id.continue_btn).performClick();
		return next(welcome);
	}

	static void fill(Activity a, String first, String email, String password, String confirmation) {
		// The last name is always "Quinn", so a valid form gives the full name "Sam Quinn". Every
		// field is overwritten on each call, so nothing carries over between cases.
		type(a, R.id.signup_first_name, first);
		type(a, R.id.signup_last_name, "Quinn");
		type(a, R.id.signup_email, email);
		type(a, R.id.signup_password, password);
		type(a, R.id.signup_conf_password, confirmation);
	}

	@Test
	public void signUpPicksATeamAndOpensTheStreamSignedIn() throws Exception {
		Activity signUp = signUpScreen();
		assertTrue(signUp instanceof SignUpEmailActivity);
		int starts = sServer.sessionStarts().size();

		fill(signUp, "Sam", "sam@example.com", "longpassword", "longpassword");
		AlertDialog picker = done(signUp);

		// The account, the saved user id and the session start already exist while the team picker
		// is still open.
		Store.User sam = sServer.store().userByEmail("sam@example.com");
		assertEquals(sam.id, prefUserId());
		assertEquals(sam.id, sServer.sessionStarts().get(starts).userId);
		assertEquals("Please select your favorite NHL team.", title(picker));
		CharSequence[] teams = shadowOf(picker).getItems();
		assertEquals(Arrays.asList("Harbor City Gulls", "Iron Bay Forge", "Pine Ridge Lumberjacks", "Summit Valley Owls"),
				Arrays.asList(teams));

		// Clicking item 1, Iron Bay Forge, is expected to set favTeamUserId to 103.
		shadowOf(picker).clickOnItem(1);
		settle();
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(signUp.getString(R.string.signup_welcome), message(welcome));
		synchronized (sServer.store()) {
			assertEquals("fan", sam.type);
			assertEquals("Sam Quinn", sam.name());
			assertEquals(Long.valueOf(sam.id), sServer.store().tokens.get(prefToken()));
			assertEquals(103, sam.favTeamUserId);
			assertEquals(Store.FOLLOWING, sServer.store().state(sam.id, 103));
			// For each player, following is expected exactly when the player's team is 103, so no
			// other team's players are followed.
			for (Store.Player p : sServer.store().players.values())
				assertEquals(p.teamUserId == 103, sServer.store().state(sam.id, p.userId).equals(Store.FOLLOWING));
		}
		assertEquals("Sam Quinn", ApplicationManager.getInstance().getCurrentUser().getName());

		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent stream = shadowOf(signUp).getNextStartedActivity();
		assertEquals(StreamActivity.class.getName(), stream.getComponent().getClassName());
	}

	@Test
	public void formChecksStopAtTheFirstFailureAndATakenEmailIsRefused() throws Exception {
		Activity signUp = signUpScreen();
		int users = sServer.store().users.size();
		// Each row holds first name, email, password, confirmation and the expected message. Each
		// row fixes the previous failure, so the checks must run in this order. For example, row
		// three's short password is never reported because its email has no domain suffix and
		// fails first.
		String[][] cases = {
				{ "", "bad", "", "", "First Name can't be blank." },
				{ "Sam", "", "", "", "Email can't be blank." },
				{ "Sam", "sam@example", "short", "", "Invalid Email" },
				{ "Sam", "sam@example.com", "", "x", "Password can't be blank." },
				{ "Sam", "sam@example.com", "short", "x", "Password needs to be at least 8 characters long" },
				{ "Sam", "sam@example.com", "longpassword", "", "Password Confirmation can't be blank." } };
		for (String[] c : cases) {
			fill(signUp, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], message(done(signUp)));
		}
		// None of the refused forms may add a user to the store.
		assertEquals(users, sServer.store().users.size());

		fill(signUp, "Sam", "casey@example.com", "longpassword", "longpassword");
		AlertDialog dialog = done(signUp);
		assertEquals("Error!", title(dialog));
		assertEquals("An account with that e-mail address already exists.", message(dialog));
		assertEquals(users, sServer.store().users.size());
		assertEquals(0, prefUserId());
		assertNull(shadowOf(signUp).getNextStartedActivity());
	}
}
