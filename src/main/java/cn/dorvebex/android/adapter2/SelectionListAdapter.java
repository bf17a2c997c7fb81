/*
 * Lists UserAddress entries with name, phone, full address, a default-address radio button and
 * three action buttons. It also marks which entries match the address type given at construction.
 * Checked state is held per row position in a map keyed by the position string: an address flagged
 * as default sets its position to true while binding, and any other position is written as false
 * unless it is already true. Each control carries its row position as a tag and uses one shared
 * click listener. Rows of another type are greyed out and their actions are disabled.
 */
package cn.dorvebex.android.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dorvebex.android.R;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.model2.UserAddress;

public class SelectionListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<UserAddress> items;
	private OnClickListener clickListener;
	private Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	/**
	 * Compared with each address's addressType through type.equals, so it must not be null.
	 */
	private String type;
	public SelectionListAdapter(Context context, List<UserAddress> items, String type, OnClickListener clickListener) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.type = type;
		this.clickListener = clickListener;
	}
	
	public void setItems(List<UserAddress> items) {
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
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.layout_selection_list_row, parent, false);
			holder = new ViewHolder();
			holder.layoutTop = view.findViewById(R.id.layout_top);
			holder.layoutBottom = view.findViewById(R.id.layout_bottom);
			holder.titleView = view.findViewById(R.id.receiver_name);
			holder.subtitleView = view.findViewById(R.id.receiver_mobile);
			holder.priceView = view.findViewById(R.id.select_it);
			holder.countView = view.findViewById(R.id.tv_address);
			holder.checkBox = view.findViewById(R.id.rb_set_default);
			holder.actionLeft = view.findViewById(R.id.rb_set_default_text);
			holder.actionRight = view.findViewById(R.id.modify_info);
			holder.actionMiddle = view.findViewById(R.id.delete);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		UserAddress address = items.get(position);
		ShopResponseParser.fillDefaults(address);
		// Region name and detail are joined with no separator between them.
		String address_ = address.regionName+address.addressDetail;
		holder.titleView.setText(address.realName);
		holder.subtitleView.setText(address.mobile);
		holder.countView.setText(address_);
		
		//判断是否是默认地址
		if(address.isDefault==1){
			checkedStates.put(String.valueOf(position), true);
		}
		boolean check = false;		
		// A checked position gets the default label on the left action; any other position has
		// false stored and shows the label for setting it as default.
		if(checkedStates.get(String.valueOf(position)) != null && (boolean)checkedStates.get(String.valueOf(position)) == true) {
			check = true;
			holder.actionLeft.setText(R.string.user_address_default);
		}else{
			checkedStates.put(String.valueOf(position), false);
			holder.actionLeft.setText(R.string.user_address_set_other);
		}
		
		// Tagging every control with the position lets the shared click listener tell which row
		// was used.
		holder.layoutBottom.setTag(position);
		holder.checkBox.setTag(position);
		holder.actionLeft.setTag(position);
		holder.actionRight.setTag(position);
		holder.actionMiddle.setTag(position);
		// The price view is shown only for addressType "jd", and it is enabled only when that type
		// equals the adapter's type.
		if ("jd".equals(address.addressType)) {
			holder.priceView.setVisibility(View.VISIBLE);
			if(type.equals(address.addressType)){
				holder.priceView.setEnabled(true);
			}else{
				holder.priceView.setEnabled(false);
			}
		} else {
			holder.priceView.setVisibility(View.GONE);
		}
		holder.layoutBottom.setOnClickListener(clickListener);
		holder.checkBox.setChecked(check);
		holder.checkBox.setOnClickListener(clickListener);
		holder.actionLeft.setOnClickListener(clickListener);
		holder.actionRight.setOnClickListener(clickListener);
		holder.actionMiddle.setOnClickListener(clickListener);
		if(type.equals(address.addressType)){
			Resources resources = context.getResources();
			// A recycled view may come from a greyed row, so matching rows get a white top area
			// and have their listeners and enabled states restored.
			holder.layoutTop.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, null));
			holder.actionLeft.setOnClickListener(clickListener);
			holder.actionRight.setOnClickListener(clickListener);
			holder.actionMiddle.setOnClickListener(clickListener);
			holder.titleView.setEnabled(true);
			holder.subtitleView.setEnabled(true);
			holder.actionLeft.setEnabled(true);
			holder.actionRight.setEnabled(true);
			holder.actionMiddle.setEnabled(true);
			holder.checkBox.setClickable(true);
		}else{
			Resources resources = context.getResources();
			holder.layoutTop.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.gray, null));
			holder.actionLeft.setOnClickListener(null);
			holder.actionRight.setOnClickListener(null);
			holder.actionMiddle.setOnClickListener(null);
			// This must stay after the setOnClickListener call above, because attaching a listener
			// makes a view clickable again. The bottom area keeps its listener in this branch as
			// well.
			holder.checkBox.setClickable(false);
			holder.titleView.setEnabled(false);
			holder.subtitleView.setEnabled(false);
			holder.actionLeft.setEnabled(false);
			holder.actionRight.setEnabled(false);
			holder.actionMiddle.setEnabled(false);
		}
		return view;
	}
	
	class ViewHolder {
		LinearLayout layoutTop;
		LinearLayout layoutBottom;
		TextView titleView;
		TextView subtitleView;
		TextView priceView;
		TextView countView;
		RadioButton checkBox;
		TextView actionLeft;
		TextView actionRight;
		TextView actionMiddle;
	}
	
	public Map<String, Boolean> getCheckedStates() {
		return checkedStates;
	}

	/**
	 * Replaces the map wholesale; getView writes into whichever map is set here, so the caller's
	 * map receives those writes.
	 */
	public void setCheckedStates(Map<String, Boolean> checkedStates) {
		this.checkedStates = checkedStates;
	}

}
