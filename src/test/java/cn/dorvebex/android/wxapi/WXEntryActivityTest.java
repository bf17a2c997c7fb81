package cn.dorvebex.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.GridView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.jsBridgeApi.MediaApiTest;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** WeChat: a share card or mini program (WeChat starting the app's entry with its answer) brings the user back to its page; sharing a page goes to the share service, and the app's server counts the share. */
public class WXEntryActivityTest extends AppTestBase {

    /** The intent that WeChat (package com.tencent.mm) starts with its answer, as its SDK builds it. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        Context weChat = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        shadowOf(app()).clearNextStartedActivities();
        assertTrue(MMessageActV2.send(weChat, args));
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void aMiniProgramReturnOpensItsArticleAndRecordsTheShareBackflow() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"main_type\":\"cms\",\"sub_type\":\"news\",\"id\":\"42\",\"page_type\":\"detail\","
                + "\"title\":\"新指南解读\",\"share_way\":\"wechat\",\"share_resource\":\"article\",\"share_app_name\":\"dorvebex\","
                + "\"share_datetime\":1700000000,\"share_userid\":2,\"click_datetime\":1700000100}";
        Intent answer = fromWeChat(resp);
        // the system starts the entry for another app only when the manifest exports it
        ResolveInfo found = app().getPackageManager().resolveActivity(answer, 0);
        assertEquals(WXEntryActivity.class.getName(), found.activityInfo.name);
        assertTrue("WXEntryActivity is not exported", found.activityInfo.exported);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42L, next.getLongExtra("content_id", 0));
        assertTrue(entry.isFinishing());
        waitUntil(() -> server.store().counters.getOrDefault("share.backflow", 0) == 1);
    }

    @Test
    public void sharingAPageToWeChatReportsTheShareServicesAnswerToThePage() {
        WebView webView = MediaApiTest.openPage(); // the 病例库 tab's page
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "JSBridge://share:5/openShare?{\"url_share\":\"https://m.clinic-portal.example/knowledge/1\",\"title\":\"知识库\"}",
                "", new JsPromptResult(result -> { }));
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView platforms = dialog.getWindow().getDecorView().findViewById(R.id.gridView);
        touchRow(platforms, 0);
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(webView).getLastLoadedUrl();
        // the share service stand-in shares to WeChat: the page hears that the share succeeded
        assertTrue(js, js.contains("\"port\":\"5\"") && js.contains("\"code\":1") && js.contains("分享成功"));
        // and the share is reported to the app's server, which counts it
        waitUntil(() -> server.store().counters.getOrDefault("share_activity", 0) == 1);
    }
}
