/*
 * Shows a list of LogisticsTrace steps as a timeline, each row giving the station text and the
 * time. Row views are reused through LogisticsViewHolder. The first position is drawn apart from
 * the rest: its connecting line is hidden and its icon and texts use the blue style, while every
 * other row shows the line in grey style. setItems swaps the backing list without notifying the
 * view, so callers must refresh the list themselves.
 */
package cn.dorvebex.android.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model2.LogisticsTrace;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<LogisticsTrace> items;
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public LogisticsAdapter(Context context, List<LogisticsTrace> items) {
		// 初始化上下文
		this.context = context;
		// 初始化数据成员
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		LogisticsViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_logistics, parent, false);
			holder = new LogisticsViewHolder();
			holder.icon = convertView.findViewById(R.id.img_cycle);
			holder.timelineLine = convertView.findViewById(R.id.line);
			holder.titleView = convertView.findViewById(R.id.tv_title);
			holder.detailView = convertView.findViewById(R.id.tv_detail);
			convertView.setTag(holder);
		} else
			holder = (LogisticsViewHolder) convertView.getTag();

		// Station text goes to the title and the time to the detail line.
		LogisticsTrace item = items.get(position);

		holder.titleView.setText(item.acceptStation);
		holder.detailView.setText(item.acceptTime);
		// Both branches set the line visibility, the icon and both text colours because a recycled
		// row may come from the other case, e.g. a view first bound at position 0 and reused at
		// position 3 must get its line shown again.
		if (position == 0) {
			holder.timelineLine.setVisibility(View.GONE);
			ShopResponseParser.setDrawableById(context, holder.icon, R.drawable.circle_blue);
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.Blue));
			holder.detailView.setTextColor(ContextCompat.getColor(context, R.color.Blue));
		} else {
			holder.timelineLine.setVisibility(View.VISIBLE);
			ShopResponseParser.setDrawableById(context, holder.icon, R.drawable.circle_grey);
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.FontColor6));
			holder.detailView.setTextColor(ContextCompat.getColor(context, R.color.FontColor6));
		}

		return convertView;
	}

	/**
	 * Callers must call notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void setItems(List<LogisticsTrace> items) {
		this.items = items;
	}

	/**
	 * Holds a row's child views so they are looked up only when the row is first inflated.
	 */
	static class LogisticsViewHolder {
		private ImageView icon;
		private View timelineLine;
		private TextView titleView;
		private TextView detailView;
	}
}
