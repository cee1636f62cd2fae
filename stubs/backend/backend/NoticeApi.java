/*
 * Part of the backend stand-in (see Backend): notices. A supplier posts its own (userid = its user id); the
 * platform's come from platform.json with userid 0. findAllNotice lists the platform's, findPfNotice one supplier's.
 */
package backend;

import java.util.Map;

import static backend.Backend.now;
import static backend.Backend.num;
import static backend.Backend.page;
import static backend.Backend.row;
import static backend.Backend.same;
import static backend.Backend.str;

class NoticeApi {

    static void register(Backend b) {
        b.route("findAllNotice", p -> row("rows", page(b.find("notice", r -> same(r.get("userid"), 0)), p)));
        b.route("findPfNotice", p -> row("rows", page(b.find("notice", r -> same(r.get("userid"), p.get("userid"))), p)));
        b.route("saveNotice", p -> {
            if (str(p, "title").trim().isEmpty() || str(p, "content").trim().isEmpty()) {
                return row("result", false, "msg", "请输入公告标题和内容");
            }
            if ("true".equals(p.get("flg"))) {
                b.insert("notice", row("userid", num(p, "userid"), "title", p.get("title"), "content", p.get("content"),
                        "create_time", now()));
                return row("result", true, "msg", "添加公告成功");
            }
            Map<String, Object> n = b.first("notice", r -> same(r.get("id"), p.get("id")) && same(r.get("userid"), p.get("userid")));
            if (n == null) {
                return row("result", false, "msg", "公告不存在");
            }
            n.put("title", p.get("title"));
            n.put("content", p.get("content"));
            return row("result", true, "msg", "修改公告成功");
        });
        b.route("deletNotice", p -> {
            boolean gone = b.table("notice").removeIf(r -> same(r.get("id"), p.get("id"))
                    && (!p.containsKey("userid") || same(r.get("userid"), p.get("userid"))));
            return row("result", gone, "msg", gone ? "删除成功" : "删除失败");
        });
    }
}
