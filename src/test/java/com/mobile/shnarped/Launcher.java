package com.mobile.shnarped;

import android.app.Activity;

import com.mobile.shnarped.backend.BackendServer;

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
public class Launcher {
	@Test
	public void start() throws Exception {
		BackendServer server = AppHarness.startBackend();
		try {
			Activity activity = AppHarness.launch();
			System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
			System.out.println(AppHarness.screenText(activity));
			File shot = AppHarness.screenshot(activity, new File("target/start-screen.png"));
			System.out.println("== screenshot: " + shot.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
