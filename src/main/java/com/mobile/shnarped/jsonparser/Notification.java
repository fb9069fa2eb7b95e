/*
 * Data holder for one notification as read by Jackson: a message, image URLs, the content type and
 * id it refers to, and created and updated times kept as raw strings.
 */
package com.mobile.shnarped.jsonparser;

import org.codehaus.jackson.annotate.JsonProperty;

public class Notification extends BaseModelWithId {

	private String mMessage = ""; // description
	/**
	 * String fields start empty; a JSON null still reaches the setter and stores null.
	 */
	private String mImageThumbUrl = "";
	private String mImageUrl = "";
	private String mContentType = "";
	private long mContentId = 0;
	private String mCreatedAt = "";
	private String mUpdatedAt = "";

	@JsonProperty("description")
	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public String getImageThumbUrl() {
		return mImageThumbUrl;
	}

	public void setImageThumbUrl(String imageThumbUrl) {
		this.mImageThumbUrl = imageThumbUrl;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}

	public long getContentId() {
		return mContentId;
	}

	public void setContentId(long contentId) {
		this.mContentId = contentId;
	}

	public String getCreatedAt() {
		return mCreatedAt;
	}

	public void setCreatedAt(String createdAt) {
		this.mCreatedAt = createdAt;
	}

	public String getUpdatedAt() {
		return mUpdatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.mUpdatedAt = updatedAt;
	}
}
