package com.mobile.shnarped.jsonparser;

public class BaseModelWithId extends BaseModel {

	/**
	 * Zero is the default when no id has been set or parsed.
	 */
	private long mId = 0;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}
}
