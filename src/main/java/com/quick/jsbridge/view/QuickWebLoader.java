/*
 * Hosts one QuickFragment in a full-screen container whose id is generated once and kept in saved
 * state. After recreation, the fragment the manager restored is found again by that id instead of
 * a second one being added. A missing bean or an empty pageUrl finishes the activity at once. Back
 * first steps through the fragment's web history.
 */
package com.quick.jsbridge.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.dorvebex.android.base.BaseCompatActivity;

import com.quick.jsbridge.bean.QuickBean;

/**
 * 应用内网页：打开 extra "bean"（QuickBean）的页面
 */
public class QuickWebLoader extends BaseCompatActivity {

    /** 在网页流程中登录了应用（新闻详情等返回时据此刷新） */
    public static boolean isAppLogin = false;

    private QuickFragment fragment;

    private static final String KEY_CONTAINER_ID = "quick_container_id";

    /**
     * A generated id would differ after recreation, so the saved copy is reused; the restored
     * fragment is attached under this id.
     */
    private int containerId = View.NO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext = this;
        FrameLayout container = new FrameLayout(this);
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID);
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        setContentView(container);
        Intent intent = getIntent();
        QuickBean bean = (QuickBean) intent.getSerializableExtra("bean");
        // Finishing returns before any fragment is added.
        if (bean == null || bean.pageUrl == null || bean.pageUrl.isEmpty()) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            fragment = (QuickFragment) getSupportFragmentManager().findFragmentById(container.getId());
        }
        if (fragment == null) {
            fragment = QuickFragment.newInstance(bean, intent.getStringExtra("from"),
                    intent.getBooleanExtra("close_back_btn", false), intent.getBooleanExtra("show_close_btn", false),
                    intent.getStringExtra("certify_from_spread"));
            // Options come from the launch intent, and both button flags default to false.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    public QuickFragment getQuickFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.goBack()) {
            super.onBackPressed();
        }
    }
}
