/*
 * Replacement server: case records with their follow-up, complaints with their handling and photo,
 * and test results.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Iterator;

final class Cases {

    private Cases() {
    }

    /** A row for a detail screen: fields without a value are left out, so that none shows as "null". */
    private static JSONObject sent(JSONObject row) throws Exception {
        JSONObject copy = Db.copy(row);
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (row.isNull(key)) {
                copy.remove(key);
            }
        }
        return copy;
    }

    /** A test result with its area and dot as objects. */
    private static JSONObject tensing(Db db, JSONObject row) throws Exception {
        JSONObject dot = db.get("dots", row.optString("dotId"), "网点不存在");
        return Db.copy(row).put("area", Db.copy(db.get("areas", row.optString("areaId"), "地区不存在")))
                .put("dot", new JSONObject().put("id", dot.optString("id")).put("dotName", dot.optString("dotName")));
    }

    static void register(StubServer server) {
        final Db db = server.db;
        server.on("/find_sup_record", p -> {
            if (p.containsKey("recid")) {
                return StubServer.ok(sent(db.get("records", p.get("recid"), "案件不存在")));
            }
            JSONArray rows = new JSONArray();
            for (JSONObject record : db.where("records", "id", null)) {
                if (Db.listed(record.optString("recordUids"), p.get("uids"))) {
                    rows.put(record);
                }
            }
            return StubServer.ok(rows);
        });
        server.on("/updateReco", p -> {
            JSONObject record = db.get("records", p.get("recid"), "案件不存在");
            int status = record.optInt("recordStatus");
            if (status != 2 && status != 3) {
                throw new StubServer.Refusal("当前案件状态不能填写处理结果");
            }
            for (String key : new String[]{"recordLevied", "recordDetention", "recordSentence", "recordBusted", "remarks"}) {
                record.put(key, p.get(key));
            }
            return StubServer.ok("提交成功");
        });

        server.on("/sup_complaint_list", p -> StubServer.ok(new JSONArray(db.where("complaints", "uids", p.get("uids")))));
        server.on("/sup_complaint_cont", p -> StubServer.ok(sent(db.get("complaints", p.get("compid"), "投诉不存在"))));
        server.on("/sup_complaint_sub", p -> {
            JSONObject complaint = db.get("complaints", p.get("compid"), "投诉不存在");
            if (complaint.optInt("compBustate") != 4) {
                throw new StubServer.Refusal("该投诉已处理");
            }
            complaint.put("compBustate", Integer.parseInt(p.get("comp_bustate")))
                    .put("compDescription", p.get("comp_description")).put("compProcess", p.get("comp_process"));
            if (p.containsKey("photo")) {
                complaint.put("compSuphoto", db.saveUpload(Base64.getMimeDecoder().decode(p.get("photo"))));
            }
            return StubServer.ok("提交成功");
        });

        server.on("/sup_tensing_list", p -> {
            if (p.containsKey("tenid")) {
                return StubServer.ok(tensing(db, db.get("tensings", p.get("tenid"), "送检结果不存在")));
            }
            JSONArray rows = new JSONArray();
            for (JSONObject row : db.where("tensings", "userid", p.get("uids"))) {
                rows.put(tensing(db, row));
            }
            return StubServer.ok(rows);
        });
        server.on("/noRecoidTen", p -> {
            JSONObject row = db.get("tensings", p.get("tenid"), "送检结果不存在");
            if (row.optInt("tensingIscase") != 1) {
                throw new StubServer.Refusal("该送检结果已处理");
            }
            row.put("tensingIscase", 3);
            return StubServer.ok("取消成功");
        });
    }
}
