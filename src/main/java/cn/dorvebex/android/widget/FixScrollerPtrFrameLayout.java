/*
 * Pull-to-refresh container that installs a RefreshHeaderView as its header and UI handler. It
 * records whether a child has asked it not to intercept touches, and while that flag is set,
 * touches bypass the library's pull handling.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.slider.library.SliderLayout;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FixScrollerPtrFrameLayout extends PtrFrameLayout {
    private SliderLayout slider;
    private boolean disallowIntercept = false;
    private RefreshHeaderView headerView;

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews();
    }

    private void initViews() {
        new PtrClassicDefaultHeader(getContext());
        slider = new SliderLayout(getContext());
        headerView=new RefreshHeaderView(getContext());
        addPtrUIHandler(headerView);
        setHeaderView(headerView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Lifting the finger clears the flag and turns horizontal-move disabling back on, so each
        // new gesture starts with normal pull handling.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEvent(false);
            disableWhenHorizontalMove(true);
        }
        // Lets the children keep the gesture.
        if (disallowIntercept) {
            return dispatchTouchEventSupper(e);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
