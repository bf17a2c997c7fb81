/*
 * Entry points for login and logout, plus parsers for server list responses. loginIntent picks one
 * of two paths. If a union login user id is stored, it returns an intent for the union login page.
 * Otherwise it starts the quick-login SDK and returns null, and the SDK callbacks in
 * MobileNumberListener and OnePassTokenListener take over navigation. The static quickLogin field
 * is shared with those callbacks. It is filled the first time the quick-login path runs, so
 * startOnePass from MobileNumberListener depends on loginIntent having run first. Every list
 * parser follows one contract: null for empty input or an empty data_list, and an Exception
 * carrying err_msg when the server reports an error.
 */
package cn.dorvebex.android.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.account.activity.AccountLoginUnionActivity;
import cn.dorvebex.android.account.model.UserFriend;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.LinkRouter;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.model.Conversation;
import cn.dorvebex.android.model.FriendItem;
import cn.dorvebex.android.model.Message2;
import cn.dorvebex.android.model.Notice;
import cn.dorvebex.android.model.ResourceItem;
import cn.dorvebex.android.model.TextRecord;

import com.netease.nis.quicklogin.QuickLogin;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用接口工具类
 *
 */
public class LoginHelper {

    /**
     * Set lazily from the application object in loginIntent and read later by
     * MobileNumberListener.onGetMobileNumberSuccess. It stays null until the quick-login branch of
     * loginIntent has run once.
     */
    static QuickLogin quickLogin;

    /**
     * Any exception from clearing the session or from the analytics logout is swallowed, so
     * callers never see a failure. If clearSession throws, the analytics logout is skipped.
     */
    public static void logout2(Context context) {

        try {

            clearSession(context);

            // 退出神策数据统计 userId
            SensorsDataAPI.sharedInstance(context).logout();
        } catch (Exception e) {

        }
    }

