/*
 * Shows a create-update button that opens ComposeActivity to post an update from a stream screen
 * when a signed-in user taps it. The constructor inflates the layout. Outside the layout editor,
 * it labels the button with an icon character followed by text and attaches the click handler.
 * setScreenId supplies the screen id that the handler passes along; the id is read at tap time, so
 * it can be set after construction.
 */
package com.mobile.shnarped.views.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.utility.CustomTypefaceSpan;

public class ComposeButtonView extends LinearLayout {

	/**
	 * Stays 0 until setScreenId is called.
	 */
	private long	mScreenId;

	public ComposeButtonView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_compose_button, this, true);

		if (!this.isInEditMode()) {
			Button updateButton = (Button) findViewById(R.id.compose_post_button);
			Typeface font_awesome = Typeface.createFromAsset(getContext()
					.getAssets(), "font/fontawesome.ttf");
			
			// The first character is built from a hex code point and drawn with the icon font
			// through a span over indices 0 to 1; the rest of the label keeps the button's font.
			int hexVal = Integer.parseInt("f044", 16);
			SpannableString composeText = new SpannableString((char) hexVal
					+ " Create Update");

			CustomTypefaceSpan awesome = new CustomTypefaceSpan("",
					font_awesome);
			composeText.setSpan(awesome, 0, 1, 0);

			updateButton.setText(composeText);
			updateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (getContext() != null) {
						// A current user id below 1 opens ContinueActivity instead of the
						// composer.
						if (ApplicationManager.getInstance().getCurrentUserId() < 1) {
							Intent continueIntent = new Intent(getContext(), ContinueActivity.class);
							getContext().startActivity(continueIntent);
							return;
						}

						Intent composeIntent = new Intent(getContext(), ComposeActivity.class);
						composeIntent.putExtra("screenId", mScreenId);
						composeIntent.putExtra(
								"userId",
								ApplicationManager.getInstance()
										.getCurrentUserId());
						composeIntent.putExtra(
								"composeType",
								ComposeActivity.ComposeType.composeTypePostUpdate);
						composeIntent
								.putExtra("composeScreenType",
										ComposeActivity.ComposeScreenType.composeScreenTypeStream);
						getContext().startActivity(composeIntent);
					}
				}
			});
		}
	}

	public void setScreenId(long screenId) {
		mScreenId = screenId;
	}
}
