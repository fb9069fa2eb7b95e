/*
 * Ends the server session with a DELETE that carries the same form body as the start request. It
 * is built through HttpMyDelete because a standard DELETE cannot hold a body. A successful reply
 * is parsed into a Session; a failed one goes through the shared error parser and is logged.
 * finalizeRequest removes the sessionStarted preference whenever the processor runs the request,
 * on success or failure. It logs the stopped session only when a Session was parsed.
 */
package com.mobile.shnarped.network.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.Error;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.Session;
import com.mobile.shnarped.network.ServerApi;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

// STOP  DELETE /api/v1/sessions
// Header:    Content-Type: application/x-www-form-urlencoded
// Body:
//     session[device_platform]=Android
//     session[device_uuid]=<device_id>
//     session[device_name]=Device+Model+Number
//     session[application_version]=<Internal version>
//     session[token_android]=<tokenAndroid>
//         (only if not null)
// Params:
//          auth_token=<auth_token>

public class SessionStopRequest extends NetworkRequestWithResults<Session> {
    private static final String TAG = "SessionStopRequest";
    public final String deviceId;
    public final String versionName;

    public SessionStopRequest(final String deviceId, final String versionName) {
        this.deviceId = deviceId;
        this.versionName = versionName;
    }

    @Override
    protected HttpRequestBase createHttpRequest(final String serverUrl) throws IOException {

        // Build the request
        String req = ServerApi.SESSIONS_URL;
        // Declared as HttpPost so that setEntity is available; the method sent is still DELETE.
        HttpPost request = new HttpMyDelete(serverUrl + req);

        // Put the post parameters into the body then set as entity of the post
        ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
        if (authToken != null && authToken.length() > 0) {
            parameters.add(new BasicNameValuePair("auth_token", authToken));
        }
        parameters.add(new BasicNameValuePair("session[device_platform]", "Android"));
        parameters.add(new BasicNameValuePair("session[device_uuid]", deviceId));
        parameters.add(new BasicNameValuePair("session[device_name]", Build.MODEL));
        parameters.add(new BasicNameValuePair("session[application_version]", versionName));

        // The Android token is read at send time and omitted when null or empty, matching the
        // start request.
        final String tokenAndroid = ApplicationManager.getInstance().getAndroidToken();
        if (tokenAndroid != null && tokenAndroid.length() > 0) {
            parameters.add(new BasicNameValuePair("session[token_android]", tokenAndroid));
        }

        request.setEntity(new UrlEncodedFormEntity(parameters));

        return request;
    }


    @Override
    protected Session processResults(final String responseJson) {
        return JsonParser.parseSession(responseJson);
    }

    @Override
    protected Error processError(final String responseJson) {
        // Also assigns the error field directly; perform then stores the same value, or a generic
        // error if it is null.
        error = super.processError(responseJson);
        if (error != null) {
            Log.e(TAG, "Stopping Session Error: " + error.getMessage());
        } else {
            Log.e(TAG, "Stopping Session Error");
        }
        return error;
    }

    @Override
    protected void finalizeRequest(final Context context, final DatabaseManager databaseManager) {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Removed before results are checked, so the flag is cleared even after an error status or
        // an exception. When Network skips the request for lack of a connection, this method is
        // not called and the flag stays.
        prefs.edit().remove("sessionStarted").commit();
        if (results != null) {
            Log.i(TAG, "Stopped Session for User: " + results.getUserId() +
                    " at " + results.getEndedAt());
        }

    }


}
