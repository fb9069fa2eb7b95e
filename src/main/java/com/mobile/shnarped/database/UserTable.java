/*
 * Persists User models in the users table and links each user to optional player, team and fan
 * rows held in their own tables. Writing a user stores the user row first, with the linked ids or
 * 0 in player_id, team_id and fan_id. It then upserts each linked object that is present. Reading
 * a user rebuilds its fields from the row and, for each id above zero, loads the linked object
 * with a separate key lookup. getTrackingList selects the followed users that carry a sort rank,
 * in rank order.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.Fan;
import com.mobile.shnarped.jsonparser.Player;
import com.mobile.shnarped.jsonparser.Team;
import com.mobile.shnarped.jsonparser.User;

import java.util.AbstractList;

public class UserTable extends TableWithId<User> {

	public static final String TABLE_NAME = "users";

	public static final String PLAYER_ID = "player_id";
	public static final String TEAM_ID = "team_id";
	public static final String FAN_ID = "fan_id";
	public static final String EMAIL = "email";
	public static final String NAME = "name";
	public static final String TWITTER = "twitter";
	public static final String BIO = "bio";
	public static final String AVATAR_URL = "avatar_url";
	public static final String AVATAR_THUMB_URL = "avatar_thumb_url";
	public static final String COVER_URL = "cover_url";
	public static final String TYPE = "type";
	public static final String PRIVATE = "private";
	public static final String VERIFIED = "verified";
	public static final String POUND_COUNT = "pound_count";
	public static final String EXTRA = "extra";
	public static final String SOCIAL_URL = "social_url";
	public static final String SOCIAL_EMBED = "social_embed";
	public static final String TAG = "tag";
	public static final String PUSH = "push";
	public static final String FOLLOWED_BY_ME_STATE = "followed_by_me_state";
	public static final String REQUESTED_BY_ME_STATE = "requested_by_me_state";
	public static final String FOLLOWING_COUNT = "following_count";
	public static final String FOLLOWERS_COUNT = "followers_count";
	public static final String SORT_RANK = "sort_rank";
	public static final String STALL_AVAILABLE = "stall_available";

	// @formatter:off
	public static final String USER_TABLE_SCHEMA = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			ID					+ " INTEGER PRIMARY KEY NOT NULL, " +
			PLAYER_ID 			+ " INTEGER, " +
			TEAM_ID 			+ " INTEGER, " +
			FAN_ID 				+ " INTEGER, " +
			NAME 				+ " TEXT, " +
			EMAIL 				+ " TEXT, " +
			TWITTER 			+ " TEXT, " +
			BIO 				+ " TEXT, " +
			AVATAR_URL 			+ " TEXT, " +
			AVATAR_THUMB_URL 	+ " TEXT, " +
			COVER_URL			+ " TEXT, " +
			TYPE 				+ " TEXT, " +
			PRIVATE 			+ " TEXT, " +
			VERIFIED 			+ " TEXT, " +
			POUND_COUNT 		+ " INTEGER, " +
			EXTRA 				+ " TEXT, " +
			SOCIAL_URL 			+ " TEXT, " +
			SOCIAL_EMBED 		+ " TEXT, " +
			TAG 				+ " TEXT, " +
			PUSH 				+ " TEXT, " +
			FOLLOWED_BY_ME_STATE + " TEXT, " +
			REQUESTED_BY_ME_STATE + " TEXT, " +
			FOLLOWING_COUNT + " INTEGER, " +
			FOLLOWERS_COUNT + " INTEGER, " +
			SORT_RANK + " INTEGER, " +
			STALL_AVAILABLE + " INTEGER " +
			")";
	// @formatter:on
	
	private PlayerTable playerTable = null;
	/**
	 * These table fields are recreated on each use in insertOrUpdate and buildModel; nothing else
	 * in this class reads them.
	 */
	private TeamTable teamTable = null;
	private FanTable fanTable = null;
	
	public UserTable() {
		super(TABLE_NAME, ID);
	}
	
	/**
	 * Rows qualify only when followed_by_me_state equals 'following' and sort_rank is not null.
	 * They come back in ascending sort_rank order, capped at limit when it is positive. Because
	 * buildContentValues writes sort_rank only when the model has one, a user saved without a rank
	 * is left out unless an earlier save set one.
	 */
	public AbstractList<User> getTrackingList(SQLiteDatabase db, Integer limit) {
		String whereClause = FOLLOWED_BY_ME_STATE + "='following' AND " +  SORT_RANK + " IS NOT NULL";
		String orderBy = SORT_RANK;
		return getList(db, whereClause, null, orderBy, limit);
	}
	
	@Override
	public void insertOrUpdate(SQLiteDatabase db, User data) {
		// The user row is written first through the base upsert, then each non-null linked object
		// in its own table. A null link writes nothing to that table.
		if (data != null) {
			
			//store user details
			super.insertOrUpdate(db, data);
			
			//store player details
			Player player = data.getPlayer();
			
			if (player != null) {
				playerTable = new PlayerTable();
				playerTable.insertOrUpdate(db, player);
			}
			
			//store team details
			Team team = data.getTeam();
			
			if (team != null) {
				teamTable = new TeamTable();
				teamTable.insertOrUpdate(db, team);
			}
			
			//store fan details
			Fan fan = data.getFan();
			
			if (fan != null) {
				fanTable = new FanTable();
				fanTable.insertOrUpdate(db, fan);
			}
		}
	}
	
	@Override
	protected ContentValues buildContentValues(User data) {
		ContentValues contentValues = new ContentValues();

		contentValues.put(ID, data.getId());
		contentValues.put(NAME, data.getName());
		contentValues.put(TYPE, data.getType());
		contentValues.put(AVATAR_URL, data.getAvatarUrl());
		contentValues.put(AVATAR_THUMB_URL, data.getAvatarThumbUrl());
		// Optional fields like this are put only when set. On an update, a column missing from the
		// values keeps its stored content, so an empty cover URL does not erase a saved one.
		if (data.getCoverUrl() != null && data.getCoverUrl().length() > 0){
			contentValues.put(COVER_URL, data.getCoverUrl());
		}
		contentValues.put(PRIVATE, data.isPrivate());
		contentValues.put(VERIFIED, data.isVerified());
		contentValues.put(STALL_AVAILABLE, data.isStallAvailable());
		contentValues.put(TWITTER, data.getTwitter());
		contentValues.put(BIO, data.getBio());
		contentValues.put(SOCIAL_URL, data.getSocialUrl());
		contentValues.put(SOCIAL_EMBED, data.getSocialEmbed());

		// Email is written only when the model has a non-empty one, so a payload without it keeps
		// the stored email on update.
		if (data.hasEmail() && data.getEmail().length() > 0) {
			contentValues.put(EMAIL, data.getEmail());
		}

		if (data.getExtra() != null && data.getExtra().length() > 0) {
			contentValues.put(EXTRA, data.getExtra());
		}

		// A null rank is skipped rather than written, which keeps any earlier rank on update. On
		// insert the column stays NULL and the user is left out of getTrackingList.
		if (data.getSortRank() != null) {
			contentValues.put(SORT_RANK, data.getSortRank());
		}
		if (data.getFollowedByMeState() != null && data.getFollowedByMeState().length() > 0) {
			contentValues.put(FOLLOWED_BY_ME_STATE, data.getFollowedByMeState());
		}
		if (data.getRequestedByMeState() != null) {
			contentValues.put(REQUESTED_BY_ME_STATE, data.getRequestedByMeState());
		}
		contentValues.put(FOLLOWING_COUNT, data.getFollowingCount());
		contentValues.put(FOLLOWERS_COUNT, data.getFollowersCount());

		if (data.isPush() != null) {
			contentValues.put(PUSH, data.isPush());
		}
		contentValues.put(POUND_COUNT, data.getPoundCount());
		if (data.getTag() != null && data.getTag().length() > 0) {
			contentValues.put(TAG, data.getTag());
		}

		// Link ids are always written, with 0 standing for no link. Saving a user without a player
		// therefore resets an earlier player_id to 0, and buildModel treats 0 as absent.
		if (data.getPlayer() != null) {
			contentValues.put(PLAYER_ID, data.getPlayer().getId());
		} else {
			contentValues.put(PLAYER_ID, 0);
		}
		
		if (data.getTeam() != null) {
			contentValues.put(TEAM_ID, data.getTeam().getId());
		} else {
			contentValues.put(TEAM_ID, 0);
		}
		
		if (data.getFan() != null) {
			contentValues.put(FAN_ID, data.getFan().getId());
		} else {
			contentValues.put(FAN_ID, 0);
		}
		
		return contentValues;
	}

	@Override
	protected User buildModel(SQLiteDatabase db, Cursor cursor) {
		User user = new User();
		
		user.setId(getLong(cursor, ID));
		user.setName(getString(cursor, NAME));
		user.setEmail(getString(cursor, EMAIL));
		user.setTwitter(getString(cursor, TWITTER));
		user.setBio(getString(cursor, BIO));
		user.setAvatarUrl(getString(cursor, AVATAR_URL));
		user.setAvatarThumbUrl(getString(cursor, AVATAR_THUMB_URL));
		user.setCoverUrl(getString(cursor, COVER_URL));
		user.setType(getString(cursor, TYPE));
		user.setPrivate(getBool(cursor, PRIVATE));
		user.setVerified(getBool(cursor, VERIFIED));
		user.setPoundCount(getInt(cursor, POUND_COUNT));
		user.setExtra(getString(cursor, EXTRA));
		user.setSocialUrl(getString(cursor, SOCIAL_URL));
		user.setSocialEmbed(getString(cursor, SOCIAL_EMBED));
		user.setTag(getString(cursor, TAG));
		user.setPush(getBool(cursor, PUSH));
		user.setFollowedByMeState(getString(cursor, FOLLOWED_BY_ME_STATE));
		user.setRequestedByMeState(getBool(cursor, REQUESTED_BY_ME_STATE));
		user.setFollowingCount(getInt(cursor, FOLLOWING_COUNT));
		user.setFollowersCount(getInt(cursor, FOLLOWERS_COUNT));
		user.setSortRank(getInt(cursor, SORT_RANK));
		user.setStallAvailable(getBool(cursor, STALL_AVAILABLE));
		// These ids are 0 for users saved without the link, which the checks below treat as no
		// link.
		user.setPlayerId(getLong(cursor, PLAYER_ID));
		user.setTeamId(getLong(cursor, TEAM_ID));
		user.setFanId(getLong(cursor, FAN_ID));

		// Each link above zero costs one extra query, so loading a list of N users can run up to
		// 3N further lookups. A linked row that is missing leaves the object null, since getModel
		// returns null.
		if (user.getPlayerId() > 0) {
			playerTable = new PlayerTable();
            Player player = playerTable.getModel(db, user.getPlayerId());
            user.setPlayer(player);
		}
		
		if (user.getTeamId() > 0) {
			teamTable = new TeamTable();
            Team team = teamTable.getModel(db, user.getTeamId());
            user.setTeam(team);
		}
		
		if (user.getFanId() > 0) {
			fanTable = new FanTable();
            Fan fan = fanTable.getModel(db, user.getFanId());
            user.setFan(fan);
		}
		
		return user;
	}

}
