/*
 * Bottom-sheet dialog for picking subjects from a three-column grid. The constructor hands the
 * full subject list and the preselected list to a SubjectAdapter, wires the cancel and confirm
 * buttons, and sizes the window to full width and content height. After layout, a posted check
 * caps the height at 1000 px. Confirm dismisses the dialog and passes the adapter's selected list
 * to the OnClickSure callback.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.entry.Buy_Subject_Data;

import adapter.SubjectAdapter;

import java.util.List;

public class ZhPopWindow_ChooseContentXueke extends Dialog {

    public Context mContext;
    public List<Buy_Subject_Data> list_site_subject;
    public List<Buy_Subject_Data> listselect;
    public Window window;

    public ZhPopWindow_ChooseContentXueke(@NonNull Context context, int themeResId, List<Buy_Subject_Data> list_site_subject
            , List<Buy_Subject_Data> listselect) {
        super(context, themeResId);
        this.mContext = context;
        this.list_site_subject = list_site_subject;
        this.listselect = listselect;
        initView();
    }


    private void initView() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_xueke, null);


        //dialog高度
        //设置view的回调,将view的高宽回调出来;
        view.post(new Runnable() {
            @Override
            public void run() {
                //这里就可以直接拿到view了
                if (view.getHeight() >= 1000) {
                    // The Runnable runs after layout, when getHeight is known. By then window has
                    // been assigned further down in initView, so it can be read here.
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // The cap is 1000 raw pixels, not dp, so it covers a different share of the
                    // screen at each density.
                    lp.height = 1000;
                    window.setAttributes(lp);
                }
            }
        });


        listview = view.findViewById(R.id.listview);
        // Three subjects per row.
        listview.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter_subject = new SubjectAdapter(getContext());
        listview.setAdapter(adapter_subject);
        adapter_subject.setSelectList(listselect);
        adapter_subject.setDataList(list_site_subject);
        zh_cannal = view.findViewById(R.id.zh_cannal);
        zh_cannal.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        zh_sure = view.findViewById(R.id.zh_sure);
        zh_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed first and then the callback gets the selection.
                // onClickSure is called with no null check, so setOnClickSure must be called
                // before the user can confirm.
                onClickSure.onClickSure(adapter_subject.getSelectedList());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Assigned after the Runnable above was posted but before it runs, which is what the
        // height cap depends on.
        window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.setContentView(view);
        setContentView(view);

        // 设置窗口宽高

        //dialog宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }

    public TextView zh_cannal, zh_sure;
    public RecyclerView listview;
    public SubjectAdapter adapter_subject;


    /**
     * The callback set here receives the adapter's selected list when the confirm button is
     * tapped.
     */
    public void setOnClickSure(com.dramelor.sdk.view.ZhPopWindow_ChooseContentXueke.OnClickSure onClickSure) {
        this.onClickSure = onClickSure;
    }

    /**
     * listselect is whatever SubjectAdapter.getSelectedList returns at the moment of confirming.
     */
    public interface OnClickSure {
        void onClickSure(List<Buy_Subject_Data> listselect);
    }

    public com.dramelor.sdk.view.ZhPopWindow_ChooseContentXueke.OnClickSure onClickSure;
}
