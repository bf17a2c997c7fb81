// Stand-in for the app's own server: e信使 MR messages and accounts (detail, statement, visit choice, vote, prize, Q&A, 问答 sessions, floating box).
package cn.dorvebex.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths and JSON shapes as MrApi and its readers (MessageParser, DoctorInfo, QaInfo, MessageDetailActivity's
 * tasks, MrAccountHomeActivity, MessageSortFragment, PrescriptionFragment, UserQAListActivity) use them. The
 * user's token is the last path segment. Answers are {"success", "msg", ...}. Seeded from mr.properties.
 */
final class MrEndpoints {

    static final String MR = "mr.service.example/mrapi/";

    static final class Emr {
        long id;
        String[] f;
        String[] prescription;
    }

    static final class Msg {
        long id;
        long emr;
        String title, content, date, video, statement = "";
        int credits, hasStatement, hasVisit, hasVote, videoMode;
    }

    static final class Data {
        final Map<Long, Emr> emrs = new TreeMap<>();
        final Map<Long, Msg> msgs = new TreeMap<>();
        final Map<Long, List<String[]>> qa = new ConcurrentHashMap<>();
        /** kept per user id: followed accounts, agreed statements, supports, visit choices, votes, prizes */
        final Map<Long, Set<Long>> follows = new ConcurrentHashMap<>();
        final Map<Long, Set<Long>> agreed = new ConcurrentHashMap<>();
        final Map<Long, Set<Long>> supports = new ConcurrentHashMap<>();
        final Map<String, Integer> visits = new ConcurrentHashMap<>();
        final Map<String, Integer> votes = new ConcurrentHashMap<>();
        final Map<String, String> prizes = new ConcurrentHashMap<>();

        Data(Store db) {
            for (String key : new TreeSet<>(db.seed.stringPropertyNames())) {
                String[] k = key.split("\\.");
                String v = db.seed.getProperty(key).trim();
                String[] f = v.split("\\|", -1);
                if (k[0].equals("emr") && k.length == 2) {
                    Emr e = emrs.computeIfAbsent(Long.parseLong(k[1]), x -> new Emr());
                    e.id = Long.parseLong(k[1]);
                    e.f = f;
                } else if (k[0].equals("emr") && k.length == 3) {
                    emrs.computeIfAbsent(Long.parseLong(k[1]), x -> new Emr()).prescription = f;
                } else if (k[0].equals("msg") && k.length == 2) {
                    Msg m = msgs.computeIfAbsent(Long.parseLong(k[1]), x -> new Msg());
                    m.id = Long.parseLong(k[1]);
                    m.emr = Long.parseLong(f[0]);
                    m.title = f[1];
                    m.content = f[2];
                    m.date = f[3];
                    m.video = f[4];
                    m.credits = Integer.parseInt(f[5]);
                    m.hasStatement = Integer.parseInt(f[6]);
                    m.hasVisit = Integer.parseInt(f[7]);
                    m.hasVote = Integer.parseInt(f[8]);
                    m.videoMode = f.length > 9 ? Integer.parseInt(f[9]) : 0;
                } else if (k[0].equals("msg") && k.length == 3) {
                    msgs.computeIfAbsent(Long.parseLong(k[1]), x -> new Msg()).statement = v;
                } else if (k[0].equals("qa")) {
                    qa.computeIfAbsent(Long.parseLong(k[1]), x -> new ArrayList<>()).add(f);
                }
            }
        }
    }

    private MrEndpoints() {
    }

    static Data data(Store db) {
        return db.area("mr", Data::new);
    }

    static Map<String, Object> ok(Map<String, Object> more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("msg", "");
        m.putAll(more);
        return m;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("msg", msg);
        return m;
    }

    static Store.User user(Store db, StandInServer.Request r) {
        return db.userByToken(r.path.substring(r.path.lastIndexOf('/') + 1));
    }

