/*
 * Binds a list of GiftInfo records to grid cells for the GridAdapter base in a two-column
 * arrangement. The constructor computes the pixel margins and a cover height from the screen width
 * once. getItemView then does four things for each cell: it reuses a cached holder, sets the
 * cell's margins by column, fills in the name, sales text and price, and starts an image load
 * through the loader passed to setImageLoader. setImageLoader must be called before any row with a
 * thumbnail URL is bound, because the loader is used without a null check.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.GridAdapter;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.model2.GiftEventPrice;
import cn.dorvebex.android.model2.GiftInfo;

public class GiftGridAdapter extends GridAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GiftInfo> items;
	private DisplayImageOptions imageOptions;
	private int spanCount = 2;
	private int imageHeight;
	private int edgeMargin;
	private int gapMargin;
	private ImageLoader imageLoader;

	public GiftGridAdapter(Context context, List<GiftInfo> items) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The subtracted width, 32 + (spanCount - 1) * 8 dp, equals the two 16 dp outer margins
		// plus a 4 + 4 dp gap between neighbouring columns, so each cover is as tall as its column
		// is wide. With spanCount 2 that is 40 dp; on a 1080 px screen where this converts to 120
		// px, imageHeight is (1080 - 120) / 2 = 480.
		imageHeight = (metrics.widthPixels - NetworkUtil.dipToPx(context, 32 + (spanCount - 1) * 8)) / spanCount;
		edgeMargin = NetworkUtil.dipToPx(context, 16f);
		gapMargin = NetworkUtil.dipToPx(context, 4f);
	}

	/**
	 * Only swaps the list reference; no change notification is sent from here.
	 */
	public void setItems(List<GiftInfo> items) {
		this.items = items;
	}

	/**
	 * Builds the display options once, with caching in memory and on disk and decoding as RGB_565,
	 * which uses half the memory per pixel of ARGB_8888 but has no alpha channel.
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		imageOptions = builder.build();
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ItemViewHolder holder;
		// A new view has its child views looked up once and stored in its tag; a recycled view
		// gets them back from that tag.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_grid_horizontal_row, parent, false);
			holder = new ItemViewHolder();
			holder.itemLayout = view.findViewById(R.id.layout_item);
			holder.coverImage = view.findViewById(R.id.image_view);
			holder.titleView = view.findViewById(R.id.title_view);
			holder.subtitleView = view.findViewById(R.id.subtitle_view);
			holder.countView = view.findViewById(R.id.count_view);
			holder.priceView = view.findViewById(R.id.price_view);
			holder.dividerView = view.findViewById(R.id.line_view);
			holder.tagView = view.findViewById(R.id.tag_view);
			holder.hiddenView = view.findViewById(R.id.hidden_view);

			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
		// The column is position % spanCount. The first column gets the 16 dp edge margin on its
		// left, the last column gets it on its right, and any middle column gets 4 dp on each
		// side; for example, position 3 in two columns gives 3 % 2 = 1, which is the last column.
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

		// Applies the height computed in the constructor so every cover in the grid has the same
		// size, including on recycled views.
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.coverImage.getLayoutParams();
		layoutParams1.height = imageHeight;
		holder.coverImage.setLayoutParams(layoutParams1);

		GiftInfo giftInfo = items.get(position);

		holder.titleView.setText(giftInfo.giftName);
		holder.subtitleView.setText(String.format(context.getString(R.string.total_sell), giftInfo.orderQuantity));

		// An event price, when present, replaces the regular coin price.
		int price = giftInfo.goldCoin;
		GiftEventPrice eventPrice = giftInfo.eventPrice;
		if (eventPrice != null) {
			price = eventPrice.goldCoin;
		}
		holder.countView.setText(String.valueOf(price));

		// The image's tag holds the URL last requested, so a recycled view that already shows this
		// URL is left alone. For a different URL the placeholder goes in first, so the previous
		// row's picture does not show while the new one loads.
		if (!TextUtils.isEmpty(giftInfo.thumbIndex)) {
			String tag = (String) holder.coverImage.getTag();
			if (!giftInfo.thumbIndex.equals(tag)) {
				holder.coverImage.setImageResource(R.drawable.dorvebex_flatbutton_color);
				imageLoader.displayImage(giftInfo.thumbIndex, holder.coverImage, imageOptions);
				holder.coverImage.setTag(giftInfo.thumbIndex);
			}
		} else {
			// Clearing the tag ensures that a later non-empty URL always differs from it and gets
			// loaded.
			holder.coverImage.setImageResource(R.drawable.dorvebex_flatbutton_color);
			holder.coverImage.setTag(null);
		}
		// INVISIBLE rather than GONE, so this view still takes up its space in the layout.
		holder.hiddenView.setVisibility(View.INVISIBLE);
		// The tag view is hidden only when thirdType is "jd"; equals is called on the literal, so
		// a null thirdType shows the tag.
		if ("jd".equals(giftInfo.thirdType)) {
			holder.tagView.setVisibility(View.GONE);
		} else {
			holder.tagView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Caches the cell's child views so that findViewById runs only when a view is first inflated.
	 */
	static class ItemViewHolder {
		//items container layout
		private LinearLayout itemLayout;
		private ImageView coverImage;
		private TextView titleView;
		private TextView subtitleView;
		private View dividerView;
		private TextView tagView;
		private TextView hiddenView;
		private TextView countView;
		private TextView priceView;
	}

}
