/*
 * Holds one row of the entities table: the post it belongs to, a type, a content id with a text
 * parameter, and a start index and length. EntityTable fills it from a cursor and reads it back
 * when saving. It is Serializable, so it can go through Java serialization.
 */
package com.mobile.shnarped.database;

import com.mobile.shnarped.jsonparser.BaseModelWithId;

import java.io.Serializable;

public class Entity extends BaseModelWithId implements Serializable {
	/**
	 * Together with the inherited id, this forms the row's key in EntityTable.
	 */
	private long mPostId;
	private String mType;
	private long mContentId;
	private String mContentParam;
	private long mIndex;
	private long mLength;

	public long getPostId() {
		return mPostId;
	}

	public void setPostId(long postId) {
		mPostId = postId;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public long getContentId() {
		return mContentId;
	}

	public void setContentId(long contentId) {
		mContentId = contentId;
	}

	public String getContentParam() {
		return mContentParam;
	}

	public void setContentParam(String contentParam) {
		mContentParam = contentParam;
	}

	public long getIndex() {
		return mIndex;
	}

	public void setIndex(long index) {
		mIndex = index;
	}

	public long getLength() {
		return mLength;
	}

	public void setLength(long length) {
		mLength = length;
	}
}
