/*
 * Dialog anchored at the bottom of the screen, showing a RecyclerView whose layout manager and
 * adapter the caller attaches with setAdapter, plus cancel and confirm views. Everything is
 * inflated and wired in the constructor. Confirm dismisses and fires OnClickSure only when that
 * callback is present.
 */
package com.dramelor.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;

public class ZhPopWindow_Html_menu extends Dialog {


    public Context mContext;
    public RecyclerView listview;
    /**
     * Stays null until setAdapter is called and afterwards refers to the most recently attached
     * adapter.
     */
    public RecyclerView.Adapter adapter;
    public TextView zh_cannal;
    public TextView zh_sure;
    public Window window;
    public OnClickSure onClickSure;

    public ZhPopWindow_Html_menu(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    
    private void initView() {
        // Reuses the zh_popwindow_xilie layout, relying on its listview, zh_cannal and zh_sure
        // ids.
        View view = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_xilie, null);
        listview=view.findViewById(R.id.listview);
        zh_cannal = view.findViewById(R.id.zh_cannal);
        zh_cannal.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ZhPopWindow_Html_menu.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        zh_sure = view.findViewById(R.id.zh_sure);
        zh_sure.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The null check means a confirm tap before setOnClickSure keeps the dialog open
                // and only records the click.
                if(onClickSure!=null){
                    ZhPopWindow_Html_menu.this.dismiss();
                    onClickSure.onClickSure();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        window = getWindow();
        // Bottom gravity, combined with the MATCH_PARENT width and WRAP_CONTENT height applied
        // next, places a content-high strip along the bottom edge.
        window.setGravity(Gravity.BOTTOM);//设置显示位置
        window.setContentView(view);
        setContentView(view);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

    }
    
    /**
     * Any LinearLayoutManager subclass, GridLayoutManager included, is accepted. Repeated calls
     * replace the previous manager and adapter.
     */
    public void setAdapter(LinearLayoutManager layoutManager,RecyclerView.Adapter adapter){
    	listview.setLayoutManager(layoutManager);
    	this.adapter=adapter;
    	listview.setAdapter(adapter);
    }
    
  

    public void setOnClickSure(OnClickSure onClickSure) {
        this.onClickSure = onClickSure;
    }

    /**
     * Called with no arguments after confirm has closed the dialog.
     */
    public interface OnClickSure {
        void onClickSure();
    }



}
