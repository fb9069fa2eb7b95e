package com.mobile.shnarped.jsonparser.stats;

import org.codehaus.jackson.annotate.JsonProperty;

/** Goalie career stats **/

public class CareerGoalie extends GoalieBase
{
  
    /**
     * Defaults are "" except the team short name, which stays null when absent.
     */
    private String mYear = ""; //year of the stats
    private String mSeasonType = ""; //season type of the stats
    private String mLeagueName = ""; //league name
    private String mTeamName = ""; //team name on teams player competed
    /**
     * Null by default, unlike its sibling fields.
     */
    private String mTeamShort = null; //team shortened name on teams player competed
    private String mGames = ""; //games on which goalie played
    
    public String getYear()
    {
        return mYear;
    }
    
    public void setYear(String year)
    {
        mYear = year;
    }
    
    @JsonProperty("season_type")
    public String getSeasonType()
    {
        return mSeasonType;
    }
    
    public void setSeasonType(String seasonType)
    {
        mSeasonType = seasonType;
    }

    @JsonProperty("league_name")
    public String getLeagueName()
    {
        return mLeagueName;
    }
    
    public void setLeagueName(String name)
    {
        mLeagueName = name;
    }
    
    @JsonProperty("team_name")
    public String getTeamName()
    {
        return mTeamName;
    }
    
    public void setTeamName(String name)
    {
        mTeamName = name;
    }
    
    @JsonProperty("team_short")
    public String getTeamShort()
    {
        return mTeamShort;
    }
    
    public void setTeamShort(String name)
    {
        mTeamShort = name;
    }
    
    public String getGames()
    {
        return mGames;
    }
    
    public void setGames(String game)
    {
        mGames = game;
    }
}
