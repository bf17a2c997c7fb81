// Stand-in for the app's own server: the literature reader's service (com.dramelor.sdk: api.ContentApi).
package cn.dorvebex.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Paths and JSON shapes as api.ContentApi reads them: lists {"data_list":[...],"total":n}, failures
 * {"err_msg":"..."}, the reading right {"type":n,"msg":"..."} (type -1: no right), a content's package as zip
 * bytes. Seeded from reader.properties; e-mails sent are counted per user and day.
 */
final class ReaderEndpoints {

    static final String API = "api.library.example/v20/api";

    static final class Data {
        /** table (content, site, channel) -> id -> fields */
        final Map<String, Map<String, Map<String, Object>>> tables = new TreeMap<>();
        /** content id -> sections {level, title, text} in order */
        final Map<String, TreeMap<Integer, String[]>> sections = new TreeMap<>();
        final Map<String, Integer> emailsSent = new ConcurrentHashMap<>();
        final java.util.Properties seed;

        Data(Store db) {
            seed = db.seed;
            for (String key : db.seed.stringPropertyNames()) {
                String[] k = key.split("\\.");
                String v = db.seed.getProperty(key).trim();
                if (k.length == 3 && k[0].equals("reader") && !k[1].equals("ranking") && !k[1].equals("email")) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String field : v.split(";")) {
                        int eq = field.indexOf('=');
                        if (eq > 0) row.put(field.substring(0, eq), field.substring(eq + 1));
                    }
                    tables.computeIfAbsent(k[1], t -> new TreeMap<>(Comparator.comparingLong(Long::parseLong))).put(k[2], row);
                } else if (k.length == 4 && k[0].equals("reader") && k[1].equals("section")) {
                    sections.computeIfAbsent(k[2], c -> new TreeMap<>()).put(Integer.parseInt(k[3]), v.split("\\|", 3));
                }
            }
        }

        List<Map<String, Object>> rows(String table) {
            return new ArrayList<>(tables.getOrDefault(table, Map.of()).values());
        }

        Map<String, Object> row(String table, String id) {
            return tables.getOrDefault(table, Map.of()).get(id);
        }

        List<Map<String, Object>> contents(String ids) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : seed.getProperty(ids, "").split(",")) {
                Map<String, Object> c = row("content", id.trim());
                if (c != null) list.add(c);
            }
            return list;
        }
    }

    static Data data(Store db) {
        return db.area("reader", Data::new);
    }

    static Map<String, Object> list(List<?> rows, int total) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_msg", "");
        m.put("data_list", rows);
        m.put("total", total);
        return m;
    }

    static Map<String, Object> list(List<?> rows) {
        return list(rows, rows.size());
    }

    static void register(StandInServer s) {
        s.route(API + "/content/permission", (r, db) -> {
            Map<String, Object> c = data(db).row("content", r.get("content_id"));
            Map<String, Object> m = new LinkedHashMap<>();
            if (c == null) return StartPathEndpoints.error("未找到相关资源");
            boolean free = "1".equals(c.get("free"));
            m.put("type", free ? Integer.parseInt((String) c.get("type")) : -1);
            m.put("msg", free ? "" : "您没有阅读该资源的权限");
            return m;
        });
        s.route(API + "/content/download", (r, db) -> {
            Data d = data(db);
            Map<String, Object> c = d.row("content", r.get("content_id"));
            if (c == null || !"1".equals(c.get("free"))) return StartPathEndpoints.error("您没有阅读该资源的权限");
            return pack(d, c);
        });
        s.route(API + "/content/send_email", (r, db) -> {
            String email = r.get("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return StartPathEndpoints.error("邮箱格式不正确");
            Data d = data(db);
            if (d.row("content", r.get("content_id")) == null) return StartPathEndpoints.error("未找到相关资源");
            String key = r.get("user_id") + "|" + LocalDate.now();
            int limit = Integer.parseInt(d.seed.getProperty("reader.email.daylimit", "3"));
            if (d.emailsSent.merge(key, 1, Integer::sum) > limit) {
                d.emailsSent.merge(key, -1, Integer::sum);
                return StartPathEndpoints.error("当日邮发次数已达上限");
            }
            return StartPathEndpoints.ok(Map.of("email", email));
        });
        s.route(API + "/content/detail", (r, db) -> {
            Map<String, Object> c = data(db).row("content", r.get("content_id"));
            return list(c == null ? List.of() : List.of(c));
        });
        s.route(API + "/odata", (r, db) -> {
            String table = Map.of("CONTENT", "content", "CHANNEL", "channel", "SITE", "site").getOrDefault(r.get("type"), "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : data(db).rows(table)) {
                if (matches(row, r.get("query")) && matches(row, r.get("where"))) rows.add(row);
            }
            return page(rows, r.get("order"), r.get("start"), r.get("length"));
        });
        s.route(API + "/site/list", (r, db) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : data(db).rows("site")) {
                if (matches(row, r.get("where"))) rows.add(row);
            }
            return page(rows, r.get("order"), r.get("start"), r.get("length"));
        });
        s.route(API + "/site/mine", (r, db) -> list(List.of()));
        s.route(API + "/site/subjects", (r, db) -> list(subjects(data(db))));
        s.route(API + "/subject/list", (r, db) -> list(subjects(data(db))));
        s.route(API + "/search/hot_words", (r, db) -> list(List.of(data(db).seed.getProperty("reader.hotwords", "").split(","))));
        s.route(API + "/content/recommend", (r, db) -> list(data(db).contents("reader.recommend")));
        s.route(API + "/content/ranking", (r, db) -> list(data(db).contents("reader.ranking." + r.get("period"))));
        s.route(API + "/advertisement/list", (r, db) -> list(List.of()));
    }

    static List<Map<String, Object>> subjects(Data d) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String s : d.seed.getProperty("reader.subjects", "").split(",")) {
            String[] f = s.split(":", 2);
            if (f.length == 2) list.add(Map.of("id", f[0], "name", f[1]));
        }
        return list;
    }

    /** Sorted by "field asc|desc" (numbers as numbers), then rows start..start+length (length 0: all). */
    static Map<String, Object> page(List<Map<String, Object>> rows, String order, String start, String length) {
        String[] o = order.trim().split("\\s+");
        if (!o[0].isEmpty() && !o[0].equals("sort")) {
            Comparator<Map<String, Object>> by = Comparator.comparing(m -> String.valueOf(m.getOrDefault(o[0], "")),
                    (a, b) -> a.matches("\\d+") && b.matches("\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareTo(b));
            rows.sort(o.length > 1 && o[1].equalsIgnoreCase("desc") ? by.reversed() : by);
        }
        int from = start.isEmpty() ? 0 : Math.min(Integer.parseInt(start), rows.size());
        int n = length.isEmpty() || length.equals("0") ? rows.size() : Integer.parseInt(length);
        return list(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n))), rows.size());
    }

    private static final Pattern TERM = Pattern.compile(
            "\\s*(?:(and|or|not)\\s+)?(\\w+)\\s+(?:(eq|like|=)\\s+'?((?:[^']|'')*?)'?(?=\\s+(?:and|or|not)\\s|\\s*$)|between\\s+'([^']*)'\\s+and\\s+'([^']*)')");

    /**
     * The conditions of a query or where text ("f eq 'v'", "f = v", "f like 'v'", "f between 'a' and 'b'",
     * joined by and / or / not), read left to right; an empty text matches every row.
     */
    static boolean matches(Map<String, Object> row, String text) {
        String t = text.replace("(", " ").replace(")", " ").trim();
        if (t.isEmpty()) return true;
        Matcher m = TERM.matcher(t);
        Boolean result = null;
        int at = 0;
        while (at < t.length() && m.find(at) && m.start() == at) {
            String value = String.valueOf(row.getOrDefault(m.group(2), ""));
            boolean c;
            if (m.group(3) == null) {
                c = value.compareTo(m.group(5)) >= 0 && value.compareTo(m.group(6)) <= 0;
            } else {
                String want = m.group(4).replace("''", "'");
                c = m.group(3).equals("like") ? value.contains(want) : value.equals(want);
            }
            String op = m.group(1);
            result = result == null ? c : "or".equals(op) ? result || c : "not".equals(op) ? result && !c : result && c;
            at = m.end();
        }
        return result != null && result;
    }

    /** A pdf content: the zip ZhPdfView opens (the pdf inside). An html content: the article and catalog.json. */
    static byte[] pack(Data d, Map<String, Object> c) throws Exception {
        String id = (String) c.get("content_id");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if ("2".equals(c.get("type"))) {
                String path = (String) c.get("art_pdf_path");
                zip.putNextEntry(new ZipEntry(path.substring(path.lastIndexOf('/') + 1)));
                zip.write(pdf((String) c.get("title")));
            } else {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>")
                        .append(c.get("title")).append("</h1>");
                StringBuilder catalog = new StringBuilder("{\"list_chapters\":[");
                for (Map.Entry<Integer, String[]> e : d.sections.getOrDefault(id, new TreeMap<>()).entrySet()) {
                    String[] f = e.getValue();
                    String secId = "sec" + e.getKey();
                    html.append("<h").append(Integer.parseInt(f[0]) + 1).append(" id=\"").append(secId).append("\">")
                            .append(f[1]).append("</h").append(Integer.parseInt(f[0]) + 1).append("><p>").append(f[2]).append("</p>");
                    if (catalog.charAt(catalog.length() - 1) != '[') catalog.append(',');
                    catalog.append(Json.write(Map.of("level", f[0], "title", f[1], "secId", secId)));
                }
                String name = "0".equals(c.get("type")) ? id + "_s.html" : id + "_st.html";
                zip.putNextEntry(new ZipEntry(name));
                zip.write(html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("catalog.json"));
                zip.write(catalog.append("],\"list_media\":[]}").toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** A one-page pdf showing its title (ASCII letters only are drawn). */
    static byte[] pdf(String title) {
        String text = title.replaceAll("[^A-Za-z0-9 ]", "").trim();
        String stream = "BT /F1 18 Tf 72 720 Td (" + (text.isEmpty() ? "Document" : text) + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
