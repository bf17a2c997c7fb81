/*
 * Lays a flat item list out as rows of columnCount cells, so the list view sees rows while
 * subclasses see item indexes. getCount reports rows, and getView builds a horizontal LinearLayout
 * row with createRow on first use or refills a recycled row with bindRow. Both ask getItemView for
 * each cell at index position * columnCount + i and pad a short last row with invisible views.
 * Each filled cell reports its item index through dispatchItemClick to the listener given to
 * setOnItemClickListener.
 */
package cn.dorvebex.android.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 界面显示一行或两行的列表
 */
public abstract class GridAdapter extends BaseAdapter {
	private Context context;
	private int columnCount;//列数
	private ItemClickListener itemClickListener;

	/**
	 * Background resource for each new row; only values above zero are applied, so the default -1
	 * leaves rows unstyled.
	 */
	private int selectedBackgroundRes = -1;

	public GridAdapter(Context context) {
		this.context = context;
		this.columnCount = 1;
	}

	public final int getColumnCount() {
		return columnCount;
	}

	@Override
	public final int getCount() {
		// Rows, rounded up: 5 items in 2 columns gives 2.5, so 3 rows. The column count has to be
		// at least 1 for this division.
		return (int) Math.ceil(getItemCount() * 1.0f / getColumnCount());
	}
	
	/**
	 * 返回数据集的item的长度
	 */
	public abstract int getItemCount();
	


	@Override
	public int getViewTypeCount() {
		if (getColumnCount() == 1)
			return 1;
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (getColumnCount() == 1)
			return 0;
		// With more than one column, an odd item count gives the last row its own type. With 5
		// items in 2 columns, row 2 is type 1, so the framework recycles it only as another type-1
		// row.
		if (getItemCount() % 2 != 0 && position == getCount() - 1) {
			return 1;
		}
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		// Each cell's share of the parent width, e.g. 720 px over 2 columns is 360; it stays 0
		// when neither view is given.
		int fatherWidth = 0;
		if (parent != null)
			fatherWidth = parent.getWidth() / columnCount;
		else if (convertView != null)
			fatherWidth = convertView.getWidth() / columnCount;
		if (convertView == null) {

			row = this.createRow(position, parent, fatherWidth);
		} else {
			row = (LinearLayout) convertView;
			bindRow(position, parent, row, fatherWidth);
		}
		return row;
	}

	public final void setOnItemClickListener(ItemClickListener itemClick) {
		this.itemClickListener = itemClick;
	}

	private final void dispatchItemClick(View view, int position) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(view, position, getItemId(position));
		}
	}

	public final void setColumnCount(int count) {
		this.columnCount = count;
		this.notifyDataSetChanged();
	}

	protected abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	private LinearLayout createRow(int position, ViewGroup parent, int fatherWidth) {
		LinearLayout row = new LinearLayout(context);
		if (selectedBackgroundRes > 0) {
			row.setBackgroundResource(selectedBackgroundRes);
		}
		// Division binds before subtraction, so each cell also gives up its share of the row
		// padding: 360 - (10 + 10) / 2 = 350.
		int needWidth = fatherWidth - (row.getPaddingLeft() + row.getPaddingRight()) / columnCount;

		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < columnCount; i++) {
			View childView;
			int childPosition = position * columnCount + i;
			// Past the last item a blank invisible view still fills the slot, keeping columnCount
			// children at fixed indexes for bindRow.
			if (childPosition < getItemCount()) {
				childView = getItemView(childPosition, null, parent);
				// getItemView is called a second time with this view as convertView, and the click
				// listener goes on whatever that call returns.
				childView.setVisibility(View.VISIBLE);
				//设置没个view的点击事件，这里只是自定义的一个点击监听类
				getItemView(childPosition, childView, parent).setOnClickListener(new PositionClickListener(childPosition));
			} else {
				childView = new View(context);
				childView.setVisibility(View.INVISIBLE);
			}
			row.addView(childView);
			// addView gives the child default layout params when it has none, so this read has to
			// come after it.
			ViewGroup.LayoutParams viewParams = childView.getLayoutParams();
			viewParams.width = needWidth;
			childView.setLayoutParams(viewParams);
		}
		return row;
	}
	
	private void bindRow(int position, ViewGroup parent, LinearLayout row,
			int fatherWidth) {
		int needWidth = fatherWidth - (row.getPaddingLeft() + row.getPaddingRight()) / columnCount;
		for (int i = 0; i < columnCount; i++) {
			int childPosition = position * columnCount + i;
			View childView = row.getChildAt(i);
			// A row with fewer children than columns gets a blank view appended for the missing
			// slot.
			if(childView == null){
				childView = new View(context);
				row.addView(childView);
			}
			ViewGroup.LayoutParams viewParams = childView.getLayoutParams();
			viewParams.width = needWidth;
			childView.setLayoutParams(viewParams);
			if (childPosition < getItemCount()) {
				childView.setVisibility(View.VISIBLE);
				View bindView = getItemView(childPosition, childView, parent);
				bindView.setOnClickListener(new PositionClickListener(childPosition));
				bindView.equals(childView);
				// When getItemView returns a different view, it replaces the old child at index i
				// and takes the same width.
				if (bindView != childView) {
					row.removeViewAt(i);
					row.addView(bindView, i);
					ViewGroup.LayoutParams bindParams = bindView.getLayoutParams();
					bindParams.width = needWidth;
					bindView.setLayoutParams(bindParams);
					bindView.setVisibility(View.VISIBLE);
				}
			} else {
				childView.setVisibility(View.INVISIBLE);
			}
		}
		// Trims cells left from a wider layout, e.g. a row built with 3 columns keeps only 2 after
		// setColumnCount(2).
		if (row.getChildCount() > columnCount) {
			row.removeViews(columnCount, row.getChildCount() - columnCount);
		}
	}
	
	/**
	 * Holds the absolute item index, not the row position, for the click report.
	 */
	private class PositionClickListener implements View.OnClickListener{
		private int position;
		public PositionClickListener(int position){
			this.position = position;
		}
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			dispatchItemClick(v, position);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
		
	}
}
