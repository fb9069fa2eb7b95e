/*
 * Base for the paged user lists that fixes the item type to User and supplies shared defaults.
 * These are the user id from the intent, a plain UserAdapter, the user-list layout and an empty
 * default list. Subclasses override these where they differ, such as the follow request adapter or
 * the stored tracking list.
 */
package com.mobile.shnarped.activities.users;

import android.content.Context;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.PaginateListActivity;
import com.mobile.shnarped.adapter.ListAdapter;
import com.mobile.shnarped.adapter.UserAdapter;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.User;

import java.util.AbstractList;
import java.util.ArrayList;

public abstract class UserPaginateListActivity extends PaginateListActivity<User> {

    // Falls back to the current user when no user id was passed
    protected long getUserId() {
        // getLong with a default covers a missing key, and the outer check covers an intent with
        // no extras at all.
        return getIntent().getExtras() != null ? getIntent().getExtras().getLong("userId", ApplicationManager.getInstance().getCurrentUserId()) : ApplicationManager.getInstance().getCurrentUserId();
    }

    protected ListAdapter<User> createListAdapter(AbstractList<User> list, Context context) {
        return new UserAdapter(list, context);
    }

    protected int getLayoutId() {
        return R.layout.activity_user_list;
    }

    protected AbstractList<User> getDefaultList() {
        // A new empty list on each call, so subclasses start with no users unless they override
        // this.
        return new ArrayList<User>();
    }
}