    /**
     * Shorthand with no login type and quick login disabled, so a missing union id leads to number
     * prefetch rather than a direct one-pass attempt.
     */
    public static Intent loginIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData, null, false);
    }

    /**
     * Silently does nothing when no QuickLogin instance is given. The token result arrives
     * asynchronously in OnePassTokenListener, which receives only the context and not the bundle
     * built in loginIntent.
     */
    static void startOnePass(QuickLogin quickLogin, final Context context) {

        if (quickLogin == null) {

            return;
        }

        quickLogin.onePass(new OnePassTokenListener(context));
    }

    public static Intent loginIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData, String loginType) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData, loginType, false);
    }

    /**
     * Returns null on the quick-login path, because navigation there happens inside the SDK
     * callbacks. Callers must null-check before starting the result. On the union path it returns
     * a ready intent and does not start it.
     */
    public static Intent loginIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData, String loginType, boolean isQuickLoginEnable) {

        Intent intent = null;

        String open_id = null;
        // Passing loginType "union" ignores any stored union user id, which forces the quick-login
        // branch below.
        if (!"union".equals(loginType)) {
            open_id = PrefsHolder.appPrefs.getString("union_login_user_userid", null);
        }

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(loginFrom)) {
            bundle.putString("login_from", loginFrom);
        }
        if (!TextUtils.isEmpty(eventFrom)) {
            bundle.putString("login_event_from", eventFrom);
        }
        if (deepLinkingData != null) {

            bundle.putSerializable("deepLinkingData", deepLinkingData);
        }
        // An empty or absent open id means no pending union login. In that case the context must
        // be an Activity for the cast below.
        if (TextUtils.isEmpty(open_id)) {

            final Activity thiz = (Activity) context;

            // The first call caches the application's instance. Later calls reuse it even when
            // they come from a different activity.
            if (quickLogin == null) {
                quickLogin = ((AppApplication) thiz.getApplication()).quickLogin;

            }
            // 配置自定界面
            quickLogin.setUnifyUiConfig(LoginUiConfigs.buildQuickLoginConfig(context, loginFrom));

            // 当预取号成功时，当前环境支持一键登录
            if (isQuickLoginEnable) {

                // Used when the caller already knows prefetch succeeded. Otherwise prefetch runs
                // first, and MobileNumberListener either continues to one-pass or falls back to
                // the login page with this bundle.
                startOnePass(quickLogin, context);
            } else {

                quickLogin.prefetchMobileNumber(new MobileNumberListener(context, bundle, thiz));
            }
        } else {

            // Union path: the stored union profile travels as a UserInfo extra together with the
            // stored device id, alongside the login_from, event and deep-link extras added above.
            intent = new Intent(context, AccountLoginUnionActivity.class);

            // 提取用户信息
            String nick = PrefsHolder.appPrefs.getString("union_login_user_nick", null);
            String avatar = PrefsHolder.appPrefs.getString("union_login_user_avatar", null);
            String deviceId = PrefsHolder.appPrefs.getString("union_login_deviceId", null);
            UserInfo user = new UserInfo();
            user.userId = open_id;
            user.nick = nick;
            user.avatar = avatar;

            bundle.putSerializable("userInfo", user);
            bundle.putString("deviceId", deviceId);
            intent.putExtras(bundle);
        }

        return intent;
    }

    /**
     * 由 id 生成带校验位的编码
     */
    public static String encodeId(long id) {

        // The result is built from three parts: the first three digits of a checksum, then the
        // offset value, then the checksum's last two digits. For example, with checksum digits
        // 123…45 and value 987, the output is "12398745".
        CRC32 seedCrc = new CRC32();
        seedCrc.update("<USER_SEED>".getBytes());
        // CRC32 values lie in 0..2^32-1. An id larger than the seed's CRC therefore gives a
        // negative value, and its minus sign ends up in the middle of the code.
        long value = seedCrc.getValue() - id;

        CRC32 valueCrc = new CRC32();
        valueCrc.update((value + "<USER_SEED2>").getBytes());
        String checksum = String.valueOf(valueCrc.getValue());
        // The checksum is taken over the value's decimal text plus a second seed, which ties the
        // leading and trailing digits to that exact value.
        return checksum.substring(0, 3) + value + checksum.substring(checksum.length() - 2);
    }

    /**
     * 清空用户登录相关信息
     */
    public static void clearSession(Context context) {

        // A failure in the database clear is ignored, so the preference wipe below still runs.
        try {

            DatabaseManager.getInstance(context.getApplicationContext()).clearCurrentUser();
        } catch (Exception e) {

        }

        // Clears every key in the user preferences, including user_token and mobile_bind, which
        // the login and bind tasks write there.
        SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 打开深度链接页面或首页，并关闭当前页面
     */
    public static void openDeepLink(Context context, TextRecord record) {

        // The context must be an Activity, because it is finished after navigating. The home tab
        // is used when there is no record or when LinkRouter returns no intent for it.
        Intent intent = null;
        if (record != null) {

            intent = LinkRouter.buildIntent(context, record.title, record.content, record.time, record.type, "");
        }
        if (intent == null) {

            intent = new Intent(context, MainTabActivity.class);
        }
        context.startActivity(intent);

        ((Activity) context).finish();
    }

    /**
     * Maps a content type pair to a tag, or returns null when the pair is unknown. Main type 1
     * also depends on the sub type. For example, (1,2) gives "case" while (1,3) breaks out and
     * gives null. Main types 4, 8, 9, 11 and 12 ignore the sub type, so (4,7) gives "topic".
     */
    public static String getContentType(int mainType, int subType) {

        switch (mainType) {

            case 1: {

                switch (subType) {

                    case 1:
                        return "news";

                    case 2:
                        return "case";

                    case 4:
                        return "research";
                }
                break;
            }

            case 4:
                return "topic";

            case 8:
                return "guide";

            case 9:
                return "meeting";

            case 11:
                return "school";

            case 12:
                return "drug";
        }
        return null;
    }

    /**
     * Returns null only for a null object. A missing key becomes "" for strings and 0 for level
     * and profile completeness, because the opt getters are used.
     */
    public static UserInfo parseUserInfo(JSONObject result) {

        if (result == null) return null;

        UserInfo user = new UserInfo();
        user.userId = result.optString("user_id");
        user.token = result.optString("token");
        user.nick = result.optString("nick");
        user.avatar = result.optString("thumb");
        user.province = result.optString("province");
        user.city = result.optString("city");
        user.level = result.optInt("level");
        user.mobile = result.optString("mobile");
        user.profileComplete = result.optInt("user_profile_complete");
        return user;
    }

    /**
     * A malformed JSON string or a non-object element in data_list throws a JSONException. An
     * empty string returns null without parsing.
     */
    public static ArrayList<Conversation> parseNewsList(String json) throws Exception {

        if (TextUtils.isEmpty(json)) return null;

        JSONObject jdata = new JSONObject(json);
        String errMsg = jdata.optString("err_msg");
        // A non-empty err_msg takes priority over any data_list that comes with it.
        if (!TextUtils.isEmpty(errMsg)) {

            throw new Exception(errMsg);
        }

        JSONArray list = jdata.optJSONArray("data_list");
        // A missing list and an empty list both give null, never an empty ArrayList.
        if (list == null || list.length() == 0) {

            return null;
        }

        ArrayList<Conversation> result = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {

            jdata = list.getJSONObject(i);
            Conversation conversation = new Conversation(jdata);
            result.add(conversation);
        }
        return result;
    }

    public static ArrayList<Notice> parseJournalList(String json) throws Exception {

        if (TextUtils.isEmpty(json)) return null;

        JSONObject jdata = new JSONObject(json);
        String errMsg = jdata.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {

            throw new Exception(errMsg);
        }

        JSONArray list = jdata.optJSONArray("data_list");
        if (list == null || list.length() == 0) {

            return null;
        }

        ArrayList<Notice> result = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {

            jdata = list.getJSONObject(i);
            Notice notice = new Notice(jdata);
            result.add(notice);
        }
        return result;
    }

    public static ArrayList<ResourceItem> parseContentList(String json) throws Exception {

        if (TextUtils.isEmpty(json)) return null;

        JSONObject jdata = new JSONObject(json);
        String errMsg = jdata.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {

            throw new Exception(errMsg);
        }

        JSONArray list = jdata.optJSONArray("data_list");
        if (list == null || list.length() == 0) {

            return null;
        }

        ArrayList<ResourceItem> result = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {

            jdata = list.getJSONObject(i);
            ResourceItem resourceItem = new ResourceItem(jdata);
            // Items whose type pair getContentType does not recognise are dropped, so a non-empty
            // data_list can still produce an empty, non-null list.
            if (!TextUtils.isEmpty(LoginHelper.getContentType(resourceItem.resourceMainType, resourceItem.resourceSubType))) {

                result.add(resourceItem);
            }
        }
        return result;
    }

    public static ArrayList<FriendItem> parseOtherUsers(long userId, String json) throws Exception {

        if (TextUtils.isEmpty(json)) return null;

        JSONObject jdata = new JSONObject(json);
        String errMsg = jdata.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {

            throw new Exception(errMsg);
        }

        JSONArray list = jdata.optJSONArray("data_list");
        if (list == null || list.length() == 0) {

            return null;
        }

        ArrayList<FriendItem> data = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {

            jdata = list.getJSONObject(i);
            FriendItem friendItem = new FriendItem(jdata);
            // Entries for the given user are left out. For example, if userId is 42, the entry
            // whose user id is 42 is skipped and every other entry is kept.
            if (friendItem.user.userId != userId) {

                data.add(friendItem);
            }
        }
        return data;
    }

    /**
     * Same contract as the other list parsers: null for empty input or an empty list, and an
     * Exception holding err_msg when the server reports one.
     */
    public static ArrayList<Message2> parseHistoryList(String json) throws Exception {

        if (TextUtils.isEmpty(json)) return null;

        JSONObject jdata = new JSONObject(json);
        String errMsg = jdata.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {

            throw new Exception(errMsg);
        }

        JSONArray list = jdata.optJSONArray("data_list");
        if (list == null || list.length() == 0) {

            return null;
        }

        ArrayList<Message2> result = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {

            jdata = list.getJSONObject(i);
            Message2 msg = new Message2(jdata);
            result.add(msg);
        }
        return result;
    }

    // Other names callers use for loginIntent, encodeId, getContentType, logout2 and the list
    // parsers; each delegates to the method named.
    public static Intent getLoginIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData);
    }

    public static Intent getLoginIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData, String loginType) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData, loginType);
    }

    public static Intent buildLoginIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData);
    }

    public static Intent buildLoginIntentWithExtras(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData, String loginType) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData, loginType);
    }

    public static Intent createLoginIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData);
    }

    public static Intent createLoginIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData, String loginType) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData, loginType);
    }

    public static Intent createLoginIntentSimple(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData);
    }

    public static Intent createLoginIntentWithFlag(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData, String loginType, boolean isQuickLoginEnable) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData, loginType, isQuickLoginEnable);
    }

    public static Intent createIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData, String loginType, boolean isQuickLoginEnable) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData, loginType, isQuickLoginEnable);
    }

    public static Intent buildIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData);
    }

    public static Intent buildIntent(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData, String loginType) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData, loginType);
    }

    public static Intent navigate(Context context, String loginFrom, String eventFrom, TextRecord deepLinkingData) {
        return loginIntent(context, loginFrom, eventFrom, deepLinkingData);
    }

    public static void logout(Context context) {
        logout2(context);
    }

    /**
     * Logs out with the application context.
     */
    public static void logout() {
        // Uses the static application instance, so it works without a caller context but depends
        // on that instance already being set.
        logout2(AppApplication.instance);
    }

    /**
     * Both forceLogin and clearLoginInfo only perform the logout. Neither opens a login screen.
     */
    public static void forceLogin() {
        logout();
    }

    public static void clearLoginInfo() {
        logout();
    }

    public static String encodeUserId(long id) {
        return encodeId(id);
    }

    public static String getSession(long id) {
        return encodeId(id);
    }

    public static String getUserKey(long id) {
        return encodeId(id);
    }

    public static String getUserSignKey(long id) {
        return encodeId(id);
    }

    public static String buildMsgCountParam(long id) {
        return encodeId(id);
    }

    public static String getCollectTypeTag(int mainType, int subType) {
        return getContentType(mainType, subType);
    }

    public static ArrayList<Conversation> parseConversationList(String json) throws Exception {
        return parseNewsList(json);
    }

    public static ArrayList<Notice> parseNoticeList(String json) throws Exception {
        return parseJournalList(json);
    }

    /**
     * Same contract as parseOtherUsers, for the friend list: the given user is dropped.
     */
    public static ArrayList<UserFriend> parseFriends(long userId, String json) throws Exception {

        if (TextUtils.isEmpty(json)) return null;

        JSONObject jdata = new JSONObject(json);
        String errMsg = jdata.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {

            throw new Exception(errMsg);
        }

        JSONArray list = jdata.optJSONArray("data_list");
        if (list == null || list.length() == 0) {

            return null;
        }

        ArrayList<UserFriend> data = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {

            UserFriend friend = new UserFriend(list.getJSONObject(i));
            // Unlike parseOtherUsers, the comparison here reads the user_info.userid field of
            // UserFriend.
            if (friend.user_info.userid != userId) {

                data.add(friend);
            }
        }
        return data;
    }
}
