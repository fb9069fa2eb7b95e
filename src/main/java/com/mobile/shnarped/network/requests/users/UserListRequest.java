/*
 * Base for requests that return a list of users. Subclasses supply the path through getUserListUrl
 * and extra parameters through getParameters. createHttpRequest adds the auth token and page
 * before building an HttpMyGet with a form body. The reply is parsed into a user list, and
 * finalizeRequest saves that list into the local database when no error was recorded.
 */
package com.mobile.shnarped.network.requests.users;

import android.content.Context;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.AbstractList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public abstract class UserListRequest extends NetworkRequestWithResults<AbstractList<User>>
{
	@Override
	protected HttpRequestBase createHttpRequest(final String serverUrl) throws IOException
	{
		String req = getUserListUrl();
		
		NetworkRequest.HttpMyGet httpRequest = new NetworkRequest.HttpMyGet(serverUrl + req);
		
		// Pairs are added to the returned list below, so getParameters must return a list that
		// supports add.
		List<NameValuePair> nameValuePairs = getParameters();
		
		if ((authToken != null) && (authToken.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("auth_token", authToken));
		}
		
		// Page 1, 0 or any negative value all send page=1, while page 3 sends page=3.
		if (page > 1)
		{
			nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		}
		else
		{
			nameValuePairs.add(new BasicNameValuePair("page", "1"));
		}
		
		httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		return httpRequest;
	}
	
	protected abstract List<NameValuePair> getParameters();
	protected abstract String getUserListUrl();
	
	@Override
	protected AbstractList<User> processResults(String responseJson)
	{
		return JsonParser.parseUserList(responseJson);
	}

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager)
	{
		if (error == null)
		{
			databaseManager.insertUserList(results);
		}
	}
}
