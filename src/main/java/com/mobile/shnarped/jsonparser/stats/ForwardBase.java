package com.mobile.shnarped.jsonparser.stats;

import org.codehaus.jackson.annotate.JsonProperty;

/** Forward base data containing goals, assists, points and penalty minutes **/

public class ForwardBase extends StatBase
{

    /**
     * Kept as strings (shown as is) and default to "" when absent.
     */
    private String mGoals = "";
    private String mAssists = "";
    private String mPoints = "";
    private String mPenaltyMinutes = "";

    public String getGoals()
    {
        return mGoals;
    }

    /**
     * An explicit null in the JSON replaces the "" default. The setter keeps whatever it is given.
     */
    public void setGoals(String goals)
    {
        mGoals = goals;
    }

    public String getAssists()
    {
        return mAssists;
    }

    public void setAssists(String assists)
    {
        mAssists = assists;
    }

    public String getPoints()
    {
        return mPoints;
    }

    public void setPoints(String points)
    {
        mPoints = points;
    }

    /**
     * Explicit key, as some mappers run without the naming strategy.
     */
    @JsonProperty("penalty_minutes")
    public String getPenaltyMinutes()
    {
        return mPenaltyMinutes;
    }

    public void setPenaltyMinutes(String penaltyMinutes)
    {
        mPenaltyMinutes = penaltyMinutes;
    }
}
