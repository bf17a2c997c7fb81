/*
 * Left-side PopupWindow that lists Chapters in one vertical column. When a chapter is tapped, it
 * sends that chapter's secId to an OnClickIdListen and then dismisses. The constructor displays
 * the panel immediately, so the listener is attached with setOnclickListen after construction.
 * Taps made before then do nothing and leave the panel open. The context must be an Activity,
 * whose decor root view anchors the panel.
 */
package com.dramelor.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.common.util.DensityUtils;

import cn.dorvebex.android.R;
import com.dramelor.sdk.entry.Chapters;

import adapter.ChapterAdapter;

import java.util.List;

public class ZhPopWindow_title extends PopupWindow {
    // 上下文
    public Context mContext;
    // 父视图
    public View parent;

    public RecyclerView listview;
    public int color;
    public List<Chapters> list;

    public ZhPopWindow_title(Context mContext, List<Chapters> list, int color) {
        this.list = list;
        this.mContext = mContext;
        this.color = color;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_title, null);

        listview = contentView.findViewById(R.id.list_popwin_title);
        ChapterAdapter adapter = new ChapterAdapter(list, mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        listview.setLayoutManager(layoutManager);
        listview.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChapterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Position indexes the same list handed to ChapterAdapter; for example, tapping
                // the third row sends list.get(2).getSecId(). The callback runs before dismiss.
                if (onClickIdListen != null) {
                    onClickIdListen.onClickId(list.get(position).getSecId());
                    ZhPopWindow_title.this.dismiss();
                }

            }
        });


        // The color is applied to the inflated root, so it shows behind the whole chapter list.
        contentView.setBackgroundColor(color);
        // 设置视图
        setContentView(contentView);
        // 设置宽度
        this.setWidth(DensityUtils.dpToPx(mContext, 320));
        // 设置高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setOutsideTouchable(true);

        // 激活点
        this.setTouchable(true);

        // 设置动画
        this.setAnimationStyle(R.style.zh_left_to_right);

        // 显示
        parent = ((Activity) mContext).getWindow().getDecorView().getRootView();
        // Display is the last step, after the content, the 320 dp width, the full height and the
        // slide-in animation are all set.
        this.showAtLocation(parent, Gravity.LEFT, 0, 0);

    }

    /**
     * Null until setOnclickListen is called; chapter taps are ignored while it is null.
     */
    public OnClickIdListen onClickIdListen;

    public void setOnclickListen(OnClickIdListen listen) {
        this.onClickIdListen = listen;
    }

    public interface OnClickIdListen {
        public void onClickId(String secId);
    }

}
