// Stand-in for the app's own server: the drug reference (categories, drug lists, search, detail, insert page and related
// inserts, interactions and incompatibilities, the drug home's category tree and week updates).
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
        /** "ID1.ID2" -> interaction or incompatibility fields */
        final Map<String, String[]> interacts = new TreeMap<>();
        final Map<String, String[]> incompats = new TreeMap<>();
        /** antimicrobial drug name -> {pinyin initials} */
        final Map<String, String[]> spectra = new TreeMap<>();
        /** detail id -> {days ago, 1 added / 0 updated} */
        final Map<String, String[]> updates = new TreeMap<>();
        /** bacteria type -> names; detail id -> {notice type, pinyin initials} of a drug with a special notice */
        final Map<String, String[]> bacteria = new TreeMap<>();
        final Map<String, String[]> notices = new TreeMap<>();
        /** detail id -> {1} of an original-brand insert (原研) */
        final Map<String, String[]> yuanyan = new TreeMap<>();

        Data(Store db) {
            for (String key : db.seed.stringPropertyNames()) {
                String[] k = key.split("\\.", 2);
                String[] f = db.seed.getProperty(key).trim().split(k[0].equals("incompat") ? ";" : "\\|");
                if (k[0].equals("drugcat")) {
                    categories.put(k[1], f);
                } else if (k[0].equals("drug")) {
                    drugs.put(k[1], f);
                } else if (k[0].equals("interact")) {
                    interacts.put(k[1], f);
                } else if (k[0].equals("incompat")) {
                    incompats.put(k[1], f);
                } else if (k[0].equals("spectrum")) {
                    spectra.put(k[1], f);
                } else if (k[0].equals("drugupdate")) {
                    updates.put(k[1], f);
                } else if (k[0].equals("bacteria")) {
                    bacteria.put(k[1], db.seed.getProperty(key).trim().split(","));
                } else if (k[0].equals("notice")) {
                    notices.put(k[1], f);
                } else if (k[0].equals("yuanyan")) {
                    yuanyan.put(k[1], f);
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
        s.route(API + "cate", (r, db) -> encrypted(Map.of("items", children(data(db), r.get("tree_code")))));
        // ApiClient.getDrugsCategoryTree: the drug home's top categories of cat_code (H or Z02)
        s.route(API + "category_tree", (r, db) -> encrypted(Map.of("items", children(data(db), r.get("cat_code")))));
        // ApiClient.fetchDrugSpectrum: the antimicrobial spectrum's drugs, data[{masDrugName, masDrugPinyinAb}]
        s.route(API + "spectrum/drug", (r, db) -> {
            List<Object> items = new ArrayList<>();
            for (Map.Entry<String, String[]> e : data(db).spectra.entrySet()) {
                items.add(Map.of("masDrugName", e.getKey(), "masDrugPinyinAb", e.getValue()[0]));
            }
            return encrypted(items);
        });
        // ApiClient.fetchBacteriaSpectrum: the spectrum's bacteria by type, data[{bacteriaType, bacteriaNameList}]
        s.route(API + "spectrum/bacteria", (r, db) -> {
            List<Object> items = new ArrayList<>();
            for (Map.Entry<String, String[]> e : data(db).bacteria.entrySet()) {
                items.add(Map.of("bacteriaType", e.getKey(), "bacteriaNameList", List.of(e.getValue())));
            }
            return encrypted(items);
        });
        // ApiClient.getInteractEachOther / H: every seeded interaction of one drug (drug_id, or member_id), by severity
        // into data.contraindicationsList, seriousList, cautiousList, attentionList [{drugId, drugName, drugCheckId, ...}]
        s.route(API + "interact_each_other", (r, db) -> {
            Data d = data(db);
            String id = r.get("drug_id").isEmpty() ? r.get("member_id") : r.get("drug_id");
            Map<String, List<Object>> lists = new LinkedHashMap<>();
            for (String list : new String[]{"contraindicationsList", "seriousList", "cautiousList", "attentionList"}) {
                lists.put(list, new ArrayList<>());
            }
            for (Map.Entry<String, String[]> e : d.interacts.entrySet()) {
                String[] pair = e.getKey().split("\\.");
                String other = pair[0].equals(id) ? pair[1] : pair[1].equals(id) ? pair[0] : null;
                if (other == null || !d.drugs.containsKey(id) || !d.drugs.containsKey(other)) {
                    continue;
                }
                String level = e.getValue()[0];
                int type = level.contains("禁忌") ? 1 : level.contains("严重") || level.contains("重度") ? 2 : level.contains("谨慎") ? 3 : 4;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("drugId", id);
                m.put("drugName", d.drugs.get(id)[2]);
                m.put("drugCheckId", other);
                m.put("drugCheckName", d.drugs.get(other)[2]);
                m.put("effectiveLevel", level);
                m.put("type", type);
                lists.get(new String[]{"contraindicationsList", "seriousList", "cautiousList", "attentionList"}[type - 1]).add(m);
            }
            return encrypted(lists);
        });
        // ApiClient.getNoticeList: the drugs with a special notice of notice_type whose name holds the keyword,
        // data.items[{secretChemPreparationId, noticeName, initial}]
        s.route(API + "notice_list", (r, db) -> {
            Data d = data(db);
            List<Object> items = new ArrayList<>();
            for (Map.Entry<String, String[]> e : d.notices.entrySet()) {
                String[] drug = d.drugs.get(e.getKey());
                if (drug != null && e.getValue()[0].equals(r.get("notice_type")) && drug[2].contains(r.get("keyword").trim())) {
                    items.add(Map.of("secretChemPreparationId", e.getKey(), "noticeName", drug[2], "initial", e.getValue()[1]));
                }
            }
            return encrypted(Map.of("items", items));
        });
        // ApiClient.getWeekDrugList: drugs added or updated between week_start and week_end, data.items[{list}]
        s.route(API + "week_list", (r, db) -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, String[]> e : data(db).updates.entrySet()) {
                String day = java.time.LocalDate.now().minusDays(Long.parseLong(e.getValue()[0])).toString();
                String[] f = data(db).drugs.get(e.getKey());
                if (f != null && day.compareTo(r.get("week_start")) >= 0 && day.compareTo(r.get("week_end")) <= 0) {
                    list.add(Map.of("detailId", e.getKey(), "tradeName", f[1], "genericName", f[2],
                            "corporationName", f[3], "indications", f[4], "isAdd", Integer.parseInt(e.getValue()[1])));
                }
            }
            return encrypted(Map.of("items", List.of(Map.of("list", list))));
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
        // ApiClient.searchInteractDrugs: drugs whose names hold the keyword, total and the page from start
        s.route(API + "interact_search", (r, db) -> {
            List<Object> items = new ArrayList<>();
            String q = r.get("keyword").trim();
            for (Map.Entry<String, String[]> e : data(db).drugs.entrySet()) {
                if (!q.isEmpty() && (e.getValue()[1].contains(q) || e.getValue()[2].contains(q))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("dsId", Integer.parseInt(e.getKey()));
                    m.put("dsDrugId", e.getKey());
                    m.put("trade_name", e.getValue()[1]);
                    m.put("generic_name", e.getValue()[2]);
                    m.put("corporation", e.getValue()[3]);
                    items.add(m);
                }
            }
            int start = r.get("start").isEmpty() ? 0 : Integer.parseInt(r.get("start"));
            int limit = r.get("limit").isEmpty() ? 20 : Integer.parseInt(r.get("limit"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("total", items.size());
            m.put("data", items.subList(Math.min(start, items.size()), Math.min(start + limit, items.size())));
            return m;
        });
        // ApiClient.getInteractDetails: data[{base, refs}] for each seeded pair among drug_ids; base.drugs: the pair's inserts
        s.route(API + "interact_check", (r, db) -> {
            List<Object> items = new ArrayList<>();
            for (String[] p : pairs(data(db), data(db).interacts, r.get("drug_ids"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("drugOneName", data(db).drugs.get(p[0])[2]);
                m.put("drugTwoName", data(db).drugs.get(p[1])[2]);
                m.put("drugOneRootName", data(db).drugs.get(p[0])[2]);
                m.put("drugTwoRootName", data(db).drugs.get(p[1])[2]);
                m.put("drugOneRootId", p[0]);
                m.put("drugTwoRootId", p[1]);
                m.put("effectiveLevel", p[2]);
                m.put("clinicalGuide", p[3]);
                m.put("notes", p[4]);
                m.put("drugs", inserts(data(db), p[0] + "," + p[1]));
                items.add(Map.of("base", m, "refs", List.of()));
            }
            return StartPathEndpoints.ok(items);
        });
        // ApiClient.getIncompatibilityList / getIncompatibilityDetail: data.items for each seeded pair among drug_ids
        s.route(API + "incompatibility_check", (r, db) -> {
            List<Object> items = new ArrayList<>();
            for (String[] p : pairs(data(db), data(db).incompats, r.get("drug_ids"))) {
                // items: the pair's records by type (Incompatibility.typeMap); the first record's fields head the pair
                Map<String, List<Object>> types = new LinkedHashMap<>();
                Map<String, Object> m = null;
                for (int i = 2; i < p.length; i++) {
                    String[] f = p[i].split("\\|");
                    Map<String, Object> rec = record(data(db), p[0], p[1], f);
                    types.computeIfAbsent(f[0], t -> new ArrayList<>()).add(rec);
                    m = m == null ? new LinkedHashMap<>(rec) : m;
                }
                m.put("items", types);
                items.add(m);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("sameIngredient", 0);
            d.put("sameIngredientName", "");
            d.put("items", items);
            return StartPathEndpoints.ok(d);
        });
        // ApiClient.getIncompatibilityList(drug_id): the one drug's seeded pairs, plain items{type: {patibility: [row]}};
        // a row is the other drug (showName) with the pair's records of one type, patibility and solvent: a lone
        // record by its detailId (PAIR.INDEX, incompatibility_detail), several by the pair's patibilityId (..._more)
        s.route(API + "incompatibility_list", (r, db) -> {
            Data d = data(db);
            Map<String, Map<String, List<Object>>> items = new LinkedHashMap<>();
            for (Map.Entry<String, String[]> e : d.incompats.entrySet()) {
                String[] pair = e.getKey().split("\\.");
                String other = pair[0].equals(r.get("drug_id")) ? pair[1] : pair[1].equals(r.get("drug_id")) ? pair[0] : null;
                if (other == null || !d.drugs.containsKey(pair[0]) || !d.drugs.containsKey(pair[1])) {
                    continue;
                }
                Map<String, List<Integer>> rows = new LinkedHashMap<>();
                for (int i = 0; i < e.getValue().length; i++) {
                    String[] f = e.getValue()[i].split("\\|");
                    rows.computeIfAbsent(f[0] + "|" + f[1] + "|" + f[2], k -> new ArrayList<>()).add(i);
                }
                for (Map.Entry<String, List<Integer>> row : rows.entrySet()) {
                    String[] f = row.getKey().split("\\|", -1);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("showName", d.drugs.get(other)[2]);
                    m.put("type", f[0]);
                    m.put("patibility", f[1]);
                    m.put("solvent", f[2]);
                    m.put("detailId", row.getValue().size() == 1 ? e.getKey() + "." + row.getValue().get(0) : "");
                    m.put("patibilityId", e.getKey());
                    items.computeIfAbsent(f[0], t -> new LinkedHashMap<>()).computeIfAbsent(f[1], t -> new ArrayList<>()).add(m);
                }
            }
            return Map.of("items", items);
        });
        // ApiClient.getIncompatibilityDetail(id): the record PAIR.INDEX, plain {detail}
        s.route(API + "incompatibility_detail", (r, db) -> {
            Data d = data(db);
            for (Map.Entry<String, String[]> e : d.incompats.entrySet()) {
                for (int i = 0; i < e.getValue().length; i++) {
                    if (r.get("id").equals(e.getKey() + "." + i)) {
                        String[] pair = e.getKey().split("\\.");
                        return Map.of("detail", record(d, pair[0], pair[1], e.getValue()[i].split("\\|")));
                    }
                }
            }
            return StartPathEndpoints.error("配伍记录不存在");
        });
        // ApiClient.getIncompatibilityDetailMore: the pair id's records of one type, patibility and solvent (solution),
        // plain: the first record's fields and detailList
        s.route(API + "incompatibility_detail_more", (r, db) -> {
            Data d = data(db);
            String[] records = d.incompats.getOrDefault(r.get("id"), new String[0]);
            String[] pair = r.get("id").split("\\.");
            List<Object> list = new ArrayList<>();
            for (String rec : records) {
                String[] f = rec.split("\\|");
                if (f[0].equals(r.get("type")) && f[1].equals(r.get("patibility")) && f[2].equals(r.get("solution"))) {
                    list.add(record(d, pair[0], pair[1], f));
                }
            }
            if (list.isEmpty()) {
                return StartPathEndpoints.error("配伍记录不存在");
            }
            Map<String, Object> m = new LinkedHashMap<>(record(d, pair[0], pair[1], records[0].split("\\|")));
            m.put("detailList", list);
            return m;
        });
        // ApiClient.getRelatedInstructions: the package inserts of drug_ids (one id, or two joined by a comma), plain
        // data[{id, generalId, drugName, corporation, drugType, isLocked, isYuanyan, page}]; a row opens drug_info.do by id
        s.route(API + "related_instructions", (r, db) -> StartPathEndpoints.ok(inserts(data(db), r.get("drug_ids"))));
        // DrugsDetailMoreActivity: the package insert page
        s.route(DRUGS + "/drug_info.do", (r, db) -> {
            String[] f = data(db).drugs.get(r.get("detailId"));
            String html = f == null ? "<html><body>药品不存在</body></html>"
                    : "<html><body><h1>" + f[2] + "</h1><p>" + f[3] + "</p><h2>【适应症】</h2><p>" + f[4]
                    + "</p><h2>【用法用量】</h2><p>" + f[5] + "</p></body></html>";
            return html.getBytes(StandardCharsets.UTF_8);
        });
    }

    /** the insert of each seeded drug among the comma-separated ids, as related_instructions lists them */
    private static List<Object> inserts(Data d, String ids) {
        List<Object> items = new ArrayList<>();
        for (String id : ids.split(",")) {
            String[] f = d.drugs.get(id);
            if (f != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", id);
                m.put("generalId", id);
                m.put("drugName", f[2]);
                m.put("corporation", f[3]);
                m.put("drugType", f[0]);
                m.put("isLocked", false);
                m.put("isYuanyan", d.yuanyan.containsKey(id) ? 1 : 0);
                m.put("page", 1);
                items.add(m);
            }
        }
        return items;
    }

    /** {id1, id2, fields...} for each seeded pair (either order) among the comma-separated ids */
    private static List<String[]> pairs(Data d, Map<String, String[]> seeded, String ids) {
        List<String[]> out = new ArrayList<>();
        String[] id = ids.split(",");
        for (int i = 0; i < id.length; i++) {
            for (int j = i + 1; j < id.length; j++) {
                String[] f = seeded.get(id[i] + "." + id[j]);
                String[] p = f != null ? new String[]{id[i], id[j]} : new String[]{id[j], id[i]};
                f = f != null ? f : seeded.get(id[j] + "." + id[i]);
                if (f != null && d.drugs.containsKey(p[0]) && d.drugs.containsKey(p[1])) {
                    String[] row = new String[2 + f.length];
                    row[0] = p[0];
                    row[1] = p[1];
                    System.arraycopy(f, 0, row, 2, f.length);
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** the fields of one seeded incompatibility record f (type|patibility|solvent|physical|chemical|ref) of drugs one, two */
    private static Map<String, Object> record(Data d, String one, String two, String[] f) {
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("drugOneId", one);
        rec.put("drugTwoId", two);
        rec.put("drugOneName", d.drugs.get(one)[2]);
        rec.put("drugTwoName", d.drugs.get(two)[2]);
        rec.put("type", f[0]);
        rec.put("patibility", f[1]);
        rec.put("solvent", f[2]);
        rec.put("physicalCompatibility", f[3]);
        rec.put("chemicalStability", f[4]);
        rec.put("ref", f[5]);
        return rec;
    }

    /** {treeCode, catagoryName, leftNode, leafNode} of the sub-categories of code */
    private static List<Object> children(Data d, String code) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, String[]> e : d.categories.entrySet()) {
            if (e.getValue()[0].equals(code)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("treeCode", e.getKey());
                m.put("catagoryName", e.getValue()[1]);
                m.put("leftNode", !hasChildren(d, e.getKey()));
                m.put("leafNode", !hasChildren(d, e.getKey()));
                items.add(m);
            }
        }
        return items;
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
