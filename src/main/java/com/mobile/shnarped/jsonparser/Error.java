/*
 * Plain holder for an error's optional title and message, filled by Jackson through the setters or
 * built directly.
 */
package com.mobile.shnarped.jsonparser;

/**
 * Inside this package the simple name Error means this class, not java.lang.Error.
 */
public class Error extends BaseModel {
	
	private String mTitle;
	private String mMessage;
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
	
	public boolean hasTitle(){
		return hasValue(getTitle());
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}
	
	// an "error" value is stored as the message
	public void setError(String error) {
		mMessage = error;
	}
	
	public Error(){
		
	}
	
	public Error(String title, String message) {
		mTitle = title;
		mMessage = message;
	}
	
	/**
	 * Leaves the title null, so hasTitle returns false.
	 */
	public Error(String message) {
		this(null, message);
	}
	
}
