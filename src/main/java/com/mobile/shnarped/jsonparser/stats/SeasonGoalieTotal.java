/*
 * Holds one goalie's season total line as plain text, on top of whatever GoalieBase provides.
 * Every figure, including counts, times and the league, is kept as a String exactly as set.
 * Nothing is parsed, computed or checked against another field, so getSaves or getWins hands back
 * the same text its setter received. Fields start as empty strings, so a getter returns "" rather
 * than null until its setter runs; a setter given null stores null.
 */
package com.mobile.shnarped.jsonparser.stats;

public class SeasonGoalieTotal extends GoalieBase {
    private String mLeague = "";
    private String mContent = "";
    private String mGames = "";
    private String mSeconds = "";
    /**
     * Stored independently of mSeconds; setting one never updates the other, so any conversion
     * between the two is left to the caller.
     */
    private String mTimeOnIce = "";
    private String mShotsAgainst = "";
    private String mGoalsAgainst = "";
    private String mSaves = "";
    private String mWins = "";
    private String mLosses = "";
    private String mWinLoss = "";
    /**
     * Kept separate from mWinLoss and from mWins and mLosses; none of these is derived from the
     * others.
     */
    private String mWinsLosses = "";
    private String mShutouts = "";

    public String getLeague() {
        return mLeague;
    }
    
    public void setLeague(String league) {
        mLeague = league;
    }
    
    public String getContent() {
        return mContent;
    }
    
    public void setContent(String content) {
        mContent = content;
    }
    
    public String getGames() {
        return mGames;
    }
    
    public void setGames(String games) {
        mGames = games;
    }
    
    public String getSeconds() {
        return mSeconds;
    }
    
    public void setSeconds(String seconds) {
        mSeconds = seconds;
    }
    
    public String getTimeOnIce() {
        return mTimeOnIce;
    }
    
    public void setTimeOnIce(String timeOnIce) {
        mTimeOnIce = timeOnIce;
    }

    public String getShotsAgainst() {
        return mShotsAgainst;
    }
    
    public void setShotsAgainst(String shotsAgainst) {
        mShotsAgainst = shotsAgainst;
    }
    
    public String getGoalsAgainst() {
        return mGoalsAgainst;
    }
    
    public void setGoalsAgainst(String goalsAgainst) {
        mGoalsAgainst = goalsAgainst;
    }

    public String getSaves() {
        return mSaves;
    }
    
    public void setSaves(String saves) {
        mSaves = saves;
    }
    
    public String getWins() {
        return mWins;
    }
    
    public void setWins(String wins) {
        mWins = wins;
    }
    
    public String getLosses() {
        return mLosses;
    }
    
    public void setLosses(String losses) {
        mLosses = losses;
    }
    
    public String getWinLoss() {
        return mWinLoss;
    }
    
    public void setWinLoss(String winLoss) {
        mWinLoss = winLoss;
    }
    
    public String getWinsLosses() {
        return mWinsLosses;
    }
    
    public void setWinsLosses(String winsLosses) {
        mWinsLosses = winsLosses;
    }
    
    public String getShutouts() {
        return mShutouts;
    }
    
    public void setShutouts(String shutouts) {
        mShutouts = shutouts;
    }

}
