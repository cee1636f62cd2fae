/*
 * Part of the backend stand-in (see Backend): the platform's own goods catalogue (which the platform's admin keeps,
 * seeded here from platform.json with the banner, platform notices, app version and WeChat pay ids), suppliers'
 * delivery addresses and their platform orders paid by WeChat. Nothing here pays: an order stays unpaid (status 1)
 * and QueryWxPayResult answers unpaid; only test code may mark an order paid (and shipped).
 */
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.copy;
import static backend.Backend.now;
import static backend.Backend.num;
import static backend.Backend.page;
import static backend.Backend.row;
import static backend.Backend.same;
import static backend.Backend.str;
import static backend.Backend.view;

public class PlatformApi {

    static final String[] GOODS = {"uuid", "title", "describes", "content", "imgurl"};
    static final String[] ORDER = {"orderno", "platformgoodsuuid", "platformgoodsname", "imgurl", "describes", "specname",
            "ordermsg", "ordertime", "paytime", "sendno", "sendcompany", "sendtime", "receivetime", "name", "phone", "addr"};

    static void register(Backend b) {
        b.route("getPlatformGoodsData", p -> {
            List<Map<String, Object>> l = b.table("platformgoods");
            int limit = p.containsKey("limit") ? (int) num(p, "limit") : l.size();
            int from = (int) Math.min(Math.max(num(p, "page") - 1, 0) * limit, l.size());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : l.subList(from, Math.min(from + limit, l.size()))) {
                out.add(view(g, GOODS));
            }
            return row("data", out);
        });
        b.route("getPlatformGoodById", p -> {
            Map<String, Object> g = b.byId("platformgoods", p.get("id"));
            return g == null ? row("result", false) : row("result", true, "goods", view(g, GOODS),
                    "imgs", b.find("platformgoodsimg", r -> same(r.get("goodsuuid"), g.get("uuid"))),
                    "allspec", b.find("platformspec", r -> same(r.get("goodsuuid"), g.get("uuid"))));
        });

        b.route("GetDeliveryAddress", p -> row("rows", page(b.find("deliveryaddress", r -> same(r.get("userid"), p.get("userid"))
                && same(r.get("type"), p.get("type"))), p)));
        b.route("AddDeliveryAddress", p -> {
            if (!complete(p)) {
                return row("result", false, "msg", "请填写收货人、电话和地址");
            }
            b.insert("deliveryaddress", copy(row("userid", num(p, "userid"), "type", num(p, "type")), p, "name", "phone", "addr"));
            return row("result", true, "msg", "添加成功");
        });
        b.route("UpdateDeliveryAddress", p -> {
            Map<String, Object> a = b.byId("deliveryaddress", p.get("id"));
            if (a == null || !complete(p)) {
                return row("result", false, "msg", "修改失败");
            }
            copy(a, p, "name", "phone", "addr");
            return row("result", true, "msg", "修改成功");
        });

