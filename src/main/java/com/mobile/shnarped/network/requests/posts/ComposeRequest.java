/*
 * Builds the multipart POST that creates a post, update, stall, comment, share or acknowledgement.
 * The compose type picks the URL, and the auth token, optional recipient, body, stall flags and a
 * resized JPEG go in as parts. Callers set the public fields isPlayer, title, body and imagePath
 * after construction and before createHttpRequest runs, because both the analytics event and the
 * parts read them there. processResults keeps only the job_id from the response and returns an
 * empty Post, and finalizeRequest writes nothing locally. getComposeType and getComposeTypeName
 * map the same compose type to a display string and an analytics event name.
 */
package com.mobile.shnarped.network.requests.posts;

import android.content.Context;
import android.graphics.Bitmap;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.mobile.shnarped.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// POST /api/v1/posts
// POST /api/v1/posts/:id/comment
// POST /api/v1/posts/:id/share
// POST /api/v1/posts/acknowledge

public class ComposeRequest extends NetworkRequestWithResults<Post> {
	
	public final long mScreenId;
	/**
	 * When null, no recipient_id part is added to the request.
	 */
	public final Long mUserId;
	/**
	 * Read only for the comment and share URLs; other compose types ignore it.
	 */
	public final Long mPostId;
	public final ComposeActivity.ComposeScreenType mComposeScreenType;
	private final ComposeActivity.ComposeType mComposeType;

	/**
	 * Feeds only the analytics event in trackCompose, never the request body.
	 */
	public boolean isPlayer;
	/**
	 * Added as a part only for stalls; for other types a set title is tracked but not sent.
	 */
	public String title;
	public String body;
	/**
	 * The text after its last '/' becomes the file name of the image part; null or empty means no
	 * image is sent.
	 */
	public String imagePath;
	/**
	 * Stays null until processResults finds a job_id in the response, and stays null if the
	 * response lacks one.
	 */
	public String mJobId = null;
	
	public ComposeRequest(
			long screenId, 
			Long userId, 
			Long postId, 
			ComposeActivity.ComposeType composeType,
			ComposeActivity.ComposeScreenType composeScreenType) {
		this.mScreenId = screenId;
		this.mUserId = userId;
		this.mPostId = postId;
		this.mComposeType = composeType;
		this.mComposeScreenType = composeScreenType;
	}

	@Override
	protected HttpRequestBase createHttpRequest(String apiEndpoint) throws IOException {
		// Runs before the request exists, so an event is logged on every build, whatever the
		// outcome of the send.
		trackCompose();
		
		String req = "/api/v1/posts";
		
		HttpPost request;
		// Post, update, stall and unknown types share /api/v1/posts. Comment and share put the
		// post id in the path, so mPostId 42 with composeTypeComment gives apiEndpoint +
		// "/api/v1/posts/42/comment".
		switch (this.mComposeType) {
			case composeTypePostUpdate: request = new HttpPost(apiEndpoint + req); break;
			case composeTypePost: request = new HttpPost(apiEndpoint + req); break;
			case composeTypeComment: request = new HttpPost(apiEndpoint + req + "/" + this.mPostId + "/comment"); break;
			case composeTypeStall: request = new HttpPost(apiEndpoint + req); break;
			case composeTypePoundBack: request = new HttpPost(apiEndpoint + req + "/acknowledge"); break;
			case composeTypeShare: request = new HttpPost(apiEndpoint + req + "/" + this.mPostId + "/share"); break;
			default: request = new HttpPost(apiEndpoint + req); break;
		}

		// add text
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("auth_token", this.authToken));
		if (mUserId != null) {
			nameValuePairs.add(new BasicNameValuePair("recipient_id", String.valueOf(this.mUserId)));
		}
		if (body != null) {
			nameValuePairs.add(new BasicNameValuePair("body", this.body));
		}
		// Stalls and plain posts share one URL and differ only in the stall part; every other type
		// sends no stall part.
		if (mComposeType == ComposeActivity.ComposeType.composeTypeStall) {
			nameValuePairs.add(new BasicNameValuePair("title", this.title));
			nameValuePairs.add(new BasicNameValuePair("stall", "true"));
		}
		if (mComposeType == ComposeActivity.ComposeType.composeTypePost) {
			nameValuePairs.add(new BasicNameValuePair("stall", "false"));
		}
		
