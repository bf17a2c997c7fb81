/*
 * Builds the circle, debate and blacklist state for each Store once through db.area under the name
 * "circle", reading the seed properties in sorted key order and attaching seeded replies to their
 * topics only after every key has been read. Each topic's first post stands for the topic itself,
 * and new posts, topics and comments draw their ids from one shared counter. The routes added by
 * register all read and change that shared Data, and they also use AccountEndpoints' collects and
 * follows.
 */
package cn.dorvebex.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Circles (GroupApi), debates (ArgueApi) and the blacklist (BlacklistApi): groups by category and each user's
 * groups, joining and leaving, a group's and the hot topics, a topic thread with its posts, publishing topics
 * and replies, likes, followed users' updated topics; debates with votes, comments and comment likes.
 * Seeded from community.properties; all else is kept per server.
 */
final class CircleEndpoints {

    static final String GROUP = StartPathEndpoints.API + "/group/";
    static final String ARGUE = StartPathEndpoints.API + "/argue/";
    static final String BLACKLIST = StartPathEndpoints.API + "/blacklist/";

    static final class Group {
        int id;
        int cat;
        String name;
        String summary;
    }

    static final class Post {
        long id;
        long topicId;
        long userId;
        long time;
        int level;
        String content;
        long replyTo;
        String[] file;
        final Set<Long> zan = ConcurrentHashMap.newKeySet();
    }

    static final class Topic {
        long id;
        int groupId;
        long userId;
        long time;
        boolean top;
        boolean star;
        String title;
        int views;
        final List<Post> posts = new ArrayList<>();
    }

    static final class Argue {
        long id;
        String title;
        String description;
        String image;
        String sideA;
        String sideB;
        int views;
        /** user id -> Y or N */
        final Map<Long, String> votes = new ConcurrentHashMap<>();
    }

    static final class Comment {
        long id;
        long argueId;
        long userId;
        String agree;
        long time;
        String text;
        final Set<Long> zan = ConcurrentHashMap.newKeySet();
    }

    static final class Data {
        final Map<Integer, String> cats = new TreeMap<>();
        final Map<Integer, Group> groups = new TreeMap<>();
        final Map<Long, Set<Integer>> members = new ConcurrentHashMap<>();
        final Map<Long, Topic> topics = new ConcurrentHashMap<>();
        final Map<Long, Argue> argues = new TreeMap<>();
        final List<Comment> comments = new ArrayList<>();
        final Map<Long, Set<Long>> blacklist = new ConcurrentHashMap<>();
        final AtomicLong ids = new AtomicLong(1000);

