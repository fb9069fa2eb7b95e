/*
 * Base request type and the processor that runs it. A subclass builds its HTTP method in
 * createHttpRequest, and RequestProcessor.perform executes it and records the status code. On a
 * 2xx reply perform passes the body to processResults when the request carries results; on any
 * other status it passes the body to processError. Every outcome is written into the request's
 * public fields. finalizeRequest is called last on every path through perform, including
 * exceptions, so subclasses can persist or clean up there.
 */
package com.mobile.shnarped.network.requests;

import android.content.Context;
import android.util.Log;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.Error;
import com.mobile.shnarped.jsonparser.JsonParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The base Network Request
 */
public abstract class NetworkRequest {
    /**
     * Public fields: perform fills in statusCode and error, and the caller sets authToken and page
     * before sending. Subclasses read authToken and page when building the query or body.
     */
    public int statusCode;
    public String authToken;
    public Error error;
    public int page;

    protected abstract HttpRequestBase createHttpRequest(final String serverUrl)
            throws IOException;

    /**
     * Defaults to the shared JSON error parser; when it returns null, perform substitutes a
     * generic error message.
     */
    protected Error processError(final String responseJson) {
        return JsonParser.parseError(responseJson);
    }

    protected void finalizeRequest(final Context context, final DatabaseManager databaseManager) {

    }

    /**
     * Extends HttpPost but reports DELETE, so a form body can be attached with setEntity;
     * HttpClient's own HttpDelete cannot carry an entity.
     */
    protected class HttpMyDelete extends HttpPost {
        public HttpMyDelete(String uri) {
            super(uri);
        }

        @Override
        public String getMethod() { return "DELETE"; }
    }

    /**
     * Same approach for a GET that needs a body entity.
     */
    protected class HttpMyGet extends HttpPost {
        public HttpMyGet(String uri) {
            super(uri);
        }

        @Override
        public String getMethod() { return "GET"; }
    }

    public static class RequestProcessor {
        public final static String CONNECTION_TIME_OUT = "Connection time out";
        public final static String SERVICE_NOT_AVAILABLE = "Server not found";
        public final static String INVALID_URL = "Url is invalid";

        private final Context mContext;
        private final DatabaseManager mDbManager;
        private final String mServerUrl;

        public RequestProcessor(final Context context, final DatabaseManager dbManager,
                final String serverUrl) {
            mContext = context;
            mDbManager = dbManager;
            mServerUrl = serverUrl;
        }

        /**
         * Perform a request using the operation's HTTP request and storing the
         * results contained in the HTTP response.
         */
        public void perform(final NetworkRequest request) {
            // Each exception type maps to a fixed message. MalformedURLException and
            // SocketTimeoutException subclass IOException, so their catches must come before the
            // general one. The general catch also takes IOExceptions thrown while building the
            // request, such as an unsupported encoding.
            try {
                HttpRequestBase httpRequest = request.createHttpRequest(mServerUrl);
                // When a subclass returns null, nothing is sent and no error is set, but
                // finalizeRequest still runs below.
                if (httpRequest != null) {
                    final HttpClient client = new DefaultHttpClient();
                    final HttpContext localContext = new BasicHttpContext();
                    final HttpResponse response = client.execute(httpRequest, localContext);
                    // The body is read fully as UTF-8 before the status is checked, so error
                    // responses are parsed too. A response with no entity, such as 204, reads as
                    // an empty body.
                    final String responseJson = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(),
                            HTTP.UTF_8);

                    final int statusCode = response.getStatusLine().getStatusCode();
                    request.statusCode = statusCode;
                    // Success means 200 through 299 inclusive, so a 204 reaches processResults
                    // with an empty string.
                    if (statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                        // Store the data in the request if it has results
                        if (request instanceof NetworkRequestWithResults<?>) {
                            // The raw cast is needed because the result type is erased; whatever
                            // processResults returns is stored unchecked.
                            final NetworkRequestWithResults requestWithResults = (NetworkRequestWithResults)request;
                            requestWithResults.results = requestWithResults.processResults(responseJson);
                        }
                    } else {
                        // Store any error from the server and write to the log
                        request.error = request.processError(responseJson);
                        if (request.error == null) {
                            Log.i("ERROR:", Integer.toString(statusCode));
                            request.error = new Error("Sorry, something went wrong with making your request.");
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                request.error = new Error(INVALID_URL);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                request.error = new Error(CONNECTION_TIME_OUT);
            } catch (IOException e) {
                e.printStackTrace();
                request.error = new Error(SERVICE_NOT_AVAILABLE);
            }

            // Perform any finalizing Actions desired by the request
            request.finalizeRequest(mContext, mDbManager);
        }
    }


}
