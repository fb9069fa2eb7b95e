/*
 * Fetches game sections from /api/v1/games, adding an optional date to the auth token and page
 * parameters that SectionListRequest appends to the URL.
 */
package com.mobile.shnarped.network.requests.posts;

import java.util.ArrayList;

// GET /api/v1/games

public class GameSectionListRequest extends SectionListRequest {
	
	/**
	 * Null or empty leaves the date parameter out of the query.
	 */
	private String mStringDate = "";

	public GameSectionListRequest(String stringDate) {
		this.mStringDate = stringDate;
	}
	
	@Override
	protected String getSectionListUrl() {
		return "/api/v1/games";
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

		if (mStringDate != null && mStringDate.length() > 0) {
			parameters.add("date=" + this.mStringDate);
		}
		
		return parameters.toArray(new String[parameters.size()]);
	}
	
}
