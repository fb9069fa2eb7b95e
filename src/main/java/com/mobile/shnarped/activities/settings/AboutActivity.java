/*
 * Builds the About screen from the fixed message resource and the package's version name, which it
 * reads through the package manager and shows after a "Version: " prefix.
 */
package com.mobile.shnarped.activities.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.UpAsBackActivity;

/**
 * About screen: a fixed message and the app version.
 */
public class AboutActivity extends UpAsBackActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_about);
		setContentView(R.layout.activity_about);

		((TextView) findViewById(R.id.about_message)).setText(R.string.about_message);

		String version = "Version: Unknown";
		try {
			// A null package manager or a NameNotFoundException leaves "Version: Unknown" on
			// screen.
			if (getPackageManager() != null)
				version = "Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText(version);
	}
}
