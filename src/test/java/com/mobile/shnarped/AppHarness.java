package com.mobile.shnarped;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.shnarped.backend.BackendServer;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.network.requests.login.LogInRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend replacement, the app's start as Android does it, and what the screen shows.
 * The backend starts before Robolectric creates the Application, which reads the server setting.
 */
public abstract class AppHarness {
	protected static BackendServer sServer;

	@BeforeClass
	public static void startBackend() throws IOException {
		sServer = new BackendServer();
		// The returned string becomes the shnarped.server property. It must be set before
		// Robolectric creates the Application.
		System.setProperty("shnarped.server", sServer.start(0));
	}

	@AfterClass
	public static void stopBackend() {
		sServer.stop();
	}

	/** Launches the manifest's launcher activity, as the phone's home screen would. */
	public static Activity launch() throws ClassNotFoundException {
		// setPackage limits resolution to this app's own activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible, as a real launch does.
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		settle();
		return activity;
	}

	/** Signs in as a seeded account (password "password1") through the app's own LogInRequest, as LogInActivity does. */
	public static void signIn(String email) {
		LogInRequest request = new LogInRequest();
		request.email = email;
		request.password = "password1";
		ApplicationManager.getInstance().addRequest(request);
		settle();
	}

	/** Lets the request thread and the main looper run until both are idle. */
	public static void settle() {
		// At most 40 rounds of 25 ms sleeps each (about 1 s plus the run time). It returns only
		// when all loopers are idle and at least four rounds have passed, giving late posts from
		// other threads time to arrive.
		for (int i = 0; i < 40; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				// The main looper is idled separately below. Loopers of finished threads are
				// skipped.
				if (looper != Looper.getMainLooper() && looper.getThread().isAlive())
					shadowOf(looper).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
			for (Looper looper : ShadowLooper.getAllLoopers())
				idle &= !looper.getThread().isAlive() || shadowOf(looper).isIdle();
			if (idle && i > 2)
				return;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The text of every shown TextView on the screen, a line each. */
	public static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// isShown() is false when this view or any ancestor is hidden, so hidden subtrees add
		// nothing.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), text);
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The decor view must already have been laid out. A zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
