/*
 * Polls a background job on the server. createHttpRequest issues a GET for the job id, and
 * processResults reads the job's status and, once it is completed, the first id in its "tag"
 * array. Those values land in mJobStatus and mPostId on the request itself. The Post returned as
 * results is always a new empty object, so callers read the fields, not results, after the request
 * is performed.
 */
package com.mobile.shnarped.network.requests;

import android.content.Context;

import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.ServerApi;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobCheckRequest extends NetworkRequestWithResults<Post> {
    public long mScreenId;
    public long mPostId;
    public long mParentPostId;
    public String mJobId = null;
    public String mJobStatus = null;
    public ComposeActivity.ComposeScreenType mComposeScreenType;


    public JobCheckRequest(final long screenId, final String jobId,
            final ComposeActivity.ComposeScreenType composeScreenType) {
        mScreenId = screenId;
        mJobId = jobId;
        mComposeScreenType = composeScreenType;
    }

    @Override
    protected HttpRequestBase createHttpRequest(final String serverUrl) throws IOException {
        // With job id "abc" and token "t" the path becomes /mobile/v1/workers/abc?auth_token=t;
        // with no token it has no query string.
        String req = ServerApi.WORKERS_URL + "/" + mJobId;
        // Get parameters
        final String[] parameters = getParameters();
        for (int i = 0; i < parameters.length; i++) {
            if (i == 0) {
                req += "?" + parameters[i];
            } else {
                req += "&" + parameters[i];
            }
        }
        return new HttpGet(serverUrl + req);
    }

    protected String[] getParameters() {
        ArrayList<String> parameters = new ArrayList<String>();
        if (authToken != null && authToken.length() > 0) {
            parameters.add("auth_token=" + authToken);
        }
        return parameters.toArray(new String[parameters.size()]);
    }

    @Override
    protected Post processResults(String responseJson) {
        try {
            final JSONObject jObject = new JSONObject(responseJson);
            // getString throws JSONException when status is missing, and that is caught below.
            // mJobStatus then keeps its previous value (null on a fresh request), and a new Post
            // is still returned.
            mJobStatus = jObject.getString("status");

            if (mJobStatus.equalsIgnoreCase("completed")) {
                JSONArray postIds = jObject.getJSONArray("tag");
                mPostId = postIds.getLong(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new Post();
    }

    @Override
    protected void finalizeRequest(Context context, DatabaseManager databaseManager) {

    }
}
