package cn.dorvebex.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Home tab and articles (CmsApi, NewsApi, YmtApi): lists by category and branch, detail, comments with
 * replies, likes, reports (help/report), shares, the help centre, the imaging-case answer and the knowledge base. Seeded from content.properties;
 * comments and likes are kept per server.
 */
final class ContentEndpoints {

    static final String CMS = StartPathEndpoints.API + "/cms/";
    static final String HOME = StartPathEndpoints.API + "/home/";

    static final class Article {
        long id;
        String cat;
        int branchId;
        String branchName;
        String title;
        String description;
        String body;
        String answer;
        long inputTime;
        final java.util.Set<Long> zanUsers = new java.util.HashSet<>();
    }

    static final class Comment {
        long id;
        long contentId;
        long parentId;
        long userId;
        String username;
        String content;
        long addTime;
        final java.util.Set<String> zanTokens = new java.util.HashSet<>();
    }

    static final class Data {
        final Map<Long, Article> articles = new TreeMap<>();
        final List<Comment> comments = new ArrayList<>();
        final Map<String, String> wiki = new TreeMap<>();
        final AtomicLong commentIds = new AtomicLong(1000);
        final Map<String, List<String>> browsed = new java.util.concurrent.ConcurrentHashMap<>();
        final Map<Long, java.util.Set<String>> checkIns = new java.util.concurrent.ConcurrentHashMap<>();
        /** user id -> the days on which they opened an article (cms/detail) */
        final Map<Long, java.util.Set<String>> reads = new java.util.concurrent.ConcurrentHashMap<>();
        final Map<Long, java.util.Set<String>> marks = new java.util.concurrent.ConcurrentHashMap<>();
        /** reader (user id, or device id when logged out) -> "info_type:bizid" recommended to them / removed by them */
        final Map<String, java.util.Set<String>> recommended = new java.util.concurrent.ConcurrentHashMap<>();
        final Map<String, java.util.Set<String>> removed = new java.util.concurrent.ConcurrentHashMap<>();
        /** HelpApi.reportComment: who (userid), what (type, post_id, topic_id, ...), reason_index and the text (reason) */
        final List<Map<String, String>> reports = new ArrayList<>();
        /** UserApi.addShareActivity (share_activity) and getShareUrl (share_url): what was shared, where, and by whom (token) */
        final List<Map<String, String>> shares = new ArrayList<>();
        final List<Map<String, String>> shareUrls = new ArrayList<>();

        Data(Store db) {
            for (String name : db.seed.stringPropertyNames()) {
                String[] parts = name.split("\\.");
                if (parts[0].equals("content") && parts.length == 2) {
                    String[] f = db.seed.getProperty(name).split("\\|", -1);
                    Article a = new Article();
                    a.id = Long.parseLong(parts[1]);
                    a.cat = f[0];
                    a.branchId = Integer.parseInt(f[1]);
                    a.branchName = db.setting("branch." + a.branchId);
                    a.title = f[2];
                    a.description = f[3];
                    a.inputTime = Long.parseLong(f[4]);
                    a.body = db.seed.getProperty(name + ".body", "");
                    a.answer = db.seed.getProperty(name + ".answer", "");
                    articles.put(a.id, a);
                } else if (parts[0].equals("wiki") && parts.length == 2 && !parts[1].equals("original_id")) {
                    wiki.put(parts[1], db.seed.getProperty(name));
                }
            }
        }
    }

