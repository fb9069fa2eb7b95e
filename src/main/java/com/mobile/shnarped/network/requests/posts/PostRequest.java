/*
 * Fetches a single post by id with GET and the auth token in the query. The JSON is parsed into
 * mPost, which finalizeRequest inserts into the local database when error is null. The compose
 * screen type, insertable flag and parent id are public fields held with the request; none of them
 * shape the URL or the insert.
 */
package com.mobile.shnarped.network.requests.posts;

import android.content.Context;

import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

// GET /api/v1/posts/:id

public class PostRequest extends NetworkRequestWithResults<Post> {

	private long mPostId;
	/**
	 * Null until processResults runs; finalizeRequest inserts this field rather than the inherited
	 * results.
	 */
	private Post mPost = null;
	
	public ComposeActivity.ComposeScreenType mComposeScreenType;
	public boolean mIsInsertable;
	
	public long mParentPostId = 0;

	public PostRequest(long postId, ComposeActivity.ComposeScreenType composeScreenType, boolean isInsertable) {
		this.mPostId = postId;
		this.mComposeScreenType = composeScreenType;
		this.mIsInsertable = isInsertable;
	}
	
	@Override
	protected HttpRequestBase createHttpRequest(String apiEndpoint) throws IOException {
		
		// Post 7 with token t gives "/api/v1/posts/7?auth_token=t"; with no token the bare path is
		// requested.
		String req = "/api/v1/posts/" + this.mPostId;
		
		String params[] = this.getParameters();
        for (int i = 0; i < params.length; i++) {
            if (i == 0) {
            	req += "?" + params[i];
            } else {
            	req += "&" + params[i];
            }
        }
		
		return new HttpGet(apiEndpoint + req);
	}
	
	protected String[] getParameters() {
        ArrayList<String> parameters = new ArrayList<String>();
        if (this.authToken != null && this.authToken.length() > 0) {
            parameters.add("auth_token=" + this.authToken);
        }
        
		return parameters.toArray(new String[parameters.size()]);
	}

	@Override
	protected Post processResults(String jsonString) {
		// The parsed post is both kept here and returned, so finalizeRequest can save it.
		this.mPost = JsonParser.parsePost(jsonString);
		return this.mPost;
	}

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager) {
		if (this.error == null)
			databaseManager.insertPost(this.mPost);
	}

}
