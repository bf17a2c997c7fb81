/*
 * Bottom-anchored dialog that shows the given Site_Subject entries in a three-column grid. When
 * the confirm view is tapped, it passes the entries that SubjectAdapter2 reports as selected to an
 * OnClickSure callback. The whole view is built once in the constructor, so the subject list must
 * be supplied there. The window opens full width and wrap-content high. After the first layout
 * pass, the height is capped at 1000 pixels if the content turns out taller.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.entry.Site_Subject;

import adapter.SubjectAdapter2;

import java.util.List;

public class ZhPopWindow_ChooseSiteXueke extends Dialog {


    public Context mContext;
    public List<Site_Subject> list_site_subject;
    public RecyclerView listview;
    public SubjectAdapter2 adapter_subject;
    public TextView zh_cannal;
    public TextView zh_sure;
    public Window window;
    /**
     * Must be set through setOnClickSure before confirm is tapped, because the confirm handler
     * calls it directly.
     */
    public OnClickSure onClickSure;

    public ZhPopWindow_ChooseSiteXueke(Context context, int themeResId,List<Site_Subject> list_site_subject) {
        super(context, themeResId);
        this.mContext = context;
        this.list_site_subject=list_site_subject;
        initView();
    }

    
    private void initView() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_xueke, null);
        //设置布局完成后就触发这个方法
        view.post(new Runnable() {
            @Override
            public void run() {
                // Example: content measured at 1200 px gives a full-width window 1000 px high,
                // while content at 800 px keeps the wrap-content height set at the end of
                // initView.
                if(view.getHeight()>=1000){
                    //获得dialog的window窗口
                    WindowManager.LayoutParams params = window.getAttributes();
                    //设置window长宽
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = 1000;
                    window.setAttributes(params);
                }
            }
        });
        listview=view.findViewById(R.id.listview);

        // Three columns, so seven subjects fill two rows and put one item on a third.
        listview.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter_subject=new SubjectAdapter2(getContext());
        listview.setAdapter(adapter_subject);
        // Supplies the constructor's list to the adapter, which keeps the selection state that
        // confirm later reads back.
        adapter_subject.setData(list_site_subject);

        zh_cannal = view.findViewById(R.id.zh_cannal);
        zh_cannal.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ZhPopWindow_ChooseSiteXueke.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        zh_sure = view.findViewById(R.id.zh_sure);
        zh_sure.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismisses first, then reports the adapter's current selection through the
                // callback.
                ZhPopWindow_ChooseSiteXueke.this.dismiss();
                onClickSure.onClickSure(adapter_subject.getSelectedItems());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        window = getWindow();
        window.setGravity(Gravity.BOTTOM);//设置显示位置
        window.setContentView(view);
        setContentView(view);

        // Bottom gravity plus these full-width, wrap-content sizes lay the dialog along the bottom
        // edge at the height of its content.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

    }


    public void setOnClickSure(OnClickSure onClickSure) {
        this.onClickSure = onClickSure;
    }

    /**
     * Confirm callback that receives the list returned by adapter_subject.getSelectedItems().
     */
    public interface OnClickSure {
        void onClickSure(List<Site_Subject> list);
    }


}
