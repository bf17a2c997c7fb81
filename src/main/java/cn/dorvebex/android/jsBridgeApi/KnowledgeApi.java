/*
 * Static handlers that H5 pages call by name through the JS bridge under the "knowledge" register
 * name; each receives the hosting fragment, the WebView, the JSON parameters and a callback.
 * getMedCasePushStatus folds the system notification permission and the server-side
 * "medcase_notes" push switch into one status code from 0 to 3. openMedCasePush takes that same
 * code back from the page and acts on it. The other two handlers forward an unread count over
 * EventBus and decide a one-time copy popup from stored preferences.
 */
package cn.dorvebex.android.jsBridgeApi;

import android.app.Activity;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.account.model.MessagePush;
import cn.dorvebex.android.model.EventBusModel;

import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.view.IQuickFragment;

import cn.dorvebex.android.common.util.PrefsHolder;
import j3.NotificationSettingsHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import task.LoadMessagePushTask;
import task.SetMessagePushTask;

/**
 * H5调用原生方法类
 */
public class KnowledgeApi {

    public static final String RegisterName = "knowledge";

    /**
     * Set to true whenever a handler sends the user to the system notification settings page.
     */
    public static boolean shouldShowSuccess = false;

    public static void getMedCasePushStatus(IQuickFragment fragment, WebView webView, JSONObject parameters, Callback callback) {
        Activity mContext = fragment.getPageControl().getActivity();
        JSONObject object = new JSONObject();

        // A one-element array lets the anonymous listener change the value. It starts at 0, so if
        // no "medcase_notes" entry is found the page gets 0 in either branch.
        int[] notificationStatus = {0};

        // Codes: permission on with switch on is 1, permission on with switch off is 2, permission
        // off with switch on is 3, and permission off with switch off is 0.
        if (NotificationManagerCompat.from(mContext).areNotificationsEnabled())
            new LoadMessagePushTask(mContext, new LoadMessagePushTask.Listener() {
                @Override
                public void onTaskSuccessListener(ArrayList<MessagePush> msgPush) {
                    // The loop does not stop at a match, so if several entries share the key the
                    // last one decides.
                    for (int i = 0; i < msgPush.size(); i++) {
                        if (msgPush.get(i).switchKey.equals("medcase_notes")) {
                            if (msgPush.get(i).switchFlg == 1) {
                                //开通权限推送开启
                                notificationStatus[0] = 1;
                            } else {
                                //开通权限推送关闭
                                notificationStatus[0] = 2;
                            }
                        }
                    }
                    try {
                        object.put("medcase_notes_status", notificationStatus[0]);
                    } catch (JSONException e) {
                        // Turns the checked JSON exception into an unchecked one, so it is not
                        // passed to the callback.
                        throw new RuntimeException(e);
                    }
                    callback.applySuccess(object);
                }
            }).execute();
        else
            new LoadMessagePushTask(mContext, new LoadMessagePushTask.Listener() {
                @Override
                public void onTaskSuccessListener(ArrayList<MessagePush> msgPush) {

                    for (int i = 0; i < msgPush.size(); i++) {
                        if (msgPush.get(i).switchKey.equals("medcase_notes")) {
                            if (msgPush.get(i).switchFlg == 1) {
                                //未开通 推送开启
                                notificationStatus[0] = 3;
                            } else {
                                //未开通 推送关闭
                                notificationStatus[0] = 0;
                            }
                        }
                    }
                    try {
                        object.put("medcase_notes_status", notificationStatus[0]);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    callback.applySuccess(object);
                }
            }).execute();
    }

    public static void openMedCasePush(IQuickFragment fragment, WebView webView, JSONObject parameters, Callback callback) {
        Activity mContext = fragment.getPageControl().getActivity();

        // optInt gives 0 when the key is missing or not a number, so such a call takes the status
        // 0 branch.
        int status = parameters.optInt("medcase_notes_status");
        // Both are off. The switch is turned on first, and the settings page opens only after the
        // server call succeeds.
        if (status == 0) {
            //系统通知没开 点击后开启推送开关并跳转到系统设置
            new SetMessagePushTask(mContext, true, "medcase_notes", new SetMessagePushTask.Listener() {
                @Override
                public void onTaskSuccessListener(int flag) {
                    NotificationSettingsHelper.openNotificationSettings(mContext);
                    shouldShowSuccess = true;
                }
            }).execute();
        } else if (status == 1) {
            //不做操作
        } else if (status == 2) {
            //消息推送开关关闭
            new SetMessagePushTask(mContext, true, "medcase_notes", new SetMessagePushTask.Listener() {
                @Override
                public void onTaskSuccessListener(int flag) {
                    ToastUtil.show(mContext,"病例库消息提醒已开启~");
                }
            }).execute();
        } else if (status == 3) {
            //系统通知未开启  跳转到系统设置
            NotificationSettingsHelper.openNotificationSettings(mContext);
            shouldShowSuccess = true;
        }
    }

    public static void setMedCaseMsgCount(IQuickFragment fragment, WebView webView, JSONObject parameters, Callback callback) {

        // A missing or non-numeric count becomes 0.
        int msgCount = parameters.optInt("msg_count");

        // The string tag lets subscribers tell this event apart from other EventBusModel posts
        // carrying the count.
        EventBusModel eventBusModel = new EventBusModel("setMedCaseMsgCount",msgCount);
        EventBus.getDefault().post(eventBusModel);

        callback.applySuccess();
    }

    /**
     * Returns is_copy_pop 1 only when the popup has not been marked as shown and the stored user
     * type is 1, for example stored false and type 1 gives 1. The mark is written only in that
     * case, so users of other types keep getting 0 without using up the one showing.
     */
    public static void showOrNotTips(IQuickFragment fragment, WebView webView, JSONObject parameters, Callback callback) {
        // 判断是否显示过弹窗的标记，这里使用SharedPreferences来存储
        // 从SharedPreferences中获取显示过弹窗的标记
        boolean isShowCopy = PrefsHolder.appPrefs
                .getBoolean("knowledge_is_show_copy", false);

        //当前用户类型
        int userType = PrefsHolder.userPrefs
                .getInt("user_wiki_vip_state", 0);

        JSONObject object = new JSONObject();
        try {
            if (isShowCopy) {
                //已经展示过弹窗
                object.put("is_copy_pop", 0);
            } else {
                //未展示弹窗
                if (userType == 1) {
                    //付费用户首次进入展示弹窗
                    object.put("is_copy_pop", 1);
                    // The mark is saved before the callback replies, so later calls return 0 even
                    // if the page never displays the popup.
                    PrefsHolder.appPrefs
                            .edit()
                            .putBoolean("knowledge_is_show_copy", true)
                            .apply();
                } else
                    object.put("is_copy_pop", 0);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        callback.applySuccess(object);
    }
}
