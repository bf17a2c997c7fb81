/*
 * A pull-to-refresh frame that installs a RefreshHeaderView both as the displayed header and as
 * the UI handler that receives refresh-state callbacks. It keeps a flag recording whether a child
 * asked it not to intercept touches. While that flag is set, dispatchTouchEvent sends events
 * straight to the plain view-group dispatch and skips the pull-to-refresh handling; the flag is
 * cleared when a gesture ends.
 */
package cn.dorvebex.android.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.dorvebex.android.widget.RefreshHeaderView;

import com.daimajia.slider.library.SliderLayout;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 子控件请求禁止拦截时，直接分发触摸事件而不经过下拉刷新的处理
 */
public class FixScrollerPtrFrameLayout extends PtrFrameLayout {

    private boolean disallowIntercept = false;

    private SliderLayout sliderLayout;
    private RefreshHeaderView refreshHeaderView;

    private void initViews()
    {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        sliderLayout = new SliderLayout(getContext());
        refreshHeaderView = new RefreshHeaderView(getContext());
        //将刷新头注册到下拉刷新布局
        addPtrUIHandler(refreshHeaderView);

        // Registered as a UI handler above and set as the header here, so the same view both shows
        // the pull and reacts to refresh states.
        setHeaderView(refreshHeaderView);
    }

    public FixScrollerPtrFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getAction();

        // The flag is cleared before the check below, so the final UP or CANCEL goes through the
        // pull-to-refresh handling and the next gesture starts with interception allowed.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            requestDisallowInterceptTouchEvent(false);
            disableWhenHorizontalMove(true);
        }
        if (disallowIntercept) return dispatchTouchEventSupper(e);
        return super.dispatchTouchEvent(e);
    }


    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Stored first so that dispatchTouchEvent can choose its path; the request is then handled
        // by the parent class as usual.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
