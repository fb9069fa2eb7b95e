/*
 * Base for paged notification list requests. Subclasses supply only the path, and this class adds
 * the auth token and page as query parameters. It parses the reply into a notification list and,
 * when the inherited error is null, inserts that list into the database.
 */
package com.mobile.shnarped.network.requests.notifications;

import android.content.Context;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.Notification;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public abstract class NotificationListRequest extends NetworkRequestWithResults<AbstractList<Notification>> {
	
	@Override
	protected HttpRequestBase createHttpRequest(String host)
			throws IOException {
		String req = getNotificationListUrl();
		final String[] parameters = getParameters();
		// For example, token abc and page 2 give path?auth_token=abc&page=2.
		for (int i = 0; i < parameters.length; ++i) {
			if (i == 0)
				req += "?" + parameters[i];
			else
				req += "&" + parameters[i];
		}
		return new HttpGet(host + req);
	}

	@Override
	protected AbstractList<Notification> processResults(String jsonResults) {
		return JsonParser.parseNotificationList(jsonResults);
	}
	
	/**
	 * Returns the path that is appended to the host, without a query string, since the query is
	 * added afterwards.
	 */
	protected abstract String getNotificationListUrl();
	
	protected String[] getParameters() {
		final ArrayList<String> parameters = new ArrayList<String>();
		if (authToken != null && authToken.length() > 0)
			parameters.add("auth_token=" + authToken);
		// A page of zero or less is left out of the query.
		if (page > 0)
			parameters.add("page=" + page);
		return parameters.toArray(new String[parameters.size()]);
	}
	
	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager) {
		if (error == null) {
			databaseManager.insertNotificationList(results);
		}
	}

}
