/*
 * Sends the device's Android push token to the server with a PUT to /api/v1/users/token. The auth
 * token and the push token are added as form fields only when each is non-empty. The response text
 * is returned as is, and finalizeRequest stores nothing locally.
 */
package com.mobile.shnarped.network.requests.users;

import android.content.Context;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class UpdateTokenRequest extends NetworkRequestWithResults<String>
{
	public String mTokenAndroid;
	
	public UpdateTokenRequest(final String tokenAndroid)
	{
		mTokenAndroid = tokenAndroid;
	}
	
	@Override
	protected HttpRequestBase createHttpRequest(String serverUrl) throws IOException
	{
		String req = "/api/v1/users";
		
		HttpPut httpRequest = new HttpPut(serverUrl + req + "/token");
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		
		if ((authToken != null) && (authToken.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("auth_token", authToken));
		}
		
		// If both values are null or empty, the PUT still goes out with an empty form body.
		if ((mTokenAndroid != null) && (mTokenAndroid.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("token_android", mTokenAndroid));
		}
		
		httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		return httpRequest;
	}

	@Override
	protected String processResults(String responseJson)
	{
		// No parsing is done; the raw response body is the result.
		return (responseJson);
	}

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager)
	{
	}
}
