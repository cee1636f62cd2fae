/*
 * Part of the backend stand-in (see Backend): the eight service directories a supplier keeps for its distributors
 * (freight, delivery, factories, home decoration, designers, craftsmen, waterproofing, stevedores). Each kind has
 * the paths List<kind>, Add<kind>, Update<kind>, Del<kind>; the same code serves all eight.
 */
package backend;

import java.util.Map;

import static backend.Backend.dbl;
import static backend.Backend.page;
import static backend.Backend.row;
import static backend.Backend.same;
import static backend.Backend.str;
import static backend.Backend.view;

class DataApi {

    static final String[] KINDS = {"Freight", "Delivery", "factory", "familydecorationcompany", "Designer", "Craftsman",
            "Waterproof", "Stevedore"};

    static void register(Backend b) {
        for (String kind : KINDS) {
            String table = "data_" + kind;
            // a delivery team has a vehicle tonnage where the others have an address
            String[] fields = {"name", "img", "phone", kind.equals("Delivery") ? "vehicletonnage" : "addr", "description"};
            b.route("List" + kind, p -> {
                java.util.List<Map<String, Object>> l = page(b.find(table, r -> same(r.get("wholesalerid"), p.get("wholesalerid"))), p);
                l.replaceAll(r -> view(r, fields));
                return row("data", l);
            });
            b.route("Add" + kind, p -> {
                String owner = str(p, "wholesalerid");
                if (owner.isEmpty() || str(p, "name").isEmpty()) {
                    return row("result", false);
                }
                b.insert(table, fill(row("wholesalerid", Long.parseLong(owner.trim()), "grade", 0.0), p, fields));
                return row("result", true);
            });
            b.route("Update" + kind, p -> {
                Map<String, Object> r = b.byId(table, str(p, "id"));
                if (r != null) {
                    fill(r, p, fields);
                }
                return row("result", r != null);
            });
            b.route("Del" + kind, p -> row("result", b.table(table).removeIf(r -> same(r.get("id"), p.get("id")))));
        }
    }

    /** Copies the sent fields (grade as a number) into the row; fields not sent keep their value. */
    private static Map<String, Object> fill(Map<String, Object> r, Map<String, String> p, String[] fields) {
        for (String f : fields) {
            if (p.containsKey(f)) {
                r.put(f, p.get(f));
            }
        }
        if (p.containsKey("grade")) {
            r.put("grade", dbl(p, "grade"));
        }
        return r;
    }
}
