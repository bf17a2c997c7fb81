/*
 * Binds GiftInfo records to a RecyclerView grid whose column count is fixed at construction. The
 * constructor derives pixel margins and a cover height from the screen width. onCreateViewHolder
 * inflates the horizontal row layout for up to two columns and the vertical one beyond that.
 * onBindViewHolder fills each cell, sets its margins by column, and hides the sales text and
 * divider when there are more than two columns. Clicks go through a PositionClickListener to the
 * OnItemClickListener given to setItemClickListener; setImageLoader must be called before rows
 * with a thumbnail URL are bound.
 */
package cn.dorvebex.android.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.model2.GiftEventPrice;
import cn.dorvebex.android.model2.GiftInfo;

public class RecyclerGridAdapter extends RecyclerView.Adapter<RecyclerGridAdapter.GridViewHolder> {

	private Context context;
	private List<GiftInfo> items;
	private DisplayImageOptions imageOptions;
	private int spanCount = 2;
	private int imageHeight;
	private int edgeMargin;
	private int gapMargin;
	/**
	 * Package-private so that PositionClickListener can read it when a cell is clicked.
	 */
	OnItemClickListener itemClickListener;
	private ImageLoader imageLoader;

	public RecyclerGridAdapter(Context context, List<GiftInfo> items, int spanCount) {
		super();
		this.context = context;
		this.items = items;
		this.spanCount = spanCount;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// spanCount must be at least 1, since it divides the width here and the position during
		// binding. The subtracted 32 + (spanCount - 1) * 8 dp equals two 16 dp edges plus 8 dp per
		// gap. With three columns that is 48 dp; on a 1080 px screen where this converts to 144
		// px, imageHeight is (1080 - 144) / 3 = 312.
		imageHeight = (metrics.widthPixels - NetworkUtil.dipToPx(context, 32 + (this.spanCount - 1) * 8)) / this.spanCount;
		edgeMargin = NetworkUtil.dipToPx(context, 16f);
		gapMargin = NetworkUtil.dipToPx(context, 4f);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		imageOptions = builder.build();
	}

	@Override
	public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater;
		View view;
		// Both branches inflate against the parent without attaching, because RecyclerView
		// attaches the view itself.
		if (spanCount <= 2) {
			inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.layout_grid_horizontal_row, parent, false);
		} else {
			inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.layout_grid_vertical_row, parent, false);
		}

		return new GridViewHolder(view);
	}

	public void setItems(List<GiftInfo> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onBindViewHolder(GridViewHolder holder, int position, List<Object> payloads) {
		super.onBindViewHolder(holder, position, payloads);
	}

	@Override
	public void onBindViewHolder(GridViewHolder holder, int position) {
		GiftInfo giftInfo = items.get(position);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
		// The column is position % spanCount. With three columns, position 4 gives 4 % 3 = 1, a
		// middle column with 4 dp on each side. With a single column every position takes the
		// first branch.
		if (position % spanCount == 0) {
			layoutParams.leftMargin = edgeMargin;
			layoutParams.rightMargin = gapMargin;
		} else if (position % spanCount == spanCount - 1) {
			layoutParams.rightMargin = edgeMargin;
			layoutParams.leftMargin = gapMargin;
		} else {
			layoutParams.leftMargin = layoutParams.rightMargin = gapMargin;
		}
		holder.itemLayout.setLayoutParams(layoutParams);

		holder.titleView.setText(giftInfo.giftName);
		holder.hiddenView.setVisibility(View.INVISIBLE);
		if ("jd".equals(giftInfo.thirdType)) {
			holder.tagView.setVisibility(View.GONE);
		} else {
			holder.tagView.setVisibility(View.VISIBLE);
		}

		// An event price, when present, replaces the regular coin price.
		int price = giftInfo.goldCoin;
		GiftEventPrice eventPrice = giftInfo.eventPrice;
		if (eventPrice != null) {
			price = eventPrice.goldCoin;
		}
		holder.countView.setText(String.valueOf(price));

		// Above two columns the sales text and divider are hidden, and the subtitle is not filled
		// in at all.
		if (spanCount > 2) {
			holder.subtitleView.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.subtitleView.setText(String.format(context.getString(R.string.total_sell), giftInfo.orderQuantity));
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		// The tag remembers the URL last requested for this image view, so rebinding to the same
		// URL does not reload it. A different URL shows the placeholder first and then loads, and
		// an empty URL clears the tag.
		if (!TextUtils.isEmpty(giftInfo.thumbIndex)) {
			String tag = (String) holder.coverImage.getTag();
			if (!giftInfo.thumbIndex.equals(tag)) {
				holder.coverImage.setImageResource(R.drawable.dorvebex_flatbutton_color);
				imageLoader.displayImage(giftInfo.thumbIndex, holder.coverImage, imageOptions);
				holder.coverImage.setTag(giftInfo.thumbIndex);
			}
		} else {
			holder.coverImage.setImageResource(R.drawable.dorvebex_flatbutton_color);
			holder.coverImage.setTag(null);
		}

		// Reapplies the constructor's cover height on every bind, so all covers have the same
		// size.
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.coverImage.getLayoutParams();
		layoutParams1.height = imageHeight;
		holder.coverImage.setLayoutParams(layoutParams1);

		// A new listener is created on each bind and fixes the position at that moment; the cell
		// reports this index until it is bound again.
		holder.itemLayout.setOnClickListener(new PositionClickListener(this, position));
	}

	class GridViewHolder extends RecyclerView.ViewHolder {
		//items container layout
		private LinearLayout itemLayout;
		private ImageView coverImage;
		private TextView titleView;
		private TextView subtitleView;
		private View dividerView;
		private TextView tagView;
		private TextView hiddenView;
		private TextView countView;

		public GridViewHolder(View itemView) {
			super(itemView);
			itemLayout = itemView.findViewById(R.id.layout_item);
			coverImage = itemView.findViewById(R.id.image_view);
			titleView = itemView.findViewById(R.id.title_view);
			subtitleView = itemView.findViewById(R.id.subtitle_view);
			dividerView = itemView.findViewById(R.id.line_view);
			tagView = itemView.findViewById(R.id.tag_view);
			hiddenView = itemView.findViewById(R.id.hidden_view);
			countView = itemView.findViewById(R.id.count_view);
		}
	}

	/**
	 * Receives the adapter position of the clicked cell.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
