// Stand-in for the app's own server: global search (hot words, result tabs, guidelines, users).
package cn.dorvebex.server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths and JSON shapes as SearchApi (search_v3, guideline search, hot words), UserApi.searchUser and the
 * search tabs' parsers read them: rows under "data_list". The news, research and case (classical) tabs search the
 * content area's articles, the post (group) tab the circles' topics, the guideline tab the guidelines, the users tab
 * the users; other tabs have no rows here.
 */
final class SearchEndpoints {

    static final String SEARCH = StartPathEndpoints.API + "/search/";

    private SearchEndpoints() {
    }

    static void register(StandInServer s) {
        // hot words: data is a list of words (settings.search.hot, comma separated)
        s.route(SEARCH + "get_hot_q.ajax.php", (r, db) -> {
            List<String> words = new ArrayList<>();
            for (String w : db.setting("search.hot").split(",")) {
                if (!w.trim().isEmpty()) {
                    words.add(w.trim());
                }
            }
            return StartPathEndpoints.ok(words);
        });
        s.route(SEARCH + "search_v3.php", (r, db) -> {
            String q = keyword(r.get("keyword"));
            List<Object> rows = new ArrayList<>();
            String type = r.get("type");
            if (type.equals("news") || type.equals("research") || type.equals("classical")) {
                for (ContentEndpoints.Article a : ContentEndpoints.data(db).articles.values()) {
                    if (a.cat.equals(type) && !q.isEmpty() && (a.title.contains(q) || a.description.contains(q))) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("contentid", a.id);
                        m.put("title", a.title);
                        m.put("content", a.description);
                        m.put("thumb", "");
                        m.put("inputtime", Store.noon(a.inputTime));
                        m.put("branchid", a.branchId);
                        m.put("branchname", a.branchName);
                        m.put("news_type", 0);
                        rows.add(m);
                    }
                }
            }
            if (type.equals("group")) {
                // 帖子: the circles' topics whose title or first post holds the keyword
                CircleEndpoints.Data d = CircleEndpoints.data(db);
                Store.User u = db.userByToken(r.get("token"));
                for (CircleEndpoints.Topic t : d.topics.values()) {
                    if (!q.isEmpty() && (t.title.contains(q) || t.posts.get(0).content.contains(q))) {
                        rows.add(CircleEndpoints.topic(db, d, t, u == null ? 0 : u.id));
                    }
                }
            }
            return list(rows, r.get("page"), r.get("pagesize"));
        });
        s.route(StartPathEndpoints.API + "/guideline/search_v3.ajax.php", (r, db) -> {
            String q = keyword(r.get("q"));
            List<Object> rows = new ArrayList<>();
            for (GuideEndpoints.Guide g : GuideEndpoints.data(db).guides.values()) {
                if (!q.isEmpty() && (g.title.contains(q) || g.author.contains(q))) {
                    rows.add(GuideEndpoints.row(g, db.userByToken(r.get("token")), db));
                }
            }
            Map<String, Object> m = list(rows, r.get("page"), r.get("pagenum"));
            m.put("data", Map.of("search_id", r.get("search_id").isEmpty() ? String.valueOf(db.count("search.id")) : r.get("search_id")));
            return m;
        });
        // 疾病库（EntrySearchPresenter）：按关键词code（branch*100+序号，见 home/branch_keywords）查该科室的资讯/病例(7/4)、指南(3)、用药(2)
        s.route(SEARCH + "entry", (r, db) -> {
            List<String> words = new ArrayList<>();
            for (String code : r.get("keyword_codes").split(",")) {
                long c = ContentEndpoints.num(code);
                String[] names = db.seed.getProperty("home.branch_keywords." + c / 100, "").split(",");
                if (c % 100 > 0 && c % 100 <= names.length) {
                    words.add(names[(int) (c % 100) - 1]);
                }
            }
            int type = (int) ContentEndpoints.num(r.get("typeid"));
            String branch = r.get("branch_id");
            List<Object> rows = new ArrayList<>();
            for (String q : words) {
                if (type == 7 || type == 4) {
                    for (ContentEndpoints.Article a : ContentEndpoints.data(db).articles.values()) {
                        if ((branch.isEmpty() || branch.equals(String.valueOf(a.branchId))) && a.cat.equals(type == 7 ? "news" : "classical")
                                && (a.title.contains(q) || a.description.contains(q))) {
                            rows.add(Map.of("typeid", type, "contentid", a.id, "title", a.title, "content", a.description, "inputtime", Store.noon(a.inputTime)));
                        }
                    }
                } else if (type == 3) {
                    for (GuideEndpoints.Guide g : GuideEndpoints.data(db).guides.values()) {
                        if ((branch.isEmpty() || branch.equals(String.valueOf(g.branchId))) && g.title.contains(q)) {
                            Map<String, Object> m = GuideEndpoints.row(g, db.userByToken(r.get("token")), db);
                            m.put("typeid", 3);
                            rows.add(m);
                        }
                    }
                } else if (type == 2) {
                    // one row per generic name, its products in group_list
                    Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
                    for (Map.Entry<String, String[]> d : DrugEndpoints.data(db).drugs.entrySet()) {
                        String[] f = d.getValue();
                        if (f[4].contains(q)) {
                            Map<String, Object> drug = new LinkedHashMap<>(Map.of("typeid", 2, "detailId", d.getKey(), "corporationName", f[3],
                                    "data", Map.of("genericName", f[2], "corporationName", f[3], "menus", List.of(), "menus_content", List.of())));
                            Map<String, Object> g = groups.computeIfAbsent(f[2], k -> new LinkedHashMap<>(Map.of("typeid", 2, "corporationName", f[2],
                                    "data", Map.of("genericName", f[2], "menus", List.of(), "menus_content", List.of()), "group_list", new ArrayList<>())));
                            @SuppressWarnings("unchecked") List<Object> members = (List<Object>) g.get("group_list");
                            members.add(drug);
                        }
                    }
                    rows.addAll(groups.values());
                }
            }
            return list(rows, r.get("page"), r.get("page_size"));
        });
        s.route(StartPathEndpoints.API + "/user/search_user", (r, db) -> {
            String q = keyword(r.get("keyword"));
            // fans and follow from the one follow store; the searching user comes as userid
            AccountEndpoints.Data d = AccountEndpoints.data(db);
            Set<Long> followed = d.follows.getOrDefault(ContentEndpoints.num(r.get("userid")), Set.of());
            List<Object> rows = new ArrayList<>();
            for (Store.User u : db.users.values()) {
                if (!q.isEmpty() && u.nick.contains(q)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("userid", u.id);
                    m.put("nick", u.nick);
                    m.put("avatar", u.thumb);
                    m.put("branch_id", u.branches.isEmpty() ? 0 : u.branches.iterator().next());
                    m.put("branch_name", u.branches.isEmpty() ? "" : db.setting("branch." + u.branches.iterator().next()));
                    m.put("funs_cnt", AccountEndpoints.fans(d, u.id));
                    m.put("is_focus", followed.contains(u.id) ? "Y" : "N");
                    rows.add(m);
                }
            }
            int start = r.get("start").isEmpty() ? 0 : Integer.parseInt(r.get("start"));
            int size = r.get("size").isEmpty() ? 20 : Integer.parseInt(r.get("size"));
            Map<String, Object> m = StartPathEndpoints.ok(Map.of());
            m.put("data_list", rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size())));
            return m;
        });
    }

    /** SearchApi encodes the keyword once more than the transport does. */
    private static String keyword(String raw) throws Exception {
        return raw.contains("%") ? URLDecoder.decode(raw, "UTF-8").trim() : raw.trim();
    }

    private static Map<String, Object> list(List<Object> rows, String page, String size) {
        int n = size.isEmpty() ? 20 : Integer.parseInt(size);
        int from = Math.max(0, ((page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * n);
        Map<String, Object> m = StartPathEndpoints.ok(Map.of("count", rows.size()));
        m.put("data_list", rows.subList(Math.min(from, rows.size()), Math.min(from + n, rows.size())));
        return m;
    }
}
