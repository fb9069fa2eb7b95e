/*
 * Fetches the posts for a tag by making the given hash the last segment of the tag path.
 */
package com.mobile.shnarped.network.requests.posts;

// GET /api/v1/tags/:hash

public class HashRequest extends PostListRequest {
	
	private String mHash;

	public HashRequest(String hash) {
		this.mHash = hash;
	}
	
	@Override
	protected String getPostListUrl() {
		return "/api/v1/tags/" + this.mHash;
	}
	
}
