/*
 * Holds one game row of a goalie's season stats as strings: game details, scores, ice time, shot
 * and save counts, and win/loss figures. These sit beside the goals-against average and save
 * percentage inherited from GoalieBase. Each setter stores its value unchanged and the matching
 * getter returns it. No value is parsed, checked or derived, so callers must convert these strings
 * themselves.
 */
package com.mobile.shnarped.jsonparser.stats;

/** Goalie season stats game information and totals **/

public class SeasonGoalie extends GoalieBase
{
  
    /**
     * Every field defaults to "", so a getter returns an empty string, not null, when its setter
     * was never called.
     */
    private String mLeagueName = ""; //season played league
    private String mDate = ""; //matches played date
    private String mGameType = ""; //game type
    private String mHomeTeamScore = ""; //number of goals scored by home team
    private String mAwayTeamScore = ""; //number of goals scored by away team
    private String mDescription = ""; //game description
    private String mBoxScoreUrl = ""; //match's boxscore url
    private String mSeconds = ""; //time seconds on match
    private String mTimeOnIce = ""; //time on match
    /**
     * Shots against, goals against and saves are stored separately; nothing here relates saves to
     * shots minus goals.
     */
    private String mShotsAgainst = ""; //shots against goalie
    private String mGoalsAgainst = ""; //goals against goalie 
    private String mSaves = ""; //goalie saves
    /**
     * The four win/loss fields each keep their own value; none is computed from wins and losses.
     */
    private String mWins = ""; //goalie total wins
    private String mLosses = ""; //goalie total losses
    private String mWinLoss = ""; //goalie winloss for loses and wins
    private String mWinsLosses = ""; //player total wins losses
    private String mShutouts = ""; //goalie shutouts
    
    public String getLeagueName()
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
     * Unlike SeasonForward, these setters use camelCase names matching their getters, so each
     * getter/setter pair names the same bean property.
     */
    public void setGameType(String gameType)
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

    public void setBoxScoreUrl(String boxScoreUrl)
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
    
    /**
     * Seconds and time on ice are separate strings; neither is derived from the other.
     */
    public String getTimeOnIce()
    {
        return mTimeOnIce;
    }

    public void setTimeOnIce(String timeOnIce)
    {
        mTimeOnIce = timeOnIce;
    }
    
    public String getShotsAgainst()
    {
        return mShotsAgainst;
    }

    public void setShotsAgainst(String shotsAgainst)
    {
        mShotsAgainst = shotsAgainst;
    }
    
    public String getGoalsAgainst()
    {
        return mGoalsAgainst;
    }

    /**
     * The parameter is named goals, but it sets mGoalsAgainst and pairs with getGoalsAgainst.
     */
    public void setGoalsAgainst(String goals)
    {
        mGoalsAgainst = goals;
    }
    
    public String getSaves()
    {
        return mSaves;
    }

    public void setSaves(String saves)
    {
        mSaves = saves;
    }
    
    public String getWins()
    {
        return mWins;
    }

    public void setWins(String wins)
    {
        mWins = wins;
    }
    
    public String getLosses()
    {
        return mLosses;
    }

    public void setLosses(String losses)
    {
        mLosses = losses;
    }
    
    public String getWinLoss()
    {
        return mWinLoss;
    }

    public void setWinLoss(String winLoss)
    {
        mWinLoss = winLoss;
    }
    
    public String getWinsLosses()
    {
        return mWinsLosses;
    }

    public void setWinsLosses(String winsLosses)
    {
        mWinsLosses = winsLosses;
    }
    
    public String getShutouts()
    {
        return mShutouts;
    }

    public void setShutouts(String shutouts)
    {
        mShutouts = shutouts;
    }
}
