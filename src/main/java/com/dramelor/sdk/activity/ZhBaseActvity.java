/*
 * Abstract base activity that refuses to open unless the SDK context, app id and app key are set,
 * and a user id is set too unless the activity's simple name is on the exempt list. After these
 * checks it inflates the subclass layout and checks storage and phone-state permissions. It then
 * copies three web asset files in the background if any are missing, makes the status bar white
 * and registers itself on the ActivityStack. Finally it wires the optional back and
 * advanced-search buttons and calls initView and then initData. onDestroy undoes the stack
 * registration and logs how long the screen lived.
 */
package com.dramelor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b.ActivityStack;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.mvp.MvpActivity;
import com.dramelor.sdk.view.ZhRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.ResourceCopier;
import com.dramelor.sdk.admin.ShapeDrawables;
import cn.dorvebex.android.common.util.StatusBarUtils;
import reference.WeakContextHolder;

public abstract class ZhBaseActvity extends MvpActivity {
    /**
     * Simple name of the concrete subclass, used as the prefix of every lifecycle log line.
     */
    public final String ACTIVITY_NAME = getClass().getSimpleName();
    /**
     * Set from weakHandler in onCreate only after every precondition passes, so it stays null if
     * the activity finishes early.
     */
    public Context mContext;
    public WeakContextHolder<Context> weakHandler;
    public View mRootView;
    public long startTime;

    public long endTime;
    public ZhRecyclerView zhRecyclerView;

    public TextView tv_title,tv_advance;

    /**
     * Hook run just before setContentView; the default does nothing, so subclasses can prepare the
     * window before inflation.
     */
    public void doBeforeSetLayout() {

    }

    @Override
    public void onBackPressed() {
        // Back presses go to scrollToFinishActivity instead of the default finish behaviour.
        scrollToFinishActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each failed precondition shows a toast, finishes and returns, so no layout is inflated
        // and no subclass hook runs.
        if(null==DramelorManager.getContext()){
            ToastUtil.show(this,"请先初始化Context");
            finish();
            return;
        }
        if (TextUtils.isEmpty(DramelorManager.getAppid()) || TextUtils.isEmpty(DramelorManager.getAppkey())) {
            ToastUtil.show(this,"请先初始化appid和appkey");
            finish();
            return;
        }
        // Activities whose simple class name is in this list may open without a user id.
        List<String> list = DramelorSDK.getListNotNeedUser();
        if (!list.contains(this.getClass().getSimpleName()) && TextUtils.isEmpty(DramelorSDK.getUserId())) {
            ToastUtil.show(this,"请先初始化userid");
            finish();
            return;
        }
        weakHandler = new WeakContextHolder<Context>(this);
        mContext = weakHandler.getContext();

        doBeforeSetLayout();
        setContentView(getLayout());

        // First child of the content frame, which is the root view of the layout returned by
        // getLayout.
        mRootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        // These permission checks come after setContentView, so the layout is already inflated
        // when the activity finishes here.
        if (!ShapeDrawables.hasStoragePermission()) {
            ToastUtil.show(DramelorManager.getContext(),"您没有读写SD卡的权限！");
            finish();
            return;
        }
        if (!ShapeDrawables.hasPhoneStatePermission()) {
            ToastUtil.show(DramelorManager.getContext(),"您没有获取电话状态的权限！");
            finish();
            return;
        }

        // 缺少css、js文件时拷贝到目录
        ShapeDrawables.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The file check and copy run off the main thread; a copy is done when any one of
                // these three files is missing from the css directory.
                File file = new File(ShapeDrawables.getCssDir(), "mobile_content.css");
                File file1 = new File(ShapeDrawables.getCssDir(), "jquery-1.7.js");
                File file2 = new File(ShapeDrawables.getCssDir(), "css_cma_qikan_art.js");
                List<File> list = new ArrayList<>();
                list.add(file);
                list.add(file1);
                list.add(file2);
                boolean isNeedCopy = false;
                for (File listFile : list) {
                    if (!listFile.exists()) {
                        isNeedCopy = true;
                        break;
                    }
                }

                if (isNeedCopy) {
                    ResourceCopier.copyResources(mContext, "", ShapeDrawables.getCssDir());
                }

            }
        });



        // 状态栏背景色设为白色
        StatusBarUtils.setLightStatusBar(this,true);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        // White is applied once unconditionally and again when supportsDarkMode returns false.
        if(!StatusBarUtils.supportsDarkMode(this,true)){
            StatusBarUtils.setStatusBarColor(this,Color.WHITE);
        }

        // Pushed once setup succeeds; onDestroy pops it again.
        ActivityStack.getInstance().push(this);
        DramelorManager.Log(ACTIVITY_NAME + ":onCreate");
        // Start of the lifetime measured in onDestroy.
        startTime = System.currentTimeMillis();

        View view = findViewById(R.id.back);
        // The back view is optional in subclass layouts; when present it simply finishes the
        // activity.
        if (view != null) view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title = ((TextView) findViewById(R.id.zh_title));
        tv_advance = ((TextView) findViewById(R.id.advancesearch));
        // The advanced-search view is also optional; tapping it opens ZhAdvancedSearchActivity.
        if(null!=tv_advance)
        tv_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext,ZhAdvancedSearchActivity.class));
            }
        });
        // initView runs before initData, so subclasses can read intent extras and find views
        // before loading data.
        initView();
        initData();
        // Only a warning; the activity stays open without a network connection.
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.show(mContext,"网络不可用，请检查网络后刷新");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop(this);
        // Destroying ZhHomeActivity also clears the whole activity stack.
        if(getClass().getSimpleName().equals("ZhHomeActivity")) ActivityStack.getInstance().clear();
        DramelorManager.Log(ACTIVITY_NAME + ":onDestroy");
        endTime = System.currentTimeMillis();
        // Integer division drops the remainder, so a screen open for 2500 ms logs 2s.
        DramelorManager.Log(ACTIVITY_NAME + "共用时长：:" + (endTime - startTime) / 1000 + "s");
        // weakHandler is null when onCreate returned before creating it.
        if (null != weakHandler) {
            weakHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DramelorManager.Log(ACTIVITY_NAME + ":onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        DramelorManager.Log(ACTIVITY_NAME + ":onResume");

    }


    /**
     * Layout resource inflated by onCreate.
     */
    public abstract int getLayout();

    /**
     * Called last in onCreate, after initView.
     */
    public abstract void initData();

    /**
     * Called in onCreate after the layout, the title and the advanced-search views are set up.
     */
    public abstract void initView();
}
