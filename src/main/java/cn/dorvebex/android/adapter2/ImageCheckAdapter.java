/*
 * Shows a list of GiftExchange entries, each with gift name, coin price, thumbnail and an optional
 * radio button. A check state is kept per row position, in a map from the position's decimal
 * string to a Boolean. getView reads that map to set each button and writes false for any position
 * not yet marked. setChecked, isChecked, clearChecked and the live map from getCheckedStates let
 * the caller change those states. All buttons share one click listener, which tells rows apart
 * through the tags set during binding; setImageLoader must be called before rows with thumbnails
 * are shown.
 */
package cn.dorvebex.android.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model2.GiftExchange;
import cn.dorvebex.android.model2.GiftInfo;

public class ImageCheckAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GiftExchange> items;
	private OnClickListener clickListener;
	/**
	 * Keys are positions, not items, so the states stay tied to row indexes after setItems until
	 * clearChecked is called.
	 */
	private Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private boolean showCheck;
	public ImageCheckAdapter(Context context, ArrayList<GiftExchange> items, OnClickListener clickListener) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.clickListener = clickListener;
	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.ic_default_gift);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		imageOptions = builder.build();
	}
	
	/**
	 * Returns the map itself, so changes made through it show on the next bind.
	 */
	public Map<String, Boolean> getCheckedStates() {
		return checkedStates;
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
			view = inflater.inflate(R.layout.layout_image_check_row, parent, false);
			holder = new ViewHolder();
			holder.checkBox = view.findViewById(R.id.rb_select);
			holder.nameView = view.findViewById(R.id.title);
			holder.iconView = view.findViewById(R.id.thumb);
			holder.countView = view.findViewById(R.id.coupon_condition);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		GiftExchange exchange = items.get(position);
		GiftInfo giftInfo = exchange.gift;
		// A missing gift is replaced by an empty GiftInfo, so the row still binds, with default
		// field values.
		if (giftInfo == null) {
			giftInfo = new GiftInfo();
		}
		
		holder.nameView.setText(giftInfo.giftName);
		
		if (!TextUtils.isEmpty(giftInfo.thumbIndex)) {
			String tag = (String)holder.iconView.getTag();
			if (!giftInfo.thumbIndex.equals(tag)) {
				holder.iconView.setImageResource(R.drawable.ic_default_gift);
				imageLoader.displayImage(giftInfo.thumbIndex, holder.iconView, imageOptions);
				holder.iconView.setTag(giftInfo.thumbIndex);
			}
		} else {
			holder.iconView.setImageResource(R.drawable.ic_default_gift);
			holder.iconView.setTag(null);
		}
		
		//判断是否选中
		boolean check = false;
		holder.countView.setText(String.valueOf(giftInfo.goldCoin));
		
		// A position counts as checked only when its entry is true. An absent or false entry is
		// written back as false, so every bound position ends up with an entry.
		if(checkedStates.get(String.valueOf(position)) != null && (boolean)checkedStates.get(String.valueOf(position)) == true) {
			check = true;
		}else{
			checkedStates.put(String.valueOf(position), false);
		}
		//设置是否显示选择框
		if(showCheck){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.checkBox.setChecked(check);
		holder.checkBox.setOnClickListener(clickListener);
		// The plain tag carries the row position and the keyed tag carries the button itself, so
		// the shared listener can recover both from the clicked view.
		holder.checkBox.setTag(position);
		holder.checkBox.setTag(R.id.tag_check_view, holder.checkBox);
		
		
		return view;
	}
	public void setItems(ArrayList<GiftExchange> items) {
		this.items = items;
	}
	public void setChecked(int position, boolean check) {
		checkedStates.put(String.valueOf(position), check);
	}
	public boolean isChecked(int position) {
		// containsKey is checked first, so a position that was never bound or set reads as
		// unchecked instead of unboxing a null.
		if (checkedStates.containsKey(String.valueOf(position)) && checkedStates.get(String.valueOf(position))) {
			return true;
		} else {
			return false;
		}
	}
public void clearChecked() {
		
		// Empties the map in place, so a map previously returned by getCheckedStates stays the one
		// in use.
		if (checkedStates != null) {		
			checkedStates.clear();
		} else {
			checkedStates = new HashMap<String, Boolean>();
		}		
	}
	
    public void setShowCheck(boolean showCheck) {
    	this.showCheck = showCheck;
	} 
	static class ViewHolder {
		private RadioButton checkBox;
		private TextView nameView;
		private ImageView iconView;
		private TextView countView;
	}
}
