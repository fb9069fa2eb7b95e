/*
 * Fetches one user's post list from /api/v1/posts/:userId/profile. The auth token and page
 * parameters match those built by PostListRequest.
 */
package com.mobile.shnarped.network.requests.posts;

import java.util.ArrayList;

// GET /api/v1/posts/:id/profile

public class ProfileRequest extends PostListRequest {
	
	/**
	 * Goes into the path, not the query.
	 */
	public final long userId;
	
	public ProfileRequest(long userId) {
		this.userId = userId;
	}
	
	@Override
	protected String[] getParameters() {
        ArrayList<String> parameters = new ArrayList<String>();
        if (this.authToken != null && this.authToken.length() > 0) {
            parameters.add("auth_token=" + this.authToken);
        }
        if (this.page > 0) {
            parameters.add("page=" + this.page);
        }
        
		return parameters.toArray(new String[parameters.size()]);
	}
	
	@Override
	protected String getPostListUrl() {
		return "/api/v1/posts/" + this.userId + "/profile";
	}
	
}
