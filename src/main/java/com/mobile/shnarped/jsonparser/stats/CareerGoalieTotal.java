package com.mobile.shnarped.jsonparser.stats;

/** Goalie career stats total **/

public class CareerGoalieTotal extends GoalieBase
{
  
    /**
     * Defaults are empty strings, so absent fields read as "".
     */
    private String mLeague = ""; //league on which goalie played
    private String mSeasonType = ""; //season type of the stats
    private String mGames = ""; //field containing number of games player competed
    
    public String getLeague()
    {
        return mLeague;
    }

    public void setLeague(String name)
    {
        mLeague = name;
    }

    public String getSeasonType()
    {
        return mSeasonType;
    }

    public void setSeasonType(String seasonType)
    {
        mSeasonType = seasonType;
    }
    
    /**
     * Stored as a string, like the other stats.
     */
    public String getGames()
    {
        return mGames;
    }

    public void setGames(String games)
    {
        mGames = games;
    }    
}
