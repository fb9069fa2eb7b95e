/*
 * Adds or removes the current user's pound on a post. A POST to /api/v1/pounds/:id adds it, and
 * HttpMyDelete to the same URL removes it. Both carry the auth token as a form-encoded body.
 * processResults ignores the response body, logs an analytics event and returns the Post passed
 * in. finalizeRequest then, on success, sets that Post's didPound to match and saves it locally.
 */
package com.mobile.shnarped.network.requests.posts;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

// POST /api/v1/pounds/:post_id
// DELETE /api/v1/pounds/:post_id

public class PoundRequest extends NetworkRequestWithResults<Post> {

	/**
	 * True adds a pound and false removes one; it picks the HTTP method, the event name and the
	 * value stored in finalizeRequest.
	 */
	private boolean mDidPound;
	public Post mPost = null;
	
	public PoundRequest(Post post, boolean didPound) {
		this.mPost = post;
		this.mDidPound = didPound;
	}
	
	@Override
	protected HttpRequestBase createHttpRequest(String apiEndpoint) throws IOException {
		// mPost must not be null, since its id builds the path.
		String req = "/api/v1/pounds/" + this.mPost.getId();
		
		HttpPost request = null;
		if (this.mDidPound) {
			request = new HttpPost(apiEndpoint + req);
		} else {
			// HttpMyDelete is assignable to HttpPost, which lets this DELETE carry the form entity
			// set below; Apache's HttpDelete takes no entity.
			request = new NetworkRequest.HttpMyDelete(apiEndpoint + req);
		}
        
        // add text
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("auth_token", this.authToken));
        request.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		return request;
	}

	@Override
	protected Post processResults(String jsonString) {
		
		String eventID = "Create_Pound";
		// Gives "Create_Pound" when adding and "Delete_Pound" when removing.
		if (this.mDidPound != true)
			eventID = "Delete_Pound";
		
		User currentUser = ApplicationManager.getInstance().getCurrentUser();
		// With no signed-in user no event is logged, and the Post is still returned.
		if (currentUser != null)
		{
			// Pound/Unpound analytics event
			HashMap<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("user_id", String.valueOf(currentUser.getId()));
			articleParams.put("player", String.valueOf(currentUser.isOfTypePlayer()));
			articleParams.put("post_id", String.valueOf(mPost.getId()));
			FlurryAgent.logEvent(eventID, articleParams);
		}
		
		return this.mPost;
	}

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager) {
		if (this.error == null) {
			// The caller's Post object is changed only on success, so a failed request leaves its
			// didPound and the cached row as they were.
			this.mPost.setDidPound(this.mDidPound);
			databaseManager.insertPost(this.mPost);
		}
	}

}