    static void register(StandInServer s) {
        // list, list_by_branchs, content_list, branch_info_list: data_list of articles, newest first
        for (String path : new String[]{"list", "list_v3", "list_by_branchs", "content_list", "recommend_list", "news_list"}) {
            s.route(CMS + path, (r, db) -> list(r, data(db)));
        }
        s.route(CMS + "detail", (r, db) -> {
            Article a = data(db).articles.get(num(r.get("id")));
            if (a == null) {
                return StartPathEndpoints.error("内容不存在");
            }
            Store.User u = db.userById(r.get("userid"));
            if (u != null && data(db).reads.computeIfAbsent(u.id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(java.time.LocalDate.now().toString())) {
                GiftEndpoints.payDaily(db, u.id, "news");
            }
            Map<String, Object> m = row(a, data(db));
            m.put("content", a.body);
            // NewsDetailActivity shows a video cover that plays mobile_video_url
            m.put("mobile_video_url", db.seed.getProperty("content." + a.id + ".video", ""));
            if ("imageology".equals(a.cat)) {
                // 读片：选项"A|文字"、正确答案、解析、图片
                m.put("reply_list", java.util.Arrays.asList(db.seed.getProperty("content." + a.id + ".options", "").split(";")));
                m.put("correct_reply", a.answer);
                m.put("explain_reply", db.seed.getProperty("content." + a.id + ".explain", ""));
                m.put("attachment", List.of(Map.of("filepath", "https://m.clinic-portal.example/imageology/" + a.id + ".png")));
                m.put("attachment_count", 1);
            }
            m.put("is_zan", u != null && a.zanUsers.contains(u.id) ? "Y" : "N");
            return StartPathEndpoints.ok(m);
        });
        s.route(CMS + "zan", (r, db) -> {
            Article a = data(db).articles.get(num(r.get("id")));
            Store.User u = db.userById(r.get("userid"));
            if (a == null || u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            if ("1".equals(r.get("support"))) {
                a.zanUsers.add(u.id);
            } else {
                a.zanUsers.remove(u.id);
            }
            return StartPathEndpoints.ok(Map.of("zan_count", a.zanUsers.size()));
        });
        s.route(CMS + "relate", (r, db) -> {
            Article a = data(db).articles.get(num(r.get("id")));
            List<Object> list = new ArrayList<>();
            for (Article o : data(db).articles.values()) {
                if (a != null && o.id != a.id && o.branchId == a.branchId) {
                    list.add(row(o, data(db)));
                }
            }
            return dataList(list);
        });
        // NewsDetailActivity's keyword tags: its branch's disease keywords that the article names (no columns are held)
        s.route(CMS + "detail_ext", (r, db) -> {
            Article a = data(db).articles.get(num(r.get("id")));
            if (a == null) {
                return StartPathEndpoints.error("内容不存在");
            }
            List<String> keywords = new ArrayList<>();
            for (String k : db.seed.getProperty("home.branch_keywords." + a.branchId, "").split(",")) {
                if (!k.isEmpty() && (a.title + a.description + a.body).contains(k)) {
                    keywords.add(k);
                }
            }
            return StartPathEndpoints.ok(Map.of("keywords", keywords, "from_subject", List.of(), "relate_subject", List.of()));
        });
        // the article's ad: the store holds none, so the answer carries no data (the page shows no ad)
        s.route(CMS + "detail_ad", (r, db) -> new LinkedHashMap<>());
        // an article's or topic's share activity (maili for sharing it): the store holds none, so no data
        s.route(StartPathEndpoints.API + "/user/check_share_activity", (r, db) -> new LinkedHashMap<>());
        s.route(CMS + "comment/list", (r, db) -> comments(r, data(db), 0));
        s.route(CMS + "comment/replies", (r, db) -> replies(r, data(db)));
        s.route(CMS + "comment/add", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            String text = r.get("content");
            if (text == null || text.trim().isEmpty()) {
                return StartPathEndpoints.error("评论内容不能为空");
            }
            Data d = data(db);
            if (!d.articles.containsKey(num(r.get("id")))) {
                return StartPathEndpoints.error("内容不存在");
            }
            Comment c = new Comment();
            c.id = d.commentIds.incrementAndGet();
            c.contentId = num(r.get("id"));
            c.parentId = num(r.get("parent_id"));
            c.userId = u.id;
            c.username = u.nick;
            c.content = text.trim();
            c.addTime = System.currentTimeMillis() / 1000;
            synchronized (d.comments) {
                d.comments.add(c);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("err_msg", "");
            m.put("data", c.id);
            return m;
        });
        s.route(CMS + "comment/delete", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            Data d = data(db);
            synchronized (d.comments) {
                boolean removed = u != null && d.comments.removeIf(c -> c.id == num(r.get("comment_id")) && c.userId == u.id);
                return removed ? StartPathEndpoints.ok(Map.of()) : StartPathEndpoints.error("删除失败");
            }
        });
        // HelpApi.reportComment (SubmitTask: an article's comment; GroupJoinTask: a circle post): kept, counted report.TYPE
        s.route(StartPathEndpoints.API + "/help/report", (r, db) -> {
            if (db.users.get(num(r.get("userid"))) == null) {
                return StartPathEndpoints.error("请先登录");
            }
            synchronized (data(db).reports) {
                data(db).reports.add(new LinkedHashMap<>(r.params));
            }
            db.count("report." + r.get("type"));
            return StartPathEndpoints.ok(Map.of());
        });
        // a share the user made (ShareTask: a web page, an article, a circle topic): kept and counted share_activity; its
        // log_id, and no maili, as no share activity is held (user/check_share_activity)
        s.route(StartPathEndpoints.API + "/user/share_activity", (r, db) -> {
            int logId;
            synchronized (data(db).shares) {
                data(db).shares.add(new LinkedHashMap<>(r.params));
                logId = data(db).shares.size();
            }
            db.count("share_activity");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("err_msg", "");
            m.put("msg", "");
            m.put("data_list", Map.of("log_id", logId, "maili", 0));
            return m;
        });
        // the share count (ListLoadTask: a guideline, a circle topic): kept and counted share_url.ACTION
        s.route(StartPathEndpoints.API + "/user/share_url", (r, db) -> {
            synchronized (data(db).shareUrls) {
                data(db).shareUrls.add(new LinkedHashMap<>(r.params));
            }
            db.count("share_url." + r.get("action"));
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(CMS + "comment/like", (r, db) -> {
            if (db.userByToken(r.get("token")) == null) {
                return StartPathEndpoints.error("请先登录");
            }
            for (Comment c : data(db).comments) {
                if (c.id == num(r.get("comment_id"))) {
                    if (!c.zanTokens.remove(r.get("token"))) {
                        c.zanTokens.add(r.get("token"));
                    }
                    return StartPathEndpoints.ok(Map.of("zan_count", c.zanTokens.size()));
                }
            }
            return StartPathEndpoints.error("评论不存在");
        });
        // 读片作答：data.is_right (1 对, 0 错) and the right answer
        s.route(CMS + "imageology/judge", (r, db) -> {
            if (db.userByToken(r.get("token")) == null) {
                return StartPathEndpoints.error("请先登录");
            }
            Article a = data(db).articles.get(num(r.get("id")));
            if (a == null || !"imageology".equals(a.cat)) {
                return StartPathEndpoints.error("内容不存在");
            }
            boolean right = a.answer.equalsIgnoreCase(String.valueOf(r.get("answer")).trim());
            return StartPathEndpoints.ok(Map.of("is_right", right ? 1 : 0, "right_answer", a.answer));
        });
        // 首页：签到（每人每天一次，记在服务端）、签到奖励任务、热搜词、热榜、消息数
        s.route(HOME + "check_in", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            String today = java.time.LocalDate.now().toString();
            boolean first = data(db).checkIns.computeIfAbsent(u.id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(today);
            if (first) {
                GiftEndpoints.payDaily(db, u.id, "sign");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("is_check_in", 1);
            m.put("msg", first ? "签到成功\n已连续签到" + data(db).checkIns.get(u.id).size() + "天" : "");
            return StartPathEndpoints.ok(m);
        });
        // the 发现 feed's 医生推荐 column (home.HomeFragment.SpecialColumnTask): the doctors the reader does not follow,
        // with their followers; each links to the doctor's page (i…/user/ID); no page of more columns (data.more)
        s.route(HOME + "recommend_list", (r, db) -> {
            AccountEndpoints.Data a = AccountEndpoints.data(db);
            long reader = num(r.get("userid"));
            List<Object> rows = new ArrayList<>();
            for (Store.User u : new java.util.TreeMap<>(db.users).values()) {
                if (u.id != reader && !a.follows.getOrDefault(reader, java.util.Set.of()).contains(u.id)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", u.id);
                    m.put("name", u.nick);
                    m.put("image", u.thumb);
                    m.put("follow_count", AccountEndpoints.fans(a, u.id));
                    m.put("url", "https://i.healthportal.example/user/" + u.id);
                    rows.add(m);
                }
            }
            Map<String, Object> m = StartPathEndpoints.ok(Map.of("more", ""));
            m.put("data_list", rows);
            return m;
        });
        // the check-in button of the 发现 feed (hidden once today is checked in) and the check-in pages: the user's last
        // check-in day, the month's count (year, month) and the days checked in in a row up to it
        s.route(StartPathEndpoints.API + "/user/checkin_history", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            java.util.TreeSet<String> days = new java.util.TreeSet<>(data(db).checkIns.getOrDefault(u.id, java.util.Set.of()));
            String month = String.format("%s-%02d-", r.get("year"), num(r.get("month")));
            int inRow = 0;
            for (java.time.LocalDate d = days.isEmpty() ? null : java.time.LocalDate.parse(days.last()); d != null && days.contains(d.toString()); d = d.minusDays(1)) {
                inRow++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("active_date", days.isEmpty() ? "" : days.last());
            m.put("checkin_cnt", days.stream().filter(d -> d.startsWith(month)).count());
            m.put("continued_cnt", inRow);
            return StartPathEndpoints.ok(m);
        });
        // the task that the 签到 dialog offers: one that 麦粒任务 lists (home.check_in_task, a gift.task id)
        s.route(HOME + "check_in_task", (r, db) -> {
            GiftEndpoints.Account a = GiftEndpoints.me(r, db);
            if (a == null) {
                return StartPathEndpoints.error("请先登录");
            }
            for (String[] t : GiftEndpoints.data(db).tasks) {
                if (t[0].equals(db.seed.getProperty("home.check_in_task"))) {
                    return StartPathEndpoints.ok(GiftEndpoints.task(r, db, a, t));
                }
            }
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(HOME + "hot_search", (r, db) -> {
            List<Object> rows = new ArrayList<>();
            int id = 0;
            for (String keyword : db.seed.getProperty("home.hot_search", "").split(",")) {
                if (!keyword.isEmpty()) {
                    rows.add(Map.of("id", ++id, "keyword", keyword, "is_hot", "Y", "redirect", ""));
                }
            }
            return dataList(rows);
        });
        s.route(HOME + "hot_list", (r, db) -> {
            Data d = data(db);
            List<Article> all = new ArrayList<>(d.articles.values());
            all.sort((a, b) -> Long.compare(score(d, b), score(d, a)));
            List<Object> rows = new ArrayList<>();
            for (Article a : all) {
                if (!"imageology".equals(a.cat)) {
                    Map<String, Object> m = row(a, d);
                    m.put("type", a.cat);
                    m.put("hot_num", score(d, a));
                    rows.add(m);
                }
            }
            return dataList(rows);
        });
        s.route(HOME + "user_info", (r, db) -> {
            Store.User u = AccountEndpoints.userByCode(db, String.valueOf(r.get("sign_key")));
            if (u == null) {
                Map<String, Object> m = StartPathEndpoints.error("登录已失效，请重新登录");
                m.put("err_code", "20002");
                return m;
            }
            // 未读：别人对该用户评论的回复数
            Data d = data(db);
            int count = 0;
            synchronized (d.comments) {
                for (Comment c : d.comments) {
                    for (Comment p : d.comments) {
                        if (c.parentId == p.id && p.userId == u.id && c.userId != u.id) {
                            count++;
                        }
                    }
                }
            }
            return StartPathEndpoints.ok(Map.of("msg_count", count));
        });
        // 专科tab：相关疾病关键词、精选分组与分类列表（来自服务端持有的内容）、预约与关注
        s.route(HOME + "branch_keywords", (r, db) -> {
            List<Object> rows = new ArrayList<>();
            int id = 0;
            for (String name : db.seed.getProperty("home.branch_keywords." + r.get("branch_id"), "").split(",")) {
                if (!name.isEmpty()) {
                    rows.add(Map.of("id", ++id, "code", num(r.get("branch_id")) * 100 + id, "name", name));
                }
            }
            return dataList(rows);
        });
        s.route(HOME + "branch_content", (r, db) -> {
            Data d = data(db);
            int branch = (int) num(r.get("branch_id"));
            String type = String.valueOf(r.get("type"));
            if ("index".equals(type)) {
                List<Object> groups = new ArrayList<>();
                groups.add(group(d, branch, "学术资讯", 7, "news", "news", "research"));
                groups.add(group(d, branch, "经典病例", 30, "classical", "classical"));
                // 热门直播：e脉播 held lives of this branch, booked as this user reserved them via branch_action
                Store.User u = db.userById(r.get("userid"));
                List<Object> lives = EclassEndpoints.classes(db, 0, f -> f[0].equals(String.valueOf(branch)) && f[1].equals("0"));
                for (Object o : lives) {
                    @SuppressWarnings("unchecked") Map<String, Object> live = (Map<String, Object>) o;
                    live.put("order_state", u != null && d.marks.getOrDefault(u.id, java.util.Set.of()).contains("reserve:" + live.get("id")) ? 1 : 0);
                }
                if (!lives.isEmpty()) {
                    Map<String, Object> g = new LinkedHashMap<>();
                    g.put("title", "热门直播");
                    g.put("typeid", 19);
                    g.put("key_id", "video");
                    g.put("eClassList", lives);
                    groups.add(g);
                }
                List<Object> experts = experts(db, branch, u, false);
                if (!experts.isEmpty()) {
                    groups.add(new LinkedHashMap<>(Map.of("title", "领域专家", "typeid", 28, "subjectList", experts)));
                }
                return dataList(groups);
            }
            if ("recommend".equals(type)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("err_msg", "");
                m.put("data_list", new LinkedHashMap<>());
                return m;
            }
            String cat = "case".equals(type) ? "classical" : "news".equals(type) ? (r.get("category").isEmpty() ? "news" : r.get("category")) : null;
            if (type.startsWith("expert")) {
                List<Object> all = experts(db, branch, db.userById(r.get("userid")), type.equals("expert_position"));
                int start = (int) Math.min(num(r.get("start")), all.size()), n = (int) num(r.get("number"));
                return dataList(n > 0 ? all.subList(start, Math.min(start + n, all.size())) : all);
            }
            List<Object> rows = new ArrayList<>();
            if ("live".equals(type) || "guide".equals(type) || "meeting".equals(type)) {
                rows = branchTab(db, r, type, branch);
            } else if (cat != null) {
                for (Article a : d.articles.values()) {
                    if (a.cat.equals(cat) && a.branchId == branch) {
                        rows.add(specialization(a));
                    }
                }
            }
            // the meeting and case pages count pages from 1 (start is page * number), the others from 0
            long number = num(r.get("number")), start = Math.max(0, num(r.get("start")) - ("meeting".equals(type) || "case".equals(type) ? number : 0));
            return dataList(number <= 0 ? rows : rows.subList((int) Math.min(start, rows.size()), (int) Math.min(start + number, rows.size())));
        });
        // 精选's 经典病例 row and the 病例库's case pages (a specialty's 病例 rows, the drug and entry search cases): the case as
        // a web page, a classical case (content.ID) or a medical case (medcase.ID in community.properties)
        StandInServer.Handler casePage = (r, db) -> {
            long id = num(r.path.substring(r.path.lastIndexOf('/') + 1));
            Article a = data(db).articles.get(id);
            String[] m = db.seed.getProperty("medcase." + id, "").split("\\|", -1);
            return ("<html><body>" + (a != null && a.cat.equals("classical") ? "<h1>" + a.title + "</h1>" + a.body
                    : m.length > 3 ? "<h1>" + m[2] + "</h1><p>" + m[3] + "</p>" : "病例不存在或已删除") + "</body></html>").getBytes("UTF-8");
        };
        for (String path : new String[]{"cases.health-app.example/m/case/*", "cases.example/m/case/*", "cases.example/m/case/video/*"}) {
            s.route(path, casePage);
        }
        // the 病例库 tab: the cases, newest first, each linking to its case page
        StandInServer.Handler casebook = (r, db) -> {
            List<String[]> cases = new ArrayList<>();
            for (Article a : data(db).articles.values()) {
                if (a.cat.equals("classical")) {
                    cases.add(new String[]{String.valueOf(a.inputTime), a.title, String.valueOf(a.id)});
                }
            }
            for (String name : db.seed.stringPropertyNames()) {
                String[] f = name.startsWith("medcase.") ? db.seed.getProperty(name).split("\\|", -1) : null;
                if (f != null) {
                    // case types 3, 5 and 6 are video cases, as the app opens them
                    cases.add(new String[]{f[1], f[2], (List.of("3", "5", "6").contains(f[0]) ? "video/" : "") + name.substring("medcase.".length())});
                }
            }
            cases.sort((x, y) -> Long.compare(num(y[0]), num(x[0])));
            StringBuilder html = new StringBuilder("<html><body><h1>病例库</h1>");
            for (String[] c : cases) {
                html.append("<p><a href=\"https://cases.example/m/case/").append(c[2]).append("\">").append(c[1]).append("</a></p>");
            }
            return html.append("</body></html>").toString().getBytes("UTF-8");
        };
        s.route("m.clinic-portal.example/casebook/index", casebook);
        // 帮助中心 (HelpApi.helpCenterAppUrl, WebUrls.helpUrl): the help entries (help.N=question|answer), in order
        StandInServer.Handler help = (r, db) -> {
            StringBuilder html = new StringBuilder("<html><body><h1>帮助中心</h1>");
            for (int n = 1; db.seed.getProperty("help." + n) != null; n++) {
                String[] f = db.seed.getProperty("help." + n).split("\\|", -1);
                html.append("<h2>").append(f[0]).append("</h2><p>").append(f[1]).append("</p>");
            }
            return html.append("</body></html>").toString().getBytes("UTF-8");
        };
        s.route("m.clinic-portal.example/help/app", help);
        s.route("m.clinic-portal.example/help/index", help);
        // 新首页科室页：data_list 按类分组（指南、研究/资讯、病例），只有第1页
        s.route(CMS + "branch_info_list", (r, db) -> {
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (String k : new String[]{"guide", "research", "case"}) {
                groups.put(k, new ArrayList<>());
            }
            int branch = (int) num(r.get("branch"));
            if (num(r.get("page")) <= 1) {
                for (GuideEndpoints.Guide g : GuideEndpoints.data(db).guides.values()) {
                    if (g.branchId == branch) {
                        groups.get("guide").add(Map.of("type", "guide", "id", g.id, "title", g.title, "author", g.author, "branch_id", g.branchId,
                                "publish_date", Store.noon(g.publishDate)));
                    }
                }
                for (Article a : data(db).articles.values()) {
                    if (a.branchId == branch && !a.cat.equals("imageology")) {
                        Map<String, Object> m = new LinkedHashMap<>(Map.of("type", a.cat.equals("classical") ? "case" : "research",
                                "contentid", String.valueOf(a.id), "title", a.title, "description", a.description, "inputtime", Store.noon(a.inputTime), "branch_id", a.branchId,
                                "publish_date", Store.noon(a.inputTime)));
                        groups.get(a.cat.equals("classical") ? "case" : "research").add(m);
                    }
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("err_msg", "");
            m.put("data_list", groups);
            return m;
        });
        // 新首页：金刚区模块（home.module.N=名称|open_type|url|是否需登录；图标 img/moduleN.png）
        s.route(HOME + "module_list", (r, db) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String name : db.seed.stringPropertyNames()) {
                if (name.startsWith("home.module.")) {
                    String[] f = db.seed.getProperty(name).split("\\|", -1);
                    String id = name.substring("home.module.".length());
                    rows.add(Map.of("id", Integer.parseInt(id), "name", f[0], "open_type", f[1], "url", f[2], "login", Integer.parseInt(f[3]),
                            "thumb", "https://m.clinic-portal.example/img/module" + id + ".png", "appid", ""));
                }
            }
            rows.sort((a, b) -> Integer.compare((Integer) a.get("id"), (Integer) b.get("id")));
            return dataList(rows);
        });
        // 智能推荐：用户所选科室的资讯、研究、病例，去掉该用户标为不感兴趣的
        s.route(StartPathEndpoints.API + "/user/ai_recommend", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            java.util.Set<String> marks = u == null ? java.util.Set.of() : data(db).marks.getOrDefault(u.id, java.util.Set.of());
            List<String> branches = java.util.Arrays.asList(r.get("branch_ids").split(","));
            // each row once to a reader (the app asks from 0 each time and puts a further page below what it shows); 科室已改 starts afresh
            java.util.Set<String> sent = data(db).recommended.computeIfAbsent("ai:" + r.get("userid"), k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            if ("1".equals(r.get("branch_changed"))) {
                sent.clear();
            }
            List<Object> rows = new ArrayList<>();
            for (Article a : data(db).articles.values()) {
                if (!a.cat.equals("imageology") && (r.get("branch_ids").isEmpty() || branches.contains(String.valueOf(a.branchId)))
                        && !marks.contains("dislike:" + a.cat + ":" + a.id) && sent.add(a.cat + ":" + a.id)) {
                    Map<String, Object> m = new LinkedHashMap<>(specialization(a));
                    m.put("key", a.cat);
                    m.put("bizid", a.id);
                    m.put("info_type", a.cat.equals("classical") ? "case_classical" : "news_" + a.cat);
                    m.put("description", a.description);
                    rows.add(m);
                }
            }
            return dataList(rows);
        });
        s.route(StartPathEndpoints.API + "/user/ai_recommend_dislike", (r, db) -> {
            Store.User u = db.userById(r.get("userid"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            data(db).marks.computeIfAbsent(u.id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add("dislike:" + r.get("key") + ":" + r.get("id"));
            return StartPathEndpoints.ok(Map.of());
        });
        // 首页"推荐"频道：所选科室的内容（资讯、研究、病例、读片、指南），每次给出尚未推荐给该读者的 size 条，
        // 都推荐过后从头再来；offset 1（科室已改）重新开始；不感兴趣/已看过/质量差的不再出现
        s.route(StartPathEndpoints.API + "/user/recommend_list", (r, db) -> {
            Data d = data(db);
            String reader = num(r.get("userid")) > 0 ? r.get("userid") : r.get("device_id");
            java.util.Set<String> sent = d.recommended.computeIfAbsent(reader, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            if ("1".equals(r.get("offset"))) {
                sent.clear();
            }
            java.util.Set<String> removed = d.removed.getOrDefault(reader, java.util.Set.of());
            List<String> branches = java.util.Arrays.asList(r.get("branch_ids").replace(" ", "").split(","));
            List<Map<String, Object>> all = new ArrayList<>();
            List<Article> articles = new ArrayList<>(d.articles.values());
            articles.sort((a, b) -> Long.compare(b.inputTime, a.inputTime));
            for (Article a : articles) {
                if (r.get("branch_ids").isEmpty() || branches.contains(String.valueOf(a.branchId))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("info_type", a.cat.equals("classical") ? "case_classical" : a.cat.equals("imageology") ? "case_imageology" : "news_research");
                    m.put("bizid", a.id);
                    m.put("title", a.title);
                    m.put("description", a.description);
                    m.put("category_name", a.cat.equals("classical") ? "病例" : a.cat.equals("imageology") ? "读片" : a.cat.equals("research") ? "进展" : "资讯");
                    m.put("inputtime", Store.noon(a.inputTime));
                    m.put("comment_count", row(a, d).get("comment_count"));
                    all.add(m);
                }
            }
            for (GuideEndpoints.Guide g : GuideEndpoints.data(db).guides.values()) {
                if (r.get("branch_ids").isEmpty() || branches.contains(String.valueOf(g.branchId))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("info_type", "guide_guide");
                    m.put("bizid", g.id);
                    m.put("title", g.title);
                    m.put("publisher", g.author);
                    m.put("category_name", "指南");
                    m.put("inputtime", Store.noon(g.publishDate));
                    all.add(m);
                }
            }
            all.removeIf(m -> removed.contains(m.get("info_type") + ":" + m.get("bizid")));
            // a feed does not run dry: once every item was recommended, it begins again
            if (all.stream().allMatch(m -> sent.contains(m.get("info_type") + ":" + m.get("bizid")))) {
                sent.clear();
            }
            String batch = String.valueOf(db.count("recommend.batch"));
            List<Object> rows = new ArrayList<>();
            int size = r.get("size").isEmpty() ? 8 : (int) num(r.get("size"));
            for (Map<String, Object> m : all) {
                if (rows.size() < size && sent.add(m.get("info_type") + ":" + m.get("bizid"))) {
                    m.put("batch_id", batch);
                    m.put("data_type", "branch");
                    rows.add(m);
                }
            }
            return dataList(rows);
        });
        s.route(StartPathEndpoints.API + "/user/remove_recommend", (r, db) -> {
            String reader = num(r.get("userid")) > 0 ? r.get("userid") : r.get("device_id");
            data(db).removed.computeIfAbsent(reader, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(r.get("info_type") + ":" + r.get("biz_id"));
            return StartPathEndpoints.ok(Map.of());
        });
        s.route(StartPathEndpoints.API + "/user/report_recommend", (r, db) ->
                StartPathEndpoints.ok(Map.of("count", db.count("recommend.click." + r.get("info_type") + ":" + r.get("biz_id")))));
        s.route(StartPathEndpoints.API + "/user/ai_recommend_click", (r, db) -> StartPathEndpoints.ok(Map.of("count", db.count("ai_recommend_click." + r.get("item_id")))));
        s.route(HOME + "branch_action", (r, db) -> {
            Store.User u = !r.get("token").isEmpty() ? db.userByToken(r.get("token")) : db.userById(r.get("userid"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            java.util.Set<String> marks = data(db).marks.computeIfAbsent(u.id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            String action = String.valueOf(r.get("action"));
            // 关注专家：精选页（attention）与专家tab（focus）是同一个关注
            String key = action.replace("cancel_", "").replace("focus", "attention") + ":" + r.get("target_id");
            if (action.startsWith("cancel_") || "cancel".equals(r.get("mode"))) {
                marks.remove(key);
            } else {
                marks.add(key);
            }
            return StartPathEndpoints.ok(Map.of("count", marks.size()));
        });
        // 每周更新：最近4周（按当天计算）；本周的词条更新来自知识库条目，指南、科室、用药本服务未持有时为空
        s.route(StartPathEndpoints.API + "/week/list", (r, db) -> {
            List<Object> weeks = new ArrayList<>();
            java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
            for (int i = 0; i < 4; i++) {
                java.time.LocalDate start = monday.minusWeeks(i);
                weeks.add(Map.of("week_id", (int) (start.toEpochDay() / 7), "week_start", start.toString(), "week_end", start.plusDays(6).toString()));
            }
            return dataList(weeks);
        });
        s.route(StartPathEndpoints.API + "/week/entries", (r, db) -> {
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, String> e : data(db).wiki.entrySet()) {
                Map<String, Object> w = wiki(e.getKey(), e.getValue());
                rows.add(Map.of("type", "update", "wiki_id", Integer.parseInt(e.getKey()), "wiki_name", w.get("wiki_name"), "content", "词条内容已更新"));
            }
            Map<String, Object> m = dataList(rows);
            m.put("total", rows.size());
            return m;
        });
        for (String path : new String[]{"guides", "recommend_guides", "branches", "drugs"}) {
            s.route(StartPathEndpoints.API + "/week/" + path, (r, db) -> {
                Map<String, Object> m = dataList(new ArrayList<>());
                m.put("total", 0);
                return m;
            });
        }
        // PromotionApi.getAdList: the ads the server holds for the place (ad.N in meeting.properties), under both
        // list keys and both field namings the app's parsers read; none for a place without ads
        s.route(StartPathEndpoints.API + "/promotion-api/adlist", (r, db) -> {
            List<Object> out = new ArrayList<>();
            for (String[] a : MeetingEndpoints.data(db).ads) {
                if (a[1].equals(r.get("place"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", Long.parseLong(a[0]));
                    m.put("ad_id", Long.parseLong(a[0]));
                    m.put("place_name", a[1]);
                    m.put("advert_title", a[2]);
                    m.put("ad_title", a[2]);
                    m.put("advert_img", a[3]);
                    m.put("ad_img", a[3]);
                    m.put("url", a[4]);
                    m.put("ad_url", a[4]);
                    out.add(m);
                }
            }
            Map<String, Object> m = dataList(out);
            m.put("data", out);
            return m;
        });
        // 知识库：data.original_id, history (this user's browsed entries), common, list[{initials, list}]
        s.route(StartPathEndpoints.API + "/wiki/list", (r, db) -> {
            Data d = data(db);
            List<Object> common = new ArrayList<>();
            Map<String, List<Object>> groups = new TreeMap<>();
            for (Map.Entry<String, String> e : d.wiki.entrySet()) {
                Map<String, Object> w = wiki(e.getKey(), e.getValue());
                common.add(w);
                groups.computeIfAbsent((String) w.get("initials"), k -> new ArrayList<>()).add(w);
            }
            List<Object> history = new ArrayList<>();
            for (String id : d.browsed.getOrDefault(r.get("userid"), new ArrayList<>())) {
                if (d.wiki.containsKey(id)) {
                    history.add(wiki(id, d.wiki.get(id)));
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
                list.add(Map.of("initials", g.getKey(), "list", g.getValue()));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("original_id", db.seed.getProperty("wiki.original_id", ""));
            data.put("history", history);
            data.put("common", common);
            data.put("list", list);
            return StartPathEndpoints.ok(data);
        });
        s.route(StartPathEndpoints.API + "/wiki/browser_record", (r, db) -> {
            List<String> ids = data(db).browsed.computeIfAbsent(r.get("userid"), k -> new ArrayList<>());
            ids.remove(r.get("page"));
            ids.add(0, r.get("page"));
            return StartPathEndpoints.ok(Map.of("count", ids.size()));
        });
    }

    /** A specialty tab's 直播 (the branch's e脉播 classes), 指南 (its guidelines) or 会议 (its meetings) page, filtered as sent. */
    static List<Object> branchTab(Store db, StandInServer.Request r, String type, int branch) {
        List<Object> rows = new ArrayList<>();
        Store.User u = db.userById(r.get("userid"));
        java.util.Set<String> marks = u == null ? java.util.Set.of() : data(db).marks.getOrDefault(u.id, java.util.Set.of());
        if ("live".equals(type)) {
            for (Object o : EclassEndpoints.classes(db, 0, f -> f[0].equals(String.valueOf(branch)))) {
                @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) o;
                boolean live = Integer.valueOf(0).equals(c.get("type"));
                c.put("typeid", live ? 19 : 20);
                c.put("is_mdk", 0);
                // an upcoming live can be booked (预约); a replay cannot
                c.put("eClass_type", live ? 1 : 0);
                c.put("open_date", String.valueOf(c.get("open_date")));
                c.put("order_state", marks.contains("reserve:" + c.get("id")) ? 1 : 0);
                rows.add(c);
            }
        } else if ("guide".equals(type)) {
            List<GuideEndpoints.Guide> guides = new ArrayList<>();
            for (GuideEndpoints.Guide g : GuideEndpoints.data(db).guides.values()) {
                String year = java.time.Instant.ofEpochSecond(g.publishDate).atZone(MeetingEndpoints.ZONE).getYear() + "";
                // charge_type N: the free ones, Z: the paid (VIP) ones, else all
                boolean charge = "N".equals(r.get("charge_type")) ? GuideEndpoints.isFree(g) : !"Z".equals(r.get("charge_type")) || !GuideEndpoints.isFree(g);
                if (g.branchId == branch && (r.get("year").isEmpty() || r.get("year").equals(year)) && num(r.get("category")) <= 1 && charge) {
                    guides.add(g);
                }
            }
            // sort_type 0 newest first, 1 most downloaded first
            guides.sort("1".equals(r.get("sort_type")) ? (a, b) -> Integer.compare(b.downloadCount, a.downloadCount)
                    : (a, b) -> Long.compare(b.publishDate, a.publishDate));
            for (GuideEndpoints.Guide g : guides) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", g.id);
                m.put("typeid", 3);
                m.put("sub_type", 1);
                m.put("title", g.title);
                m.put("author", g.author);
                m.put("publish_date", Store.noon(g.publishDate));
                m.put("pay_money", g.payMoney);
                rows.add(m);
            }
        } else {
            for (MeetingEndpoints.Meeting m : MeetingEndpoints.data(db).meetings.values()) {
                java.time.ZonedDateTime t = java.time.Instant.ofEpochSecond(m.start).atZone(MeetingEndpoints.ZONE);
                if (m.branchId != branch || !r.get("year").isEmpty() && !r.get("year").equals(String.valueOf(t.getYear()))
                        || !r.get("month").isEmpty() && num(r.get("month")) != t.getMonthValue()
                        || !in(db, r.get("country_id"), m.country) || !in(db, r.get("province_id"), m.province) || !in(db, r.get("city_id"), m.city)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", m.id);
                row.put("typeid", 16);
                row.put("title", m.title);
                row.put("start_time", String.valueOf(Store.noon(m.start)));
                row.put("end_time", String.valueOf(Store.noon(m.end)));
                row.put("city_name", m.city);
                row.put("region", m.country);
                row.put("meeting_url", "https://meetings.example/mobilenew/detail/" + m.id + ".html");
                rows.add(row);
            }
        }
        return rows;
    }

    /** A place filter's region id holds the name; none sent, or 0 (全部), holds every place. */
    private static boolean in(Store db, String regionId, String name) {
        return regionId.isEmpty() || "0".equals(regionId) || MeetingEndpoints.region(db, regionId).equals(name);
    }

    static Map<String, Object> wiki(String id, String value) {
        String[] f = value.split("\\|", -1);
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("wiki_id", id);
        w.put("wiki_name", f[0]);
        w.put("initials", f[1]);
        w.put("jump_path", f[2]);
        return w;
    }

    static Map<String, Object> specialization(Article a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("contentid", a.id);
        m.put("title", a.title);
        m.put("desc", a.description);
        m.put("inputtime", Store.noon(a.inputTime));
        m.put("typeid", a.cat.equals("classical") ? 30 : 7);
        return m;
    }

    /** home.expert.ID=branch|name|hospital|academic position; is_focus as the user followed them via branch_action */
    static List<Object> experts(Store db, int branch, Store.User u, boolean positioned) {
        java.util.Set<String> marks = u == null ? java.util.Set.of() : data(db).marks.getOrDefault(u.id, java.util.Set.of());
        List<Object> rows = new ArrayList<>();
        for (String name : new java.util.TreeSet<>(db.seed.stringPropertyNames())) {
            String[] f = name.startsWith("home.expert.") ? db.seed.getProperty(name).split("\\|", -1) : null;
            if (f != null && f[0].equals(String.valueOf(branch)) && (!positioned || !f[3].isEmpty())) {
                String id = name.substring("home.expert.".length());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", Integer.parseInt(id));
                m.put("name", f[1]);
                m.put("org_cnname", f[2]);
                m.put("hospital", f[2]);
                m.put("expert_committee_name", f[3]);
                m.put("is_focus", marks.contains("attention:" + id) ? 1 : 0);
                rows.add(m);
            }
        }
        return rows;
    }

    static Map<String, Object> group(Data d, int branch, String title, int typeId, String key, String... cats) {
        List<Object> rows = new ArrayList<>();
        for (Article a : d.articles.values()) {
            if (a.branchId == branch && java.util.Arrays.asList(cats).contains(a.cat)) {
                rows.add(specialization(a));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("typeid", typeId);
        m.put("key_id", key);
        m.put("data_list", rows);
        return m;
    }

    static long score(Data d, Article a) {
        long comments = 0;
        synchronized (d.comments) {
            for (Comment c : d.comments) {
                if (c.contentId == a.id) {
                    comments++;
                }
            }
        }
        return a.zanUsers.size() * 2L + comments * 3L + 1;
    }

    static Data data(Store db) {
        return db.area("content", Data::new);
    }

    static Map<String, Object> list(StandInServer.Request r, Data d) {
        // the case list asks for category "case": the classical cases
        String cat = "case".equals(r.get("category")) ? "classical" : r.get("category");
        List<Integer> branches = new ArrayList<>();
        String ids = !r.get("branch_ids").isEmpty() ? r.get("branch_ids") : r.get("branch");
        if (ids != null) {
            for (String id : ids.replaceAll("[\\[\\]\\s]", "").split(",")) {
                // 0 and 9999 (业内新闻, the app's built-in entry) stand for every branch
                if (!id.isEmpty() && !"0".equals(id) && !"9999".equals(id)) {
                    branches.add(Integer.parseInt(id));
                }
            }
        }
        List<Article> all = new ArrayList<>(d.articles.values());
        all.sort((a, b) -> Long.compare(b.inputTime, a.inputTime));
        List<Object> rows = new ArrayList<>();
        // the home feed (content_list) shows news, research and cases; 读片 has its own entry
        boolean feed = r.path.endsWith("/content_list");
        for (Article a : all) {
            if ((cat == null || cat.isEmpty() || cat.equals(a.cat)) && (branches.isEmpty() || branches.contains(a.branchId))
                    && !(feed && "imageology".equals(a.cat))) {
                rows.add(row(a, d));
            }
        }
        return dataList(page(rows, r));
    }

    /**
     * One page of rows as the request asks for it: "number" or "size" rows (20 when neither is sent) from "start",
     * or from page ("page", 1-based) times the page size.
     */
    static <T> List<T> page(List<T> rows, StandInServer.Request r) {
        int number = (int) num(!r.get("number").isEmpty() ? r.get("number") : !r.get("size").isEmpty() ? r.get("size") : "20");
        int start = !r.get("start").isEmpty() || r.get("page").isEmpty() ? (int) num(r.get("start")) : (int) (Math.max(1, num(r.get("page"))) - 1) * number;
        if (number <= 0) {
            number = rows.size();
        }
        return rows.subList(Math.min(start, rows.size()), Math.min(start + number, rows.size()));
    }

    static Map<String, Object> row(Article a, Data d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contentid", a.id);
        m.put("id", a.id);
        m.put("cat", a.cat);
        m.put("type", a.cat);
        m.put("title", a.title);
        m.put("description", a.description);
        m.put("inputtime", Store.noon(a.inputTime));
        m.put("branch_id", a.branchId);
        m.put("branch_name", a.branchName);
        m.put("thumb", "");
        m.put("zan_count", a.zanUsers.size());
        long count = 0;
        synchronized (d.comments) {
            for (Comment c : d.comments) {
                if (c.contentId == a.id) {
                    count++;
                }
            }
        }
        m.put("comment_count", count);
        return m;
    }

    static Map<String, Object> comments(StandInServer.Request r, Data d, long parentId) {
        List<Object> rows = new ArrayList<>();
        synchronized (d.comments) {
            for (Comment c : d.comments) {
                if (c.contentId == num(r.get("id")) && c.parentId == parentId) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("commentid", c.id);
                    m.put("content", c.content);
                    m.put("userid", c.userId);
                    m.put("username", c.username);
                    m.put("addtime", c.addTime);
                    m.put("zan_count", c.zanTokens.size());
                    m.put("reply_count", d.comments.stream().filter(x -> x.parentId == c.id).count());
                    rows.add(0, m);
                }
            }
        }
        return dataList(rows);
    }

    /** One comment (or, for comment_id 0, the content) with its replies (reply_list, newest first or "asc"), paged by start / number. */
    static Map<String, Object> replies(StandInServer.Request r, Data d) {
        Comment parent;
        synchronized (d.comments) {
            parent = d.comments.stream().filter(c -> c.id == num(r.get("comment_id"))).findFirst().orElse(null);
        }
        Article a = d.articles.get(num(r.get("id")));
        if (num(r.get("comment_id")) == 0 && a != null) {
            // comment_id 0 is the content itself (comment/add's parent_id 0): its own comments, under its title
            parent = new Comment();
            parent.username = "";
            parent.content = a.title;
            parent.addTime = a.inputTime;
        }
        if (parent == null) {
            return StartPathEndpoints.error("评论不存在");
        }
        List<?> all = (List<?>) comments(r, d, parent.id).get("data_list");
        List<Object> sorted = new ArrayList<>(all);
        if ("asc".equals(r.get("sort"))) {
            java.util.Collections.reverse(sorted);
        }
        int start = (int) Math.min(num(r.get("start")), sorted.size());
        int end = (int) Math.min(start + (num(r.get("number")) > 0 ? num(r.get("number")) : 20), sorted.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("comment", parent.content);
        m.put("userid", parent.userId);
        m.put("username", parent.username);
        m.put("add_time", parent.addTime);
        m.put("reply_count", sorted.size());
        m.put("reply_list", new ArrayList<>(sorted.subList(start, end)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err_msg", "");
        answer.put("data_list", m);
        return answer;
    }

    static Map<String, Object> dataList(List<?> rows) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_msg", "");
        m.put("data_list", rows);
        return m;
    }

    static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
