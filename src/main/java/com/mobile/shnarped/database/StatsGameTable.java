/*
 * Maps StatsGame objects to and from the stats_game table, and routes forward and goalie stats to
 * their own tables. insertOrUpdate always writes the base row, then writes a second row under the
 * same id to stats_forward or stats_goalie when the type is "Forward" or "Goalie". Text fields go
 * through the same "-" fallback as the forward table. buildModel rebuilds only the base StatsGame.
 * PostTable then uses the stored type to fetch the subclass row by that id.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.StatsForward;
import com.mobile.shnarped.jsonparser.StatsGame;
import com.mobile.shnarped.jsonparser.StatsGoalie;

public class StatsGameTable extends TableWithId< StatsGame >
{
    public static final String TABLE_NAME = "stats_game";
    public static final String TYPE      = "type";
    public static final String DATE      = "date";
    public static final String LEAGUE    = "league";
    public static final String PREVIEW   = "preview";
    public static final String RESULT    = "result";
    public static final String SCORE      = "score";
    public static final String SCORE_HOME = "score_home";
    public static final String SCORE_AWAY = "score_away";
    public static final String STATUS    = "status";
    public static final String TEAMS     = "teams";

    public static final String STATS_GAME_TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" 
        + ID           + " INTEGER PRIMARY KEY NOT NULL, "
        + TYPE         + " TEXT, "
        + DATE         + " TEXT, "
        + LEAGUE       + " INTEGER, "
        + PREVIEW      + " TEXT, "
        + RESULT       + " TEXT, "
        + SCORE        + " TEXT, "
        + SCORE_HOME   + " INTEGER, "
        + SCORE_AWAY   + " INTEGER, "
        + STATUS       + " TEXT, "
        + TEAMS        + " TEXT "   
        + ")";

    /**
     * Replaced by a new table object each time a subclass row is written, so nothing carries over
     * between calls.
     */
    private StatsForwardTable mStatsForwardTable = null;
    private StatsGoalieTable mStatsGoalieTable = null;

    public StatsGameTable() 
    {
        super( TABLE_NAME, ID );
    }

    /**
     * Ignores a null object. Otherwise it writes the base row first, then one subclass row under
     * the same id.
     */
    @Override
    public void insertOrUpdate( SQLiteDatabase db, StatsGame data )
    {
        if ( data == null )
        {
            return;
        }

        super.insertOrUpdate( db, data );

        // save subclass info; a missing type saves the base row only
        if ( !"Game".equalsIgnoreCase( data.getType() ) )
        {
            // The type string alone decides the subclass table, and the object is cast to match. A
            // "Forward" or "Goalie" type must therefore come with a StatsForward or StatsGoalie
            // instance.
            if ( "Forward".equalsIgnoreCase( data.getType() ) )
            {
                mStatsForwardTable = new StatsForwardTable();
                mStatsForwardTable.insertOrUpdate( db, ( StatsForward )data );
            }
            else if ( "Goalie".equalsIgnoreCase( data.getType() ) )
            {
                mStatsGoalieTable = new StatsGoalieTable();
                mStatsGoalieTable.insertOrUpdate( db, ( StatsGoalie )data );
            }
        }
    }

    /**
     * Writes every column. The text fields use the "-" fallback, while the home and away scores
     * are written as is, without the fallback.
     */
    @Override
    protected ContentValues buildContentValues( StatsGame data )
    {
        ContentValues values = new ContentValues();
        values.put( ID            ,   data.getId() );
        putDataFallback( values, TYPE   ,   data.getType() );
        putDataFallback( values, DATE   ,   data.getDate() );
        putDataFallback( values, LEAGUE ,   data.getLeague() );
        putDataFallback( values, PREVIEW,   data.getPreview() );
        putDataFallback( values, RESULT ,   data.getResult() );
        putDataFallback( values, SCORE  ,   data.getScore() );
        values.put( SCORE_HOME, data.getScoreHome() );
        values.put( SCORE_AWAY, data.getScoreAway() );
        putDataFallback( values, STATUS ,   data.getStatus() );
        putDataFallback( values, TEAMS  ,   data.getTeams() );
        return values;
    }

    /**
     * Replaces a null or zero-length value with "-". For example, null and "" become "-", while
     * "W" is stored as "W".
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

    @Override
    protected StatsGame buildModel( SQLiteDatabase db, Cursor cursor )
    {
        StatsGame data = new StatsGame();
        data.setId(     getInt      ( cursor, ID ) );
        data.setType(   getString   ( cursor, TYPE ) );
        data.setDate(   getString   ( cursor, DATE ) );
        data.setLeague( getString   ( cursor, LEAGUE ) );
        data.setPreview(getString   ( cursor, PREVIEW ) );
        data.setResult( getString   ( cursor, RESULT ) );

        data.setScore(  getString   ( cursor, SCORE ) );

        // The home and away scores are read only when the result is longer than one character. A
        // missing result is stored as "-", whose length is 1, so it leaves the scores unset; a
        // one-letter result such as "W" is skipped in the same way.
        if ( ( data.getResult() != null ) && ( data.getResult().length() > 1 ) )
        {
            data.setScoreHome(  getInt      ( cursor, SCORE_HOME ) );
            data.setScoreAway(  getInt      ( cursor, SCORE_AWAY ) );
        }

        data.setStatus( getString   ( cursor, STATUS ) );
        data.setTeams(  getString   ( cursor, TEAMS ) );

        return data;
    }   
}
