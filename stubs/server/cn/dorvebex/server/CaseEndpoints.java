package cn.dorvebex.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Case discussion (CommunityApi): cases by branch, circle and keyword, a case's detail and replies with
 * comments, likes, collects, follows, reports and deletes, publishing a case and the uploads it carries
 * (pictures, videos, PDFs are kept here and served back from /community/file). The community user id is the
 * app's user id. Seeded from community.properties; all else is kept per server.
 */
final class CaseEndpoints {

    static final String COMMUNITY = StartPathEndpoints.API + "/community/";

    static final class Case {
        long id;
        long userId;
        int branchId;
        int classify;
        int circleId;
        boolean top;
        long time;
        String title;
        String content;
        List<String> tags = new ArrayList<>();
        List<String> pics = new ArrayList<>();
        List<String> videos = new ArrayList<>();
        List<String[]> pdfs = new ArrayList<>();
        int views;
        final Set<Long> likes = ConcurrentHashMap.newKeySet();
        final Set<Long> collects = ConcurrentHashMap.newKeySet();
    }

    static final class Reply {
        long id;
        long caseId;
        long userId;
        long time;
        String content;
        final Set<Long> likes = ConcurrentHashMap.newKeySet();
        /** comment: id, user id, text */
        final List<Object[]> comments = new ArrayList<>();
    }

    static final class Data {
        final Map<Long, Case> cases = new ConcurrentHashMap<>();
        final Map<Long, Reply> replies = new ConcurrentHashMap<>();
        final Map<Integer, String[]> circles = new TreeMap<>();
        final List<String[]> banners = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        /** case id -> cover picture of a shared chat record (a case shown as a web page) */
        final Map<Long, String> wechat = new ConcurrentHashMap<>();
        final List<Map<String, Object>> reports = new ArrayList<>();
        /** uploaded file id -> name, bytes */
        final Map<Long, Object[]> files = new ConcurrentHashMap<>();
        final AtomicLong ids = new AtomicLong(1000);

        Data(Store db) {
            for (String key : new java.util.TreeSet<>(db.seed.stringPropertyNames())) {
                String v = db.seed.getProperty(key).trim();
                String[] k = key.split("\\.");
                if (!k[0].equals("case")) {
                    continue;
                }
                String[] f = v.split("\\|", -1);
                if (k.length == 2 && k[1].matches("\\d+")) {
                    Case c = new Case();
                    c.id = Long.parseLong(k[1]);
                    c.userId = Long.parseLong(f[0]);
                    c.branchId = Integer.parseInt(f[1]);
                    c.classify = Integer.parseInt(f[2]);
                    c.circleId = Integer.parseInt(f[3]);
                    c.top = "Y".equals(f[4]);
                    c.time = Long.parseLong(f[5]);
                    c.title = f[6];
                    c.content = f[7];
                    c.tags.addAll(split(f[8]));
                    cases.put(c.id, c);
                } else if (k[1].equals("reply")) {
                    Reply r = new Reply();
                    r.id = Long.parseLong(k[2]);
                    r.caseId = Long.parseLong(f[0]);
                    r.userId = Long.parseLong(f[1]);
                    r.time = Long.parseLong(f[2]);
                    r.content = f[3];
                    replies.put(r.id, r);
                } else if (k[1].equals("circle")) {
                    circles.put(Integer.parseInt(k[2]), f);
                } else if (k[1].equals("banner")) {
                    banners.add(f);
                } else if (k.length == 3 && k[2].equals("wechat")) {
                    wechat.put(Long.parseLong(k[1]), v);
                } else if (k[1].equals("labels")) {
                    labels.addAll(split(v));
                }
            }
        }
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(";")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    static Data data(Store db) {
        return db.area("community", Data::new);
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String time(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(seconds * 1000));
    }

