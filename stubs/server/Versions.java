/*
 * Replacement server: the update check, answered with the newest row of the versions table for the
 * posted platform and market.
 */
package server;

import org.json.JSONObject;

final class Versions {

    private Versions() {
    }

    static void register(StubServer server) {
        final Db db = server.db;
        server.on("/appversion", p -> {
            JSONObject newest = null;
            for (JSONObject row : db.where("versions", "platform", p.get("platform"))) {
                if (row.optString("market").equals(p.get("market"))
                        && (newest == null || row.getInt("version") > newest.getInt("version"))) {
                    newest = row;
                }
            }
            if (newest == null) {
                throw new StubServer.Refusal("没有该平台的版本");
            }
            return StubServer.ok(newest);
        });
    }
}
