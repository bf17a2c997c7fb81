package cn.dorvebex.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Gift shop and gold coins (GiftApi; UserApi task_list, complete_task, check_location): gifts and categories,
 * each user's coin balance and its records, addresses, collects and orders. An exchange spends coins from the
 * balance kept here and takes stock; a cancel gives both back. The pay password is set on the auth page
 * (GiftApi.authUrl, needs a bound mobile) and checked on every exchange, locked after 5 wrong tries.
 * Seeded from gift.properties; all else is kept per server.
 */
final class GiftEndpoints {

    static final String GIFT = "gift.portal.example/api/";
    static final String USER = StartPathEndpoints.API + "/user/";
    static final String AUTH_PAGE = "m.portal.example/myaccount/app/payment/auth.php";
    static final int PAY_TRIES = 5;

    static final class Gift {
        long id;
        int cateId;
        String name;
        int gold;
        int stock;
        int virtualType;
        String thirdType;
        int sold;
        String note;
        /** a JD product: its sku and the district ids (jd areas) that have it in stock */
        long sku;
        Set<String> stockAreas = new HashSet<>();
    }

    static final class Account {
        int gold;
        int lastYear;
        String expire = "";
        final List<Map<String, Object>> records = new ArrayList<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        /** collect id -> gift id */
        final Map<Long, Long> collects = new LinkedHashMap<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        final Map<Long, Map<String, Object>> comments = new LinkedHashMap<>();
        String payPassword;
        int payWrong;
        final Set<Long> tasksDone = new HashSet<>();
    }

    static final class Data {
        final Map<Integer, String> cates = new TreeMap<>();
        final Map<Long, Gift> gifts = new TreeMap<>();
        final Map<Long, Account> accounts = new ConcurrentHashMap<>();
        /** id, group, type, name, maili, bizid, title, url */
        final List<String[]> tasks = new ArrayList<>();
        /** id, parent, level, name */
        final List<String[]> areas = new ArrayList<>();
        final AtomicLong ids = new AtomicLong(1000);

        Data(Store db) {
            for (String key : new java.util.TreeSet<>(db.seed.stringPropertyNames())) {
                String v = db.seed.getProperty(key);
                String[] k = key.split("\\.");
                String[] f = v.split("\\|", -1);
                if (!k[0].equals("gift")) {
                    continue;
                }
                if (k[1].equals("cate")) {
                    cates.put(Integer.parseInt(k[2]), v);
                } else if (k[1].matches("\\d+")) {
                    Gift g = new Gift();
                    g.id = Long.parseLong(k[1]);
                    g.cateId = Integer.parseInt(f[0]);
                    g.name = f[1];
                    g.gold = Integer.parseInt(f[2]);
                    g.stock = Integer.parseInt(f[3]);
                    g.virtualType = Integer.parseInt(f[4]);
                    g.thirdType = f[5];
                    g.sold = Integer.parseInt(f[6]);
                    g.note = f[7];
                    gifts.put(g.id, g);
                } else if (k[1].equals("gold")) {
                    Account a = account(Long.parseLong(k[2]));
                    if (k.length == 3) {
                        a.gold = Integer.parseInt(v);
                    } else if (k[3].equals("last_year")) {
                        a.lastYear = Integer.parseInt(v);
                    } else {
                        a.expire = v;
                    }
                } else if (k[1].equals("address")) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", Long.parseLong(k[3]));
                    m.put("userid", Long.parseLong(k[2]));
                    m.put("real_name", f[0]);
                    m.put("mobile", f[1]);
                    m.put("region", f[2]);
                    m.put("address", f[3]);
                    m.put("is_default_address", Integer.parseInt(f[4]));
                    m.put("isvalid", 1);
                    m.put("address_type", "dorvebex");
                    account(Long.parseLong(k[2])).addresses.add(m);
                } else if (k[1].equals("task")) {
                    tasks.add(new String[]{k[2], f[0], f[1], f[2], f[4], f.length > 5 ? f[5] : "0", f[3], f.length > 6 ? f[6] : ""});
                } else if (k[1].equals("jd") && k[2].equals("sku")) {
                    Gift g = gifts.get(Long.parseLong(k[3]));
                    g.sku = Long.parseLong(f[0]);
                    g.stockAreas.addAll(List.of(f[1].split(",")));
                } else if (k[1].equals("jd")) {
                    areas.add(new String[]{k[3], f[0], f[1], f[2]});
                }
            }
            for (String key : db.seed.stringPropertyNames()) {
                if (key.startsWith("gift.order.")) {
                    String[] f = db.seed.getProperty(key).split("\\|");
                    Account a = account(Long.parseLong(f[0]));
                    Map<String, Object> addr = a.addresses.isEmpty() ? new LinkedHashMap<>() : a.addresses.get(0);
                    Map<String, Object> o = order(this, Long.parseLong(key.substring(11)), Long.parseLong(f[0]),
                            new long[][]{{Long.parseLong(f[1]), Long.parseLong(f[2])}},
                            String.valueOf(addr.get("real_name")), String.valueOf(addr.get("address")), String.valueOf(addr.get("mobile")), "");
                    o.put("send_state", Integer.parseInt(f[3]));
                    // a shipped order has been taken in hand by the shop: no longer new (0), so not cancellable
                    o.put("order_state", Integer.parseInt(f[3]));
                    o.put("receive_state", Integer.parseInt(f[4]));
                    if (f.length > 5) {
                        o.put("comment_state", 1);
                        long score = Long.parseLong(f[5]);
                        a.comments.put((Long) o.get("orderid"), new LinkedHashMap<>(Map.of("orderid", o.get("orderid"), "goods_score", score,
                                "logistics_score", score, "service_score", score, "note", "", "isvalid", 1)));
                    }
                    a.orders.add(o);
                }
            }
        }

