package com.mobile.shnarped.network.requests.posts;

import java.util.ArrayList;

// GET /api/v1/posts/:id/thread

public class ThreadRequest extends PostListRequest {
	
	/**
	 * Used in the /posts/:id/thread path.
	 */
	public final long postId;
	
	public ThreadRequest(long postId) {
		this.postId = postId;
	}
	
	/**
	 * Same as the base parameters: auth_token when non-empty, and page only when above zero.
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
		return "/api/v1/posts/" + this.postId + "/thread";
	}
	
}
