/*
 * Receives a link Intent and forwards it: gift paths open the gift detail screen, and every other
 * link opens LoadingActivity, after which this activity finishes.
 */
package cn.dorvebex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;

/**
 * 对各种scheme跳转，处理分发
 */
public class ParseDeepLinkActivity extends BaseActivity {

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		context = (Context)this;

		Uri uri = getIntent().getData();
		// Without link data nothing is started, and the activity stays open on the loading layout.
		if (uri == null) return;

		//解析应用指定的外部链接数据
		handleDeepLink(uri);
	}

	private void handleDeepLink(Uri uri) {
		String path = uri.getPath();
		String giftId = uri.getLastPathSegment();
		
		// a gift link whose id is no number goes where any other link goes
		if (path.startsWith("/gift") && giftId.matches("\\d{1,18}")) {
			// A limit of 18 digits keeps parseLong within long range. Example:
			// /gift/12345?coupon=X passes giftid 12345L and coupon "X"; without a coupon parameter
			// that extra is null.
			Intent intent = new Intent(this, GiftDetailActivity.class);
            intent.putExtra("giftid", Long.parseLong(giftId));
            intent.putExtra("coupon", uri.getQueryParameter("coupon"));
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, LoadingActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
}
