// Stand-in for the app's own server: global search (hot words, result tabs, guidelines, users).
package cn.dorvebex.server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths and JSON shapes as SearchApi (search_v3, guideline search, hot words), UserApi.searchUser and the
 * search tabs' parsers read them: rows under "data_list". The news and research tabs search the content
 * area's articles, the guideline tab the guidelines, the users tab the users; other tabs have no rows here.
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
            if (type.equals("news") || type.equals("research")) {
                for (ContentEndpoints.Article a : ContentEndpoints.data(db).articles.values()) {
                    if (a.cat.equals(type) && !q.isEmpty() && (a.title.contains(q) || a.description.contains(q))) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("contentid", a.id);
                        m.put("title", a.title);
                        m.put("content", a.description);
                        m.put("thumb", "");
                        m.put("inputtime", a.inputTime);
                        m.put("branchid", a.branchId);
                        m.put("news_type", 0);
                        rows.add(m);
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
        s.route(StartPathEndpoints.API + "/user/search_user", (r, db) -> {
            String q = keyword(r.get("keyword"));
            List<Object> rows = new ArrayList<>();
            for (Store.User u : db.users.values()) {
                if (!q.isEmpty() && u.nick.contains(q)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("userid", u.id);
                    m.put("nick", u.nick);
                    m.put("avatar", u.thumb);
                    m.put("branch_id", u.branches.isEmpty() ? 0 : u.branches.iterator().next());
                    m.put("branch_name", u.branches.isEmpty() ? "" : db.setting("branch." + u.branches.iterator().next()));
                    m.put("funs_cnt", 0);
                    m.put("is_focus", "N");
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
