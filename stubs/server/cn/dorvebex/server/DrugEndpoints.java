// Stand-in for the app's own server: the drug reference (categories, drug lists, search, detail, insert page).
package cn.dorvebex.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Paths and JSON shapes as DrugApi / ApiClient and DrugJsonParser, DrugsDetail read them. The drug answers are
 * AES/CBC encrypted with the key the app decrypts with (AesDecryptUtil: key + "==" Base64-decoded, its first
 * 16 bytes also the IV), sent as Base64 text. Seeded from drugs.properties.
 */
final class DrugEndpoints {

    static final String DRUGS = "drugs.clinic-portal.example";
    static final String API = DRUGS + "/api/drug/";
    static final String KEY = "cU9KNkZEWGU4MzJncUZUZg";

    static final class Data {
        /** code -> {parent, name} */
        final Map<String, String[]> categories = new TreeMap<>();
        /** detail id -> {category, trade name, generic name, corporation, indications, dosage} */
        final Map<String, String[]> drugs = new TreeMap<>();

        Data(Store db) {
            for (String key : db.seed.stringPropertyNames()) {
                String[] k = key.split("\\.", 2);
                String[] f = db.seed.getProperty(key).trim().split("\\|");
                if (k[0].equals("drugcat")) {
                    categories.put(k[1], f);
                } else if (k[0].equals("drug")) {
                    drugs.put(k[1], f);
                }
            }
        }
    }

    private DrugEndpoints() {
    }

    static Data data(Store db) {
        return db.area("drugs", Data::new);
    }

    static void register(StandInServer s) {
        // DrugApi.fetchDrugCate: the sub-categories of tree_code, data.items
        s.route(API + "cate", (r, db) -> {
            List<Object> items = new ArrayList<>();
            for (Map.Entry<String, String[]> e : data(db).categories.entrySet()) {
                if (e.getValue()[0].equals(r.get("tree_code"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("treeCode", e.getKey());
                    m.put("catagoryName", e.getValue()[1]);
                    m.put("leftNode", !hasChildren(data(db), e.getKey()));
                    items.add(m);
                }
            }
            return encrypted(Map.of("items", items));
        });
        // DrugApi.fetchDrugCateLast: the drugs of one category, 1-based pages
        s.route(API + "cate_last", (r, db) -> {
            List<Object> items = new ArrayList<>();
            for (Map.Entry<String, String[]> e : data(db).drugs.entrySet()) {
                if (e.getValue()[0].equals(r.get("tree_code"))) {
                    items.add(row(e.getKey(), e.getValue()));
                }
            }
            return encrypted(Map.of("items", page(items, r.get("page"), r.get("limit"))));
        });
        // ApiClient.loadSearchPage: drugs whose names hold the keyword
        s.route(API + "search", (r, db) -> {
            List<Object> items = new ArrayList<>();
            String q = r.get("keyword").trim();
            for (Map.Entry<String, String[]> e : data(db).drugs.entrySet()) {
                if (!q.isEmpty() && (e.getValue()[1].contains(q) || e.getValue()[2].contains(q))) {
                    items.add(row(e.getKey(), e.getValue()));
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("count", items.size());
            d.put("items", page(items, r.get("page"), r.get("limit")));
            return encrypted(d);
        });
        // ApiClient.getDrugDetail: DrugsDetail's fields
        s.route(API + "detail", (r, db) -> {
            String[] f = data(db).drugs.get(r.get("detail_id"));
            if (f == null) {
                return encryptedError("药品不存在");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r.get("detail_id"));
            m.put("detailId", r.get("detail_id"));
            m.put("type", f[0]);
            m.put("trademarkFormat", f[1]);
            m.put("genericName", f[2]);
            m.put("corporationName", f[3]);
            m.put("indications", f[4]);
            m.put("dosageAndAdministration", f[5]);
            return encrypted(m);
        });
        // DrugsDetailMoreActivity: the package insert page
        s.route(DRUGS + "/drug_info.do", (r, db) -> {
            String[] f = data(db).drugs.get(r.get("detailId"));
            String html = f == null ? "<html><body>药品不存在</body></html>"
                    : "<html><body><h1>" + f[2] + "</h1><p>" + f[3] + "</p><h2>【适应症】</h2><p>" + f[4]
                    + "</p><h2>【用法用量】</h2><p>" + f[5] + "</p></body></html>";
            return html.getBytes(StandardCharsets.UTF_8);
        });
    }

    private static boolean hasChildren(Data d, String code) {
        for (String[] c : d.categories.values()) {
            if (c[0].equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> row(String id, String[] f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("detailId", id);
        m.put("trademarkName", f[1]);
        m.put("name", f[2]);
        m.put("corporationName", f[3]);
        return m;
    }

    private static List<Object> page(List<Object> all, String page, String limit) {
        int size = limit.isEmpty() ? 20 : Integer.parseInt(limit);
        int from = Math.max(0, ((page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static byte[] encrypted(Object data) throws Exception {
        return encrypt(Json.write(StartPathEndpoints.ok(data)));
    }

    private static byte[] encryptedError(String message) throws Exception {
        return encrypt(Json.write(StartPathEndpoints.error(message)));
    }

    static byte[] encrypt(String text) throws Exception {
        byte[] key = Base64.getDecoder().decode(KEY + "==");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        return Base64.getEncoder().encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
