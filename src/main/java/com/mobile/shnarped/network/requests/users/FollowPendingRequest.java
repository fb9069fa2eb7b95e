/*
 * Answers a pending follow request from the user held in mUser. Accepting sends a POST to that
 * user's approve endpoint, and declining sends the HttpMyDelete variant to the same path; each
 * carries only the auth token as a form body. When the reply arrives, processResults parses it
 * into a FollowInfo, logs an Accept or Decline analytics event tagged with both users' ids, and
 * returns the parsed result.
 */
package com.mobile.shnarped.network.requests.users;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.FollowInfo;
import com.mobile.shnarped.jsonparser.JsonParser;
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

public class FollowPendingRequest extends NetworkRequestWithResults<FollowInfo>
{
	public User mUser = null;
	public boolean mAccept = false;
	
	public FollowPendingRequest(final User user, final boolean accept)
	{
		mUser = user;
		mAccept = accept;
	}
	
	@Override
	protected HttpRequestBase createHttpRequest(String serverUrl) throws IOException
	{
		// The target user's id is part of the path for both accept and decline, e.g. id 17 gives
		// /api/v1/social/17/approve.
		String req = "/api/v1/social/" + mUser.getId() + "/approve";

		HttpPost httpRequest = null;
		
		if (mAccept == true)
		{
			httpRequest = new HttpPost(serverUrl + req);
		}
		else
		{
			// HttpMyDelete is assignable to an HttpPost variable, so the decline request takes the
			// same form entity as the accept one.
			httpRequest = new NetworkRequest.HttpMyDelete(serverUrl + req);
		}
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("auth_token", authToken));
		
		httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
		return httpRequest;
	}

	@Override
	protected FollowInfo processResults(String responseJson)
	{
		FollowInfo followInfo = JsonParser.parseFollow(responseJson);
		
		String name = "Accept";
		if (mAccept != true)
		{
			name = "Decline";
		}
		
		User currentUser = ApplicationManager.getInstance().getCurrentUser();
    	// With no signed-in user the analytics event is skipped, but the parsed result is still
    	// returned.
    	if (currentUser != null)
    	{
	    	HashMap<String, String> articleParams = new HashMap<String, String>();
	  		articleParams.put("id", String.valueOf(mUser.getId()));
	  		articleParams.put("name", mUser.getName());
	  		articleParams.put("user_id", String.valueOf(currentUser.getId()));
	  		
    		// The player and team checks are independent, so a user reporting both types gets both
    		// player_id and team_id.
    		if (currentUser.isOfTypePlayer() == true)
    		{
        		articleParams.put("player_id", String.valueOf(currentUser.getPlayer().getId()));
    		}
    		
    		if (currentUser.isOfTypeTeam() == true)
    		{
        		articleParams.put("team_id", String.valueOf(currentUser.getTeam().getId()));
    		}
    		
    		FlurryAgent.logEvent(name, articleParams);    		
    	}
		
		return followInfo;
	}
}
