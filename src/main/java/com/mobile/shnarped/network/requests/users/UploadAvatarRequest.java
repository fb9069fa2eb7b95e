/*
 * Uploads a profile or cover image for a user with a multipart PUT to /api/v1/users/{userId}. The
 * auth token becomes a text part. The image at avatarPath is resized, re-encoded as JPEG and
 * attached under cover or avatar, depending on isCover. The reply is parsed into a User, which
 * finalizeRequest stores in the local database.
 */
package com.mobile.shnarped.network.requests.users;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.mobile.shnarped.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class UploadAvatarRequest extends NetworkRequestWithResults<User>
{
	public final long userId;
	
	public String avatarPath;
	public boolean isCover = false;
	
	public UploadAvatarRequest(final long userId, boolean isCover)
	{
		this.userId = userId;
		this.isCover = isCover;
	}
	
	@Override
	protected HttpRequestBase createHttpRequest(String serverUrl) throws IOException
	{
		String req = "/api/v1/users";
		
		HttpPut httpRequest = new HttpPut(serverUrl + req + "/" + userId);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		
		if ((authToken != null) && (authToken.length() > 0))
		{
			nameValuePairs.add(new BasicNameValuePair("auth_token", authToken));
		}
		
		MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
		// Only the auth token is in this list, so this loop adds at most one string part.
		for (NameValuePair nameValuePair : nameValuePairs)
		{
			multipartEntityBuilder.addPart(nameValuePair.getName(), new StringBody(nameValuePair.getValue(), ContentType.TEXT_HTML));
		}
		
		if ((avatarPath != null) && (avatarPath.length() > 0))
		{
			Bitmap bitmap = Utility.resizeBitmap(avatarPath);
			// If resizing yields no bitmap, no image part is attached and the PUT carries only the
			// auth token.
			if (bitmap != null)
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Quality 100 is the highest JPEG setting, and the bytes are re-encoded as JPEG
				// whatever the source format.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				// Takes the text after the last slash, e.g. /sdcard/pics/me.png gives me.png. A
				// path with no slash gives -1 + 1 = 0 and keeps the whole string.
				String fileName = avatarPath.substring(avatarPath.lastIndexOf("/") + 1, avatarPath.length());
				if (isCover == true)
				{
					multipartEntityBuilder.addPart("cover", new ByteArrayBody(bos.toByteArray(), ContentType.create("image/jpeg"), fileName));
				}
				else
				{
					multipartEntityBuilder.addPart("avatar", new ByteArrayBody(bos.toByteArray(), ContentType.create("image/jpeg"), fileName));
				}
			}
		}
		
		httpRequest.setEntity(multipartEntityBuilder.build());

		return httpRequest;
	}

	@Override
	protected User processResults(String responseJson)
	{
		User user = JsonParser.parseUser(responseJson);
		return user;
	}

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager)
	{
		if (results != null)
		{
			databaseManager.insertUser(results);
		}
	}
}
