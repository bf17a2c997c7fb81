/*
 * Side-panel PopupWindow that lists an Author's AuthorBean items in a six-span grid, where each
 * item's type decides how wide it is. Items of type 1 or 5 take a third of a row, and every other
 * type takes a whole row. The constructor builds the content and shows the panel at once at the
 * left edge of the Activity window. The context therefore has to be an Activity, since it is cast
 * to reach the root view. The panel is 320 dp wide and as tall as its parent.
 */
package com.dramelor.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.common.util.DensityUtils;

import cn.dorvebex.android.R;
import com.dramelor.sdk.entry.Author;
import com.dramelor.sdk.entry.AuthorBean;

import adapter.AuthorAdapter;

import java.util.List;

public class ZhPopWindow_author extends PopupWindow {
    // 上下文
    public Context mContext;
    // 父视图
    public View parent;

    public RecyclerView listview;
    public int color;
    public List<AuthorBean> list;
    public Author author;

    /**
     * The list is read from author before initView, because both the adapter and the span lookup
     * index into this same list.
     */
    public ZhPopWindow_author(Context mContext, Author author, int color) {
        this.author=author;
        list=author.getListObject();
        this.mContext = mContext;
        this.color = color;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_title, null);
        contentView.setBackgroundColor(color);

        listview = contentView.findViewById(R.id.list_popwin_title);
        AuthorAdapter adapter = new AuthorAdapter(author,mContext, list);
        // Six spans let full-row items (6) and third-width cells (2) share one vertical grid.
        GridLayoutManager layoutManager=new GridLayoutManager(mContext, 6, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Example: item types 0, 1, 1, 5, 3 give spans 6, 2, 2, 2, 6. The type-0 item
                // fills row one, the three small items share row two, and the type-3 item fills
                // row three.
                if(list.get(position).getItemType()==0 ){
                    return 6;
                }else if(list.get(position).getItemType()==1){
                    return 2;
                }
                else if(list.get(position).getItemType()==5){
                    return 2;
                } else{
                    return 6;
                }
            }
        });

        listview.setLayoutManager(layoutManager);
        listview.setAdapter(adapter);
        adapter.setOnItemClickListener(new AuthorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });


        // 设置视图
        setContentView(contentView);
        // 设置宽度
        this.setWidth(DensityUtils.dpToPx(mContext, 320));
        // 设置高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Lets the popup receive touch events that land outside the 320 dp panel.
        this.setOutsideTouchable(true);

        // 激活点
        this.setTouchable(true);

        // 设置动画
        this.setAnimationStyle(R.style.zh_left_to_right);

        // 显示
        parent = ((Activity) mContext).getWindow().getDecorView().getRootView();
        // Shown from inside the constructor, so creating the object displays it. Gravity.LEFT at
        // offset 0,0 puts the panel against the left edge, entering with the zh_left_to_right
        // animation.
        this.showAtLocation(parent, Gravity.LEFT, 0, 0);

    }


}
