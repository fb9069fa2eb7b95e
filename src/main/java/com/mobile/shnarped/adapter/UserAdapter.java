/*
 * Shows each user in a UserView and copies the public isFollowRequest flag into every row view
 * before it is bound to its user.
 */
package com.mobile.shnarped.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.views.UserView;

import java.util.AbstractList;

public class UserAdapter extends ListAdapter<User> {	
	/**
	 * Read again each time a row is built, so a change applies to rows built after it.
	 */
	public boolean isFollowRequest;
	public UserAdapter(AbstractList<User> list, Context ctx) {
		super(list, ctx);
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		User user = getList().get(position);
		UserView view = null;
		if (convertView == null) {
			view = new UserView(getContext(), null);
		} else {
			view = (UserView)convertView;
		}
		view.mIsFollowRequest = isFollowRequest;
		view.setUser(user);
		return view;
	}
}
