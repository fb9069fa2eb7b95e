/*
 * Shows a game-stats card for a post: a teams title, a score line, a league and date line, and a
 * row of either forward or goalie statistics. The constructor inflates the layout, caches every
 * child view in a holder and, outside the layout editor, sets fonts and makes the score open the
 * post's link in WebViewActivity. setPost fills the card from the post's StatsGame and changes
 * nothing when there is none. It shows the forward or the goalie row based on the stats type and
 * hides the other. Each stat cell is built by setSpannableText as a value followed by a
 * lighter-colored label.
 */
package com.mobile.shnarped.views.posts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.WebViewActivity;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.StatsForward;
import com.mobile.shnarped.jsonparser.StatsGame;
import com.mobile.shnarped.jsonparser.StatsGoalie;
import com.mobile.shnarped.utility.Utility;

public class PostStatsView extends LinearLayout {
	private final PostHolder mHolder;
	/**
	 * Null until setPost runs. The score click handler reads it without a null check.
	 */
	private Post mPost = null;
	
	public PostStatsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view lets the findViewById calls below find the inflated children.
		inflater.inflate(R.layout.view_post_stats, this, true);
		
		mHolder = new PostHolder();
		mHolder.title = (TextView) findViewById(R.id.stats_title);
		mHolder.score = (TextView) findViewById(R.id.stats_score);
		mHolder.info = (TextView) findViewById(R.id.stats_info);
		
		mHolder.forward = (LinearLayout) findViewById(R.id.stats_forward);
		mHolder.forward_goals = (TextView) findViewById(R.id.stats_forward_goals);
		mHolder.forward_assists = (TextView) findViewById(R.id.stats_forward_assists);
		mHolder.forward_points = (TextView) findViewById(R.id.stats_forward_points);
		mHolder.forward_plus_minus = (TextView) findViewById(R.id.stats_forward_plus_minus);
		mHolder.forward_penalty_minutes= (TextView) findViewById(R.id.stats_forward_penalty_minutes);
		mHolder.forward_shots_on_goal = (TextView) findViewById(R.id.stats_forward_shots_on_goal);
		mHolder.forward_time_on_ice = (TextView) findViewById(R.id.stats_forward_time_on_ice);
		
		mHolder.goalie = (LinearLayout) findViewById(R.id.stats_goalie);
		mHolder.goalie_goals_against = (TextView) findViewById(R.id.stats_goalie_goals_against);
		mHolder.goalie_saves = (TextView) findViewById(R.id.stats_goalie_saves);
		mHolder.goalie_save_percentage = (TextView) findViewById(R.id.stats_goalie_save_percentage);
		mHolder.goalie_goals_against_average = (TextView) findViewById(R.id.stats_goalie_goals_against_average);
		mHolder.goalie_time_on_ice = (TextView) findViewById(R.id.stats_goalie_time_on_ice);
		
