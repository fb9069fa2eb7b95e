/*
 * Shows a game post as a scoreboard, with the publisher as the away team and the recipient as the
 * home team, plus the score, the status or start time, and the pound and comment counts. setPost
 * fills the views from a Post. It chooses between a layout with scores and the status, and a
 * layout with only the game time. A tap opens the post's thread. mShowDate must be set before
 * setPost to affect the info line, because it is read only there.
 */
package com.mobile.shnarped.views.sections;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.utility.Utility;

public class SectionGameScoreView extends LinearLayout {
	/**
	 * Boxed Boolean: null counts the same as false, so the date is added only when it is
	 * explicitly true.
	 */
	public Boolean mShowDate;

	/**
	 * Set by setPost and read again at tap time for the thread's post id.
	 */
	private Post mPost = null;
	private final PostHolder mHolder;

	public SectionGameScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_section_game_score, this, true);
		
		mHolder = new PostHolder();
		mHolder.away_avatar = (ImageView) findViewById(R.id.section_away_avatar);
		mHolder.away_name = (TextView) findViewById(R.id.section_away_team_name);
		mHolder.away_score = (TextView) findViewById(R.id.section_away_score);
		mHolder.home_avatar = (ImageView) findViewById(R.id.section_home_avatar);
		mHolder.home_name = (TextView) findViewById(R.id.section_home_team_name);
		mHolder.home_score = (TextView) findViewById(R.id.section_home_score);
		mHolder.info = (TextView) findViewById(R.id.section_info);
		mHolder.pound_count = (TextView) findViewById(R.id.section_pound_count);
		mHolder.comment_count = (TextView) findViewById(R.id.section_comment_count);

		if (!isInEditMode()) {
			final Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");

			final Typeface font_lato = Typeface.createFromAsset(context.getAssets(), "font/Lato-Reg.ttf");

			mHolder.away_name.setTypeface(font);
			mHolder.away_score.setTypeface(font);
			mHolder.home_name.setTypeface(font);
			mHolder.home_score.setTypeface(font);
			mHolder.info.setTypeface(font_lato);
			mHolder.pound_count.setTypeface(font_lato);
			mHolder.comment_count.setTypeface(font_lato);

			// Taps read mPost when they happen, so setPost must have been called before the view
			// is tapped.
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getContext(), ThreadActivity.class);
					intent.putExtra("postId", mPost.getId());
					intent.putExtra("LAST_ACTIVITY", false);
					getContext().startActivity(intent);
				}
			});
		}
	}

	public void setPost(Post post) {
		mPost = post;

		// Posts without a game record leave every view unchanged, so a reused view keeps the
		// previous post's content.
		if (mPost.getStatsGame() != null) {
			ApplicationManager.getInstance().getImageLoader().displayImage(mPost.getPublisher().getAvatarThumbUrl(), mHolder.away_avatar, R.drawable.placeholder_team);
			mHolder.away_avatar.setContentDescription(mPost.getPublisher().getName());
			mHolder.away_name.setText(mPost.getPublisher().getName());

			ApplicationManager.getInstance().getImageLoader().displayImage(mPost.getRecipient().getAvatarThumbUrl(), mHolder.home_avatar, R.drawable.placeholder_team);
			mHolder.home_avatar.setContentDescription(mPost.getRecipient().getName());
			mHolder.home_name.setText(mPost.getRecipient().getName());
			// Scores are shown only when the status is longer than one character. For example,
			// "Final" (5 characters) shows both scores and the status, while a null, empty or
			// one-character status hides the scores and shows the game time instead.
			if (mPost.getStatsGame().getStatus() != null && mPost.getStatsGame().getStatus().length() > 1) {
				mHolder.away_score.setVisibility(VISIBLE);
				mHolder.home_score.setVisibility(VISIBLE);
				mHolder.away_score.setText(Long.toString(mPost.getStatsGame().getScoreAway()));
				mHolder.home_score.setText(Long.toString(mPost.getStatsGame().getScoreHome()));
				if (mShowDate != null && mShowDate == true)
					mHolder.info.setText(Utility.getDayFormatDate(mPost.getStatsGame().getDate()) + "\n" + mPost.getStatsGame().getStatus());
				else
					mHolder.info.setText(mPost.getStatsGame().getStatus());
			}
			else {
				// GONE frees the score cells' space in the layout; the branch above sets them
				// VISIBLE again, which matters when this view is reused for another post.
				mHolder.away_score.setVisibility(GONE);
				mHolder.home_score.setVisibility(GONE);
				mHolder.info.setText(Utility.getTimeFormatDate(mPost.getStatsGame().getDate()));
			}
			// Singular only for exactly 1: a count of 1 gives "1 Pound", while 0 or 2 give "0
			// Pounds" or "2 Pounds"; comments follow the same rule.
			if (mPost.getPoundCount() == 1)
				mHolder.pound_count.setText(mPost.getPoundCount() + " Pound");
			else
				mHolder.pound_count.setText(mPost.getPoundCount() + " Pounds");

			if (mPost.getCommentCount() == 1)
				mHolder.comment_count.setText(mPost.getCommentCount() + " Comment");
			else
				mHolder.comment_count.setText(mPost.getCommentCount() + " Comments");
		}
	}

	private class PostHolder {
		public ImageView away_avatar;
		public TextView away_name = null;
		public TextView away_score = null;

		public ImageView home_avatar;
		public TextView home_name = null;
		public TextView home_score = null;

		public TextView info = null;

		public TextView pound_count = null;
		public TextView comment_count = null;
	}
}