        Account account(long userId) {
            return accounts.computeIfAbsent(userId, id -> new Account());
        }
    }

    static Data data(Store db) {
        return db.area("gift", Data::new);
    }

    static void register(StandInServer s) {
        s.route(GIFT + "gift_cate_list.do", (r, db) -> {
            List<Object> list = new ArrayList<>();
            data(db).cates.forEach((id, name) -> list.add(Map.of("cateid", id, "catename", name)));
            return list(list);
        });
        // filters: cateid, gold_coin_start/end, third_type, q (name); sort num (sold) or gold, sort_asc ASC/DESC
        s.route(GIFT + "gift_list_v2.do", (r, db) -> {
            Data d = data(db);
            Account a = me(r, db);
            String q = decode(r.get("q"));
            List<Gift> gifts = new ArrayList<>();
            for (Gift g : d.gifts.values()) {
                if ((r.get("cateid").isEmpty() || g.cateId == num(r.get("cateid")))
                        && (r.get("gold_coin_start").isEmpty() || g.gold >= num(r.get("gold_coin_start")))
                        && (r.get("gold_coin_end").isEmpty() || g.gold <= num(r.get("gold_coin_end")))
                        && (r.get("third_type").isEmpty() || r.get("third_type").equals(g.thirdType.isEmpty() ? "dorvebex" : g.thirdType))
                        && g.name.contains(q)) {
                    gifts.add(g);
                }
            }
            Comparator<Gift> order = "gold".equals(r.get("sort")) ? Comparator.comparingInt(g -> g.gold)
                    : "num".equals(r.get("sort")) ? Comparator.comparingInt(g -> g.sold) : null;
            if (order != null) {
                gifts.sort("ASC".equals(r.get("sort_asc")) ? order : order.reversed());
            }
            return giftList(page(gifts, r), a);
        });
        s.route(GIFT + "gift_hot_list_v2.do", (r, db) -> {
            List<Gift> gifts = new ArrayList<>(data(db).gifts.values());
            gifts.sort(Comparator.comparingInt((Gift g) -> g.sold).reversed());
            return giftList(gifts.subList(0, Math.min(4, gifts.size())), null);
        });
        s.route(GIFT + "gift_list_new.do", (r, db) -> {
            List<Gift> gifts = new ArrayList<>(data(db).gifts.values());
            java.util.Collections.reverse(gifts);
            return giftList(gifts.subList(0, Math.min(3, gifts.size())), null);
        });
        // guess-you-like: gifts the user has not collected, paged
        s.route(GIFT + "gift_list_like.do", (r, db) -> {
            Account a = me(r, db);
            List<Gift> gifts = new ArrayList<>();
            for (Gift g : data(db).gifts.values()) {
                if (a == null || !a.collects.containsValue(g.id)) {
                    gifts.add(g);
                }
            }
            return giftList(page(gifts, r), a);
        });
        s.route(GIFT + "gift_detail_v2.do", (r, db) -> {
            Gift g = data(db).gifts.get(num(r.get("giftid")));
            if (g == null) {
                Map<String, Object> m = StartPathEndpoints.error("商品已下架");
                m.put("err_code", 1006);
                return m;
            }
            Map<String, Object> m = StartPathEndpoints.ok(gift(g, me(r, db)));
            m.put("data_jd_product", g.sku == 0 ? null : Map.of("sku", g.sku, "dorvebex_giftid", g.id, "name", g.name, "isvalid", 1));
            return m;
        });
        s.route(GIFT + "gift_detail_recommend_list.do", (r, db) -> {
            Data d = data(db);
            Gift self = d.gifts.get(num(r.get("giftid")));
            List<Gift> gifts = new ArrayList<>();
            for (Gift g : d.gifts.values()) {
                if (self != null && g.cateId == self.cateId && g.id != self.id) {
                    gifts.add(g);
                }
            }
            return giftList(gifts, me(r, db));
        });
        // a JD product's score: the goods scores of the comments on its orders (4-5 good, 3 general, 1-2 poor)
        s.route(GIFT + "gift_comment_jd.do", (r, db) -> {
            Data d = data(db);
            int[] counts = new int[6];
            int n = 0;
            for (Account a : d.accounts.values()) {
                for (Map<String, Object> o : a.orders) {
                    Map<String, Object> c = a.comments.get((Long) o.get("orderid"));
                    Map<?, ?> gift = (Map<?, ?>) ((Map<?, ?>) ((List<?>) o.get("order_item_list")).get(0)).get("gift");
                    Gift g = d.gifts.get((Long) gift.get("giftid"));
                    if (c != null && g != null && g.sku == num(r.get("skuId"))) {
                        counts[(int) (long) (Long) c.get("goods_score")]++;
                        n++;
                    }
                }
            }
            int sum = 0;
            for (int i = 1; i <= 5; i++) {
                sum += i * counts[i];
            }
            double total = Math.max(n, 1);
            return StartPathEndpoints.ok(Map.of("averageScore", n == 0 ? 0 : sum / n, "goodRate", (counts[4] + counts[5]) / total,
                    "generalRate", counts[3] / total, "poorRate", (counts[1] + counts[2]) / total));
        });
        // stock of a JD product in the chosen district (area_level3_id); region = id,name of the three levels
        s.route(GIFT + "jd_product_stock_info.do", (r, db) -> {
            Data d = data(db);
            Gift g = null;
            for (Gift x : d.gifts.values()) {
                g = x.sku != 0 && x.sku == num(r.get("skuId")) ? x : g;
            }
            if (g == null) {
                return StartPathEndpoints.error("商品不存在");
            }
            StringBuilder region = new StringBuilder();
            for (String level : new String[]{"area_level1_id", "area_level2_id", "area_level3_id"}) {
                for (String[] a : d.areas) {
                    if (a[0].equals(r.get(level))) {
                        region.append(region.length() == 0 ? "" : ",").append(a[0]).append(',').append(a[3]);
                    }
                }
            }
            boolean inStock = g.stock > 0 && (r.get("area_level3_id").isEmpty() || g.stockAreas.contains(r.get("area_level3_id")));
            return StartPathEndpoints.ok(Map.of("region", region.toString(), "has_stock_product", inStock ? 1 : 0));
        });
        s.route(GIFT + "jd_area_list.do", (r, db) -> {
            List<Object> list = new ArrayList<>();
            String parent = r.get("parent_area_id").isEmpty() ? "0" : r.get("parent_area_id");
            for (String[] a : data(db).areas) {
                if (a[1].equals(parent)) {
                    list.add(Map.of("area_id", Long.parseLong(a[0]), "area_name", a[3], "parent_id", Long.parseLong(a[1]), "level", Integer.parseInt(a[2])));
                }
            }
            return list(list);
        });

        s.route(GIFT + "my_gold.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_account_gold", a.gold);
            m.put("gold_last_year", a.lastYear);
            m.put("expire_day_gold_last_year", a.expire);
            return StartPathEndpoints.ok(m);
        });
        s.route(GIFT + "pay_record_gold_list.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            List<Map<String, Object>> records = new ArrayList<>(a.records);
            java.util.Collections.reverse(records);
            return list(page(records, r));
        });

        // collect: a second call on a collected gift takes it back (the detail page toggles with this one call)
        s.route(GIFT + "gift_collect.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            long giftId = num(r.get("giftid"));
            synchronized (a) {
                if (a.collects.values().remove(giftId)) {
                    return done("已取消收藏");
                }
                a.collects.put(data(db).ids.incrementAndGet(), giftId);
            }
            return done("收藏成功");
        });
        s.route(GIFT + "my_gift_collect_list.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            List<Object> list = new ArrayList<>();
            a.collects.forEach((id, giftId) -> {
                Gift g = data(db).gifts.get(giftId);
                if (g != null) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", id);
                    m.put("giftid", giftId);
                    m.put("status", "");
                    m.put("gift", gift(g, a));
                    list.add(m);
                }
            });
            return list(page(list, r));
        });
        // ids: collect ids (the app sends the last one when several are given)
        s.route(GIFT + "gift_collect_cancel.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            a.collects.remove(num(r.get("ids")));
            return done("已取消收藏");
        });
        s.route(GIFT + "gift_arrive_tip_save.do", (r, db) -> me(r, db) == null ? notLoggedIn()
                : r.get("mobile").matches("1\\d{10}") ? done("到货后将短信通知您") : StartPathEndpoints.error("请输入正确的手机号"));

        s.route(GIFT + "order_address_list.do", (r, db) -> {
            Account a = me(r, db);
            return a == null ? notLoggedIn() : list(new ArrayList<Object>(a.addresses));
        });
        // the default address (data null when none) and the registered mobile, for virtual gifts
        s.route(GIFT + "order_address_detail.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            Store.User u = db.userByToken(r.get("token"));
            Map<String, Object> def = null;
            for (Map<String, Object> m : a.addresses) {
                if (def == null || Integer.valueOf(1).equals(m.get("is_default_address"))) {
                    def = m;
                }
            }
            Map<String, Object> m = StartPathEndpoints.ok(def);
            m.put("user_reg_mobile", u.mobile);
            m.put("user_reg_name", u.nick);
            return m;
        });
        s.route(GIFT + "order_address_save.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            if (r.get("real_name").isEmpty() || !r.get("mobile").matches("1\\d{10}") || r.get("address").isEmpty()) {
                return StartPathEndpoints.error("请填写完整的收货信息");
            }
            Map<String, Object> m = address(a, num(r.get("address_id")));
            if (m == null) {
                m = new LinkedHashMap<>();
                m.put("id", data(db).ids.incrementAndGet());
                m.put("userid", db.userByToken(r.get("token")).id);
                m.put("is_default_address", a.addresses.isEmpty() ? 1 : 0);
                m.put("isvalid", 1);
                a.addresses.add(m);
            }
            for (String k : new String[]{"real_name", "mobile", "region", "address"}) {
                m.put(k, r.get(k));
            }
            // the shop's own addresses are of type dorvebex (the address list's default source)
            m.put("address_type", r.get("address_type").isEmpty() ? "dorvebex" : r.get("address_type"));
            Map<String, Object> answer = done("保存成功");
            answer.put("address_id", m.get("id"));
            return answer;
        });
        s.route(GIFT + "order_address_del.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            return a.addresses.remove(address(a, num(r.get("address_id")))) ? done("删除成功") : StartPathEndpoints.error("地址不存在");
        });
        s.route(GIFT + "order_address_default_set.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            Map<String, Object> m = address(a, num(r.get("address_id")));
            if (m == null) {
                return StartPathEndpoints.error("地址不存在");
            }
            a.addresses.forEach(x -> x.put("is_default_address", x == m ? 1 : 0));
            return done("设置成功");
        });

        s.route(GIFT + "pay_passwd_exist.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            Map<String, Object> m = StartPathEndpoints.ok(Map.of());
            m.put("pay_passwd_exist", a.payPassword != null);
            m.put("pay_passwd_force", true);
            m.put("pay_passwd_wrong_limit", a.payWrong >= PAY_TRIES);
            return m;
        });
        s.route(GIFT + "pay_passwd_check.do", (r, db) -> {
            Account a = me(r, db);
            return a == null ? notLoggedIn() : checkPayPassword(a, r.get("pay_passwd"));
        });
        // the auth page of GiftApi.authUrl: shows a form; posting token and a 6-digit pay_passwd sets it
        s.route(AUTH_PAGE, (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            String text;
            if (u == null) {
                text = "请先登录";
            } else if (!"POST".equals(r.method)) {
                text = "<form method=\"post\"><input type=\"hidden\" name=\"token\" value=\"" + r.get("token")
                        + "\"><input type=\"password\" name=\"pay_passwd\" maxlength=\"6\"><button>设置支付密码</button></form>";
            } else if (u.mobile.isEmpty()) {
                text = "请先绑定手机号";
            } else if (!r.get("pay_passwd").matches("\\d{6}")) {
                text = "支付密码须为6位数字";
            } else {
                Account a = data(db).account(u.id);
                a.payPassword = r.get("pay_passwd");
                a.payWrong = 0;
                text = "支付密码设置成功";
            }
            return ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8);
        });

        // an exchange: pay password, stock and balance checked; coins and stock taken; the order kept
        s.route(GIFT + "direct_order_save_v4.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            Data d = data(db);
            synchronized (a) {
                Map<String, Object> check = checkPayPassword(a, r.get("pay_passwd"));
                if (!"".equals(check.get("err_msg"))) {
                    return check;
                }
                Gift g = d.gifts.get(num(r.get("giftid")));
                long count = Math.max(1, num(r.get("order_count")));
                if (g == null) {
                    return StartPathEndpoints.error("商品已下架");
                }
                if (count > g.stock) {
                    return StartPathEndpoints.error("库存不足");
                }
                if (g.virtualType == 0 && (r.get("name").isEmpty() || r.get("address").isEmpty() || r.get("tel1").isEmpty())) {
                    return StartPathEndpoints.error("未添加收货地址");
                }
                if (g.gold * count > a.gold) {
                    return StartPathEndpoints.error("麦粒不足，请去赚麦粒");
                }
                long orderId = d.ids.incrementAndGet();
                Map<String, Object> o = order(d, orderId, db.userByToken(r.get("token")).id, new long[][]{{g.id, count}},
                        r.get("name"), r.get("address"), r.get("tel1"), r.get("third_type"));
                a.orders.add(o);
                g.stock -= count;
                g.sold += count;
                a.gold -= g.gold * count;
                record(a, g.id, 2, (int) (g.gold * count), orderId, "兑换礼品");
                Map<String, Object> m = done("兑换成功");
                m.put("orderid", orderId);
                return m;
            }
        });

        // orders: filters is_delivered, is_received, is_commented, is_finished (valid orders) and is_canceled
        s.route(GIFT + "my_gift_order_list_v2.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : a.orders) {
                boolean flags = !(r.get("is_delivered") + r.get("is_received") + r.get("is_commented") + r.get("is_finished")).isEmpty();
                boolean match = r.get("is_canceled").isEmpty() ? !flags || o.get("isvalid").equals(1)
                        : o.get("isvalid").equals(num(r.get("is_canceled")) == 1 ? 0 : 1);
                // not received (待收货) is an order shipped and not yet received
                match &= !"0".equals(r.get("is_received")) || o.get("send_state").equals(1);
                match &= matches(o, "send_state", r.get("is_delivered")) && matches(o, "receive_state", r.get("is_received"))
                        && matches(o, "comment_state", r.get("is_commented")) && matches(o, "order_end_state", r.get("is_finished"));
                if (match) {
                    list.add(0, o);
                }
            }
            return list(page(list, r));
        });
        s.route(GIFT + "my_gift_order_detail.do", (r, db) -> orderAction(r, db, (a, o) -> StartPathEndpoints.ok(o)));
        s.route(GIFT + "order_cancel.do", (r, db) -> orderAction(r, db, (a, o) -> {
            if (!o.get("isvalid").equals(1) || !o.get("send_state").equals(0)) {
                return StartPathEndpoints.error("订单已发货，无法取消");
            }
            o.put("isvalid", 0);
            int total = (Integer) o.get("total_gold_coin");
            a.gold += total;
            for (Object item : (List<?>) o.get("order_item_list")) {
                Map<?, ?> it = (Map<?, ?>) item;
                Gift g = data(db).gifts.get((Long) ((Map<?, ?>) it.get("gift")).get("giftid"));
                if (g != null) {
                    g.stock += (Integer) it.get("count");
                }
            }
            record(a, 0, 1, total, (Long) o.get("orderid"), "取消订单退还");
            return done("订单已取消");
        }));
        s.route(GIFT + "order_del.do", (r, db) -> orderAction(r, db, (a, o) -> {
            if (o.get("isvalid").equals(1) && !o.get("order_end_state").equals(1)) {
                return StartPathEndpoints.error("订单未完成，无法删除");
            }
            a.orders.remove(o);
            return done("订单已删除");
        }));
        s.route(GIFT + "order_receive_confirm.do", (r, db) -> orderAction(r, db, (a, o) -> {
            if (!o.get("send_state").equals(1) || !o.get("receive_state").equals(0)) {
                return StartPathEndpoints.error("订单尚未发货");
            }
            o.put("receive_state", 1);
            o.put("order_end_state", 1);
            return done("已确认收货");
        }));
        s.route(GIFT + "order_logistics_detail.do", (r, db) -> orderAction(r, db, (a, o) -> {
            if (!o.get("send_state").equals(1)) {
                return StartPathEndpoints.error("订单尚未发货");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderid", o.get("orderid"));
            m.put("express_company", "顺丰速运");
            m.put("express_code", "SF");
            m.put("logistic_code", "SF" + o.get("orderid"));
            m.put("state", o.get("receive_state").equals(1) ? 3 : 2);
            m.put("state_str", o.get("receive_state").equals(1) ? "已签收" : "运输中");
            m.put("isvalid", 1);
            m.put("logistic_data", Json.write(Map.of("Traces", List.of(
                    Map.of("AcceptTime", o.get("send_time"), "AcceptStation", "快件已揽收"),
                    Map.of("AcceptTime", o.get("send_time"), "AcceptStation", "快件运输中")))));
            return StartPathEndpoints.ok(m);
        }));
        s.route(GIFT + "order_comment_save.do", (r, db) -> orderAction(r, db, (a, o) -> {
            if (!o.get("receive_state").equals(1) || o.get("comment_state").equals(1)) {
                return StartPathEndpoints.error("该订单不能评价");
            }
            if (num(r.get("goods_score")) < 1 || num(r.get("logistics_score")) < 1 || num(r.get("service_score")) < 1) {
                return StartPathEndpoints.error("请为商品、物流和服务评分");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("comment_id", data(db).ids.incrementAndGet());
            c.put("orderid", o.get("orderid"));
            for (String k : new String[]{"goods_score", "logistics_score", "service_score"}) {
                c.put(k, num(r.get(k)));
            }
            c.put("note", r.get("note"));
            c.put("isvalid", 1);
            a.comments.put((Long) o.get("orderid"), c);
            o.put("comment_state", 1);
            return done("评价成功");
        }));
        // the order page loads it on every visit: an order not yet commented has empty data
        s.route(GIFT + "order_comment_detail.do", (r, db) -> orderAction(r, db, (a, o) -> {
            Map<String, Object> c = a.comments.get((Long) o.get("orderid"));
            return StartPathEndpoints.ok(c == null ? Map.of() : c);
        }));
        // buy again: the ordered gifts that can still be had
        s.route(GIFT + "gift_info_buy_again.do", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            List<Gift> gifts = new ArrayList<>();
            Gift g = data(db).gifts.get(num(r.get("giftids")));
            if (g != null && g.stock > 0) {
                gifts.add(g);
            }
            return gifts.isEmpty() ? Map.of("success", false, "msg", "商品已售罄") : giftList(gifts, a);
        });

        // coin tasks: each paid once (complete_task); a daily one is finished by the day (finished below) and paid then (payDaily)
        s.route(USER + "task_list", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return Map.of("result_code", "10001", "err_msg", "请先登录");
            }
            Map<String, Object> groups = new LinkedHashMap<>();
            groups.put("daily_task", new ArrayList<>());
            groups.put("advanced_task", new ArrayList<>());
            for (String[] t : data(db).tasks) {
                ((List<Object>) groups.get(t[1] + "_task")).add(task(r, db, a, t));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("result_code", "00000");
            m.put("err_msg", "");
            m.put("data_list", groups);
            // the summary above the list: daily coins earned of the daily total, as a percent
            int dailyGot = 0, dailyTotal = 0, advancedTotal = 0;
            for (String[] t : data(db).tasks) {
                int maili = Integer.parseInt(t[4]);
                if (t[1].equals("daily")) {
                    dailyTotal += maili;
                    dailyGot += finished(r, db, a, t) ? maili : 0;
                } else {
                    advancedTotal += maili;
                }
            }
            Map<String, Object> summary = new LinkedHashMap<>();
            summary.put("banner", List.of());
            summary.put("daily_task_get_maili", dailyGot);
            summary.put("daily_task_total_maili", dailyTotal);
            summary.put("daily_task_progress", (dailyTotal == 0 ? 0 : dailyGot * 100 / dailyTotal) + "%");
            summary.put("daily_task_tips", "今日已获得" + dailyGot + "/" + dailyTotal + "麦粒");
            summary.put("advanced_task_total_maili", advancedTotal);
            summary.put("advanced_task_tips", "最高可获得" + advancedTotal + "麦粒");
            summary.put("show_maili", 1);
            m.put("data", summary);
            return m;
        });
        s.route(USER + "complete_task", (r, db) -> {
            Account a = me(r, db);
            if (a == null) {
                return notLoggedIn();
            }
            for (String[] t : data(db).tasks) {
                if (t[0].equals(r.get("task_id"))) {
                    synchronized (a) {
                        if (!a.tasksDone.add(Long.parseLong(t[0]))) {
                            return StartPathEndpoints.error("任务已完成");
                        }
                        a.gold += Integer.parseInt(t[4]);
                        record(a, 0, 1, Integer.parseInt(t[4]), Long.parseLong(t[0]), "完成任务");
                    }
                    return StartPathEndpoints.ok(Map.of("maili", Integer.parseInt(t[4])));
                }
            }
            return StartPathEndpoints.error("任务不存在");
        });
        // the gift home asks once for the location when none was reported
        s.route(USER + "check_location", (r, db) -> {
            Store.User u = db.userByToken(r.get("token"));
            return u == null ? notLoggedIn() : StartPathEndpoints.ok(Map.of("is_get_location", u.location == null ? "Y" : "N"));
        });
        // the shop's web page (我的 › 麦粒商城 and 去兑换): its gifts and their prices
        s.route("gift.healthapp.example/app/", (r, db) -> {
            StringBuilder text = new StringBuilder();
            data(db).gifts.values().forEach(g -> text.append(g.name).append(" ").append(g.gold).append("麦粒<br>"));
            return LinkEndpoints.page("麦粒商城", text.toString());
        });
        // the lottery page (GoldCoinLotteryActivity), played in the app's WebView
        s.route("gift.example/app/game_lottery.do", (r, db) -> {
            Account a = me(r, db);
            return ("<html><body>" + (a == null ? "请先登录" : "我的麦粒：" + a.gold) + "</body></html>").getBytes(StandardCharsets.UTF_8);
        });
    }

    interface OrderAction {
        Object apply(Account a, Map<String, Object> order) throws Exception;
    }

    static Object orderAction(StandInServer.Request r, Store db, OrderAction action) throws Exception {
        Account a = me(r, db);
        if (a == null) {
            return notLoggedIn();
        }
        synchronized (a) {
            for (Map<String, Object> o : a.orders) {
                if (o.get("orderid").equals(num(r.get("orderid")))) {
                    return action.apply(a, o);
                }
            }
        }
        return StartPathEndpoints.error("订单不存在");
    }

    /** err_code 20004 unset, 20005 wrong, 20006 locked after PAY_TRIES wrong tries */
    static Map<String, Object> checkPayPassword(Account a, String password) {
        Map<String, Object> m;
        if (a.payPassword == null) {
            m = StartPathEndpoints.error("请先设置支付密码");
            m.put("err_code", 20004);
        } else if (a.payWrong >= PAY_TRIES) {
            m = StartPathEndpoints.error("支付密码错误次数过多，请重置支付密码");
            m.put("err_code", 20006);
        } else if (!a.payPassword.equals(password)) {
            a.payWrong++;
            m = StartPathEndpoints.error(a.payWrong >= PAY_TRIES ? "支付密码错误次数过多，请重置支付密码"
                    : "支付密码错误，还可输入" + (PAY_TRIES - a.payWrong) + "次");
            m.put("err_code", a.payWrong >= PAY_TRIES ? 20006 : 20005);
        } else {
            a.payWrong = 0;
            m = StartPathEndpoints.ok(Map.of());
        }
        return m;
    }

    static Map<String, Object> order(Data d, long id, long userId, long[][] items, String name, String address, String tel, String thirdType) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> o = new LinkedHashMap<>();
        List<Object> list = new ArrayList<>();
        int total = 0;
        int quantity = 0;
        for (long[] item : items) {
            Gift g = d.gifts.get(item[0]);
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("giftid", g.id);
            gift.put("giftname", g.name);
            gift.put("img", img(g));
            gift.put("thumb_index", img(g));
            gift.put("cateid", g.cateId);
            gift.put("virtual_typeid", g.virtualType);
            list.add(Map.of("gift", gift, "price_gold_coin", g.gold, "count", (int) item[1]));
            total += g.gold * item[1];
            quantity += item[1];
        }
        o.put("orderid", id);
        o.put("userid", userId);
        o.put("total_gold_coin", total);
        o.put("total_quantity", quantity);
        o.put("order_time", now);
        o.put("send_time", now);
        o.put("name", name);
        o.put("address", address);
        o.put("tel1", tel);
        o.put("order_state", 0);
        o.put("send_state", 0);
        o.put("receive_state", 0);
        o.put("comment_state", 0);
        o.put("order_end_state", 0);
        o.put("isvalid", 1);
        o.put("third_type", thirdType);
        o.put("order_item_list", list);
        return o;
    }

    static void record(Account a, long giftId, int mode, int money, long bizId, String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("prid", giftId);
        m.put("mode", mode);
        m.put("money", money);
        m.put("bizid", bizId);
        m.put("paytime", System.currentTimeMillis() / 1000);
        m.put("typeid", Map.of("typeid", mode, "name", type));
        a.records.add(m);
    }

    static Map<String, Object> gift(Gift g, Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("giftid", g.id);
        m.put("third_type", g.thirdType);
        m.put("cateid", g.cateId);
        m.put("giftname", g.name);
        m.put("note", g.note);
        m.put("note_html", "<p>" + g.note + "</p>");
        m.put("img", img(g));
        m.put("thumb_index", img(g));
        m.put("gold_coin", g.gold);
        m.put("gold_coin_old", g.gold);
        m.put("order_quantity", g.sold);
        m.put("use_stock", 1);
        m.put("stock_quantity_purchase", g.stock);
        m.put("isvalid", 1);
        m.put("virtual_typeid", g.virtualType);
        m.put("is_collect", a != null && a.collects.containsValue(g.id) ? 1 : 0);
        m.put("slide_images", List.of(img(g)));
        return m;
    }

    static String img(Gift g) {
        return "https://m.clinic-portal.example/img/gift" + g.id + ".png";
    }

    static Map<String, Object> giftList(List<Gift> gifts, Account a) {
        List<Object> list = new ArrayList<>();
        for (Gift g : gifts) {
            list.add(gift(g, a));
        }
        Map<String, Object> m = list(list);
        m.put("success", true);
        return m;
    }

    static Map<String, Object> list(List<?> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_msg", "");
        m.put("data_list", list);
        return m;
    }

    static Map<String, Object> done(String message) {
        Map<String, Object> m = StartPathEndpoints.ok(Map.of());
        m.put("success_msg", message);
        return m;
    }

    static <T> List<T> page(List<T> all, StandInServer.Request r) {
        int size = r.get("page_size").isEmpty() ? 20 : (int) num(r.get("page_size"));
        int from = (int) Math.max(0, (num(r.get("page")) - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    static boolean matches(Map<String, Object> o, String key, String flag) {
        return flag.isEmpty() || o.get(key).equals((int) num(flag));
    }

    static Map<String, Object> address(Account a, long id) {
        for (Map<String, Object> m : a.addresses) {
            if (m.get("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** a task as 麦粒任务 lists it (task_list) and the 签到 dialog offers it (home/check_in_task) */
    static Map<String, Object> task(StandInServer.Request r, Store db, Account a, String[] t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Long.parseLong(t[0]));
        m.put("type", t[2]);
        m.put("title", t[6]);
        m.put("name", t[3]);
        m.put("maili", Integer.parseInt(t[4]));
        // what the task opens: an e信使 message (type emr) by its id
        m.put("bizid", Long.parseLong(t[5]));
        m.put("is_finish", finished(r, db, a, t) ? 1 : 0);
        m.put("show_flg", 1);
        // what a tap opens (TaskItemClickListener's default branch): 阅读一篇资讯 the news list's address
        m.put("url", t[7]);
        return m;
    }

    /** pays the user the maili of the daily tasks of this type (sign, news), with its record: once a day, as the day's first check-in or read finishes them */
    static void payDaily(Store db, long userId, String type) {
        Account a = data(db).account(userId);
        for (String[] t : data(db).tasks) {
            if (t[1].equals("daily") && t[2].equals(type)) {
                synchronized (a) {
                    a.gold += Integer.parseInt(t[4]);
                    record(a, 0, 1, Integer.parseInt(t[4]), Long.parseLong(t[0]), t[3]);
                }
            }
        }
    }

    /** a daily task counts today: 每日签到 once the user has checked in (home/check_in), 阅读一篇资讯 once they opened an article (cms/detail) */
    static boolean finished(StandInServer.Request r, Store db, Account a, String[] t) {
        if (!t[1].equals("daily")) {
            return a.tasksDone.contains(Long.parseLong(t[0]));
        }
        ContentEndpoints.Data c = ContentEndpoints.data(db);
        Map<Long, Set<String>> days = Map.of("sign", c.checkIns, "news", c.reads).getOrDefault(t[2], Map.of());
        return days.getOrDefault(db.userByToken(r.get("token")).id, Set.of()).contains(java.time.LocalDate.now().toString());
    }

    static Account me(StandInServer.Request r, Store db) {
        Store.User u = db.userByToken(r.get("token"));
        return u == null ? null : data(db).account(u.id);
    }

    static Map<String, Object> notLoggedIn() {
        return StartPathEndpoints.error("请先登录");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
