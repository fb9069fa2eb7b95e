/*
 * Maps Notification objects to the notifications table, whose schema declares no primary key. The
 * constructor gives only ID as the key column. The list query returns rows ordered by the
 * created_at text column, descending, up to the given limit.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.Notification;

import java.util.AbstractList;

public class NotificationTable extends TableWithId<Notification> {
	public static final String TABLE_NAME = "notifications";
	public static final String NOTIFICATION_TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS notifications(id INTEGER NOT NULL, message TEXT, image_url TEXT, image_thumb_url TEXT, content_type TEXT, content_id INTEGER, created_at TEXT, updated_at TEXT )";

	public static final String MESSAGE = "message";
	public static final String IMAGE_URL = "image_url";
	public static final String IMAGE_THUMB_URL = "image_thumb_url";
	public static final String CONTENT_TYPE = "content_type";
	public static final String CONTENT_ID = "content_id";
	public static final String CREATED_AT = "created_at";
	public static final String UPDATED_AT = "updated_at";

	public NotificationTable() {
		super(TABLE_NAME, ID);
	}

	/**
	 * The limit is an Integer and is passed straight to getList; the manager passes an int, which
	 * is boxed.
	 */
	public AbstractList<Notification> getNotificationList(SQLiteDatabase myDataBase, Integer limit) 
	{
		// created_at is TEXT, so rows are sorted by string comparison, which follows time order
		// only when every timestamp uses one fixed format.
		String orderBy = "created_at DESC";		
		return getList(myDataBase, null, null, orderBy, limit);
	}

	@Override
	protected ContentValues buildContentValues(Notification data) {
		ContentValues cv = new ContentValues();

		cv.put(ID, data.getId());
		// Message and image fields are left out of the values when they are null, so the statement
		// does not set those columns. The other fields are put even when they are null.
		if (data.getMessage() != null)
			cv.put(MESSAGE, data.getMessage());
		if (data.getImageUrl() != null)
			cv.put(IMAGE_URL, data.getImageUrl());
		if (data.getImageThumbUrl() != null)
			cv.put(IMAGE_THUMB_URL, data.getImageThumbUrl());
		cv.put(CONTENT_TYPE, data.getContentType());
		cv.put(CONTENT_ID, data.getContentId());
		cv.put(CREATED_AT, data.getCreatedAt());
		cv.put(UPDATED_AT, data.getUpdatedAt());

		return cv;
	}

	@Override
	protected Notification buildModel(SQLiteDatabase myDataBase, Cursor cursor) {
		Notification data = new Notification();
		// The id comes back as an Integer and is unboxed; this relies on the schema's NOT NULL on
		// id.
		data.setId(getInt(cursor, ID).intValue());
		data.setMessage(getString(cursor, MESSAGE));
		data.setImageUrl(getString(cursor, IMAGE_URL));
		data.setImageThumbUrl(getString(cursor, IMAGE_THUMB_URL));
		data.setContentType(getString(cursor, CONTENT_TYPE));
		data.setContentId(getLong(cursor, CONTENT_ID));
		data.setCreatedAt(getString(cursor, CREATED_AT));
		data.setUpdatedAt(getString(cursor, UPDATED_AT));
		return data;
	}
}
