/*
 * Logs a user in with either email and password or a Twitter token, parses the returned user, and
 * on success replaces the locally stored user and saves its ids and auth token to default shared
 * preferences. Callers set the public fields before the request runs. createHttpRequest reads
 * those fields, processResults turns the reply into a User, and finalizeRequest persists that User
 * only when the inherited error is null.
 */
package com.mobile.shnarped.network.requests.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mobile.shnarped.database.DatabaseManager;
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

public class LogInRequest extends NetworkRequestWithResults<User> {

	public String twitterToken;
	public String email;
	public String password;
	
	@Override
	protected HttpRequestBase createHttpRequest(String host)
			throws IOException {
		
		final String req = "/api/v1/tokens";
		
		HttpPost request = new HttpPost(host + req);
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		// Null or empty credentials are left out, so a Twitter login posts only twitterToken and
		// an email login posts only email and password.
		if (email != null && email.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("email", email));
		if (password != null && password.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("password", password));
		if (twitterToken != null && twitterToken.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("twitterToken", twitterToken));
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
		return request;
	}

	@Override
	protected User processResults(String jsonResults) {
		return JsonParser.parseUser(jsonResults);
	}
	
	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager) {
		if (error == null) {
			// deleteAll runs first, so the new user is written into an emptied store rather than
			// alongside earlier data.
			databaseManager.deleteAll();
			databaseManager.insertUser(results);
			
			// Save user id, player id and auth token.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("userId", results.getId()).commit();
			// Without a player, playerId is not written, so any value already stored under that
			// key stays as it was.
			if (results.getPlayer() != null)
				editor.putLong("playerId", results.getPlayer().getId()).commit();			
			editor.putString("authToken", results.getAuthToken()).commit();
		}
	}

}
