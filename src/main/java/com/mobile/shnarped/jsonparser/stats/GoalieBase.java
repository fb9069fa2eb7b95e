package com.mobile.shnarped.jsonparser.stats;

import org.codehaus.jackson.annotate.JsonProperty;

/** Goalie base data containing goals against and save percentage **/

public class GoalieBase extends StatBase
{
   
    /**
     * Both stats are kept as strings and default to "" when absent.
     */
    private String mGoalsAgainstAverage = ""; //field containing goals against average
    private String mSavePercentage = ""; //field containing save percentage
    
    /**
     * Explicit snake-case keys for the two stats.
     */
    @JsonProperty("goals_against_average")
    public String getGoalsAgainstAverage()
    {
        return mGoalsAgainstAverage;
    }

    public void setGoalsAgainstAverage(String goalsAgainstAverage)
    {
        mGoalsAgainstAverage = goalsAgainstAverage;
    }

    @JsonProperty("save_percentage")
    public String getSavePercentage()
    {
        return mSavePercentage;
    }

    public void setSavePercentage(String savePercentage)
    {
        mSavePercentage = savePercentage;
    }
}
