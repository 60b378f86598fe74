/*
 * Replacement server: the tasks of the three types (daily patrol, quality and special inspection),
 * their dots (shops) with the check status of each, a shop's registered products, and the daily
 * patrol result of a dot.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Patrols {

    private Patrols() {
    }

    /** 1 未完成 while no dot is checked, 3 已完成 once every dot is, 2 进行中 between. */
    static int taskStatus(Db db, String taskId) {
        int checked = 0;
        List<JSONObject> checks = db.where("checks", "taskId", taskId);
        for (JSONObject check : checks) {
            if (check.optInt("status") != 1) {
                checked++;
            }
        }
        return checked == 0 ? 1 : checked == checks.size() ? 3 : 2;
    }

    /** A task as the lists and the task header read it. */
    static JSONObject task(Db db, JSONObject task) throws Exception {
        return Db.copy(task).put("taskStatus", taskStatus(db, task.optString("id")))
                .put("area", Db.copy(db.get("areas", task.optString("areaId"), "地区不存在")));
    }

    /** A task's dots, each under its id name (dailyid, inspectid or specialid). */
    private static StubServer.Endpoint dots(final Db db, final String idName) {
        return p -> {
            JSONObject task = db.get("tasks", p.get("taskid"), "任务不存在");
            if (!Db.listed(task.optString("taskUids"), p.get("uids"))) {
                throw new StubServer.Refusal("不是您的任务");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject check : db.where("checks", "taskId", task.optString("id"))) {
                JSONObject dot = db.get("dots", check.optString("dotId"), "网点不存在");
                rows.put(new JSONObject().put(idName, check.optString("id")).put("taskid", task.optString("id"))
                        .put("basid", dot.optString("id")).put("dotname", dot.optString("dotName"))
                        .put("dotaddr", dot.optString("dotAddr")).put("dailystatus", check.optInt("status")));
            }
            return StubServer.ok(rows);
        };
    }

    static void register(StubServer server) {
        final Db db = server.db;
        server.on("/sup_daily_back", p -> {
            String date = p.get("date");
            JSONArray rows = new JSONArray();
            for (JSONObject task : db.where("tasks", "taskType", p.get("tasktype"))) {
                if (!Db.listed(task.optString("taskUids"), p.get("userId"))
                        || p.get("taskStatus") != null && !p.get("taskStatus").equals("" + taskStatus(db, task.optString("id")))
                        || date != null && (date.compareTo(task.optString("taskSdate")) < 0 || date.compareTo(task.optString("taskEdate")) > 0)) {
                    continue;
                }
                rows.put(task(db, task));
            }
            return StubServer.ok(rows);
        });
        server.on("/sup_daily_back_details", p -> StubServer.ok(task(db, db.get("tasks", p.get("taskid"), "任务不存在"))));
        server.on("/sup_daily_back_dlist", dots(db, "dailyid"));
        server.on("/sup_super_inspect_backlist", dots(db, "inspectid"));
        server.on("/sup_sup_special_backlist", dots(db, "specialid"));
        server.on("/sup_taskid", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject check : db.where("checks", "taskId", p.get("task_id"))) {
                JSONObject dot = db.get("dots", check.optString("dotId"), "网点不存在");
                rows.put(new JSONObject().put("dotname", dot.optString("dotName"))
                        .put("dotlon", dot.optDouble("dotLon")).put("dotlat", dot.optDouble("dotLat")));
            }
            return StubServer.ok(rows);
        });
        server.on("/daily_rec", p -> {
            Map<String, JSONObject> byBreed = new LinkedHashMap<>();
            for (JSONObject product : db.where("products", "dotId", p.get("basid"))) {
                String breedId = product.optString("breedId");
                JSONObject row = byBreed.get(breedId);
                if (row == null) {
                    row = new JSONObject().put("breedId", breedId).put("amount", 0)
                            .put("breedName", db.get("breeds", breedId, "品种不存在").optString("breedName"));
                    byBreed.put(breedId, row);
                }
                row.put("amount", row.optInt("amount") + product.optInt("stockAmount"));
            }
            return StubServer.ok(new JSONArray(byBreed.values()));
        });
        server.on("/finddaily_rec", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject product : db.where("products", "dotId", p.get("basid"))) {
                if (product.optString("breedId").equals(p.get("breedId"))) {
                    rows.put(new JSONObject().put("cateName", product.optString("cateName"))
                            .put("majorproductname", product.optString("productName"))
                            .put("majorprounit", product.optString("unit")).put("batch", product.optString("batch"))
                            .put("mojorspec", product.optString("spec")).put("mojorprodate", product.optString("proDate"))
                            .put("mojoreffdate", product.optString("effDate")).put("stockamount", product.optInt("stockAmount")));
                }
            }
            return StubServer.ok(rows);
        });
        server.on("/findSup_daily_back", p -> {
            JSONObject check = db.get("checks", p.get("dailyid"), "巡查记录不存在");
            JSONObject reply = new JSONObject().put("dailyStatus", "" + check.optInt("status"));
            for (String key : new String[]{"dailyLicence", "dailyOperate", "dailyIllegal", "dailySitexp", "dailyHanexp", "remarks"}) {
                reply.put(key, check.isNull(key) ? JSONObject.NULL : check.opt(key));
            }
            return StubServer.ok(reply);
        });
        server.on("/addSup_daily_back", p -> {
            JSONObject check = db.get("checks", p.get("dailyid"), "巡查记录不存在");
            if (check.optInt("status") != 1) {
                throw new StubServer.Refusal("巡查结果已提交");
            }
            check.put("dailyLicence", Integer.parseInt(p.get("back_licence")))
                    .put("dailyOperate", Integer.parseInt(p.get("back_operate")))
                    .put("dailyIllegal", Integer.parseInt(p.get("back_illegal")))
                    .put("dailySitexp", p.get("back_sitexp"))
                    .put("dailyHanexp", p.containsKey("back_hanexp") ? p.get("back_hanexp") : JSONObject.NULL)
                    .put("status", Integer.parseInt(p.get("dailyStatus")));
            return StubServer.ok("提交成功");
        });
    }
}
