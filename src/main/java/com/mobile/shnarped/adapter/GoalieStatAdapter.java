/*
 * Feeds an expandable list of goalie statistics. Each group is a map whose first key is one of
 * four StatKey values (Season, SeasonTotal, Career, CareerTotal), and whose value is that
 * section's row array. getGroupView inflates a new header of column labels for the section.
 * getChildView inflates or reuses a row built by the matching init method, which keeps a holder in
 * the view tag so the matching setData method can fill in values. Rows reuse the header layouts,
 * so labels and values share column indices. refreshAdapter swaps the data and redraws.
 */
package com.mobile.shnarped.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.jsonparser.stats.CareerGoalie;
import com.mobile.shnarped.jsonparser.stats.CareerGoalieTotal;
import com.mobile.shnarped.jsonparser.stats.SeasonGoalie;
import com.mobile.shnarped.jsonparser.stats.SeasonGoalieTotal;
import com.mobile.shnarped.jsonparser.stats.StatBase;
import com.mobile.shnarped.jsonparser.stats.StatBase.StatKey;

import java.util.ArrayList;
import java.util.HashMap;

public class GoalieStatAdapter extends BaseExpandableListAdapter {

	/**
	 * One entry per group. Each map is read only through its first key, so it is expected to hold
	 * a single key mapped to that group's rows.
	 */
	private ArrayList<HashMap<String,StatBase[]>> mStatList = null;
	private Context mContext = null;
	private LayoutInflater mInflator = null;
    /**
     * Loaded once from the app assets here and applied to every header and row cell, so each
     * inflate does not reload it.
     */
    private final Typeface helveticaFont;
    
