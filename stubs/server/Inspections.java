/*
 * Replacement server: quality (inspect*) and special (special*) inspection results of a dot, the
 * product types a shop holds with their test items, and the test result a sample sent for testing
 * makes.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

final class Inspections {

    private Inspections() {
    }

    /** The product types (breeds) of a shop's registered products, as [{breedName}]. */
    static JSONArray breeds(Db db, String dotId) throws Exception {
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject product : db.where("products", "dotId", dotId)) {
            names.add(db.get("breeds", product.optString("breedId"), "品种不存在").optString("breedName"));
        }
        JSONArray rows = new JSONArray();
        for (String name : names) {
            rows.put(new JSONObject().put("breedName", name));
        }
        return rows;
    }

    /** The test items of a product type, as [{cateName}]. */
    static JSONArray items(Db db, String breedName) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject breed = db.find("breeds", "breedName", breedName);
        JSONArray items = breed == null ? new JSONArray() : breed.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            rows.put(new JSONObject().put("cateName", items.getString(i)));
        }
        return rows;
    }

    /**
     * The result of one dot. The form screens send basid and get the whole reply with the shop's
     * product types (SupSduis) and the first type's test items (cateName); the shop screens don't.
     */
    private static StubServer.Endpoint find(final Db db, final String kind) {
        return p -> {
            JSONObject check = db.get("checks", p.get(kind + "id"), "检查记录不存在");
            JSONObject result = new JSONObject().put("dailyStatus", "" + check.optInt("status"))
                    .put(kind + "Uid", check.optString(kind + "Uid"));
            for (String key : new String[]{"Type", "Proj", "Mode", "Status", "Sitexp", "Hanexp"}) {
                result.put(kind + key, check.isNull(kind + key) ? JSONObject.NULL : check.opt(kind + key));
            }
            result.put("remarks", check.isNull("remarks") ? JSONObject.NULL : check.opt("remarks"));
            JSONObject reply = StubServer.ok(result);
            if (p.containsKey("basid")) {
                JSONArray breeds = breeds(db, p.get("basid"));
                reply.put("SupSduis", breeds).put("cateName", breeds.length() == 0 ? new JSONArray()
                        : items(db, breeds.getJSONObject(0).getString("breedName")));
            }
            return reply;
        };
    }

    /**
     * Saves a dot's result. A quick test (mode 1) completes the check; a sample sent for testing
     * (mode 2) leaves it 检测中 and makes a test result, listed under the task's officer.
     */
    private static StubServer.Endpoint add(final Db db, final String kind, final String statusParam) {
        return p -> {
            JSONObject check = db.get("checks", p.get(kind + "id"), "检查记录不存在");
            if (check.optInt("status") != 1) {
                throw new StubServer.Refusal("检查结果已提交");
            }
            int mode = Integer.parseInt(p.get(kind + "Mode"));
            check.put(kind + "Type", p.get(kind + "Type")).put(kind + "Proj", p.get(kind + "Proj"))
                    .put(kind + "Mode", mode).put(kind + "Status", Integer.parseInt(p.get(statusParam)))
                    .put(kind + "Uid", p.get(kind + "Uid")).put(kind + "Sitexp", p.get(kind + "Sitexp"))
                    .put(kind + "Hanexp", p.get(kind + "Hanexp")).put("status", mode == 2 ? 8 : 2);
            if (mode == 2) {
                JSONObject task = db.get("tasks", check.optString("taskId"), "任务不存在");
                JSONObject dot = db.get("dots", check.optString("dotId"), "网点不存在");
                String userId = p.containsKey("uid") ? p.get("uid") : task.optString("taskUids").split(",")[0];
                db.insert("tensings", "te", new JSONObject()
                        .put("tensingNo", "SJ" + db.today().replace("-", "") + check.optString("id"))
                        .put("superType", task.optInt("taskType")).put("cooid", check.optString("id"))
                        .put("areaId", dot.optString("areaId")).put("dotId", dot.optString("id"))
                        .put("userid", userId).put("tensingUid", db.get("users", userId, "用户不存在").optString("name"))
                        .put("tensingStatus", 1).put("tensingStime", db.today()).put("taskNo", task.optString("taskNo"))
                        .put("tensingIscase", 1).put("tensingSorts", p.get(kind + "Type")).put("tensingProj", p.get(kind + "Proj"))
                        .put("tensingSitexp", p.get(kind + "Sitexp")).put("tensingResult", JSONObject.NULL)
                        .put("tensingEtime", JSONObject.NULL).put("tensingPersonnel", p.get(kind + "Uid")));
            }
            return StubServer.ok("提交成功");
        };
    }

    static void register(StubServer server) {
        final Db db = server.db;
        server.on("/findcateNamelist", p -> StubServer.ok(items(db, p.get("breedName"))));
        server.on("/findsuper_inspect_back", find(db, "inspect"));
        server.on("/addSuper_inspect_back", add(db, "inspect", "inspectStatus"));
        server.on("/findsup_special_back", find(db, "special"));
        // the app sends the special result's status as "specialtatus"
        server.on("/addSup_special_back", add(db, "special", "specialtatus"));
    }
}
