/*
 * Binds each Notification in the list to a NotificationView, creating a new one only when there is
 * no view to recycle.
 */
package com.mobile.shnarped.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.shnarped.jsonparser.Notification;
import com.mobile.shnarped.views.NotificationView;

import java.util.AbstractList;

public class NotificationAdapter extends ListAdapter<Notification> {

    public NotificationAdapter(AbstractList<Notification> notificationList, Context context) {
        super(notificationList, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Notification notification = getList().get(position);
        NotificationView notificationView;

        // A recycled view is cast without a type check, so every view this list hands back must be
        // a NotificationView.
        if (convertView == null) {
            notificationView = new NotificationView(getContext(), null);
        }
        else
            notificationView = (NotificationView)convertView;

        notificationView.setNotification(notification);
        return notificationView;
    }
}
