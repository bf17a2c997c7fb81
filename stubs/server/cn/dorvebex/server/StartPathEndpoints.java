// Stand-in for the app's own server: the calls of the start path (privacy, branch probe, cover ad, login).
package cn.dorvebex.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Paths and JSON shapes as the app's callers and parsers use them: ServerApi, PromotionApi.getCover/addLog,
 * BaseApi.getStartPage, UserApi.getUserInitial/getOpenMobileCode/checkOpenMobile, AuthApi.login/userAccess.
 */
final class StartPathEndpoints {

    static final String API = "api.clinic-portal.example";
    static final String PROMOTION = "promotion.health-portal.example";
    static final String AUTH = "www.health-portal.example";

    private StartPathEndpoints() {
    }

    static void register(StandInServer s) {
        registerStart(s);
        registerBranches(s);
        registerMainTab(s);
    }

    static void registerStart(StandInServer s) {
        // LoadingActivity.PrivacyCheckTask: data.version, popup_desc, is_show_again, url
        s.route(API + "/privacy/detail", (r, db) -> {
            String current = db.setting("privacy.version");
            String sent = r.get("version");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", current);
            data.put("popup_desc", db.setting("privacy.popup_desc"));
            data.put("is_show_again", !sent.isEmpty() && !sent.equals(current) ? 1 : 0);
            data.put("url", db.setting("privacy.url"));
            return ok(data);
        });
        // BaseUrlTask: any branch host answers its probe without err_msg
        s.route("*/ping", (r, db) -> ok(Map.of("host", r.host)));
        // UserBaseUrlTask: data.base_url, the branch to probe next
        s.route(API + "/server/api_record", (r, db) -> ok(Map.of("base_url", db.setting("api.base_url"))));
        // StartStatisticsTask: counted, err_msg empty
        s.route(API + "/stat/start_page", (r, db) -> ok(Map.of("count", db.count("start_page." + r.get("category")))));
        // CoverAdTask: data.cover_id, android_normal, url, open_type, miniprogram
        s.route(PROMOTION + "/getcover", (r, db) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            if (!db.setting("cover.android_normal").isEmpty()) {
                data.put("cover_id", Integer.parseInt(db.setting("cover.id")));
                data.put("android_normal", db.setting("cover.android_normal"));
                data.put("url", db.setting("cover.url"));
                data.put("open_type", db.setting("cover.open_type"));
                data.put("miniprogram", db.setting("cover.miniprogram"));
            }
            return ok(data);
        });
        // the cover picture itself (a 1x1 PNG), at the address getcover gives
        String picture = s.store().setting("cover.android_normal");
        if (picture.contains("://")) {
            byte[] png = Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
            s.route(picture.substring(picture.indexOf("://") + 3), (r, db) -> png);
        }
        // UserActionTask (PromotionApi.addLog): cover shows and clicks are counted
        s.route(PROMOTION + "/addlog", (r, db) ->
                ok(Map.of("count", db.count("cover." + r.get("cover_id") + "." + r.get("action_type")))));
        // LoginRedirectTask: data.btn_skip_login, btn_skip_complete, complete_popups_flg, complete_user_flg
        s.route(API + "/user/initial", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("btn_skip_login", db.setting("btn_skip_login"));
            data.put("btn_skip_complete", db.setting("btn_skip_complete"));
            data.put("complete_popups_flg", db.setting("complete_popups_flg"));
            data.put("complete_user_flg", u != null && u.profileComplete == 1);
            return ok(data);
        });
        // AccountLoginActivity.SendCodeTask: err_msg, or a code is issued
        s.route(API + "/user/open_mobile_code", (r, db) -> {
            String mobile = r.get("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return error("请填写正确的手机号");
            }
            if (!md5(mobile + r.get("nonce") + r.get("timestamp") + r.get("app_name")).equals(r.get("sign"))) {
                return error("签名错误");
            }
            db.issueSmsCode(mobile);
            return ok(Map.of("mobile", mobile));
        });
        // AccountLoginActivity.CodeLoginTask: err_msg, or data (LoginHelper.parseUserInfo) + open_type
        s.route(API + "/user/check_open_mobile", (r, db) -> {
            String mobile = r.get("mobile");
            if (!db.checkSmsCode(mobile, r.get("mobilecode"))) {
                return error("验证码错误");
            }
            Store.User u = db.userByMobile(mobile);
            String openType = "login";
            if (u == null) {
                u = db.addUser(mobile);
                openType = "reg";
            }
            keepDevice(db, u, r.get("vid"));
            return ok(session(db, u, openType));
        });
        // AccountLoginActivity.PasswordLoginTask: err_msg, or the user fields at the top level
        s.route(AUTH + "/api/auth/get_access", (r, db) -> {
            Store.User u = db.userByLogin(r.get("uid"));
            String password;
            try {
                password = new String(Base64.getMimeDecoder().decode(r.get("passwd")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                password = null;
            }
            if (u == null || !u.password.equals(password)) {
                return error("用户名或密码错误");
            }
            return access(db, u, r.get("vid"));
        });
        // TokenSyncTask (AuthApi.userAccess): the session's user, or err_msg
        s.route(AUTH + "/api/auth/user_access_app", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return error("登录已失效，请重新登录");
            }
            return ok(Map.of("userid", String.valueOf(u.id), "token", r.get("token")));
        });
    }

    /** BranchApi: the user's subscribed branches (read after login by goToMain), and saving them. */
    static void registerBranches(StandInServer s) {
        // data_list[{id, name, subscribed}] over all branches of settings "branch.ID=NAME"
        s.route(API + "/branch/subscribed", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return error("登录已失效，请重新登录");
            }
            Map<String, Object> m = ok(Map.of());
            m.put("data_list", branches(db, u));
            return m;
        });
        // branch_ids: a JSON array such as [12,7]; replaces the user's subscriptions
        s.route(API + "/branch/edit", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return error("登录已失效，请重新登录");
            }
            u.branches.clear();
            for (String id : r.get("branch_ids").replaceAll("[\\[\\]\" ]", "").split(",")) {
                if (!id.isEmpty()) {
                    u.branches.add(Integer.parseInt(id));
                }
            }
            return ok(Map.of("branch_ids", new ArrayList<>(u.branches)));
        });
    }

    /** Every branch of settings "branch.ID=NAME" as {id, name, subscribed}: 1 for the user's, 0 for the rest. */
    static List<Object> branches(Store db, Store.User u) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : new TreeMap<>(db.settings).entrySet()) {
            if (e.getKey().startsWith("branch.")) {
                int id = Integer.parseInt(e.getKey().substring("branch.".length()));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", String.valueOf(id));
                item.put("name", e.getValue());
                item.put("subscribed", u.branches.contains(id) ? 1 : 0);
                list.add(item);
            }
        }
        return list;
    }

    /** MainTabActivity: registration reward popup, location report, push device report. */
    static void registerMainTab(StandInServer s) {
        // PopupConfigTask: msg, or data.is_show, data.url (shown to users who registered here)
        s.route(API + "/user/reward_is_show", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_show", u != null && u.registered ? 1 : 0);
            data.put("url", db.setting("reward.url"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("msg", "");
            m.put("data", data);
            return m;
        });
        // LocationReportTask: error_msg
        s.route(API + "/user/location", (r, db) -> {
            Store.User u = db.userById(r.get("user_id"));
            if (u == null) {
                return Map.of("error_msg", "用户不存在");
            }
            u.location = new LinkedHashMap<>(r.params);
            return Map.of("error_msg", "");
        });
        // PushRegisterTask: the answer is not read
        s.route(API + "/user/add_push_info", (r, db) -> {
            Store.User u = db.userById(r.get("dorvebex_user_id"));
            if (u != null) {
                u.pushDevice = new LinkedHashMap<>(r.params);
            }
            return ok(Map.of());
        });
    }

    /** The device (vid) remembers the user who logged in on it (union_login, quick_login). */
    static void keepDevice(Store db, Store.User u, String vid) {
        if (!vid.isEmpty()) {
            AccountEndpoints.data(db).devices.put(vid, u.id);
        }
    }

    /** A new session of the user as get_access answers it: the user fields at the top level with the token; the device (vid) remembers the user. */
    static Map<String, Object> access(Store db, Store.User u, String vid) {
        keepDevice(db, u, vid);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", String.valueOf(u.id));
        user.put("nick", u.nick);
        user.put("avatar", u.thumb);
        user.put("email", u.email);
        user.put("token", db.newSession(u));
        user.put("user_profile_complete", u.profileComplete);
        user.put("mobile", u.mobile);
        user.put("is_mobile_bind", u.mobile.isEmpty() ? 0 : 1);
        return user;
    }

    /** A new session of the user as the mobile logins answer it (LoginHelper.parseUserInfo); open_type reg for a new account. */
    static Map<String, Object> session(Store db, Store.User u, String openType) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", String.valueOf(u.id));
        data.put("token", db.newSession(u));
        data.put("nick", u.nick);
        data.put("thumb", u.thumb);
        data.put("mobile", u.mobile);
        data.put("user_profile_complete", u.profileComplete);
        data.put("open_type", openType);
        return data;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_msg", "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_msg", message);
        return m;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
