/*
 * Replacement server: the shops, their purchase and sales ledgers and dealers, and the statistics of
 * registered products per category and of shops per type.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class Queries {

    private Queries() {
    }

    /** A shop's ledger rows (shop id sent as areaid), filtered by product name when one is sent. */
    private static StubServer.Endpoint ledger(final Db db, final String table) {
        return p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject row : db.where(table, "dotId", p.get("areaid"))) {
                if (Db.matches(row.optString("productName"), p.get("name"))) {
                    rows.put(row);
                }
            }
            return StubServer.ok(rows);
        };
    }

    static void register(StubServer server) {
        final Db db = server.db;
        server.on("/dotlist", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject dot : db.where("dots", "id", null)) {
                if (Db.matches(dot.optString("dotName"), p.get("name"))) {
                    rows.put(new JSONObject().put("id", dot.optString("id")).put("dotName", dot.optString("dotName")));
                }
            }
            return StubServer.ok(rows);
        });
        server.on("/dot_stock_list", ledger(db, "stocks"));
        server.on("/dot_order_list", ledger(db, "orders"));
        server.on("/dotrenewal", p -> StubServer.ok(new JSONArray(db.where("dealers", "dotId", p.get("areaid")))));
        server.on("/stais_major", p -> {
            JSONObject counts = new JSONObject();
            for (JSONObject breed : db.where("breeds", "id", null)) {
                counts.put(breed.optString("code") + "name", breed.optString("breedName"))
                        .put(breed.optString("code"), db.where("products", "breedId", breed.optString("id")).size());
            }
            return StubServer.ok(new JSONArray().put(new JSONArray().put(counts)));
        });
        server.on("/stais_dot", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject type : db.where("dotTypes", "dotType", null)) {
                rows.put(new JSONObject().put("label", type.optString("label"))
                        .put("total", db.where("dots", "dotType", type.optString("dotType")).size()));
            }
            return StubServer.ok(new JSONArray().put(rows));
        });
    }
}