    static Map<String, Object> user(Store db, long id, Map<String, Object> into) {
        Store.User u = db.users.get(id);
        into.put("user_id", id);
        into.put("user_nick", u == null ? "" : u.nick);
        into.put("user_thumb", u == null ? "" : u.thumb);
        into.put("user_dorvebex_id", String.valueOf(id));
        return into;
    }

    /** A case as a list row (QaPost). */
    static Map<String, Object> row(Store db, Data d, Case c, long viewer) {
        Map<String, Object> m = user(db, c.userId, new LinkedHashMap<>());
        m.put("qa_id", c.id);
        m.put("time", time(c.time));
        m.put("qa_title", c.title);
        m.put("qa_content", c.content.replaceAll("<[^>]*>", ""));
        m.put("view_num", c.views);
        m.put("like_num", c.likes.size());
        m.put("like_status", c.likes.contains(viewer));
        m.put("reply_num", replies(d, c.id).size());
        m.put("video_path", c.videos.isEmpty() ? "" : c.videos.get(0));
        m.put("pic_num", c.pics.size());
        m.put("pic_path", c.pics);
        m.put("qa_tag", c.tags);
        m.put("circle_id", c.circleId);
        m.put("circle_name", circleName(d, c.circleId));
        return m;
    }

    static String circleName(Data d, int id) {
        String[] c = d.circles.get(id);
        return c == null ? "" : c[0];
    }

    static List<Reply> replies(Data d, long caseId) {
        List<Reply> out = new ArrayList<>();
        for (Reply r : d.replies.values()) {
            if (r.caseId == caseId) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong(r -> r.id));
        return out;
    }

    /** Newest first ("release"), or most replied first (any other sort). */
    static List<Case> sorted(Data d, List<Case> list, String sort) {
        if ("release".equals(sort) || sort.isEmpty() || "desc".equals(sort)) {
            list.sort(Comparator.comparingLong((Case c) -> c.time).reversed());
        } else {
            list.sort(Comparator.comparingInt((Case c) -> replies(d, c.id).size()).reversed().thenComparing(c -> -c.time));
        }
        return list;
    }

    static boolean classifyMatches(String classify, Case c) {
        return classify.isEmpty() || "all".equals(classify) || classify.equals(String.valueOf(c.classify))
                || (("case".equals(classify) || "qa_share".equals(classify)) && c.classify == 1)
                || (("question".equals(classify) || "qa_discuss".equals(classify)) && c.classify == 3);
    }

    /** One page (1-based) of rows. */
    static List<Object> page(Store db, Data d, List<Case> list, StandInServer.Request r, long viewer) {
        int page = (int) Math.max(1, num(r.get("page")));
        int size = (int) (num(r.get("page_size")) > 0 ? num(r.get("page_size")) : 20);
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            out.add(row(db, d, list.get(i), viewer));
        }
        return out;
    }

