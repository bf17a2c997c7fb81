/*
 * Full-screen image viewer that pages through a Medias list taken from the intent. Each image is
 * decoded from a file under the save path of the given content id. initView reads the list, the
 * current image URL and the id, wires the two close buttons and the page listener, then opens the
 * pager on the entry whose image URL matches. A tap on any image hides or shows the toolbar and
 * the caption together, and the page counter reads as position plus one over the list size.
 */
package com.dramelor.sdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.entry.Medias;
import cn.dorvebex.android.widget.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.dramelor.sdk.admin.ShapeDrawables;
import cn.dorvebex.android.common.util.StatusBarUtils;

public class ZhPhotoViewActivity extends FragmentActivity {
    public HackyViewPager viewPager;
    public List<Medias> list = new ArrayList<>();
    public String imageUrl;
    public String id;

    public View mytoorbar;
    public TextView tv_title;
    public TextView tv_msg;
    /**
     * Shared by all pages: one tap on any image flips it and sets both views from it.
     */
    public boolean toolbarVisible = true;

    public void initView() {

        setStatebarColor("#000000");
        // If the extra is absent, list is null and initView returns before an adapter is set, so
        // the pager stays empty.
        list = (List<Medias>) getIntent().getSerializableExtra("imageUrls");
        imageUrl = getIntent().getStringExtra("curImageUrl");
        id = getIntent().getStringExtra("intent_content_id");
        viewPager = findViewById(R.id.viewpager);
        findViewById(R.id.html_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mytoorbar = findViewById(R.id.mytoorbar);
        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.gofullsrc).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Returning false leaves every touch to the pager's own handling.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //页面切换结束
                if (list == null)
                    return;

                if (list.get(position) == null)
                    return;
                if (TextUtils.isEmpty(list.get(position).getTitle()))
                    return;
                tv_msg.setText(list.get(position).getTitle());
                tv_title.setText((position + 1) + "/" + list.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Found after the page listener is registered; the listener only reads it on later page
        // changes.
        tv_msg = findViewById(R.id.msg);


        PhotoPagerAdapter mAdapter = new PhotoPagerAdapter();
        if (list == null)
            return;
        // The adapter is set only for a non-empty list with a current URL given; otherwise the
        // pager has no adapter.
        if (list.size() > 0 && !TextUtils.isEmpty(imageUrl)) {

            viewPager.setAdapter(mAdapter);

            // Finds the first entry whose image URL equals curImageUrl. A match at i = 2 of 5
            // selects page 2 and shows 3/5. If nothing matches, the pager stays on page 0 and the
            // counter and caption stay unset.
            for (int i = 0; i < list.size(); i++) {
                if (imageUrl.equals(list.get(i).getImgurl())) {
                    viewPager.setCurrentItem(i);
                    tv_title.setText((i + 1) + "/" + list.size());
                    tv_msg.setText(list.get(i).getTitle());
                    return;
                }
            }

        }
    }

    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up its views.
        setContentView(R.layout.zh_activity_photoview);

        initView();

        initData();
    }

    public final void setStatebarColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        StatusBarUtils.setColor(ZhPhotoViewActivity.this, Color.parseColor(color));
    }


    /**
     * Builds a new PhotoView for each page and removes it in destroyItem. The view is its own page
     * key, which is why isViewFromObject compares by identity.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            uk.co.senab.photoview.PhotoView photoView = new uk.co.senab.photoview.PhotoView(container.getContext());
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    toolbarVisible = !toolbarVisible;
                    tv_msg.setVisibility(toolbarVisible ? View.VISIBLE : View.GONE);
                    mytoorbar.setVisibility(toolbarVisible ? View.VISIBLE : View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The path is the content id's save path, a slash, then the entry's image URL used as
            // the file name. decodeFile returns null when the file can't be decoded, which leaves
            // the page blank.
            String savePath = ShapeDrawables.getSavePath(id) + "/" + list.get(position).getImgurl();
            Bitmap bitmap = BitmapFactory.decodeFile(new File(savePath).getAbsolutePath());
            photoView.setImageBitmap(bitmap);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            container.removeView((View) object);
        }
    }
}
