/*
 * Fetches the posts of one thread from /api/v1/posts/:id/thread, with the same auth token and page
 * parameters as PostListRequest.
 */
package com.mobile.shnarped.network.requests.posts;

import java.util.ArrayList;

// GET /api/v1/posts/:id/thread

public class ThreadRequest extends PostListRequest {
	
	/**
	 * The thread's post id goes into the path; page and token go in the query.
	 */
	public final long postId;
	
	public ThreadRequest(long postId) {
		this.postId = postId;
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
		return "/api/v1/posts/" + this.postId + "/thread";
	}
	
}
