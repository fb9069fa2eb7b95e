/*
 * Footer link at the end of a list section. setLink stores a title, endpoint, user id and footer
 * type, and shows the link text. A tap on the whole view opens the activity chosen by that type.
 * The type and values are read when the tap happens, so the most recent setLink call decides where
 * the tap leads.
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
import com.mobile.shnarped.activities.posts.GamePostsListActivity;
import com.mobile.shnarped.activities.posts.ProfilePostsListActivity;
import com.mobile.shnarped.activities.users.PlayerStatsActivity;
import com.mobile.shnarped.activities.users.ProfileUsersListActivity;

public class SectionFooterView extends LinearLayout {
	/**
	 * Selects which activity a tap opens; Posts has no branch of its own and is handled by the
	 * final else.
	 */
	public enum SectionFooterType {kSectionFooterPosts, kSectionFooterGames, kSectionFooterUsers, kSectionFooterStats};

	/**
	 * Sent only by the Stats branch.
	 */
	private long mUserId = 0;
	public SectionFooterView.SectionFooterType mSectionFooterType;

	/**
	 * Title and endpoint are sent by every branch except Stats; both start empty, so a tap before
	 * setLink sends empty strings rather than null.
	 */
	private String mTitle = "";
	private String mLinkUrl = "";
	private final Holder mHolder;

	public SectionFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_section_footer, this, true);

		mHolder = new Holder();
		mHolder.sectionFooterText = (TextView) findViewById(R.id.section_footer_text);
		mHolder.sectionFooterChevron = (TextView) findViewById(R.id.section_footer_chevron);

		// In the layout editor preview neither the fonts nor the click listener are set up, so the
		// footer does nothing when tapped there.
		if (!isInEditMode()) {
			final Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Lato-Reg.ttf");

			final Typeface font_awesome = Typeface.createFromAsset(context.getAssets(), "font/fontawesome.ttf");

			mHolder.sectionFooterText.setTypeface(font);
			mHolder.sectionFooterChevron.setTypeface(font_awesome);

			// The listener is on the whole footer, not just the text or chevron, so any tap within
			// its bounds navigates.
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mSectionFooterType == SectionFooterType.kSectionFooterStats) {
						Intent intent = new Intent(getContext(), PlayerStatsActivity.class);
						intent.putExtra("userId", mUserId);
						intent.putExtra("LAST_ACTIVITY", false);
						getContext().startActivity(intent);
					}
					else if (mSectionFooterType == SectionFooterType.kSectionFooterUsers) {
						Intent intent = new Intent(getContext(), ProfileUsersListActivity.class);
						intent.putExtra("title", mTitle);
						intent.putExtra("endpoint", mLinkUrl);
						intent.putExtra("LAST_ACTIVITY", false);
						getContext().startActivity(intent);
					}
					else if (mSectionFooterType == SectionFooterType.kSectionFooterGames) {
						Intent intent = new Intent(getContext(), GamePostsListActivity.class);
						intent.putExtra("title", mTitle);
						intent.putExtra("endpoint", mLinkUrl);
						intent.putExtra("LAST_ACTIVITY", false);
						getContext().startActivity(intent);
					}
					else {
						Intent intent = new Intent(getContext(), ProfilePostsListActivity.class);
						intent.putExtra("title", mTitle);
						intent.putExtra("endpoint", mLinkUrl);
						intent.putExtra("LAST_ACTIVITY", false);
						getContext().startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * text is shown on screen while title is only forwarded to the next activity; all five values
	 * replace the previous ones.
	 */
	public void setLink(String title, String text, String link, long user_id, SectionFooterType sectionFooterType) {
		mTitle = title;
		mHolder.sectionFooterText.setText(text);
		mLinkUrl = link;
		mUserId = user_id;
		mSectionFooterType = sectionFooterType;
	}

	private class Holder {
		public TextView sectionFooterText;
		public TextView sectionFooterChevron;
	}
}
