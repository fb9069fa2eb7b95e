/*
 * Maps Link objects to the links table, keyed by the pair of id and event id. It extends Table
 * rather than TableWithId and declares its own ID column. The per-event methods select or delete
 * every link whose event id matches the given post's id. A link type is stored as its integer id,
 * with SQL NULL for no type, and rebuilt through Link.LinkType.fromInt when read.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.Link;
import com.mobile.shnarped.jsonparser.Post;

import java.util.AbstractList;

public class LinkTable extends Table<Link> {
	public static final String TABLE_NAME = "links";
	public static final String LINK_TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS links(id INTEGER NOT NULL, event_id INTEGER NOT NULL, image_url TEXT, image_thumb_url TEXT, link_type INTEGER, link_name TEXT, link_urk TEXT, embed_url TEXT, embed TEXT, PRIMARY KEY (id, event_id) )";

	public static final String ID = "id";
	public static final String EVENT_ID = "event_id";
	public static final String IMAGE_URL = "image_url";
	public static final String IMAGE_THUMB_URL = "image_thumb_url";
	public static final String LINK_TYPE = "link_type";
	public static final String LINK_NAME = "link_name";
	/**
	 * The column is named link_urk both here and in the schema, so the two must change together.
	 */
	public static final String LINK_URL = "link_urk";
	public static final String EMBED_URL = "embed_url";
	public static final String EMBED = "embed";
	

	public LinkTable() {
		super(TABLE_NAME, ID, EVENT_ID);
	}

	public int deleteForEvent(SQLiteDatabase myDataBase, Post event) {
		String whereClause = EVENT_ID + "=?";
		String[] whereArgs = getStringArgs(event.getId());
		return deleteModel(myDataBase, whereClause, whereArgs);
	}

	public AbstractList<Link> getForEvent(SQLiteDatabase myDataBase, Post event) {
		String whereClause = EVENT_ID + "=?";
		String[] whereArgs = getStringArgs(event.getId());
		return getList(myDataBase, whereClause, whereArgs, null, null);
	}

	@Override
	protected ContentValues buildContentValues(Link data) {
		ContentValues cv = new ContentValues();
		cv.put(ID, data.getId());
		cv.put(EVENT_ID, data.getEventId());
		cv.put(IMAGE_URL, data.getImageUrl());
		cv.put(IMAGE_THUMB_URL, data.getImageThumbUrl());
		// Casting null to Integer selects the put(String, Integer) overload and stores NULL; a
		// bare null would match several ContentValues overloads and would not compile.
		if (data.getLinkType() == null)
			cv.put(LINK_TYPE, (Integer) null);
		else
			cv.put(LINK_TYPE, data.getLinkType().getId());
		cv.put(LINK_NAME, data.getLinkName());
		cv.put(LINK_URL, data.getLinkUrl());
		cv.put(EMBED_URL, data.getEmbedUrl());
		cv.put(EMBED, data.getEmbed());
		return cv;
	}

	@Override
	protected String[] getStringArgs(Link data) {
		// Returns the key values in the same order as the columns passed to the constructor.
		return getStringArgs(data.getId(), data.getEventId());
	}

	@Override
	protected Link buildModel(SQLiteDatabase myDataBase, Cursor cursor) {
		Link data = new Link();
		data.setId(getLong(cursor, ID));
		data.setEventId(getLong(cursor, EVENT_ID));
		data.setImageUrl(getString(cursor, IMAGE_URL));
		data.setImageThumbUrl(getString(cursor, IMAGE_THUMB_URL));
		// The value comes back as an Integer that is checked for null, so a missing type stays
		// null instead of going through fromInt.
		Integer linkTypeVal = getInt(cursor, LINK_TYPE);
		if (linkTypeVal==null)
			data.setLinkType(null);
		else
			data.setLinkType(Link.LinkType.fromInt(linkTypeVal));
		data.setLinkName(getString(cursor, LINK_NAME));
		data.setLinkUrl(getString(cursor, LINK_URL));
		data.setEmbedUrl(getString(cursor, EMBED_URL));
		data.setEmbed(getString(cursor, EMBED));
		return data;
	}
}
