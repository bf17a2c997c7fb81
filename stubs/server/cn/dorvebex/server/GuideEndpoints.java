// Stand-in for the app's own server: clinical guidelines (lists, detail, Guide-VIP, coupons, PDF download).
package cn.dorvebex.server;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths and JSON shapes as GuidelineApi, PayGuideApi, DocumentHelper.parseDocumentList and ArticleDetail read
 * them. A paid guideline may be downloaded by a Guide-VIP (the setting guidevip.USERID, which only a test sets) or after a download coupon was
 * used on it; otherwise its file answers code 55000. Seeded from guide.properties.
 */
final class GuideEndpoints {

    static final String GUIDE = StartPathEndpoints.API + "/serv/guide/";
    static final String PAY = StartPathEndpoints.API + "/serv/pay/guide/";
    static final String FILES = "files.clinic-portal.example";

    static final class Guide {
        long id;
        int branchId;
        int publisherId;
        String title;
        String author;
        long publishDate;
        String payMoney;
        int downloadCount;
        String content;
        /** its source (出处) */
        String reference;
        String file;
        /** ids of its earlier versions, comma separated */
        String back;
    }

    static final class Data {
        final Map<Long, Guide> guides = new TreeMap<>();
        final Map<Integer, String> publishers = new TreeMap<>();
        final Map<Long, Integer> coupons = new ConcurrentHashMap<>();
        /** interpretation id -> {guideline id, title, expert, profile, type (key or refined), created (unix s)}; its sections in order */
        final Map<Long, String[]> interprets = new TreeMap<>();
        final Map<Long, TreeMap<Integer, String[]>> sections = new TreeMap<>();
        /** user id -> collected interpretation ids */
        final Map<Long, Set<Long>> interpretCollects = new ConcurrentHashMap<>();
        /** user id -> guideline ids opened by a coupon */
        final Map<Long, Set<Long>> couponGuides = new ConcurrentHashMap<>();

        Data(Store db) {
            for (String key : db.seed.stringPropertyNames()) {
                String v = db.seed.getProperty(key).trim();
                String[] k = key.split("\\.");
                if (k[0].equals("guide") && k.length == 2) {
                    String[] f = v.split("\\|");
                    Guide g = guides.computeIfAbsent(Long.parseLong(k[1]), id -> new Guide());
                    g.id = Long.parseLong(k[1]);
                    g.branchId = Integer.parseInt(f[0]);
                    g.publisherId = Integer.parseInt(f[1]);
                    g.title = f[2];
                    g.author = f[3];
                    g.publishDate = Long.parseLong(f[4]);
                    g.payMoney = f[5];
                    g.downloadCount = Integer.parseInt(f[6]);
                } else if (k[0].equals("guide") && k.length == 3 && k[1].matches("\\d+")) {
                    Guide g = guides.computeIfAbsent(Long.parseLong(k[1]), id -> new Guide());
                    if (k[2].equals("content")) {
                        g.content = v;
                    } else if (k[2].equals("reference")) {
                        g.reference = v;
                    } else if (k[2].equals("file")) {
                        g.file = v;
                    } else if (k[2].equals("back")) {
                        g.back = v;
                    }
                } else if (k[0].equals("guide") && k[1].equals("coupons")) {
                    coupons.put(Long.parseLong(k[2]), Integer.parseInt(v));
                } else if (k[0].equals("interpret") && k.length == 2) {
                    interprets.put(Long.parseLong(k[1]), v.split("\\|"));
                } else if (k[0].equals("interpret") && k.length == 4) {
                    sections.computeIfAbsent(Long.parseLong(k[1]), id -> new TreeMap<>())
                            .put(Integer.parseInt(k[3]), v.split("\\|"));
                } else if (k[0].equals("publisher")) {
                    publishers.put(Integer.parseInt(k[1]), v);
                }
            }
        }
    }

    private GuideEndpoints() {
    }

    static Data data(Store db) {
        return db.area("guide", Data::new);
    }

