// Stand-in for the app's own server: evidence surveys (list, open, my surveys, statistics) and the certification check.
package cn.dorvebex.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths and JSON shapes as SurveyApi, UserApi.checkUserInfoComplete and research.model.Meeting(JSONObject)
 * read them. A survey for certified doctors opens only for a user whose certification is done (the account
 * profile's certify_flg). Opening a survey starts it for the user. Seeded from survey.properties.
 */
final class SurveyEndpoints {

    static final String S = StartPathEndpoints.API + "/survey/";

    static final class Survey {
        int id;
        String title, payType, payValue, projectStatus, begin, end, content = "";
        int certifyJoin;
    }

    static final class Data {
        final Map<Integer, Survey> surveys = new TreeMap<>();
        /** user id -> survey id -> user_status|pay_status|pay_time|is_conform */
        final Map<Long, Map<Integer, String[]>> joined = new ConcurrentHashMap<>();

        Data(Store db) {
            for (String key : new TreeSet<>(db.seed.stringPropertyNames())) {
                String[] k = key.split("\\.");
                String[] f = db.seed.getProperty(key).trim().split("\\|", -1);
                if (k[0].equals("survey") && k.length == 2) {
                    Survey s = surveys.computeIfAbsent(Integer.parseInt(k[1]), id -> new Survey());
                    s.id = Integer.parseInt(k[1]);
                    s.title = f[0];
                    s.payType = f[1];
                    s.payValue = f[2];
                    s.projectStatus = f[3];
                    s.certifyJoin = Integer.parseInt(f[4]);
                    s.begin = f[5];
                    s.end = f[6];
                } else if (k[0].equals("survey") && k.length == 3) {
                    surveys.computeIfAbsent(Integer.parseInt(k[1]), id -> new Survey()).content = db.seed.getProperty(key).trim();
                } else if (k[0].equals("surveyuser")) {
                    joined.computeIfAbsent(Long.parseLong(k[1]), u -> new ConcurrentHashMap<>()).put(Integer.parseInt(k[2]), f);
                }
            }
        }

        String[] status(long user, int survey) {
            return joined.getOrDefault(user, Map.of()).get(survey);
        }
    }

    private SurveyEndpoints() {
    }

    static Data data(Store db) {
        return db.area("survey", Data::new);
    }

    static String url(Survey s) {
        return "https://m.clinic-portal.example/survey/" + s.id;
    }

    /** The app reads survey dates as unix seconds (SurveyAdapter: Integer.parseInt) and shows them in the device's zone. */
    static String seconds(String day) {
        return day.isEmpty() ? "" : String.valueOf(Store.noon(java.time.LocalDate.parse(day)));
    }

    static Map<String, Object> survey(Survey s, String[] mine) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", s.id);
        j.put("title", s.title);
        j.put("meetingcontent", s.content);
        j.put("pay_type", s.payType);
        j.put("pay_value", s.payValue);
        j.put("project_status", s.projectStatus);
        j.put("is_certify_join", s.certifyJoin);
        j.put("date_begin", seconds(s.begin));
        j.put("date_end", seconds(s.end));
        j.put("url", url(s));
        j.put("user_status", mine == null ? "NOTSTART" : mine[0]);
        j.put("pay_status", mine == null ? "" : mine[1]);
        j.put("pay_time", mine == null ? "" : seconds(mine[2]));
        j.put("is_conform", mine == null ? "Y" : mine[3]);
        return j;
    }

    static Map<String, Object> list(List<?> items, int start, int number) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_msg", "");
        m.put("data_list", start >= items.size() ? List.of() : items.subList(start, Math.min(items.size(), start + number)));
        return m;
    }

    static boolean certified(Store db, long user) {
        return !AccountEndpoints.data(db).profile(user).getOrDefault("certify_flg", "").isEmpty();
    }

    static boolean inProgress(String status) {
        return status.equals("NOTSTART") || status.equals("START") || status.equals("COMPLETE");
    }

    static void register(StandInServer s) {
        // ESurveyListActivity: pay_type and status (OPEN/CLOSE) filters, paged by start/number
        s.route(S + "list", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            List<Object> out = new ArrayList<>();
            for (Survey v : data(db).surveys.values()) {
                if ((r.get("pay_type").isEmpty() || r.get("pay_type").equals(v.payType))
                        && (r.get("status").isEmpty() || r.get("status").equals(v.projectStatus))) {
                    out.add(survey(v, u == null ? null : data(db).status(u.id, v.id)));
                }
            }
            return list(out, MeetingEndpoints.num(r.get("start"), 0), MeetingEndpoints.num(r.get("number"), 20));
        });
        // my surveys: START = in progress (not started, started, complete), COMPLETE/FINISH = ended
        s.route(S + "my_list", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            boolean wantProgress = "START".equals(r.get("user_status"));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, String[]> e : data(db).joined.getOrDefault(u.id, Map.of()).entrySet()) {
                Survey v = data(db).surveys.get(e.getKey());
                if (v != null && inProgress(e.getValue()[0]) == wantProgress
                        && (r.get("pay_type").isEmpty() || r.get("pay_type").equals(v.payType))) {
                    out.add(survey(v, e.getValue()));
                }
            }
            return list(out, MeetingEndpoints.num(r.get("start"), 0), MeetingEndpoints.num(r.get("number"), 20));
        });
        // open a survey: data = its link; closed, or for certified doctors only, gives err_msg
        s.route(S + "link", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            for (Survey v : data(db).surveys.values()) {
                if (url(v).equals(r.get("url"))) {
                    if ("CLOSE".equals(v.projectStatus)) {
                        return StartPathEndpoints.error("调研已结束");
                    }
                    if (v.certifyJoin == 1 && !certified(db, u.id)) {
                        return StartPathEndpoints.error("该调研仅限认证医生参与，请先完成认证");
                    }
                    data(db).joined.computeIfAbsent(u.id, x -> new ConcurrentHashMap<>())
                            .putIfAbsent(v.id, new String[]{"START", "", "", "Y"});
                    return StartPathEndpoints.ok(url(v) + "?uid=" + u.id);
                }
            }
            return StartPathEndpoints.error("调研不存在");
        });
        // the survey's web page (its url, which link hands out): its title and description
        s.route("m.clinic-portal.example/survey/*", (r, db) -> {
            Survey v = data(db).surveys.get(MeetingEndpoints.num(r.path.replaceAll("\\D", ""), 0));
            return v == null ? LinkEndpoints.page("调研不存在", "") : LinkEndpoints.page(v.title, v.content);
        });
        // ESurveyUserActivity: counts by status and the rewards of finished surveys by pay type
        s.route(S + "statistics", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            Map<String, Integer> c = new LinkedHashMap<>();
            for (String k : new String[]{"total", "notstart", "start", "complete", "finish", "disqualified", "overquota",
                    "rmb", "maili", "jifen", "other"}) {
                c.put(k, 0);
            }
            for (Map.Entry<Integer, String[]> e : data(db).joined.getOrDefault(u.id, Map.of()).entrySet()) {
                c.merge("total", 1, Integer::sum);
                c.merge(e.getValue()[0].toLowerCase(), 1, Integer::sum);
                Survey v = data(db).surveys.get(e.getKey());
                if (v != null && "FINISH".equals(e.getValue()[0])) {
                    String kind = v.payType.equals("MAILI") ? "maili" : v.payType.equals("JIFEN") ? "jifen"
                            : v.payType.equals("RMB") ? "rmb" : "other";
                    c.merge(kind, MeetingEndpoints.num(v.payValue, 0), Integer::sum);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("err_msg", "");
            m.put("data_list", c);
            return m;
        });
    }
}
