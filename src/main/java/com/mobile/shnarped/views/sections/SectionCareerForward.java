/*
 * Renders one season row of a forward's career statistics. The constructor inflates the row layout
 * into this view, caches its eight text cells in a Holder and gives them all one light font.
 * setCareerForward then copies each value from a CareerForward into the matching cell, so it
 * relies on the constructor having run first.
 */
package com.mobile.shnarped.views.sections;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.jsonparser.stats.CareerForward;

public class SectionCareerForward extends LinearLayout {
	
	/**
	 * Last record passed to setCareerForward; kept only as the source of the cell texts.
	 */
	private CareerForward mCareerForward = null;

	/**
	 * Holds the cells found once in the constructor, so setCareerForward does not search the view
	 * tree on each update.
	 */
	private final Holder mHolder;

	public SectionCareerForward(Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root with attach set to true makes the inflated children descendants of
		// this view, which the findViewById calls below depend on.
		inflater.inflate(R.layout.view_section_career_forward, this, true);

		mHolder = new Holder();
		mHolder.year = (TextView) findViewById(R.id.career_forward_year);
		mHolder.team = (TextView) findViewById(R.id.career_forward_team);
		mHolder.league = (TextView) findViewById(R.id.career_forward_league);
		mHolder.games_played = (TextView) findViewById(R.id.career_forward_games_played);
		mHolder.goals = (TextView) findViewById(R.id.career_forward_goals);
		mHolder.assists = (TextView) findViewById(R.id.career_forward_assists);
		mHolder.points = (TextView) findViewById(R.id.career_forward_points);
		mHolder.penalty_minutes = (TextView) findViewById(R.id.career_forward_penalty_minutes);

		// isInEditMode is true in the layout editor preview, where the font asset is not loaded
		// and the cells keep the layout's default typeface.
		if (!isInEditMode()) {
			final Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
			mHolder.year.setTypeface(font);
			mHolder.team.setTypeface(font);
			mHolder.league.setTypeface(font);
			mHolder.games_played.setTypeface(font);
			mHolder.goals.setTypeface(font);
			mHolder.assists.setTypeface(font);
			mHolder.points.setTypeface(font);
			mHolder.penalty_minutes.setTypeface(font);
		}
	}

	/**
	 * careerForward must be non-null, since its getters are called directly; every cell is
	 * overwritten on each call, so a reused row shows nothing from the previous season.
	 */
	public void setCareerForward(CareerForward careerForward) {
		mCareerForward = careerForward;
		mHolder.year.setText(mCareerForward.getYear());
		mHolder.team.setText(mCareerForward.getTeamShort());
		mHolder.league.setText(mCareerForward.getLeagueName());
		mHolder.games_played.setText(mCareerForward.getGames());
		mHolder.goals.setText(mCareerForward.getGoals());
		mHolder.assists.setText(mCareerForward.getAssists());
		mHolder.points.setText(mCareerForward.getPoints());
		mHolder.penalty_minutes.setText(mCareerForward.getPenaltyMinutes());
	}

	private class Holder {
		public TextView year = null;
		public TextView team = null;
		public TextView league = null;

		public TextView games_played = null;
		public TextView goals = null;
		public TextView assists = null;
		public TextView points = null;
		public TextView penalty_minutes = null;
	}
}
