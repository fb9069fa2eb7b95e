/*
 * Opens a server session for this device. createHttpRequest posts a form body with the fields
 * listed below. processResults first logs a Session analytics event tagged with the current user's
 * type, then parses the reply into a Session. finalizeRequest acts only when a Session was parsed:
 * it marks the session as started in the default shared preferences and sets the analytics user
 * id. It then either updates badge counts or, when the server's user differs from the current one,
 * wipes stored login data and the local database.
 */
package com.mobile.shnarped.network.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.Session;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.ServerApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

// START POST /api/v1/sessions
// Body:
//     session[device_platform]=Android
//     session[device_uuid]=<device_id>
//     session[device_name]=Device+Model+Number
//     session[application_version]=<Internal version>
//     session[token_android]=<tokenAndroid>
//         (only if not null)
// Params:
//        auth_token=<auth_token>

public class SessionStartRequest extends NetworkRequestWithResults<Session>{
    private static final String TAG = "SessionStartRequest";
    public final String deviceId;
    public final String versionName;

    public SessionStartRequest(final String deviceId, final String versionName) {
        this.deviceId = deviceId;
        this.versionName = versionName;
    }

    @Override
    protected HttpRequestBase createHttpRequest(final String serverUrl) throws IOException {
        // Build the request
        String req = ServerApi.SESSIONS_URL;
        HttpPost request = new HttpPost(serverUrl + req);

        // Put the post parameters into the body then set as entity of the post
        ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
        if (authToken != null && authToken.length() > 0) {
            parameters.add(new BasicNameValuePair("auth_token", authToken));
        }
        parameters.add(new BasicNameValuePair("session[device_platform]", "Android"));
        parameters.add(new BasicNameValuePair("session[device_uuid]", deviceId));
        parameters.add(new BasicNameValuePair("session[device_name]", Build.MODEL));
        parameters.add(new BasicNameValuePair("session[application_version]", versionName));

        // The Android token is read from ApplicationManager at send time and left out of the body
        // when null or empty.
        final String tokenAndroid = ApplicationManager.getInstance().getAndroidToken();
        if (tokenAndroid != null && tokenAndroid.length() > 0) {
            parameters.add(new BasicNameValuePair("session[token_android]", tokenAndroid));
        }

        request.setEntity(new UrlEncodedFormEntity(parameters));

        return request;
    }

    @Override
    protected Session processResults(final String responseJson) {
        // The analytics event is logged before the body is parsed, so it is sent for any 2xx reply
        // whatever the parse produces.
        Log.i("FlurryAgent", "Tracking Session Start: " + Build.MODEL);
        final Map<String, String> params = new HashMap<String, String>();
        final User currentUser = ApplicationManager.getInstance().getCurrentUser();

        // User type takes the first match in the order player, team, verified, then plain user;
        // with no current user it is none.
        if (currentUser != null) {
            if (currentUser.isOfTypePlayer()) {
                params.put("user_type", "player");
            } else if (currentUser.isOfTypeTeam()) {
                params.put("user_type", "team");
            } else if (currentUser.isVerified()) {
                params.put("user_type", "verified");
            } else {
                params.put("user_type", "user");
            }
        } else {
            params.put("user_type", "none");
        }

        params.put("device_id", deviceId);
        params.put("device_name", Build.MODEL);
        params.put("application_version", versionName);

        FlurryAgent.logEvent("Session", params);
        return JsonParser.parseSession(responseJson);
    }

    @Override
    protected void finalizeRequest(final Context context, final DatabaseManager databaseManager) {
        // results is set only on a 2xx reply, so an error status or an exception leaves it null
        // and nothing here runs.
        if (results != null) {
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor editor = prefs.edit();

            // Each commit writes synchronously; the same editor is reused for the removals below,
            // each committed on its own.
            editor.putBoolean("sessionStarted", true).commit();
            Log.i(TAG, "Started Session for User: " + results.getUserId() + " at " +
                    results.getStartedAt());

            // Only set the tracking user id for users with a valid id
            if (results.getUserId() > 0) {
                FlurryAgent.setUserId(Long.toString(results.getUserId()));
            }

            //If the user id is different the user has changed, so erase stored data
            if (ApplicationManager.getInstance().getCurrentUserId() != results.getUserId()) {
                editor.remove("userId").commit();
                editor.remove("playerId").commit();
                editor.remove("authToken").commit();
                editor.remove("streamBadgeNumber").commit();
                editor.remove("notificationBadgeNumber").commit();

                ApplicationManager.getInstance().setStreamBadgeNumber(0);
                ApplicationManager.getInstance().setNotificationBadgeNumber(0);
                ApplicationManager.getInstance().setAndroidToken("");

                databaseManager.deleteAll();
            } else {
                ApplicationManager.getInstance().setStreamBadgeNumber(results.getStream());
                ApplicationManager.getInstance().setNotificationBadgeNumber(results.getNotification());
            }
        }
    }
}
