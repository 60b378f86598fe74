/*
 * Replacement server: case filings (立案申请) of daily patrols, quality and special inspections and
 * test results, which make the case records.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class Filings {

    private Filings() {
    }

    /**
     * Whether a dot's check already has a case record: the record (with the shop's product types as
     * SupSduis), or a refusal carrying today's date and those types, which starts a new filing.
     */
    private static StubServer.Endpoint find(final Db db, final String idName) {
        return p -> {
            JSONArray breeds = Inspections.breeds(db, p.get("basid"));
            JSONObject record = db.find("records", "checkId", p.get(idName));
            if (record == null) {
                return new JSONObject().put("STATUS", 1).put("ea_date", db.today()).put("SupSduis", breeds);
            }
            JSONObject result = new JSONObject();
            for (String key : new String[]{"id", "recordContent", "createDate", "recordMatters", "recordType"}) {
                result.put(key, record.opt(key));
            }
            return StubServer.ok(result).put("SupSduis", breeds);
        };
    }

    /** Files a case for a check (once); the check becomes 立案申请中, a test result 已立案. */
    private static StubServer.Endpoint add(final Db db, final String idName) {
        return p -> {
            String checkId = p.get(idName);
            JSONObject check = db.get("checks", checkId, "检查记录不存在");
            if (db.find("records", "checkId", checkId) != null) {
                throw new StubServer.Refusal("已提交立案申请");
            }
            JSONObject record = new JSONObject().put("recordNo", "LA" + db.today().replace("-", "") + checkId)
                    .put("superType", p.get("super_type")).put("taskId", p.get("taskid")).put("taskNo", p.get("taskNo"))
                    .put("recordType", p.get("record_type")).put("dotParentId", p.get("dot_parent_id"))
                    .put("dotId", p.get("dot_id")).put("recordContent", p.get("record_content"))
                    .put("recordMatters", p.get("record_matters")).put("recordStatus", p.get("recordStatus"))
                    .put("eaStatus", p.get("eaStatus")).put("eaDate", p.get("ea_date")).put("recordUids", p.get("record_uids"))
                    .put("checkId", checkId).put("tenid", p.get("tenid")).put("createDate", db.today());
            for (String key : new String[]{"eaUid", "eaDesc", "recordLevied", "recordDetention", "recordSentence", "recordBusted", "remarks"}) {
                record.put(key, JSONObject.NULL);
            }
            db.insert("records", "r", record);
            check.put("status", 3);
            JSONObject tensing = db.find("tensings", "id", p.get("tenid"));
            if (tensing != null) {
                tensing.put("tensingIscase", 2);
            }
            return StubServer.ok("提交成功");
        };
    }

    static void register(StubServer server) {
        final Db db = server.db;
        server.on("/findSuper_record", find(db, "dailyid"));
        server.on("/addSuper_record", add(db, "dailyid"));
        server.on("/findSuper_record_zl", find(db, "inspectid"));
        server.on("/addSuper_record_zl", add(db, "inspectid"));
        server.on("/findSuper_record_zx", find(db, "specialid"));
        server.on("/addSuper_record_zx", add(db, "specialid"));
    }
}
