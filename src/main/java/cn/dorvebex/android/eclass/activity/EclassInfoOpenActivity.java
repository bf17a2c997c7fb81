/*
 * Shows an open e-class passed in the launching intent, lets the user open its live stream or
 * share it, and fills in the summary and expert intro from the server. onCreate finishes at once
 * when there is no "eclass" extra. Otherwise it reads the user token and id from preferences, sets
 * up views and listeners, and starts LoadInfoTask. The task checks connectivity on the UI thread,
 * fetches JSON in the background, then replaces info with the parsed data and fills the detail
 * views. Sharing needs write-storage permission: if it is missing, the permission is requested
 * with code 1 and onRequestPermissionsResult retries the share once granted.
 */
package cn.dorvebex.android.eclass.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PermissionUtils;
import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.eclass.model.EclassInfo;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.json.JSONObject;

/**
 * Eclass 开放课程的学习页
 * 
 */

public class EclassInfoOpenActivity extends BaseCompatActivity {

	private TextView liveButton;
	private ImageView shareButton;

	private EclassInfo info;
	private LoadInfoTask loadTask;

	private String userToken;
	private long userId;
    /** 数据来源 */
	private String fromSource;

	/**
	 * These are requested with request code 1, the code onRequestPermissionsResult matches.
	 */
	private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			info = (EclassInfo) bundle.getSerializable("eclass"); //取得ClassInfo对象
            fromSource = bundle.getString("from");
		}
		// Without an eclass extra the activity finishes before setting any layout, so none of the
		// views or the task exist.
		if (info == null) {
			finish();
		} else {
			// 设置视图
			setContentView(R.layout.eclass_info_open);
			// context is used later by the live-button listener, the permission check and
			// LoadInfoTask's network check.
			context = this;
			// 获取用户id或者userToken
			SharedPreferences prefs = PrefsHolder.userPrefs;
			userToken = prefs.getString("user_token", "");
			// user_id is stored as a string and defaults to "0". A non-numeric value makes
			// parseLong throw.
			userId = Long.parseLong(prefs.getString("user_id", "0"));
			// 初始化
			initViews();
			// 绑定监听
			bindListeners();

			// 立即调用后台任务，加载数据
			loadTask = new LoadInfoTask(info.id);
			// The task is keyed by the id from the intent's EclassInfo; its result replaces that
			// object.
			loadTask.execute();
		}
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
        ShareSDK.stopSDK(this);
		
		if (loadTask != null) {
			// Cancelling means onPostExecute is not called, so showResult never touches views of a
			// destroyed activity.
			loadTask.cancel(true);
			loadTask = null;
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 1 comes from shareEclass. On grant, shareEclass runs again and now passes its
            // permission check.
            case 1: {
                if (PermissionUtils.isGranted(grantResults)) {
                    shareEclass(info);
                } else  {
                    showToast(R.string.permission_share_denied);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

	private void initViews() {
		initHeaderView();
		setHeaderTitleRes(R.string.eclass_title);
		// 退出按钮设置
		initHeaderBack();
		shareButton = findViewById(R.id.app_header_right);
		shareButton.setImageResource(R.drawable.header_btn_share);
		shareButton.setVisibility(View.VISIBLE);
		
		// 课程标题和主讲人设置
		TextView titleView = findViewById(R.id.tv_title);
		TextView nameView = findViewById(R.id.tv_name);
		
		titleView.setText(info.title);
		if (info.expert != null) {
            String expertName = info.expert.name;
            // The expert's display name falls back to userName when name is empty. Without an
            // expert the name view keeps its layout text.
            nameView.setText("主讲人：" + (TextUtils.isEmpty(expertName) ? info.expert.userName : expertName));
        }

        liveButton = findViewById(R.id.tv_live);
	}

	private void bindListeners() {
		// 进入直播页
		liveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-empty liveUrl opens the live page; it is passed on under the "url"
				// extra.
				if (StringUtils.isNotEmpty(info.liveUrl)) {
					Bundle params = new Bundle();
					params.putString("url", EclassInfoOpenActivity.this.info.liveUrl); // 直播地址
					Intent intent = new Intent(context, EclassVideoLiveActivity.class);
					intent.putExtras(params);
					startActivity(intent);
				} else {
					showToast("无直播地址");
				}
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				shareEclass(info);
			}
		});
	}

    /**
     * 分享e课，未授予存储权限时先申请权限
     * @param info
     */
    private void shareEclass(EclassInfo info) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // 分享
            String openShareUrl = "http://class.site.example/class/open/" + info.id;
            OnekeyShare oks = new OnekeyShare();
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();

            // title标题，微信、QQ和QQ空间等平台使用
            oks.setTitle(info.title);
            // titleUrl QQ和QQ空间跳转链接
            oks.setTitleUrl(openShareUrl);
            // text是分享文本，所有平台都需要这个字段
            oks.setText(info.title + "~" + openShareUrl);
            // imageUrl网络图片url
            String bigImageUrl = info.expert == null ? null : info.expert.avatarUrl;
            // The avatar size suffix is swapped for the big variant, for example a URL ending
            // "_tiny" becomes "_big". lastIndexOf ensures only the final suffix is replaced.
            if (bigImageUrl != null && bigImageUrl.endsWith("tiny")) {
                bigImageUrl = bigImageUrl.substring(0, bigImageUrl.lastIndexOf("tiny")) + "big";
            }
            oks.setImageUrl(bigImageUrl);
            // url在微信、微博，Facebook等平台中使用
            oks.setUrl(openShareUrl);
            // comment是我对这条分享的评论，仅在人人网和QQ空间使用
            oks.setComment(info.title);
            // site是分享此内容的网站名称，仅在QQ空间使用
            oks.setSite(getString(R.string.app_name));
            // siteUrl是分享此内容的网站地址，仅在QQ空间使用
            oks.setSiteUrl("http://www.site.example");
            // 启动分享GUI
            oks.show(this);
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        }
    }

	class LoadInfoTask extends AsyncTask<Object, Object, String> {
		private long infoId = 0;
		/**
		 * Set on the background thread and read in showResult after the task completes.
		 */
		private Exception error;
        private boolean networkOk = false;

		LoadInfoTask (long infoId) {
			this.infoId = infoId;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request. Network type 0 is treated as no
			// connection, and the request is skipped.
			networkOk = NetworkUtil.getNetworkType(context) != 0;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String json = null;
			try {
				if (networkOk) {
					json = ApiClient.getEclassInfo(userId, infoId);
				}
			} catch (Exception e) {
				error = e;
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

        protected void showResult(String json) {
            // Checks run in order: no network, then a request exception, then the response. An
            // empty response shows nothing.
            if (!networkOk) {
                showToast("网络连接不可用，请稍后再试");
            } else if (error != null) {
                showToast(error.getMessage());
            } else if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String errMsg = obj.optString("err_msg");
                    // A non-empty err_msg from the server is shown instead of the data.
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg);
                    } else  {
                        // 获取基本信息
                        JSONObject data = obj.optJSONObject("data");
                        // Replacing info means later share and live-button taps use the server's
                        // fields, not the intent's.
                        info = new EclassInfo(data);
                        // 加载简介详情
                        TextView summaryTextView = findViewById(R.id.tv_summary);
                        summaryTextView.setText(info.summary);
                        // 加载主讲人介绍
                        if (!TextUtils.isEmpty(info.expert.intro)) {
                            TextView expertTextView = findViewById(R.id.tv_expert_intro);
                            expertTextView.setText(info.expert.intro);
                        } else {
                            findViewById(R.id.layout_expert).setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or filling the views ends in this generic
                    // network toast.
                    showToast("网络异常");
                }
            }
        }
	}
}
