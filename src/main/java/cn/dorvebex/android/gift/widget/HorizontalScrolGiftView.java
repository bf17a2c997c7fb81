/*
 * Lays out gift cards in one horizontal row inside the LinearLayout that is this view's first
 * child, sizing each card from the screen width and opening the gift detail screen on tap. The
 * screen width is read once at construction, reduced by setRightWidth, and divided among the cards
 * in renderGifts. A one-shot global layout listener records the first card's width and this view's
 * width once cards exist. onScrollChanged uses that width to track the visible right edge.
 */
package cn.dorvebex.android.gift.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.model2.GiftInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义水平滚动的礼品view
 */
public class HorizontalScrolGiftView extends HorizontalScrollView {

    //礼品集合
    private List<GiftInfo> mGifts = new ArrayList<>();
    //第一个子控件的宽度
    private int mChildWidth;
    //屏幕宽度(扣除右侧预留宽度)
    private int mScreenWidth;
    //控件宽度
    private int mViewWidth;
    //右侧预留的宽度
    private int mRightWidth;

    private Activity mActivity;

    private boolean mAnim;
    //水平滚动左边界
    private int mScrollX;
    //水平滚动右边界
    private int mScrollRight;
    private LinearLayout mContainer;

    public HorizontalScrolGiftView(Context context) {
        super(context);
        // The context is cast to Activity, so the view must be created with an Activity; it is
        // used for the window metrics, inflating cards and starting the detail screen.
        mActivity = (Activity) context;
        initScreen(mActivity);
    }

    public HorizontalScrolGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        initScreen(mActivity);
    }

    public void setAnim(boolean anim) {
        this.mAnim = anim;
    }

    /**
     * 设置右侧预留的宽度，并从屏幕宽度中扣除
     */
    public void setRightWidth(int rightWidth) {
        // Each call subtracts again from the current width, and renderGifts reads the width, so it
        // should run once and before rendering.
        this.mRightWidth = rightWidth;
        if(mRightWidth>0){
            mScreenWidth -= mRightWidth;
        }
    }

    public void setAllGift(List<GiftInfo> catCouponsVos) {
        renderGifts(catCouponsVos,0);
    }

    /**
     * 渲染所有礼品
     *
     * @param gifts    礼品集合
     */
    public void renderGifts(List<GiftInfo> gifts, final int index) {
        mGifts.clear();
        mGifts.addAll(gifts);

        // The first child, declared in the layout, must be a LinearLayout, since the cards are
        // added to it.
        if (mContainer == null) {
            mContainer = (LinearLayout) getChildAt(0);
        }
        mContainer.removeAllViews();

        int itemWidth;

        // With a 1080 px width, one gift gets 1080, two get 540 each, and three or more get 432
        // (1080 / 2.5); an empty list skips the loop and leaves an empty row.
        if(mGifts.size() > 0 && mGifts.size() <= 2)
            itemWidth = mScreenWidth / mGifts.size();
        else
            itemWidth = (int) (mScreenWidth / 2.5);

        for (int i = 0; i < mGifts.size(); i++) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.gift_home_hot_list_item, null);
            ImageView thumb = view.findViewById(R.id.iv_gift_home_thumb);
            TextView title = view.findViewById(R.id.tv_gift_home_title);
            TextView order_quantity = view.findViewById(R.id.tv_gift_home_order_quantity);
            TextView gold_coin = view.findViewById(R.id.tv_gift_home_gold_coin);

            // The final local is captured by the click listener so each card opens its own gift.
            final GiftInfo gift = mGifts.get(i);
            title.setText(gift.giftName);
            order_quantity.setText(String.format(mActivity.getString(R.string.gift_home_order_quantity_format),gift.orderQuantity));
            gold_coin.setText(String.valueOf(gift.goldCoin));

            if (!TextUtils.isEmpty(gift.imageUrl)) {
                ImageLoader.getInstance().displayImage(gift.imageUrl, thumb);
            }

            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", gift);
                    Intent intent = new Intent(mActivity, GiftDetailActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });

            // The thumbnail is square, itemWidth on each side, and the card has the same width
            // with wrapped height.
            thumb.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));
            view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            mContainer.addView(view);
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        this.mScrollX = l;
        // mViewWidth is 0 until the layout listener has seen a card, so before that the right edge
        // equals the left.
        mScrollRight = mScrollX + mViewWidth;
    }

    private void initScreen(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Layout can happen before renderGifts runs, so the container is also looked up
                // here.
                if (mContainer == null) {
                    mContainer = (LinearLayout) getChildAt(0);
                }

                // The listener stays registered until at least one card exists, then removes
                // itself, so the widths are recorded only once.
                if (mContainer.getChildCount() > 0) {
                    View child = mContainer.getChildAt(0);
                    mChildWidth = child.getWidth();  //子控件宽度
                    mViewWidth = getWidth(); //控件宽度
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

}
