package com.mobile.shnarped.network.requests.posts;

// GET a list of posts from a caller-supplied URL

public class GeneralPostListRequest extends PostListRequest {

	/**
	 * A URL that already has a query string is allowed; PostListRequest then joins the parameters
	 * with "&".
	 */
	private String mUrl;
	
	public GeneralPostListRequest(String url) {
		this.mUrl = url;
	}
	
	@Override
	protected String getPostListUrl() {
		return this.mUrl;
	}

}