	public GoalieStatAdapter(ArrayList<HashMap<String,StatBase[]>> statdata, Context context) {
		mStatList = statdata;
		mContext = context;
         helveticaFont = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
		mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the list reference rather than copying it. notifyDataSetChanged then makes the list
	 * ask again for group and child counts and redraw.
	 */
	public void refreshAdapter(ArrayList<HashMap<String,StatBase[]>> statdata){
		mStatList = statdata;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		HashMap<String, StatBase[]> hs = mStatList.get(groupPosition);
		// HashMap key order is unspecified, so only a single-key map gives a predictable header.
		// An empty map makes toArray()[0] throw ArrayIndexOutOfBoundsException.
		String key = hs.keySet().toArray()[0].toString();
		
		return hs.get(key);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		HashMap<String,StatBase[]> hs = mStatList.get(groupPosition);
		String header = hs.keySet().toArray()[0].toString();
		// Indexes the section's array by childPosition. The element's runtime type must match the
		// section, because the casts below depend on it.
		StatBase child = hs.get(header)[childPosition];
		
		// Row layouts and holder types differ by section, so a recycled view is kept only if its
		// id equals this group. The id is set at the end of this method to the group that last
		// used the view. A row from another section would fail the holder cast inside the setData
		// methods.
		if(convertView != null && groupPosition != convertView.getId()){
			convertView = null;
		}
		if(convertView == null){
			//we only want to load rows based on their group position
			if(header.equals(StatKey.Season.getValue())){
				convertView = initSeasonRow();
			}else if(header.equals(StatKey.SeasonTotal.getValue())){
				convertView = initSeasonTotalRow();
			}else if(header.equals(StatKey.Career.getValue())){
				convertView = initCareerRow();
			}else if(header.equals(StatKey.CareerTotal.getValue())){
				convertView = initCareerTotalRow();
			}
		}
		//row has been initialized if it was needed. So now fill in the data
		if(header.equals(StatKey.Season.getValue())){
			SeasonGoalie season = (SeasonGoalie)child;
			setDataSeasonRow(convertView,season);
		}else if(header.equals(StatKey.SeasonTotal.getValue())){
			SeasonGoalieTotal seasonToatal = (SeasonGoalieTotal)child;
			setDataSeasonTotalRow(convertView,seasonToatal);
		}else if(header.equals(StatKey.Career.getValue())){
			CareerGoalie career = (CareerGoalie)child;
			setDataCareerRow(convertView,career);
		}else if(header.equals(StatKey.CareerTotal.getValue())){
			CareerGoalieTotal careerTotal = (CareerGoalieTotal)child;
			setDataCareerTotalRow(convertView,careerTotal);
		}
		//set striping
		if(childPosition % 2 == 0){
			convertView.setBackgroundColor(Color.rgb(251, 248, 240));
		}else{
			convertView.setBackgroundColor(Color.rgb(246, 242, 229));
		}
		// Stamps the group on the view so the reuse check above can tell which group, and so which
		// layout, built it.
		convertView.setId(groupPosition);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		HashMap<String, StatBase[]> hs = mStatList.get(groupPosition);
		String key = hs.keySet().toArray()[0].toString();
		StatBase[] children = hs.get(key);
		
		// A section whose array is null shows no rows instead of throwing.
		return children != null ? children.length: 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mStatList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null or empty list gives zero groups, so the list never asks the other methods for a
		// position.
		return mStatList != null && mStatList.size() > 0 ? mStatList.size(): 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
	
		HashMap<String, StatBase[]> hs = mStatList.get(groupPosition);
		String header = hs.keySet().toArray()[0].toString();
		
		// convertView is never reused for headers; a new layout is inflated on every call. A
		// header matching none of the four keys returns the convertView that was passed in.
		if(header.equals(StatKey.Season.getValue())){
			convertView = createHeaderForSeason();
		}else if(header.equals(StatKey.SeasonTotal.getValue())){
			convertView = createHeaderForSeasonTotal();
		}else if(header.equals(StatKey.Career.getValue())){
			convertView = createHeaderForCareer();
		}else if(header.equals(StatKey.CareerTotal.getValue())){
			convertView = createHeaderForCareerTotal();
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows cannot be selected. The date link in season rows still reacts to taps through its
		// own movement method.
		return false;
	}
	//region RowHeaders
	private View createHeaderForSeason(){
		// Uses the same layout as initSeasonRow, so each label at child index 0 to 5 sits above
		// the matching value column.
		LinearLayout ll = (LinearLayout)mInflator.inflate( R.layout.view_goalie_season_header, null );
		TextView date = (TextView)ll.getChildAt(0);
		date.setText("Date"); 
		// Header text gets this fixed color. Row cells keep the layout's own text color, since the
		// init methods only set the typeface.
		date.setTextColor(Color.rgb(20, 93, 92));
		date.setTypeface(helveticaFont);
		TextView winsLosses = (TextView)ll.getChildAt(1);
		winsLosses.setText("W-L");
		winsLosses.setTextColor(Color.rgb(20, 93, 92));
		winsLosses.setTypeface(helveticaFont);
		TextView goalAgainest = (TextView)ll.getChildAt(2);
		goalAgainest.setText("GA");
		goalAgainest.setTextColor(Color.rgb(20, 93, 92));
		goalAgainest.setTypeface(helveticaFont);
		TextView saves = (TextView)ll.getChildAt(3);
		saves.setText("SV");
		saves.setTextColor(Color.rgb(20, 93, 92));
		saves.setTypeface(helveticaFont);
		TextView savePercent = (TextView)ll.getChildAt(4);
		savePercent.setText("SV%");
		savePercent.setTextColor(Color.rgb(20, 93, 92));
		savePercent.setTypeface(helveticaFont);
		TextView timeOnIce = (TextView)ll.getChildAt(5);
		timeOnIce.setText("TOI");
		timeOnIce.setTextColor(Color.rgb(20, 93, 92));
		timeOnIce.setTypeface(helveticaFont);
		
		ll.setBackgroundColor(Color.rgb(246, 242, 229));
		
		return ll;
	}
	 
	private View createHeaderForSeasonTotal(){
		LinearLayout ll = (LinearLayout)mInflator.inflate( R.layout.view_goalie_season_total_header, null );
		TextView content = (TextView)ll.getChildAt(0);
		// This cell lines up with the rows' content column. It is blanked and made INVISIBLE
		// rather than GONE, so it still takes its space and the six labels after it stay over
		// their columns.
		content.setText("");
		content.setTextColor(Color.rgb(20, 93, 92));
		content.setVisibility(View.INVISIBLE);
		TextView league = (TextView)ll.getChildAt(1);
		league.setText("LGE");
		league.setTextColor(Color.rgb(20, 93, 92));
		league.setTypeface(helveticaFont);
		TextView games = (TextView)ll.getChildAt(2);
		games.setText("GP");
		games.setTextColor(Color.rgb(20, 93, 92));
		games.setTypeface(helveticaFont);
		TextView winsLossess = (TextView)ll.getChildAt(3);
		winsLossess.setText("W-L");
		winsLossess.setTextColor(Color.rgb(20, 93, 92));
		winsLossess.setTypeface(helveticaFont);
		TextView shutouts = (TextView)ll.getChildAt(4);
		shutouts.setText("SO");
		shutouts.setTextColor(Color.rgb(20, 93, 92));
		shutouts.setTypeface(helveticaFont);
		TextView savePercentage = (TextView)ll.getChildAt(5);
		savePercentage.setText("SV%");
		savePercentage.setTextColor(Color.rgb(20, 93, 92));
		savePercentage.setTypeface(helveticaFont);
		
		TextView goalAgainstAvg = (TextView)ll.getChildAt(6);
		goalAgainstAvg.setText("GAA");
		goalAgainstAvg.setTextColor(Color.rgb(20, 93, 92));
		goalAgainstAvg.setTypeface(helveticaFont);
		ll.setBackgroundColor(Color.rgb(246, 242, 229));
		return ll;
	}
	
	private View createHeaderForCareer(){
		// Same layout as initCareerRow: Year, Team, LGE, GP, GAA and SV% sit over child indices 0
		// to 5.
		LinearLayout ll = (LinearLayout)mInflator.inflate( R.layout.view_goalie_career_header, null );
		TextView year = (TextView)ll.getChildAt(0);
		year.setText("Year");
		year.setTextColor(Color.rgb(20, 93, 92));
		year.setTypeface(helveticaFont);
		TextView teamName = (TextView)ll.getChildAt(1);
		teamName.setText("Team");
		teamName.setTextColor(Color.rgb(20, 93, 92));
		teamName.setTypeface(helveticaFont);
		TextView leagueName = (TextView)ll.getChildAt(2);
		leagueName.setText("LGE");
		leagueName.setTextColor(Color.rgb(20, 93, 92));
		leagueName.setTypeface(helveticaFont);
		TextView games = (TextView)ll.getChildAt(3);
		games.setText("GP");
		games.setTextColor(Color.rgb(20, 93, 92));
		games.setTypeface(helveticaFont);
		TextView goalsagainstAvg = (TextView)ll.getChildAt(4);
		goalsagainstAvg.setText("GAA");
		goalsagainstAvg.setTextColor(Color.rgb(20, 93, 92));
		goalsagainstAvg.setTypeface(helveticaFont);
		TextView savePercentage = (TextView)ll.getChildAt(5);
		savePercentage.setText("SV%");
		savePercentage.setTextColor(Color.rgb(20, 93, 92));
		savePercentage.setTypeface(helveticaFont);
		ll.setBackgroundColor(Color.rgb(246, 242, 229));
		return ll;
	}
	
	private View createHeaderForCareerTotal(){
		// Same layout as initCareerTotalRow: LGE, Season, GP, GAA and SV% sit over child indices 0
		// to 4.
		LinearLayout ll = (LinearLayout)mInflator.inflate(R.layout.view_goalie_career_total_header, null);
		TextView league = (TextView)ll.getChildAt(0);
		league.setText("LGE");
		league.setTextColor(Color.rgb(20, 93, 92));
		league.setTypeface(helveticaFont);
		TextView seasonType = (TextView)ll.getChildAt(1);
		seasonType.setText("Season");
		seasonType.setTextColor(Color.rgb(20, 93, 92));
		seasonType.setTypeface(helveticaFont);
		TextView games = (TextView)ll.getChildAt(2);
		games.setText("GP");
		games.setTextColor(Color.rgb(20, 93, 92));
		games.setTypeface(helveticaFont);
		TextView goalsAgainstAvg = (TextView)ll.getChildAt(3);
		goalsAgainstAvg.setText("GAA");
		goalsAgainstAvg.setTextColor(Color.rgb(20, 93, 92));
		goalsAgainstAvg.setTypeface(helveticaFont);
		TextView savePercentage = (TextView)ll.getChildAt(4);
		savePercentage.setText("SV%");
		savePercentage.setTextColor(Color.rgb(20, 93, 92));
		savePercentage.setTypeface(helveticaFont);
		ll.setBackgroundColor(Color.rgb(246, 242, 229));
		return ll;
	}
	//endregion

	//region initRows 
	//the following section is where the rows are loaded
	private View initCareerTotalRow(){
		// Inflates the header layout again for a data row and caches its five cells in a holder
		// stored as the view tag, which setDataCareerTotalRow reads back. The child indices must
		// stay in step with createHeaderForCareerTotal, or values land under the wrong labels.
		LinearLayout ll = (LinearLayout)mInflator.inflate(R.layout.view_goalie_career_total_header, null);
		CareerTotalHolder holder = new CareerTotalHolder();
		holder.league = (TextView)ll.getChildAt(0);
		holder.league.setTypeface(helveticaFont);
		holder.seasonType = (TextView)ll.getChildAt(1);
		holder.seasonType.setTypeface(helveticaFont);
		holder.games = (TextView)ll.getChildAt(2);
		holder.games.setTypeface(helveticaFont);
		holder.goalAgainstAvg = (TextView)ll.getChildAt(3);
		holder.goalAgainstAvg.setTypeface(helveticaFont);
		holder.savePercentage = (TextView)ll.getChildAt(4);
		holder.savePercentage.setTypeface(helveticaFont);
		ll.setTag(holder);
		
		return ll;
	}
	
	private View initCareerRow(){
		// Caches the six career cells in the holder. Index 1 is the team and index 2 the league,
		// matching the header labels Team and LGE.
		LinearLayout ll = (LinearLayout)mInflator.inflate( R.layout.view_goalie_career_header, null );
		CareerHolder holder = new CareerHolder();
		holder.year = (TextView)ll.getChildAt(0);
		holder.year.setTypeface(helveticaFont);
		holder.teamName = (TextView)ll.getChildAt(1);
		holder.teamName.setTypeface(helveticaFont);
		holder.leagueName = (TextView)ll.getChildAt(2);
		holder.leagueName.setTypeface(helveticaFont);
		holder.games = (TextView)ll.getChildAt(3);
		holder.games.setTypeface(helveticaFont);
		holder.goalAgainstAvg = (TextView)ll.getChildAt(4); 
		holder.goalAgainstAvg.setTypeface(helveticaFont);
		holder.savePercentage = (TextView)ll.getChildAt(5);	
		holder.savePercentage.setTypeface(helveticaFont);
		ll.setTag(holder);
	
		return ll;
	}
	 
	private View initSeasonRow() {
		// Caches the six season cells in the holder. The date cell later receives the clickable
		// box score link.
		LinearLayout ll = (LinearLayout)mInflator.inflate( R.layout.view_goalie_season_header, null );
		SeasonHolder holder = new SeasonHolder();
		holder.date = (TextView)ll.getChildAt(0);
		holder.date.setTypeface(helveticaFont);
		holder.winsLosses = (TextView)ll.getChildAt(1);
		holder.winsLosses.setTypeface(helveticaFont);
		holder.goalAganaist = (TextView)ll.getChildAt(2);
		holder.goalAganaist.setTypeface(helveticaFont);
		holder.saves = (TextView)ll.getChildAt(3);
		holder.saves.setTypeface(helveticaFont);
		holder.savePercent = (TextView)ll.getChildAt(4);
		holder.savePercent.setTypeface(helveticaFont);
		holder.timeOnIce = (TextView)ll.getChildAt(5);
		holder.timeOnIce.setTypeface(helveticaFont);
		ll.setTag(holder);
		
		return ll;
	}

	private View initSeasonTotalRow() {
		LinearLayout ll = (LinearLayout)mInflator.inflate( R.layout.view_goalie_season_total_header, null );
		SeasontotalHolder holder = new SeasontotalHolder();
		// Unlike its header counterpart, this content cell stays visible in rows and shows the
		// total's content text.
		holder.content = (TextView)ll.getChildAt(0);
		holder.content.setTypeface(helveticaFont);
		// Adds 3 pixels of padding above and below the content cell. This cell has no visible
		// header label over it.
		holder.content.setPadding(0, 3, 0, 3);
		holder.league = (TextView)ll.getChildAt(1);
		holder.league.setTypeface(helveticaFont);
		holder.games = (TextView)ll.getChildAt(2);
		holder.games.setTypeface(helveticaFont);
		holder.winLosses = (TextView)ll.getChildAt(3);
		holder.winLosses.setTypeface(helveticaFont);
		holder.shutOut = (TextView)ll.getChildAt(4);
		holder.shutOut.setTypeface(helveticaFont);
		holder.savePercent = (TextView)ll.getChildAt(5);
		holder.savePercent.setTypeface(helveticaFont);
		holder.goalAgainstAvg = (TextView)ll.getChildAt(6);
		holder.goalAgainstAvg.setTypeface(helveticaFont);
		ll.setTag(holder);
		
		return ll;
	}
	//endregion

	//region tages
	//the following region fills the row data through the holders kept in the row tags
	private void setDataCareerTotalRow(View convertView, CareerGoalieTotal careerTotal) {
		// The cast only works because getChildView drops recycled rows from other groups before
		// calling here.
		CareerTotalHolder holder = (CareerTotalHolder)convertView.getTag();
		holder.league.setText(careerTotal.getLeague());
		holder.seasonType.setText(careerTotal.getSeasonType());
		holder.games.setText(careerTotal.getGames());
		holder.goalAgainstAvg.setText(careerTotal.getGoalsAgainstAverage());
		holder.savePercentage.setText(careerTotal.getSavePercentage());
	}
	
	private void setDataCareerRow(View convertView, CareerGoalie career) {
		CareerHolder holder = (CareerHolder)convertView.getTag();
		holder.year.setText(career.getYear());
		holder.leagueName.setText(career.getLeagueName());
		holder.teamName.setText(career.getTeamName());
		// Games goes through String.valueOf. The other fields are passed to setText as their
		// getters return them.
		holder.games.setText(String.valueOf(career.getGames()));
		holder.goalAgainstAvg.setText(career.getGoalsAgainstAverage());
		holder.savePercentage.setText(career.getSavePercentage());
	}

	private void setDataSeasonTotalRow(View convertView, SeasonGoalieTotal seasonToatal) {
		SeasontotalHolder holder = (SeasontotalHolder)convertView.getTag();
		holder.content.setText(seasonToatal.getContent());
		holder.league.setText(seasonToatal.getLeague());
		// Games and wins-losses are converted with String.valueOf. The other fields are passed as
		// returned.
		holder.games.setText(String.valueOf(seasonToatal.getGames()));
		holder.winLosses.setText(String.valueOf(seasonToatal.getWinsLosses()));
		holder.shutOut.setText(seasonToatal.getShutouts());
		holder.savePercent.setText(seasonToatal.getSavePercentage());
		holder.goalAgainstAvg.setText(seasonToatal.getGoalsAgainstAverage());
	}

	private void setDataSeasonRow(View convertView, SeasonGoalie season) {
		SeasonHolder holder = (SeasonHolder)convertView.getTag();
		// Keeps the part before "T" and splits it on dashes, so a value shaped YYYY-MM-DDThh:mm
		// gives [YYYY, MM, DD]. A date with fewer than two dashes makes the indexing below throw.
		String[] splitdate = season.getDate().split("T")[0].split("-");
		
        // Builds month/day followed by the description. For example, month 03, day 05 and
        // description "vs X" give "03/05 vs X".
        String date = splitdate[1] + "/" + splitdate[2] + " " + season.getDescription();
        SpannableString spanStr = new SpannableString(date); 
        // The span covers the whole text, from 0 to date.length(), so a tap anywhere in the date
        // cell counts as a click.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                // Underlines and recolors the span so the date reads as a link.
                ds.setUnderlineText(true); 
                ds.setColor(Color.rgb(137, 5, 3));
            }

            @Override
            public void onClick(View widget) {
            	
            	  // The URL is read from the tag set on the date view below, not from the season
            	  // object. Because each bind resets that tag, it reflects the data last bound to
            	  // this view.
            	  String boxScoreUrl = widget.getTag().toString();
	              // Hands the parsed URI to whichever app handles ACTION_VIEW for it.
	              Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(boxScoreUrl));
	              mContext.startActivity(browserIntent);
            } 
        }, 0, date.length(), 0);

        holder.date.setText(spanStr);
        holder.date.setTag(season.getBoxScoreUrl());
        // Without LinkMovementMethod the TextView ignores taps on the ClickableSpan, and onClick
        // never runs.
        holder.date.setMovementMethod(LinkMovementMethod.getInstance());

		holder.winsLosses.setText(season.getWinLoss());
		holder.goalAganaist.setText(String.valueOf(season.getGoalsAgainst()));
		holder.saves.setText(String.valueOf(season.getSaves()));
		holder.savePercent.setText(season.getSavePercentage());
		holder.timeOnIce.setText(season.getTimeOnIce());
	}

	//endregion

	//region rowHolders
