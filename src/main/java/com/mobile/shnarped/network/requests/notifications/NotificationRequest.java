/*
 * Lists notifications from the main notifications endpoint, using the inherited paging and
 * storage.
 */
package com.mobile.shnarped.network.requests.notifications;

public class NotificationRequest extends NotificationListRequest {

	@Override
	protected String getNotificationListUrl() {
		return "/api/v1/notifications";
	}

}
