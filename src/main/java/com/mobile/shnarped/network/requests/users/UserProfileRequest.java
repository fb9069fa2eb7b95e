/*
 * Loads a single user's profile with a plain GET to /api/v1/users/{id}, putting the auth token in
 * the query string instead of a body. processResults parses the reply and keeps it in mUser.
 * finalizeRequest then saves mUser into the local database if no error was recorded.
 */
package com.mobile.shnarped.network.requests.users;

import android.content.Context;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class UserProfileRequest extends NetworkRequestWithResults<User>
{
	private long mUserId = -1;
	private User mUser = null;
	
	public UserProfileRequest(final long userId)
	{
		mUserId = userId;
	}

	@Override
	protected HttpRequestBase createHttpRequest(String serverUrl) throws IOException
	{
		String req = "/api/v1/users/" + mUserId;
		
		String[] parameters = getParameters();
		// The first parameter is joined with ? and later ones with &, e.g. user 42 with a token
		// gives /api/v1/users/42?auth_token=... With no token, no query string is added.
		for (int i = 0; i < parameters.length; ++i)
		{
			if (i == 0)
			{
				req += ("?" + parameters[i]);
			}
			else
			{
				req += ("&" + parameters[i]);
			}
		}
		
		return new HttpGet(serverUrl + req);
	}
	
	protected String[] getParameters()
	{
		ArrayList<String> parameters = new ArrayList<String>();
		
		if ((authToken != null) && (authToken.length() > 0))
		{
			parameters.add("auth_token=" + authToken);
		}
		
		return  parameters.toArray(new String[parameters.size()]);
	}

	@Override
	protected User processResults(String responseJson)
	{
		mUser = JsonParser.parseUser(responseJson);
		return mUser;
	}

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager)
	{
		if (error == null)
		{
			databaseManager.insertUser(mUser);
		}
	}
}
