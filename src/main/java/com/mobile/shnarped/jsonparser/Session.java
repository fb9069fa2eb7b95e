/*
 * Plain holder for one device session: user id, device platform, name and UUID, app version, start
 * and end times, and two int settings. Fields start at 0 or empty strings, and no setter checks
 * what it is given.
 */
package com.mobile.shnarped.jsonparser;

public class Session extends BaseModel {
	
	private long mUserId = 0;
	private String mDevicePlatform = "";
	private String mDeviceName = "";
	private String mDeviceUuid = "";
	private String mApplicationVersion = "";
	/**
	 * Start and end times stay raw strings; no format is parsed or checked.
	 */
	private String mStartedAt = "";
	private String mEndedAt = "";
	/**
	 * Stored as int rather than boolean; nothing here limits the value.
	 */
	private int mStream = 0;
	/**
	 * Also a plain int starting at 0.
	 */
	private int mNotification = 0;
	
	public Session(){
		super();
	}	
	
	public long getUserId() {
		return mUserId;
	}
	public void setUserId(long mUserId) {
		this.mUserId = mUserId;
	}
	
	public String getDevicePlatform() {
		return mDevicePlatform;
	}
	public void setDevicePlatform(String mDevicePlatform) {
		this.mDevicePlatform = mDevicePlatform;
	}
	
	public String getDeviceUuid() {
		return mDeviceUuid;
	}
	public void setDeviceUuid(String mDeviceUuid) {
		this.mDeviceUuid = mDeviceUuid;
	}
	
	public String getDeviceName() {
		return mDeviceName;
	}
	public void setDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}
	
	public String getApplicationVersion() {
		return mApplicationVersion;
	}
	public void setApplicationVersion(String mApplicationVersion) {
		this.mApplicationVersion = mApplicationVersion;
	}
	
	public String getStartedAt() {
		return mStartedAt;
	}
	public void setStartedAt(String mStartedAt) {
		this.mStartedAt = mStartedAt;
	}
	
	public String getEndedAt() {
		return mEndedAt;
	}
	public void setEndedAt(String mEndedAt) {
		this.mEndedAt = mEndedAt;
	}
	
	public int getStream() {
		return mStream;
	}
	public void setStream(int mStream) {
		this.mStream = mStream;
	}
	
	public int getNotification() {
		return mNotification;
	}
	public void setNotification(int mNotification) {
		this.mNotification = mNotification;
	}
	
}
