/*
 * Fetches the featured post list through the shared PostListRequest GET, parsing and caching.
 */
package com.mobile.shnarped.network.requests.posts;

// GET /api/v1/posts/featured

public class FeaturedRequest extends PostListRequest {
	
	@Override
	protected String getPostListUrl() {
		return "/api/v1/posts/featured";
	}
	
}
