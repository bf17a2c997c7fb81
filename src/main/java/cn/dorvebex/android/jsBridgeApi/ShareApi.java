/*
 * Serves the share JavaScript bridge call: it builds a share link from the page's parameters,
 * shows a platform picker dialog and reports the outcome back to the page. openShare first
 * installs a new static Handler that owns the page's callback, then opens the dialog; the one
 * static PlatformActionListener posts success, cancel or error messages to whichever Handler was
 * installed last. Static fields hold the share type, activity and log identifiers reused for the
 * backflow link and for the share log sent after a success. The dialog's item listener rewrites
 * the link's bf parameter to name the chosen platform before sharing.
 */
package cn.dorvebex.android.jsBridgeApi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.share.ShareHelper;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.task.ShareTask;
import cn.dorvebex.android.widget.ShareDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.huawei.updatesdk.R;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareApi implements IBridgeImpl {

    public static final String RegisterName = "share";
    private static String share_main_type = "activity";
    private static int share_activity_id;
    private static long share_logid;
    private static int need_show_share_activity;
    private static String share_sub_type;

    /**
     * Links on this host have /app/ swapped for /m/ before sharing.
     */
    private static final String HOST_DORVEBEX_CASEBOOK = "cases.example";


    private static String share_platform;
    /**
     * Replaced on every openShare call; the listener below sends to it, so it must be set before
     * any share result arrives.
     */
    private static Handler shareHandler = null;

    /**
     * 打开分享弹窗
     *
     * @param jsonObject 调用js端jsbridge传递过来的json参数
     */
    public static void openShare(final IQuickFragment fragment, WebView webView, JSONObject jsonObject, final Callback callback) {
        String share_url = jsonObject.optString("url_share");
        String share_title = jsonObject.optString("title");
        String share_desc = jsonObject.optString("description");
        String share_image_url = jsonObject.optString("url_img");
        Integer share_type = jsonObject.optInt("share_type");
        long userId = jsonObject.optLong("userid");

        // A Handler built with no arguments binds to the calling thread's Looper, so handleMessage
        // runs there; what is 1 for success, 2 for cancel and 3 for error.
        shareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1: //成功
                        ToastUtil.showToast(fragment.getPageControl().getActivity(), "分享成功");
                        // Success sends a ShareTask log with the stored log id, types and activity
                        // id, then returns the platform name with result_code 1.
                        share_platform = (String) msg.obj;
                        //发送分享日志
                        new ShareTask(fragment.getPageControl().getContext(), share_logid, share_main_type, share_sub_type,
                                0L, share_activity_id, share_platform, null).execute();

                        Map<String, Object> param1 = new HashMap<>();
                        param1.put("share_platform", share_platform);
                        param1.put("result_code", msg.what);
                        param1.put("success_msg", "分享成功");
                        callback.applySuccess(param1);
                        break;
                    // A cancel is reported through applySuccess with result_code 2, so the page
                    // tells it apart by that code rather than by a failure.
                    case 2: //取消
                        Map<String, Object> param2 = new HashMap<>();
                        param2.put("share_platform", (String) msg.obj);
                        param2.put("result_code", msg.what);
                        param2.put("success_msg", "分享取消");
                        callback.applySuccess(param2);
                        break;
                    // The error text carried in msg.obj is not read; the page only gets a fixed
                    // failure message.
                    case 3: //错误
                        callback.applyFail("分享失败");
                        break;
                }
            }
        };

        openShareDialog(fragment.getPageControl().getContext(), userId, share_url, share_title, share_desc, share_image_url,
                share_type);
    }

    /**
     * Each platform event is forwarded as a Message so the page callback runs on the Handler's
     * thread rather than inside this listener.
     */
    private static PlatformActionListener mSharePlatformActionListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = platform.getName(); // 分享平台的名称
            shareHandler.sendMessage(msg);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = throwable.getMessage(); // 异常信息
            shareHandler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // Same effect as building a Message with what 2 and the platform name, but taken from
            // the message pool.
            shareHandler.obtainMessage(2, platform.getName()).sendToTarget();
        }
    };

    /**
     * 打开分享
     */
    protected static void openShareDialog(final Context context, long userId, String share_url, String share_title, String share_desc, String share_image_url,
                                          Integer share_type) {
        // An empty share_url skips all rewriting, and the link is shared as given.
        if (!TextUtils.isEmpty(share_url)) {
            if (share_url.contains(HOST_DORVEBEX_CASEBOOK + "/app/")) {
                share_url = share_url.replace("/app/", "/m/");
            }

            String tempUrl = share_url;
            // Picking ? or & lets the new parameter join an existing query string correctly.
            if (tempUrl.contains("?")) {
                tempUrl += "&";
            } else {
                tempUrl += "?";
            }
            // 在url后追加分享来源参数
            tempUrl += "share_from=" + AppConstants.appName;
            // A zero or negative userid leaves the userid parameter out.
            if (userId > 0) {
                tempUrl += "&userid=" + userId;
            }

            // 加入回流参数
            share_url = ShareHelper.buildBackflowUrl(share_main_type, share_sub_type, 0L, share_activity_id, tempUrl);
        }

        final ShareContent shareBean = new ShareContent();
        shareBean.title = share_title;
        shareBean.text = share_desc;
        shareBean.titleUrl = share_url;
        // With no image URL, the text of the share_api_text string resource is put into imageUrl.
        if (TextUtils.isEmpty(share_image_url)) {
            shareBean.imageUrl = context.getString(R.string.share_api_text);
        } else {
            shareBean.imageUrl = share_image_url;
        }
        shareBean.site = context.getString(R.string.app_name);
        shareBean.shareType = share_type;

        // need_show_share_activity is handed to the dialog together with the context.
        final ShareDialog mDialogShare = new ShareDialog(context, need_show_share_activity);
        mDialogShare.setCancelListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mDialogShare.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Positions 0 to 4 share to the five listed platforms; any other position only dismisses
        // the dialog.
        mDialogShare.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                String utm_name = null;
                // 上次分享时拼在url中的回流参数，先移除，再拼当前平台的回流参数
                String shareUrlLastBackflow = null;
                final String keyBackflow = "&bf=";
                // Finds an existing &bf= segment so it is replaced, not duplicated. Example: in
                // ...?a=1&bf=Wechat&c=2 the search after &bf= finds & at offset 6, so the segment
                // is &bf=Wechat; with no later & it runs to the end. A match at index 0 is
                // ignored.
                int indexBackflow1 = shareBean.titleUrl.indexOf(keyBackflow);
                if (indexBackflow1 > 0) {
                    int indexBackflow2 = shareBean.titleUrl.substring(indexBackflow1 + 4).indexOf("&");
                    if (indexBackflow2 < 0) {
                        shareUrlLastBackflow = shareBean.titleUrl.substring(indexBackflow1);
                    } else {
                        shareUrlLastBackflow = shareBean.titleUrl.substring(indexBackflow1, indexBackflow1 + 4 + indexBackflow2);
                    }
                }

                switch (position) {
                    case 0: //微信好友
                        utm_name = keyBackflow + Wechat.NAME;
                        if (TextUtils.isEmpty(shareUrlLastBackflow)) {
                            shareBean.titleUrl = shareBean.titleUrl + utm_name;
                        } else {
                            // String.replace swaps every occurrence of the old segment for the
                            // chosen platform's &bf= name; the other cases below do the same.
                            shareBean.titleUrl = shareBean.titleUrl.replace(shareUrlLastBackflow, utm_name);
                        }
                        ShareHelper.shareToWechat(shareBean, mSharePlatformActionListener);
                        break;
                    case 1: //微信朋友圈
                        utm_name = keyBackflow + WechatMoments.NAME;
                        if (TextUtils.isEmpty(shareUrlLastBackflow)) {
                            shareBean.titleUrl = shareBean.titleUrl + utm_name;
                        } else {
                            shareBean.titleUrl = shareBean.titleUrl.replace(shareUrlLastBackflow, utm_name);
                        }
                        ShareHelper.shareToWechatMoments(shareBean, mSharePlatformActionListener);
                        break;
                    case 2://QQ
                        utm_name = keyBackflow + QQ.NAME;
                        if (TextUtils.isEmpty(shareUrlLastBackflow)) {
                            shareBean.titleUrl = shareBean.titleUrl + utm_name;
                        } else {
                            shareBean.titleUrl = shareBean.titleUrl.replace(shareUrlLastBackflow, utm_name);
                        }
                        ShareHelper.shareToQQ(shareBean, mSharePlatformActionListener);
                        break;
                    case 3: //QZONE
                        utm_name = keyBackflow + QZone.NAME;
                        if (TextUtils.isEmpty(shareUrlLastBackflow)) {
                            shareBean.titleUrl = shareBean.titleUrl + utm_name;
                        } else {
                            shareBean.titleUrl = shareBean.titleUrl.replace(shareUrlLastBackflow, utm_name);
                        }
                        ShareHelper.shareToQZone(shareBean, mSharePlatformActionListener);
                        break;
                    case 4: //微博
                        utm_name = keyBackflow + SinaWeibo.NAME;
                        if (TextUtils.isEmpty(shareUrlLastBackflow)) {
                            shareBean.titleUrl = shareBean.titleUrl + utm_name;
                        } else {
                            shareBean.titleUrl = shareBean.titleUrl.replace(shareUrlLastBackflow, utm_name);
                        }
                        ShareHelper.shareToSinaWeibo(shareBean, mSharePlatformActionListener);
                        break;
                    default:
                        break;
                }

                // The dialog closes after any item, including unknown positions, once the share
                // has been started.
                mDialogShare.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });

    }
}
