/*
 * Fetches the users listed under a post's pounds, keyed by the post id in the path (e.g. post 9
 * gives /api/v1/pounds/9); only the base class's auth token and page are sent.
 */
package com.mobile.shnarped.network.requests.users;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PoundListRequest extends UserListRequest
{
	public final long postId;
	
	public PoundListRequest(final long postId)
	{
		this.postId = postId;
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
		return "/api/v1/pounds/" + postId;
	}
}
