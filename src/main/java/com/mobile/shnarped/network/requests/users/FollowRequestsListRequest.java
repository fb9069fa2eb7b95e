/*
 * Fetches a user list from the fixed social/requested endpoint and adds no parameters of its own,
 * so only the auth token and page added by UserListRequest are sent.
 */
package com.mobile.shnarped.network.requests.users;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class FollowRequestsListRequest extends UserListRequest
{
	@Override
	protected List<NameValuePair> getParameters()
	{
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		
		return parameters;
	}

	@Override
	protected String getUserListUrl()
	{
		return "/api/v1/social/requested";
	}
}
