/*
 * Wraps a pull-to-refresh RecyclerView together with separate loading, network-error and empty
 * views, all inflated from one layout, and shows one of them at a time. Construction inflates the
 * layout, looks up the four children and starts in the loading state. Callers then attach an
 * adapter and a layout manager, and switch states with the show methods as data arrives. Every
 * state switch except the text-only empty one first clears any running refresh or load-more
 * indicator. EmptyAdapter is a separate one-row adapter that renders the same states as list
 * items, filled from the tab item set through setZhMeActivityBean.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.common.util.DensityUtils;

import cn.dorvebex.android.R;
import com.dramelor.sdk.activity.ZhMeActivity;
import com.dramelor.sdk.view.swipetoloadlayout.SwipeToLoadLayout;

import com.dramelor.sdk.admin.ShapeDrawables;

public class ZhRecyclerView extends RelativeLayout{

	public Context mContext;
	
	/**
	 * These start as children found in the inflated layout; setEmptyView can replace only the
	 * empty reference.
	 */
	public View emptyView,errorView,loadingView;
	public SwipeToLoadLayout swipeToLoadLayout;
	public RecyclerView listView;
	/**
	 * Kept alongside listView so the adapter and layout manager last set can be read back; the
	 * list itself receives them directly.
	 */
	public RecyclerView.Adapter mAdapter;
	public RecyclerView.LayoutManager mLinearLayoutManager;
	/**
	 * Kept from setEmptyViewOnclickListen; nothing else in this class reads it back.
	 */
	public OnClickListener emptyOnclickListen;
	/**
	 * Read by EmptyAdapter when it binds its empty row; while null, the row keeps its inflated
	 * text, image and button.
	 */
	public ZhMeActivity.TabItem zhMeActivityBean;
	/**
	 * These four values double as EmptyAdapter view types; any other value makes it inflate the
	 * network-error layout.
	 */
	public  static final int EMPTY_STATE=0;
	public  static final int LOADING_STATE=1;
    public  static final int NETERROR_STATE=2;
    public static final int EMPTY_STATE_ONLY_TEXT=3;
	public ZhRecyclerView(Context context) {
		super(context);
		mContext=context;
		initView();
	}

	public ZhRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}

	public ZhRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}
	
	public void addItemDecoration(RecyclerView.ItemDecoration itemOoBinding){
		listView.addItemDecoration(itemOoBinding);
	}
	public void endRefreshAndLoadMore() {
		swipeToLoadLayout.setRefreshing(false);
		swipeToLoadLayout.setLoadingMore(false);
	}
	  public SwipeToLoadLayout getSwipeToLoadLayout() {
		  return swipeToLoadLayout ;
		  
	  }
	
		public void initView(){
	    	// Attaching to this view lets the finds below resolve; each show method dereferences
	    	// these children, so the inflated layout must contain all four ids or those calls
	    	// throw.
	    	LayoutInflater.from(mContext).inflate(R.layout.zh_refreshrecyclerview, this);
	    	swipeToLoadLayout=findViewById(R.id.swipetoloadlayout);
	    	listView=findViewById(R.id.swipe_target);
	    	loadingView=findViewById(R.id.loadingview);
	    	errorView=findViewById(R.id.line_error);
	    	emptyView=findViewById(R.id.empty);
	    	// A newly built view stays in the loading state until a caller picks another.
	    	showLoadingView();
		}
		public void setAdapter(RecyclerView.Adapter adapter){
			this.mAdapter=adapter;
			listView.setAdapter(mAdapter);
		}
	public void setLayoutManager(RecyclerView.LayoutManager optionCof)
	{
		this.mLinearLayoutManager=optionCof;
		listView.setLayoutManager(optionCof);
	}
     /**
      * Only swaps the reference that the show methods toggle; the view is not added to this
      * layout, and the earlier empty listener is not moved onto it.
      */
     public void setEmptyView(View emptyView){
    	 this.emptyView=emptyView;
     }
	  public void setZhMeActivityBean(ZhMeActivity.TabItem zhMeActivityBean) {
			this.zhMeActivityBean = zhMeActivityBean;
				}
     public void setEmptyViewOnclickListen(View.OnClickListener onClickListener){
    	 this.emptyOnclickListen=onClickListener;
    	 // A null listener leaves any listener already on the empty view in place.
    	 if(emptyView!=null&&onClickListener!=null) emptyView.setOnClickListener(onClickListener);
     }
		 /**
		    * 显示加载首页的状态
		    */
public void showLoadingView(){
	// Ending refresh first means a pull-to-refresh that led to this state stops its spinner.
	endRefreshAndLoadMore();
	swipeToLoadLayout.setVisibility(View.GONE);
	loadingView.setVisibility(View.VISIBLE);
	emptyView.setVisibility(View.GONE);
	errorView.setVisibility(View.GONE);
}
/**
 * 显示列表页面的状态
 */