        b.route("CreaterWxPrepay", p -> {
            // A reorder from a platform order sends no uuid: the goods are those the chosen spec belongs to.
            Map<String, Object> chosen = b.first("platformspec", r -> same(r.get("id"), p.get("specid")));
            Object uuid = str(p, "platformgoodsuuid").isEmpty() && chosen != null ? chosen.get("goodsuuid") : p.get("platformgoodsuuid");
            Map<String, Object> g = b.first("platformgoods", r -> same(r.get("uuid"), uuid));
            Map<String, Object> spec = g != null && chosen != null && same(chosen.get("goodsuuid"), g.get("uuid")) ? chosen : null;
            Map<String, Object> addr = b.first("deliveryaddress", r -> same(r.get("id"), p.get("deliveryaddressid"))
                    && same(r.get("userid"), p.get("userid")));
            long count = num(p, "buycount");
            if (spec == null || addr == null) {
                return row("addresult", false, "msg", spec == null ? "商品规格不存在" : "请选择收货地址");
            }
            if (count < 1 || count > ((Number) spec.get("kc")).longValue()) {
                return row("addresult", false, "msg", "库存不足");
            }
            double price = ((Number) spec.get("goods_price")).doubleValue();
            Map<String, Object> o = b.insert("platformorder", row("userid", num(p, "userid"), "goodsid", g.get("id"),
                    "platformgoodsuuid", g.get("uuid"), "platformgoodsname", g.get("title"), "imgurl", g.get("imgurl"),
                    "describes", g.get("describes"), "platformgoodsprice", g.get("price"), "specid", spec.get("id"),
                    "specname", spec.get("spec_name"), "specprice", price, "buycount", count,
                    "totalmoney", java.math.BigDecimal.valueOf(price).multiply(java.math.BigDecimal.valueOf(count)).doubleValue(),
                    "ordermsg", str(p, "ordermsg"), "orderstatus", 1, "paytype", 2, "deliveryaddressid", addr.get("id"),
                    "ordertimelong", System.currentTimeMillis(), "ordertime", now(),
                    "name", addr.get("name"), "phone", addr.get("phone"), "addr", addr.get("addr")));
            String orderno = "P" + o.get("ordertimelong") + o.get("id");
            o.put("orderno", orderno);
            Map<String, Object> wx = b.first("wxpay", r -> true);
            String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
            // Unlike WeChat Pay, whose prepay id comes from its unified-order call and whose sign
            // is a digest of the sorted parameters keyed with the merchant's API key, this stub
            // builds the prepay id from the order number and the sign from the Java hash code of
            // the order number and nonce.
            return row("addresult", true, "msg", "", "out_trade_no", orderno, "prepayid", "prepay" + orderno,
                    "appid", wx == null ? "" : wx.get("appid"), "partnerid", wx == null ? "" : wx.get("partnerid"),
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", System.currentTimeMillis() / 1000,
                    "sign", Integer.toHexString((orderno + nonce).hashCode()));
        });
        b.route("QueryWxPayResult", p -> {
            Map<String, Object> o = order(b, p.get("query_pay_orderno"));
            return o == null ? row("code", 0, "pay", false)
                    : row("code", 1, "pay", ((Number) o.get("orderstatus")).intValue() >= 2);
        });
        b.route("DistributorGetOrder", p -> {
            List<Map<String, Object>> l = page(b.find("platformorder", r -> same(r.get("userid"), p.get("userid"))), p);
            l.replaceAll(r -> view(r, ORDER));
            return row("result", true, "data", l);
        });
        b.route("DistributorConfirmReceive", p -> {
            Map<String, Object> o = b.byId("platformorder", p.get("id"));
            boolean ok = o != null && same(o.get("orderstatus"), 3);
            if (ok) {
                o.put("orderstatus", 4);
                o.put("receivetime", now());
            }
            return row("result", ok);
        });
    }

    private static Map<String, Object> order(Backend b, Object orderno) {
        return b.first("platformorder", r -> same(r.get("orderno"), orderno));
    }

    private static boolean complete(Map<String, String> p) {
        return !str(p, "name").trim().isEmpty() && !str(p, "phone").trim().isEmpty() && !str(p, "addr").trim().isEmpty();
    }

    /** Reads the platform's data file (if there is one) into the tables. */
    @SuppressWarnings("unchecked")
    static void seed(Backend b, File file) throws IOException {
        if (!file.isFile()) {
            return;
        }
        Map<String, Object> data;
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = (Map<String, Object>) whole(Backend.GSON.fromJson(r, Object.class));
        }
        if (data.get("wxpay") != null) {
            b.insert("wxpay", (Map<String, Object>) data.get("wxpay"));
        }
        for (Map<String, Object> v : list(data, "version")) {
            b.insert("appversion", v);
        }
        for (Map<String, Object> l : list(data, "lunbotu")) {
            l.put("imgurl", url(l.get("imgurl")));
            b.insert("lunbotu", l);
        }
        for (Map<String, Object> n : list(data, "notices")) {
            n.put("userid", 0L);
            n.putIfAbsent("create_time", now());
            b.insert("notice", n);
        }
        for (Map<String, Object> g : list(data, "goods")) {
            List<Map<String, Object>> imgs = list(g, "imgs"), specs = list(g, "specs");
            g.remove("imgs");
            g.remove("specs");
            g.put("imgurl", url(g.get("imgurl")));
            b.insert("platformgoods", g);
            g.put("goodsid", g.get("id"));
            g.putIfAbsent("uuid", "pg" + g.get("id"));
            g.putIfAbsent("sales", 0L);
            long stock = 0;
            for (Map<String, Object> s : specs) {
                s.put("goodsuuid", g.get("uuid"));
                b.insert("platformspec", s);
                stock += ((Number) s.get("kc")).longValue();
            }
            g.put("stock", stock);
            for (Map<String, Object> i : imgs) {
                i.put("goodsuuid", g.get("uuid"));
                i.put("imgurl", url(i.get("imgurl")));
                b.insert("platformgoodsimg", i);
            }
        }
    }

    /** An image path of the data file as an address: relative ones are served by this backend. */
    private static String url(Object path) {
        String s = path == null ? "" : path.toString();
        return s.isEmpty() || s.startsWith("http") ? s : Backend.url() + s;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    /** Gson reads every JSON number as a double: whole ones become longs, so they are written back as 1, not 1.0. */
    @SuppressWarnings("unchecked")
    private static Object whole(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return ((Double) v).longValue();
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) v).forEach((k, x) -> m.put(k, whole(x)));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            ((List<Object>) v).forEach(x -> l.add(whole(x)));
            return l;
        }
        return v;
    }
}
