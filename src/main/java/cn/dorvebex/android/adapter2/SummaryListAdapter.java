/*
 * Shows the items of an order, each with gift name, thumbnail, unit price and quantity. The last
 * row doubles as a footer that shows the total quantity and the total coin amount over the whole
 * list, while earlier rows show a divider instead. setImageLoader must be called before rows with
 * a thumbnail URL are bound, and each OrderItem's gift must be non-null, because its fields are
 * read directly.
 */
package cn.dorvebex.android.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model2.OrderItem;

public class SummaryListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OrderItem> items;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	public SummaryListAdapter(Context context, List<OrderItem> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.ic_default_gift);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		imageOptions = builder.build();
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
		SummaryViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.layout_summary_list_row, parent, false);
			holder = new SummaryViewHolder();
			holder.coverImage = view.findViewById(R.id.order_gift_image);
			holder.titleView = view.findViewById(R.id.order_gift_title);
			// Following these lookups, countView shows the unit price in coins and priceView shows
			// the formatted quantity.
			holder.countView = view.findViewById(R.id.order_gift_price);
			holder.priceView = view.findViewById(R.id.order_gift_count);
			holder.dividerView = view.findViewById(R.id.order_line);
			holder.footerLayout = view.findViewById(R.id.footer_layout);
			holder.totalCountView = view.findViewById(R.id.total_count);
			holder.totalAmountView = view.findViewById(R.id.total_amount);

			view.setTag(holder);
		} else {
			holder = (SummaryViewHolder)view.getTag();
		}

		OrderItem orderItem = items.get(position);
		holder.titleView.setText(orderItem.gift.giftName);
		holder.countView.setText(String.valueOf(orderItem.priceGoldCoin));
		int count = orderItem.count;
		holder.priceView.setText(String.format(context.getString(R.string.shop_order_num), count));
		// The placeholder is set before each load, so a recycled view does not show the previous
		// row's picture; here the load starts on every bind, whatever the tag holds.
		if (!TextUtils.isEmpty(orderItem.gift.thumbIndex)) {
			holder.coverImage.setImageResource(R.drawable.ic_default_gift);
			imageLoader.displayImage(orderItem.gift.thumbIndex, holder.coverImage, imageOptions);
			holder.coverImage.setTag(orderItem.gift.thumbIndex);
		} else {
			holder.coverImage.setImageResource(R.drawable.ic_default_gift);
			holder.coverImage.setTag(null);
		}

		// Every row except the last shows a divider; the last row hides it and shows the footer.
		if (position < items.size() - 1) {
			holder.dividerView.setVisibility(View.VISIBLE);
			holder.footerLayout.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.GONE);
			holder.footerLayout.setVisibility(View.VISIBLE);
			// Totals are summed over all items each time the last row is bound. For example, items
			// of count 2 at 50 coins and count 1 at 30 coins give a total count of 3 and an amount
			// of 2 × 50 + 1 × 30 = 130.
			int totalCount = 0;
			int totalAmount = 0;
			if (items != null && items.size() > 0) {
				for (OrderItem item : items) {
					count = item.count;
					totalCount += count;
					totalAmount += (count * item.priceGoldCoin);
				}
			}

			holder.totalCountView.setText(String.format(context.getString(R.string.order_total_count), totalCount));
			holder.totalAmountView.setText(String.valueOf(totalAmount));
		}
		return view;
	}

	/**
	 * Caches the row's child views, including the footer ones, so lookups happen only when a view
	 * is first inflated.
	 */
	static class SummaryViewHolder {
		private ImageView coverImage;
		private TextView titleView;
		private TextView countView;
		private TextView priceView;
		private View dividerView;
		private LinearLayout footerLayout;
		private TextView totalCountView;
		private TextView totalAmountView;
	}

}
