/*
 * Follows or unfollows the user held in mUser. Following sends a POST to that user's follow
 * endpoint, and unfollowing sends the HttpMyDelete variant to the same path; each carries only the
 * auth token as a form body. processResults parses the reply into a FollowInfo and logs a Follow
 * or Unfollow analytics event for the signed-in user. finalizeRequest then writes the server's
 * follow and push flags into the locally stored copy of that user.
 */
package com.mobile.shnarped.network.requests.users;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.database.DatabaseManager;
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

public class FollowRequest extends NetworkRequestWithResults<FollowInfo>
{
	public User mUser = null;
	private boolean mFollow = false;
	
	public FollowRequest(final User user, boolean follow)
	{
		mUser = user;
		mFollow = follow;
	}
	
	@Override
	protected HttpRequestBase createHttpRequest(String serverUrl) throws IOException
	{
		String req = "/api/v1/social/" + mUser.getId() + "/follow";

		HttpPost httpRequest = null;
		
		if (mFollow == true)
		{
			httpRequest = new HttpPost(serverUrl + req);
		}
		else
		{
			// HttpMyDelete fits the HttpPost variable, which is why the shared setEntity call
			// below works in both directions.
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
		
    	String name = "Follow";
    	if (mFollow != true)
    	{
    		name = "Unfollow";
    	}

    	User currentUser = ApplicationManager.getInstance().getCurrentUser();
    	// No analytics event is logged without a signed-in user, and the parsed FollowInfo is
    	// returned either way.
    	if (currentUser != null)
    	{
	    	HashMap<String, String> articleParams = new HashMap<String, String>();
	  		articleParams.put("id", String.valueOf(mUser.getId()));
	  		articleParams.put("name", mUser.getName());
	  		articleParams.put("user_id", String.valueOf(currentUser.getId()));
	  		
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

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager)
	{
		// This runs only on success. The user is looked up by the id in the server's reply, not
		// through mUser, updated with the returned following and push states, and inserted back so
		// the database matches the server.
		if (error == null)
		{
			User user = databaseManager.getUser(results.getId());
			user.setFollowedByMeState(results.isFollowing());
			user.setPush(results.isPush());
			databaseManager.insertUser(user);
		}
	}
}
