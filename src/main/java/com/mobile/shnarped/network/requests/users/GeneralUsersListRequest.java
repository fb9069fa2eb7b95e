/*
 * Fetches a user list from whatever path the caller passes in, so any list endpoint can reuse
 * UserListRequest; only the auth token and page are sent as parameters.
 */
package com.mobile.shnarped.network.requests.users;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GeneralUsersListRequest extends UserListRequest
{
	private String mUrl;
	
	public GeneralUsersListRequest(final String url)
	{
		mUrl = url;
	}
	
	@Override
	protected List<NameValuePair> getParameters()
	{
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		
		return parameters;
	}
	
	@Override
	protected String getUserListUrl()
	{
		return mUrl;
	}
}
