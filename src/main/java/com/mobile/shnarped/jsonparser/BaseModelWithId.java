package com.mobile.shnarped.jsonparser;

import java.io.Serializable;

/**
 * Serializable, so the id is written along with the fields of a serializable subclass.
 */
public class BaseModelWithId extends BaseModel implements Serializable {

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
