// Stand-in for the app's own server: meetings (lists, filters, search, detail, follow, reminder, reports).
package cn.dorvebex.server;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths and JSON shapes as MeetingApi, MeetingHelper (parseMeetings, parseCategories, parseBranches,
 * parseSpecialReports), Meeting(JSONObject) and PromotionApi.getAdListV2 / Advert read them. Follows and
 * reminders are kept per user. Seeded from meeting.properties.
 */
final class MeetingEndpoints {

    static final String M = StartPathEndpoints.API + "/meeting/";
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    static final class Meeting {
        long id;
        int branchId;
        String title, country, province, city, address, content = "";
        long start, end;
    }

    static final class Data {
        final Map<Long, Meeting> meetings = new TreeMap<>();
        final List<String[]> reports = new ArrayList<>();
        final Map<Integer, String[]> regions = new TreeMap<>();
        final List<String[]> ads = new ArrayList<>();
        /** user id -> followed meeting ids; user id -> meeting ids with a reminder */
        final Map<Long, Set<Long>> follows = new ConcurrentHashMap<>();
        final Map<Long, Set<Long>> reminders = new ConcurrentHashMap<>();

        Data(Store db) {
            for (String key : new TreeSet<>(db.seed.stringPropertyNames())) {
                String v = db.seed.getProperty(key).trim();
                String[] k = key.split("\\.");
                String[] f = v.split("\\|");
                if (k[0].equals("meeting") && k.length == 2) {
                    Meeting m = meetings.computeIfAbsent(Long.parseLong(k[1]), id -> new Meeting());
                    m.id = Long.parseLong(k[1]);
                    m.branchId = Integer.parseInt(f[0]);
                    m.title = f[1];
                    m.start = Long.parseLong(f[2]);
                    m.end = Long.parseLong(f[3]);
                    m.country = f[4];
                    m.province = f[5];
                    m.city = f[6];
                    m.address = f[7];
                } else if (k[0].equals("meeting") && k.length == 3 && k[2].equals("content")) {
                    meetings.computeIfAbsent(Long.parseLong(k[1]), id -> new Meeting()).content = v;
                } else if (k[0].equals("report")) {
                    reports.add(new String[]{k[1], f[0], f[1], f[2], f[3], f[4], f[5]});
                } else if (k[0].equals("region")) {
                    regions.put(Integer.parseInt(k[1]), f);
                } else if (k[0].equals("ad")) {
                    ads.add(new String[]{k[1], f[0], f[1], f[2], f[3]});
                }
            }
        }
    }

    private MeetingEndpoints() {
    }

    static Data data(Store db) {
        return db.area("meeting", Data::new);
    }

    static Map<String, Object> list(List<?> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_msg", "");
        m.put("data_list", items);
        return m;
    }

