/*
 * Click handler that fetches the ShareSDK WeChat platform and passes it, with this listener's
 * context and two null arguments, to ThirdPartyLoginHelper.authorize, then reports the click to
 * analytics.
 */
package cn.dorvebex.android.intent;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class WechatLoginClickListener implements View.OnClickListener {

    final Context context;

    WechatLoginClickListener(Context context) {

        this.context = context;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        ThirdPartyLoginHelper.authorize(this.context, platform, null, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
