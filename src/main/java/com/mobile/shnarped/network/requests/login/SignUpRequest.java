/*
 * Registers a new account from the public form fields, parses the returned user, logs a sign-up
 * event to Flurry and Tapstream, and on success stores the user and saves its id and auth token.
 * createHttpRequest builds the form post, and processResults does the parsing and analytics.
 * finalizeRequest persists the result only when the inherited error is null. Unlike login, no
 * playerId is saved.
 */
package com.mobile.shnarped.network.requests.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.tapstream.sdk.Event;
import com.tapstream.sdk.Tapstream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class SignUpRequest extends NetworkRequestWithResults<User> {

	public String firstName;
	public String lastName;
	public String password;
	public String confirmPassword;
	public String email;
	public String twitterToken;
	
	@Override
	protected HttpRequestBase createHttpRequest(String host)
			throws IOException {
		final String req = "/api/v1/users";		
		HttpPost request = new HttpPost(host + req);
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		// Name and password fields use the user[...] nesting, while email and twitter_token are
		// sent as top-level keys. All six fields are added even when null.
		nameValuePairs.add(new BasicNameValuePair("user[first_name]", firstName));
		nameValuePairs.add(new BasicNameValuePair("user[last_name]", lastName));
		nameValuePairs.add(new BasicNameValuePair("user[password]", password));
		nameValuePairs.add(new BasicNameValuePair("user[password_confirmation]", confirmPassword));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("twitter_token", twitterToken));
		// The push registration id is included only when it is non-empty, so a device that is not
		// yet registered still signs up without it.
		String tokenAndroid = ApplicationManager.getInstance().getGooglePlayServices().getRegistrationId();
		if ((tokenAndroid != null) && (tokenAndroid.length() > 0))
			nameValuePairs.add(new BasicNameValuePair("user[token_android]", tokenAndroid));
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
		return request;
	}

	@Override
	protected User processResults(String jsonResults) {
		final User user = JsonParser.parseUser(jsonResults);
		final HashMap<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("user_id", String.valueOf(user.getId()));
		articleParams.put("user_name", user.getName());
		// The Flurry event carries the new user's id and name under user_id and user_name.
		FlurryAgent.logEvent("Sign_Up", articleParams);
		// A Tapstream failure is caught so it cannot stop the parsed user from being returned; its
		// message is sent to Google Analytics instead.
		try {
			Event e = new Event("sign_up", true);
			Tapstream.getInstance().fireEvent(e);
		} catch (Exception exc) {
			// Report the Tapstream failure to analytics.
			final Context context = ApplicationManager.getInstance().getApplicationContext();
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("TapStream_Error", exc.getMessage());
			EasyTracker.getInstance(context).send(params);
		}
		return user;
	}
	
	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager) {
		if (error == null) {
			// As in login, the store is cleared before the new user is inserted.
			databaseManager.deleteAll();
			databaseManager.insertUser(results);
			
			// Save user id and auth token.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("userId", results.getId()).commit();
			editor.putString("authToken", results.getAuthToken()).commit();
		}
	}

}
