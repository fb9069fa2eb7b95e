/*
 * Fetches the followers list for a given user id through UserListRequest, which adds the auth
 * token and page to the empty parameter list returned here.
 */
package com.mobile.shnarped.network.requests.users;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class FollowersListRequest extends UserListRequest
{
	public final long userId;
	
	public FollowersListRequest(final long userId)
	{
		this.userId = userId;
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
		// For example, userId 5 gives /api/v1/social/5/followers.
		return "/api/v1/social/" + userId + "/followers";
	}
}
