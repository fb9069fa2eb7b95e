/*
 * Adds a goalie's per-game statistics to the base game record, each tied to a short JSON key by
 * @JsonProperty. Post's stats deserializer builds this class when Type is 'goalie'.
 */
package com.mobile.shnarped.jsonparser;

import org.codehaus.jackson.annotate.JsonProperty;

public class StatsGoalie extends StatsGame {
	
	/**
	 * Every value is kept as a string, so the save percentage and the W-L record are not parsed
	 * into numbers.
	 */
	private String mGoalsAgainst = "";
	private String mGoalsAgainstAverage = "";
	private String mSavePercentage = "";
	private String mTimeOnIce = "";
	private String mWinLoss = "";
	private String mSaves = "";	
	
	public StatsGoalie(){
		super();
	}
	
	@JsonProperty("GA")
	public String getGoalsAgainst() {
		return mGoalsAgainst;
	}	
	public void setGoalsAgainst(String mGoalsAgainst) {
		this.mGoalsAgainst = mGoalsAgainst;
	}
	
	@JsonProperty("GAA")
	public String getGoalsAgainstAverage() {
		return mGoalsAgainstAverage;
	}	
	public void setGoalsAgainstAverage(String mGoalsAgainstAverage) {
		this.mGoalsAgainstAverage = mGoalsAgainstAverage;
	}
	
	@JsonProperty("SV%")
	public String getSavePercentage() {
		return mSavePercentage;
	}	
	public void setSavePercentage(String mSavePercentage) {
		this.mSavePercentage = mSavePercentage;
	}
	
	/**
	 * Uses the same TOI key as StatsForward; each subclass declares it separately because the base
	 * class does not.
	 */
	@JsonProperty("TOI")
	public String getTimeOnIce() {
		return mTimeOnIce;
	}	
	public void setTimeOnIce(String mTimeOnIce) {
		this.mTimeOnIce = mTimeOnIce;
	}
	
	@JsonProperty("W-L")
	public String getWinLoss() {
		return mWinLoss;
	}	
	public void setWinLoss(String mWinLoss) {
		this.mWinLoss = mWinLoss;
	}
	
	@JsonProperty("SV")
	public String getSaves() {
		return mSaves;
	}	
	public void setSaves(String mSaves) {
		this.mSaves = mSaves;
	}
	
}
