/*
 * Shows a paginated list of notifications through PaginateListActivity: rows come from the local
 * database first, and further pages come from NotificationRequest. On creation, a launch from a
 * push notification logs a Flurry event, cancels all system notifications and clears the stored
 * list. It then requests header counts for the reply-all and follow-request views. Depending on
 * the session and the extras, it may then open the start-up, profile or thread screen on top.
 * Header counts update from NotificationInfoRequest, and successful follow-pending or post-option
 * requests refresh both the list and the counts.
 */
package com.mobile.shnarped.activities.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.PaginateListActivity;
import com.mobile.shnarped.activities.StartUpActivity;
import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.adapter.ListAdapter;
import com.mobile.shnarped.adapter.NotificationAdapter;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Notification;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.notifications.NotificationInfoRequest;
import com.mobile.shnarped.network.requests.notifications.NotificationListRequest;
import com.mobile.shnarped.network.requests.notifications.NotificationRequest;
import com.mobile.shnarped.network.requests.posts.PostMoreOptionsRequest;
import com.mobile.shnarped.network.requests.users.FollowPendingRequest;
import com.mobile.shnarped.views.cells.FollowRequestsView;
import com.mobile.shnarped.views.cells.ReplyAllView;

import java.util.AbstractList;
import java.util.HashMap;

public class NotificationsActivity extends PaginateListActivity<Notification> {
	
	private ReplyAllView mReplyAllView;
	private FollowRequestsView mFollowRequestsView;
	
	/************************** Lifecycle **************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.menu_notifications);
		super.onCreate(savedInstanceState);
		
		//Close push notification
		if ((getIntent().getExtras()!= null) && (getIntent().getExtras().containsKey("Notification")) && (getIntent().getExtras().getBoolean("Notification"))) {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			HashMap<String,String> articleParams = new HashMap<String,String>();
			articleParams.put("action", "Push Notification Opened");
			// Counted before clearNotificationList below, so the logged number is the count
			// present when the screen opened.
			articleParams.put("number_of_notifications", Integer.toString(ApplicationManager.getInstance().getNotificationList().size()));
			FlurryAgent.logEvent("Push_Notification", articleParams);
		    mNotificationManager.cancelAll();
		    ApplicationManager.getInstance().clearNotificationList();
		}
        mComposeScreenType = ComposeActivity.ComposeScreenType.composeScreenTypeNotification;
		
        mReplyAllView = (ReplyAllView) findViewById(R.id.activity_notification_header);
        mReplyAllView.mScreenId = mScreenId;
        
        mFollowRequestsView = (FollowRequestsView) findViewById(R.id.activity_follow_requests_header);
        
        // Sent before the redirect checks, so header counts load even if another screen is started
        // on top.
        getNotificationInfo();
        
        
        // Only one target is started, in priority order: no signed-in user (id 0 or less) goes to
        // start-up, then a userId extra opens a profile, then a postId extra opens a thread.
        if (ApplicationManager.getInstance().getCurrentUserId() <= 0) {
			Intent i = new Intent(getApplicationContext(), StartUpActivity.class);
			startActivity(i);
		} else if( (getIntent().getExtras()!= null) && (getIntent().getExtras().containsKey("userId"))) {
			Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
	        // The id arrives as a string extra; Long.valueOf throws NumberFormatException if it is
	        // not numeric.
	        i.putExtra("userId",Long.valueOf(getIntent().getExtras().getString("userId")));
	        i.putExtra("LAST_ACTIVITY", false);
	        startActivity(i);
		} else if((getIntent().getExtras()!= null) && (getIntent().getExtras().containsKey("postId"))) {
			Intent i = new Intent(getApplicationContext(), ThreadActivity.class);
	        i.putExtra("postId", Long.valueOf(getIntent().getExtras().getString("postId")));
	        i.putExtra("LAST_ACTIVITY", false);
	        startActivity(i);
		}
	
		
	}
	
	/************************** Overrides **************************/
	@Override
	protected int getLayoutId() {
		return R.layout.activity_notifications_list;
	}

	@Override
    protected AbstractList<Notification> getDefaultList() {
    	// Database rows fill the list before any network page arrives; 10 is passed as the
    	// argument to getNotificationList.
    	return getDbManager().getNotificationList(10);
	}
	
	@Override
    protected NotificationListRequest createRequest(int page) {
		// A NotificationRequest is built behind the NotificationListRequest return type, and the
		// base class supplies the page number.
		NotificationListRequest request = new NotificationRequest();
		request.page = page;
		return(request);
	}
	
	@Override
    protected void onRefreshData() {
    	super.onRefreshData();
    	
    	// Header counts are requested again after the base class reloads the list, so both stay in
    	// step.
    	getNotificationInfo();
	}
	
	@Override
	protected ListAdapter<Notification> createListAdapter(AbstractList<Notification> list, Context context) {
		return new NotificationAdapter(list, context);
	}
	
	@Override
    protected void handleRequest(NetworkRequest networkRequest) {
        super.handleRequest(networkRequest);
        
        if (networkRequest instanceof NotificationInfoRequest) {
        	NotificationInfoRequest request = (NotificationInfoRequest)networkRequest;
        	// On error both headers keep their current state. Reply-all shows only with a positive
        	// count for a verified user, and follow requests show only with a positive count for a
        	// private account; 3 requests on a public account stay hidden.
        	if (noError(request)) {
        		if ((request.mNotificationCount > 0) && ApplicationManager.getInstance().getCurrentUser().isVerified()) {        			
        			mReplyAllView.setVisibility(View.VISIBLE);
        			mReplyAllView.setNotifications(request.mNotificationCount);
        		} else {
        			mReplyAllView.setVisibility(View.GONE);
        		}
        		
        		if ((request.mRequestsCount > 0) && ApplicationManager.getInstance().getCurrentUser().isPrivate()) {        			
        			mFollowRequestsView.setVisibility(View.VISIBLE);
        			mFollowRequestsView.setRequestsCount(request.mRequestsCount, request.mImageUrl);
        		} else {
        			mFollowRequestsView.setVisibility(View.GONE);
        		}
        	}
        } 
        
        // A successful FollowPendingRequest or PostMoreOptionsRequest triggers onRefreshData,
        // which reloads the list and re-requests the header counts.
        if (networkRequest != null && networkRequest instanceof FollowPendingRequest && noError(networkRequest)) {
        	onRefreshData();
        }
        
        if (networkRequest != null && networkRequest instanceof PostMoreOptionsRequest && noError(networkRequest)) {
        	onRefreshData();
        }
	}
	
	/************************** Request Methods **************************/
	protected void getNotificationInfo() {
    	// The response is handled in the NotificationInfoRequest branch of handleRequest.
    	NotificationInfoRequest notificationInfoRequest = new NotificationInfoRequest();
        addRequest(notificationInfoRequest);
    }

}
