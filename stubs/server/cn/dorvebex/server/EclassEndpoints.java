// Stand-in for the app's own server: e脉播 (branches, lives, replays, projects, booking, following).
package cn.dorvebex.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths and JSON shapes as EclassApi and ActivityContract read them (BranchContent, BranchRecommend,
 * EclassLabel, EclassProject, EclassBanner, Category): {"err_msg", "data_list"}. Booking a live and
 * following a project need a logged-in user and are kept per user. Seeded from eclass.properties.
 */
final class EclassEndpoints {

    static final String E = StartPathEndpoints.API + "/eclass/";

    static final class Data {
        final Map<Integer, String[]> classes = new TreeMap<>();
        final Map<Integer, String[]> projects = new TreeMap<>();
        final Map<String, String[]> labels = new TreeMap<>();
        final Map<Integer, String[]> banners = new TreeMap<>();
        final Map<Long, Set<Integer>> booked = new ConcurrentHashMap<>();
        final Map<Long, Set<Integer>> followed = new ConcurrentHashMap<>();

        Data(Store db) {
            for (String key : new TreeSet<>(db.seed.stringPropertyNames())) {
                String[] k = key.split("\\.");
                String[] f = db.seed.getProperty(key).trim().split("\\|", -1);
                switch (k[0]) {
                    case "class": classes.put(Integer.parseInt(k[1]), f); break;
                    case "project": projects.put(Integer.parseInt(k[1]), f); break;
                    case "label": labels.put(k[1] + "." + k[2], f); break;
                    case "ebanner": banners.put(Integer.parseInt(k[1]), f); break;
                    default: break;
                }
            }
        }
    }

    private EclassEndpoints() {
    }

    static Data data(Store db) {
        return db.area("eclass", Data::new);
    }

    static Map<String, Object> list(List<?> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_msg", "");
        m.put("data_list", items);
        return m;
    }

    static long user(Store db, StandInServer.Request r) {
        Store.User u = db.userByToken(r.get("token"));
        return u == null ? 0 : u.id;
    }

