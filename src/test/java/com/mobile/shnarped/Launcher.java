package com.mobile.shnarped;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app under Robolectric against the backend replacement, prints the text on screen and saves a
 * screenshot (README: "Start the app"). Run by surefire with -Dtest=Launcher; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppHarness {
	/**
	 * Relies on the NATIVE graphics mode so root.draw renders real pixels into the screenshot.
	 */
	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
		System.out.println(screenText(activity));
		System.out.println("== screenshot: " + screenshot(activity, new File("target/start-screen.png")).getAbsolutePath());
		// The number of backend session starts shows whether launching opened a session.
		System.out.println("== backend recorded session starts: " + sServer.sessionStarts().size());
	}
}
