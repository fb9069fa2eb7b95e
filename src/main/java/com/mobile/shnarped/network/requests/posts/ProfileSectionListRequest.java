/*
 * Fetches a user's profile as sections from /api/v1/users/:id/profile. Unlike SectionListRequest,
 * the query carries only auth_token, so any page value is not sent.
 */
package com.mobile.shnarped.network.requests.posts;

import java.util.ArrayList;

// GET /api/v1/users/:id/profile

public class ProfileSectionListRequest extends SectionListRequest {

	/**
	 * Goes into the path.
	 */
	private long mUserId;
	
	public ProfileSectionListRequest(long userId) {
		super();
		this.mUserId = userId;
	}
	
	@Override
	protected String getSectionListUrl() {
		return "/api/v1/users/" + this.mUserId + "/profile";
	}

	@Override
	protected String[] getParameters() {
        ArrayList<String> parameters = new ArrayList<String>();
        if (this.authToken != null && this.authToken.length() > 0) {
            parameters.add("auth_token=" + this.authToken);
        }
        
		return parameters.toArray(new String[parameters.size()]);
	}
	
}
