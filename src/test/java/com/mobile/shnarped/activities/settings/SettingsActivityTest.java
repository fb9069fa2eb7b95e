/*
 * Tests the edit details, change password and about screens. Each test makes a fan account
 * directly in the backend store, signs in, and opens the screen through ProfileActivityTest.start
 * with LAST_ACTIVITY set to false. It then types into fields, taps save, and checks both the alert
 * message shown and the user record in the store. Clearing the store's tokens makes a save fail as
 * signed out, which shows that nothing is written and the screen stays open.
 */
package com.mobile.shnarped.activities.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.mobile.shnarped.activities.login.LogInActivityTest.type;
import static com.mobile.shnarped.activities.posts.ProfileActivityTest.chooseItem;
import static com.mobile.shnarped.activities.posts.ProfileActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppHarness {

	/**
	 * Creates the account with password1 as its password and Sam Reed as its name, then signs in.
	 * The store record is returned so tests can read what a save changed.
	 */
	static Store.User account(String email) {
		Store.User user = sServer.store().createFan(email, "password1", "Sam", "Reed");
		signIn(email);
		return user;
	}

	static <T extends Activity> T open(Class<T> cls) {
		return start(cls, new Intent().putExtra("LAST_ACTIVITY", false));
	}

	/** Taps id and returns the message of the alert it raised. */
	static String alertAfter(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// settle() must come first so that an alert raised by the backend's answer is the latest
		// dialog; otherwise an earlier alert would be read.
		settle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void editDetailsNeedsAFirstNameAndSavesNameGenderAndBio() {
		Store.User user = account("sam.edit@example.com");
		EditDetailsActivity edit = open(EditDetailsActivity.class);
		assertEquals("Sam", ((EditText) edit.findViewById(R.id.edit_details_first_input)).getText().toString());

		// A blank first name is rejected on the screen, before any request reaches the backend.
		type(edit, R.id.edit_details_first_input, "");
		assertEquals("First name can't be blank.", alertAfter(edit, R.id.edit_details_save));
		type(edit, R.id.edit_details_first_input, "Samira");
		type(edit, R.id.edit_details_bio_input, "Goalie mum.");
		edit.findViewById(R.id.edit_details_gender_input).performClick();
		chooseItem(1);
		assertEquals("Female", ((TextView) edit.findViewById(R.id.edit_details_gender_input)).getText().toString());

		synchronized (sServer.store()) {
			// With every token gone, the next save is refused with the log-in message. The stored
			// first name stays unchanged and the screen stays open.
			sServer.store().tokens.clear();
		}
		assertEquals("Please log in first.", alertAfter(edit, R.id.edit_details_save));
		assertEquals("Sam", user.firstName);
		assertFalse(edit.isFinishing());

		// Signing in again issues a new token, so the same filled form now saves and closes the
		// screen.
		signIn("sam.edit@example.com");
		edit.findViewById(R.id.edit_details_save).performClick();
		settle();
		assertTrue(edit.isFinishing());
		synchronized (sServer.store()) {
			// Choosing gender item 1 (shown as Female) is stored as F, and the first name joins
			// the stored last name.
			assertEquals("Samira Reed|F|Goalie mum.", user.name() + "|" + user.gender + "|" + user.bio);
		}
	}

	@Test
	public void changePasswordChecksTheFieldsInOrderThenSavesAndClosesOnOk() {
		Store.User user = account("sam.password@example.com");
		ChangePasswordActivity change = open(ChangePasswordActivity.class);
		// The checks run in a fixed order: a blank new password, then fewer than 8 characters,
		// then a blank confirmation, then a mismatch. A difference only in letter case counts as a
		// mismatch.
		assertEquals("Password can't be blank.", alertAfter(change, R.id.change_password_save));
		type(change, R.id.change_password_new_input, "short");
		assertEquals("Password needs to be at least 8 characters long", alertAfter(change, R.id.change_password_save));
		type(change, R.id.change_password_new_input, "longer-secret");
		assertEquals("Password Confirmation can't be blank.", alertAfter(change, R.id.change_password_save));
		type(change, R.id.change_password_confirm_input, "longer-secreT");
		assertEquals("Password needs to match", alertAfter(change, R.id.change_password_save));
		// None of the failed attempts changed the stored password.
		assertEquals("password1", user.password);

		type(change, R.id.change_password_confirm_input, "longer-secret");
		assertEquals("Password Changed!", alertAfter(change, R.id.change_password_save));
		assertEquals("longer-secret", user.password);
		// The new password is already saved, but the screen closes only after OK is tapped on the
		// success alert.
		assertFalse(change.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(change.isFinishing());
	}

	@Test
	public void aboutShowsTheMessageAndVersion() {
		AboutActivity about = open(AboutActivity.class);
		assertEquals(about.getString(R.string.about_message), ((TextView) about.findViewById(R.id.about_message)).getText().toString());
		assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}
}
