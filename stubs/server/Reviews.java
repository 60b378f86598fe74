/*
 * Replacement server: the shops' filing applications (备案) and their review: approve (3) or
 * reject (4) while an application is 审核中 (2).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class Reviews {

    private Reviews() {
    }

    static void register(StubServer server) {
        final Db db = server.db;
        server.on("/applylist", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject dot : db.where("dots", "id", null)) {
                if (Db.matches(dot.optString("dotName"), p.get("name"))) {
                    rows.put(Db.copy(dot).put("area", Db.copy(db.get("areas", dot.optString("areaId"), "地区不存在"))));
                }
            }
            return StubServer.ok(rows);
        });
        server.on("/applyupdate", p -> {
            JSONObject dot = db.get("dots", p.get("id"), "申请不存在");
            String status = p.get("status");
            if (dot.optInt("dotApplystatus") != 2) {
                throw new StubServer.Refusal("该申请不在审核中");
            }
            if (!"3".equals(status) && !"4".equals(status)) {
                throw new StubServer.Refusal("审核状态错误");
            }
            dot.put("dotApplystatus", Integer.parseInt(status));
            return StubServer.ok("审核成功");
        });
    }
}
