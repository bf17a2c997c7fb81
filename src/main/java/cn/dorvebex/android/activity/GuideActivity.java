/*
 * Full-screen first-launch guide that pages through the guide drawables in a ViewPager. initPages
 * decodes one bitmap per drawable; every page but the last is an ImageView showing its bitmap,
 * while the last is an inflated layout whose enter button gets a GuideEnterClickListener when the
 * adapter instantiates it. A deep-link record from the launch extras is kept in deepLinkData.
 * onDestroy clears backgrounds and recycles the decoded bitmaps, relying on pageViews and
 * mBitmapArrayList each holding one entry per drawable.
 */
package cn.dorvebex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.model.TextRecord;

import java.util.ArrayList;

/**
 * 第一次启动APP时用作引导
 */
public class GuideActivity extends BaseCompatActivity {

    Context context;
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private ArrayList<Bitmap> mBitmapArrayList;
    /**
     * Serializable extra "deepLinkingData" from the launching intent; stays null when the intent
     * or key is absent.
     */
    TextRecord deepLinkData;
    private static final int[] guideImageIds = new int[]{
            R.drawable.app_guide_0,
            R.drawable.app_guide_1,
            R.drawable.app_guide_2
    };

    /**
     * Must run after initPages, which assigns viewPager; called earlier it would hit a null pager.
     */
    private void setupPageListener() {
        // 绑定回调
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }

    private void initPages() {
        // 引导页视图列表
        pageViews = new ArrayList<>();

        LinearLayout.LayoutParams guideImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView guideImage;

        mBitmapArrayList = new ArrayList<>();
        for (int i = 0; i < guideImageIds.length; i++) {

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), guideImageIds[i]);
            mBitmapArrayList.add(bitmap);

            // With three drawables, indices 0 and 1 become image pages and index 2 becomes the
            // layout page holding the enter button.
            if (i < guideImageIds.length - 1) {

                guideImage = new ImageView(context);
                guideImage.setLayoutParams(guideImageParams);
                guideImage.setImageBitmap(bitmap);
                guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                pageViews.add(guideImage);
            } else {
                LayoutInflater lf = LayoutInflater.from(context);
                View view = lf.inflate(R.layout.activity_guide_2, viewPager, false);
                pageViews.add(view);
            }
        }

        // 填充ViewPager的适配器
        GuidePagerAdapter mPagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager = findViewById(R.id.guide_viewPager);
        viewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide);

        // 接收解析数据
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing key gives null; an extra of another Serializable type would throw
                // ClassCastException here.
                deepLinkData = (TextRecord) bundle.getSerializable("deepLinkingData");
            }
        }

        // 获取context
        context = this;

        // 初始化和设置引导图片页面以及监听
        initPages();
        setupPageListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Indexes both lists by guideImageIds.length, which matches because initPages added
        // exactly one page and one bitmap per drawable.
        for (int i = 0; i < guideImageIds.length; i++) {
            //导航页背景图片置为空
            View pageView = pageViews.get(i);
            if (pageView != null) {
                pageView.setBackgroundResource(0);
            }
            //导航页图片置为空
            Bitmap bitmap = mBitmapArrayList.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

    }

    /**
     * 指引页面Adapter
     */
    class GuidePagerAdapter extends PagerAdapter {

        private ArrayList<View> views;
        final GuideActivity activity = GuideActivity.this;

        GuidePagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int arg1, Object arg2) {
            // Removes the same View instance that instantiateItem added; pages are reused from the
            // list, never recreated.
            container.removeView(views.get(arg1));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            // Only the last page's layout contains guide_enter_btn; image pages find nothing and
            // get no listener, and the listener is set again each time that page is instantiated.
            Button enterBtn = view.findViewById(R.id.guide_enter_btn);
            if (enterBtn != null) {
                enterBtn.setOnClickListener(new GuideEnterClickListener(this));
            }
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the View itself as its key, so identity comparison pairs
            // each page with its view.
            return arg0 == arg1;
        }

    }

}
