/*
 * Sends a password reset request for one email address as a form-encoded POST and returns the
 * server's reply message. The email is fixed at construction. The reply goes through the error
 * parser, so the result is message text rather than a parsed object.
 */
package com.mobile.shnarped.network.requests.login;

import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPasswordRequest extends NetworkRequestWithResults<String> {

	public final String email;
	
	public ForgotPasswordRequest(String email) {
		this.email = email;
	}
	
	@Override
	protected HttpRequestBase createHttpRequest(String host) throws IOException {
		final String req = "/mobile/v2/users/reset_password";
		HttpPost request = new HttpPost(host + req);
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("email", email));
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		return request;
	}

	@Override
	protected String processResults(String jsonResults) {
		// The reply body is parsed with the error parser, and only its message is kept as the
		// result.
		return JsonParser.parseError(jsonResults).getMessage();		
	}
	
	
}
