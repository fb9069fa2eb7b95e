/*
 * Holds one career-total row of forward stats as strings, adding league, season type and games to
 * the fields of ForwardBase.
 */
package com.mobile.shnarped.jsonparser.stats;

/** Forward players career stats total **/

public class CareerForwardTotal extends ForwardBase
{
    
    /**
     * Fields default to "", so a getter returns an empty string, not null, until a setter runs.
     */
    private String mLeague = "";
    private String mSeasonType = "";
    private String mGames = "";
    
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
    
    public String getGames()
    {
        return mGames;
    }

    public void setGames(String games)
    {
        mGames = games;
    }    
}
