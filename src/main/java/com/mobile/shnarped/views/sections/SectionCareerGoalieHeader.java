/*
 * Column header for a goalie's career rows. It inflates its layout into itself and, outside the
 * layout editor, sets a light Helvetica font from assets on every TextView in it through the
 * forward header's recursive helper.
 */
package com.mobile.shnarped.views.sections;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mobile.shnarped.R;

/**
 * Static column-header row shown above a goalie's career rows.
 */
public class SectionCareerGoalieHeader extends LinearLayout {

	public SectionCareerGoalieHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_section_career_goalie_header, this, true);

		if (!isInEditMode()) {
			final Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
			SectionCareerForwardHeader.setTypeface(this, font);
		}
	}
}
