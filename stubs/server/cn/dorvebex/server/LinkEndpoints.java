// Stand-in for the app's own server: push logs, feedback, web-platform QR login, e-signature, share backflow, users' photos
// and the WeChat open API calls the app makes (deep links, push, shared screens, web pages).
package cn.dorvebex.server;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths and JSON shapes as PushLogApi (ApiPostTask/TaskReportTask read success_msg, err_msg), HelpApi.submitFeedback
 * (err_msg), UserApi.scanLogin (err_msg), SignatureApi (DigitalSignApi's tasks read success, msg, data) and
 * ShareRecordTask and InstructTask use them; counters (Store.count) record what arrived: push.delivery, push.open, feedback.TYPE,
 * share.backflow, share.record, signature.signed. Seeded from link.properties: "qrlogin.CODE=web platform name" (codes waiting for a
 * scan) and "signdoc.PRENO=text to sign".
 */
final class LinkEndpoints {

    static final String API = StartPathEndpoints.API;

    static final class Data {
        final List<Map<String, String>> deliveryLogs = new ArrayList<>();
        final List<Map<String, String>> openLogs = new ArrayList<>();
        final List<Map<String, Object>> feedbacks = new ArrayList<>();
        final List<Map<String, String>> shareRecords = new ArrayList<>();
        /** InstructTask: what the user shared (module_type, id, branch_id, title, url) */
        final List<Map<String, String>> shares = new ArrayList<>();
        /** QR code -> web platform; a confirmed code maps to "user:ID" */
        final Map<String, String> qrCodes = new ConcurrentHashMap<>();
        /** uploaded image number -> bytes */
        final Map<Integer, byte[]> uploads = new ConcurrentHashMap<>();
        /** user id -> the photo the user sent (user/upload_avatar) */
        final Map<Long, byte[]> avatars = new ConcurrentHashMap<>();
        /** preNo -> text to sign; bizSn -> preNo of the pending job; preNo -> signature value once signed */
        final Map<String, String> signDocs = new ConcurrentHashMap<>();
        final Map<String, String> pendingJobs = new ConcurrentHashMap<>();
        final Map<String, String> signed = new ConcurrentHashMap<>();
        /** user id -> bound certificate (Base64 public key), PIN-checked job of the user (preNo) */
        final Map<Long, String> certs = new ConcurrentHashMap<>();
        final Map<Long, String> userJobs = new ConcurrentHashMap<>();

        Data(Store db) {
            for (String name : db.seed.stringPropertyNames()) {
                if (name.startsWith("qrlogin.")) {
                    qrCodes.put(name.substring("qrlogin.".length()), db.seed.getProperty(name).trim());
                } else if (name.startsWith("signdoc.")) {
                    signDocs.put(name.substring("signdoc.".length()), db.seed.getProperty(name).trim());
                }
            }
        }
    }

    private LinkEndpoints() {
    }

    static Data data(Store db) {
        return db.area("link", Data::new);
    }

    static void register(StandInServer s) {
        // ApiPostTask: a push arrived (params as the receivers send them)
        s.route(API + "/push/delivery_log", (r, db) -> {
            synchronized (data(db)) {
                data(db).deliveryLogs.add(new LinkedHashMap<>(r.params));
            }
            db.count("push.delivery");
            return Map.of("success_msg", true, "err_msg", "");
        });
        // TaskReportTask: a push was opened; info is the app's encrypted {app_id, user_id, task_id}
        s.route(API + "/push/open_log", (r, db) -> {
            if (r.get("info").isEmpty()) {
                return Map.of("success_msg", false, "err_msg", "缺少参数info");
            }
            synchronized (data(db)) {
                data(db).openLogs.add(new LinkedHashMap<>(r.params));
            }
            db.count("push.open");
            return Map.of("success_msg", true, "err_msg", "");
        });
        // FeedbackActivity.SubmitTask: err_msg empty on success; pictures come as file parts "pic"
        s.route(API + "/help/feedback", (r, db) -> {
            if (r.get("content").trim().isEmpty()) {
                return StartPathEndpoints.error("请填写反馈内容");
            }
            Map<String, Object> feedback = new LinkedHashMap<>(r.params);
            Store.User u = db.userByToken(r.get("token"));
            feedback.put("user_id", u == null ? 0 : u.id);
            feedback.put("pictures", r.files.getOrDefault("pic", 0));
            synchronized (data(db)) {
                data(db).feedbacks.add(feedback);
                feedback.put("id", data(db).feedbacks.size());
            }
            db.count("feedback." + r.get("type"));
            return StartPathEndpoints.ok(Map.of("id", feedback.get("id")));
        });
        // MediaApi.uploadImage (BaseApi.uploadFile): the image comes as file part "file"; data.image_url is where it is kept
        s.route(API + "/upload/file", (r, db) -> {
            if (db.userByToken(r.get("token")) == null) {
                return AccountEndpoints.notLoggedIn();
            }
            if (r.files.getOrDefault("file", 0) == 0) {
                return StartPathEndpoints.error("请选择文件");
            }
            int n = db.count("upload.file");
            data(db).uploads.put(n, r.fileBytes.get("file"));
            return StartPathEndpoints.ok(Map.of("image_url", "https://m.clinic-portal.example/img/upload-" + n + ".jpg"));
        });
        // an uploaded image, served back
        s.route("m.clinic-portal.example/img/*", (r, db) -> {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("upload-(\\d+)\\.jpg$").matcher(r.path);
            byte[] b = m.find() ? data(db).uploads.get(Integer.parseInt(m.group(1))) : null;
            return b == null ? StartPathEndpoints.error("文件不存在") : b;
        });
        // ScanQrLoginWebActivity.QrLoginTask: confirms the web-platform login of a scanned code
        s.route(API + "/user/scan_login", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return AccountEndpoints.notLoggedIn();
            }
            Data d = data(db);
            String platform = d.qrCodes.get(r.get("code"));
            if (platform == null || platform.startsWith("user:")) {
                return StartPathEndpoints.error("二维码已失效，请重新扫描");
            }
            d.qrCodes.put(r.get("code"), "user:" + u.id);
            return StartPathEndpoints.ok(Map.of("platform", platform));
        });
        // ShareRecordTask: a share card brought a user back
        s.route(API + "/share/backflow", (r, db) -> {
            synchronized (data(db)) {
                data(db).shareRecords.add(new LinkedHashMap<>(r.params));
            }
            db.count("share.backflow");
            return StartPathEndpoints.ok(Map.of());
        });
        // InstructTask: a share the user made (the disease page's 分享), kept and counted share.record
        s.route(API + "/share/record", (r, db) -> {
            synchronized (data(db)) {
                data(db).shares.add(new LinkedHashMap<>(r.params));
            }
            db.count("share.record");
            return StartPathEndpoints.ok(Map.of());
        });
        // WXEntryActivity subscribe message: the WeChat open API answers for the app id it is given
        s.route("api.weixin.qq.com/cgi-bin/token", (r, db) -> r.get("appid").isEmpty()
                ? Map.of("errcode", 40013, "errmsg", "invalid appid")
                : Map.of("access_token", "at-" + db.count("wx.token"), "expires_in", 7200));
        s.route("api.weixin.qq.com/cgi-bin/message/template/subscribe", (r, db) ->
                Map.of("errcode", 0, "errmsg", "ok", "count", db.count("wx.subscribe")));
        // pictures that seeded items show (ViewImageActivity saves them): every seeded "image.NAME=#rrggbb" is served at
        // m.../img/NAME (a NAME with a host, e.g. mr.service.example/avatar/10.png, at that address), a plain PNG of that colour
        for (String key : s.store().seed.stringPropertyNames()) {
            if (key.startsWith("image.")) {
                String name = key.substring(6);
                s.route(name.contains("/") ? name : "m.clinic-portal.example/img/" + name, (r, db) -> picture(db.seed.getProperty(key)));
            }
        }
        // the app's site, which share cards give as their site and link (gen_strings' share_site_url, dorvebex_url, ...)
        s.route("m.clinic-portal.example/", (r, db) -> page("示例应用", "临床指南、药品、资讯、病例、会议"));
        // plain pages that the app opens by their address (the privacy policy that privacy/detail hands out, the service
        // agreement of the start's privacy dialog, 我的 › 关于软件): every seeded "page.HOST/PATH=title|text"
        for (String key : s.store().seed.stringPropertyNames()) {
            if (key.startsWith("page.")) {
                s.route(key.substring(5), (r, db) -> {
                    String[] f = db.seed.getProperty(key).split("\\|", 2);
                    return page(f[0], f[1]);
                });
            }
        }
        // UserApi.uploadAvatar (个人信息, one's own page): the picture (file part "file") becomes the user's photo at a new
        // address, user.ID.thumb, whose sizes the avatar route serves; data.avatar_url is that address
        s.route(API + "/user/upload_avatar", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return AccountEndpoints.notLoggedIn();
            }
            if (r.files.getOrDefault("file", 0) == 0) {
                return StartPathEndpoints.error("请选择图片");
            }
            data(db).avatars.put(u.id, r.fileBytes.get("file"));
            u.thumb = "https://img.clinic-portal.example/avatar/" + u.id + "-" + db.count("upload.avatar") + "_small.jpg";
            return StartPathEndpoints.ok(Map.of("avatar_url", u.thumb));
        });
        // a user's avatar (user.ID.thumb, e.g. img.../avatar/1_small.jpg) in each size the app asks for (我的: 1_big):
        // the photo the user sent, else a plain picture
        s.route("img.clinic-portal.example/avatar/*", (r, db) -> {
            String asked = "https://" + r.host + r.path.substring(0, r.path.lastIndexOf('_') + 1);
            Store.User held = r.path.contains("_") ? db.users.values().stream().filter(u -> u.thumb.startsWith(asked)).findFirst().orElse(null) : null;
            if (held == null) {
                return StartPathEndpoints.error("文件不存在");
            }
            return data(db).avatars.containsKey(held.id) ? data(db).avatars.get(held.id) : picture("#48c9b0");
        });
        registerSignature(s);
    }

    /** a plain web page: its title (also the page's title), then its text (HTML) */
    static byte[] page(String title, String text) {
        return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** a 64 x 48 PNG of one colour */
    static byte[] picture(String colour) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.decode(colour));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** DigitalSignApi: init, SMS check, PIN start or certificate binding, then the text to sign and its check. */
    static void registerSignature(StandInServer s) {
        String sign = API + "/signature/";
        s.route(sign + "init", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return fail("用户未登录");
            }
            Map<String, Object> userInfo = new LinkedHashMap<>();
            userInfo.put("userId", u.id);
            userInfo.put("name", u.nick);
            userInfo.put("mobile", u.mobile);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", "https://sign.clinic-portal.example/sdk");
            data.put("contCode", "dorvebex");
            data.put("appId", "dorvebex-app");
            data.put("appCode", "android");
            data.put("userInfo", userInfo);
            return success(data);
        });
        s.route(sign + "code", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return fail("用户未登录");
            }
            db.issueSmsCode(u.mobile);
            return success(Map.of());
        });
        s.route(sign + "verify", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return fail("用户未登录");
            }
            if (!db.checkSmsCode(u.mobile, r.get("code"))) {
                return fail("验证码错误");
            }
            // admin_pin=1 (PIN reset): the bound certificate is returned under "data"
            String cert = data(db).certs.get(u.id);
            return success("1".equals(r.get("admin_pin")) ? (cert == null ? "" : cert) : Map.of());
        });
        s.route(sign + "start", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return fail("用户未登录");
            }
            Data d = data(db);
            if (!d.certs.containsKey(u.id)) {
                return fail("请先申请证书");
            }
            return startJob(d, u, r.get("preNo"));
        });
        s.route(sign + "cert", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return fail("用户未登录");
            }
            if (r.get("cert").isEmpty()) {
                return fail("证书为空");
            }
            Data d = data(db);
            d.certs.put(u.id, r.get("cert"));
            return startJob(d, u, r.get("preNo"));
        });
        // status 0 no job, 2 ready: src (the text), bizSn, msgWrapper "0" (src not Base64)
        s.route(sign + "load", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return fail("用户未登录");
            }
            Data d = data(db);
            String preNo = d.userJobs.get(u.id);
            if (preNo == null) {
                return success(Map.of("status", 0));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", 2);
            data.put("src", d.signDocs.get(preNo));
            data.put("bizSn", u.id + "-" + preNo);
            data.put("msgWrapper", "0");
            d.pendingJobs.put(u.id + "-" + preNo, preNo);
            return success(data);
        });
        // the signature must verify (SHA256withRSA) against the user's bound certificate
        s.route(sign + "sign", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return fail("用户未登录");
            }
            Data d = data(db);
            String preNo = d.pendingJobs.get(r.get("bizSn"));
            String cert = d.certs.get(u.id);
            if (preNo == null || cert == null || !r.get("bizSn").startsWith(u.id + "-")) {
                return fail("签名任务不存在");
            }
            if (!verify(cert, d.signDocs.get(preNo), r.get("signValue"))) {
                return fail("签名验证失败");
            }
            d.pendingJobs.remove(r.get("bizSn"));
            d.userJobs.remove(u.id);
            d.signed.put(preNo, r.get("signValue"));
            db.count("signature.signed");
            return success(Map.of("preNo", preNo));
        });
    }

    private static Map<String, Object> startJob(Data d, Store.User u, String preNo) {
        if (!d.signDocs.containsKey(preNo)) {
            return fail("待签文件不存在");
        }
        if (d.signed.containsKey(preNo)) {
            return fail("文件已签署");
        }
        d.userJobs.put(u.id, preNo);
        return success(Map.of("preNo", preNo));
    }

    private static boolean verify(String cert, String text, String signValue) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(cert)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(signValue));
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, Object> success(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("msg", msg);
        return m;
    }
}