		// encode multipart
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Every text field goes as its own multipart part, sent with a text/html content type in
		// UTF-8, so text outside Latin-1 (emoji, for one) arrives as typed.
		for (NameValuePair nameValuePair : nameValuePairs) {
		    builder.addPart(nameValuePair.getName(), new StringBody(nameValuePair.getValue(), ContentType.TEXT_HTML.withCharset("UTF-8")));
		}
		// add image
		if (imagePath != null && imagePath.length() > 0) {
			// If the resize returns null, the image part is dropped and the request still goes out
			// with text only.
			Bitmap bitmap = Utility.resizeBitmap(imagePath);
			if (bitmap != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();    
				// Quality 100 keeps the maximum JPEG quality, so the upload size depends on how
				// far resizeBitmap shrank the image.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				// For "/sdcard/pic.png" this gives "pic.png", while the bytes are JPEG. For a path
				// with no '/', lastIndexOf returns -1 and the whole path is used.
				String filename = imagePath.substring(imagePath.lastIndexOf("/")+1, imagePath.length());
				builder.addPart("image", new ByteArrayBody(bos.toByteArray(), ContentType.create("image/jpeg"), filename));
			}
		}
		
		request.setEntity(builder.build());
		return request;
	}

	@Override
	protected Post processResults(String jsonString) {
		try {
			// A missing job_id or malformed JSON is printed and leaves mJobId null. An empty Post
			// is returned either way.
			this.mJobId = new JSONObject(jsonString).getString("job_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Post post = new Post();
		return post;
	}

	/**
	 * Nothing is stored locally; the Post returned by processResults carries no data.
	 */
	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager) {
	}
	
	/**
	 * Display text for the pending action; any type not listed falls back to "Creating Post".
	 */
	public String getComposeType() {
		String title;
		switch (this.mComposeType) {
			case composeTypePostUpdate: title = "Creating Update"; break;
			case composeTypePost: title = "Creating Pound"; break;
			case composeTypeComment: title = "Creating Comment"; break;
			case composeTypeStall: title = "Creating Stall"; break;
			case composeTypePoundBack: title = "Replying to all"; break;
			case composeTypeShare: title = "Sharing"; break;
			default: title = "Creating Post"; break;
		}
		return title;
	}

	/**
	 * Analytics event name used by trackCompose; any type not listed gives "Create_Post_Unknown".
	 */
	public String getComposeTypeName() {
		String name;
		switch (this.mComposeType) {
			case composeTypePostUpdate: name = "Create_Update"; break;
			case composeTypePost: name = "Create_Post"; break;
			case composeTypeComment: name = "Create_Comment"; break;
			case composeTypeStall: name = "Create_Stall"; break;
			case composeTypePoundBack: name = "Create_Pound_Back"; break;
			case composeTypeShare: name = "Share_Post"; break;
			default: name = "Create_Post_Unknown"; break;
		}
		return name;
	}
	
	/**
	 * Logs each flag as the string "true" or "false". Empty strings count as absent, so a body of
	 * "" is logged as body "false".
	 */
	protected void trackCompose()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		
		// PLAYER: Is user a player?
		// IMAGE: Did user include an image?
		// STALL: Is it a stall?
		// TITLE: Did user include a title?
		// BODY: Did user include a BODY?
		
		boolean hasTitle = this.title != null && this.title.length() > 0;
		boolean hasBody = this.body != null && this.body.length() > 0;
		boolean hasImage = this.imagePath != null && this.imagePath.length() > 0;
        // Based on the compose type alone, matching the stall part sent in createHttpRequest.
        boolean isStall = this.mComposeType == ComposeActivity.ComposeType.composeTypeStall;
		
		params.put("player", String.valueOf(this.isPlayer));
		params.put("image", String.valueOf(hasImage));
		params.put("stall", String.valueOf(isStall));
		params.put("title", String.valueOf(hasTitle));
		params.put("body", String.valueOf(hasBody));

		FlurryAgent.logEvent(this.getComposeTypeName(), params);
	}

}
