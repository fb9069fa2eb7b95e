/*
 * Holds one game row of a forward's season stats, with game details, scores and ice-time figures
 * alongside the fields inherited from ForwardBase. Every value is a string stored through a setter
 * and returned unchanged. Nothing is parsed or derived here.
 */
package com.mobile.shnarped.jsonparser.stats;

/** Forward Players' season stats data **/

public class SeasonForward extends ForwardBase
{
  
    /**
     * Each field starts as "", so unset values read as empty strings rather than null.
     */
    private String mLeagueName = ""; //player's league name
    private String mDate = ""; //date of the match player competed
    private String mGameType = ""; //type of game
    private String mHomeTeamScore = ""; //home team score
    private String mAwayTeamScore = ""; //away team score
    private String mDescription = ""; //game description
    private String mBoxScoreUrl = ""; //box score url
    /**
     * Seconds and time on ice are separate strings; neither is computed from the other.
     */
    private String mSeconds = ""; //time in seconds
    private String mTimeOnIce = ""; //time on ice
    private String mPlusMinus = ""; //player plus minus
    private String mShots = ""; //player shots
    
    public String getLeagueMame()
    {
        return mLeagueName;
    }

    public void setLeagueName(String name)
    {
        mLeagueName = name;
    }
    
    public String getDate()
    {
        return mDate;
    }

    public void setDate(String date)
    {
        mDate = date;
    }
    
    public String getGameType()
    {
        return mGameType;
    }

    /**
     * Jackson takes the property name from the setter name as written, so this binds game_type
     * unless the mapper's naming strategy renames it. The same holds for setBox_score_url and
     * setPlus_minus.
     */
    public void setGame_type(String gameType)
    {
        mGameType = gameType;
    }
    
    public String getHomeTeamScore()
    {
        return mHomeTeamScore;
    }

    public void setHomeTeamScore(String homeTeamScore)
    {
        mHomeTeamScore = homeTeamScore;
    }
    
    public String getAwayTeamScore()
    {
        return mAwayTeamScore;
    }

    public void setAwayTeamScore(String awayTeamScore)
    {
        mAwayTeamScore = awayTeamScore;
    }
    
    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }
    
    public String getBoxScoreUrl()
    {
        return mBoxScoreUrl;
    }

    public void setBox_score_url(String boxScoreUrl)
    {
        mBoxScoreUrl = boxScoreUrl;
    }
    
    public String getSeconds()
    {
        return mSeconds;
    }

    public void setSeconds(String seconds)
    {
        mSeconds = seconds;
    }
    
    public String getTimeOnIce()
    {
        return mTimeOnIce;
    }

    public void setTimeOnIce(String timeOnIce)
    {
        mTimeOnIce = timeOnIce;
    }
    
    public String getPlusMinus()
    {
        return mPlusMinus;
    }

    public void setPlus_minus(String plusMinus)
    {
        mPlusMinus = plusMinus;
    }
    
    public String getShots()
    {
        return mShots;
    }

    public void setShots(String shots)
    {
        mShots = shots;
    }
}
