/*
 * Stores players in the players table and each player's current team, a User, in the users table,
 * linked by current_team_id. Saving writes the player row and then, when a team is set, the team
 * user through a new UserTable. Loading reads the team id and fetches that user only when the id
 * is above zero. A player with no team is written with 0.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.Player;
import com.mobile.shnarped.jsonparser.User;

public class PlayerTable extends TableWithId<Player> {

	public static final String TABLE_NAME = "players";
	public static final String PLAYER_TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS players(id INTEGER PRIMARY KEY  NOT NULL, current_team_id INTEGER, image_url TEXT, twitter TEXT, hometown TEXT, position TEXT, jersey INTEGER, weight TEXT, weight_metric TEXT, height TEXT, height_metric TEXT, shoots TEXT, cap_hit TEXT, contact_thru TEXT, draft TEXT )";

	public static final String CURRENT_TEAM_ID = "current_team_id";
	public static final String IMAGE_URL = "image_url";
	public static final String TWITTER = "twitter";
	public static final String HOME_TOWN = "hometown";
	public static final String POSITION = "position";
	public static final String JERSEY = "jersey";
	public static final String WEIGHT = "weight";
	public static final String WEIGHT_METRIC = "weight_metric";
	public static final String HEIGHT = "height";
	public static final String HEIGHT_METRIC = "height_metric";
	public static final String SHOOTS = "shoots";
	public static final String CAP_HIT = "cap_hit";
	/**
	 * The constant and column are named contact_thru, while the model accessors say ContractThru;
	 * buildContentValues and buildModel pair them.
	 */
	public static final String CONTACT_THRU = "contact_thru";
	public static final String DRAFT = "draft";

	/**
	 * Replaced with a new UserTable on each save or load that involves a team; nothing else in
	 * this class reads it.
	 */
	private UserTable mCurrentTeamUser = null;

	public PlayerTable() {
		super(TABLE_NAME, ID);
	}

	@Override
	public void insertOrUpdate(SQLiteDatabase myDataBase, Player data) {
		if (data != null) {
			// The player row is written before its team user. A null player writes nothing.
			super.insertOrUpdate(myDataBase, data);
			User user = data.getCurrentTeam();
			if (user != null) {
				mCurrentTeamUser = new UserTable();
				mCurrentTeamUser.insertOrUpdate(myDataBase, user);
			}
		}
	}

	@Override
	protected ContentValues buildContentValues(Player data) {
		ContentValues cv = new ContentValues();
		cv.put(ID, data.getId());

		cv.put(IMAGE_URL, data.getImageURL());
		cv.put(TWITTER, data.getTwitter());
		cv.put(HOME_TOWN, data.getHometown());
		cv.put(POSITION, data.getPosition());
		cv.put(JERSEY, data.getJersey());
		cv.put(WEIGHT, data.getWeight());
		cv.put(WEIGHT_METRIC, data.getWeightMetric());
		cv.put(HEIGHT, data.getHeight());
		cv.put(HEIGHT_METRIC, data.getHeightMetric());
		cv.put(SHOOTS, data.getShoots());
		cv.put(CAP_HIT, data.getCapHit());
		cv.put(CONTACT_THRU, data.getContractThru());
		cv.put(DRAFT, data.getDraft());

		// A player with no team gets 0, which buildModel reads as no team.
		if (data.getCurrentTeam() != null)
			cv.put(CURRENT_TEAM_ID, data.getCurrentTeam().getId());
		else
			cv.put(CURRENT_TEAM_ID, 0);

		return cv;
	}

	@Override
	protected Player buildModel(SQLiteDatabase myDataBase, Cursor cursor) {
		Player data = new Player();
		data.setId(getLong(cursor, ID));
		data.setImageURL(getString(cursor, IMAGE_URL));
		data.setTwitter(getString(cursor, TWITTER));
		data.setHometown(getString(cursor, HOME_TOWN));
		data.setPosition(getString(cursor, POSITION));
		// The jersey is read as an Integer and passed to setJersey as is.
		data.setJersey(getInt(cursor, JERSEY));
		data.setWeight(getString(cursor, WEIGHT));
		data.setWeightMetric(getString(cursor, WEIGHT_METRIC));
		data.setHeight(getString(cursor, HEIGHT));
		data.setHeightMetric(getString(cursor, HEIGHT_METRIC));
		data.setShoots(getString(cursor, SHOOTS));
		data.setCapHit(getString(cursor, CAP_HIT));
		data.setContractThru(getString(cursor, CONTACT_THRU));
		data.setDraft(getString(cursor, DRAFT));

		data.setCurrentTeamId(getLong(cursor, CURRENT_TEAM_ID));
		// Only ids above 0 lead to a user lookup, so a player saved with 0 comes back with no
		// current team set.
		if (data.getCurrentTeamId() > 0) {
			mCurrentTeamUser = new UserTable();
			User user = mCurrentTeamUser.getModel(myDataBase, data.getCurrentTeamId());
			data.setCurrentTeam(user);
		}
		return data;
	}
}
