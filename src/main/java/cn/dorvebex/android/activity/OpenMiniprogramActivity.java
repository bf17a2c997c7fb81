/*
 * Activity with no UI, reached through the "open_miniprogram" route, that launches a WeChat mini
 * program. It reads the program id and an optional URL-encoded page path from the intent extras,
 * sends a launch request through the WeChat SDK and then finishes. Without a userName extra it
 * finishes without sending anything.
 */
package cn.dorvebex.android.activity;

import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.android.base.BaseActivity;

import com.chenenyu.router.annotation.Route;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 跳转微信小程序
 */
@Route("open_miniprogram")
public class OpenMiniprogramActivity extends BaseActivity {

    private String userName;
    private String path; // 需要URL解码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userName = bundle.getString("userName", ""); // 小程序的原始ID
            path = bundle.getString("path", ""); // 拉起小程序页面的可带参路径
        }
        // Also covers the case of no extras at all, since userName then stays null.
        if (TextUtils.isEmpty(userName)) {
            finish();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        if (!TextUtils.isEmpty(path)) {
            try {
                // If decoding fails, the error is only printed and the still-encoded path is sent
                // as it is.
                path = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        // The request always targets the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
        // Finishes right after sending, whether or not WeChat accepted the request, so the
        // activity never stays on screen.
        finish();
    }

}
