/*
 * Updates a user's profile with a PUT to /api/v1/users/{userId}. Only the public fields the caller
 * set are sent, as user[...] form fields, together with the auth token and the device's current
 * push registration id. The server's reply is parsed into a User, and finalizeRequest writes that
 * user into the local database when parsing yields one.
 */
package com.mobile.shnarped.network.requests.users;

import android.content.Context;

import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class UpdateUserRequest extends NetworkRequestWithResults<User>
{
	public final long userId;
	
	public String firstName;
	public String lastName;
	public String gender;
	public String bio;
	public long favouriteTeamId;
	public String password;
	public String passwordConfirmation;
	public String isPrivate;
	
	public UpdateUserRequest(final long userId)
	{
		this.userId = userId;
	}
	
	@Override
	protected HttpRequestBase createHttpRequest(String serverUrl) throws IOException
	{
		String req = "/api/v1/users";
		
		HttpPut httpRequest = new HttpPut(serverUrl + req + "/" + userId);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		
		if ((authToken != null) && (authToken.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("auth_token", authToken));
		}
		
		// First name, password and confirmation are skipped when empty. Last name, gender and bio
		// below are sent whenever they are non-null, so an empty string for those is still sent.
		if ((firstName != null) && (firstName.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("user[first_name]", firstName));
		}
		
		if (lastName != null)
		{
			nameValuePairs.add(new BasicNameValuePair("user[last_name]", lastName));
		}
		
		if (gender != null)
		{
			nameValuePairs.add(new BasicNameValuePair("user[gender]", gender));
		}

		if (bio != null)
		{
			nameValuePairs.add(new BasicNameValuePair("user[bio]", bio));
		}
		
		if ((password != null) && (password.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("user[password]", password));
		}
		
		if ((passwordConfirmation != null) && (passwordConfirmation.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("user[password_confirmation]", passwordConfirmation));
		}
		
		// The registration id is read from the application's Google Play services helper on every
		// update, so the current push token goes out alongside the profile changes.
		String tokenAndroid = ApplicationManager.getInstance().getGooglePlayServices().getRegistrationId();
		if ((tokenAndroid != null) && (tokenAndroid.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("user[token_android]", tokenAndroid));
		}
		
		// Zero or negative ids, including the unset default of 0, leave the favourite team out.
		if (favouriteTeamId > 0)
		{
			nameValuePairs.add(new BasicNameValuePair("user[favourite_team_user_id]", Long.toString(favouriteTeamId)));
		}
		
		if (isPrivate != null)
		{
			// Any non-null value other than a case-insensitive "true" is sent as false, e.g.
			// "TRUE" gives true and "yes" gives false.
			if (isPrivate.equalsIgnoreCase("true") == true)
			{
				nameValuePairs.add(new BasicNameValuePair("user[private]", "true"));
			}
			else
			{
				nameValuePairs.add(new BasicNameValuePair("user[private]", "false"));
			}
		}
		
		httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		return httpRequest;
	}

	@Override
	protected User processResults(String responseJson)
	{
		User user = JsonParser.parseUser(responseJson);
		return user;
	}

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager)
	{
		if (results != null)
		{
			databaseManager.insertUser(results);
		}
	}
}