//the following section defines the row definitions
	private class SeasonHolder{
		/**
		 * Cached cells of a season row at layout indices 0 to 5, so binding skips looking up
		 * children again.
		 */
		public TextView date;
		public TextView winsLosses;
		public TextView goalAganaist;
		public TextView saves;
		public TextView savePercent;
		public TextView timeOnIce;
	}
    
	private class SeasontotalHolder{
		/**
		 * Cells of a season-total row at indices 0 to 6. content is the column whose header cell
		 * is hidden.
		 */
		public TextView content;
		public TextView league;
		public TextView games;
		public TextView winLosses;
		public TextView shutOut;
		public TextView savePercent;
		public TextView  goalAgainstAvg;
	}
	
	private class CareerTotalHolder{
		/**
		 * Cells of a career-total row at indices 0 to 4, in the same order as the header labels.
		 */
		public TextView league;
		public TextView seasonType;
		public TextView games;
		public TextView goalAgainstAvg;
		public TextView savePercentage;
	}
	
	private class CareerHolder{
		/**
		 * Cells of a career row at indices 0 to 5. teamName is index 1 and leagueName index 2,
		 * unlike the field order here.
		 */
		public TextView  year;
		public TextView leagueName;
		public TextView teamName;
		public TextView games;
		public TextView goalAgainstAvg;
		public TextView savePercentage;
	}
	//endregion
}
