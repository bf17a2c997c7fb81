/*
 * Full-screen loading ad. onCreate reads the cover id, title, image URL and link from the intent
 * extras, finishes at once when there is no image URL, shows the image with memory and disk
 * caching, reports a show event and schedules message 2 for three seconds later. LoadingAdHandler
 * turns that message into openNextPage, which opens login or the main tab. AdClickListener2
 * cancels the message on a tap and opens the link instead.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.async.UserActionTask;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.intent.LoginHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 加载图广告页面
 */
@Deprecated
public class LoadingAdActivity extends BaseActivity {
	
	int coverId;
	String coverTitle;
	private String loadingAdImageUrl;
	String loadingAdLink;

	/**
	 * Delivers message 2 to openNextPage; onDestroy and the click listener both remove that
	 * message so a closed or clicked-through screen does not also move to the next page.
	 */
	Handler handler = new LoadingAdHandler(this);
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if(b!=null){
        	coverId = b.getInt("cover_id");
        	coverTitle = b.getString("cover_title");
            loadingAdImageUrl = b.getString("url_loading_ad_img");
            loadingAdLink = b.getString("url_loading_ad_link");
            //广告链接
            if(!PhoneValidator.isValidLink(loadingAdLink)){
                // An invalid link becomes null, so initAdView attaches no click listener and
                // tapping the image does nothing.
                loadingAdLink = null;
            }
        }
        // Reached with missing extras or an empty image URL; the early return also skips the timer
        // and the show report.
        if (TextUtils.isEmpty(loadingAdImageUrl)) {
            finish();
            return;
        }
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading_ad);
        mContext = this;
        initAdView();
        reserved();
        //OM统计广告展示
        new UserActionTask(coverId,"dorvebex","show").execute();
        //3秒后如果没有点击，自动跳到引导页/首页
        handler.sendEmptyMessageDelayed(2, 3000L);
    }

    private void reserved(){
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(2);
        super.onDestroy();
    }

    private void initAdView() {
        ImageView ivLoadingAd = findViewById(R.id.iv_loading_ad);

        if (!TextUtils.isEmpty(loadingAdLink)) {
            ivLoadingAd.setOnClickListener(new AdClickListener2(this));
        }

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        DisplayImageOptions options = optionsBuilder.build();
        ImageLoader.getInstance().displayImage(loadingAdImageUrl, ivLoadingAd, options);

    }
	
	/**
	 * With no stored user_id the login flow is started, unless its intent comes back null, in
	 * which case nothing starts; the ad screen finishes in every case.
	 */
	final void openNextPage() {
		if (PrefsHolder.userPrefs.getString("user_id", null) == null) {
			Intent intent = LoginHelper.loginIntent(getApplicationContext(), "app_loading", "引导页-点击", null);
			if (null != intent) {
				startActivity(intent);
			}
		} else {
			startActivity(new Intent(this, MainTabActivity.class));
		}
        finish();
	}
}
