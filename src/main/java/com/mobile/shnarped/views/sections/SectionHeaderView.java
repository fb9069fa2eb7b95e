/*
 * Section header with a title and an optional stall button that starts composing a stall post for
 * a profile screen. enableStallButton shows or hides the button and records the screen id that a
 * later tap sends. A tap sends users whose current id is below 1 to ContinueActivity instead of
 * the compose screen.
 */
package com.mobile.shnarped.views.sections;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.controller.ApplicationManager;

public class SectionHeaderView extends LinearLayout {
	/**
	 * Stays 0 until enableStallButton is called.
	 */
	private long mScreenId;

	public SectionHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_section_header, this, true);

		if (!isInEditMode()) {
			final Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Lato-Reg.ttf");

			final Typeface font_awesome = Typeface.createFromAsset(context.getAssets(), "font/fontawesome.ttf");

			final TextView sectionHeaderText = (TextView) findViewById(R.id.section_header_text);
			sectionHeaderText.setTypeface(font);

			final TextView stallButton = (TextView) findViewById(R.id.section_header_stall_button);
			stallButton.setTypeface(font_awesome);

			// The listener is attached even while the button is hidden; only the button's
			// visibility decides whether it can be tapped.
			stallButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getContext() != null) {
						// An id below 1, such as 0, sends the user to ContinueActivity instead of
						// the compose screen.
						if (ApplicationManager.getInstance().getCurrentUserId() < 1) {
							Intent intent = new Intent(getContext(), ContinueActivity.class);
							getContext().startActivity(intent);
						}
						else {
							// The compose screen receives the screen id from enableStallButton and
							// the current user's id, with the stall compose type and the profile
							// screen type.
							Intent intent = new Intent(getContext(), ComposeActivity.class);
							intent.putExtra("screenId", mScreenId);
							intent.putExtra("userId", ApplicationManager.getInstance().getCurrentUserId());
							intent.putExtra("composeType", ComposeActivity.ComposeType.composeTypeStall);
							intent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeProfile);
							getContext().startActivity(intent);
						}
					}
				}
			});
		}
	}

	public void setText(String text) {
		final TextView sectionHeaderText = (TextView) findViewById(R.id.section_header_text);
		sectionHeaderText.setText(text);
	}

	/**
	 * Records screenId even when hiding the button, so the last call always decides the id that a
	 * tap would send.
	 */
	public void enableStallButton(boolean isEnabled, long screenId) {
		mScreenId = screenId;
		final TextView stallButton = (TextView) findViewById(R.id.section_header_stall_button);

		if (isEnabled == true) {
			stallButton.setVisibility(VISIBLE);
		}
		else {
			stallButton.setVisibility(GONE);
		}
	}
}