        Data(Store db) {
            List<String[]> posts = new ArrayList<>();
            for (String key : new java.util.TreeSet<>(db.seed.stringPropertyNames())) {
                String v = db.seed.getProperty(key).trim();
                String[] k = key.split("\\.");
                String[] f = v.split("\\|", -1);
                if (k[0].equals("group") && k[1].equals("cat")) {
                    cats.put(Integer.parseInt(k[2]), v);
                } else if (k[0].equals("group") && k[1].matches("\\d+")) {
                    Group g = new Group();
                    g.id = Integer.parseInt(k[1]);
                    g.cat = Integer.parseInt(f[0]);
                    g.name = f[1];
                    g.summary = f[2];
                    groups.put(g.id, g);
                } else if (k[0].equals("group") && k[1].equals("members")) {
                    Set<Integer> set = ConcurrentHashMap.newKeySet();
                    for (String id : v.split(",")) {
                        set.add(Integer.parseInt(id.trim()));
                    }
                    members.put(Long.parseLong(k[2]), set);
                } else if (k[0].equals("group") && k[1].equals("topic") && k.length == 3) {
                    Topic t = new Topic();
                    t.id = Long.parseLong(k[2]);
                    t.groupId = Integer.parseInt(f[0]);
                    t.userId = Long.parseLong(f[1]);
                    t.time = Long.parseLong(f[2]);
                    t.top = "Y".equals(f[3]);
                    t.star = "Y".equals(f[4]);
                    t.title = f[5];
                    Post first = new Post();
                    first.id = t.id * 100;
                    first.topicId = t.id;
                    first.userId = t.userId;
                    first.time = t.time;
                    first.content = f[6];
                    String file = db.seed.getProperty(key + ".file");
                    first.file = file == null ? null : file.split("\\|", -1);
                    t.posts.add(first);
                    topics.put(t.id, t);
                } else if (k[0].equals("group") && k[1].equals("post")) {
                    posts.add(f);
                } else if (k[0].equals("blacklist")) {
                    Set<Long> set = ConcurrentHashMap.newKeySet();
                    for (String id : v.split(",")) {
                        set.add(Long.parseLong(id.trim()));
                    }
                    blacklist.put(Long.parseLong(k[1]), set);
                } else if (k[0].equals("argue") && k[1].matches("\\d+")) {
                    Argue a = new Argue();
                    a.id = Long.parseLong(k[1]);
                    a.title = f[0];
                    a.description = f[1];
                    a.image = f[2];
                    a.sideA = f[3];
                    a.sideB = f[4];
                    argues.put(a.id, a);
                } else if (k[0].equals("argue") && k[1].equals("comment")) {
                    Comment c = new Comment();
                    c.id = Long.parseLong(k[2]);
                    c.argueId = Long.parseLong(f[0]);
                    c.userId = Long.parseLong(f[1]);
                    c.agree = f[2];
                    c.time = Long.parseLong(f[3]);
                    c.text = f[4];
                    comments.add(c);
                    argues.get(c.argueId).votes.put(c.userId, c.agree);
                }
            }
            for (String[] f : posts) {
                Topic t = topics.get(Long.parseLong(f[0]));
                Post p = new Post();
                p.id = ids.incrementAndGet();
                p.topicId = t.id;
                p.userId = Long.parseLong(f[1]);
                p.time = Long.parseLong(f[2]);
                p.content = f[3];
                p.level = t.posts.size();
                t.posts.add(p);
            }
        }
    }

    static Data data(Store db) {
        return db.area("circle", Data::new);
    }

    static long num(String s) {
        return CaseEndpoints.num(s);
    }

    static Map<String, Object> dataList(Object list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_msg", "");
        m.put("result_code", "00000");
        m.put("data_list", list);
        return m;
    }

    static Map<String, Object> userCreate(Store db, long id) {
        Store.User u = db.users.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", id);
        m.put("nick", u == null ? "" : u.nick);
        m.put("thumb", u == null ? "" : u.thumb);
        m.put("certify_flg", "Y");
        return m;
    }

    static Map<String, Object> group(Data d, Group g, long user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("group_id", g.id);
        m.put("name", g.name);
        m.put("summary", g.summary);
        m.put("thumb", "");
        m.put("member_count", d.members.values().stream().filter(s -> s.contains(g.id)).count());
        m.put("date_create", "2025-01-01");
        m.put("member_type", d.members.getOrDefault(user, Set.of()).contains(g.id) ? "member" : "");
        m.put("cat_id", g.cat);
        return m;
    }

    static Map<String, Object> topic(Store db, Data d, Topic t, long viewer) {
        Group g = d.groups.get(t.groupId);
        Post first = t.posts.get(0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topic_id", t.id);
        m.put("title", t.title);
        m.put("summary", first.content.replaceAll("<[^>]*>", ""));
        m.put("good_number", first.zan.size());
        m.put("reply_count", t.posts.size() - 1);
        m.put("view_count", t.views);
        // with seconds: the topic lists (TopicListAdapter) read yyyy-MM-dd HH:mm:ss
        m.put("date_active", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(t.posts.get(t.posts.size() - 1).time * 1000)));
        m.put("is_top", t.top ? "Y" : "N");
        m.put("is_star", t.star ? "Y" : "N");
        // collections of a topic: main type 4, kept by the account area (UserApi.addCollect)
        List<String[]> collects = new ArrayList<>();
        synchronized (AccountEndpoints.data(db).collects) {
            for (String[] c : AccountEndpoints.data(db).collects) {
                if ("4".equals(c[1]) && String.valueOf(t.id).equals(c[3])) {
                    collects.add(c);
                }
            }
        }
        m.put("collect_count", collects.size());
        m.put("is_collect", collects.stream().anyMatch(c -> c[0].equals(String.valueOf(viewer))) ? "Y" : "N");
        m.put("user_create", userCreate(db, t.userId));
        m.put("group_id", t.groupId);
        m.put("group_name", g == null ? "" : g.name);
        m.put("branch_id", g == null ? 0 : g.cat);
        m.put("branch_name", g == null ? "" : d.cats.getOrDefault(g.cat, ""));
        m.put("img_list", new ArrayList<>());
        return m;
    }

