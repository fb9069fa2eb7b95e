/*
 * Serializable bean holding a team's name, short name, home page and schedule strings, with a
 * getter and setter for each. The setters store values as given, with no checks or trimming, and
 * getId comes from BaseModelWithId.
 */
package com.mobile.shnarped.jsonparser;

import java.io.Serializable;

/**
 * Team details of a User whose type is "team"; any field may be null.
 */
public class Team extends BaseModelWithId implements Serializable {

	private String mName = null;
	private String mShortName = null;
	private String mHomePage = null;
	private String mSchedule = null;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String shortName) {
		this.mShortName = shortName;
	}

	public String getHomePage() {
		return mHomePage;
	}

	public void setHomePage(String homePage) {
		this.mHomePage = homePage;
	}

	public String getSchedule() {
		return mSchedule;
	}

	public void setSchedule(String schedule) {
		this.mSchedule = schedule;
	}
}
