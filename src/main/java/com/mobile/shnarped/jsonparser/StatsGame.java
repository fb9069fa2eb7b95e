/*
 * Base record for one game's stats entry: type, date, league, preview, result, score text, status
 * and teams, plus home and away scores. Each field maps to a capitalised JSON key through
 * @JsonProperty. The Type value drives isGame, isForward and isGoalie. Post's stats deserializer
 * reads these to decide whether to reparse the same JSON as StatsForward or StatsGoalie. Fields
 * are protected, so subclasses can read them directly.
 */
package com.mobile.shnarped.jsonparser;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class StatsGame extends BaseModelWithId implements Serializable {
	
	protected String mType = "";
	protected String mDate = "";
	protected String mLeague = "";
	protected String mPreview = "";
	protected String mResult = "";
	protected String mScore = "";
	/**
	 * The two scores are ints, while the combined Score stays text.
	 */
	protected int scoreHome = 0;
	protected int scoreAway = 0;
	protected String mStatus = "";
	protected String mTeams = "";
	
	public StatsGame(){
		super();
	}
	
	@JsonProperty("Type")
	public String getType() {
		return mType;
	}	
	public void setType(String mType) {
		this.mType = mType;
	}
	
	@JsonProperty("Date")
	public String getDate() {
		return mDate;
	}	
	public void setDate(String mDate) {
		this.mDate = mDate;
	}
	
	@JsonProperty("League")
	public String getLeague() {
		return mLeague;
	}	
	public void setLeague(String mLeague) {
		this.mLeague = mLeague;
	}
	
	@JsonProperty("Preview")
	public String getPreview() {
		return mPreview;
	}	
	public void setPreview(String mPreview) {
		this.mPreview = mPreview;
	}
	
	@JsonProperty("Result")
	public String getResult() {
		return mResult;
	}	
	public void setResult(String mResult) {
		this.mResult = mResult;
	}
	
	@JsonProperty("Score")
	public String getScore() {
		return mScore;
	}	
	public void setScore(String mScore) {
		this.mScore = mScore;
	}
	
	@JsonProperty("Home_Score")
	public int getScoreHome() {
		return scoreHome;
	}	
	public void setScoreHome(int scoreHome) {
		this.scoreHome = scoreHome;
	}
	
	@JsonProperty("Away_Score")
	public int getScoreAway() {
		return scoreAway;
	}	
	public void setScoreAway(int scoreAway) {
		this.scoreAway = scoreAway;
	}
	
	@JsonProperty("Status")
	public String getStatus() {
		return mStatus;
	}	
	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}
	
	@JsonProperty("Teams")
	public String getTeams() {
		return mTeams;
	}	
	public void setTeams(String mTeams) {
		this.mTeams = mTeams;
	}
	
	// -----------------------------------------------------------------------------
	// Public Interfaces
	// -----------------------------------------------------------------------------
	
	// boolean method
	public Boolean isGame(){		
		// Ignores case and guards null: a null or empty type gives false, and 'GAME' gives true.
		if ( getType() != null && getType().length() > 0 && getType().equalsIgnoreCase("game")) {
			return true;
		}			
		return false;		
	}
	
	// boolean method
	public Boolean isForward(){		
		// Used by Post's stats deserializer to choose StatsForward.
		if ( getType() != null && getType().length() > 0 && getType().equalsIgnoreCase("forward")) {
			return true;
		}			
		return false;		
	}
	
	// boolean method
	public Boolean isGoalie(){		
		// Used by Post's stats deserializer to choose StatsGoalie.
		if ( getType() != null && getType().length() > 0 && getType().equalsIgnoreCase("goalie")) {
			return true;
		}			
		return false;		
	}		
		
}
