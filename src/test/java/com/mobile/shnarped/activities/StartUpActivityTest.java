/*
 * Robolectric tests of the launch screen in both saved sign-in states. Signed out, it shows the
 * intro, reports a session start with user id 0, and its arrow leads to ContinueActivity with
 * FROM_STARTUP set. With a user id and token in the default shared preferences, it finishes and
 * starts the stream.
 */
package com.mobile.shnarped.activities;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.activities.posts.StreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest extends AppHarness {

	@Test
	public void signedOutStartShowsTheIntroAndGoesOnToContinue() throws Exception {
		// Counting the session starts first lets the test find the one this launch adds, whatever
		// earlier tests recorded.
		int starts = sServer.sessionStarts().size();
		Activity activity = launch();

		assertTrue(activity instanceof StartUpActivity);
		assertTrue(screenText(activity).contains(activity.getString(R.string.startup_message)));
		assertEquals(starts + 1, sServer.sessionStarts().size());
		assertEquals(0, sServer.sessionStarts().get(starts).userId);

		activity.findViewById(R.id.startup_arrow).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContinueActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(ContinueActivity.FROM_STARTUP, false));
	}

	@Test
	public void signedInStartOpensTheStream() throws Exception {
		// The token is issued by the backend store itself, so the server knows it. Both values are
		// saved under the preference keys that LogInActivityTest reads back after a log-in.
		long userId = sServer.store().userByEmail("casey@example.com").id;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("userId", userId).putString("authToken", sServer.store().issueToken(userId)).commit();

		Activity activity = launch();

		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StreamActivity.class.getName(), next.getComponent().getClassName());
	}
}
