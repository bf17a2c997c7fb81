// Stand-in for the app's own server: the account area (我的 page, profile, messages, collections, history,
// followers, push switches, VIP goods and orders). Orders stay unpaid: nothing here grants VIP.
package cn.dorvebex.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Paths and JSON shapes as UserApi, AccountApi, VipApi, DorvebexApi and the account screens' parsers read
 * them: objects under "data", lists under "data_list", errors in "err_msg". Seeded from account.properties.
 */
final class AccountEndpoints {

    static final String USER = StartPathEndpoints.API + "/user/";

    static final class Data {
        /** user id -> profile fields of user/info (besides those Store.User holds) */
        final Map<Long, Map<String, String>> profiles = new ConcurrentHashMap<>();
        /** rows of the seeded lists, kept in id order; letters and follows grow as the app sends them */
        final List<String[]> notices = new ArrayList<>();
        final List<String[]> letters = new ArrayList<>();
        final List<String[]> collects = new ArrayList<>();
        final List<String[]> history = new ArrayList<>();
        final Map<String, String> pushSwitchNames = new TreeMap<>();
        final Map<String, Integer> pushSwitches = new ConcurrentHashMap<>();
        final Map<Long, java.util.Set<Long>> follows = new ConcurrentHashMap<>();
        final Map<Long, String[]> vipGoods = new TreeMap<>();
        /** "userId.authType" -> {unionid, name} of a bound third-party account */
        final Map<String, String[]> binds = new ConcurrentHashMap<>();
        /** device id (vid) -> the user who last logged in on it */
        final Map<String, Long> devices = new ConcurrentHashMap<>();
        /** mobile -> when an SMS from it reached the service number (s), until a login uses it */
        final Map<String, Long> upstreamSms = new ConcurrentHashMap<>();
        final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
        final AtomicLong orderIds = new AtomicLong(100000);
        /** user id -> the pending 个人信息更新 task: task_id|job_type|name|company_code|profession_code|carclass|carclass2 */
        final Map<Long, String[]> doctorTasks = new ConcurrentHashMap<>();

        Data(Store db) {
            TreeMap<String, String> rows = new TreeMap<>((a, b) -> {
                String[] x = a.split("\\."), y = b.split("\\.");
                return x[0].equals(y[0]) && x.length > 1 && y.length > 1 && x[1].matches("\\d+") && y[1].matches("\\d+")
                        && !x[1].equals(y[1]) ? Long.compare(Long.parseLong(x[1]), Long.parseLong(y[1])) : a.compareTo(b);
            });
            for (String name : db.seed.stringPropertyNames()) {
                rows.put(name, db.seed.getProperty(name).trim());
            }
            for (Map.Entry<String, String> e : rows.entrySet()) {
                String[] k = e.getKey().split("\\.", 3);
                String[] f = e.getValue().split("\\|", -1);
                switch (k[0]) {
                    case "account":
                        profiles.computeIfAbsent(Long.parseLong(k[1]), id -> new ConcurrentHashMap<>()).put(k[2], e.getValue());
                        break;
                    case "notice": notices.add(f); break;
                    case "letter": letters.add(f); break;
                    case "collect": collects.add(f); break;
                    case "history": history.add(f); break;
                    case "pushswitch": pushSwitchNames.put(k[1], e.getValue()); break;
                    case "vipgoods": vipGoods.put(Long.parseLong(k[1]), f); break;
                    case "doctortask": doctorTasks.put(Long.parseLong(k[1]), f); break;
                    case "follow":
                        for (String id : e.getValue().split(",")) {
                            follows.computeIfAbsent(Long.parseLong(k[1]), u -> ConcurrentHashMap.newKeySet()).add(Long.parseLong(id.trim()));
                        }
                        break;
                    default: break;
                }
            }
        }

        Map<String, String> profile(long id) {
            return profiles.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
        }
    }

    private AccountEndpoints() {
    }

    static Data data(Store db) {
        return db.area("account", Data::new);
    }

    static Map<String, Object> notLoggedIn() {
        Map<String, Object> m = StartPathEndpoints.error("登录已失效，请重新登录");
        m.put("result_code", "20002");
        return m;
    }

    static Map<String, Object> list(List<?> rows) {
        Map<String, Object> m = StartPathEndpoints.ok(Map.of());
        m.put("data_list", rows);
        return m;
    }