    static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> doctor(Emr e, Data d, long user) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("userid", e.id);
        j.put("name_cn", e.f[0]);
        j.put("manager_name", e.f[1]);
        j.put("emr_avatar", e.f[2]);
        j.put("introduction", e.f[3]);
        j.put("show_prescription_flag", Integer.parseInt(e.f[4]));
        j.put("show_question_flag", Integer.parseInt(e.f[5]));
        j.put("is_show_debate", Integer.parseInt(e.f[6]));
        j.put("emr_dorvebex_id", Long.parseLong(e.f[7]));
        j.put("close_qa_flag", 0);
        j.put("hide_qa_flag", 0);
        j.put("is_attention_flag", d.follows.getOrDefault(user, Set.of()).contains(e.id) ? 1 : 0);
        return j;
    }

    static Map<String, Object> message(Msg m, Data d, long user) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", m.id);
        j.put("title", m.title);
        j.put("content", m.content);
        j.put("created_at", m.date);
        j.put("date", m.date);
        j.put("from", "emr");
        j.put("video_url", m.video);
        j.put("video_size", m.video.isEmpty() ? "" : "12.5M");
        j.put("video_mode", m.videoMode);
        j.put("session_id", "s" + m.id + "u" + user);
        j.put("credits", m.credits);
        j.put("support_count", (int) d.supports.values().stream().filter(s -> s.contains(m.id)).count());
        j.put("supported", d.supports.getOrDefault(user, Set.of()).contains(m.id) ? 1 : 0);
        j.put("liked", d.supports.getOrDefault(user, Set.of()).contains(m.id) ? 1 : 0);
        j.put("comment_flag", 1);
        j.put("support_flag", 1);
        j.put("vote_flag", m.hasVote);
        j.put("debate_shown", m.hasVote);
        j.put("show_share", 1);
        j.put("popup_type", m.hasVisit == 1 ? 1 : 0);
        j.put("popup_message", m.hasVisit == 1 ? "本次拜访后，您希望代表如何与您联系？" : "");
        return j;
    }

    static int[] voteCounts(Data d, long msg) {
        int[] c = new int[2];
        d.votes.forEach((k, v) -> {
            if (k.endsWith(":" + msg) && v >= 1 && v <= 2) {
                c[v - 1]++;
            }
        });
        return c;
    }

    static void register(StandInServer s) {
        // the 发现 feed's e信使 pushes (home.HomeFragment.PushColumnTask): messages that pay maili, newest first, as
        // small-picture cards (msg is the card's layout); a tap opens the message
        s.route("mr.service.example/apiad/app-news/*", (r, db) -> {
            if (user(db, r) == null) {
                return fail("请先登录");
            }
            Data d = data(db);
            List<Object> list = new ArrayList<>();
            d.msgs.values().stream().filter(m -> m.credits > 0).sorted((a, b) -> b.date.compareTo(a.date)).forEach(m -> {
                Map<String, Object> j = new LinkedHashMap<>();
                j.put("id", m.id);
                j.put("title", m.title);
                j.put("emr_name", d.emrs.get(m.emr).f[0]);
                j.put("thumb", d.emrs.get(m.emr).f[2]);
                j.put("from", "emr");
                j.put("credit_type", 1);
                j.put("credits", m.credits);
                list.add(j);
            });
            Map<String, Object> a = ok(Map.of("datalist", list));
            a.put("msg", "small_pic");
            return a;
        });
        // e信使's feed (FeedListActivity, MessageListFragment "all"): every account's messages, newest first, page/pagesize;
        // a row is the message (subtitle its title, content its text) and its account (DoctorInfo plus name, description, avatar)
        s.route(MR + "index/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            Data d = data(db);
            int size = (int) Math.max(1, num(r.get("pagesize")));
            List<Object> list = new ArrayList<>();
            d.msgs.values().stream().sorted((a, b) -> b.date.compareTo(a.date)).skip((Math.max(1, num(r.get("page"))) - 1) * size).limit(size).forEach(m -> {
                Emr e = d.emrs.get(m.emr);
                Map<String, Object> j = message(m, d, u.id);
                j.put("subtitle", m.title);
                j.put("content", m.content.replaceAll("<[^>]+>", ""));
                Map<String, Object> account = doctor(e, d, u.id);
                account.put("name", e.f[0]);
                account.put("description", e.f[3]);
                account.put("avatar", e.f[2]);
                j.put("account", account);
                list.add(j);
            });
            return ok(Map.of("datalist", Map.of("list", list)));
        });
        // the feed's 赚麦粒 button: datalist.message_count = the messages that pay maili and whose reading the user has not reported
        s.route(MR + "gold-task/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            long count = data(db).msgs.values().stream()
                    .filter(m -> m.credits > 0 && !db.counters.containsKey("mr.online.s" + m.id + "u" + u.id)).count();
            return ok(Map.of("datalist", Map.of("message_count", count)));
        });
        // statement before a message: shown until the user agrees (select_id 1)
        s.route(MR + "statement/*", (r, db) -> {
            Store.User u = user(db, r);
            Msg m = data(db).msgs.get(num(r.get("message_id")));
            if (m == null) {
                return fail("消息不存在");
            }
            boolean show = m.hasStatement == 1 && (u == null || !data(db).agreed.getOrDefault(u.id, Set.of()).contains(m.id));
            Map<String, Object> more = new LinkedHashMap<>();
            more.put("show_statement_flag", show ? 1 : 0);
            more.put("state_type", "0");
            more.put("state_first", "");
            more.put("state_second", "");
            Map<String, Object> a = ok(more);
            a.put("msg", show ? m.statement : "");
            return a;
        });
        s.route(MR + "statement-agree/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            if ("1".equals(r.get("select_id"))) {
                data(db).agreed.computeIfAbsent(u.id, x -> ConcurrentHashMap.newKeySet()).add(num(r.get("message_id")));
            }
            return ok(Map.of());
        });
        // the message: {"success", "detail"}
        s.route(MR + "api-show-msgv2/*", (r, db) -> {
            Store.User u = user(db, r);
            Data d = data(db);
            Msg m = d.msgs.get(num(r.get("msgid")));
            if (m == null) {
                return fail("消息不存在");
            }
            Map<String, Object> detail = message(m, d, u == null ? 0 : u.id);
            Emr e = d.emrs.get(m.emr);
            if (e != null) {
                detail.put("emr_user_info", doctor(e, d, u == null ? 0 : u.id));
            }
            if (m.hasVote == 1) {
                int[] c = voteCounts(d, m.id);
                int total = Math.max(1, c[0] + c[1]);
                detail.put("debate_vote", Map.of("first", c[0], "second", c[1], "third", c[0] * 100 / total, "fourth", c[1] * 100 / total));
            }
            if (m.credits > 0) {
                detail.put("award_info", Map.of("show_flag", 1, "credit_value", m.credits, "icon_type", 1));
            }
            return ok(Map.of("detail", detail));
        });
        // visit choice after reading: datalist.is_show_visit_flag etc.
        s.route(MR + "visitv2/*", (r, db) -> {
            Store.User u = user(db, r);
            Msg m = data(db).msgs.get(num(r.get("message_id")));
            Map<String, Object> dl = new LinkedHashMap<>();
            dl.put("is_show_visit_flag", m != null && m.hasVisit == 1 ? 1 : 0);
            dl.put("visit_msg", "本次拜访后，您希望代表如何与您联系？");
            Integer chosen = u == null || m == null ? null : data(db).visits.get(u.id + ":" + m.id);
            dl.put("user_choose", chosen == null ? "" : String.valueOf(chosen));
            dl.put("is_top", 0);
            dl.put("visit_msg_detail", "1 电话 2 邮件 3 暂不需要");
            return ok(Map.of("datalist", dl));
        });
        s.route(MR + "visit-choosev2/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            data(db).visits.put(u.id + ":" + num(r.get("message_id")), (int) num(r.get("choose")));
            return ok(Map.of());
        });
        // previous/next and the recommendation lists
        s.route(MR + "content-other/*", (r, db) -> {
            Data d = data(db);
            long id = num(r.get("msgid"));
            List<Long> ids = new ArrayList<>(d.msgs.keySet());
            int i = ids.indexOf(id);
            if ("previous_and_next".equals(r.get("type"))) {
                Map<String, Object> dl = new LinkedHashMap<>();
                dl.put("previous", i > 0 ? Map.of("id", ids.get(i - 1), "from", "emr") : Map.of());
                dl.put("next", i >= 0 && i + 1 < ids.size() ? Map.of("id", ids.get(i + 1), "from", "emr") : Map.of());
                return ok(Map.of("datalist", dl));
            }
            List<Object> list = new ArrayList<>();
            for (Msg m : d.msgs.values()) {
                if (m.id != id) {
                    list.add(Map.of("id", m.id, "title", m.title, "thumb", "", "hits", 0, "from", "emr", "credits", m.credits));
                }
            }
            return ok(Map.of("datalist", list));
        });
        // prize: the mobile to send it to
        s.route(MR + "custom-prize/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            if (!r.get("mobile").matches("1\\d{10}")) {
                return fail("请输入正确的手机号");
            }
            String key = u.id + ":" + r.get("message_id");
            if (data(db).prizes.putIfAbsent(key, r.get("mobile")) != null) {
                return fail("您已领取过该奖品");
            }
            Map<String, Object> a = ok(Map.of());
            a.put("msg", "领取成功，奖品将发送至 " + r.get("mobile"));
            return a;
        });
        // debate vote: one vote per user and message; datalist vote1, vote2, perc1, perc2
        s.route(MR + "api-vote-do/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            long id = num(r.get("msgid"));
            if (data(db).votes.putIfAbsent(u.id + ":" + id, (int) num(r.get("choose"))) != null) {
                return fail("您已投过票");
            }
            int[] c = voteCounts(data(db), id);
            int total = Math.max(1, c[0] + c[1]);
            return ok(Map.of("datalist", Map.of("vote1", c[0], "vote2", c[1], "perc1", c[0] * 100 / total, "perc2", c[1] * 100 / total)));
        });
        s.route(MR + "api-msg-support/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            if (!data(db).supports.computeIfAbsent(u.id, x -> ConcurrentHashMap.newKeySet()).add(num(r.get("msgid")))) {
                return fail("您已点过赞");
            }
            return ok(Map.of());
        });
        // online time and video time reports: seconds summed per statistics id (counter mr.online.ID)
        StandInServer.Handler report = (r, db) -> {
            db.counters.merge("mr.online." + r.get("statistics_id"), (int) num(r.get("seconds")), Integer::sum);
            return ok(Map.of());
        };
        s.route(MR + "statistics-online-time/*", report);
        s.route(MR + "statistics-video-start/*", report);
        // account home: datalist = the account
        s.route(MR + "api-one-emr-detail/*", (r, db) -> {
            Store.User u = user(db, r);
            Emr e = data(db).emrs.get(num(r.get("emrid")));
            return e == null ? fail("账号不存在") : ok(Map.of("datalist", doctor(e, data(db), u == null ? 0 : u.id)));
        });
        // the account's messages: datalist.aSort, aTags, aOther and list = [{title, count, messages}]
        s.route(MR + "api-one-mrv3/*", (r, db) -> {
            Store.User u = user(db, r);
            Data d = data(db);
            long emr = num(r.get("userid"));
            Emr e = d.emrs.get(emr);
            if (e == null) {
                return fail("账号不存在");
            }
            Map<String, List<Object>> byMonth = new TreeMap<>((a, b) -> b.compareTo(a));
            for (Msg m : d.msgs.values()) {
                if (m.emr == emr) {
                    byMonth.computeIfAbsent(m.date.substring(0, 7), x -> new ArrayList<>()).add(message(m, d, u == null ? 0 : u.id));
                }
            }
            List<Object> groups = new ArrayList<>();
            int count = 0;
            int read = 0;
            for (Map.Entry<String, List<Object>> g : byMonth.entrySet()) {
                groups.add(Map.of("title", g.getKey(), "count", g.getValue().size(), "messages", g.getValue()));
                count += g.getValue().size();
                for (Object m : g.getValue()) {
                    // read: the user's reading time of the message was reported (session s<msg>u<user>)
                    read += db.counters.containsKey("mr.online." + ((Map<?, ?>) m).get("session_id")) ? 1 : 0;
                }
            }
            Map<String, Object> dl = new LinkedHashMap<>(doctor(e, d, u == null ? 0 : u.id));
            dl.put("emr_background", "");
            // one sort, 最新, for an account with messages; none for an account without (its home: no tabs)
            dl.put("aSort", count == 0 ? List.of() : List.of(Map.of("id", 1, "sort_name", "最新")));
            dl.put("aTags", List.of());
            dl.put("aOther", Map.of("message_sort", 0, "msg_count", count, "zero_count", 0));
            dl.put("iNoRead", count - read);
            dl.put("iIsRead", read);
            dl.put("list", groups);
            return ok(Map.of("datalist", dl));
        });
        s.route(MR + "api-one-mr-debate-list/*", (r, db) -> {
            Data d = data(db);
            Store.User u = user(db, r);
            List<Object> list = new ArrayList<>();
            for (Msg m : d.msgs.values()) {
                if (m.emr == num(r.get("userid")) && m.hasVote == 1) {
                    list.add(message(m, d, u == null ? 0 : u.id));
                }
            }
            Map<String, Object> dl = new LinkedHashMap<>();
            dl.put("close_qa_flag", 0);
            dl.put("hide_qa_flag", 0);
            dl.put("list", list);
            return ok(Map.of("datalist", dl));
        });
        // my accounts (MrListActivity): datalist.list = the groups of accounts I follow and of the others, recommended
        s.route(MR + "api-my-emr/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            Data d = data(db);
            List<Object> followed = new ArrayList<>();
            List<Object> others = new ArrayList<>();
            for (Emr e : d.emrs.values()) {
                (d.follows.getOrDefault(u.id, Set.of()).contains(e.id) ? followed : others).add(doctor(e, d, u.id));
            }
            return ok(Map.of("datalist", Map.of("list", List.of(
                    Map.of("title", "我关注的", "type", "mr_group_focus", "list", followed),
                    Map.of("title", "推荐", "type", "mr_group_recommend", "list", others)))));
        });
        // follow / unfollow an account (needs login)
        s.route(MR + "api-add-attention/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            data(db).follows.computeIfAbsent(u.id, x -> ConcurrentHashMap.newKeySet()).add(num(r.get("emrid")));
            return ok(Map.of());
        });
        s.route(MR + "cancel-attention/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            data(db).follows.computeIfAbsent(u.id, x -> ConcurrentHashMap.newKeySet()).remove(num(r.get("emrid")));
            return ok(Map.of());
        });
        s.route(MR + "prescription/*", (r, db) -> {
            for (Emr e : data(db).emrs.values()) {
                if (e.f[7].equals(r.get("emr_dorvebex_id")) && e.prescription != null) {
                    return ok(Map.of("datalist", Map.of("title", e.prescription[0], "content", e.prescription[1])));
                }
            }
            return fail("暂无处方");
        });
        // Q&A with an account: datalist {date: [QaInfo...]}; asking needs login
        s.route(MR + "api-show-privatev2/*", (r, db) -> {
            Map<String, List<Object>> byDate = new TreeMap<>();
            int takesQuestions = 0;
            for (Emr e : data(db).emrs.values()) {
                if (e.f[7].equals(r.get("emr_dorvebex_id"))) {
                    takesQuestions = Integer.parseInt(e.f[5]);
                    for (String[] q : data(db).qa.getOrDefault(e.id, List.of())) {
                        Store.User asker = db.userById(q[0]);
                        Map<String, Object> j = new LinkedHashMap<>();
                        j.put("qa_content", q[1]);
                        j.put("created_at", q[2]);
                        j.put("dorvebex_id", num(q[0]));
                        j.put("nick", asker == null ? "" : asker.nick);
                        j.put("avatar", asker == null ? "" : asker.thumb);
                        byDate.computeIfAbsent(q[2], x -> new ArrayList<>()).add(j);
                    }
                }
            }
            Map<String, Object> a = ok(Map.of("datalist", byDate));
            a.put("close_qa_flag", takesQuestions); // 1: the account takes questions (its show_question_flag), so the 提问 button works
            a.put("hide_qa_flag", 0);
            return a;
        });
        s.route(MR + "api-public-letter/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            String content = URLDecoder.decode(r.get("qa_content"), StandardCharsets.UTF_8).trim();
            if (content.isEmpty()) {
                return fail("请输入问题");
            }
            for (Emr e : data(db).emrs.values()) {
                if (e.f[7].equals(r.get("emr_dorvebex_id"))) {
                    data(db).qa.computeIfAbsent(e.id, x -> new ArrayList<>())
                            .add(new String[]{String.valueOf(u.id), content, java.time.LocalDate.now().toString()});
                    return ok(Map.of());
                }
            }
            return fail("账号不存在");
        });
        // 问答 (QASessionListActivity): datalist.list = one session per account the user asked (ChatSession's fields), its
        // last question, the latest first; page is the offset of the first row, pagesize the rows
        s.route(MR + "api-private-letter/*", (r, db) -> {
            Store.User u = user(db, r);
            if (u == null) {
                return fail("请先登录");
            }
            Data d = data(db);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Emr e : d.emrs.values()) {
                String[] last = null;
                for (String[] q : d.qa.getOrDefault(e.id, List.of())) {
                    last = q[0].equals(String.valueOf(u.id)) ? q : last;
                }
                if (last != null) {
                    Map<String, Object> j = new LinkedHashMap<>();
                    j.put("session_id", e.id);
                    j.put("doctor_dorvebex_id", Long.parseLong(e.f[7]));
                    j.put("last_message_content", last[1]);
                    j.put("send_date", last[2]);
                    j.put("one_session_unread", 0);
                    j.put("userid", e.id);
                    j.put("emr_avatar", e.f[2]);
                    j.put("manager_name", e.f[1]);
                    j.put("name_cn", e.f[0]);
                    j.put("emr_dorvebex_id", Long.parseLong(e.f[7]));
                    list.add(j);
                }
            }
            list.sort((a, b) -> String.valueOf(b.get("send_date")).compareTo(String.valueOf(a.get("send_date"))));
            int size = (int) Math.max(1, num(r.get("pagesize")));
            return ok(Map.of("datalist", Map.of("list", list.stream().skip(num(r.get("page"))).limit(size).toList())));
        });
        // the floating box of an account's home (emrid) or of a message (msgid): flybox.emr.ID / flybox.msg.ID in mr.properties;
        // none seeded: success without a box
        s.route(MR + "fly-box/*", (r, db) -> {
            String box = db.seed.getProperty(num(r.get("msgid")) > 0 ? "flybox.msg." + num(r.get("msgid")) : "flybox.emr." + num(r.get("emrid")));
            if (box == null) {
                return ok(Map.of());
            }
            String[] f = box.split("\\|", -1);
            return ok(Map.of("datalist", Map.of("box_image", f[0], "box_url", f[1], "box_close_flag", Integer.parseInt(f[2]))));
        });
    }
}
