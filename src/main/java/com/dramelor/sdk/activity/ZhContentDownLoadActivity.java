/*
 * Intermediate screen shown while a content item is permission-checked and downloaded, before the
 * reader opens. initView reads the Content from the "intent_content" extra, records the start time
 * and lets the layout draw under a transparent status bar. initData first fetches advertisements:
 * the first one supplies the background image, and tapping the background opens a browser and
 * tracks an event. It then asks the SDK for the access type. A non-negative type labels the screen
 * and starts a download listener that drives the progress bar. On success the screen waits until
 * at least two seconds have passed since initView, then opens ZhPdfActivity for type 2 or
 * ZhWebActivity otherwise, finishing itself.
 */
package com.dramelor.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.OnContentDownLoadListener;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.PermissionListener;
import com.dramelor.sdk.admin.ZhWebActivity;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Advertisement;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Event;
import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import tracker.EventTracker;
import api.ContentApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ZhContentDownLoadActivity extends ZhBaseActvity {
    public ProgressBar progressBar;
    public TextView goingToText, tv_pro;
    public Content content;
    /**
     * Copied from the content in initView; the permission callback works from its own type
     * parameter instead.
     */
    public int type = 0;
    /**
     * Hides the base class startTime; set in initView and used for the two-second minimum display
     * time.
     */
    public long startTime;

    public FrameLayout rootLayout;
    public ImageView bg;


    @Override
    public int getLayout() {
        return R.layout.zh_activity_download;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        // Advertisement errors are ignored, so the layout keeps its default background.
        ContentApi.getInstance().getAdvertisementRead(new OnLoadListener<Advertisement>() {
            @Override
            public void onLoadError(String error) {

            }

            @Override
            public void onLoadSucceed(final List<Advertisement> advertisements, int total) {
                // Only the first advertisement is used, for both the click target and the
                // background image.
                if(advertisements.size()>0){

                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Opens a fixed web address with ACTION_VIEW, then records an event of
                            // type 5 whose third id is the advertisement title.
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://publisher.example");
                            intent.setData(content_url);
                            mContext.startActivity(intent);
                            Event event = new Event();
                            event.setType(5);
                            event.setThirdId(advertisements.get(0).getTitle());
                            event.setCreateTime(new Date(System.currentTimeMillis()));
                            EventTracker.track(event);
                        }
                    });

                    ImageLoader.getInstance().loadImage(advertisements.get(0).getMdownloadurl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The loaded bitmap replaces the root layout background.
                            BitmapDrawable drawable = new BitmapDrawable(loadedImage);
                            rootLayout.setBackground(drawable);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                }
            }
        });
        // 检查权限并获取类型，然后监听下载
        DramelorSDK.getDramelorApiInstance().toCheckPermission(content, new PermissionListener() {
            @Override
            public void onCheckPermission(final int type, String error) {
                DramelorSDK.Log("type:"+type);
                if (type >= 0) {
                    // The resolved type is stored on the content so the success path can pick the
                    // reader from content.getType().
                    content.setType(type);
                    goingToText.setText(describeType(type));

                    DramelorSDK.getDramelorApiInstance().setOnDownLoadListen(content, new OnContentDownLoadListener() {
                        @Override
                        public void onDonnLoadStart() {
                            // Every download callback posts its view updates through
                            // runOnUiThread, so the views are only touched on the main thread
                            // whichever thread calls back.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(0);
                                    tv_pro.setText("0%");
                                }
                            });

                        }

                        @Override
                        public void onDownLoadSucceed() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(100);
                                    tv_pro.setText("100%");
                                }
                            });
                            // 至少停留2秒后再跳转
                            while (true) {
                                long currentTime = System.currentTimeMillis();
                                if ((currentTime - startTime) > 2000) {
                                    break;
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(100);
                                    tv_pro.setText("100%");
                                    Intent intent;
                                    // Type 2 is the PDF case, as the describeType labels show;
                                    // every other type opens the web reader with the same content
                                    // extra.
                                    if (content.getType() == 2) {
                                        intent = new Intent(mContext, ZhPdfActivity.class);
                                        intent.putExtra("intent_content", content);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        intent = new Intent(mContext, ZhWebActivity.class);
                                        intent.putExtra("intent_content", content);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onDownLoadError(final String msg) {

                            // On a download error the progress is reset, the message is shown and
                            // the screen closes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(0);
                                    tv_pro.setText("0%");
                                    ToastUtil.show(mContext, msg);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onDownLoading(final long downLoadSize, final long totalSize) {
                            DramelorManager.Log("正在下载：" + downLoadSize + ":" + totalSize);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Progress is the downloaded fraction scaled to percent and
                                    // truncated; 512 of 2048 bytes gives 0.25, shown as 25%.
                                    double d = (double) downLoadSize / totalSize;
                                    tv_pro.setText((int) (d * 100) + "%");
                                    progressBar.setProgress((int) (d * 100));
                                }
                            });
                        }
                    });

                } else {
                    // A refused type shows the error through the application context and closes
                    // the screen without starting a download.
                    ToastUtil.show(DramelorManager.getContext(), error);
                    finish();
                }
            }
        });
    }


    /**
     * Maps access types 0 to 3 to the status label; any other value yields an empty label.
     */
    public final String describeType(int type) {
        if (type == 0) {
            return "正在进入现刊正文";
        } else if (type == 1) {
            return "正在进入现刊试读";
        } else if (type == 2) {
            return "正在进入过刊正文PDF";
        } else if (type == 3) {
            return "正在进入过刊试读";
        }
        return "";
    }

    @Override
    public void initView() {

        startTime = System.currentTimeMillis();

        // Layout-fullscreen and stable flags let the background extend beneath the status bar, and
        // the transparent color overrides the white set by the base class.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The extra must be present, because initData and every download callback use this
        // content.
        content = (Content) getIntent().getSerializableExtra("intent_content");
        type = content.getType();

        progressBar = findViewById(R.id.pb_main_download);
        goingToText = findViewById(R.id.tv_goingto);
        tv_pro = findViewById(R.id.tv_pro);

        rootLayout = findViewById(R.id.root);
        bg = findViewById(R.id.bg);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
