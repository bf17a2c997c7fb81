/*
 * Shows a list of Region entries as text rows that display each region's name, taking the row
 * count from the current list and treating a null list as empty.
 */
package cn.dorvebex.android.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model2.Region;

public class SimpleTextAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Region> items;

	public SimpleTextAdapter(Context context, ArrayList<Region> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
	}

	/**
	 * Only swaps the list reference; no change notification is sent from here.
	 */
	public void setItems(ArrayList<Region> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// a new row is inflated for every position
		View view = inflater.inflate(R.layout.layout_simple_text_row, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.titleView = view.findViewById(R.id.region_name);
		view.setTag(holder);
		
		// The position must be within the current list; the row shows region.name and nothing
		// else.
		Region region = items.get(position);
		holder.titleView.setText(region.name);
		
		return view;
	}
	
	class ViewHolder {
		TextView titleView;
	}

}