    static void register(StandInServer s) {
        s.route(GUIDE + "list", (r, db) -> {
            List<Guide> found = new ArrayList<>();
            for (Guide g : data(db).guides.values()) {
                if (matches(g, r)) {
                    found.add(g);
                }
            }
            found.sort("download".equals(r.get("order"))
                    ? Comparator.comparingInt((Guide g) -> -g.downloadCount)
                    : Comparator.comparingLong((Guide g) -> -g.publishDate));
            return list(page(found, r), r, db);
        });
        s.route(GUIDE + "download/billboard", (r, db) -> {
            List<Guide> all = new ArrayList<>(data(db).guides.values());
            all.sort(Comparator.comparingInt((Guide g) -> -g.downloadCount));
            return list(all, r, db);
        });
        s.route(GUIDE + "detail", (r, db) -> {
            // a sub-info (sub_type 2, from a guideline's interpretations): that interpretation
            String[] interpret = num(r.get("sub_type")) == 2 ? data(db).interprets.get(num(r.get("id"))) : null;
            if (interpret != null) {
                return StartPathEndpoints.ok(interpretRow(num(r.get("id")), interpret, db));
            }
            Guide g = data(db).guides.get(num(r.get("id")));
            if (g == null) {
                return StartPathEndpoints.error("指南不存在");
            }
            return StartPathEndpoints.ok(row(g, userOf(r, db), db));
        });
        // related guidelines of the same branch, without the guideline's own versions (back_version_list's rows)
        s.route(GUIDE + "related_list", (r, db) -> list(related(data(db).guides.get(num(r.get("id"))), db), r, db));
        // sub-infos: the interpretations of the guideline (sub_type 2)
        s.route(GUIDE + "sub_info_list", (r, db) -> {
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Long, String[]> e : data(db).interprets.entrySet()) {
                if (e.getValue()[0].equals(String.valueOf(num(r.get("id"))))) {
                    rows.add(Map.of("id", e.getKey(), "sub_type", 2, "guideline_id", num(r.get("id")), "title", e.getValue()[1], "author", e.getValue()[2]));
                }
            }
            return StartPathEndpoints.ok(rows);
        });
        // earlier versions: guide.ID.back
        s.route(GUIDE + "back_version_list", (r, db) -> {
            Guide g = data(db).guides.get(num(r.get("id")));
            List<Guide> found = new ArrayList<>();
            for (String id : g == null || g.back == null ? new String[0] : g.back.split(",")) {
                if (data(db).guides.containsKey(num(id))) {
                    found.add(data(db).guides.get(num(id)));
                }
            }
            return list(found, r, db);
        });
        // the user's collections (AccountEndpoints keeps them: user|main type|sub type|resource id|title|description|time)
        s.route(StartPathEndpoints.API + "/user/add_collect", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            List<String[]> collects = AccountEndpoints.data(db).collects;
            synchronized (collects) {
                collects.add(new String[]{String.valueOf(u.id), r.get("resource_main_type"), r.get("resource_sub_type"), r.get("resource_id"),
                        r.get("title"), "", String.valueOf(System.currentTimeMillis() / 1000)});
                return StartPathEndpoints.ok(Map.of("collect_id", collects.size()));
            }
        });
        s.route(StartPathEndpoints.API + "/user/del_collect_by_resource", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            List<String[]> collects = AccountEndpoints.data(db).collects;
            synchronized (collects) {
                collects.removeIf(c -> c[0].equals(String.valueOf(u.id)) && c[1].equals(r.get("main_type")) && c[3].equals(r.get("resource_id")));
            }
            return StartPathEndpoints.ok(Map.of());
        });
        // GuidelineDetailActivity sends resource_id, DramelorDetailActivity guide_id
        s.route(StartPathEndpoints.API + "/user/collect_status", (r, db) -> {
            String main = "guide".equals(r.get("type")) ? "8" : r.get("type");
            boolean found = false;
            List<String[]> collects = AccountEndpoints.data(db).collects;
            synchronized (collects) {
                for (String[] c : collects) {
                    found |= c[0].equals(r.get("userid")) && c[1].equals(main) && c[3].equals(r.get("resource_id") + r.get("guide_id"));
                }
            }
            return StartPathEndpoints.ok(Map.of("collect_flg", found));
        });
        s.route(GUIDE + "download/record", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录账号");
            }
            Map<String, Object> m = StartPathEndpoints.ok(Map.of("count", db.count("guide.download." + r.get("id"))));
            m.put("success_msg", "下载成功");
            return m;
        });
        s.route(GUIDE + "coupon/count", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return Map.of("error_msg", "请先登录账号");
            }
            return Map.of("error_msg", "", "data", Map.of("count", data(db).coupons.getOrDefault(u.id, 0)));
        });
        s.route(GUIDE + "coupon/download", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录账号");
            }
            Data d = data(db);
            synchronized (d) {
                int left = d.coupons.getOrDefault(u.id, 0);
                if (left <= 0) {
                    return StartPathEndpoints.error("没有可用的下载券");
                }
                d.coupons.put(u.id, left - 1);
                d.couponGuides.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet()).add(num(r.get("id")));
            }
            return StartPathEndpoints.ok(Map.of("count", d.coupons.get(u.id)));
        });
        s.route(GUIDE + "branch", (r, db) -> {
            List<Object> rows = new ArrayList<>();
            for (int id = 1; !db.setting("branch." + id).isEmpty(); id++) {
                rows.add(Map.of("id", id, "branch_id", id, "name", db.setting("branch." + id)));
            }
            Map<String, Object> m = StartPathEndpoints.ok(rows);
            m.put("data_list", rows);
            return m;
        });
        s.route(GUIDE + "publishers", (r, db) -> publishers(db));
        s.route(GUIDE + "publisher/list", (r, db) -> publishers(db));

        // GuideInterpretDetailActivity: GuideInterpretInfo and its sections (GuideInterpretWord)
        s.route(GUIDE + "interpret/info", (r, db) -> {
            long id = num(r.get("id"));
            String[] f = data(db).interprets.get(id);
            if (f == null) {
                return StartPathEndpoints.error("解读不存在");
            }
            Store.User u = db.userByToken(r.get("token"));
            List<Object> menu = new ArrayList<>();
            for (Map.Entry<Integer, String[]> e : data(db).sections.getOrDefault(id, new TreeMap<>()).entrySet()) {
                menu.add(Map.of("id", String.valueOf(e.getKey()), "parent_id", "0", "name", e.getValue()[0], "level", 1));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("title", f[1]);
            m.put("cover_image", "");
            m.put("new_cover_image", "interpret_" + id + ".png");
            m.put("expert_name", f[2]);
            m.put("expert_image", "");
            m.put("interspecial_profile", f[3]);
            m.put("type_association", 1);
            m.put("guide_id", Integer.parseInt(f[0]));
            m.put("is_collection", u != null && data(db).interpretCollects.getOrDefault(u.id, Set.of()).contains(id) ? 1 : 0);
            m.put("menu_list", menu);
            return StartPathEndpoints.ok(m);
        });
        // GuideInterpretFragment's list: of a department (the guideline's branch), a year, a type (sort) and a keyword in the
        // title or the expert's name; newest first
        s.route(GUIDE + "interpret/list", (r, db) -> {
            List<Map.Entry<Long, String[]>> found = new ArrayList<>();
            for (Map.Entry<Long, String[]> e : data(db).interprets.entrySet()) {
                String[] f = e.getValue();
                Guide g = data(db).guides.get(num(f[0]));
                if ((num(r.get("department_id")) == 0 || g.branchId == num(r.get("department_id")))
                        && (num(r.get("year")) == 0 || Instant.ofEpochSecond(num(f[5])).atZone(MeetingEndpoints.ZONE).getYear() == num(r.get("year")))
                        && (r.get("sort").isEmpty() || r.get("sort").equals(f[4]))
                        && (f[1] + "|" + f[2]).contains(r.get("keyword"))) {
                    found.add(e);
                }
            }
            found.sort(Comparator.comparingLong((Map.Entry<Long, String[]> e) -> -num(e.getValue()[5])));
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Long, String[]> e : page(found, r)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.getKey());
                m.put("title", e.getValue()[1]);
                m.put("new_cover_image", "interpret_" + e.getKey() + ".png");
                m.put("expert_name", e.getValue()[2]);
                m.put("interspecial_profile", e.getValue()[3]);
                m.put("type", e.getValue()[4]);
                m.put("open_type", 1);
                m.put("created_at", Instant.ofEpochSecond(num(e.getValue()[5])).atZone(MeetingEndpoints.ZONE).toLocalDate().toString());
                m.put("views", db.counters.getOrDefault("interpret.browse." + e.getKey(), 0));
                rows.add(m);
            }
            Map<String, Object> m = StartPathEndpoints.ok(Map.of());
            m.put("data_list", rows);
            return m;
        });
        s.route(GUIDE + "interpret/content", (r, db) -> {
            List<Object> words = new ArrayList<>();
            for (Map.Entry<Integer, String[]> e : data(db).sections.getOrDefault(num(r.get("id")), new TreeMap<>()).entrySet()) {
                words.add(Map.of("id", e.getKey(), "parent_id", 0, "name", e.getValue()[0], "content", e.getValue()[1],
                        "level", 1, "child", List.of()));
            }
            Map<String, Object> m = StartPathEndpoints.ok(Map.of());
            m.put("data_list", words);
            return m;
        });
        s.route(GUIDE + "interpret/collect", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录账号");
            }
            Set<Long> ids = data(db).interpretCollects.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet());
            if ("del".equals(r.get("action"))) {
                ids.remove(num(r.get("id")));
            } else {
                ids.add(num(r.get("id")));
            }
            return StartPathEndpoints.ok(Map.of("is_collection", ids.contains(num(r.get("id"))) ? 1 : 0));
        });
        s.route(GUIDE + "interpret/browse", (r, db) -> StartPathEndpoints.ok(Map.of("count", db.count("interpret.browse." + r.get("id")))));
        s.route(GUIDE + "interpret/share", (r, db) -> StartPathEndpoints.ok(Map.of("count", db.count("interpret.share." + r.get("id")))));
        s.route(GUIDE + "share/report", (r, db) -> StartPathEndpoints.ok(Map.of("count", db.count("share." + r.get("type") + "." + r.get("id")))));

        // PayGuideApi: answers carry error_msg, as FetchUserInfoTask / FetchArticleTask read them
        s.route(PAY + "vip/check", (r, db) -> {
            long end = vipEnd(db, num(r.get("user_id")));
            if (end * 1000 < System.currentTimeMillis()) {
                // 非会员带 error_msg：调用方把没有 error_msg 的回答当作有效会员
                return Map.of("error_msg", end > 0 ? "VIP服务已到期" : "未开通指南VIP", "data", Map.of("end_time", 0));
            }
            return Map.of("error_msg", "", "data", Map.of("end_time", end));
        });
        // HomeActivity's Guide-VIP order check: the user's Guide-VIP orders (vip/create_order, create_combo_order, as the
        // account area keeps them, unpaid), oldest first, limit rows from start
        s.route(PAY + "order/list", (r, db) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : AccountEndpoints.data(db).orders.values()) {
                if (r.get("user_id").equals(o.get("userid")) && List.of("create_order", "create_combo_order").contains(o.get("route"))) {
                    rows.add(o);
                }
            }
            rows.sort(Comparator.comparing(o -> Long.parseLong((String) o.get("order_id"))));
            int start = (int) Math.min(num(r.get("start")), rows.size()), limit = (int) num(r.get("limit"));
            return Map.of("error_msg", "", "data_list", rows.subList(start, limit > 0 ? Math.min(start + limit, rows.size()) : rows.size()));
        });
        s.route(PAY + "download/check", (r, db) -> {
            Guide g = data(db).guides.get(num(r.get("guide_id")));
            Store.User u = db.userById(r.get("user_id"));
            if (g == null || !mayDownload(g, u, db)) {
                return Map.of("error_msg", "该指南为付费指南，开通指南VIP或使用下载券后可下载");
            }
            return Map.of("error_msg", "", "data", Map.of("guide_id", g.id));
        });
        // the pay page opens in the web view; it is never paid here
        s.route(PAY + "choose", (r, db) -> Map.of("error_msg", "", "data",
                Json.write(Map.of("url", "https://m.clinic-portal.example/vip/guide?user_id=" + r.get("user_id")))));
        // that page: the Guide-VIP plans held (vipgoods.* of type guide) and their prices
        s.route("m.clinic-portal.example/vip/guide", (r, db) -> {
            StringBuilder text = new StringBuilder();
            for (String[] g : AccountEndpoints.data(db).vipGoods.values()) {
                if (g[0].equals("guide")) {
                    text.append(g[1]).append(" ").append(String.format("%.2f", Integer.parseInt(g[2]) / 100.0)).append("元<br>");
                }
            }
            return LinkEndpoints.page("开通指南VIP", text.toString());
        });

        // the file: a redirect to the PDF for a user who may download it, else code 55000
        s.route(FILES + "/guide/download", (r, db) -> {
            Guide g = data(db).guides.get(num(r.get("id")));
            Store.User u = db.userByToken(r.get("token"));
            if (g == null) {
                return Map.of("code", 0, "err_msg", "网络文件不存在");
            }
            if (u == null) {
                return Map.of("code", 0, "err_msg", "请先登录账号");
            }
            if (!mayDownload(g, u, db)) {
                return Map.of("code", 55000, "err_msg", "该指南为付费指南，开通指南VIP后可下载");
            }
            db.count("guide.download." + g.id);
            // n: the file picked among several
            String file = List.of(g.file.split(",")).contains(r.get("n")) ? r.get("n") : g.file.split(",")[0];
            return new URI("https://" + FILES + "/guide/pdf/" + g.id + "/"
                    + URLEncoder.encode(file, "UTF-8").replace("+", "%20"));
        });
        for (Guide g : data(s.store()).guides.values()) {
            for (String file : g.file.split(",")) {
                s.route(FILES + "/guide/pdf/" + g.id + "/" + file, (r, db) -> pdf(g));
            }
        }
    }

    /** The PDF of /guide/pdf/ID/NAME: a one-page document holding the guideline's title. */
    static byte[] pdf(Guide g) {
        String text = "(Guideline " + g.id + ") Tj";
        String stream = "BT /F1 18 Tf 72 720 Td " + text + " ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static boolean isFree(Guide g) {
        try {
            return Double.parseDouble(g.payMoney) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    static boolean mayDownload(Guide g, Store.User u, Store db) {
        if (isFree(g)) {
            return true;
        }
        if (u == null) {
            return false;
        }
        Data d = data(db);
        return vipEnd(db, u.id) * 1000 > System.currentTimeMillis()
                || d.couponGuides.getOrDefault(u.id, Set.of()).contains(g.id);
    }

    private static boolean matches(Guide g, StandInServer.Request r) {
        if (!r.get("branch_id").isEmpty() && g.branchId != num(r.get("branch_id"))) {
            return false;
        }
        if (!r.get("branch_ids").isEmpty() && !("," + r.get("branch_ids") + ",").contains("," + g.branchId + ",")) {
            return false;
        }
        if (!r.get("publisher_id").isEmpty() && num(r.get("publisher_id")) > 0 && g.publisherId != num(r.get("publisher_id"))) {
            return false;
        }
        // pay_flg Z: the VIP (paid) guidelines
        return !"Z".equals(r.get("pay_flg")) || !isFree(g);
    }

    private static List<Guide> related(Guide g, Store db) {
        List<Guide> found = new ArrayList<>();
        for (Guide o : data(db).guides.values()) {
            if (g != null && o.id != g.id && o.branchId == g.branchId
                    && !("," + g.back + ",").contains("," + o.id + ",") && !("," + o.back + ",").contains("," + g.id + ",")) {
                found.add(o);
            }
        }
        return found;
    }

    private static <T> List<T> page(List<T> all, StandInServer.Request r) {
        int start = (int) num(r.get("start"));
        int limit = r.get("limit").isEmpty() ? 20 : (int) num(r.get("limit"));
        return all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size()));
    }

    private static Map<String, Object> list(List<Guide> guides, StandInServer.Request r, Store db) {
        Store.User u = userOf(r, db);
        List<Object> rows = new ArrayList<>();
        for (Guide g : guides) {
            rows.add(row(g, u, db));
        }
        return StartPathEndpoints.ok(rows);
    }

    private static Map<String, Object> publishers(Store db) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<Integer, String> e : data(db).publishers.entrySet()) {
            rows.add(Map.of("id", e.getKey(), "name", e.getValue(), "name_cn", e.getValue()));
        }
        Map<String, Object> m = StartPathEndpoints.ok(rows);
        m.put("data_list", rows);
        return m;
    }

    /** ArticleDetail's fields; the single file of a guideline is file_url / file_name, several are web_file_list (its url holds &n=name&k=). */
    static Map<String, Object> row(Guide g, Store.User u, Store db) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("sub_type", 1);
        m.put("branch_id", g.branchId);
        m.put("branch_name", db.setting("branch." + g.branchId));
        m.put("title", g.title);
        m.put("author", g.author);
        m.put("publish_date", String.valueOf(Store.noon(g.publishDate)));
        m.put("content", g.content == null ? "" : g.content);
        m.put("reference", g.reference == null ? "" : g.reference);
        String[] files = g.file.split(",");
        m.put("file_url", files.length > 1 ? "" : "https://" + FILES + "/guide/download?id=" + g.id);
        m.put("file_name", files[0]);
        if (files.length > 1) {
            List<Object> web = new ArrayList<>();
            for (String file : files) {
                web.add(Map.of("id", g.id + "-" + web.size(), "url", "https://" + FILES + "/guide/download?id=" + g.id + "&n="
                        + URLEncoder.encode(file, StandardCharsets.UTF_8).replace("+", "%20") + "&k=" + g.id, "file_name", file));
            }
            m.put("web_file_list", web);
        }
        // a guideline whose full text its publisher keeps on its own site (seed guide.ID.full_text_link): copyright_method 2
        String fullText = db.seed.getProperty("guide." + g.id + ".full_text_link");
        if (fullText != null) {
            m.put("copyright_method", 2);
            m.put("file_full_text_link", fullText);
        }
        m.put("pay_money", g.payMoney);
        m.put("download_flg", mayDownload(g, u, db) ? "Y" : "N");
        m.put("download_count", g.downloadCount + db.counters.getOrDefault("guide.download." + g.id, 0));
        m.put("has_relate", related(g, db).isEmpty() ? "N" : "Y");
        m.put("has_back_ver", g.back != null ? "Y" : "N");
        boolean interpreted = false;
        for (String[] i : data(db).interprets.values()) {
            interpreted |= i[0].equals(String.valueOf(g.id));
        }
        m.put("has_sub_info", interpreted ? "Y" : "N");
        m.put("has_inter", interpreted ? "Y" : "N");
        m.put("has_trans", "N");
        return m;
    }

    /** An interpretation as its guideline's sub-info (ArticleDetail, sub_type 2): its expert, and its sections as its text. */
    private static Map<String, Object> interpretRow(long id, String[] f, Store db) {
        Guide g = data(db).guides.get(num(f[0]));
        StringBuilder text = new StringBuilder();
        for (String[] section : data(db).sections.getOrDefault(id, new TreeMap<>()).values()) {
            text.append(section[0]).append("\n").append(section[1]).append("\n");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("sub_type", 2);
        m.put("guideline_id", g.id);
        m.put("branch_id", g.branchId);
        m.put("branch_name", db.setting("branch." + g.branchId));
        m.put("title", f[1]);
        m.put("author", f[2]);
        m.put("publish_date", String.valueOf(Store.noon(g.publishDate)));
        m.put("content", text.toString());
        m.put("pay_money", "0.00");
        return m;
    }

    private static Store.User userOf(StandInServer.Request r, Store db) {
        Store.User u = db.userByToken(r.get("token"));
        return u != null ? u : db.userById(r.get("user_id"));
    }

    /** The end (unix s) of the user's Guide-VIP: none is sold or seeded here, only a test's own call sets one. */
    private static long vipEnd(Store db, long userId) {
        String end = db.setting("guidevip." + userId);
        return end.isEmpty() ? 0 : Long.parseLong(end);
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
