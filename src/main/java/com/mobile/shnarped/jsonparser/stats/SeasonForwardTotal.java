package com.mobile.shnarped.jsonparser.stats;

/** Forward Players' total stats for the season **/

public class SeasonForwardTotal extends ForwardBase
{
   
    /**
     * Defaults are null, unlike the per-game rows, so check for null before use.
     */
    private String mLeague = null; //league on which player competes for the season
    private String mContent = null; //season content
    private String mGames = null; //number of games player competed during the season
    private String mSeconds = null; //time seconds for player
    private String mTimeOnIce = null; //time on ice for player
    private String mPlusMinus = null; //player total plus minus values
    private String mShots = null; //player total shots in this season
    
    public String getLeague()
    {
        return mLeague;
    }

    public void setLeague(String league)
    {
        mLeague = league;
    }

    public String getContent()
    {
        return mContent;
    }

    public void setContent(String content)
    {
        mContent = content;
    }

    /**
     * Games played this season, as a string.
     */
    public String getGames()
    {
        return mGames;
    }

    public void setGames(String games)
    {
        mGames = games;
    }

    /**
     * Seconds and time on ice arrive as separate fields.
     */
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

    public void setPlusMinus(String plusMinus)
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
