/*
 * Holds a follow-state reply: a following value kept as a string and a push flag, plus the
 * inherited id.
 */
package com.mobile.shnarped.jsonparser;

public class FollowInfo extends BaseModelWithId {

	private String mFollowing;
	private boolean mPush;

	public String isFollowing() {
		return mFollowing;
	}

	public void setFollowing(String following) {
		mFollowing = following;
	}

	public boolean isPush() {
		return mPush;
	}

	public void setPush(boolean push) {
		this.mPush = push;
	}
}
