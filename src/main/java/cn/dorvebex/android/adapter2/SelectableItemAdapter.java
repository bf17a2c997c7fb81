/*
 * Lists GiftRecord entries as selectable rows with a radio button, image, name, coin value and
 * count. Each row's checked state is kept in a map keyed by the row position as a string. getView
 * reads that map to set the button and adds a false entry for any position it binds that has none.
 * Views are tagged with the position and related views, and the one shared clickListener is
 * attached to the image, the radio button, the quantity view and the options view. The listener
 * works out which row and views a tap concerns from those tags. setImageLoader or setLoader must
 * run before rows with image URLs are bound.
 */
package cn.dorvebex.android.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model2.GiftRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GiftRecord> items;
	private View.OnClickListener clickListener;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	// 记录选中状态
	private Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();

	/**
	 * 构造方法
	 */
	public SelectableItemAdapter(Context context, List<GiftRecord> items, View.OnClickListener clickListener) {
		// 初始化上下文
		this.context = context;
		// 初始化数据成员
		this.items = items;
		// 初始化与 View 关联的点击事件
		this.clickListener = clickListener;
		// 初始化 Layout 构造器
		inflater = LayoutInflater.from(this.context);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
		displayOptionsBuilder.showImageOnLoading(R.drawable.bg_err_view);
		displayOptionsBuilder.cacheInMemory(true);
		displayOptionsBuilder.cacheOnDisk(true);
		displayOptions = displayOptionsBuilder.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		SelectableViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_selectable, parent, false);

			holder = new SelectableViewHolder();
			holder.checkBox = convertView.findViewById(R.id.ck_item);
			holder.image = convertView.findViewById(R.id.img_photo);
			holder.titleView = convertView.findViewById(R.id.tv_gift_title);
			holder.subtitleView = convertView.findViewById(R.id.tv_subtitle);
			holder.priceView = convertView.findViewById(R.id.tv_price);
			holder.quantityView = convertView.findViewById(R.id.tv_quantity);
			holder.actionView = convertView.findViewById(R.id.tv_options);
			convertView.setTag(holder);
		} else
			holder = (SelectableViewHolder) convertView.getTag();

		GiftRecord item = items.get(position);
		holder.titleView.setText(item.gift.giftName);
		holder.subtitleView.setText(String.valueOf(item.gift.goldCoin));
		holder.priceView.setText(String.valueOf(item.count));
		// The quantity view turns to the Red2 colour once the count is above 1 and back to
		// FontColor5 otherwise, e.g. count 2 is red and count 1 is not; both branches are needed
		// because views are recycled.
		if (item.count > 1) {
			holder.quantityView.setTextColor(ContextCompat.getColor(context, R.color.Red2));
		} else {
			holder.quantityView.setTextColor(ContextCompat.getColor(context, R.color.FontColor5));
		}

		if (!TextUtils.isEmpty(item.gift.imageUrl)) {
			// The placeholder is set first so a recycled row does not keep the previous image
			// while the new one loads.
			holder.image.setImageResource(R.drawable.bg_err_view);
			imageLoader.displayImage(item.gift.imageUrl, holder.image, displayOptions);
			holder.image.setTag(item.gift.imageUrl);
		} else {
			holder.image.setImageResource(R.drawable.bg_err_view);
			holder.image.setTag(null);
		}

		boolean checked = false;
		// A missing entry and a false entry both mean unchecked. A missing one is stored as false
		// so every bound position has a key, which setAllChecked relies on.
		if (checkedStates.get(String.valueOf(position)) == null
				|| checkedStates.get(String.valueOf(position)) == false) {
			checkedStates.put(String.valueOf(position), false);
		} else {
			checked = true;
		}

		// all views attach to position
		holder.checkBox.setTag(position);
		// Through these tags the shared listener reaches related views: R.id.position gives the
		// row, R.id.option_view the TextView holding the count, and R.id.view the radio button.
		holder.checkBox.setTag(R.id.view, holder.checkBox);
		// This plain tag replaces the URL tag set above, so a click on the image finds the
		// position as its tag.
		holder.image.setTag(position);
		holder.titleView.setTag(position);

		holder.quantityView.setTag(R.id.position, position);
		holder.quantityView.setTag(R.id.option_view, holder.priceView);
		holder.quantityView.setTag(R.id.view, holder.checkBox);

		holder.actionView.setTag(R.id.position, position);
		holder.actionView.setTag(R.id.option_view, holder.priceView);
		holder.actionView.setTag(R.id.view, holder.checkBox);

		// The state is applied on every bind so a recycled button shows this position's state, not
		// the one it showed before.
		holder.checkBox.setChecked(checked);

		holder.image.setOnClickListener(clickListener);
		holder.checkBox.setOnClickListener(clickListener);
		holder.quantityView.setOnClickListener(clickListener);
		holder.actionView.setOnClickListener(clickListener);

		return convertView;
	}

	/**
	 * States stay keyed by position, so after a new list they apply to the same positions, not to
	 * the same records.
	 */
	public void setItems(List<GiftRecord> items) {
		this.items = items;
	}

	public void setChecked(int position, boolean checked) {
		// Adds or overwrites the entry, whether or not the position has been bound yet.
		checkedStates.put(String.valueOf(position), checked);
	}

	public boolean isChecked(int position) {
		// A position with no entry counts as unchecked.
		return checkedStates.containsKey(String.valueOf(position)) == true && checkedStates.get(String.valueOf(position));
	}

	public void setLoader(ImageLoader imageLoader) {
		setImageLoader(imageLoader);
	}

	public Map<String, Boolean> getCheckedMap() {
		// Returns the adapter's own map object, so changes made by callers change what getView
		// shows.
		return getCheckedStates();
	}

	public Map<String, Boolean> getCheckedStates() {
		return checkedStates;
	}

	public void setCheckedStates(Map<String, Boolean> checkedStates) {
		// Replaces the whole map; from then on getView reads and fills the new map.
		this.checkedStates = checkedStates;
	}

	public void setAllChecked(boolean status) {
		// Only positions that already have an entry change, e.g. with 10 items of which 4 have
		// been bound or set, only those 4 are updated. Putting an existing key during the loop
		// replaces its value without changing the map's structure.
		for (Map.Entry<String, Boolean> entry : checkedStates.entrySet()) {
			checkedStates.put(entry.getKey(), status);
		}
	}

	/**
	 * Caches a row's child views so they are looked up only when the row is first inflated.
	 */
	static class SelectableViewHolder {
		private RadioButton checkBox;
		private ImageView image;
		private TextView titleView;
		private TextView subtitleView;
		private TextView priceView;
		private TextView quantityView;
		private TextView actionView;
	}

}
