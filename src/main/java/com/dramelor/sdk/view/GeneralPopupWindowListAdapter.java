/*
 * Adapts a list of text/value pairs for a popup list. The count is 0 for a null list, a row's id
 * is its position, and each row shows only the pair's first value.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.List;

/**
 * Rows of MySpinner's list popup: each row shows the text (first) of one pair, in the same item
 * view PopupMenu uses.
 */
public class GeneralPopupWindowListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<Pair<String, Object>> mData;

	public GeneralPopupWindowListAdapter(Context context, List<Pair<String, Object>> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Pair<String, Object> getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row is cast straight to TextView, so the root of the popupmenuitem layout has
		// to be a TextView.
		TextView textView = convertView != null ? (TextView) convertView
				: (TextView) mInflater.inflate(R.layout.popupmenuitem, parent, false);
		// The pair's second value is never shown; callers get it back through getItem.
		textView.setText(mData.get(position).first);
		return textView;
	}
}
