package com.mobile.shnarped.jsonparser.stats;

/** Goalie stats yearly and career totals **/

public class GoalieStats extends StatBase
{
   
    /**
     * Arrays stay null when their keys are absent, so check for null before use.
     */
    private SeasonGoalie mSeason[] = null; //list containing yearly match information for goalie
    private SeasonGoalieTotal mSeasonTotal[] = null; //list containing season totals for goalie
    private CareerGoalie mCareer[] = null; //list containing career match totals and information
    private CareerGoalieTotal mCareerTotal[] = null; //list containing career totals for goalie
    
    /**
     * Returns the stored array itself, not a copy.
     */
    public SeasonGoalie[] getSeason()
    {
        return mSeason;
    }
    
    public void setSeason(SeasonGoalie[] season)
    {
        mSeason = season;
    }
    
    public SeasonGoalieTotal[] getSeasonTotal()
    {
        return mSeasonTotal;
    }
    
    public void setSeasonTotal(SeasonGoalieTotal[] seasonTotal)
    {
        mSeasonTotal = seasonTotal;
    }
    
    public CareerGoalie[] getCareer()
    {
        return mCareer;
    }
    
    public void setCareer(CareerGoalie[] career)
    {
        mCareer = career;
    }
    
    public CareerGoalieTotal[] getCareerTotal()
    {
        return mCareerTotal;
    }
    
    public void setCareerTotal(CareerGoalieTotal[] careerTotal)
    {
        mCareerTotal = careerTotal;
    }
}
