/*
 * Stores Team models in the teams table keyed by id. Through the Table base class, it converts
 * each model to a row for writes and each cursor row back to a Team for reads.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.Team;

public class TeamTable extends TableWithId<Team> {

	public static final String TABLE_NAME = "teams";

	public static final String NAME = "name";
	public static final String SHORT_NAME = "short_name";
	public static final String HOME_PAGE = "home_page";
	public static final String SCHEDULE = "schedule";

	// @formatter:off
	public static final String TEAM_TABLE_SCHEMA = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			ID 			+ " INTEGER PRIMARY KEY NOT NULL, " +
			NAME 		+ " TEXT, " +
			SHORT_NAME 	+ " TEXT, " +
			HOME_PAGE 	+ " TEXT, " +
			SCHEDULE 	+ " TEXT " +
			")";
	// @formatter:on
	
	public TeamTable() {
		super(TABLE_NAME, ID);
	}
	
	@Override
	protected ContentValues buildContentValues(Team data) {
		ContentValues contentValues = new ContentValues();

		// Fields are stored as given, so a null name is saved as NULL and read back as null by the
		// base readers.
		contentValues.put(ID, data.getId());
		contentValues.put(NAME, data.getName());
		contentValues.put(SHORT_NAME, data.getShortName());
		contentValues.put(HOME_PAGE, data.getHomePage());
		contentValues.put(SCHEDULE, data.getSchedule());
		
		return contentValues;
	}

	@Override
	protected Team buildModel(SQLiteDatabase db, Cursor cursor) {
		Team team = new Team();
		
		// The id is read as a nullable Long, but the schema declares the column NOT NULL, so a
		// stored row always has one.
		team.setId(getLong(cursor, ID));
		team.setName(getString(cursor, NAME));
		team.setShortName(getString(cursor, SHORT_NAME));
		team.setHomePage(getString(cursor, HOME_PAGE));
		team.setSchedule(getString(cursor, SCHEDULE));

		return team;
	}

}
