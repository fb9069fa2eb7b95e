package com.mobile.shnarped.views.sections;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;

/**
 * Static column-header row shown above a forward's career rows.
 */
public class SectionCareerForwardHeader extends LinearLayout {

	public SectionCareerForwardHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's views become direct children of this LinearLayout.
		inflater.inflate(R.layout.view_section_career_forward_header, this, true);

		// The asset font is not loaded in the layout editor's preview.
		if (!isInEditMode()) {
			final Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
			setTypeface(this, font);
		}
	}

	// Applies the font to every TextView in the inflated tree; the goalie header uses it too.
	static void setTypeface(View view, Typeface font) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(font);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				setTypeface(group.getChildAt(i), font);
		}
	}
}
