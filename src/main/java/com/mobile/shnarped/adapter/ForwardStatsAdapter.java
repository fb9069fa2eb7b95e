/*
 * Feeds an expandable list of a forward's statistics, where each group is one table (season games,
 * season totals, career by year or career totals) and its children are that table's rows. Each
 * list entry is a map whose first key names the table type and whose value holds the rows.
 * getGroupView builds a fresh header for the table type. getChildView picks a row layout by the
 * same key, keeps its TextViews in a holder stored as the view's tag, then fills them through the
 * matching setData method. A table's header and rows inflate the same layout, so column order must
 * agree across the create, init and setData methods.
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
import com.mobile.shnarped.jsonparser.stats.CareerForward;
import com.mobile.shnarped.jsonparser.stats.CareerForwardTotal;
import com.mobile.shnarped.jsonparser.stats.SeasonForward;
import com.mobile.shnarped.jsonparser.stats.SeasonForwardTotal;
import com.mobile.shnarped.jsonparser.stats.StatBase;

import java.util.ArrayList;
import java.util.HashMap;

public class ForwardStatsAdapter extends BaseExpandableListAdapter {

	/**
	 * Each map is read only through the first key its key set returns, which must be one of the
	 * StatBase.StatKey values; the value under it is the array of rows for that table.
	 */
	private ArrayList<HashMap<String, StatBase[]>> mStatList = null;
	private Context mContext = null;
	private LayoutInflater mInflator = null;
	/**
	 * Loaded once from the app's assets in the constructor, then applied to header and row
	 * TextViews.
	 */
	private final Typeface helveticaFont;

	public ForwardStatsAdapter(
			ArrayList<HashMap<String, StatBase[]>> statList, Context context) {
		mStatList = statList;
		mContext = context;
		this.helveticaFont = Typeface.createFromAsset(context.getAssets(),
				"font/Helvetica-Light.otf");
		mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the new list reference as given, then notifyDataSetChanged makes the list view ask
	 * again for group counts, children and views.
	 */
	public void refreshAdapter(
			ArrayList<HashMap<String, StatBase[]>> statList) {
		mStatList = statList;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null or empty list reports zero groups, so no other method is asked for a group before
		// data is set.
		return (this.mStatList == null) || (this.mStatList.size() <= 0) ? 0
				: this.mStatList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.mStatList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		int count = 0;
		// A null list or a null row array under the key both give zero children.
		if (this.mStatList != null) {
			HashMap<String, StatBase[]> hs = this.mStatList.get(groupPosition);
			// The map must hold at least one key, since toArray()[0] on an empty map throws.
			String key = hs.keySet().toArray()[0].toString();

			StatBase[] children = hs.get(key);
			if (null != children) {
				count = children.length;
			}
		}

		return count;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		HashMap<String, StatBase[]> hs = this.mStatList.get(groupPosition);
		String key = hs.keySet().toArray()[0].toString();

		return hs.get(key);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are built from positions and change when the list changes, so false tells the list
		// view not to rely on them across updates.
		return false;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HashMap<String, StatBase[]> hs = this.mStatList.get(groupPosition);
		String header = hs.keySet().toArray()[0].toString();
		// The header string picks both the layout and the cast below, so each array must hold only
		// the row type matching its key, or the cast throws ClassCastException.
		final StatBase child = hs.get(header)[childPosition];

		// Recycled rows are tagged with their group, so a row from another table is discarded
		if (null != convertView
				&& groupPosition != convertView.getId()) {
			convertView = null;
		}

		// A new row is built only for one of the four StatKey values; the key decides which layout
		// and holder type the row gets.
		if (null == convertView) {
			if (header.equals(StatBase.StatKey.Season.getValue())) {
				convertView = initSeasonRow();
			} else if (header.equals(StatBase.StatKey.SeasonTotal.getValue())) {
				convertView = initSeasonTotalRow();
			} else if (header.equals(StatBase.StatKey.Career.getValue())) {
				convertView = initCareerRow();
			} else if (header.equals(StatBase.StatKey.CareerTotal.getValue())) {
				convertView = initCareerTotalRow();
			}
		}

		// Data is written on every call, for new and recycled rows alike, because the holder
		// caches only the TextViews and not their contents.
		if (header.equals(StatBase.StatKey.Season.getValue())) {
			SeasonForward season = (SeasonForward) child;
			setDataSeasonRow(convertView, season);
		} else if (header.equals(StatBase.StatKey.SeasonTotal.getValue())) {
			SeasonForwardTotal seasonToatal = (SeasonForwardTotal) child;
			setDataSeasonTotalRow(convertView, seasonToatal);
		} else if (header.equals(StatBase.StatKey.Career.getValue())) {
			CareerForward career = (CareerForward) child;
			setDataCareerRow(convertView, career);
		} else if (header.equals(StatBase.StatKey.CareerTotal.getValue())) {
			CareerForwardTotal careerTotal = (CareerForwardTotal) child;
			setDataCareerTotalRow(convertView, careerTotal);
		}
		// Alternates two shades by child position: rows 0, 2 and 4 get the lighter rgb(251, 248,
		// 240), and rows 1 and 3 get rgb(246, 242, 229), the same colour used for the headers.
		if (childPosition % 2 == 0) {
			convertView.setBackgroundColor(Color.rgb(251, 248, 240));
		} else {
			convertView.setBackgroundColor(Color.rgb(246, 242, 229));
		}

		// The group position saved as the view id is what the recycling check above compares on
		// the next call, keeping a row's holder type matched to its table.
		convertView.setId(groupPosition);
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HashMap<String, StatBase[]> hs = this.mStatList.get(groupPosition);
		String header = hs.keySet().toArray()[0].toString();
		// convertView is never reused here; a new header is inflated and labelled on every call.
		if (header.equals(StatBase.StatKey.Season.getValue())) {
			convertView = createHeaderForSeason();
		} else if (header.equals(StatBase.StatKey.SeasonTotal.getValue())) {
			convertView = createHeaderForSeasonTotal();
		} else if (header.equals(StatBase.StatKey.Career.getValue())) {
			convertView = createHeaderForCareer();
		} else if (header.equals(StatBase.StatKey.CareerTotal.getValue())) {
			convertView = createHeaderForCareerTotal();
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows take no selection; the only touch action is the date link in season rows.
		return false;
	}

	/**
	 * Create a header for seasons stats
	 */
	private View createHeaderForSeason() {

		// initSeasonRow inflates this same layout, so these seven labels sit over the row's date,
		// goal, assists, plus/minus, PIM, shots and time-on-ice columns by child index 0 to 6.
		LinearLayout ll = (LinearLayout) mInflator.inflate(
				R.layout.view_forward_season_header, null);

		TextView date = (TextView) ll.getChildAt(0);
		date.setText("Date");
		date.setTextColor(Color.rgb(20, 93, 92));
		date.setTypeface(helveticaFont);

		TextView goal = (TextView) ll.getChildAt(1);
		goal.setText("G");
		goal.setTextColor(Color.rgb(20, 93, 92));
		goal.setTypeface(helveticaFont);

		TextView assists = (TextView) ll.getChildAt(2);
		assists.setText("A");
		assists.setTextColor(Color.rgb(20, 93, 92));
		assists.setTypeface(helveticaFont);

		TextView plusMin = (TextView) ll.getChildAt(3);
		plusMin.setText("+/-");
		plusMin.setTextColor(Color.rgb(20, 93, 92));
		plusMin.setTypeface(helveticaFont);

		TextView pim = (TextView) ll.getChildAt(4);
		pim.setText("PIM");
		pim.setTextColor(Color.rgb(20, 93, 92));
		pim.setTypeface(helveticaFont);

		TextView shot = (TextView) ll.getChildAt(5);
		shot.setText("SOG");
		shot.setTextColor(Color.rgb(20, 93, 92));
		shot.setTypeface(helveticaFont);

		TextView timeOnIce = (TextView) ll.getChildAt(6);
		timeOnIce.setText("TOI");
		timeOnIce.setTextColor(Color.rgb(20, 93, 92));
		timeOnIce.setTypeface(helveticaFont);

		ll.setBackgroundColor(Color.rgb(246, 242, 229));
		return ll;
	}

	/**
	 * Create a header for season total table
	 */
	private View createHeaderForSeasonTotal() {

		LinearLayout ll = (LinearLayout) mInflator.inflate(
				R.layout.view_forward_season_total_header, null);

		TextView content = (TextView) ll.getChildAt(0);
		content.setText("");
		content.setTextColor(Color.rgb(20, 93, 92));
		// INVISIBLE keeps the column's width, so the labels after it stay aligned with the rows,
		// where this column shows the content text.
		content.setVisibility(View.INVISIBLE);

		TextView league = (TextView) ll.getChildAt(1);
		league.setText("LGE");
		league.setTextColor(Color.rgb(20, 93, 92));
		league.setTypeface(helveticaFont);

		TextView games = (TextView) ll.getChildAt(2);
		games.setText("GP");
		games.setTextColor(Color.rgb(20, 93, 92));
		games.setTypeface(helveticaFont);

		TextView goal = (TextView) ll.getChildAt(3);
		goal.setText("G");
		goal.setTextColor(Color.rgb(20, 93, 92));
		goal.setTypeface(helveticaFont);

		TextView assists = (TextView) ll.getChildAt(4);
		assists.setText("A");
		assists.setTextColor(Color.rgb(20, 93, 92));
		assists.setTypeface(helveticaFont);

		// The fifth column is labelled PTS and the sixth PIM, matching point and pim in
		// initSeasonTotalRow.
		TextView point = (TextView) ll.getChildAt(5);
		point.setText("PTS");
		point.setTextColor(Color.rgb(20, 93, 92));
		point.setTypeface(helveticaFont);

		TextView pim = (TextView) ll.getChildAt(6);
		pim.setText("PIM");
		pim.setTextColor(Color.rgb(20, 93, 92));
		pim.setTypeface(helveticaFont);

		TextView plusMin = (TextView) ll.getChildAt(7);
		plusMin.setText("+/-");
		plusMin.setTextColor(Color.rgb(20, 93, 92));
		plusMin.setTypeface(helveticaFont);

		ll.setBackgroundColor(Color.rgb(246, 242, 229));
		return ll;
	}

	/**
	 * Create a header view for career table
	 */

	private View createHeaderForCareer() {
		// Shared with initCareerRow, which reads the same eight children in the order year, team,
		// league, GP, G, A, PTS, PIM.
		LinearLayout ll = (LinearLayout) mInflator.inflate(
				R.layout.view_forward_career_header, null);

		TextView year = (TextView) ll.getChildAt(0);
		year.setText("Year");
		year.setTextColor(Color.rgb(20, 93, 92));
		year.setTypeface(helveticaFont);

		TextView teamName = (TextView) ll.getChildAt(1);
		teamName.setText("Team");
		teamName.setTextColor(Color.rgb(20, 93, 92));
		teamName.setTypeface(helveticaFont);

		TextView leagueName = (TextView) ll.getChildAt(2);
		leagueName.setText("LGE");
		leagueName.setTextColor(Color.rgb(20, 93, 92));
		leagueName.setTypeface(helveticaFont);

		TextView games = (TextView) ll.getChildAt(3);
		games.setText("GP");
		games.setTextColor(Color.rgb(20, 93, 92));
		games.setTypeface(helveticaFont);

		TextView goals = (TextView) ll.getChildAt(4);
		goals.setText("G");
		goals.setTextColor(Color.rgb(20, 93, 92));
		goals.setTypeface(helveticaFont);

		TextView assists = (TextView) ll.getChildAt(5);
		assists.setText("A");
		assists.setTextColor(Color.rgb(20, 93, 92));
		assists.setTypeface(helveticaFont);

		TextView point = (TextView) ll.getChildAt(6);
		point.setText("PTS");
		point.setTextColor(Color.rgb(20, 93, 92));
		point.setTypeface(helveticaFont);

		TextView pim = (TextView) ll.getChildAt(7);
		pim.setText("PIM");
		pim.setTextColor(Color.rgb(20, 93, 92));
		pim.setTypeface(helveticaFont);

		ll.setBackgroundColor(Color.rgb(246, 242, 229));
		return ll;
	}

	/**
	 * Create a header view for career total table
	 */
	private View createHeaderForCareerTotal() {

		// Shared with initCareerTotalRow, so the seven labels here match the row's holder fields
		// by child index 0 to 6.
		LinearLayout ll = (LinearLayout) mInflator.inflate(
				R.layout.view_forward_career_total_header, null);

		TextView league = (TextView) ll.getChildAt(0);
		league.setText("LGE");
		league.setTextColor(Color.rgb(20, 93, 92));
		league.setTypeface(helveticaFont);

		TextView seasonType = (TextView) ll.getChildAt(1);
		seasonType.setText("Season");
		seasonType.setTextColor(Color.rgb(20, 93, 92));
		seasonType.setTypeface(helveticaFont);

		TextView games = (TextView) ll.getChildAt(2);
		games.setText("GP");
		games.setTextColor(Color.rgb(20, 93, 92));
		games.setTypeface(helveticaFont);

		TextView goals = (TextView) ll.getChildAt(3);
		goals.setText("G");
		goals.setTextColor(Color.rgb(20, 93, 92));
		goals.setTypeface(helveticaFont);

		TextView assists = (TextView) ll.getChildAt(4);
		assists.setText("A");
		assists.setTextColor(Color.rgb(20, 93, 92));
		assists.setTypeface(helveticaFont);

		TextView points = (TextView) ll.getChildAt(5);
		points.setText("PTS");
		points.setTextColor(Color.rgb(20, 93, 92));
		points.setTypeface(helveticaFont);

		TextView pims = (TextView) ll.getChildAt(6);
		pims.setText("PIM");
		pims.setTextColor(Color.rgb(20, 93, 92));
		pims.setTypeface(helveticaFont);

		ll.setBackgroundColor(Color.rgb(246, 242, 229));
		return ll;
	}

	/**
	 * Create a data row view for career total table
	 */
	private View initCareerTotalRow() {
		// Reuses the header layout as a data row, so holder indices match the labels set in
		// createHeaderForCareerTotal.
		LinearLayout ll = (LinearLayout) mInflator.inflate(
				R.layout.view_forward_career_total_header, null);

		CareerTotalHolder holder = new CareerTotalHolder();
		holder.league = (TextView) ll.getChildAt(0);
		holder.league.setTypeface(helveticaFont);
		holder.seasonType = (TextView) ll.getChildAt(1);
		holder.seasonType.setTypeface(helveticaFont);
		holder.games = (TextView) ll.getChildAt(2);
		holder.games.setTypeface(helveticaFont);
		holder.goal = (TextView) ll.getChildAt(3);
		holder.goal.setTypeface(helveticaFont);
		holder.assists = (TextView) ll.getChildAt(4);
		holder.assists.setTypeface(helveticaFont);
		holder.point = (TextView) ll.getChildAt(5);
		holder.point.setTypeface(helveticaFont);
		holder.pim = (TextView) ll.getChildAt(6);
		holder.pim.setTypeface(helveticaFont);

		// The holder is stored as the tag so setDataCareerTotalRow can fetch the TextViews on each
		// bind without searching the layout again.
		ll.setTag(holder);
	
		return ll;
	}

	/**
	 * Create a row view for careers stats
	 */
	private View initCareerRow() {

		LinearLayout ll = (LinearLayout) mInflator.inflate(
				R.layout.view_forward_career_header, null);

		CareerHolder holder = new CareerHolder();
		holder.year = (TextView) ll.getChildAt(0);
		holder.year.setTypeface(helveticaFont);
		
		holder.teamName = (TextView) ll.getChildAt(1);
		holder.teamName.setTypeface(helveticaFont);
		
		holder.leagueName = (TextView) ll.getChildAt(2);
		holder.leagueName.setTypeface(helveticaFont);
		
		holder.games = (TextView) ll.getChildAt(3);
		holder.games.setTypeface(helveticaFont);
		
		holder.goal = (TextView) ll.getChildAt(4);
		holder.goal.setTypeface(helveticaFont);
		
		holder.assists = (TextView) ll.getChildAt(5);
		holder.assists.setTypeface(helveticaFont);
		
		holder.point = (TextView) ll.getChildAt(6);
		holder.point.setTypeface(helveticaFont);
		
		holder.pim = (TextView) ll.getChildAt(7);
		holder.pim.setTypeface(helveticaFont);
		// The tag is read back by setDataCareerRow, which casts it to CareerHolder.
		ll.setTag(holder);
		
		return ll;
	}

	/**
	 * Create season stats row for season stats
	 */
	private View initSeasonRow() {
		// Uses the season header layout, so child 0 holds the date link and children 1 to 6 hold
		// the counts in the header's order.
		LinearLayout ll = (LinearLayout) mInflator.inflate(
				R.layout.view_forward_season_header, null);
		SeasonHolder holder = new SeasonHolder();
		holder.date = (TextView) ll.getChildAt(0);
		holder.date.setTypeface(helveticaFont);
		holder.goal = (TextView) ll.getChildAt(1);
		holder.goal.setTypeface(helveticaFont);

		holder.assists = (TextView) ll.getChildAt(2);
		holder.assists.setTypeface(helveticaFont);

		holder.plusMinus = (TextView) ll.getChildAt(3);
		holder.plusMinus.setTypeface(helveticaFont);

		holder.pim = (TextView) ll.getChildAt(4);
		holder.pim.setTypeface(helveticaFont);

		holder.shot = (TextView) ll.getChildAt(5);
		holder.shot.setTypeface(helveticaFont);
		holder.timeOnIce = (TextView) ll.getChildAt(6);

		holder.timeOnIce.setTypeface(helveticaFont);
		ll.setTag(holder);

		return ll;
	}

	/**
	 * Create row view for season total
	 */
	private View initSeasonTotalRow() {
		// Unlike its header, where column 0 is hidden, the row shows column 0 with the season
		// total's content text.
		LinearLayout ll = (LinearLayout) mInflator.inflate(
				R.layout.view_forward_season_total_header, null);
		SeasontotalHolder holder = new SeasontotalHolder();

		holder.content = (TextView) ll.getChildAt(0);
		holder.content.setTypeface(helveticaFont);

		holder.league = (TextView) ll.getChildAt(1);
		holder.league.setTypeface(helveticaFont);

		holder.games = (TextView) ll.getChildAt(2);
		holder.games.setTypeface(helveticaFont);

		holder.goal = (TextView) ll.getChildAt(3);
		holder.goal.setTypeface(helveticaFont);

		holder.assists = (TextView) ll.getChildAt(4);
		holder.assists.setTypeface(helveticaFont);

		holder.point = (TextView) ll.getChildAt(5);
		holder.point.setTypeface(helveticaFont);

		holder.pim = (TextView) ll.getChildAt(6);
		holder.pim.setTypeface(helveticaFont);

		holder.plusMinus = (TextView) ll.getChildAt(7);
		holder.plusMinus.setTypeface(helveticaFont);

		ll.setTag(holder);
		return ll;
	}

	/**
	 * Set data in the total career stats table
	 * 
	 * @param convertView
	 * @param careerTotal
	 */
	private void setDataCareerTotalRow(View convertView,
			CareerForwardTotal careerTotal) {
		// Works only on a view built by initCareerTotalRow; any other holder in the tag throws
		// ClassCastException, which the group-id check in getChildView prevents.
		CareerTotalHolder holder = (CareerTotalHolder) convertView.getTag();
		holder.assists.setText(String.valueOf(careerTotal.getAssists()));
		holder.games.setText(String.valueOf(careerTotal.getGames()));
		holder.goal.setText(String.valueOf(careerTotal.getGoals()));
		holder.league.setText(careerTotal.getLeague());
		holder.pim.setText(careerTotal.getPenaltyMinutes());
		holder.point.setText(String.valueOf(careerTotal.getPoints()));
		holder.seasonType.setText(careerTotal.getSeasonType());

	}

	/**
	 * Set data in the respective view
	 * 
	 * @param convertView
	 * @param career
	 */
	private void setDataCareerRow(View convertView, CareerForward career) {
		// Casts the tag set by initCareerRow; numeric values are turned to strings with
		// String.valueOf before display.
		CareerHolder holder = (CareerHolder) convertView.getTag();
		holder.assists.setText(String.valueOf(career.getAssists()));
		holder.games.setText(String.valueOf(career.getGames()));
		holder.goal.setText(String.valueOf(career.getGoals()));
		holder.leagueName.setText(career.getLeagueName());
		holder.pim.setText(career.getPenaltyMinutes());
		holder.point.setText(String.valueOf(career.getPoints()));
		holder.teamName.setText(career.getTeamName());
		holder.year.setText(career.getYear());
	}

	/**
	 * Set the data in the respective view
	 * 
	 * @param convertView
	 * @param seasonToatal
	 */
	private void setDataSeasonTotalRow(View convertView,
			SeasonForwardTotal seasonToatal) {
		// Expects the holder set by initSeasonTotalRow, with eight TextViews at indices 0 to 7.
		SeasontotalHolder holder = (SeasontotalHolder) convertView.getTag();
		holder.assists.setText(String.valueOf(seasonToatal.getAssists()));
		holder.content.setText(seasonToatal.getContent());
		holder.games.setText(String.valueOf(seasonToatal.getGames()));
		holder.goal.setText(String.valueOf(seasonToatal.getGoals()));
		holder.league.setText(seasonToatal.getLeague());
		holder.pim.setText(seasonToatal.getPenaltyMinutes());
		holder.plusMinus.setText(String.valueOf(seasonToatal.getPlusMinus()));
		holder.point.setText(String.valueOf(seasonToatal.getPoints()));
	}

	/**
	 * Set the data on the respective view for season stats
	 * 
	 * @param convertView
	 * @param season
	 */
	private void setDataSeasonRow(View convertView, SeasonForward season) {

		SeasonHolder holder = (SeasonHolder) convertView.getTag();
		// Keeps the part before "T" and splits it on "-", so a value shaped YYYY-MM-DDThh:mm:ss
		// gives [YYYY, MM, DD] and is shown as MM/DD followed by the description; a date with
		// fewer than three parts throws ArrayIndexOutOfBoundsException.
		String[] splitdate = season.getDate().split("T")[0].split("-");
		// Date and boxScoreUrl
		String date = splitdate[1] + "/" + splitdate[2] + " "
				+ season.getDescription();
		SpannableString spanStr = new SpannableString(date);
		// The span covers the whole text, from 0 to its length, so a tap anywhere on the date or
		// the description opens the link.
		spanStr.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(true);
				// Draws the link underlined in rgb(137, 5, 3), written here as sums.
				ds.setColor(Color.rgb(122 + 15, 0 + 5, 0 + 3));
			}

			// Opens the box score URL stored in the view's tag
			@Override
			public void onClick(View widget) {
				// Reads the URL from the tapped TextView's tag at tap time rather than capturing
				// it, so it follows whatever box score URL the row was last bound to.
				String boxScoreUrl = widget.getTag().toString();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(boxScoreUrl));
				// ACTION_VIEW with the parsed URI lets the system choose an app that can open it,
				// started from the adapter's context.
				mContext.startActivity(browserIntent);
			}
		}, 0, date.length(), 0);
		holder.date.setText(spanStr);
		// The tag is set on the same TextView the span belongs to, which is the widget passed to
		// onClick.
		holder.date.setTag(season.getBoxScoreUrl());
		// LinkMovementMethod passes taps on to the ClickableSpan; without it the span is drawn but
		// onClick never runs.
		holder.date.setMovementMethod(LinkMovementMethod.getInstance());
		holder.date.setPadding(0, 3, 0, 3);

		holder.goal.setText(String.valueOf(season.getGoals()));
		holder.assists.setText(String.valueOf(season.getAssists()));
		holder.plusMinus.setText(String.valueOf(season.getPlusMinus()));
		holder.pim.setText(String.valueOf(season.getPenaltyMinutes()));
		holder.shot.setText(String.valueOf(season.getShots()));
		holder.timeOnIce.setText(season.getTimeOnIce());
	}

	/**
	 * Holds the seven TextViews of a season row, filled once by initSeasonRow and reused on every
	 * bind through the view's tag.
	 */
	private class SeasonHolder {
		public TextView timeOnIce;
		public TextView shot;
		public TextView pim;
		public TextView plusMinus;
		public TextView assists;
		public TextView goal;
		public TextView date;

	}

	/**
	 * Holds the eight TextViews of a season total row, filled by initSeasonTotalRow.
	 */
	private class SeasontotalHolder {
		public TextView content;
		public TextView league;
		public TextView games;
		public TextView goal;
		public TextView assists;
		public TextView point;
		public TextView pim;
		public TextView plusMinus;

	}

	/**
	 * Holds the eight TextViews of a career row, filled by initCareerRow.
	 */
	private class CareerHolder {

		public TextView year;
		public TextView teamName;
		public TextView leagueName;
		public TextView games;
		public TextView goal;
		public TextView assists;
		public TextView point;
		public TextView pim;

	}

	/**
	 * Holds the seven TextViews of a career total row, filled by initCareerTotalRow.
	 */
	private class CareerTotalHolder {
		public TextView league;
		public TextView seasonType;
		public TextView games;
		public TextView goal;
		public TextView assists;
		public TextView point;
		public TextView pim;

	}
}