		// In the layout preview, fonts and the score click handler are skipped, so only the view
		// lookups run.
		if(!isInEditMode()) {
			Typeface font_light = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
			Typeface font_lato_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bol.ttf");
			Typeface font_lato = Typeface.createFromAsset(context.getAssets(), "font/Lato-Reg.ttf");
			
			mHolder.title.setTypeface(font_lato);
			mHolder.score.setTypeface(font_lato_bold);
			mHolder.info.setTypeface(font_light);
			
			mHolder.forward_goals.setTypeface(font_lato);
			mHolder.forward_assists.setTypeface(font_lato);
			mHolder.forward_points.setTypeface(font_lato);
			mHolder.forward_plus_minus.setTypeface(font_lato);
			mHolder.forward_penalty_minutes.setTypeface(font_lato);
			mHolder.forward_shots_on_goal.setTypeface(font_lato);
			mHolder.forward_time_on_ice.setTypeface(font_lato);
			
			mHolder.goalie_goals_against.setTypeface(font_lato);
			mHolder.goalie_saves.setTypeface(font_lato);
			mHolder.goalie_save_percentage.setTypeface(font_lato);
			mHolder.goalie_goals_against_average.setTypeface(font_lato);
			mHolder.goalie_time_on_ice.setTypeface(font_lato);
			
			mHolder.score.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a non-empty link URL opens the web view, and the link name becomes its
					// title. Otherwise the tap is ignored.
					if(mPost.getLinkUrl() != null && mPost.getLinkUrl().length() > 0) {
						Intent intent = new Intent(getContext(), WebViewActivity.class);
						intent.putExtra("WebViewTitle", mPost.getLinkName());
						intent.putExtra("WebViewUrl", mPost.getLinkUrl());
						getContext().startActivity(intent);
					}
				}
			});
		}
	}
	
	public void setPost(Post post) {
		mPost = post;
		// A post without game stats leaves every field showing whatever an earlier bind put there.
		if(mPost.getStatsGame() != null) {
			StatsGame stats = post.getStatsGame();
			mHolder.title.setText(stats.getTeams());
			// A result longer than one character is shown as it is, for example "3-2". A null,
			// empty or one-character result falls back to the game date formatted by
			// getTimeFormatDate.
			if(stats.getResult() != null && stats.getResult().length() > 1) {
				mHolder.score.setText(stats.getResult());
			} else {
				mHolder.score.setText(Utility.getTimeFormatDate(stats.getDate()));
			}
			// The info line uses the raw date string, while the score fallback above uses the
			// formatted one.
			mHolder.info.setText(stats.getLeague()+" - "+stats.getDate());
			// The casts rely on isForward being true only for a StatsForward and isGoalie only for
			// a StatsGoalie. Forward is checked first. If neither is true, both rows keep their
			// earlier visibility and text.
			if(stats.isForward()) {
				mHolder.forward.setVisibility(View.VISIBLE);
				mHolder.goalie.setVisibility(View.GONE);
				mHolder.forward_goals.setText(setSpannableText(((StatsForward) stats).getGoals(), "G"));
				mHolder.forward_assists.setText(setSpannableText(((StatsForward) stats).getAssists(), "A"));
				mHolder.forward_points.setText(setSpannableText(((StatsForward) stats).getPoints(), "Pts"));
				mHolder.forward_plus_minus.setText(setSpannableText(((StatsForward) stats).getPlusMinus(), "+/-"));
				mHolder.forward_penalty_minutes.setText(setSpannableText(((StatsForward) stats).getPenaltyMinutes(), "PIM"));
				mHolder.forward_shots_on_goal.setText(setSpannableText(((StatsForward) stats).getShotsOnGoal(), "SOG"));
				mHolder.forward_time_on_ice.setText(setSpannableText(((StatsForward) stats).getTimeOnIce(), "TOI"));
			} else if(stats.isGoalie()) {
				mHolder.forward.setVisibility(View.GONE);
				mHolder.goalie.setVisibility(View.VISIBLE);
				mHolder.goalie_goals_against.setText(setSpannableText(((StatsGoalie) stats).getGoalsAgainst(), "GA"));
				mHolder.goalie_saves.setText(setSpannableText(((StatsGoalie) stats).getSaves(), "SV"));
				mHolder.goalie_save_percentage.setText(setSpannableText(((StatsGoalie) stats).getSavePercentage(), "SV%"));
				mHolder.goalie_goals_against_average.setText(setSpannableText(((StatsGoalie) stats).getGoalsAgainstAverage(), "GAA"));
				mHolder.goalie_time_on_ice.setText(setSpannableText(((StatsGoalie) stats).getTimeOnIce(), "TOI"));
			}
		}
	}
	
	/**
	 * Joins value and label with one space and colors only the label. For value "2" and label "G"
	 * the text is "2 G", and the span covers 2 to 3. A null value becomes "null", and its length
	 * call then throws.
	 */
	private SpannableString setSpannableText(String value, String label) {
		SpannableString new_string = new SpannableString(value+" "+label);
		new_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_light)), value.length()+1, value.length()+label.length()+1, 0);
		return new_string;
	}
	
	/**
	 * Caches the child views found once in the constructor. Forward and goalie cells are grouped
	 * under their row layouts, which setPost shows or hides as a whole.
	 */
	private class PostHolder {
		public TextView			title						= null;
		public TextView			score						= null;
		public TextView			info						= null;
		
		public LinearLayout		forward						= null;
		public TextView			forward_goals				= null;
		public TextView			forward_assists				= null;
		public TextView			forward_points				= null;
		public TextView			forward_plus_minus			= null;
		public TextView			forward_penalty_minutes		= null;
		public TextView			forward_shots_on_goal		= null;
		public TextView			forward_time_on_ice			= null;
		
		public LinearLayout		goalie						= null;
		public TextView			goalie_goals_against		= null;
		public TextView			goalie_saves				= null;
		public TextView			goalie_save_percentage		= null;
		public TextView			goalie_goals_against_average= null;
		public TextView			goalie_time_on_ice			= null;
	}
}