    static void register(StandInServer s) {
        // the case list sends its order under classify (reply: the latest reply first; release, or all before one is
        // picked: the newest first) and its kind under sort (qa_share, qa_discuss; all, or release before one is picked)
        s.route(COMMUNITY + "qa_list", (r, db) -> {
            Data d = data(db);
            long branch = num(r.get("branch_id"));
            String kind = "release".equals(r.get("sort")) ? "all" : r.get("sort");
            List<Case> list = new ArrayList<>();
            for (Case c : d.cases.values()) {
                if ((branch == 0 || c.branchId == branch) && classifyMatches(kind, c) && !c.top) {
                    list.add(c);
                }
            }
            if ("reply".equals(r.get("classify"))) {
                list.sort(Comparator.comparingLong((Case c) -> replies(d, c.id).stream().mapToLong(x -> x.time).max().orElse(0))
                        .thenComparingLong(c -> c.time).reversed());
            } else {
                sorted(d, list, "release");
            }
            return StartPathEndpoints.ok(page(db, d, list, r, num(r.get("userid"))));
        });
        // cases pinned at the top of a branch (全部, branch 0: of every branch), which qa_list leaves out
        s.route(COMMUNITY + "dept_top", (r, db) -> {
            Data d = data(db);
            List<Object> out = new ArrayList<>();
            for (Case c : sorted(d, new ArrayList<>(d.cases.values()), "release")) {
                if (c.top && (num(r.get("branch_id")) == 0 || c.branchId == num(r.get("branch_id")))) {
                    out.add(row(db, d, c, 0));
                }
            }
            return StartPathEndpoints.ok(out);
        });
        s.route(COMMUNITY + "banner", (r, db) -> {
            List<Object> out = new ArrayList<>();
            for (String[] b : data(db).banners) {
                out.add(Map.of("ban_img", b[0], "open_method", b[1], "jump_link", b[2]));
            }
            return StartPathEndpoints.ok(out);
        });
        // publishing needs a complete profile
        s.route(COMMUNITY + "check_post", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            return StartPathEndpoints.ok(Map.of("is_allow", u.profileComplete == 1 ? "Y" : "N"));
        });
        // the community id of a user is the user id
        s.route(COMMUNITY + "gene_user", (r, db) -> StartPathEndpoints.ok(num(r.get("id"))));
        s.route(COMMUNITY + "applets_user", (r, db) -> StartPathEndpoints.ok(num(r.get("userid"))));
        s.route(COMMUNITY + "qa_detail", (r, db) -> {
            Data d = data(db);
            Case c = d.cases.get(num(r.get("qa_id")));
            if (c == null) {
                return StartPathEndpoints.error("病例不存在或已删除");
            }
            long viewer = num(r.get("userid"));
            c.views++;
            Map<String, Object> m = user(db, c.userId, new LinkedHashMap<>());
            m.put("qa_id", c.id);
            m.put("show_type", d.wechat.containsKey(c.id) ? "wechat" : "html");
            m.put("wechat_pic", d.wechat.getOrDefault(c.id, ""));
            m.put("classify", c.classify);
            m.put("qa_publish_time", time(c.time));
            m.put("is_attention", AccountEndpoints.data(db).follows.getOrDefault(viewer, Set.of()).contains(c.userId));
            m.put("circle_id", c.circleId);
            m.put("circle_name", circleName(d, c.circleId));
            m.put("qa_title", c.title);
            m.put("content", c.content);
            m.put("like_num", c.likes.size());
            m.put("like_status", c.likes.contains(viewer));
            m.put("view_num", c.views);
            m.put("collect_status", c.collects.contains(viewer));
            m.put("reply_num", replies(d, c.id).size());
            m.put("h_url", "https://m.clinic-portal.example/case/detail/" + c.id);
            m.put("qa_pic", c.pics);
            m.put("qa_video", c.videos);
            List<Object> pdfs = new ArrayList<>();
            for (String[] p : c.pdfs) {
                pdfs.add(Map.of("pdf_name", p[0], "pdf_path", p[1]));
            }
            m.put("qa_pdf", pdfs);
            m.put("qa_tag", c.tags);
            return StartPathEndpoints.ok(m);
        });
        // replies: filter "all" or "author" (the case author's only), sort "hot" (most liked) or "desc"
        s.route(COMMUNITY + "reply_list", (r, db) -> {
            Data d = data(db);
            Case c = d.cases.get(num(r.get("qa_id")));
            if (c == null) {
                return StartPathEndpoints.error("病例不存在或已删除");
            }
            long viewer = num(r.get("userid"));
            List<Reply> list = replies(d, c.id);
            if ("author".equals(r.get("filter"))) {
                list.removeIf(x -> x.userId != c.userId);
            }
            if ("hot".equals(r.get("sort"))) {
                list.sort(Comparator.comparingInt((Reply x) -> x.likes.size()).reversed().thenComparingLong(x -> x.id));
            } else if ("desc".equals(r.get("sort"))) {
                list.sort(Comparator.comparingLong((Reply x) -> x.id).reversed());
            }
            int page = (int) Math.max(1, num(r.get("page")));
            int size = (int) (num(r.get("page_size")) > 0 ? num(r.get("page_size")) : 20);
            List<Object> out = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
                Reply x = list.get(i);
                Map<String, Object> m = user(db, x.userId, new LinkedHashMap<>());
                m.put("show_type", "text");
                m.put("reply_id", x.id);
                m.put("time", time(x.time));
                m.put("reply_content", x.content);
                m.put("reply_like_num", x.likes.size());
                m.put("like_status", x.likes.contains(viewer));
                m.put("comment_num", x.comments.size());
                m.put("top_flag", "N");
                m.put("reply_pic", media(x.content, "img"));
                List<Object> comments = new ArrayList<>();
                for (Object[] cm : x.comments) {
                    Store.User u = db.users.get((Long) cm[1]);
                    comments.add(Map.of("user_id", cm[1], "nickname", u == null ? "" : u.nick, "comment_id", cm[0],
                            "comment", cm[2], "user_dorvebex_id", String.valueOf(cm[1])));
                }
                m.put("comment", comments);
                out.add(m);
            }
            return StartPathEndpoints.ok(out);
        });
        s.route(COMMUNITY + "collect", (r, db) -> {
            Case c = data(db).cases.get(num(r.get("qa_id")));
            long user = num(r.get("userid"));
            if (user <= 0 || db.users.get(user) == null) {
                return StartPathEndpoints.error("请先登录");
            }
            if (c == null) {
                return StartPathEndpoints.error("病例不存在或已删除");
            }
            // a toggle: the app flips its own state on success
            if (!c.collects.remove(user)) {
                c.collects.add(user);
            }
            return StartPathEndpoints.ok(Map.of("collect_status", c.collects.contains(user)));
        });
        // like or unlike a case ("qa") or a reply ("reply")
        s.route(COMMUNITY + "like", (r, db) -> {
            Data d = data(db);
            long user = num(r.get("userid"));
            if (user <= 0 || db.users.get(user) == null) {
                return StartPathEndpoints.error("请先登录");
            }
            Set<Long> likes;
            if ("reply".equals(r.get("type"))) {
                Reply x = d.replies.get(num(r.get("id")));
                likes = x == null ? null : x.likes;
            } else {
                Case c = d.cases.get(num(r.get("id")));
                likes = c == null ? null : c.likes;
            }
            if (likes == null) {
                return StartPathEndpoints.error("内容不存在");
            }
            if (!likes.remove(user)) {
                likes.add(user);
            }
            return StartPathEndpoints.ok(Map.of("like_num", likes.size(), "like_status", likes.contains(user)));
        });
        // follow ("add") or unfollow ("del") a case author
        s.route(COMMUNITY + "attention", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            long author = num(r.get("id"));
            if (author == u.id) {
                return StartPathEndpoints.error("不可关注自己");
            }
            Set<Long> set = AccountEndpoints.data(db).follows.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet());
            if ("del".equals(r.get("action"))) {
                set.remove(author);
            } else {
                set.add(author);
            }
            return StartPathEndpoints.ok(Map.of("is_attention", set.contains(author)));
        });
        s.route(COMMUNITY + "report", (r, db) -> {
            if (db.users.get(num(r.get("userid"))) == null) {
                return StartPathEndpoints.error("请先登录");
            }
            Map<String, Object> report = new LinkedHashMap<>(r.params);
            synchronized (data(db).reports) {
                data(db).reports.add(report);
            }
            return StartPathEndpoints.ok("举报成功");
        });
        // delete one's own case ("question"), reply ("reply") or comment ("comment")
        s.route(COMMUNITY + "delete", (r, db) -> {
            Data d = data(db);
            long user = num(r.get("userid"));
            long id = num(r.get("id"));
            if ("question".equals(r.get("type"))) {
                Case c = d.cases.get(id);
                if (c == null || c.userId != user) {
                    return StartPathEndpoints.error("只能删除自己的病例");
                }
                d.cases.remove(id);
                d.replies.values().removeIf(x -> x.caseId == id);
            } else if ("reply".equals(r.get("type"))) {
                Reply x = d.replies.get(id);
                if (x == null || x.userId != user) {
                    return StartPathEndpoints.error("只能删除自己的回复");
                }
                d.replies.remove(id);
            } else {
                for (Reply x : d.replies.values()) {
                    synchronized (x.comments) {
                        if (x.comments.removeIf(cm -> (Long) cm[0] == id && (Long) cm[1] == user)) {
                            return StartPathEndpoints.ok("删除成功");
                        }
                    }
                }
                return StartPathEndpoints.error("只能删除自己的评论");
            }
            return StartPathEndpoints.ok("删除成功");
        });
        s.route(COMMUNITY + "add_reply", (r, db) -> {
            Data d = data(db);
            long user = num(r.get("userid"));
            if (db.users.get(user) == null) {
                return StartPathEndpoints.error("请先登录");
            }
            if (!d.cases.containsKey(num(r.get("qa_id")))) {
                return StartPathEndpoints.error("病例不存在或已删除");
            }
            if (r.get("content").replaceAll("<[^>]*>", "").trim().isEmpty() && !r.get("content").contains("<img")) {
                return StartPathEndpoints.error("回复内容不能为空");
            }
            Reply x = new Reply();
            x.id = d.ids.incrementAndGet();
            x.caseId = num(r.get("qa_id"));
            x.userId = user;
            x.time = System.currentTimeMillis() / 1000;
            x.content = r.get("content");
            d.replies.put(x.id, x);
            return StartPathEndpoints.ok(x.id);
        });
        s.route(COMMUNITY + "add_comment", (r, db) -> {
            Data d = data(db);
            long user = num(r.get("userid"));
            if (db.users.get(user) == null) {
                return StartPathEndpoints.error("请先登录");
            }
            Reply x = d.replies.get(num(r.get("reply_id")));
            if (x == null) {
                return StartPathEndpoints.error("回复不存在或已删除");
            }
            String text = r.get("content").replaceAll("<[^>]*>", "").trim();
            if (text.isEmpty()) {
                return StartPathEndpoints.error("评论内容不能为空");
            }
            long id = d.ids.incrementAndGet();
            synchronized (x.comments) {
                x.comments.add(new Object[]{id, user, text});
            }
            return StartPathEndpoints.ok(id);
        });
        s.route(COMMUNITY + "circle", (r, db) -> {
            Data d = data(db);
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, String[]> e : d.circles.entrySet()) {
                long n = d.cases.values().stream().filter(c -> c.circleId == e.getKey()).count();
                out.add(Map.of("circle_id", e.getKey(), "circle_name", e.getValue()[0], "qa_num", n));
            }
            return StartPathEndpoints.ok(out);
        });
        s.route(COMMUNITY + "circle_list", (r, db) -> {
            Data d = data(db);
            int id = (int) num(r.get("circle_id"));
            String[] circle = d.circles.get(id);
            if (circle == null) {
                return StartPathEndpoints.error("圈子不存在");
            }
            List<Case> list = new ArrayList<>();
            for (Case c : d.cases.values()) {
                if (c.circleId == id && classifyMatches(r.get("classify"), c)) {
                    list.add(c);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cover_url", circle[1]);
            m.put("title", circle[0]);
            m.put("count", list.size());
            m.put("list", page(db, d, sorted(d, list, r.get("sort")), r, num(r.get("userid"))));
            return StartPathEndpoints.ok(m);
        });
        // keyword in a title, content or tag
        s.route(COMMUNITY + "search", (r, db) -> {
            Data d = data(db);
            String kw = r.get("keyword").trim();
            List<Case> list = new ArrayList<>();
            for (Case c : d.cases.values()) {
                if (!kw.isEmpty() && (c.title.contains(kw) || c.content.contains(kw) || c.tags.contains(kw))) {
                    list.add(c);
                }
            }
            return StartPathEndpoints.ok(page(db, d, sorted(d, list, "release"), r, num(r.get("userid"))));
        });
        // the tag suggestions: a bare array of labels containing the keyword
        s.route(COMMUNITY + "search_label", (r, db) -> {
            List<Object> out = new ArrayList<>();
            for (String l : data(db).labels) {
                if (l.contains(r.get("keyword").trim())) {
                    out.add(l);
                }
            }
            return out;
        });
        // my cases: published ("qa"), replied to ("reply") or collected ("collect")
        s.route(COMMUNITY + "user_list", (r, db) -> {
            Data d = data(db);
            long user = num(r.get("userid"));
            String type = r.get("type");
            List<Object[]> rows = new ArrayList<>();
            for (Case c : sorted(d, new ArrayList<>(d.cases.values()), "release")) {
                if ("reply".equals(type)) {
                    for (Reply x : replies(d, c.id)) {
                        if (x.userId == user) {
                            rows.add(new Object[]{c, x});
                        }
                    }
                } else if ("collect".equals(type) ? c.collects.contains(user) : c.userId == user) {
                    rows.add(new Object[]{c, null});
                }
            }
            int page = (int) Math.max(1, num(r.get("page")));
            int size = (int) (num(r.get("page_size")) > 0 ? num(r.get("page_size")) : 20);
            List<Object> out = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
                Case c = (Case) rows.get(i)[0];
                Reply x = (Reply) rows.get(i)[1];
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("qa_id", c.id);
                m.put("id", x == null ? c.id : x.id);
                m.put("qa_title", c.title);
                m.put("qa_content", c.content.replaceAll("<[^>]*>", ""));
                m.put("view_num", c.views);
                m.put("like_num", c.likes.size());
                m.put("like_status", c.likes.contains(user));
                m.put("reply_num", replies(d, c.id).size());
                m.put("circle_name", circleName(d, c.circleId));
                m.put("publish_time", time(c.time));
                m.put("my_answer", x == null ? "" : x.content);
                m.put("content", x == null ? "" : x.content);
                m.put("type", type);
                m.put("collect_time", time(c.time));
                out.add(m);
            }
            return StartPathEndpoints.ok(out);
        });
        // publish a case (classify 1) or question (3); release_type is the id of a case being edited
        s.route(COMMUNITY + "add_question", (r, db) -> {
            Data d = data(db);
            long user = num(r.get("userid"));
            Store.User u = db.users.get(user);
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            if (u.profileComplete != 1) {
                return StartPathEndpoints.error("为保证内容的专业性，发布病例需要您将信息完善。");
            }
            if (r.get("title").trim().isEmpty()) {
                return StartPathEndpoints.error("请输入标题");
            }
            if (!d.circles.containsKey((int) num(r.get("circle_id")))) {
                return StartPathEndpoints.error("请选择话题圈子");
            }
            Case edited = d.cases.get(num(r.get("release_type")));
            Case c = edited != null && edited.userId == user ? edited : new Case();
            if (c != edited) {
                c.id = d.ids.incrementAndGet();
                c.userId = user;
                c.time = System.currentTimeMillis() / 1000;
                c.branchId = u.branches.isEmpty() ? 0 : u.branches.iterator().next();
            }
            c.classify = (int) num(r.get("classify"));
            c.circleId = (int) num(r.get("circle_id"));
            c.title = r.get("title").trim();
            c.content = r.get("content");
            c.tags = new ArrayList<>();
            for (String t : r.get("tags").replaceAll("[\\[\\]\"]", "").split(",")) {
                if (!t.trim().isEmpty()) {
                    c.tags.add(t.trim());
                }
            }
            c.pics = media(c.content, "img");
            c.videos = media(c.content, "video");
            c.pdfs = new ArrayList<>();
            java.util.regex.Matcher a = java.util.regex.Pattern.compile("<a[^>]*href=\"([^\"]+)\"[^>]*>([^<]*)</a>").matcher(c.content);
            while (a.find()) {
                c.pdfs.add(new String[]{a.group(2), a.group(1)});
            }
            d.cases.put(c.id, c);
            return StartPathEndpoints.ok(c.id);
        });
        for (String kind : new String[]{"pic", "video", "pdf"}) {
            s.route(COMMUNITY + "upload_" + kind, (r, db) -> {
                if (db.users.get(num(r.get("userid"))) == null) {
                    return StartPathEndpoints.error("请先登录");
                }
                byte[] bytes = r.fileBytes.get("file");
                if (bytes == null || bytes.length == 0) {
                    return StartPathEndpoints.error("上传失败");
                }
                Data d = data(db);
                long id = d.ids.incrementAndGet();
                String name = r.fileNames.getOrDefault("file", "");
                d.files.put(id, new Object[]{name, bytes});
                return StartPathEndpoints.ok("https://" + COMMUNITY + "file?id=" + id + "&name=" + java.net.URLEncoder.encode(name, "UTF-8"));
            });
        }
        // medical cases of the disease keywords (codes branch*100+n of home/branch_keywords) in concept_ids,
        // newest first: medcase.ID=case type|publish time (s)|title|summary|diseases (;) in community.properties
        s.route(StartPathEndpoints.API + "/case/concept_list", (r, db) -> {
            List<String> words = new ArrayList<>();
            for (String code : r.get("concept_ids").split(",")) {
                String[] names = db.seed.getProperty("home.branch_keywords." + num(code) / 100, "").split(",");
                if (num(code) % 100 > 0 && num(code) % 100 <= names.length) {
                    words.add(names[(int) (num(code) % 100) - 1]);
                }
            }
            List<String[]> found = new ArrayList<>();
            for (String key : db.seed.stringPropertyNames()) {
                String[] f = (key.substring(key.indexOf('.') + 1) + "|" + db.seed.getProperty(key).trim()).split("\\|", -1);
                if (key.startsWith("medcase.") && !java.util.Collections.disjoint(words, split(f[5]))) {
                    found.add(f);
                }
            }
            found.sort(Comparator.comparingLong((String[] f) -> num(f[2])).reversed());
            int page = (int) Math.max(1, num(r.get("page")));
            int size = (int) (num(r.get("size")) > 0 ? num(r.get("size")) : 20);
            List<Object> out = new ArrayList<>();
            for (String[] f : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
                out.add(Map.of("id", num(f[0]), "case_type", num(f[1]), "content_publish_time", time(num(f[2])),
                        "content_title", f[3], "content_desc", f[4], "diseases", split(f[5])));
            }
            Map<String, Object> m = StartPathEndpoints.ok(Map.of("count", found.size()));
            m.put("data_list", out);
            return m;
        });
        // a case as a web page (h_url)
        s.route("m.clinic-portal.example/case/detail/*", (r, db) -> {
            Case c = data(db).cases.get(num(r.path.substring(r.path.lastIndexOf('/') + 1)));
            return ("<html><body>" + (c == null ? "病例不存在或已删除" : "<h1>" + c.title + "</h1>" + c.content) + "</body></html>").getBytes("UTF-8");
        });
        // an uploaded file, served back
        s.route(COMMUNITY + "file", (r, db) -> {
            Object[] f = data(db).files.get(num(r.get("id")));
            return f == null ? StartPathEndpoints.error("文件不存在") : f[1];
        });
    }

    /** The src of each img or video tag in html. */
    static List<String> media(String html, String tag) {
        List<String> out = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + tag + "[^>]*src=\"([^\"]+)\"").matcher(html);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    static List<String> list(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }
}
