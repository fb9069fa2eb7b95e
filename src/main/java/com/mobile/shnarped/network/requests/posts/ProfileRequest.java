package com.mobile.shnarped.network.requests.posts;

import java.util.ArrayList;

// GET /api/v1/posts/:id/profile

public class ProfileRequest extends PostListRequest {
	
	/**
	 * Used in the /posts/:id/profile path, not as a query parameter.
	 */
	public final long userId;
	
	public ProfileRequest(long userId) {
		this.userId = userId;
	}
	
	/**
	 * Same as the base parameters, including page only when above zero.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected String[] getParameters() {
        ArrayList arrayList = new ArrayList();
        if (this.authToken != null && this.authToken.length() > 0) {
            arrayList.add("auth_token=" + this.authToken);
        }
        if (this.page > 0) {
            arrayList.add("page=" + this.page);
        }
        
		return (String[])arrayList.toArray(new String[arrayList.size()]);
	}
	
	@Override
	protected String getPostListUrl() {
		return "/api/v1/posts/" + this.userId + "/profile";
	}
	
}
