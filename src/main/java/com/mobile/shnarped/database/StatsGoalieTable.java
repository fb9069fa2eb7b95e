/*
 * Maps goalie stat lines between StatsGoalie objects and the stats_goalie SQLite table, keyed on
 * the id column. The schema string creates the table. The base class calls buildContentValues when
 * writing and buildModel for each cursor row when reading. Every stat column is written through
 * putDataFallback, so a missing value comes back from the table as "-" rather than null.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.StatsGoalie;

public class StatsGoalieTable extends TableWithId<StatsGoalie> {

	public static final String TABLE_NAME = "stats_goalie";

	public static final String TYPE = "type";
	public static final String DATE = "date";
	public static final String LEAGUE = "league";
	public static final String PREVIEW = "preview";
	public static final String RESULT = "result";
	public static final String SCORE = "score";
	public static final String STATUS = "status";
	public static final String TEAMS = "teams";
	public static final String GOALS_AGAINST = "goals_against";
	public static final String GOALS_AGAINST_AVERAGE = "goals_against_average";
	public static final String SAVE_PERCENTAGE = "save_percentage";
	public static final String TIME_ON_ICE = "time_on_ice";
	public static final String WIN_LOSS = "win_loss";
	public static final String SAVES = "saves";

	// @formatter:off
	public static final String STATS_GOALIE_TABLE_SCHEMA = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			ID				 		+ " INTEGER PRIMARY KEY NOT NULL, " +
			TYPE 					+ " TEXT, " +
			DATE					+ " TEXT, " +
			LEAGUE					+ " INTEGER, " +
			PREVIEW 				+ " TEXT, " +
			RESULT					+ " TEXT, " +
			SCORE					+ " TEXT, " +
			STATUS					+ " TEXT, " +
			TEAMS					+ " TEXT, " +
			GOALS_AGAINST			+ " TEXT, " +
			GOALS_AGAINST_AVERAGE 	+ " TEXT, " +
			SAVE_PERCENTAGE			+ " TEXT, " +
			TIME_ON_ICE				+ " TEXT, " +
			WIN_LOSS				+ " TEXT, " +
			SAVES 					+ " TEXT " +
			")";
	// @formatter:on
	
	public StatsGoalieTable() {
		// The single key column gives the base class the where clause "id=?", which the id
		// argument supplied by TableWithId fills.
		super(TABLE_NAME, ID);
	}

	/**
	 * Stores the value, or "-" when it is null or empty. For example, a null score and an empty
	 * score both become "-", so these stat columns never hold NULL or empty text written by this
	 * class.
	 */
	public void putDataFallback(ContentValues cv, String key, String value){
		if (value != null && value.length() > 0){
			cv.put(key, value);
		} else {
			cv.put(key, "-");
		}
	}
	
	@Override
	protected ContentValues buildContentValues(StatsGoalie data) {
		ContentValues contentValues = new ContentValues();

		// The id is written as is, not through the fallback, because it is the primary key the
		// base class uses to find the row again.
		contentValues.put(ID, data.getId());
		putDataFallback(contentValues, TYPE, data.getType());
		putDataFallback(contentValues, DATE, data.getDate());
		putDataFallback(contentValues, LEAGUE, data.getLeague());
		putDataFallback(contentValues, PREVIEW, data.getPreview());
		putDataFallback(contentValues, RESULT, data.getResult());
		putDataFallback(contentValues, SCORE, data.getScore());
		putDataFallback(contentValues, STATUS, data.getStatus());
		putDataFallback(contentValues, TEAMS, data.getTeams());
		putDataFallback(contentValues, GOALS_AGAINST, data.getGoalsAgainst());
		putDataFallback(contentValues, GOALS_AGAINST_AVERAGE, data.getGoalsAgainstAverage());
		putDataFallback(contentValues, SAVE_PERCENTAGE, data.getSavePercentage());
		putDataFallback(contentValues, TIME_ON_ICE, data.getTimeOnIce());
		putDataFallback(contentValues, WIN_LOSS, data.getWinLoss());
		putDataFallback(contentValues, SAVES, data.getSaves());

		return contentValues;
	}

	@Override
	protected StatsGoalie buildModel(SQLiteDatabase db, Cursor cursor) {
		StatsGoalie statsGoalie = new StatsGoalie();
		
		statsGoalie.setId(getInt(cursor, ID));
		
		statsGoalie.setId(getInt(cursor, ID));
		// Values come back exactly as stored, so a field that was saved empty reads back as "-"
		// here, not as null.
		statsGoalie.setType(getString(cursor, TYPE));
		statsGoalie.setDate(getString(cursor, DATE));
		// The league column is read with getString, so the stored text, including a "-"
		// placeholder, comes back unchanged.
		statsGoalie.setLeague(getString(cursor, LEAGUE));
		statsGoalie.setPreview(getString(cursor, PREVIEW));
		statsGoalie.setResult(getString(cursor, RESULT));
		statsGoalie.setScore(getString(cursor, SCORE));
		statsGoalie.setStatus(getString(cursor, STATUS));
		statsGoalie.setTeams(getString(cursor, TEAMS));
		statsGoalie.setGoalsAgainst(getString(cursor, GOALS_AGAINST));
		statsGoalie.setGoalsAgainstAverage(getString(cursor, GOALS_AGAINST_AVERAGE));
		statsGoalie.setSavePercentage(getString(cursor, SAVE_PERCENTAGE));
		statsGoalie.setTimeOnIce(getString(cursor, TIME_ON_ICE));
		statsGoalie.setWinLoss(getString(cursor, WIN_LOSS));
		statsGoalie.setSaves(getString(cursor, SAVES));

		return statsGoalie;
	}
}
