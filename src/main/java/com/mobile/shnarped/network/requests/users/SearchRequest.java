/*
 * Runs one of several user searches through UserListRequest. The SearchType chosen at construction
 * picks the endpoint, and the public keyword, league and timePeriod fields become optional
 * parameters. teamId fills the path for roster and fan searches. After the base class's storage
 * step, finalizeRequest logs a Search analytics event naming the type and any keyword or league.
 */
package com.mobile.shnarped.network.requests.users;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchRequest extends UserListRequest
{
	/**
	 * Each constant carries a fixed integer id, so an int can be mapped back to a type through
	 * fromInt.
	 */
	public static enum SearchType
	{
		Undefined(0),
		Keyword(1),
		Team(2),
		Player(3),
		Verified(4),
		Points(5),
		Pounds(6),
		Fans(7);
		
	    SearchType(final int id)
	    {
	    	mId = id;
	    }

	    private final int mId;
	    private static final HashMap<Integer, SearchType> INT_TO_TYPE_MAP;

	    public int getValue()
	    {
	    	return (mId);
	    }
	    /**
	     * The map is built once when the enum loads, keyed by each constant's id, so fromInt is a
	     * single map lookup.
	     */
	    static
	    {
	        INT_TO_TYPE_MAP = new HashMap<Integer, SearchType>();
	    	for (final SearchType type : SearchType.values())
	        {
	            INT_TO_TYPE_MAP.put(type.getValue(), type);
	        }
	    }
	    public static SearchType fromInt(final int i)
	    {
	        SearchType result = INT_TO_TYPE_MAP.get(i);
	        // Unknown ids fall back to Undefined instead of null, e.g. fromInt(42) returns
	        // Undefined.
	        if (result == null)
	        {
	        	result = Undefined;
	        }
	        return result;
	    }
	}
	
	public String keyword;
	public String league;
	public String timePeriod;
	public long teamId;

	private SearchType mType;
	
	public SearchRequest(final SearchType type)
	{
		mType = type;
	}
	
	@Override
	protected List<NameValuePair> getParameters()
	{
		// Null and empty strings are both omitted, so an unset keyword sends no keyword pair at
		// all; timePeriod is sent as time_period.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		if ((keyword != null) && (keyword.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
		}
		if ((league != null) && (league.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("league", league));
		}
		if ((timePeriod != null) && (timePeriod.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("time_period", timePeriod));
		}
		
		return (nameValuePairs);
	}
	
	@Override
	protected String getUserListUrl()
	{
		// Undefined matches no branch below and leaves the placeholder "none".
		String url = "none";
		
		if (mType.getValue() == SearchType.Keyword.getValue())
		{
			url = "/api/v1/search";
		}
		else if (mType.getValue() == SearchType.Team.getValue())
		{
			url = "/api/v1/search/teams";
		}
		else if (mType.getValue() == SearchType.Player.getValue())
		{
			// Roster and fan searches both embed teamId, which is 0 when unset, giving
			// /api/v1/search/0/roster.
			url = "/api/v1/search/" + teamId + "/roster";
		}
		else if (mType.getValue() == SearchType.Verified.getValue())
		{
			url = "/api/v1/search/verified_players";
		}
		else if (mType.getValue() == SearchType.Points.getValue())
		{
			url = "/api/v1/search/players_with_hot_streaks";
		}
		else if (mType.getValue() == SearchType.Pounds.getValue())
		{
			url = "/api/v1/search/players_with_pounds";
		}
		else if (mType.getValue() == SearchType.Fans.getValue())
		{
			url = "/api/v1/search/" + teamId + "/users_with_favourite";
		}
		
		return url;
	}

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager)
	{
		// The base storage step runs first and saves the list only when no error was recorded. The
		// event below is logged whether or not the search failed, and it omits timePeriod.
		super.finalizeRequest(context, databaseManager);
		
    	HashMap<String, String> articleParams = new HashMap<String, String>();
  		articleParams.put("search_type", mType.name());
  		if ((keyword != null) && (keyword.length() > 0))
  		{
  			articleParams.put("keyword", keyword);
  		}
  		if ((league != null) && (league.length() > 0))
  		{
  			articleParams.put("league", league);
  		}
  		
  		FlurryAgent.logEvent("Search", articleParams);
	}
}
