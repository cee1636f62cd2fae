/*
 * Part of the backend stand-in (see Backend): the buyer's cart, orders from submit through payment, shipping
 * and receipt, and the order lists of supplier, salesman and distributor.
 * Order status: 0 unpaid, 1 paid (to ship), 2 shipped, 3 received (done); 10 in a list filter = all.
 * Pay type: 1 Alipay, 2 WeChat, 3 bank transfer (each with a screenshot), 4 balance.
 * An order line's total is buyprice × buynumber (the count to send, at first the count bought).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.num;
import static backend.Backend.row;
import static backend.Backend.same;
import static backend.Backend.str;
import static backend.GoodsApi.dbl;
import static backend.GoodsApi.money;
import static backend.GoodsApi.n;
import static backend.GoodsApi.now;
import static backend.GoodsApi.with;

class OrderApi {

    static final int UNPAID = 0, PAID = 1, SHIPPED = 2, DONE = 3, ALL = 10, BALANCE = 4;

    static void register(Backend b) {
        // ---- cart ----
        b.route("AddShopCart", p -> {
            Map<String, Object> g = b.byId("goods", p.get("goodsid"));
            if (!buyable(b, g) || num(p, "buycount") <= 0) {
                return row("result", false);
            }
            Map<String, Object> c = b.first("shopcart", r -> same(r.get("userid"), p.get("userid"))
                    && same(r.get("goodsid"), p.get("goodsid")));
            if (c == null) {
                c = b.insert("shopcart", row("userid", num(p, "userid"), "goodsid", g.get("id"), "buycount", 0L,
                        "addtime", now(), "addtimelong", System.currentTimeMillis()));
            }
            c.put("buycount", n(c.get("buycount")) + num(p, "buycount"));
            return row("result", true);
        });
        b.route("GetShopCart", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : b.find("shopcart", r -> same(r.get("userid"), p.get("userid")))) {
                Map<String, Object> g = b.byId("goods", c.get("goodsid"));
                if (g != null && GoodsApi.live(b, g)) {
                    out.add(0, with(c, "goods", GoodsApi.view(g)));
                }
            }
            return row("data", out);
        });

        // ---- orders ----
        b.route("SubmitOrder", p -> {
            List<?> info = Backend.GSON.fromJson(str(p, "orderinfo").isEmpty() ? "[]" : str(p, "orderinfo"), List.class);
            Map<String, Object> d = b.byId("distributor", p.get("userid"));
            if (d == null || info.isEmpty()) {
                return row("result", false, "msg", "提交失败，请稍后再试");
            }
            for (Object o : info) {
                Map<?, ?> i = (Map<?, ?>) o;
                Map<String, Object> g = b.byId("goods", n(i.get("goodsid")));
                if (!buyable(b, g)) {
                    return row("result", false, "msg", "商品已下架");
                }
                if (n(i.get("buycount")) <= 0 || n(g.get("stock")) < n(i.get("buycount"))) {
                    return row("result", false, "msg", "商品" + g.get("title") + "库存不足");
                }
            }
            Map<String, Object> order = b.insert("order", row("userid", num(p, "userid"), "pifaid", num(p, "id"),
                    "salesmanid", n(d.get("salesmanid")), "orderstatus", (long) UNPAID, "ordertime", now(),
                    "ordertimelong", System.currentTimeMillis(), "remark", str(p, "remark"), "paytype", 0L,
                    "payimgurl", "", "drivername", "", "driverphone", "", "carnumber", "", "expressnumber", ""));
            order.put("orderid", order.get("id"));
            for (Object o : info) {
                Map<?, ?> i = (Map<?, ?>) o;
                long gid = n(i.get("goodsid")), count = n(i.get("buycount"));
                b.insert("ordergoods", row("orderid", order.get("id"), "goodsid", gid, "buycount", count,
                        "buynumber", count, "lossnumber", 0L, "buyprice", money(dbl(i.get("buyprice")))));
                move(b.byId("goods", gid), count);
                b.table("shopcart").removeIf(r -> same(r.get("userid"), p.get("userid")) && same(r.get("goodsid"), gid));
            }
            Map<String, Object> w = b.first("wholesaler", r -> same(r.get("userid"), p.get("id")));
            return row("result", true, "msg", "", "order", view(b, order),
                    "wholesaler", Backend.view(w == null ? row() : w, LoginApi.WHOLESALER));
        });
        b.route("SubmitOrderPayInfo", p -> {
            Map<String, Object> o = order(b, p, UNPAID);
            long type = num(p, "paytype");
            if (o == null) {
                return row("result", false, "msg", "订单不是待付款状态");
            }
            if (type < 1 || type > BALANCE) {
                return row("result", false, "msg", "请选择支付类型");
            }
            if (type != BALANCE && str(p, "payimgurl").isEmpty()) {
                return row("result", false, "msg", "请上传支付结果图片(转账截图)");
            }
            if (type == BALANCE) {
                Map<String, Object> d = b.byId("distributor", o.get("userid"));
                double total = dbl(view(b, o).get("allprice")), balance = d == null ? 0 : dbl(d.get("balance"));
                if (balance < total) {
                    return row("result", false, "msg", "余额不足");
                }
                AccountApi.balance(b, d, total, 2);
            }
            o.put("paytype", type);
            o.put("payimgurl", type == BALANCE ? "" : str(p, "payimgurl"));
            o.put("paytime", now());
            return status(o, PAID);
        });
        b.route("PFSSubmitOrderDeliver", p -> {
            Map<String, Object> o = order(b, p, PAID);
            if (o != null) {
                Backend.copy(o, p, "drivername", "driverphone", "carnumber", "expressnumber");
            }
            return status(o, SHIPPED);
        });
        b.route("FXSConfirmReceiveOrder", p -> status(order(b, p, SHIPPED), DONE));
        b.route("updateOgNumber", p -> {
            Map<String, Object> o = b.first("order", r -> same(r.get("orderid"), p.get("orderid"))
                    && n(r.get("orderstatus")) <= PAID);
            if (o == null) {
                return row("result", false);
            }
            List<?> info = Backend.GSON.fromJson(str(p, "goodsinfo").isEmpty() ? "[]" : str(p, "goodsinfo"), List.class);
            List<Map<String, Object>> lines = new ArrayList<>();  // the order's lines, in the form's order
            for (Object x : info) {
                Map<?, ?> i = (Map<?, ?>) x;
                Map<String, Object> og = b.first("ordergoods", r -> same(r.get("orderid"), o.get("orderid"))
                        && same(r.get("goodsid"), n(i.get("goodsid"))));
                if (og == null || n(i.get("buynumber")) < 0 || n(i.get("lossnumber")) < 0) {
                    return row("result", false);
                }
                lines.add(og);
            }
            for (int k = 0; k < lines.size(); k++) {
                Map<?, ?> i = (Map<?, ?>) info.get(k);
                Map<String, Object> og = lines.get(k);
                move(b.byId("goods", og.get("goodsid")), n(i.get("buynumber")) - n(og.get("buynumber")));
                og.put("buynumber", n(i.get("buynumber")));
                og.put("lossnumber", n(i.get("lossnumber")));
            }
            return row("result", true);
        });

        // ---- order lists, newest first ----
        b.route("getOrderRecord", p -> row("rows", GoodsApi.slice(list(b, "pifaid", p.get("userid"), p, "status"), p)));
        b.route("GetOrderForFXS", p -> row("data", GoodsApi.slice(dated(list(b, "userid", p.get("id"), p, "orderstatus"), p), p)));
        b.route("getSalesmanRecord", p -> row("rows", GoodsApi.slice(dated(list(b, "salesmanid", p.get("id"), p, "status"), p), p)));
    }

    /** The orders placed between the form's begintime and endtime, where it names them. */
    static List<Map<String, Object>> dated(List<Map<String, Object>> l, Map<String, String> p) {
        l.removeIf(o -> !str(p, "begintime").isEmpty() && str(p, "begintime").compareTo((String) o.get("ordertime")) > 0
                || !str(p, "endtime").isEmpty() && str(p, "endtime").compareTo((String) o.get("ordertime")) < 0);
        return l;
    }

    /** A good on sale whose categories still exist. */
    static boolean buyable(Backend b, Map<String, Object> g) {
        return g != null && GoodsApi.live(b, g) && same(g.get("status"), GoodsApi.ON_SALE);
    }

    /** Moves count pieces of a good from stock to sales (a negative count moves them back). */
    static void move(Map<String, Object> g, long count) {
        if (g != null) {
            g.put("stock", n(g.get("stock")) - count);
            g.put("sales", n(g.get("sales")) + count);
        }
    }

    /** The order named by the form's orderid, if it has the given status. */
    static Map<String, Object> order(Backend b, Map<String, String> p, int status) {
        return b.first("order", r -> same(r.get("orderid"), p.get("orderid")) && same(r.get("orderstatus"), status));
    }

    static Map<String, Object> status(Map<String, Object> o, int status) {
        if (o != null) {
            o.put("orderstatus", (long) status);
        }
        return row("result", o != null, "msg", o != null ? "" : "订单状态已变更，请刷新");
    }

    static List<Map<String, Object>> list(Backend b, String key, Object value, Map<String, String> p, String statusKey) {
        long status = p.containsKey(statusKey) ? num(p, statusKey) : ALL;
        List<Map<String, Object>> l = b.find("order", r -> same(r.get(key), value)
                && (status == ALL || same(r.get("orderstatus"), status)));
        l.sort(GoodsApi.by("ordertimelong").thenComparing(GoodsApi.by("id")).reversed());
        l.replaceAll(o -> view(b, o));
        return l;
    }

    /** An order as the app reads it: its lines with their goods and totals, its distributor and salesman. */
    static Map<String, Object> view(Backend b, Map<String, Object> o) {
        List<Map<String, Object>> lines = b.find("ordergoods", r -> same(r.get("orderid"), o.get("orderid")));
        double all = 0;
        for (int i = 0; i < lines.size(); i++) {
            Map<String, Object> og = lines.get(i);
            double total = dbl(og.get("buyprice")) * n(og.get("buynumber"));
            all += total;
            Map<String, Object> g = b.byId("goods", og.get("goodsid"));
            lines.set(i, with(with(og, "goodsallprice", money(total)), "goods", GoodsApi.view(g)));
        }
        Map<String, Object> v = with(with(o, "allOrderGoods", lines), "allprice", money(all));
        Map<String, Object> d = b.byId("distributor", o.get("userid"));
        v.put("distributor", numbers(Backend.view(d == null ? row() : d, LoginApi.DISTRIBUTOR),
                "id", "userid", "addtimelong", "type"));
        Map<String, Object> s = b.byId("salesman", o.get("salesmanid"));
        if (s != null) {
            v.put("salesman", numbers(Backend.view(s, LoginApi.SALESMAN), "id", "userid"));
            v.put("sale", v.get("salesman"));
        }
        return v;
    }

    static Map<String, Object> numbers(Map<String, Object> r, String... keys) {
        for (String k : keys) {
            r.put(k, n(r.get(k)));
        }
        return r;
    }
}
