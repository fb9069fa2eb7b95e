/*
 * Shows a single line of text for a section with no content. The constructor inflates the layout,
 * and setText later sets the text.
 */
package com.mobile.shnarped.views.sections;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;

public class SectionEmptyView extends LinearLayout {
	public SectionEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_section_empty, this, true);

		// The font is applied only outside the layout editor preview.
		if (!isInEditMode()) {
			final Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Lato-Reg.ttf");

			final TextView sectionHeaderText = (TextView) findViewById(R.id.section_empty_text);
			sectionHeaderText.setTypeface(font);
		}
	}

	/**
	 * Looks the text cell up on each call instead of caching it, which works because the
	 * constructor has already inflated the layout.
	 */
	public void setText(String text) {
		final TextView sectionEmptyText = (TextView) findViewById(R.id.section_empty_text);
		sectionEmptyText.setText(text);
	}
}
