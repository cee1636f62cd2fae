/*
 * Part of the backend stand-in (see Backend): accounts and login of suppliers, distributors, salesmen and
 * visitors, and the supplier's company profile.
 */
package backend;

import java.util.List;
import java.util.Map;

import static backend.Backend.copy;
import static backend.Backend.dbl;
import static backend.Backend.num;
import static backend.Backend.row;
import static backend.Backend.same;
import static backend.Backend.str;
import static backend.Backend.view;

class LoginApi {

    static final String[] WHOLESALER = {"userid", "name", "phone", "idcard", "addr", "idcardimg1", "idcardimg2",
            "wx", "alipay", "bankname", "bankno", "wximg", "alipayimg", "bankusername", "companyname",
            "companyimg1", "companyimg2", "companyimg3", "companyimg4", "companyimg5", "companyimg6",
            "province", "city", "district"};
    static final String[] DISTRIBUTOR = {"account", "password", "name", "phone", "addr", "idcard", "idcardurl1",
            "idcardurl2", "deviceid", "addtime", "sex", "avatar", "nickname"};
    static final String[] SALESMAN = {"txurl", "nickname", "name", "tel", "create_time", "account", "gender",
            "password", "registrationid"};

    static void register(Backend b) {
        b.route("login", p -> {
            Map<String, Object> u = b.first("user", r -> same(r.get("account"), p.get("account"))
                    && same(r.get("password"), p.get("password")));
            return u == null ? row("result", false, "msg", "帐号或密码错误")
                    : row("result", true, "msg", "登录成功", "user", u, "sig", sig(u.get("account")));
        });
        b.route("GetWholesalerInfo", p -> {
            Map<String, Object> w = b.first("wholesaler", r -> same(r.get("userid"), p.get("userid")));
            return w == null ? row("result", false) : row("result", true, "wholesaler", view(w, WHOLESALER));
        });
        Backend.Handler save = p -> {
            Map<String, Object> w = b.first("wholesaler", r -> same(r.get("userid"), p.get("userid")));
            if (w == null) {
                return row("result", false);
            }
            copy(w, p, WHOLESALER);
            w.put("userid", num(p, "userid"));
            w.put("longitude", dbl(p, "longitude"));
            w.put("latitude", dbl(p, "latitude"));
            return row("result", true);
        };
        b.route("AddWholesalerInfo", save);
        b.route("EditWholesalerInfo", save);
        b.route("LoginDistributor", p -> {
            Map<String, Object> d = b.first("distributor", r -> same(r.get("account"), p.get("account"))
                    && same(r.get("password"), p.get("password")) && !"".equals(str(p, "account")));
            return d == null ? row("result", false, "msg", "帐号或密码错误")
                    : row("result", true, "msg", "登录成功", "distributor", view(d, DISTRIBUTOR),
                    "sig", sig(d.get("account")));
        });
        b.route("salesmanLogin", p -> {
            Map<String, Object> s = b.first("salesman", r -> same(r.get("account"), p.get("account"))
                    && same(r.get("password"), p.get("password")) && !"".equals(str(p, "account")));
            return s == null ? row("result", false, "msg", "帐号或密码错误")
                    : row("result", true, "msg", "登录成功", "salesman", view(s, SALESMAN),
                    "sig", sig(s.get("account")));
        });
        b.route("VisitorGetWholesaler", p -> {
            List<Map<String, Object>> l = b.find("wholesaler", r -> !"".equals(str(p, "city"))
                    && String.valueOf(r.get("city")).startsWith(str(p, "city"))
                    && !"".equals(r.get("companyname")));
            l.replaceAll(r -> view(r, WHOLESALER));
            return row("result", l);
        });
        b.route("checkVisitor", p -> {
            Map<String, Object> v = b.first("distributor", r -> same(r.get("type"), 2)
                    && same(r.get("userid"), p.get("wholesalerid")) && same(r.get("deviceid"), p.get("phonedeviceid")));
            if (v == null) {
                v = b.insert("distributor", row("userid", num(p, "wholesalerid"), "type", 2,
                        "deviceid", str(p, "phonedeviceid"), "addtimelong", System.currentTimeMillis()));
            }
            return row("result", true, "msg", "", "distributor", view(v, DISTRIBUTOR));
        });
        b.route("VisitorUpdateInfo", p -> {
            List<Map<String, Object>> l = b.find("distributor", r -> same(r.get("type"), 2)
                    && same(r.get("deviceid"), p.get("phonedeviceid")));
            for (Map<String, Object> v : l) {
                copy(v, p, "name", "phone", "addr");
            }
            return row("result", !l.isEmpty());
        });
    }

    /** The IM signature the app logs in to chat with; the IM stand-in takes any. */
    static String sig(Object account) {
        return "sig-" + account;
    }
}
