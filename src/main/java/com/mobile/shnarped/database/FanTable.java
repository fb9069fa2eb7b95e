/*
 * Stores fans in the fans table and keeps each fan's favourite-team user in the users table,
 * linked by a stored user id. Saving writes the fan row and then, when a team user is set, saves
 * that user through a new UserTable. Loading reads the id back and fetches the user only when the
 * id is above zero, so zero stands for no team.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.Fan;
import com.mobile.shnarped.jsonparser.User;

public class FanTable extends TableWithId<Fan> {

	public static final String TABLE_NAME = "fans";
	public static final String FAN_TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS fans(id INTEGER PRIMARY KEY NOT NULL, fav_team_user_id INTEGER, first_name TEXT, last_name TEXT, gender TEXT, birthdate TEXT )";
	public static final String FAV_TEAM_USER_ID = "fav_team_user_id";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String GENDER = "gender";
	public static final String BIRTHDATE = "birthdate";

	/**
	 * Replaced with a new UserTable on each save or load that needs one; nothing else in this
	 * class reads it.
	 */
	private UserTable mFavTeamUser = null;

	public FanTable() {
		super(TABLE_NAME, ID);
	}

	@Override
	public void insertOrUpdate(SQLiteDatabase myDataBase, Fan data) {
		if (data != null) {
			super.insertOrUpdate(myDataBase, data);
			User user = data.getFavTeamUser();
			if (user != null) {
				mFavTeamUser = new UserTable();
				mFavTeamUser.insertOrUpdate(myDataBase, user);
			}
		}
	}

	@Override
	protected ContentValues buildContentValues(Fan data) {
		ContentValues cv = new ContentValues();
		cv.put(ID, data.getId());
		cv.put(FIRST_NAME, data.getFirstName());
		cv.put(LAST_NAME, data.getLastName());
		cv.put(GENDER, data.getGender());
		cv.put(BIRTHDATE, data.getBirthdate());

		// A fan with no team gets 0, which buildModel treats as no team.
		if (data.getFavTeamUser() != null)
			cv.put(FAV_TEAM_USER_ID, data.getFavTeamUser().getId());
		else
			cv.put(FAV_TEAM_USER_ID, 0);

		return cv;
	}

	@Override
	protected Fan buildModel(SQLiteDatabase myDataBase, Cursor cursor) {
		Fan data = new Fan();
		data.setId(getLong(cursor, ID));
		data.setFirstName(getString(cursor, FIRST_NAME));
		data.setLastName(getString(cursor, LAST_NAME));
		data.setGender(getString(cursor, GENDER));
		data.setBirthdate(getString(cursor, BIRTHDATE));

		data.setFavTeamUserId(getLong(cursor, FAV_TEAM_USER_ID));
		// Only ids above 0 trigger a lookup, so a fan saved without a team comes back with its
		// team user not set.
		if (data.getFavTeamUserId() > 0) {
			mFavTeamUser = new UserTable();
			User user = mFavTeamUser.getModel(myDataBase, data.getFavTeamUserId());
			data.setFavTeamUser(user);
		}

		return data;
	}
}
