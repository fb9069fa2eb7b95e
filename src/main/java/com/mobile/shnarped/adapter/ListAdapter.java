package com.mobile.shnarped.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.mobile.shnarped.jsonparser.BaseModelWithId;

import java.util.AbstractList;

/**
 * Base adapter over a list of models with ids; subclasses only supply getView. The list is kept
 * by reference, not copied.
 */
public abstract class ListAdapter<T extends BaseModelWithId> extends BaseAdapter {

	private AbstractList<T> mList;
	private final Context mContext;

	public ListAdapter(AbstractList<T> list, Context ctx) {
		mList = list;
		mContext = ctx;
	}

	protected Context getContext() {
		return mContext;
	}

	protected AbstractList<T> getList() {
		return mList;
	}

	public void refreshAdapter(AbstractList<T> list) {
		// The caller's list is kept by reference, so later changes to it show up on the next
		// redraw.
		mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getItemId still expect a non-null list and a
		// position below getCount().
		return mList != null ? mList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList.get(position).getId();
	}
}
