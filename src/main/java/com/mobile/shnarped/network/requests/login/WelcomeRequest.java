/*
 * Posts a team user id together with the auth token to the welcome endpoint and returns the user
 * parsed from the reply. Nothing is stored locally afterwards.
 */
package com.mobile.shnarped.network.requests.login;

import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class WelcomeRequest extends NetworkRequestWithResults<User> {

	public long teamUserId;
	
	@Override
	protected HttpRequestBase createHttpRequest(String host)
			throws IOException {
		String req = "/api/v1/users/welcome";
		final HttpPost request = new HttpPost(host + req);
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// teamUserId is a primitive long, so if it is never set the request sends team_user_id=0.
		nameValuePairs.add(new BasicNameValuePair("team_user_id", Long.toString(teamUserId)));
		// Unlike the other requests, auth_token is added here without a null or empty check.
		nameValuePairs.add(new BasicNameValuePair("auth_token", authToken));
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
		return request;
	}

	@Override
	protected User processResults(String jsonResults) {
		final User user = JsonParser.parseUser(jsonResults);
		return user;
	}

}
