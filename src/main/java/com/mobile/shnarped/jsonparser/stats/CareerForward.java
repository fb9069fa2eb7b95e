package com.mobile.shnarped.jsonparser.stats;

import org.codehaus.jackson.annotate.JsonProperty;

/** The forwards' career stats **/

public class CareerForward extends ForwardBase
{
    
    /**
     * Values are kept as strings, exactly as received.
     */
    private String mYear = null; //year of the stats
    private String mSeasonType = null; //type of season
    private String mLeagueName = null; //league name 
    private String mTeamName = null; //team name on teams player competed
    private String mTeamShort = null; //short team name on teams player competed
    /**
     * Games played for this row; a string like the other stats.
     */
    private String mGames = null; //games in which player competed
    
    public String getYear()
    {
        return mYear;
    }
    
    public void setYear(String year)
    {
        mYear = year;
    }
    
    /**
     * Snake-case JSON keys are mapped on the getters.
     */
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
    
    /**
     * No explicit key mapping here, so the name comes from the mapper's naming strategy.
     */
    public String getGames()
    {
        return mGames;
    }
    
    public void setGames(String game)
    {
        mGames = game;
    }
}
