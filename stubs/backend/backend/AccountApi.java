/*
 * Part of the backend stand-in (see Backend): the distributors and salesmen a supplier creates (their login
 * accounts), distributor balances, the supplier's address book, suggestions, password change, and the platform's
 * app version and banner (seeded from platform.json by PlatformApi).
 */
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import static backend.Backend.copy;
import static backend.Backend.dbl;
import static backend.Backend.now;
import static backend.Backend.num;
import static backend.Backend.page;
import static backend.Backend.row;
import static backend.Backend.same;
import static backend.Backend.str;
import static backend.Backend.view;

class AccountApi {

    static final String[] BOOK = {"name", "nickname", "account", "phone", "addr"};
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        // ---- distributors ----
        b.route("ListDistributorByUserID", p -> row("data", distributors(b, r -> same(r.get("userid"), p.get("userid")))));
        b.route("getSalemanDis", p -> row("rows", page(distributors(b, r -> same(r.get("salesmanid"), p.get("userid"))), p)));
        b.route("AddDistributor", p -> {
            Object supplier = num(p, "userid"), salesman = 0L;
            if (num(p, "type") == 1) {
                Map<String, Object> s = b.byId("salesman", p.get("userid"));
                if (s == null) {
                    return row("result", false, "msg", "业务员不存在");
                }
                supplier = s.get("userid");
                salesman = s.get("id");
            }
            String bad = refuse(b, str(p, "name"), str(p, "phone"));
            if (bad != null) {
                return row("result", false, "msg", bad);
            }
            b.insert("distributor", copy(row("userid", supplier, "salesmanid", salesman, "type", 1,
                    "account", str(p, "phone"), "password", password(), "nickname", "", "avatar", "", "deviceid", "",
                    "addtime", now(), "addtimelong", System.currentTimeMillis(), "balance", 0.0),
                    p, "name", "phone", "idcard", "addr", "idcardurl1", "idcardurl2", "sex"));
            return row("result", true, "msg", "添加成功");
        });
        b.route("EditDistributor", p -> {
            Map<String, Object> d = b.byId("distributor", p.get("id"));
            if (d == null) {
                return row("result", false);
            }
            copy(d, p, "name", "phone", "idcard", "addr", "idcardurl1", "idcardurl2", "sex", "nickname");
            if (!str(p, "avatar").isEmpty()) { // the supplier's edit screen sends avatar "": keep the distributor's own
                d.put("avatar", p.get("avatar"));
            }
            return row("result", true);
        });
        b.route("DeleteDistributor", p -> deleted(b.table("distributor").removeIf(r -> same(r.get("id"), p.get("id"))
                && same(r.get("userid"), p.get("userid")))));
        b.route("delDistorBySalman", p -> deleted(b.table("distributor").removeIf(r -> same(r.get("id"), p.get("id"))
                && !same(r.get("type"), 2))));

