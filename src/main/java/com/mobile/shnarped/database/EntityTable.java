/*
 * Maps Entity objects to and from the entities table, whose rows are keyed by the pair of id and
 * post id. The constructor names those two key columns to the base class, and
 * getStringArgs(Entity) returns their values in the same order, so the base class can find a
 * single row. The two per-post methods select or delete every entity whose post id equals the
 * given post's id.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.Post;

import java.util.AbstractList;

public class EntityTable extends TableWithId<Entity> {
	public static final String TABLE_NAME = "entities";
	public static final String ENTITY_TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS entities(id INTEGER NOT NULL, post_id INTEGER NOT NULL, type TEXT, content_id INTEGER, content_param TEXT, start_index INTEGER, length INTEGER, PRIMARY KEY (id, post_id) )";

	public static final String POST_ID = "post_id";
	public static final String TYPE = "type";
	public static final String CONTENT_ID = "content_id";
	public static final String CONTENT_PARAM = "content_param";
	public static final String INDEX = "start_index";
	public static final String LENGTH = "length";

	public EntityTable() {
		super(TABLE_NAME, ID, POST_ID);
	}

	public int deleteForPost(SQLiteDatabase myDataBase, Post event) {
		String whereClause = POST_ID + "=?";
		// Only the post's id is used, so all entities of that post are deleted at once; the result
		// is the count returned by deleteModel.
		String[] whereArgs = getStringArgs(event.getId());
		return deleteModel(myDataBase, whereClause, whereArgs);
	}

	public AbstractList<Entity> getForPost(SQLiteDatabase myDataBase, Post event) {
		String whereClause = POST_ID + "=?";
		String[] whereArgs = getStringArgs(event.getId());
		// No order and no limit are given, so rows come back in whatever order SQLite returns
		// them.
		return getList(myDataBase, whereClause, whereArgs, null, null);
	}

	@Override
	protected ContentValues buildContentValues(Entity data) {
		ContentValues cv = new ContentValues();
		cv.put(ID, data.getId());
		cv.put(POST_ID, data.getPostId());
		cv.put(TYPE, data.getType());
		cv.put(CONTENT_ID, data.getContentId());
		cv.put(CONTENT_PARAM, data.getContentParam());
		cv.put(INDEX, data.getIndex());
		cv.put(LENGTH, data.getLength());
		return cv;
	}

	@Override
	protected String[] getStringArgs(Entity data) {
		return getStringArgs(data.getId(), data.getPostId());
	}

	@Override
	protected Entity buildModel(SQLiteDatabase myDataBase, Cursor cursor) {
		Entity data = new Entity();
		data.setId(getLong(cursor, ID));
		data.setPostId(getLong(cursor, POST_ID));
		data.setType(getString(cursor, TYPE));
		data.setContentId(getLong(cursor, CONTENT_ID));
		data.setContentParam(getString(cursor, CONTENT_PARAM));
		data.setIndex(getLong(cursor, INDEX));
		data.setLength(getLong(cursor, LENGTH));
		return data;
	}
}
