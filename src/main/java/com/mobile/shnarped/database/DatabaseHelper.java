/*
 * Defines the local SQLite schema of the database "shnarped" and its upgrade rule.
 * SQLiteOpenHelper calls onCreate when the database is first created and onUpgrade when the stored
 * version is below DB_VERSION. onUpgrade drops every table and rebuilds through onCreate, so the
 * schema in onCreate is the only one ever kept.
 */
package com.mobile.shnarped.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes the next open run onUpgrade, which deletes all stored rows.
	 * Lowering it below an installed database's version makes the open fail, since onDowngrade is
	 * not overridden.
	 */
	public static final int	DB_VERSION	= 7;
	public static final String DB_NAME = "shnarped";
	
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * IF NOT EXISTS on each statement lets this run against a database that already holds some of
	 * these tables without failing.
	 */
	public void onCreate(SQLiteDatabase db) {
		// The composite key (id, recipient_id) lets one post id be stored once for each recipient
		// id; BOOL columns get numeric affinity in SQLite, so flags are kept as numbers.
		db.execSQL("CREATE TABLE IF NOT EXISTS posts("
				+ "id INTEGER NOT NULL, "
				+ "publisher_id INTEGER NOT NULL, "
				+ "recipient_id INTEGER NOT NULL, "
				+ "related_post_id INTEGER NOT NULL, "
				+ "stats_game_id INTEGER NOT NULL, "
				+ "display_cell_type TEXT, "
				+ "display_content_type TEXT, "
				+ "display_content_id INTEGER, "
				+ "display_post_id INTEGER, "
				+ "display_url TEXT, "
				+ "created_at TEXT, "
				+ "updated_at TEXT, "
				+ "post_type TEXT, "
				+ "post_type_description TEXT, "
				+ "comment_count INTEGER, "
				+ "pound_count INTEGER, "
				+ "did_pound BOOL, "
				+ "stream BOOL, "
				+ "featured BOOL, "
				+ "profile BOOL, "
				+ "stall BOOL, "
				+ "title TEXT, "
				+ "body TEXT, "
				+ "image_url TEXT, "
				+ "image_thumb_url TEXT, "
				+ "link_name TEXT, "
				+ "link_url TEXT, "
				+ "embed_url TEXT, "
				+ "embed_html TEXT, "
				+ "share_twitter TEXT, "
				+ "share_message TEXT, "
				+ "time_stamp TEXT, "
				+ "PRIMARY KEY (id, recipient_id) "
				+ "FOREIGN KEY(related_post_id) REFERENCES posts(id)  "
				+ "FOREIGN KEY(stats_game_id) REFERENCES stats_game(id)  "
				+ "FOREIGN KEY(publisher_id) REFERENCES users(id)  "
				+ "FOREIGN KEY(recipient_id) REFERENCES users(id)"
				+ ")");
		
		// No primary key is declared, so the table itself does not reject a second row with the
		// same id.
		db.execSQL("CREATE TABLE IF NOT EXISTS notifications("
				+ "id INTEGER NOT NULL, "
				+ "message TEXT, "
				+ "image_url TEXT, "
				+ "image_thumb_url TEXT, "
				+ "content_type TEXT, "
				+ "content_id INTEGER, "
				+ "created_at TEXT, "
				+ "updated_at TEXT "
				+ ")");

		// id INTEGER PRIMARY KEY makes id the SQLite rowid, so a plain insert of an existing id
		// fails; private, verified and push are TEXT columns, not numbers.
		db.execSQL("CREATE TABLE IF NOT EXISTS users("
				+ "id INTEGER PRIMARY KEY NOT NULL, "
				+ "player_id INTEGER, "
				+ "team_id INTEGER, "
				+ "fan_id INTEGER, "
				+ "name TEXT, "
				+ "email TEXT, "
				+ "twitter TEXT, "
				+ "bio TEXT, "
				+ "avatar_url TEXT, "
				+ "avatar_thumb_url TEXT, "
				+ "cover_url TEXT, "
				+ "type TEXT, "
				+ "private TEXT, "
				+ "verified TEXT, "
				+ "pound_count INTEGER, "
				+ "extra TEXT, "
				+ "social_url TEXT, "
				+ "social_embed TEXT, "
				+ "tag TEXT, "
				+ "push TEXT, "
				+ "followed_by_me_state TEXT, "
				+ "requested_by_me_state TEXT, "
				+ "following_count INTEGER, "
				+ "followers_count INTEGER, "
				+ "sort_rank INTEGER, "
				+ "stall_available INTEGER "
				+ ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS players("
				+ "id INTEGER PRIMARY KEY  NOT NULL, "
				+ "current_team_id INTEGER, "
				+ "image_url TEXT, "
				+ "twitter TEXT, "
				+ "hometown TEXT, "
				+ "position TEXT, "
				+ "jersey INTEGER, "
				+ "weight TEXT, "
				+ "weight_metric TEXT, "
				+ "height TEXT, "
				+ "height_metric TEXT, "
				+ "shoots TEXT, "
				+ "cap_hit TEXT, "
				+ "contact_thru TEXT, "
				+ "draft TEXT "
				+ ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS teams("
				+ "id INTEGER PRIMARY KEY NOT NULL, "
				+ "name TEXT, "
				+ "short_name TEXT, "
				+ "home_page TEXT, "
				+ "schedule TEXT "
				+ ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS fans("
				+ "id INTEGER PRIMARY KEY NOT NULL, "
				+ "fav_team_user_id INTEGER, "
				+ "first_name TEXT, "
				+ "last_name TEXT, "
				+ "gender TEXT, "
				+ "birthdate TEXT "
				+ ")");
		
		// Keyed by (id, post_id): an entity id may repeat across posts but only once within one
		// post.
		db.execSQL("CREATE TABLE IF NOT EXISTS entities("
				+ "id INTEGER NOT NULL, "
				+ "post_id INTEGER NOT NULL, "
				+ "type TEXT, "
				+ "content_id INTEGER, "
				+ "content_param TEXT, "
				+ "start_index INTEGER, "
				+ "length INTEGER, "
				+ "PRIMARY KEY (id, post_id) "
				+ ")");
		
		// The only stats table that keeps scores as integers (score_home, score_away) alongside
		// the TEXT score.
		db.execSQL("CREATE TABLE IF NOT EXISTS stats_game("
				+ "id INTEGER PRIMARY KEY NOT NULL, "
				+ "type TEXT, "
				+ "date TEXT, "
				+ "league INTEGER, "
				+ "preview TEXT, "
				+ "result TEXT, "
				+ "score TEXT, "
				+ "score_home INTEGER, "
				+ "score_away INTEGER, "
				+ "status TEXT, "
				+ "teams TEXT "
				+ ")");
		
		// Statistic columns are TEXT, so ORDER BY on them compares strings: "9" sorts after "10".
		db.execSQL("CREATE TABLE IF NOT EXISTS stats_forward("
				+ "id INTEGER PRIMARY KEY NOT NULL, "
				+ "type TEXT, "
				+ "date TEXT, "
				+ "league INTEGER, "
				+ "preview TEXT, "
				+ "result TEXT, "
				+ "score TEXT, "
				+ "status TEXT, "
				+ "teams TEXT, "
				+ "assists TEXT, "
				+ "goals TEXT, "
				+ "penalty_minutes TEXT, "
				+ "plus_minus TEXT, "
				+ "points TEXT, "
				+ "time_on_ice TEXT, "
				+ "shots_on_goal TEXT "
				+ ")");
		
		// Same TEXT storage as stats_forward, so numeric sorting or sums need a CAST in the query.
		db.execSQL("CREATE TABLE IF NOT EXISTS stats_goalie("
				+ "id INTEGER PRIMARY KEY NOT NULL, "
				+ "type TEXT, "
				+ "date TEXT, "
				+ "league INTEGER, "
				+ "preview TEXT, "
				+ "result TEXT, "
				+ "score TEXT, "
				+ "status TEXT, "
				+ "teams TEXT, "
				+ "goals_against TEXT, "
				+ "goals_against_average TEXT, "
				+ "save_percentage TEXT, "
				+ "time_on_ice TEXT, "
				+ "win_loss TEXT, "
				+ "saves TEXT "
				+ ")");
		
	}

	/**
	 * Ignores oldVersion and newVersion: every version step drops all tables and recreates them,
	 * losing their rows. links and event_recipients are dropped although onCreate never creates
	 * them; IF EXISTS makes those drops no-ops when the tables are absent, and they are not
	 * rebuilt.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS posts");
		db.execSQL("DROP TABLE IF EXISTS notifications");
		db.execSQL("DROP TABLE IF EXISTS links");
		db.execSQL("DROP TABLE IF EXISTS users");
		db.execSQL("DROP TABLE IF EXISTS players");
		db.execSQL("DROP TABLE IF EXISTS teams");
		db.execSQL("DROP TABLE IF EXISTS fans");
		db.execSQL("DROP TABLE IF EXISTS entities");
		db.execSQL("DROP TABLE IF EXISTS stats_game");
		db.execSQL("DROP TABLE IF EXISTS stats_forward");
		db.execSQL("DROP TABLE IF EXISTS stats_goalie");
		db.execSQL("DROP TABLE IF EXISTS event_recipients");
		onCreate(db);
	}

}
