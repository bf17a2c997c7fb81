/*
 * Bottom-sheet style dialog that wraps a caller-supplied RecyclerView between a cancel and a
 * confirm view. setAdapter attaches the list contents. Confirm closes the dialog and fires the
 * argument-less OnClickSure only if one has been registered. Cancel always just dismisses.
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

public class ZhPopWindow_Html_TextStyle extends Dialog {


    public Context mContext;
    public RecyclerView listview;
    /**
     * Set by setAdapter; remains null if the list is never given an adapter.
     */
    public RecyclerView.Adapter adapter;
    public TextView zh_cannal;
    public TextView zh_sure;
    public Window window;
    public OnClickSure onClickSure;

    public ZhPopWindow_Html_TextStyle(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    
    private void initView() {
        // Inflates zh_popwindow_xilie, so that layout must provide the listview, zh_cannal and
        // zh_sure ids looked up below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_xilie, null);
        listview=view.findViewById(R.id.listview);
        zh_cannal = view.findViewById(R.id.zh_cannal);
        zh_cannal.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ZhPopWindow_Html_TextStyle.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        zh_sure = view.findViewById(R.id.zh_sure);
        zh_sure.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a registered callback, the tap is only tracked, and the dialog stays
                // visible.
                if(onClickSure!=null){
                    ZhPopWindow_Html_TextStyle.this.dismiss();
                    onClickSure.onClickSure();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        window = getWindow();
        // The window is positioned at the bottom, and the attributes set afterwards make it span
        // the full width while sizing its height to the content.
        window.setGravity(Gravity.BOTTOM);//设置显示位置
        window.setContentView(view);
        setContentView(view);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

    }
    
    /**
     * Layout manager and adapter come from the caller and can be swapped by calling again. Call
     * this only after construction, since listview is found in initView.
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
     * Notified after confirm has dismissed the dialog; the choice itself is not passed through
     * this interface.
     */
    public interface OnClickSure {
        void onClickSure();
    }



}
