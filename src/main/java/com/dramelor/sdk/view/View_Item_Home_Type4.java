/*
 * Shows a rounded banner carousel of advertisements on the home screen. initView inflates
 * item_home_type4 and clips the vg_pare container to a 5 dp rounded rectangle. It also wires a
 * BannerAdapter into the ViewPager and keeps the MyCircleViewPager indicator in step with the
 * selected page. It then requests the home advertisement list from ContentApi. A non-empty result
 * feeds the adapter and resizes the indicator, while an empty list hides vg_pare.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.common.util.DensityUtils;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Advertisement;

import adapter.BannerAdapter;

import api.ContentApi;

import java.util.List;

public class View_Item_Home_Type4 extends LinearLayout {
    public Context mContext;

    public View_Item_Home_Type4(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    public View_Item_Home_Type4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public View_Item_Home_Type4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public ViewPager banviewPager;
    public MyCircleViewPager myCircleViewPager;
    public BannerAdapter zhBannelAdapter;


    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.item_home_type4, this);
        banviewPager = findViewById(R.id.viewpagerbanner);
        // The outline is built from the view's current size whenever the framework asks for it, so
        // the 5 dp corners follow resizes. setClipToOutline below makes the container actually
        // clip to this shape.
        findViewById(R.id.vg_pare).setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(),
                        view.getHeight(), DensityUtils.dpToPx(mContext, 5));
            }
        });
        findViewById(R.id.vg_pare).setClipToOutline(true);
        // The adapter starts with null data; setData in the load callback fills it later.
        zhBannelAdapter = new BannerAdapter(null, mContext);

        myCircleViewPager = findViewById(R.id.indicator);
        banviewPager.setAdapter(zhBannelAdapter);
        // Shows 3 dots until data arrives. On a load error, the banner container is hidden.
        myCircleViewPager.setConnt(3);
        // Only onPageSelected acts. It forwards the new position to the indicator so the
        // highlighted dot matches the visible page.
        banviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                myCircleViewPager.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        ContentApi.getInstance().getAdvertisementHomeList(new OnLoadListener<Advertisement>() {
            @Override
            public void onLoadSucceed(List<Advertisement> list, int count) {
                // list.size() is called with no null check, so the API must hand over a non-null
                // list.
                if (list.size() == 0) {
                    findViewById(R.id.vg_pare).setVisibility(GONE);
                } else {
                    zhBannelAdapter.setData(list);
                    // The dot count follows the number of ads; for example, 5 ads give 5 dots.
                    myCircleViewPager.setConnt(list.size());
                }
            }

            @Override
            public void onLoadError(String msg) {
                findViewById(R.id.vg_pare).setVisibility(GONE);
            }
        });


    }
}