public void showListView(){
	endRefreshAndLoadMore();
	swipeToLoadLayout.setVisibility(View.VISIBLE);
	loadingView.setVisibility(View.GONE);
	emptyView.setVisibility(View.GONE);
	errorView.setVisibility(View.GONE);
}
public void showErrorView(){
	endRefreshAndLoadMore();
	swipeToLoadLayout.setVisibility(View.GONE);
	loadingView.setVisibility(View.GONE);
	emptyView.setVisibility(View.GONE);
	errorView.setVisibility(View.VISIBLE);
}
public void showEmptyView(){
	endRefreshAndLoadMore();
	swipeToLoadLayout.setVisibility(View.GONE);
	loadingView.setVisibility(View.GONE);
	emptyView.setVisibility(View.VISIBLE);
	errorView.setVisibility(View.GONE);
}
/**
 * Unlike showEmptyView, this leaves the refresh and load-more indicators as they are.
 */
public void showEmptyView_onlyText(){
	swipeToLoadLayout.setVisibility(View.GONE);
	loadingView.setVisibility(View.GONE);
	emptyView.setVisibility(View.VISIBLE);
	errorView.setVisibility(View.GONE);
}
/*
     *  设置空列表处理的adapter
     */
    protected class EmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    	  
    	/**
    	 * Acts as the single row's view type, so changing it and notifying the adapter swaps which
    	 * layout is inflated; it starts as loading.
    	 */
    	public int ViewType = LOADING_STATE;

    	public EmptyAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both empty types share one layout; onBindViewHolder then shows or hides its image.
            if(viewType==ZhRecyclerView.EMPTY_STATE||viewType==ZhRecyclerView.EMPTY_STATE_ONLY_TEXT){
                View emptyView=LayoutInflater.from(mContext).inflate(R.layout.zh_listview_empty,parent,false);
                return new EmptyViewHolder(emptyView);
            }else if(viewType==ZhRecyclerView.LOADING_STATE){
            	View loadingView = LayoutInflater.from(mContext).inflate(
    						R.layout.zh_listview_loading, parent, false);
                return new LoadingViewHolder(loadingView);
            }else{
            	View errorView = LayoutInflater.from(mContext).inflate(
    						R.layout.zh_listview_neterror, parent, false);
                return new NetErrorViewHolder(errorView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof EmptyViewHolder){
            	// The check reads the adapter field, not the holder's type, and runs on every bind
            	// before the tab item can set the image again.
            	if(ViewType==EMPTY_STATE_ONLY_TEXT){
            		holder.itemView.findViewById(R.id.image_empty).setVisibility(View.GONE);
            	}else if(ViewType==EMPTY_STATE){
            		holder.itemView.findViewById(R.id.image_empty).setVisibility(View.VISIBLE);
            	}
            if (zhMeActivityBean!=null) {
            	TextView title=holder.itemView.findViewById(R.id.tv_title);
            	TextView discription=holder.itemView.findViewById(R.id.tv_discription);
            	TextView btTextView=holder.itemView.findViewById(R.id.tv_bt);
            	btTextView.setBackground(ShapeDrawables.createShapeDrawable(DensityUtils.dp2px(mContext, 5), mContext.getResources().getColor(R.color.zh_blue), false, 2));
            	ImageView emptyImage=holder.itemView.findViewById(R.id.image_empty);
            	discription.setText(zhMeActivityBean.emptyMessage);
            	title.setText(zhMeActivityBean.emptyTitle);
                // An empty or null button text hides the button, so a tab item with no text gets
                // no click handler either.
                if (TextUtils.isEmpty(zhMeActivityBean.emptyButtonText)) {
                	btTextView.setVisibility(View.GONE);
				}else {
					btTextView.setVisibility(View.VISIBLE);
					btTextView.setText(zhMeActivityBean.emptyButtonText);
					btTextView.setOnClickListener(zhMeActivityBean.onClickListener);
				}
                // Sets the tab item's drawable as the image background, so emptyImageRes must be a
                // valid drawable id whenever a tab item is present.
                emptyImage.setBackground(mContext.getResources().getDrawable(zhMeActivityBean.emptyImageRes)); 
			}
            
            }
        }

        @Override
        public int getItemCount() {
            // Always one row: whichever state view the current ViewType selects.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return ViewType;
        }

       
    }
    

	/**
	 * @说明 加载页面
	 */
	protected class LoadingViewHolder extends RecyclerView.ViewHolder {
		public LoadingViewHolder(View v) {
			super(v);
		}
	}

	/**
	 * @说明 加载失败页面
	 */
	protected class NetErrorViewHolder extends RecyclerView.ViewHolder {
		public NetErrorViewHolder(View v) {
			super(v);
		}
	}

	protected class EmptyViewHolder extends RecyclerView.ViewHolder {
		public EmptyViewHolder(View v) {
			super(v);
		}
	}
		  
		  

}
