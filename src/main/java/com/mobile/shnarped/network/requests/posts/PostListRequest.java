/*
 * Base for GET requests that return a list of posts. Subclasses supply the path through
 * getPostListUrl and may override getParameters. This class joins the parameters onto the path,
 * parses the response with JsonParser.parsePostList, and inserts the list into the local database
 * when error is null.
 */
package com.mobile.shnarped.network.requests.posts;

import android.content.Context;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

abstract public class PostListRequest extends NetworkRequestWithResults<AbstractList<Post>> {
	
	@Override
	protected HttpRequestBase createHttpRequest(String apiEndpoint) throws IOException {
		String req = this.getPostListUrl();
		
        String[] params = this.getParameters();
        // A path that already holds '?' gets even its first parameter joined with '&'. "/x?a=1"
        // with token t becomes "/x?a=1&auth_token=t", while "/api/v1/posts" becomes
        // "/api/v1/posts?auth_token=t".
        for (int i = 0; i < params.length; i++) {
            if (i == 0 && !req.contains("?")) req += "?" + params[i];
            else req += "&" + params[i];
        }
		
		return new HttpGet(apiEndpoint + req);
	}

	@Override
	protected AbstractList<Post> processResults(String jsonString) {
		AbstractList<Post> posts = JsonParser.parsePostList(jsonString);
		return posts;
	}

	/**
	 * A null or empty token and a page of 0 or less are each left out, so an empty array leaves
	 * the path unchanged.
	 */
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
	protected void finalizeRequest(Context context, DatabaseManager databaseManager) {
		// The parsed list is written only when no error was recorded; otherwise the database is
		// untouched.
		if (this.error == null)
			databaseManager.insertPostList(this.results);
	}
	
	
	// Protected - implemented by subclasses
	
	abstract protected String getPostListUrl();
	

}