        // ---- balances ----
        b.route("ShowDistributorInfo", p -> {
            Map<String, Object> d = b.byId("distributor", p.get("id"));
            return d == null ? row("result", false) : row("result", true, "data", view(balanced(d), LoginApi.DISTRIBUTOR));
        });
        b.route("ShowDistributorBalanceRecord", p -> row("data",
                page(b.find("balance", r -> same(r.get("distributorid"), p.get("id"))), p)));
        b.route("AddDistributorBalance", p -> {
            Map<String, Object> d = b.byId("distributor", p.get("id"));
            double money;
            try {
                money = dbl(p, "money");
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (d == null || !(money > 0)) {
                return row("result", false, "msg", "充值失败");
            }
            balance(b, d, money, 1);
            return row("result", true, "msg", "充值成功");
        });

        // ---- salesmen ----
        b.route("getSalesmanByUserId", p -> {
            List<Map<String, Object>> l = b.find("salesman", r -> same(r.get("userid"), p.get("userid")));
            l.replaceAll(r -> view(r, LoginApi.SALESMAN));
            return row("salesman", l);
        });
        b.route("addSalesman", p -> {
            String bad = refuse(b, str(p, "name"), str(p, "tel"));
            if (bad != null) {
                return row("result", false, "msg", bad);
            }
            b.insert("salesman", copy(row("userid", num(p, "userid"), "account", str(p, "tel"), "password", password(),
                    "create_time", now()), p, "name", "tel", "nickname", "gender", "txurl", "registrationid"));
            return row("result", true, "msg", "添加成功");
        });
        b.route("updateSalesman", p -> {
            Map<String, Object> s = b.byId("salesman", p.get("id"));
            if (s == null || str(p, "name").isEmpty() || str(p, "tel").isEmpty()) {
                return row("result", false, "msg", "修改失败");
            }
            for (String k : new String[]{"name", "tel", "nickname", "gender", "txurl"}) {
                if (p.containsKey(k)) {
                    s.put(k, p.get(k));
                }
            }
            return row("result", true, "msg", "修改成功");
        });
        b.route("deleteSalesman", p -> {
            boolean gone = b.table("salesman").removeIf(r -> same(r.get("id"), p.get("id")));
            for (Map<String, Object> d : b.find("distributor", r -> same(r.get("salesmanid"), p.get("id")))) {
                d.put("salesmanid", 0L);
            }
            return deleted(gone);
        });

        // ---- address book: distributors, distributors by salesman, visitors ----
        b.route("getFerdis", p -> {
            List<Map<String, Object>> yewu = new ArrayList<>();
            for (Map<String, Object> s : b.find("salesman", r -> same(r.get("userid"), p.get("userid")))) {
                yewu.add(row("name", s.get("name"), "dList", book(b, r -> same(r.get("salesmanid"), s.get("id")))));
            }
            return row("orer", book(b, r -> same(r.get("userid"), p.get("userid")) && !same(r.get("type"), 2)),
                    "yewu", yewu,
                    "youke", book(b, r -> same(r.get("userid"), p.get("userid")) && same(r.get("type"), 2)));
        });

        // ---- mine ----
        b.route("AddSuggest", p -> {
            if (str(p, "content").trim().isEmpty()) {
                return row("result", false);
            }
            b.insert("suggest", copy(row("time", now()), p, "content", "userid", "usertype"));
            return row("result", true);
        });
        b.route("selectWholesalerByUserId", p -> {
            Map<String, Object> w = b.first("wholesaler", r -> same(r.get("userid"), p.get("userid")));
            // accounts come from the platform's admin, so they count as audited unless marked otherwise
            if (w == null) {
                return row("result", false);
            }
            Map<String, Object> pfs = view(w, LoginApi.WHOLESALER);
            pfs.put("audit", w.getOrDefault("audit", 1));
            return row("result", true, "pfs", pfs);
        });
        b.route("ChangePwd", p -> {
            Map<String, Object> u = b.byId("3".equals(p.get("usertype")) ? "salesman" : "user", p.get("userid"));
            if (u == null || !same(u.get("password"), p.get("oldpassword"))) {
                return row("result", false, "msg", "原密码错误");
            }
            if (str(p, "newpassword").trim().isEmpty()) {
                return row("result", false, "msg", "请输入新密码");
            }
            u.put("password", p.get("newpassword"));
            return row("result", true, "msg", "修改成功");
        });

        // ---- platform settings (rows seeded from platform.json) ----
        b.route("GetAPPVersion", p -> row("version", b.find("appversion", r -> same(r.get("apptype"), p.get("apptype")))));
        b.route("ShowLunboApp", p -> row("lunbotu", b.table("lunbotu")));
    }

    /** Adds (type 1) or spends (type 2) money on a distributor's balance and records it. */
    static void balance(Backend b, Map<String, Object> d, double money, int type) {
        BigDecimal m = BigDecimal.valueOf(money);
        BigDecimal now = BigDecimal.valueOf(((Number) balanced(d).get("balance")).doubleValue());
        d.put("balance", (type == 1 ? now.add(m) : now.subtract(m)).doubleValue());
        b.insert("balance", row("distributorid", d.get("id"), "type", type,
                "money", m.stripTrailingZeros().toPlainString(), "time", now()));
    }

    private static Map<String, Object> balanced(Map<String, Object> d) {
        d.putIfAbsent("balance", 0.0);
        return d;
    }

    /** The supplier's distributors (not visitors) that match, as the lists read them. */
    private static List<Map<String, Object>> distributors(Backend b, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> l = b.find("distributor", r -> !same(r.get("type"), 2) && where.test(r));
        l.replaceAll(r -> view(r, LoginApi.DISTRIBUTOR));
        return l;
    }

    private static List<Map<String, Object>> book(Backend b, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> l = b.find("distributor", where);
        l.replaceAll(r -> {
            Map<String, Object> m = row("id", r.get("id"), "phonedeviceid", r.getOrDefault("deviceid", ""));
            for (String k : BOOK) {
                m.put(k, r.getOrDefault(k, ""));
            }
            return m;
        });
        return l;
    }

    /** Why a new login (its account is the phone number) can't be made, or null. */
    private static String refuse(Backend b, String name, String phone) {
        if (name.trim().isEmpty() || phone.trim().isEmpty()) {
            return "请输入姓名和电话号码";
        }
        if (!phone.trim().matches("1[3-9]\\d{9}")) {
            return "请输入正确的手机号码";
        }
        for (String t : new String[]{"user", "distributor", "salesman"}) {
            if (b.first(t, r -> same(r.get("account"), phone)) != null) {
                return "该电话号码已有帐号";
            }
        }
        return null;
    }

    private static String password() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    private static Map<String, Object> deleted(boolean gone) {
        return row("result", gone, "msg", gone ? "删除成功" : "删除失败");
    }
}