    static Map<String, Object> content(Store db, int id, String[] f, long user) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", id);
        j.put("branch_id", Integer.parseInt(f[0]));
        j.put("type", Integer.parseInt(f[1]));
        j.put("title", f[2]);
        j.put("expert_name", f[3]);
        j.put("hospital", f[4]);
        j.put("open_date", Store.noon(Long.parseLong(f[5])));
        j.put("start_time", f[6]);
        j.put("end_time", f[7]);
        j.put("certify_flg", f[8]);
        j.put("login_flg", "Y");
        j.put("video_url", f[9]);
        j.put("wap_pic", "");
        j.put("order_state", data(db).booked.getOrDefault(user, Set.of()).contains(id) ? 1 : 0);
        return j;
    }

    static List<Object> classes(Store db, long user, java.util.function.Predicate<String[]> keep) {
        List<Object> out = new ArrayList<>();
        data(db).classes.forEach((id, f) -> {
            if (keep.test(f)) {
                out.add(content(db, id, f, user));
            }
        });
        return out;
    }

    static <T> List<T> slice(List<T> all, String start, String number, int dflt) {
        int from = (int) MrEndpoints.num(start);
        int n = number.isEmpty() ? dflt : (int) MrEndpoints.num(number);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + n));
    }

    static void register(StandInServer s) {
        // every branch as Category {id, name, subscribed}, as BranchApi's branch/subscribed answers
        s.route(E + "branch_list", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            return list(StartPathEndpoints.branches(db, u));
        });
        s.route(E + "labels", (r, db) -> {
            List<Object> out = new ArrayList<>();
            data(db).labels.forEach((k, f) -> {
                if (k.startsWith(r.get("branch_id") + ".")) {
                    out.add(Map.of("item_id", k, "tag_name", f[0], "type", f[1], "concept_id", f[2]));
                }
            });
            return list(out);
        });
        // a branch's classes (99 = all branches), newest first, paged by start/number
        s.route(E + "branch_contents", (r, db) -> {
            String branch = r.get("branch_id");
            // day 1: the lives to come; 7, 30, 365: what opened within that many days; else all
            long day = MrEndpoints.num(r.get("day")), now = System.currentTimeMillis() / 1000;
            List<Object> out = classes(db, user(db, r), f -> (branch.equals("99") || branch.equals(f[0]))
                    && (day == 1 ? f[1].equals("0") : day <= 0 || Long.parseLong(f[5]) <= now && Long.parseLong(f[5]) > now - day * 86400));
            return list(slice(out, r.get("start"), r.get("number"), 10));
        });
        // editor picks: a branch's classes (0 or 99 = all branches)
        s.route(E + "recommends", (r, db) -> {
            String branch = r.get("branch_id");
            List<Object> out = new ArrayList<>();
            data(db).classes.forEach((id, f) -> {
                if (branch.isEmpty() || branch.equals("0") || branch.equals("99") || branch.equals(f[0])) {
                    out.add(Map.of("id", id, "name", f[2], "type", "class", "branch_id", f[0], "i_num", 0, "item_url", f[9]));
                }
            });
            Map<String, Object> m = list(slice(out, r.get("offset"), "", 10));
            m.put("is_show", 1);
            return m;
        });
        s.route(E + "banners", (r, db) -> {
            List<Object> out = new ArrayList<>();
            data(db).banners.forEach((id, f) -> out.add(Map.of("id", id, "title", f[0], "wap_pic", f[1], "url_app", f[2])));
            return list(out);
        });
        s.route(E + "my_appointments", (r, db) -> {
            long u = user(db, r);
            Set<Integer> mine = data(db).booked.getOrDefault(u, Set.of());
            List<Object> out = new ArrayList<>();
            data(db).classes.forEach((id, f) -> {
                if (mine.contains(id)) {
                    out.add(content(db, id, f, u));
                }
            });
            return list(out);
        });
        s.route(E + "recent_lives", (r, db) -> list(classes(db, user(db, r), f -> f[1].equals("0"))));
        s.route(E + "reviews", (r, db) -> list(slice(classes(db, user(db, r), f -> f[1].equals("1")),
                r.get("start"), r.get("number"), 10)));
        s.route(E + "projects", (r, db) -> {
            long u = user(db, r);
            List<Object> out = new ArrayList<>();
            data(db).projects.forEach((id, f) -> out.add(Map.of("id", id, "name", f[0], "branch_name", f[1], "content", f[2],
                    "project_url", f[3], "attention_state", data(db).followed.getOrDefault(u, Set.of()).contains(id) ? 1 : 0)));
            return list(out);
        });
        // e脉播's 搜索课程, 观看历史, 我的收藏, 全部预约, 全部直播 and 全部专题 (web pages, opened without the user's token): the
        // classes held, with expert and hospital
        Map.of("class.learning.example/wap/search", "搜索课程", "class.learning.example/wap/my/watch", "观看历史",
                "class.learning.example/wap/my/collect", "我的收藏", "courses.example/wap/my/order", "全部预约",
                "courses.example/wap/recent/live", "全部直播", "courses.example/wap/all/project", "全部专题").forEach((path, title) ->
                s.route(path, (r, db) -> {
                    StringBuilder text = new StringBuilder();
                    data(db).classes.forEach((id, f) -> text.append(f[2]).append(" ").append(f[3]).append(" ").append(f[4]).append("<br>"));
                    return LinkEndpoints.page(title, text.toString());
                }));
        // book (cancel 0) or cancel a live; only lives can be booked
        s.route(E + "order", (r, db) -> {
            long u = user(db, r);
            if (u == 0) {
                return StartPathEndpoints.error("请先登录");
            }
            int id = (int) MrEndpoints.num(r.get("class_id"));
            String[] f = data(db).classes.get(id);
            if (f == null || !f[1].equals("0")) {
                return StartPathEndpoints.error("该课程不能预约");
            }
            Set<Integer> mine = data(db).booked.computeIfAbsent(u, x -> ConcurrentHashMap.newKeySet());
            if ("1".equals(r.get("cancel"))) {
                mine.remove(id);
            } else {
                mine.add(id);
            }
            return StartPathEndpoints.ok(Map.of("state", mine.contains(id) ? 1 : 0));
        });
        // follow a project; state is the current one (1 unfollows)
        s.route(E + "attention", (r, db) -> {
            long u = user(db, r);
            if (u == 0) {
                return StartPathEndpoints.error("请先登录");
            }
            int id = (int) MrEndpoints.num(r.get("project_id"));
            Set<Integer> mine = data(db).followed.computeIfAbsent(u, x -> ConcurrentHashMap.newKeySet());
            if ("1".equals(r.get("state"))) {
                mine.remove(id);
            } else {
                mine.add(id);
            }
            return StartPathEndpoints.ok(Map.of("state", mine.contains(id) ? 1 : 0));
        });
    }
}
