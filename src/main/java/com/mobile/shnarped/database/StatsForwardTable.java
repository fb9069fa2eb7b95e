/*
 * Maps StatsForward objects to and from the stats_forward table, one row per id. Rows are written
 * by StatsGameTable.insertOrUpdate when the stats type is "Forward", and read by
 * PostTable.buildModel under the post's id. On write, buildContentValues sends every text field
 * through putDataFallback, which replaces a null or empty value with "-". buildModel reads every
 * column back as a string with nothing that turns "-" back into null. So a value that was missing
 * when written reads back as "-".
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.StatsForward;

public class StatsForwardTable extends TableWithId< StatsForward >
{
    public static final String TABLE_NAME = "stats_forward";
    public static final String TYPE            = "type";
    public static final String DATE            = "date";
    public static final String LEAGUE          = "league";
    public static final String PREVIEW         = "preview";
    public static final String RESULT          = "result";
    public static final String SCORE           = "score";
    public static final String STATUS          = "status";
    public static final String TEAMS           = "teams";
    public static final String ASSISTS         = "assists";
    public static final String GOALS           = "goals";
    public static final String PENALTY_MINUTES = "penalty_minutes";
    public static final String PLUS_MINUS      = "plus_minus";
    public static final String POINTS          = "points";
    public static final String TIME_ON_ICE     = "time_on_ice";
    public static final String SHOTS_ON_GOAL   = "shots_on_goal";

    /**
     * The id is the only key. Because PostTable gives the stats the post's id, each post id has at
     * most one forward row.
     */
    public static final String STATS_FORWARD_TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" 
        + ID                     + " INTEGER PRIMARY KEY NOT NULL, "
        + TYPE                   + " TEXT, "
        + DATE                   + " TEXT, "
        + LEAGUE                 + " INTEGER, "
        + PREVIEW                + " TEXT, "
        + RESULT                 + " TEXT, "
        + SCORE                  + " TEXT, "
        + STATUS                 + " TEXT, "
        + TEAMS                  + " TEXT, "
        + ASSISTS                + " TEXT, "
        + GOALS                  + " TEXT, "
        + PENALTY_MINUTES        + " TEXT, "
        + PLUS_MINUS             + " TEXT, "
        + POINTS                 + " TEXT, "
        + TIME_ON_ICE            + " TEXT, "
        + SHOTS_ON_GOAL          + " TEXT "
        + ")";

    public StatsForwardTable() 
    {
        super( TABLE_NAME, ID );
    }

    /**
     * Every column is always present in the values. The id is written directly, and all other
     * fields are written through the "-" fallback, including the base game fields that this table
     * repeats.
     */
    @Override
    protected ContentValues buildContentValues( StatsForward data )
    {
        ContentValues values = new ContentValues();
        values.put( ID            ,   data.getId() );
        putDataFallback( values, TYPE   ,   data.getType() );
        putDataFallback( values, DATE   ,   data.getDate() );
        putDataFallback( values, LEAGUE ,   data.getLeague() );
        putDataFallback( values, PREVIEW,   data.getPreview() );
        putDataFallback( values, RESULT ,   data.getResult() );
        putDataFallback( values, SCORE  ,   data.getScore() );
        putDataFallback( values, STATUS ,   data.getStatus() );
        putDataFallback( values, TEAMS  ,   data.getTeams() );
        putDataFallback( values, ASSISTS,   data.getAssists() );
        putDataFallback( values, GOALS  ,   data.getGoals() );
        putDataFallback( values, PENALTY_MINUTES,   data.getPenaltyMinutes() );
        putDataFallback( values, PLUS_MINUS     ,   data.getPlusMinus() );
        putDataFallback( values, POINTS ,   data.getPoints() );
        putDataFallback( values, TIME_ON_ICE,   data.getTimeOnIce() );
        putDataFallback( values, SHOTS_ON_GOAL,   data.getShotsOnGoal() );

        return values;
    }

    /**
     * Replaces a null or zero-length value with "-". For example, "" and null both become "-", "3"
     * stays "3", and " " stays " " because its length is 1.
     */
    public void putDataFallback( ContentValues values, String columnName, String columnValue )
    {
        // stores '-' for null or empty values
        if ( ( columnValue != null )  && ( columnValue.length() > 0 ) )
        {
            values.put( columnName, columnValue );
        }
        else
        {
            values.put( columnName, "-" );
        }
    }

    /**
     * Reads each stats column as a string, league included, into a new StatsForward. No conversion
     * is applied, so any "-" written by the fallback comes back unchanged.
     */
    @Override
    protected StatsForward buildModel( SQLiteDatabase db, Cursor cursor )
    {
        StatsForward data = new StatsForward();
        data.setId(            getInt     ( cursor, ID ) );
        data.setId(            getInt     ( cursor, ID ) );
        data.setType(          getString  ( cursor, TYPE ) );
        data.setDate(          getString  ( cursor, DATE ) );
        data.setLeague(        getString  ( cursor, LEAGUE ) );
        data.setPreview(       getString  ( cursor, PREVIEW ) );
        data.setResult(        getString  ( cursor, RESULT ) );
        data.setScore(         getString  ( cursor, SCORE ) );
        data.setStatus(        getString  ( cursor, STATUS ) );
        data.setTeams(         getString  ( cursor, TEAMS ) );
        data.setAssists(       getString  ( cursor, ASSISTS ) );
        data.setGoals(         getString  ( cursor, GOALS ) );
        data.setPenaltyMinutes(getString  ( cursor, PENALTY_MINUTES ) );
        data.setPlusMinus(     getString  ( cursor, PLUS_MINUS ) );
        data.setPoints(        getString  ( cursor, POINTS ) );
        data.setTimeOnIce(     getString  ( cursor, TIME_ON_ICE ) );
        data.setShotsOnGoal(   getString  ( cursor, SHOTS_ON_GOAL ) );

        return data;
    }   
}