    static <T> List<T> page(List<T> rows, StandInServer.Request r) {
        int start = r.get("start").isEmpty() ? 0 : Integer.parseInt(r.get("start"));
        int size = r.get("size").isEmpty() ? 20 : Integer.parseInt(r.get("size"));
        return rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size()));
    }

    /** A complete profile: name, company or school, profession. */
    static boolean complete(Map<String, String> p) {
        return !p.getOrDefault("name", "").isEmpty()
                && (!p.getOrDefault("company_name", "").isEmpty() || !p.getOrDefault("school_name", "").isEmpty() || p.containsKey("company1"))
                && (!p.getOrDefault("profession_name", "").isEmpty() || p.containsKey("profession"));
    }

    /** The fields the profile lacks, by the keys PerfectUserInfoActivity reads (a school stands for the company). */
    static List<String> lacks(Map<String, String> p) {
        List<String> out = new ArrayList<>();
        String[][] needs = {{"name", "name"}, {"company", "company_name", "school_name"}, {"profession", "profession_name", "profession"},
                {"carclass", "carclass"}, {"research", "research"}};
        for (String[] need : needs) {
            if (java.util.Arrays.stream(need, 1, need.length).allMatch(k -> p.getOrDefault(k, "").isEmpty())) {
                out.add(need[0]);
            }
        }
        return out;
    }

    /** A code's chain in a pick list, from its top: "hospitals", "11010201" -> "11|北京市,1101|北京市,110102|西城区,11010201|北京大学第一医院". */
    static String chain(Store db, String list, String code) {
        for (String key : db.seed.stringPropertyNames()) {
            String name = key.startsWith("code." + list + ".") ? codes(db.seed.getProperty(key)).get(code) : null;
            if (name != null) {
                String parent = key.substring(list.length() + 6);
                return (parent.equals("0") ? "" : chain(db, list, parent) + ",") + code + "|" + name;
            }
        }
        return "";
    }

    /** The certification form (UserApi's user fields): its picked hospital, profession and school, and its title. */
    static void keepForm(Store db, StandInServer.Request r, Map<String, String> p) {
        keepPicks(db, r, p);
        for (String key : new String[]{"carclass", "carclass2"}) {
            if (!r.get(key).isEmpty()) {
                p.put(key, r.get(key));
            }
        }
    }

    /** Picked codes: kept as the chain of the pick list with its names, the last name as the display name. */
    static void keepPicks(Store db, StandInServer.Request r, Map<String, String> p) {
        String[][] picks = {{"professions", "profession", "profession2", "profession3", "profession", "profession_name"},
                {"hospitals", "company1", "company2", "company3", "company4", "company", "company_name"},
                {"schools", "school", "school2", "school_info", "school_name"}};
        for (String[] pick : picks) {
            StringBuilder chain = new StringBuilder();
            String parent = "0", name = null;
            for (int i = 1; i < pick.length - 2 && (name = codes(db.seed.getProperty("code." + pick[0] + "." + parent)).get(r.get(pick[i]))) != null; i++) {
                chain.append(chain.length() > 0 ? "," : "").append(parent = r.get(pick[i])).append('|').append(name);
                p.put(pick[pick.length - 1], name);
            }
            if (chain.length() > 0) {
                p.put(pick[pick.length - 2], chain.toString());
            }
        }
    }

    /** user/info "data": the fields DorvebexUser and UserInfo read. */
    static Map<String, Object> userInfo(Store db, Store.User u) {
        Data d = data(db);
        Map<String, String> p = d.profile(u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("nick", u.nick);
        m.put("thumb", u.thumb);
        m.put("email", u.email);
        m.put("isbind", u.email.isEmpty() ? 0 : 1);
        m.put("mobile", u.mobile);
        m.put("ismobilebind", u.mobile.isEmpty() ? 0 : 1);
        for (String key : new String[]{"name", "gender", "certify_flg", "is_certifing", "job_type", "company_name",
                "profession_name", "carclass", "carclass2", "research", "school_name", "headship", "department"}) {
            m.put(key, p.getOrDefault(key, ""));
        }
        m.put("is_nick_upd", p.containsKey("nick_updated") ? 1 : 0);
        // the user's 麦粒 are the gift shop's coins (GiftEndpoints), whose balance holds last year's: the app adds the two
        GiftEndpoints.Account coins = GiftEndpoints.data(db).account(u.id);
        int lastYear = Math.min(coins.lastYear, coins.gold);
        m.put("maili", coins.gold - lastYear);
        m.put("maili_lastyear", lastYear);
        m.put("company", codes(p.get("company")));
        m.put("profession", codes(p.get("profession")));
        m.put("fans_count", fans(d, u.id));
        m.put("is_edit", p.containsKey("certify_flg") ? "N" : "Y");
        return m;
    }

    /** "11|北京市,1101|朝阳区" -> {"11":"北京市","1101":"朝阳区"} */
    static Map<String, String> codes(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split(",")) {
                String[] kv = pair.split("\\|", 2);
                m.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return m;
    }

    /** The user of an id encoded as LoginHelper.encodeId does (checksum digits around seed CRC minus id). */
    static Store.User userByCode(Store db, String code) {
        try {
            long value = Long.parseLong(code.substring(3, code.length() - 2));
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update((value + "<USER_SEED2>").getBytes());
            String sum = String.valueOf(crc.getValue());
            if (!code.equals(sum.substring(0, 3) + value + sum.substring(sum.length() - 2))) {
                return null;
            }
            crc = new java.util.zip.CRC32();
            crc.update("<USER_SEED>".getBytes());
            return db.users.get(crc.getValue() - value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static List<String> research(Store db, String profession) {
        List<String> out = new ArrayList<>();
        for (String area : db.seed.getProperty("research." + profession, "").split(",")) {
            if (!area.isEmpty()) {
                out.add(area);
            }
        }
        return out;
    }

    /** The kind of a collection (its main and sub type) under the name that a list of one kind asks for (type=news, guide, ...). */
    static String collectKind(String main, String sub) {
        switch (main) {
            case "1": return "1".equals(sub) ? "news" : "2".equals(sub) ? "case" : "4".equals(sub) ? "research" : "";
            case "4": return "topic";
            case "8": return "guide";
            case "9": return "meeting";
            case "11": return "school";
            case "12": return "drug";
            default: return "";
        }
    }

    static int fans(Data d, long id) {
        int n = 0;
        for (java.util.Set<Long> f : d.follows.values()) {
            n += f.contains(id) ? 1 : 0;
        }
        return n;
    }

    static Map<String, Object> person(Store db, long id) {
        Store.User u = db.users.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", id);
        m.put("userid", id);
        m.put("nick", u == null ? "" : u.nick);
        m.put("thumb", u == null ? "" : u.thumb);
        return m;
    }

    static void register(StandInServer s) {
        // 我的 page, profile, another user's page: data = the user (userid given: that user)
        s.route(USER + "info", (r, db) -> {
            Store.User me = db.userByToken(r.get("token"));
            Store.User u = r.get("userid").isEmpty() ? me : db.userById(r.get("userid"));
            if (me == null && r.get("userid").isEmpty()) {
                return notLoggedIn();
            }
            if (u == null) {
                return StartPathEndpoints.error("用户不存在");
            }
            // is_black: whether the asking user holds this one on his blacklist (the page's 更多 reads it)
            Map<String, Object> m = userInfo(db, u);
            m.put("is_black", me != null && CircleEndpoints.data(db).blacklist.getOrDefault(me.id, java.util.Set.of()).contains(u.id));
            return StartPathEndpoints.ok(m);
        });
        // counters of unread notices by type and letters to me
        s.route(USER + "msg_count", (r, db) -> {
            Store.User u = db.userByToken(r.get("token")) != null ? db.userByToken(r.get("token")) : userByCode(db, r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            Data d = data(db);
            Map<String, Object> m = new LinkedHashMap<>();
            for (String type : new String[]{"notice", "activity", "interactive"}) {
                m.put("new_" + type + "_cnt", d.notices.stream().filter(n -> n[0].equals(String.valueOf(u.id)) && n[1].equals(type)).count());
            }
            m.put("new_email_cnt", d.letters.stream().filter(l -> l[1].equals(String.valueOf(u.id))).count());
            return StartPathEndpoints.ok(m);
        });
        // version check (设置): the latest release the server holds; update 1 when it is newer than the asking app
        s.route("api.sampleapp.example/mapi/getinfo_and.php", (r, db) -> {
            String[] v = db.seed.getProperty("app.release").split("\\|", -1);
            int newer = Integer.parseInt(v[0]) > Integer.parseInt(r.get("version")) ? 1 : 0;
            return Map.of("version_code", v[0], "title", v[1], "msg", v[2], "url", v[3], "update", newer);
        });
        // popups of the 我的 page: the lack-info one while the profile lacks fields (data_list names them)
        s.route(USER + "popup", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            List<String> lacks = lacks(data(db).profile(u.id));
            Map<String, Object> m = StartPathEndpoints.ok(Map.of("popup_type", "lack", "is_show", lacks.isEmpty() ? 0 : 1));
            m.put("data_list", lacks);
            return m;
        });
        // the 个人信息更新 one while the user has a pending task (doctortask.USER), with its original fields
        s.route(USER + "doctor_popup", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            Map<String, String> p = data(db).profile(u.id);
            String[] t = data(db).doctorTasks.get(u.id);
            if (t == null) {
                return StartPathEndpoints.ok(Map.of("is_show", 0));
            }
            Map<String, String> company = codes(chain(db, "hospitals", t[3])), profession = codes(chain(db, "professions", t[4]));
            Map<String, Object> original = new LinkedHashMap<>(Map.of("name", t[2], "company_code", Long.parseLong(t[3]), "profession_code", t[4],
                    "carclass", t[5], "carclass2", t[6]));
            original.put("company", company.getOrDefault(t[3], ""));
            original.put("profession_name", profession.getOrDefault(t[4], ""));
            String certify = !p.getOrDefault("certify_flg", "").isEmpty() ? "Y" : "Y".equals(p.get("is_certifing")) ? "W" : "N";
            return StartPathEndpoints.ok(Map.of("is_show", 1, "task_id", t[0], "job_type", t[1], "certify_flg", certify, "original", original));
        });
        // 更新 of that popup: the sent fields are kept on the profile of the task's user, and the task ends (the app sends
        // no token, only its login cookie, which is set for the real hosts: the task is the pending one of the sent task_id)
        s.route(USER + "save_doctor_info", (r, db) -> {
            Data d = data(db);
            Map.Entry<Long, String[]> task = d.doctorTasks.entrySet().stream().filter(e -> e.getValue()[0].equals(r.get("task_id"))).findFirst().orElse(null);
            if (task == null) {
                return StartPathEndpoints.error("没有待更新的信息");
            }
            d.doctorTasks.remove(task.getKey());
            Map<String, String> p = d.profile(task.getKey());
            for (String key : new String[]{"name", "job_type", "carclass", "carclass2"}) {
                if (!r.get(key).isEmpty()) {
                    p.put(key, r.get(key));
                }
            }
            for (String[] pick : new String[][]{{"company_code", "hospitals", "company", "company_name"}, {"profession_code", "professions", "profession", "profession_name"}}) {
                String chain = chain(db, pick[1], r.get(pick[0]));
                if (!chain.isEmpty()) {
                    p.put(pick[2], chain);
                    p.put(pick[3], chain.substring(chain.lastIndexOf('|') + 1));
                }
            }
            return StartPathEndpoints.ok(Map.of());
        });
        // own page (AccountHomeActivity): 卡券中心 counts the user's guideline download coupons; the store holds no
        // invite award, third-party doctor task or knowledge-base purchase, so those answer an empty data
        s.route(USER + "coupon_count", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            return u == null ? notLoggedIn() : StartPathEndpoints.ok(Map.of("count", GuideEndpoints.data(db).coupons.getOrDefault(u.id, 0)));
        });
        s.route(USER + "invite_award", (r, db) -> db.userByToken(r.get("token")) == null ? notLoggedIn() : StartPathEndpoints.ok(Map.of()));
        s.route(USER + "third_doctor_task", (r, db) -> db.userByToken(r.get("token")) == null ? notLoggedIn() : StartPathEndpoints.ok(Map.of()));
        s.route("m.clinic-portal.example/knowledge/user_statistics",
                (r, db) -> db.userById(r.get("userid")) == null ? StartPathEndpoints.error("用户不存在") : StartPathEndpoints.ok(Map.of()));
        // my VIPs: nothing is ever paid here, so the list is empty and every kind shows as not open
        s.route(USER + "vip_list", (r, db) -> list(new ArrayList<>()));
        s.route(USER + "vip_times", (r, db) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String title : new String[]{"指南会员", "用药会员", "知识库会员"}) {
                rows.add(Map.of("title", title, "time", "未开通或已过期"));
            }
            return list(rows);
        });
        // data.is_certify: Y certified, W certifying, N not
        s.route(USER + "certify_status", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            if (u == null) {
                return notLoggedIn();
            }
            Map<String, String> p = data(db).profile(u.id);
            String flag = !p.getOrDefault("certify_flg", "").isEmpty() ? "Y" : "Y".equals(p.get("is_certifing")) ? "W" : "N";
            return StartPathEndpoints.ok(Map.of("is_certify", flag));
        });
        // certification, step 1 (the info form): data says which licence photos are still to upload
        s.route(USER + "check_user_info", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            Map<String, String> p = data(db).profile(u.id);
            p.put("name", r.get("name"));
            keepForm(db, r, p);
            boolean sent = p.containsKey("certify_files");
            Map<String, Object> m = StartPathEndpoints.ok(Map.of("show_upload_certify", 1, "show_upload_idcard", 0, "certificate_card", sent, "student_card", sent));
            m.put("result_code", "00000");
            return m;
        });
        // certification, step 2: the licence photos (multipart parts file, practice); the user is then under review
        s.route(USER + "certify", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            if (r.files.isEmpty()) {
                return StartPathEndpoints.error("请上传证件照片");
            }
            Map<String, String> p = data(db).profile(u.id);
            p.put("certify_files", String.valueOf(r.files.values().stream().mapToInt(Integer::intValue).sum()));
            for (String key : new String[]{"job_type", "card_type"}) {
                if (!r.get(key).isEmpty()) {
                    p.put(key, r.get(key));
                }
            }
            keepForm(db, r, p);
            p.put("is_certifing", "Y");
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(USER + "certify_welfare_text", (r, db) -> StartPathEndpoints.ok(Map.of()));
        // profile completion (name, company or school, profession): data.is_complete Y/N, with the certify flag
        s.route(USER + "check_info_complete", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            if (u == null) {
                return notLoggedIn();
            }
            Map<String, String> p = data(db).profile(u.id);
            boolean complete = complete(p);
            if (complete && u.profileComplete == 0) {
                u.profileComplete = 1;
            }
            String certify = !p.getOrDefault("certify_flg", "").isEmpty() ? "Y" : "Y".equals(p.get("is_certifing")) ? "W" : "N";
            return StartPathEndpoints.ok(Map.of("is_complete", complete ? "Y" : "N", "is_certify", certify));
        });
        // profile edits: the sent fields are kept (nick on the user)
        StandInServer.Handler edit = (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            Map<String, String> p = data(db).profile(u.id);
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                switch (e.getKey()) {
                    case "token": case "app_name": break;
                    case "nick":
                        if (p.containsKey("nick_updated")) {
                            return StartPathEndpoints.error("昵称只能修改一次");
                        }
                        u.nick = e.getValue();
                        p.put("nick_updated", "1");
                        break;
                    case "email": u.email = e.getValue(); break;
                    case "mobile": u.mobile = e.getValue(); break;
                    // sent as 0/1 (the gender pickers) or as the info's word (a whole profile)
                    case "gender": p.put("gender", "1".equals(e.getValue()) ? "女" : "0".equals(e.getValue()) ? "男" : e.getValue()); break;
                    case "title": p.put("carclass", e.getValue()); break;
                    case "title2": p.put("carclass2", e.getValue()); break;
                    case "profession": case "profession2": case "profession3": case "school": case "school2":
                    case "company1": case "company2": case "company3": case "company4": break;
                    default: p.put(e.getKey(), e.getValue()); break;
                }
            }
            keepPicks(db, r, p);
            if (complete(p)) {
                u.profileComplete = 1;
            }
            return StartPathEndpoints.ok(userInfo(db, u));
        };
        s.route(USER + "edit_user", edit);
        s.route(USER + "edit_nick", edit);
        // another user's page: counts
        s.route(USER + "statistics", (r, db) -> {
            Data d = data(db);
            long id = Long.parseLong(r.get("userid").isEmpty() ? "0" : r.get("userid"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("funs_cnt", fans(d, id));
            m.put("focus_cnt", d.follows.getOrDefault(id, java.util.Set.of()).size());
            m.put("topic_good_number", CircleEndpoints.data(db).topics.values().stream().filter(t -> t.star && t.userId == id).count());
            return StartPathEndpoints.ok(m);
        });
        s.route(USER + "check_followed", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            boolean followed = u != null && data(db).follows.getOrDefault(u.id, java.util.Set.of()).contains(Long.parseLong(r.get("userid")));
            return StartPathEndpoints.ok(Map.of("is_follow", followed ? "Y" : "N"));
        });
        s.route(USER + "focus_user", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            java.util.Set<Long> f = data(db).follows.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet());
            long target = Long.parseLong(r.get("userid"));
            if ("del".equals(r.get("action"))) {
                f.remove(target);
            } else {
                f.add(target);
            }
            return StartPathEndpoints.ok(Map.of("is_followed", f.contains(target) ? "Y" : "N"));
        });
        // a user's activity feed: type comment, or no type (all entries), lists the user's article comments, newest first (no other entries are kept)
        s.route(USER + "feed", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            if (u == null) {
                return StartPathEndpoints.error("用户不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            ContentEndpoints.Data c = ContentEndpoints.data(db);
            synchronized (c.comments) {
                for (ContentEndpoints.Comment m : c.comments) {
                    ContentEndpoints.Article a = c.articles.get(m.contentId);
                    if ((r.get("type").isEmpty() || "comment".equals(r.get("type"))) && m.userId == u.id && a != null) {
                        rows.add(0, Map.of("action_name", "评论", "biz_type", a.cat, "date_create", m.addTime,
                                "feed_info", Map.of("biz_id", a.id, "title", a.title, "content", m.content)));
                    }
                }
            }
            return list(page(rows, r));
        });
        // a user's circle topics (type topic) or the topics the user replied in (post)
        s.route(CircleEndpoints.GROUP + "user_topics", (r, db) -> {
            CircleEndpoints.Data d = CircleEndpoints.data(db);
            long id = CircleEndpoints.num(r.get("userid"));
            List<CircleEndpoints.Topic> mine = new ArrayList<>();
            for (CircleEndpoints.Topic t : d.topics.values()) {
                if ("post".equals(r.get("type")) ? t.posts.stream().anyMatch(p -> p.level > 0 && p.userId == id) : t.userId == id) {
                    mine.add(t);
                }
            }
            return CircleEndpoints.dataList(CircleEndpoints.topicPage(db, d, mine, r, id));
        });
        // followers (type funs) or those I follow (focus)
        s.route(USER + "friend_list", (r, db) -> {
            Data d = data(db);
            long id = Long.parseLong(r.get("userid"));
            java.util.Set<Long> mine = d.follows.getOrDefault(id, java.util.Set.of());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.User other : db.users.values()) {
                boolean fan = d.follows.getOrDefault(other.id, java.util.Set.of()).contains(id);
                if ("funs".equals(r.get("type")) ? fan : mine.contains(other.id)) {
                    Map<String, Object> m = person(db, other.id);
                    m.put("is_friend", mine.contains(other.id) ? "Y" : "N");
                    rows.add(m);
                }
            }
            return list(page(rows, r));
        });
        // notices by type (1 system, 2 activity, 3 interactive)
        s.route(USER + "notice_list", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            String type = new String[]{"", "notice", "activity", "interactive"}[Math.max(0, Math.min(3, Integer.parseInt(r.get("notice_type"))))];
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] n : data(db).notices) {
                if (n[0].equals(String.valueOf(u.id)) && (type.isEmpty() || n[1].equals(type))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("notice_type", n[1]);
                    m.put("main_type", n[2]);
                    m.put("sub_type", n[3]);
                    m.put("content", n[4]);
                    m.put("date_send", n[5]);
                    m.put("out_url", n[6]);
                    rows.add(m);
                }
            }
            return list(page(rows, r));
        });
        // private letters: one row per correspondent, and the letters with one of them
        s.route(USER + "linkman_list", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            Map<String, Map<String, Object>> byOther = new LinkedHashMap<>();
            String me = String.valueOf(u.id);
            for (String[] l : data(db).letters) {
                if (l[0].equals(me) || l[1].equals(me)) {
                    String other = l[0].equals(me) ? l[1] : l[0];
                    Map<String, Object> m = byOther.computeIfAbsent(other, k -> new LinkedHashMap<>());
                    m.put("sender", person(db, Long.parseLong(other)));
                    m.put("content", l[2]);
                    m.put("date_active", l[3]);
                    m.merge("msg_cnt", 1, (a, b) -> (Integer) a + 1);
                    m.merge("new_msg_cnt", l[1].equals(me) ? 1 : 0, (a, b) -> (Integer) a + (Integer) b);
                }
            }
            return list(page(new ArrayList<>(byOther.values()), r));
        });
        s.route(USER + "message_list", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            String me = String.valueOf(u.id), other = r.get("userid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] l : data(db).letters) {
                if (l[0].equals(me) && l[1].equals(other) || l[0].equals(other) && l[1].equals(me)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("content", l[2]);
                    m.put("date_send", l[3]);
                    m.put("status", l[0].equals(me) ? "sent" : "normal");
                    m.put("sender", person(db, Long.parseLong(l[0])));
                    rows.add(0, m); // the newest first, as the screen reads its pages
                }
            }
            return list(page(rows, r));
        });
        s.route(USER + "send_message", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            if (r.get("content").trim().isEmpty() || db.userById(r.get("receiver")) == null) {
                return StartPathEndpoints.error("发送失败");
            }
            data(db).letters.add(new String[]{String.valueOf(u.id), r.get("receiver"), r.get("content"),
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())});
            return StartPathEndpoints.ok(Map.of());
        });
        // my collections (keyword filters the title, type the kind) and my browsing history (category, keyword)
        s.route(USER + "collect_list", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            String kind = r.get("type").replace("null", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] c : data(db).collects) {
                if (c[0].equals(String.valueOf(u.id)) && c[4].contains(r.get("keyword").replace("null", ""))
                        && (kind.isEmpty() || kind.equals(collectKind(c[1], c[2])))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", Long.parseLong(c[3]));
                    m.put("resource_main_type", Integer.parseInt(c[1]));
                    m.put("resource_sub_type", Integer.parseInt(c[2]));
                    m.put("resource_id", c[3]);
                    m.put("date_active", java.time.Instant.ofEpochSecond(Long.parseLong(c[6])).atZone(MeetingEndpoints.ZONE).toLocalDate().toString());
                    m.put("info", Map.of("title", c[4], "description", c[5], "url", ""));
                    // newest first (collections are kept in the order they were made)
                    rows.add(0, m);
                }
            }
            return list(page(rows, r));
        });
        // the collections picked in 我的收藏's edit mode (ids as collect_list gives them, comma-separated)
        s.route(USER + "del_collect", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            List<String> ids = java.util.Arrays.asList(r.get("ids").split(","));
            synchronized (data(db).collects) {
                data(db).collects.removeIf(c -> c[0].equals(String.valueOf(u.id)) && ids.contains(c[3]));
            }
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(USER + "history", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            String id = u != null ? String.valueOf(u.id) : r.get("userid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] h : data(db).history) {
                if (h[0].equals(id) && (r.get("category").isEmpty() || h[1].equals(r.get("category"))) && h[4].contains(r.get("key_word") + r.get("keyword"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("category", h[1]);
                    m.put("main_id", h[2]);
                    m.put("sub_id", Integer.parseInt(h[3]));
                    m.put("title", h[4]);
                    m.put("updated_date", Long.parseLong(h[5]));
                    rows.add(m);
                }
            }
            return list(page(rows, r));
        });
        // per-type push switches (switch_key, switch_name, switch_flg), kept per user
        s.route(USER + "push_switch_list", (r, db) -> {
            Data d = data(db);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, String> e : d.pushSwitchNames.entrySet()) {
                rows.add(Map.of("switch_key", e.getKey(), "switch_name", e.getValue(),
                        "switch_flg", d.pushSwitches.getOrDefault(r.get("userid") + "." + e.getKey(), 0)));
            }
            return list(rows);
        });
        s.route(USER + "push_switch", (r, db) -> {
            Data d = data(db);
            if (!d.pushSwitchNames.containsKey(r.get("type"))) {
                return StartPathEndpoints.error("设置失败");
            }
            d.pushSwitches.put(r.get("userid") + "." + r.get("type"), Integer.parseInt(r.get("flag")));
            return StartPathEndpoints.ok(Map.of());
        });
        // pick lists: data_list of {code, name} under the sent parent; professions also give data.research
        for (String name : new String[]{"professions", "profession_list", "hospitals", "company_list", "region_list",
                "schools", "car_classes", "title_list"}) {
            String list = name.equals("profession_list") ? "professions" : name.equals("company_list") || name.equals("region_list")
                    ? "hospitals" : name.equals("title_list") ? "car_classes" : name;
            s.route(USER + name, (r, db) -> {
                String parent = r.get("parent_id").isEmpty() || "null".equals(r.get("parent_id")) ? "0" : r.get("parent_id");
                // company_list (the certification's unit picker) sends the kind as job_type, hospitals as keyword
                String keyword = name.equals("company_list") ? r.get("job_type") : r.get("keyword");
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<String, String> c : codes(db.seed.getProperty("code." + list + "." + parent)).entrySet()) {
                    // hospitals of a district: without a keyword their kinds (hospitaltype.CODE), else those of that kind or name
                    String kind = name.equals("hospitals") || name.equals("company_list") ? db.seed.getProperty("hospitaltype." + c.getKey()) : null;
                    if (kind != null && keyword.isEmpty()) {
                        if (!rows.contains(kind)) {
                            rows.add(kind);
                        }
                    } else if (c.getValue().contains(keyword) || keyword.equals(kind)) {
                        rows.add(Map.of("code", Long.parseLong(c.getKey()), "name", c.getValue()));
                    }
                }
                Map<String, Object> m = list(rows);
                m.put("data", Map.of("research", research(db, parent)));
                return m;
            });
        }
        s.route(USER + "research", (r, db) -> StartPathEndpoints.ok(Map.of("research", research(db, r.get("profession_id")))));
        // third-party accounts bound to the user: auth_type -> {unionid, name}
        String auth = StartPathEndpoints.AUTH + "/api/auth/";
        s.route(auth + "third_bind_info", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            Map<String, Object> flags = new LinkedHashMap<>();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String type : new String[]{"wechat", "qq"}) {
                String[] bound = data(db).binds.get(u.id + "." + type);
                flags.put(type, bound != null);
                if (bound != null) {
                    rows.add(Map.of("auth_type", type, "union_id", bound[0], "name", bound[1]));
                }
            }
            Map<String, Object> m = StartPathEndpoints.ok(flags);
            m.put("data_list", rows);
            return m;
        });
        s.route(auth + "third_bind", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            if (r.get("unionid").isEmpty()) {
                return StartPathEndpoints.error("授权失败");
            }
            data(db).binds.put(u.id + "." + r.get("auth_type"), new String[]{r.get("unionid"), r.get("third_nick")});
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(auth + "third_unbind", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return notLoggedIn();
            }
            String[] bound = data(db).binds.get(u.id + "." + r.get("auth_type"));
            if (bound == null || !bound[0].equals(r.get("unionid"))) {
                return StartPathEndpoints.error("未绑定该帐号");
            }
            data(db).binds.remove(u.id + "." + r.get("auth_type"));
            return StartPathEndpoints.ok(Map.of());
        });
        // third-party sign-in: the user who bound that identity (third_bind) is signed in as get_access answers; an identity
        // bound to nobody answers third_login_success false, and the app opens its bind screen
        s.route(auth + "third_login", (r, db) -> {
            for (Map.Entry<String, String[]> e : data(db).binds.entrySet()) {
                if (e.getKey().endsWith("." + r.get("auth_type")) && e.getValue()[0].equals(r.get("unionid"))) {
                    Map<String, Object> m = StartPathEndpoints.access(db, db.userById(e.getKey().split("\\.")[0]), r.get("vid"));
                    m.put("third_login_success", true);
                    return m;
                }
            }
            Map<String, Object> m = StartPathEndpoints.ok(Map.of());
            m.put("third_login_success", false);
            return m;
        });
        // QQ's server (AuthApi.showToast): the openid and unionid of the token's QQ account (qq.TOKEN=openid|unionid in
        // account.properties), wrapped as QQ answers: callback( {...} );
        s.route("graph.qq.com/oauth2.0/me", (r, db) -> {
            String[] account = db.seed.getProperty("qq." + r.get("access_token"), "").split("\\|");
            Map<String, Object> me = new LinkedHashMap<>();
            if (account.length < 2) {
                me.put("error", 100016);
                me.put("error_description", "access token check failed");
            } else {
                me.put("openid", account[0]);
                me.put("unionid", account[1]);
            }
            return ("callback( " + Json.write(me) + " );\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        // union login: the user who last logged in on a device (vid, kept at get_access, third_login and check_open_mobile), and signing that user in again
        s.route(auth + "union_login", (r, db) -> {
            Store.User u = db.users.get(data(db).devices.getOrDefault(r.get("vid"), 0L));
            return u == null ? StartPathEndpoints.error("该设备没有登录过的帐号")
                    : StartPathEndpoints.ok(Map.of("userid", String.valueOf(u.id), "nick", u.nick, "avatar", u.thumb));
        });
        s.route(auth + "quick_login", (r, db) -> {
            Store.User u = db.users.get(data(db).devices.getOrDefault(r.get("vid"), 0L));
            if (u == null) {
                return StartPathEndpoints.error("登录信息已失效，请使用其他方式登录");
            }
            Map<String, Object> m = new LinkedHashMap<>(Map.of("userid", String.valueOf(u.id), "nick", u.nick, "avatar", u.thumb,
                    "email", u.email, "mobile", u.mobile, "is_mobile_bind", u.mobile.isEmpty() ? 0 : 1));
            m.put("user_profile_complete", u.profileComplete);
            m.put("token", db.newSession(u));
            return m;
        });
        registerSecurity(s);
        registerVip(s);
    }

    /** Password and mobile changes: every change needs the SMS code sent to that mobile or the password. */
    static void registerSecurity(StandInServer s) {
        // forgotten password by SMS: code to a registered mobile, then the new password with that code
        s.route(USER + "pwd_mobile_code", (r, db) -> {
            Store.User u = db.userByMobile(r.get("mobile"));
            if (u == null) {
                return StartPathEndpoints.error("该手机号未注册");
            }
            db.issueSmsCode(u.mobile);
            return StartPathEndpoints.ok(Map.of("mobile", u.mobile));
        });
        // the forgotten-password screen (type restpwd) sends the code as token and the new password as password;
        // 修改密码 by SMS (type editpass) sends them the other way round
        s.route(USER + "edit_pwd_by_mobile", (r, db) -> {
            boolean change = "editpass".equals(r.get("type"));
            String code = r.get(change ? "password" : "token"), password = r.get(change ? "token" : "password");
            Store.User u = db.userByMobile(r.get("username"));
            if (u == null || !db.checkSmsCode(u.mobile, code)) {
                return StartPathEndpoints.error("验证码错误");
            }
            if (password.length() < 6) {
                return StartPathEndpoints.error("密码不能少于6位");
            }
            u.password = password;
            return StartPathEndpoints.ok(Map.of());
        });
        // forgotten password by email: the code is kept per email address like an SMS code
        s.route(USER + "pwd_email_code", (r, db) -> {
            Store.User u = db.userByLogin(r.get("email"));
            if (u == null || u.email.isEmpty()) {
                return StartPathEndpoints.error("该邮箱未绑定帐号");
            }
            db.issueSmsCode(u.email);
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(USER + "edit_pwd_by_email", (r, db) -> {
            Store.User u = db.userByLogin(r.get("username"));
            if (u == null || !db.checkSmsCode(u.email, r.get("token"))) {
                return StartPathEndpoints.error("验证码错误");
            }
            u.password = r.get("password");
            return StartPathEndpoints.ok(Map.of());
        });
        // change password with the old one
        s.route(USER + "reset_pwd", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            if (u == null || !u.password.equals(r.get("old_pwd"))) {
                return StartPathEndpoints.error("原密码错误");
            }
            u.password = r.get("new_pwd");
            return StartPathEndpoints.ok(Map.of());
        });
        // change mobile: prove the old one (SMS code or password), then the new one's SMS code
        s.route(USER + "old_mobile_code", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            if (u == null || u.mobile.isEmpty()) {
                return notLoggedIn();
            }
            db.issueSmsCode(u.mobile);
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(USER + "check_old_mobile", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            if (u == null || !db.checkSmsCode(u.mobile, r.get("code"))) {
                return StartPathEndpoints.error("验证码错误");
            }
            data(db).profile(u.id).put("mobile_checked", "1");
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(USER + "check_password", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            String password = new String(java.util.Base64.getDecoder().decode(r.get("passwd")), java.nio.charset.StandardCharsets.UTF_8);
            if (u == null || !u.password.equals(password)) {
                return StartPathEndpoints.error("密码错误");
            }
            data(db).profile(u.id).put("mobile_checked", "1");
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(USER + "mobile_code", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            String mobile = r.get("mobile");
            if (u == null) {
                return notLoggedIn();
            }
            if (!mobile.matches("1\\d{10}")) {
                return StartPathEndpoints.error("请填写正确的手机号");
            }
            if (!u.mobile.isEmpty() && "edit".equals(r.get("type")) && data(db).profile(u.id).get("mobile_checked") == null) {
                return StartPathEndpoints.error("请先验证原手机号");
            }
            Store.User other = db.userByMobile(mobile);
            if (other != null && other != u) {
                return StartPathEndpoints.error("该手机号已绑定其他帐号");
            }
            db.issueSmsCode(mobile);
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(USER + "edit_mobile", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            if (u == null || !db.checkSmsCode(r.get("mobile"), r.get("code"))) {
                return StartPathEndpoints.error("验证码错误");
            }
            u.mobile = r.get("mobile");
            data(db).profile(u.id).remove("mobile_checked");
            return StartPathEndpoints.ok(Map.of("mobile", u.mobile));
        });
        // an SMS that a user sent to the service number (the carrier delivers it here): mobile -> when it arrived (s)
        s.route("sms.carrier.example/upstream", (r, db) -> {
            data(db).upstreamSms.put(r.get("mobile"), System.currentTimeMillis() / 1000);
            return StartPathEndpoints.ok(Map.of());
        });
        // email: a code to the new address, then bind/change with it. Without an email it is the login's other
        // verification (AccountMoreValidationActivity): code is the mobile, type when the user sent the SMS (s);
        // result_code 40002 until an SMS from that mobile has arrived since, then the login (or a new account)
        s.route(USER + "email_code", (r, db) -> {
            if (r.get("email").isEmpty() && !r.get("code").isEmpty()) {
                Long arrived = data(db).upstreamSms.get(r.get("code"));
                if (arrived == null || arrived < ContentEndpoints.num(r.get("type")) - 60
                        || !data(db).upstreamSms.remove(r.get("code"), arrived)) {
                    Map<String, Object> m = StartPathEndpoints.error("上行短信接收中");
                    m.put("result_code", "40002");
                    return m;
                }
                Store.User u = db.userByMobile(r.get("code"));
                Map<String, Object> m = StartPathEndpoints.ok(StartPathEndpoints.session(db, u == null ? db.addUser(r.get("code")) : u, u == null ? "reg" : "login"));
                m.put("result_code", "00000");
                return m;
            }
            if (!r.get("email").contains("@")) {
                return StartPathEndpoints.error("邮箱填写有误");
            }
            db.issueSmsCode(r.get("email"));
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(USER + "edit_email", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            if (u == null || !db.checkSmsCode(r.get("email"), r.get("code"))) {
                return StartPathEndpoints.error("验证码错误");
            }
            u.email = r.get("email");
            return StartPathEndpoints.ok(Map.of("email", u.email));
        });
    }

    /** VIP goods and orders: an order is kept unpaid; its pay status stays unpaid. */
    static void registerVip(StandInServer s) {
        String vip = StartPathEndpoints.API + "/vip/";
        StandInServer.Handler goods = (r, db) -> {
            String path = r.path;
            String type = path.contains("drug") ? "drug" : path.contains("guide") ? "guide" : "wiki".equals(r.get("url_path")) ? "wiki" : "super";
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<Long, String[]> e : data(db).vipGoods.entrySet()) {
                String[] g = e.getValue();
                if (g[0].equals(type)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", e.getKey());
                    m.put("module", g[0]);
                    m.put("type", g[0]);
                    m.put("subject", g[1]);
                    m.put("amount", Integer.parseInt(g[2]));
                    m.put("amount_old", Integer.parseInt(g[2]));
                    m.put("length", Integer.parseInt(g[3]));
                    rows.add(m);
                }
            }
            Map<String, Object> m = list(rows);
            m.put("data", rows); // the guide, drug and super VIP pages read the goods under "data", the wiki one under "data_list"
            return m;
        };
        s.route(vip + "guide_goods", goods);
        s.route(vip + "drug_goods", goods);
        s.route(StartPathEndpoints.API + "/drug_vip_goods", goods);
        s.route(StartPathEndpoints.API + "/vip_goods", goods);
        StandInServer.Handler order = (r, db) -> {
            if (db.userById(r.get("userid")) == null) {
                return notLoggedIn();
            }
            Data d = data(db);
            String id = String.valueOf(d.orderIds.incrementAndGet());
            Map<String, Object> o = new LinkedHashMap<>(r.params);
            o.put("order_id", id);
            o.put("pay_status", "unpaid");
            o.put("route", r.path.substring(r.path.lastIndexOf('/') + 1)); // what made it: create_order, create_combo_order are Guide-VIP's
            d.orders.put(id, o);
            db.count("vip.order");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order_id", id);
            m.put("charge", Map.of("id", "ch_" + id, "order_no", id, "channel", r.get("pay_type") + r.get("channel")));
            return StartPathEndpoints.ok(m);
        };
        for (String p : new String[]{vip + "create_order", vip + "create_combo_order",
                StartPathEndpoints.API + "/create_drug_vip_order", StartPathEndpoints.API + "/create_vip_order"}) {
            s.route(p, order);
        }
        // auto-renewal contracts come only from paid orders, so there are none
        s.route(vip + "auto_renewal_list", (r, db) -> list(new ArrayList<>()));
        s.route(vip + "close_auto_renewal", (r, db) -> StartPathEndpoints.error("未开通自动续费"));
        // VIP state of one kind: only a paid order would make it 1, and none is paid here
        s.route(vip + "status", (r, db) -> StartPathEndpoints.ok(Map.of("state", 0, "end_time", "")));
        s.route(vip + "pay_status", (r, db) -> {
            Map<String, Object> o = data(db).orders.get(r.get("order_id"));
            return o == null ? StartPathEndpoints.error("订单不存在") : StartPathEndpoints.ok(Map.of("pay_status", o.get("pay_status"), "is_pay", 0));
        });
    }
}
