/*
 * Fetches notification and friend-request counts with a GET that carries the auth token as a query
 * parameter. Instead of returning a Notification, processResults stores the counts and an avatar
 * URL in public fields and always returns null. Callers therefore read those fields once the
 * request has finished.
 */
package com.mobile.shnarped.network.requests.notifications;

import com.mobile.shnarped.jsonparser.Error;
import com.mobile.shnarped.jsonparser.Notification;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationInfoRequest extends NetworkRequestWithResults<Notification> {

	public long mNotificationCount =0;
	public long mRequestsCount = 0;
	public String mImageUrl = null;
	
	@Override
	protected HttpRequestBase createHttpRequest(String host)
			throws IOException {
		String req = "/api/v1/notifications/info";
		final String[] parameters = getParameters();
		// The first parameter is prefixed with ? and later ones with &. With no token, the URL has
		// no query string.
		for (int i = 0; i < parameters.length; ++i) {
			if (i == 0)
				req += "?" + parameters[i];
			else
				req += "&" + parameters[i];
		}
		return new HttpGet(host + req);
	}
	
	protected String[] getParameters() {
		final ArrayList<String> parameters = new ArrayList<String>();
		if (authToken != null && authToken.length() > 0)
			parameters.add("auth_token=" + authToken);
		return parameters.toArray(new String[parameters.size()]);
	}

	@Override
	protected Notification processResults(String jsonResults) {
		
		try{
			final JSONObject jObject = new JSONObject(jsonResults);

			mNotificationCount=Long.parseLong(jObject.getString("pounds"));
			mRequestsCount=Long.parseLong(jObject.getString("requested"));
			// avatar_url is read only when there is at least one request. Otherwise mImageUrl
			// keeps its previous value, which is null on a fresh request.
			if (mRequestsCount>0)
				mImageUrl=jObject.getString("avatar_url");
		}
		catch(JSONException e) {
			e.printStackTrace();
			// A reply without the counts is a failed refresh, not zero counts.
			error = new Error("Sorry, something went wrong with making your request.");
		}
		return null;
	}

	
}