    static Map<String, Object> post(Store db, Topic t, Post p, long viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("post_id", p.id);
        m.put("content", p.content);
        m.put("date_create", CaseEndpoints.time(p.time));
        m.put("is_top", "N");
        m.put("is_star", "N");
        m.put("level", p.level);
        m.put("good_number", p.zan.size());
        m.put("is_zan", p.zan.contains(viewer) ? "Y" : "N");
        m.put("user_create", userCreate(db, p.userId));
        List<Object> files = new ArrayList<>();
        if (p.file != null) {
            files.add(Map.of("id", p.id, "fn", p.file[0], "ft", p.file[1], "size", p.file[2],
                    "preview_url", "https://" + GROUP + "file?post_id=" + p.id,
                    // the app reads the file name between &n= and &k=
                    "download_url", "https://" + GROUP + "file?post_id=" + p.id + "&n=" + java.net.URLEncoder.encode(p.file[0], java.nio.charset.StandardCharsets.UTF_8) + "&k=" + p.id));
        }
        m.put("article_info", files);
        for (Post q : t.posts) {
            if (p.replyTo != 0 && q.id == p.replyTo) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("content", q.content);
                reply.put("level", q.level);
                reply.put("user_create", userCreate(db, q.userId));
                m.put("reply_info", reply);
            }
        }
        return m;
    }

    static List<Object> topicPage(Store db, Data d, List<Topic> list, StandInServer.Request r, long viewer) {
        list.sort(Comparator.comparing((Topic t) -> !t.top).thenComparing(t -> -t.posts.get(t.posts.size() - 1).time));
        int start = (int) num(r.get("start"));
        int size = (int) (num(r.get("size")) > 0 ? num(r.get("size")) : 20);
        List<Object> out = new ArrayList<>();
        for (int i = start; i < Math.min(list.size(), start + size); i++) {
            out.add(topic(db, d, list.get(i), viewer));
        }
        return out;
    }

    static Map<String, Object> argue(Argue a, long viewer) {
        long yes = a.votes.values().stream().filter("Y"::equals).count();
        long all = a.votes.size();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("title", a.title);
        m.put("description", a.description);
        m.put("images", a.image);
        m.put("standpoint1_name", a.sideA);
        m.put("standpoint2_name", a.sideB);
        m.put("standpoint1_title", a.sideA);
        m.put("standpoint2_title", a.sideB);
        m.put("standpoint1_num", yes);
        m.put("standpoint2_num", all - yes);
        m.put("standpoint1_perc", all == 0 ? 50 : yes * 100 / all);
        m.put("standpoint2_perc", all == 0 ? 50 : 100 - yes * 100 / all);
        m.put("agree_flg", a.votes.getOrDefault(viewer, ""));
        m.put("author", "医辩到底");
        m.put("view_count", a.views);
        return m;
    }

    static long viewer(Store db, StandInServer.Request r) {
        Store.User u = db.userByToken(r.get("token"));
        return u == null ? num(r.get("userid")) : u.id;
    }

    static void register(StandInServer s) {
        s.route(GROUP + "user_groups", (r, db) -> {
            Data d = data(db);
            long user = num(r.get("userid"));
            List<Object> out = new ArrayList<>();
            for (int id : d.members.getOrDefault(user, Set.of())) {
                if (d.groups.containsKey(id)) {
                    out.add(group(d, d.groups.get(id), user));
                }
            }
            return dataList(out);
        });
        // every category with its groups
        s.route(GROUP + "recommend_groups", (r, db) -> {
            Data d = data(db);
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, String> c : d.cats.entrySet()) {
                List<Object> groups = new ArrayList<>();
                for (Group g : d.groups.values()) {
                    if (g.cat == c.getKey() && (r.get("keyword").isEmpty() || g.name.contains(r.get("keyword")))) {
                        groups.add(group(d, g, 0));
                    }
                }
                out.add(Map.of("branch", c.getKey(), "name", c.getValue(), "group", groups));
            }
            return dataList(out);
        });
        // join ("member") or leave ("exit") a group
        s.route(GROUP + "join", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            Data d = data(db);
            int id = (int) num(r.get("group_id"));
            if (!d.groups.containsKey(id)) {
                return StartPathEndpoints.error("小组不存在");
            }
            Set<Integer> mine = d.members.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("err_msg", "");
            if ("exit".equals(r.get("type"))) {
                mine.remove(id);
                m.put("success_msg", "已退出" + d.groups.get(id).name);
            } else {
                mine.add(id);
                m.put("success_msg", "已加入" + d.groups.get(id).name);
            }
            return m;
        });
        s.route(GROUP + "group_topics", (r, db) -> {
            Data d = data(db);
            List<Topic> list = new ArrayList<>();
            for (Topic t : d.topics.values()) {
                if (t.groupId == num(r.get("group_id")) && (r.get("keyword").isEmpty() || t.title.contains(r.get("keyword")))) {
                    list.add(t);
                }
            }
            return dataList(topicPage(db, d, list, r, 0));
        });
        s.route(GROUP + "hot_topics", (r, db) -> {
            Data d = data(db);
            List<Topic> list = new ArrayList<>(d.topics.values());
            if (!r.get("keyword").isEmpty()) {
                list.removeIf(t -> !t.title.contains(r.get("keyword")));
            }
            return dataList(topicPage(db, d, list, r, 0));
        });
        // topics of the users one follows: a summary of those users (size 5), one followed user's topics paged
        // from start (focus_userid names a followed user), or all their topics paged from focus_userid as the start
        s.route(GROUP + "renew_focus_topics", (r, db) -> {
            Data d = data(db);
            long user = num(r.get("userid"));
            Set<Long> followed = AccountEndpoints.data(db).follows.getOrDefault(user, Set.of());
            long focus = num(r.get("focus_userid"));
            if (num(r.get("size")) == 5) {
                List<Object> users = new ArrayList<>();
                for (long f : followed) {
                    long n = d.topics.values().stream().filter(t -> t.userId == f).count();
                    if (n > 0) {
                        Map<String, Object> u = userCreate(db, f);
                        u.put("count", n);
                        users.add(u);
                    }
                }
                return dataList(Map.of("user", users));
            }
            List<Topic> list = new ArrayList<>();
            boolean oneUser = focus > 0 && followed.contains(focus);
            for (Topic t : d.topics.values()) {
                if (oneUser ? t.userId == focus : followed.contains(t.userId)) {
                    list.add(t);
                }
            }
            if (oneUser) {
                return dataList(Map.of("topic", topicPage(db, d, list, r, user)));
            }
            r.params.put("start", String.valueOf(focus));
            Map<String, Object> m = dataList(topicPage(db, d, list, r, user));
            // no one followed: the app shows recommended users (54001); followed users without topics: a tip (54002)
            if (list.isEmpty()) {
                m.put("result_code", followed.isEmpty() ? "54001" : "54002");
            }
            return m;
        });
        // a topic and one page of its posts (the first post is the topic itself); order asc, desc or hot
        s.route(GROUP + "topic_info", (r, db) -> {
            Data d = data(db);
            Topic t = d.topics.get(num(r.get("topic_id")));
            if (t == null) {
                return StartPathEndpoints.error("话题不存在或已删除");
            }
            long viewer = num(r.get("userid"));
            t.views++;
            List<Post> posts = new ArrayList<>(t.posts.subList(1, t.posts.size()));
            if ("desc".equals(r.get("order"))) {
                posts.sort(Comparator.comparingLong((Post p) -> p.id).reversed());
            } else if ("hot".equals(r.get("order"))) {
                posts.sort(Comparator.comparingInt((Post p) -> p.zan.size()).reversed());
            }
            posts.add(0, t.posts.get(0));
            int start = (int) num(r.get("start"));
            int size = (int) (num(r.get("size")) > 0 ? num(r.get("size")) : 20);
            List<Object> out = new ArrayList<>();
            for (int i = start; i < Math.min(posts.size(), start + size); i++) {
                out.add(post(db, t, posts.get(i), viewer));
            }
            Map<String, Object> m = StartPathEndpoints.ok(topic(db, d, t, viewer));
            m.put("data_list", out);
            return m;
        });
        // a new topic (topic_id 0), a reply in a topic, or an edit of one's post (mode upd)
        s.route(GROUP + "publish", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            Data d = data(db);
            String content = r.get("content");
            if (content.replaceAll("<[^>]*>", "").trim().isEmpty() && !content.contains("<img")) {
                return StartPathEndpoints.error("内容不能为空");
            }
            Topic t = d.topics.get(num(r.get("topic_id")));
            if ("upd".equals(r.get("mode"))) {
                for (Post p : t == null ? new ArrayList<Post>() : t.posts) {
                    if (p.id == num(r.get("post_id")) && p.userId == u.id) {
                        p.content = content;
                        if (p.level == 0 && !r.get("subject").isEmpty()) {
                            t.title = r.get("subject");
                        }
                        return StartPathEndpoints.ok(p.id);
                    }
                }
                return StartPathEndpoints.error("只能编辑自己的帖子");
            }
            Post p = new Post();
            p.id = d.ids.incrementAndGet();
            p.userId = u.id;
            p.time = System.currentTimeMillis() / 1000;
            p.content = content;
            if (t == null) {
                if (r.get("subject").trim().isEmpty()) {
                    return StartPathEndpoints.error("请输入标题");
                }
                if (!d.groups.containsKey((int) num(r.get("group_id")))) {
                    return StartPathEndpoints.error("请选择小组");
                }
                t = new Topic();
                t.id = d.ids.incrementAndGet();
                t.groupId = (int) num(r.get("group_id"));
                t.userId = u.id;
                t.time = p.time;
                t.title = r.get("subject").trim();
                d.topics.put(t.id, t);
            } else {
                p.replyTo = num(r.get("reply_post_id"));
            }
            p.topicId = t.id;
            synchronized (t.posts) {
                p.level = t.posts.size();
                t.posts.add(p);
            }
            return StartPathEndpoints.ok(p.id);
        });
        // like ("add") or unlike a post
        s.route(GROUP + "zan_log", (r, db) -> like(db, num(r.get("userid")), num(r.get("id")), r.get("action")));
        s.route(GROUP + "good", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            return like(db, u == null ? 0 : u.id, num(r.get("post_id")), "");
        });
        // an attachment of a post
        s.route(GROUP + "file", (r, db) -> ("%PDF-1.4\n% " + r.get("post_id") + "\n").getBytes("UTF-8"));

        s.route(ARGUE + "list", (r, db) -> {
            Data d = data(db);
            long viewer = viewer(db, r);
            List<Object> out = new ArrayList<>();
            List<Argue> all = new ArrayList<>(d.argues.values());
            int start = (int) num(r.get("start"));
            int size = (int) (num(r.get("size")) > 0 ? num(r.get("size")) : 10);
            for (int i = start; i < Math.min(all.size(), start + size); i++) {
                Argue a = all.get(i);
                Map<String, Object> m = argue(a, viewer);
                m.put("comment_count", d.comments.stream().filter(c -> c.argueId == a.id).count());
                out.add(m);
            }
            return dataList(out);
        });
        s.route(ARGUE + "view", (r, db) -> {
            Argue a = data(db).argues.get(num(r.get("id")));
            if (a == null) {
                return StartPathEndpoints.error("辩题不存在");
            }
            a.views++;
            return StartPathEndpoints.ok(argue(a, viewer(db, r)));
        });
        s.route(ARGUE + "comments", (r, db) -> {
            Data d = data(db);
            long viewer = viewer(db, r);
            List<Comment> list = new ArrayList<>();
            synchronized (d.comments) {
                for (Comment c : d.comments) {
                    if (c.argueId == num(r.get("id"))) {
                        list.add(c);
                    }
                }
            }
            list.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
            int start = (int) num(r.get("start"));
            int size = (int) (num(r.get("size")) > 0 ? num(r.get("size")) : 20);
            List<Object> out = new ArrayList<>();
            for (int i = start; i < Math.min(list.size(), start + size); i++) {
                Comment c = list.get(i);
                Store.User u = db.users.get(c.userId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("comment", c.text);
                // the side's name, as the comment rows show it
                Argue a = d.argues.get(c.argueId);
                m.put("agree", "Y".equals(c.agree) ? a.sideA : a.sideB);
                m.put("zan_count", c.zan.size());
                m.put("user_id", c.userId);
                m.put("user_nick", u == null ? "" : u.nick);
                m.put("user_thumb", u == null ? "" : u.thumb);
                m.put("zan_flg", c.zan.contains(viewer) ? "Y" : "N");
                m.put("date_create", c.time);
                out.add(m);
            }
            return dataList(out);
        });
        // a vote for side Y or N, once per user, with an optional comment
        s.route(ARGUE + "submit", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            Data d = data(db);
            Argue a = d.argues.get(num(r.get("id")));
            if (a == null) {
                return StartPathEndpoints.error("辩题不存在");
            }
            String side = r.get("agree");
            if (!"Y".equals(side) && !"N".equals(side)) {
                return StartPathEndpoints.error("请选择立场");
            }
            String voted = a.votes.get(u.id);
            if (voted != null && !voted.equals(side)) {
                return StartPathEndpoints.error("您已发表过看法");
            }
            a.votes.put(u.id, side);
            if (!r.get("comment").trim().isEmpty()) {
                Comment c = new Comment();
                c.id = d.ids.incrementAndGet();
                c.argueId = a.id;
                c.userId = u.id;
                c.agree = side;
                c.time = System.currentTimeMillis() / 1000;
                c.text = r.get("comment").trim();
                synchronized (d.comments) {
                    d.comments.add(c);
                }
            }
            return StartPathEndpoints.ok(argue(a, u.id));
        });
        // like or unlike a comment
        s.route(ARGUE + "support", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            for (Comment c : data(db).comments) {
                if (c.id == num(r.get("comment_id"))) {
                    if ("del".equals(r.get("agree")) || !c.zan.add(u.id)) {
                        c.zan.remove(u.id);
                    }
                    return StartPathEndpoints.ok(Map.of("zan_count", c.zan.size()));
                }
            }
            return StartPathEndpoints.error("评论不存在");
        });

        // UserApi.getRecommendUsers (圈子 关注): users one does not follow yet
        s.route(StartPathEndpoints.API + "/user/recommend_users", (r, db) -> {
            AccountEndpoints.Data d = AccountEndpoints.data(db);
            long user = num(r.get("userid"));
            Set<Long> followed = d.follows.getOrDefault(user, Set.of());
            List<Object> out = new ArrayList<>();
            for (Store.User u : new java.util.TreeMap<>(db.users).values()) {
                if (u.id != user && !followed.contains(u.id) && out.size() < Math.max(1, num(r.get("size")))) {
                    Map<String, Object> m = userCreate(db, u.id);
                    m.put("carclass", "");
                    m.put("profession_name", "");
                    m.put("fans", d.follows.values().stream().filter(f -> f.contains(u.id)).count());
                    out.add(m);
                }
            }
            return dataList(out);
        });
        s.route(BLACKLIST + "list", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            List<Object> out = new ArrayList<>();
            for (long id : data(db).blacklist.getOrDefault(u.id, Set.of())) {
                if (r.get("target_id").isEmpty() || num(r.get("target_id")) == id) {
                    // the list screen shows each blocked user's nick and thumb
                    Map<String, Object> row = AccountEndpoints.person(db, id);
                    row.put("resource_type", "user");
                    row.put("resource_id", id);
                    out.add(row);
                }
            }
            return dataList(out);
        });
        s.route(BLACKLIST + "update", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            if (u == null) {
                return StartPathEndpoints.error("请先登录");
            }
            long target = num(r.get("target_id"));
            if (target == u.id) {
                return StartPathEndpoints.error("不能拉黑自己");
            }
            Set<Long> set = data(db).blacklist.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet());
            if ("add".equals(r.get("action"))) {
                set.add(target);
            } else {
                set.remove(target);
            }
            return StartPathEndpoints.ok(Map.of("blocked", set.contains(target)));
        });
    }

    static Object like(Store db, long user, long postId, String action) {
        if (db.users.get(user) == null) {
            return StartPathEndpoints.error("请先登录");
        }
        for (Topic t : data(db).topics.values()) {
            for (Post p : t.posts) {
                if (p.id == postId) {
                    if ("del".equals(action) || (action.isEmpty() && p.zan.contains(user))) {
                        p.zan.remove(user);
                    } else {
                        p.zan.add(user);
                    }
                    return StartPathEndpoints.ok(Map.of("good_number", p.zan.size()));
                }
            }
        }
        return StartPathEndpoints.error("帖子不存在");
    }
}
