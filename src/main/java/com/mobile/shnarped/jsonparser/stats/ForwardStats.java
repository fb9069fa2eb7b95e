package com.mobile.shnarped.jsonparser.stats;

/** Info about Forward's Season, Career totals and career season stats **/

public class ForwardStats extends StatBase
{
    
    /**
     * Each array stays null when its key is absent, so callers must check for null before reading
     * the length.
     */
    private SeasonForward mSeason[] = null; //list containing yearly match information for player
    private SeasonForwardTotal mSeasonTotal[] = null; //list containing season totals for player.
    private CareerForward mCareer[] = null; //list containing career match info for player
    private CareerForwardTotal mCareerTotal[] = null; //list containing career totals for player
    
    /**
     * Returns the stored array itself, so a caller that changes it changes this object.
     */
    public SeasonForward[] getSeason()
    {
        return mSeason;
    }
    
    public void setSeason(SeasonForward[] season)
    {
        mSeason = season;
    }
    
    public SeasonForwardTotal[] getSeasonTotal()
    {
        return mSeasonTotal;
    }
    
    public void setSeasonTotal(SeasonForwardTotal[] seasonTotal)
    {
        mSeasonTotal = seasonTotal;
    }
    
    public CareerForward[] getCareer()
    {
        return mCareer;
    }
    
    public void setCareer(CareerForward[] career)
    {
        mCareer = career;
    }
    
    public CareerForwardTotal[] getCareerTotal()
    {
        return mCareerTotal;
    }
    
    public void setCareerTotal(CareerForwardTotal[] careerTotal)
    {
        mCareerTotal = careerTotal;
    }
}
