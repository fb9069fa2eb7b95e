/*
 * Ends the session by sending the auth token in a form-encoded delete request to the tokens
 * endpoint, then wipes the stored ids, the auth token and the local user data. The token comes
 * from the inherited authToken field and is left out when null or empty.
 */
package com.mobile.shnarped.network.requests.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.network.requests.NetworkRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class LogOutRequest extends NetworkRequest {
	
	@Override
	protected HttpRequestBase createHttpRequest(String host) throws IOException {
		final String req = "/api/v1/tokens";
		final HttpMyDelete request = new HttpMyDelete(host + req);
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);	
		if (authToken != null && authToken.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("auth_token", authToken));
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
		return request;
	}
	
	/**
	 * Unlike login and sign-up, this does not check error, so local credentials and data are
	 * removed even when the server call fails.
	 */
	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager) {
		// Delete authentication token and id.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.remove("userId").commit();
		editor.remove("playerId").commit();
		editor.remove("authToken").commit();
		
		// Delete current user data.
		databaseManager.deleteAll();
	}

}
