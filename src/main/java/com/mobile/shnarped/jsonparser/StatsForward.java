/*
 * Adds a forward's per-game statistics to the base game record, each tied to a short JSON key by
 * @JsonProperty. Post's stats deserializer builds this class when the base record's Type is
 * 'forward', ignoring case.
 */
package com.mobile.shnarped.jsonparser;

import org.codehaus.jackson.annotate.JsonProperty;

public class StatsForward extends StatsGame {	
	
	/**
	 * Every value is kept as a string, so signs in +/- and time text in TOI pass through unparsed.
	 */
	private String mAssists = "";
	private String mGoals = "";
	private String mPenaltyMinutes = "";
	private String mPlusMinus = "";
	private String mPoints = "";
	private String mTimeOnIce = "";
	private String mShotsOnGoal = "";
	
	public StatsForward(){
		super();
	}
	
	@JsonProperty("A")
	public String getAssists() {
		return mAssists;
	}	
	public void setAssists(String mAssists) {
		this.mAssists = mAssists;
	}
	
	@JsonProperty("G")
	public String getGoals() {
		return mGoals;
	}	
	public void setGoals(String mGoals) {
		this.mGoals = mGoals;
	}
	
	@JsonProperty("PIM")
	public String getPenaltyMinutes() {
		return mPenaltyMinutes;
	}	
	public void setPenaltyMinutes(String mPenaltyMinutes) {
		this.mPenaltyMinutes = mPenaltyMinutes;
	}
	
	@JsonProperty("+/-")
	public String getPlusMinus() {
		return mPlusMinus;
	}	
	public void setPlusMinus(String mPlusMinus) {
		this.mPlusMinus = mPlusMinus;
	}
	
	@JsonProperty("P")
	public String getPoints() {
		return mPoints;
	}	
	public void setPoints(String mPoints) {
		this.mPoints = mPoints;
	}
	
	@JsonProperty("TOI")
	public String getTimeOnIce() {
		return mTimeOnIce;
	}	
	public void setTimeOnIce(String mTimeOnIce) {
		this.mTimeOnIce = mTimeOnIce;
	}
	
	@JsonProperty("S")
	public String getShotsOnGoal() {
		return mShotsOnGoal;
	}	
	public void setShotsOnGoal(String mShotsOnGoal) {
		this.mShotsOnGoal = mShotsOnGoal;
	}
	
}
