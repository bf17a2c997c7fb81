/*
 * Shows a horizontally scrolling strip of groups. populate inflates one item per GroupInfo into
 * the scroll view's single LinearLayout child, shows the group's name and thumbnail, and opens
 * GroupTopicListActivity with that group on tap. The hosting context must be an Activity, because
 * it supplies the layout inflater, the display metrics and startActivity. Screen width is read at
 * construction and reduced by setRightWidth. A one-shot layout listener records the first item's
 * width and the view width once items exist, while onScrollChanged keeps the current scroll offset
 * and the right edge of the visible range.
 */
package cn.dorvebex.android.group.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.group.activity.GroupTopicListActivity;
import cn.dorvebex.android.group.model.GroupInfo;
import cn.dorvebex.android.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollGroupView extends HorizontalScrollView {

    // 指定group的上下文
    private Activity activity;

    // 装载group List.
    private List<GroupInfo> groups = new ArrayList<>();

    // HorizontalScrollView 的 直接子View，即承载所有item的容器
    private LinearLayout container;

    // 滚动距离加上scrollview的宽度
    private int scrollTotal;
    // 屏幕宽度
    private int screenWidth;
    // 随着scrollview的滚动，到当前view的左侧的距离为scrollX
    private int scrollX;
    // 第一个孩子的宽度
    private int itemWidth;
    // scrollview的wdith
    private int viewWidth;
    // 分离view的右宽
    private int rightWidth;

    // 是支持滑动动画
    private boolean anim;

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    // 屏幕宽度需要减去右侧分离view的宽度
    public void setRightWidth(int rightWidth) {
        // Each call with a positive value subtracts from screenWidth again, so two calls with 100
        // take 200 off; zero or a negative value leaves the width alone.
        this.rightWidth = rightWidth;
        if (this.rightWidth > 0) {
            screenWidth -= this.rightWidth;
        }
    }

    public HorizontalScrollGroupView(Context context) {
        super(context);
        // The cast throws ClassCastException when the view is created with a non-Activity context,
        // such as the application context.
        activity = (Activity) context;
        measureScreen(activity);
    }

    public HorizontalScrollGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        measureScreen(activity);
    }

    // 设置所有的Group
    public void setAllGroup(ArrayList<GroupInfo> groupList) {
        populate(groupList, 0);
    }

    // 添加所有的group
    public void populate(ArrayList<GroupInfo> groupList, int selectedIndex) {
        // The groups are copied into the view's own list, and all old item views are removed
        // before the strip is rebuilt.
        groups.clear();
        groups.addAll(groupList);

        if (container == null) {
            // The cast requires the scroll view's first child to be a LinearLayout.
            container = (LinearLayout) getChildAt(0);
        }
        container.removeAllViews();
        for (int i = 0; i < groups.size(); i++) {
            View view = activity.getLayoutInflater().inflate(R.layout.group_grid_item, null);

            TextView tv_group = view.findViewById(R.id.tv_group);
            CircleImageView iv_group_thumb = view.findViewById(R.id.iv_group_thumb);

            // Declared final so the click listener captures this row's group rather than the loop
            // index.
            final GroupInfo group = groups.get(i);
            tv_group.setText(group.name);
            if (StringUtils.isNotEmpty(group.thumb)) {
                ImageLoader.getInstance().displayImage(group.thumb, iv_group_thumb);
            }

            // The tag holds the row's position in groups.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("group", group);
                    Intent intent = new Intent(activity, GroupTopicListActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            container.addView(view);
        }
    }

    // 滚动的时候要处理的事件
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l; // scrollX 记录
        // scrollTotal is the right edge of the visible range in content pixels: a 1080-pixel-wide
        // view scrolled to 300 gives 1380. viewWidth is 0 until the first layout with items, so
        // before that scrollTotal equals scrollX.
        scrollTotal = scrollX + viewWidth;
    }

    // 计算屏幕的宽度
    private void measureScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (container == null) {
                    container = (LinearLayout) getChildAt(0);
                }
                // Measurement waits until at least one item is laid out, then the listener removes
                // itself, so later populate calls do not update itemWidth or viewWidth.
                if (container.getChildCount() > 0) {
                    itemWidth = container.getChildAt(0).getWidth();
                    viewWidth = getWidth();
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}