    static long userId(Store db, StandInServer.Request r) {
        Store.User u = db.userByToken(r.get("token"));
        if (u != null) {
            return u.id;
        }
        try {
            return Long.parseLong(r.get(r.params.containsKey("user_id") ? "user_id" : "userid"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> meeting(Store db, Meeting m, long user) {
        Data d = data(db);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("meeting_id", m.id);
        j.put("title", m.title);
        j.put("meetingcontent", m.content);
        j.put("region", m.country);
        j.put("country", m.country);
        j.put("province", m.province);
        j.put("city", m.city);
        j.put("start_time", Store.noon(m.start));
        j.put("end_time", Store.noon(m.end));
        j.put("branch_id", m.branchId);
        j.put("branch_name", db.setting("branch." + m.branchId));
        j.put("is_collect", d.follows.getOrDefault(user, Set.of()).contains(m.id) ? 1 : 0);
        j.put("reminder", d.reminders.getOrDefault(user, Set.of()).contains(m.id) ? 1 : 0);
        List<Map<String, Object>> reports = reports(m.id, d);
        j.put("is_have_report", reports.isEmpty() ? 0 : 1);
        j.put("special_list", reports);
        j.put("contact_list", List.of(Map.of("name", "会务组", "address", m.address)));
        ZonedDateTime t = Instant.ofEpochSecond(m.start).atZone(ZONE);
        j.put("collect_month", t.getYear() + "年" + t.getMonthValue() + "月");
        return j;
    }

    static List<Map<String, Object>> reports(long meetingId, Data d) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] r : d.reports) {
            if (Long.parseLong(r[1]) == meetingId) {
                Map<String, Object> j = new LinkedHashMap<>();
                j.put("report_id", Long.parseLong(r[0]));
                j.put("title", r[2]);
                j.put("inputtime", Store.noon(Long.parseLong(r[3])));
                j.put("expert_name", r[4]);
                j.put("hospital", r[5]);
                j.put("url", r[6]);
                list.add(j);
            }
        }
        return list;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** a region row as both readers take it: parseCategories (id, name) and Region (code > 0: id, name; else area_id, area_name) */
    static Map<String, Object> region(int id, String name, String parent) {
        return Map.of("id", id, "name", name, "code", id, "area_id", id, "area_name", name, "parent_id", Integer.parseInt(parent));
    }

    /** the region name of an id the filters send (a name is taken as it is) */
    static String region(Store db, String idOrName) {
        String[] f = data(db).regions.get(num(idOrName, -1));
        return f == null ? idOrName : f[2];
    }

    /** a time filter that is not set: none sent, or the pickers' 全部 */
    static boolean any(String yearOrMonth) {
        return yearOrMonth.isEmpty() || yearOrMonth.equals("全部");
    }

    /** a seeded day (unix s) as yyyy-MM-dd in Shanghai */
    static String day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate().toString();
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static void register(StandInServer s) {
        // MeetingFragment / MeetingMedicalActivity: filters department, year, month, country/province/city
        s.route(M + "get_meeting_list_v3.php", (r, db) -> {
            List<Object> out = new ArrayList<>();
            for (Meeting m : data(db).meetings.values()) {
                ZonedDateTime t = Instant.ofEpochSecond(m.start).atZone(ZONE);
                if ((!r.get("department").isEmpty() && num(r.get("department"), 0) != m.branchId)
                        || (!any(r.get("year")) && !r.get("year").equals(String.valueOf(t.getYear())))
                        || (!any(r.get("month")) && num(r.get("month"), 0) != t.getMonthValue())
                        || (!r.get("country").isEmpty() && !region(db, r.get("country")).equals(m.country))
                        || (!r.get("province").isEmpty() && !region(db, r.get("province")).equals(m.province))
                        || (!r.get("city").isEmpty() && !region(db, r.get("city")).equals(m.city))
                        || ("Y".equals(r.get("is_report")) && reports(m.id, data(db)).isEmpty())) {
                    continue;
                }
                out.add(meeting(db, m, userId(db, r)));
            }
            return list(page(out, num(r.get("page_current"), 1), num(r.get("page_size"), 10)));
        });
        // MeetingSearchResultActivity: keyword in the title or content
        s.route("meetings.example/meetingsearch/list.html", (r, db) -> {
            // the app encodes the keyword once more than the query needs
            String q = java.net.URLDecoder.decode(r.get("keyword"), java.nio.charset.StandardCharsets.UTF_8);
            List<Object> out = new ArrayList<>();
            for (Meeting m : data(db).meetings.values()) {
                if (m.title.contains(q) || m.content.contains(q)) {
                    out.add(meeting(db, m, userId(db, r)));
                }
            }
            return list(page(out, num(r.get("page"), 1), num(r.get("page_size"), 10)));
        });
        // MeetingDetailActivity: data = the meeting
        s.route(M + "get_meeting_info_v2.php", (r, db) -> {
            Meeting m = data(db).meetings.get((long) num(r.get("meeting_id"), 0));
            return m == null ? StartPathEndpoints.error("会议不存在") : StartPathEndpoints.ok(meeting(db, m, userId(db, r)));
        });
        // parseBranches: data_list[{name, category:[{id, name}]}]
        s.route(M + "get_category_list.php", (r, db) -> {
            List<Object> children = new ArrayList<>();
            for (String key : new TreeSet<>(db.settings.keySet())) {
                if (key.startsWith("branch.")) {
                    children.add(Map.of("id", num(key.substring(7), 0), "name", db.setting(key)));
                }
            }
            return list(List.of(Map.of("name", "学科", "category", children)));
        });
        // parseRegions / parseCategories + data.type: the countries, or the next level under parent_id (the app sends
        // the parent's type with it: country -> its provinces, province -> its cities); "全部" (id 0) heads a level
        s.route(M + "get_region_list.php", (r, db) -> {
            boolean top = r.get("parent_id").isEmpty();
            String type = top ? "country" : "country".equals(r.get("type")) ? "province" : "city";
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, String[]> e : data(db).regions.entrySet()) {
                String[] f = e.getValue();
                if (top ? f[0].equals("country") : f[1].equals(r.get("parent_id"))) {
                    out.add(region(e.getKey(), f[2], f[1]));
                    type = f[0];
                }
            }
            if (!out.isEmpty()) {
                out.add(0, region(0, "全部", top ? "0" : r.get("parent_id")));
            }
            Map<String, Object> m = list(out);
            m.put("data", Map.of("type", type));
            return m;
        });
        // data_list[{year, month:[...]}] from the meetings' start dates
        s.route(M + "get_date_list.php", (r, db) -> {
            Map<Integer, Set<Integer>> years = new TreeMap<>();
            for (Meeting m : data(db).meetings.values()) {
                ZonedDateTime t = Instant.ofEpochSecond(m.start).atZone(ZONE);
                years.computeIfAbsent(t.getYear(), y -> new TreeSet<>()).add(t.getMonthValue());
            }
            List<Object> out = new ArrayList<>();
            years.forEach((y, months) -> out.add(Map.of("year", String.valueOf(y), "month", new ArrayList<>(months))));
            return list(out);
        });
        s.route(M + "special_report_list_v2.php", (r, db) -> list(page(reports(num(r.get("meeting_id"), 0), data(db)),
                num(r.get("page_current"), 1), num(r.get("page_size"), 10))));
        // follow ("N") / unfollow ("Y"); a user is needed
        s.route(M + "collect.php", (r, db) -> {
            long user = userId(db, r);
            long id = num(r.get("meeting_id"), 0);
            if (user <= 0 || db.users.get(user) == null) {
                return StartPathEndpoints.error("请先登录");
            }
            Set<Long> set = data(db).follows.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
            if ("Y".equals(r.get("cancel_flg"))) {
                set.remove(id);
            } else {
                set.add(id);
            }
            return StartPathEndpoints.ok(Map.of("is_collect", set.contains(id) ? 1 : 0));
        });
        // reminder by SMS: act 1 sets, 0 cancels; needs a logged-in user and an 11-digit mobile to set
        s.route(M + "meeting_reminder.php", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            Set<Long> set = data(db).reminders.computeIfAbsent(u.id, x -> ConcurrentHashMap.newKeySet());
            long id = num(r.get("meeting_id"), 0);
            if ("0".equals(r.get("act"))) {
                set.remove(id);
            } else if (!r.get("mobile").matches("1\\d{10}")) {
                return StartPathEndpoints.error("请输入正确的手机号");
            } else {
                set.add(id);
            }
            return StartPathEndpoints.ok(Map.of("reminder", set.contains(id) ? 1 : 0));
        });
        // MyFollowMeetingActivity: the user's followed meetings
        s.route(M + "get_meeting_collect_list_v2.php", (r, db) -> {
            long user = userId(db, r);
            List<Object> out = new ArrayList<>();
            for (Long id : data(db).follows.getOrDefault(user, Set.of())) {
                Meeting m = data(db).meetings.get(id);
                if (m != null) {
                    out.add(meeting(db, m, user));
                }
            }
            return list(page(out, num(r.get("page"), 1), num(r.get("size"), 20)));
        });
        // a meeting's web page (ContentEndpoints' meeting_url, SearchResultItemClickListener, MyFollowItemClickListener): its name, days and place
        for (String host : new String[]{"meetings.example", "portal.example", "meetings.portal.example"}) {
            s.route(host + "/mobilenew/detail/*", (r, db) -> {
                Meeting m = data(db).meetings.get((long) num(r.path.replaceAll("\\D", ""), 0));
                return m == null ? LinkEndpoints.page("会议不存在", "") : LinkEndpoints.page(m.title, day(m.start) + " 至 " + day(m.end)
                        + "<br>" + m.country + " " + m.province + " " + m.city + " " + m.address);
            });
        }
        // a report's web page (the 会议报道 rows open its url; the cover ad's page is one): its title, author and hospital
        s.route("m.clinic-portal.example/cms/news/*", (r, db) -> {
            for (String[] f : data(db).reports) {
                if (f[6].equals("https://" + r.host + r.path)) {
                    return LinkEndpoints.page(f[2], f[4] + " " + f[5]);
                }
            }
            return LinkEndpoints.page("报道不存在", "");
        });
        // PromotionApi.getAdListV2: data = the ads of the place (Advert keys)
        s.route(StartPathEndpoints.API + "/promotion-api/adlistv2", (r, db) -> {
            List<Object> out = new ArrayList<>();
            for (String[] a : data(db).ads) {
                if (a[1].equals(r.get("place"))) {
                    out.add(Map.of("id", Long.parseLong(a[0]), "place_name", a[1], "advert_title", a[2],
                            "advert_img", a[3], "url", a[4]));
                }
            }
            return StartPathEndpoints.ok(out);
        });
    }
}
