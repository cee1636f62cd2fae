/*
 * Part of the backend stand-in (see Backend): a supplier's categories (SortOne, SortTwo), goods, the buyers'
 * favourites, search and the sorted goods lists.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static backend.Backend.copy;
import static backend.Backend.num;
import static backend.Backend.row;
import static backend.Backend.same;
import static backend.Backend.str;

class GoodsApi {

    /** Text fields of a good as the app sends them (the description comes as "desc"). */
    static final String[] FORM = {"title", "price", "multiple", "img1", "img2", "img3", "img4", "img5",
            "activity_msg", "brand", "productno", "specification", "packaging", "weight", "loadcost", "series",
            "pickaddr", "grade", "priceunit"};
    /** Goods status: 0 on sale, 1 off the shelf, 2 deleted. */
    static final int ON_SALE = 0, DELETED = 2;

    static void register(Backend b) {
        // ---- categories ----
        b.route("listallsortone", p -> row("data", b.find("sortone", r -> same(r.get("userid"), p.get("userid")))));
        b.route("listallsortone_two", p -> {
            List<Map<String, Object>> l = b.find("sortone", r -> same(r.get("userid"), p.get("userid")));
            l.replaceAll(o -> {
                Map<String, Object> v = new LinkedHashMap<>(o);
                v.put("allSortTwo", b.find("sorttwo", t -> same(t.get("sortoneid"), o.get("id"))));
                return v;
            });
            return row("data", l);
        });
        b.route("allsortone", p -> {
            Map<String, Object> w = b.first("wholesaler", r -> same(r.get("userid"), p.get("userid")));
            if (w == null || "".equals(w.get("companyname"))) {
                return row("result", false, "msg", "您还没有完成供应商认证，请先认证");
            }
            b.insert("sortone", row("name", str(p, "name"), "userid", num(p, "userid")));
            return row("result", true, "msg", "");
        });
        b.route("EditSortOne", p -> edit(b.first("sortone", r -> same(r.get("id"), p.get("id"))
                && same(r.get("userid"), p.get("userid"))), p));
        b.route("DeleteSortOne", p -> {
            boolean ok = b.table("sortone").removeIf(r -> same(r.get("id"), p.get("id"))
                    && same(r.get("userid"), p.get("userid")));
            b.table("sorttwo").removeIf(r -> ok && same(r.get("sortoneid"), p.get("id")));
            return row("result", ok);
        });
        b.route("listallsorttwo", p -> row("data", b.find("sorttwo", r -> same(r.get("sortoneid"), p.get("sortoneid")))));
        b.route("allsorttwo", p -> {
            boolean ok = b.byId("sortone", p.get("sortoneid")) != null;
            if (ok) {
                b.insert("sorttwo", row("name", str(p, "name"), "sortoneid", num(p, "sortoneid")));
            }
            return row("result", ok);
        });
        b.route("EditSortTwo", p -> edit(b.byId("sorttwo", p.get("id")), p));
        b.route("DeleteSortTwo", p -> row("result", b.table("sorttwo").removeIf(r -> same(r.get("id"), p.get("id")))));

        // ---- goods ----
        b.route("AddGoods", p -> {
            if (str(p, "title").trim().isEmpty()) {
                return row("result", false);
            }
            Map<String, Object> g = copy(row("userid", num(p, "userid"), "sales", 0L, "status", (long) ON_SALE,
                    "addtime", now(), "addtimelong", System.currentTimeMillis()), p, FORM);
            b.insert("goods", fill(g, p));
            return row("result", true);
        });
        b.route("EditGoods", p -> {
            Map<String, Object> g = b.first("goods", r -> same(r.get("id"), p.get("id"))
                    && same(r.get("userid"), p.get("userid")));
            if (g != null && !str(p, "title").trim().isEmpty()) {
                fill(copy(g, p, FORM), p);
            }
            return row("result", g != null);
        });
        b.route("ChangeGoodsStatus", p -> {
            Map<String, Object> g = b.byId("goods", p.get("id"));
            long s = num(p, "status");
            boolean ok = g != null && s >= ON_SALE && s <= DELETED;
            if (ok) {
                g.put("status", s);
            }
            return row("result", ok);
        });
        b.route("ListGoodsForUser", p -> row("data", slice(goods(b, r -> same(r.get("userid"), p.get("userid"))
                && inSort(r, p), NEWEST), p)));
        b.route("ListGoodsForUserSort", p -> {
            long t = num(p, "sorttype");
            Comparator<Map<String, Object>> c = t == 1 ? by("sales").reversed() : t == 3 ? by("price")
                    : t == 4 ? by("price").reversed() : NEWEST;
            return row("data", slice(goods(b, r -> same(r.get("userid"), p.get("userid")) && inSort(r, p), c), p));
        });
        // sales and price: 1 ascending (arrow up), 0 descending; sales first, then price.
        b.route("getGoodsBySort", p -> {
            Comparator<Map<String, Object>> s = by("sales"), pr = by("price");
            Comparator<Map<String, Object>> c = (num(p, "sales") == 1 ? s : s.reversed())
                    .thenComparing(num(p, "price") == 1 ? pr : pr.reversed());
            return row("rows", slice(goods(b, r -> inSort(r, p), c), p));
        });
        b.route("SearchGoods", p -> {
            String k = str(p, "searchkey").trim();
            return row("data", slice(goods(b, r -> same(r.get("userid"), p.get("wholesalerid")) && !k.isEmpty()
                    && (String.valueOf(r.get("title")) + r.get("brand") + r.get("productno") + r.get("series"))
                    .contains(k), NEWEST), p));
        });
        // the page a shared goods link opens; showprice 1 shows the market price (multiple x price)
        b.route("GetGoodsDetail", p -> {
            Map<String, Object> g = b.byId("goods", p.get("id"));
            if (g == null || !live(b, g)) {
                return "<html><body>商品不存在</body></html>";
            }
            String price = num(p, "showprice") == 1 ? money(dbl(g.get("multiple")) * dbl(g.get("price")))
                    : String.valueOf(g.get("price"));
            StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(g.get("title")))
                    .append("</title></head><body><h1>").append(esc(g.get("title"))).append("</h1><p>")
                    .append(esc(g.get("description"))).append("</p><p>￥").append(price).append("元/")
                    .append(esc(g.get("priceunit"))).append("</p>");
            for (int i = 1; i <= 5; i++) {
                if (!"".equals(g.get("img" + i))) {
                    h.append("<img src=\"").append(esc(g.get("img" + i))).append("\">");
                }
            }
            return h.append("</body></html>").toString();
        });
        b.route("queryById", p -> {
            Map<String, Object> u = b.byId("user", p.get("id"));
            return u == null ? row("result", false) : row("result", true, "user", row("id", u.get("id"),
                    "account", u.get("account")));
        });

        // ---- favourites of a distributor or visitor ----
        b.route("CheckCollectGoods", p -> row("result", collect(b, p) != null));
        b.route("AddCollectGoods", p -> {
            Map<String, Object> g = b.byId("goods", p.get("id"));
            if (g != null && collect(b, p) == null) {
                b.insert("collect", row("userid", num(p, "userid"), "goodsid", g.get("id"),
                        "addtime", now(), "addtimelong", System.currentTimeMillis()));
            }
            return row("result", g != null);
        });
        b.route("DeleteCollectGoods", p -> row("result", b.table("collect").removeIf(r ->
                same(r.get("userid"), p.get("userid")) && same(r.get("goodsid"), p.get("id")))));
        b.route("ListCollectGoodsForUser", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : b.find("collect", r -> same(r.get("userid"), p.get("userid")))) {
                Map<String, Object> g = b.byId("goods", c.get("goodsid"));
                if (g != null && live(b, g)) {
                    out.add(0, with(c, "goods", view(g)));
                }
            }
            return row("data", slice(out, p));
        });
    }

    // ---- helpers ----

    static final Comparator<Map<String, Object>> NEWEST = by("addtimelong").thenComparing(by("id")).reversed();

    static Comparator<Map<String, Object>> by(String key) {
        return Comparator.comparingDouble(r -> dbl(r.get(key)));
    }

    /** A good as the app reads it: every key present, numbers as numbers. */
    static Map<String, Object> view(Map<String, Object> g) {
        Map<String, Object> v = Backend.view(g, FORM);
        v.putIfAbsent("description", "");
        return v;
    }

    static Map<String, Object> with(Map<String, Object> r, String key, Object value) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        v.put(key, value);
        return v;
    }

    /** The numeric fields and the description of a good from the form. */
    static Map<String, Object> fill(Map<String, Object> g, Map<String, String> p) {
        g.put("description", str(p, "desc"));
        g.put("stock", num(p, "stock"));
        g.put("sortoneid", num(p, "sortoneid"));
        g.put("sorttwoid", num(p, "sorttwoid"));
        return g;
    }

    /** A good that buyers and lists can still use: not deleted, and both of its categories still exist. */
    static boolean live(Backend b, Map<String, Object> g) {
        return !same(g.get("status"), DELETED) && b.byId("sortone", g.get("sortoneid")) != null
                && b.byId("sorttwo", g.get("sorttwoid")) != null;
    }

    /** The category filter: sortoneid and sorttwoid, each unless 0 (all). */
    static boolean inSort(Map<String, Object> g, Map<String, String> p) {
        return (num(p, "sortoneid") == 0 || same(g.get("sortoneid"), num(p, "sortoneid")))
                && (num(p, "sorttwoid") == 0 || same(g.get("sorttwoid"), num(p, "sorttwoid")));
    }

    static List<Map<String, Object>> goods(Backend b, Predicate<Map<String, Object>> where,
                                           Comparator<Map<String, Object>> order) {
        List<Map<String, Object>> l = b.find("goods", r -> where.test(r) && live(b, r));
        l.sort(order);
        l.replaceAll(GoodsApi::view);
        return l;
    }

    /** One page: page (1-based)/pagesize where the caller sends them, else offset/limit. */
    static <T> List<T> slice(List<T> l, Map<String, String> p) {
        boolean paged = p.containsKey("page");
        long size = num(p, paged ? "pagesize" : "limit");
        long from = paged ? (num(p, "page") - 1) * size : num(p, "offset");
        from = Math.max(0, Math.min(from, l.size()));
        long to = size <= 0 ? l.size() : Math.min(l.size(), from + size);
        return new ArrayList<>(l.subList((int) from, (int) to));
    }

    static Map<String, Object> edit(Map<String, Object> sort, Map<String, String> p) {
        if (sort != null) {
            sort.put("name", str(p, "name"));
        }
        return row("result", sort != null);
    }

    static Map<String, Object> collect(Backend b, Map<String, String> p) {
        return b.first("collect", r -> same(r.get("userid"), p.get("userid")) && same(r.get("goodsid"), p.get("id")));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long n(Object o) {
        return (long) dbl(o);
    }

    static double dbl(Object o) {
        String s = o == null ? "" : String.valueOf(o).trim();
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Money as the app shows it: 2 decimals. */
    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
