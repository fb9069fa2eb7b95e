package com.mobile.shnarped.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.controller.ApplicationManager;

/**
 * Launcher. A signed-in user goes straight to the stream (and to the post of a tapped push
 * message); otherwise the intro is shown and a tap on it leads to the welcome screen.
 */
public class StartUpActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registration runs on every launch, whether or not a user is signed in.
		ApplicationManager.getInstance().getGooglePlayServices().register();

		// A stored user id above zero counts as signed in.
		if (ApplicationManager.getInstance().getCurrentUserId() > 0)
		{
			Intent stream = new Intent(getApplicationContext(), StreamActivity.class);
			stream.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK with CLEAR_TASK makes the stream the root of a fresh task, so back from it
			// leaves the app instead of returning here.
			stream.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Push messages carry the post id as a string.
			String postId = getIntent().getStringExtra("postId");
			if (postId != null)
			{
				Intent thread = new Intent(getApplicationContext(), ThreadActivity.class);
				// A postId that is not a whole number makes Long.valueOf throw here.
				thread.putExtra("postId", Long.valueOf(postId));
				thread.putExtra("LAST_ACTIVITY", false);
				// The stream sits under the thread, so back from the tapped post lands on the
				// stream.
				startActivities(new Intent[] { stream, thread });
			}
			else
				startActivity(stream);
			finish();
			return;
		}

		setContentView(R.layout.activity_startup);
		((TextView) findViewById(R.id.startup_message)).setTypeface(Typeface.createFromAsset(getAssets(), "font/Helvetica-Light.otf"));

		View.OnClickListener next = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(StartUpActivity.this, ContinueActivity.class);
				intent.putExtra(ContinueActivity.FROM_STARTUP, true);
				startActivity(intent);
			}
		};
		// Taps on the layout and on the arrow both lead to the welcome screen.
		findViewById(R.id.startup_layout).setOnClickListener(next);
		findViewById(R.id.startup_arrow).setOnClickListener(next);
	}
}
