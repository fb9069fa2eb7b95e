/*
 * Sends a DELETE that either reports or removes a post, chosen at construction, with the auth
 * token as a query parameter. On success finalizeRequest deletes the post from the local database,
 * for a report just as for a removal.
 */
package com.mobile.shnarped.network.requests.posts;

import android.content.Context;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.NetworkRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

// DELETE /api/v1/posts/:id/remove
// DELETE /api/v1/posts/:id/report

public class PostMoreOptionsRequest extends NetworkRequest {
	
	public Post mPost;
	private long mPostId;
	private boolean mIsReport;

	public PostMoreOptionsRequest(Post post, boolean isReport) {
		this.mPost = post;
		// post must not be null. Its id is copied here, so later changes to mPost do not alter the
		// URL.
		this.mPostId = post.getId();
		this.mIsReport = isReport;
	}

	@Override
	protected HttpRequestBase createHttpRequest(String apiEndpoint) throws IOException {
		
		String req;
		
		if (this.mIsReport) {
			req = "/api/v1/posts/" + this.mPostId + "/report";  
		} else {
			req = "/api/v1/posts/" + this.mPostId + "/remove";  
		}
		
		String params[] = this.getParameters();
        for (int i = 0; i < params.length; i++) {
            // The path built above never holds '?', so the first parameter always opens the query:
            // post 5 with token t gives "/api/v1/posts/5/report?auth_token=t".
            if (i == 0) {
            	req += "?" + params[i];
            } else {
            	req += "&" + params[i];
            }
        }
		
		return new HttpDelete(apiEndpoint + req);
	}

	protected String[] getParameters() {
        ArrayList<String> parameters = new ArrayList<String>();
        if (this.authToken != null && this.authToken.length() > 0) {
            parameters.add("auth_token=" + this.authToken);
        }
        
		return parameters.toArray(new String[parameters.size()]);
	}

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager) {
		// A reported post is dropped from the local cache too, not only a removed one.
		if (this.error == null)
			databaseManager.deletePost(this.mPostId);
	}
	
}
