/*
 * Renders one season row of a goalie's career statistics, built like the forward row but with six
 * cells ending in goals-against average and save percentage. The constructor inflates the layout,
 * caches the cells in a Holder and applies a light font. setCareerGoalie then fills every cell
 * from a CareerGoalie.
 */
package com.mobile.shnarped.views.sections;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.jsonparser.stats.CareerGoalie;

public class SectionCareerGoalie extends LinearLayout {

	private CareerGoalie mCareerGoalie = null;

	private final Holder mHolder;

	public SectionCareerGoalie(Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root and attach set to true is what lets the findViewById calls
		// below find the six cells.
		inflater.inflate(R.layout.view_section_career_goalie, this, true);

		mHolder = new Holder();
		mHolder.year = (TextView) findViewById(R.id.career_goalie_year);
		mHolder.team = (TextView) findViewById(R.id.career_goalie_team);
		mHolder.league = (TextView) findViewById(R.id.career_goalie_league);
		mHolder.games_played = (TextView) findViewById(R.id.career_goalie_games_played);
		mHolder.goals_against_average = (TextView) findViewById(R.id.career_goalie_goals_against_average);
		mHolder.save_percentage = (TextView) findViewById(R.id.career_goalie_save_percentage);

		// Skipped in the layout editor preview, where the cells keep the default typeface.
		if (!isInEditMode()) {
			final Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
			mHolder.year.setTypeface(font);
			mHolder.team.setTypeface(font);
			mHolder.league.setTypeface(font);
			mHolder.games_played.setTypeface(font);
			mHolder.goals_against_average.setTypeface(font);
			mHolder.save_percentage.setTypeface(font);
		}
	}

	/**
	 * careerGoalie must be non-null; all six cells are rewritten on each call.
	 */
	public void setCareerGoalie(CareerGoalie careerGoalie) {
		mCareerGoalie = careerGoalie;
		mHolder.year.setText(mCareerGoalie.getYear());
		mHolder.team.setText(mCareerGoalie.getTeamShort());
		mHolder.league.setText(mCareerGoalie.getLeagueName());
		mHolder.games_played.setText(mCareerGoalie.getGames());
		mHolder.goals_against_average.setText(mCareerGoalie.getGoalsAgainstAverage());
		mHolder.save_percentage.setText(mCareerGoalie.getSavePercentage());
	}

	private class Holder {
		public TextView year = null;
		public TextView team = null;
		public TextView league = null;

		public TextView games_played = null;
		public TextView goals_against_average = null;
		public TextView save_percentage = null;
	}
}
