/*
 * Sits between callers and the HTTP layer. The constructor builds one RequestProcessor, using the
 * "shnarped.server" system property as the server base, or ServerApi.SERVER_BASE_URL when that
 * property is unset. sendRequestToServer checks the active network first and only then hands the
 * request to the processor. The processor runs the HTTP call on the calling thread and returns
 * when it is done. Results and errors come back in the request's own fields, not as a return
 * value.
 */
package com.mobile.shnarped.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.Error;
import com.mobile.shnarped.network.requests.NetworkRequest;

public class Network {
    public final static String NETWORK_NOT_AVAILABLE = "Network not available";
    public final static String NETWORK_NOT_CONNECTED = "Network not connected";
    public final static String NETWORK_NOT_INITIALIZED = "Network is not initialized";

    private Context mContext = null;
    private final NetworkRequest.RequestProcessor mProcessor;

    public Network(Context context, DatabaseManager dbManager) {
        mContext = context;
        mProcessor = new NetworkRequest.RequestProcessor(context, dbManager,
                System.getProperty("shnarped.server", ServerApi.SERVER_BASE_URL));
    }

    public void sendRequestToServer(final NetworkRequest request) {
        if (mProcessor == null) {
            request.error = new Error(NETWORK_NOT_INITIALIZED);
        } else {
            // Check to see if the network connectivity is turned on.
            ConnectivityManager connectvityMgr = (ConnectivityManager)mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectvityMgr.getActiveNetworkInfo();
            // With no active network, or a network that is not connected, the request gets an
            // error and perform is never called, so the request's finalizeRequest does not run
            // either.
            if (networkInfo == null) {
                request.error = new Error(NETWORK_NOT_AVAILABLE);
            } else if (!networkInfo.isConnected()) {
                request.error = new Error(NETWORK_NOT_CONNECTED);
            } else {
                mProcessor.perform(request);
            }
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectvityMgr = (ConnectivityManager)mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectvityMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
