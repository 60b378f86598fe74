/*
 * Replacement server: the notices each user sees, newest first, with their read state per user.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Notices {

    private Notices() {
    }

    /** The notices sent to everybody (no uids) or to this user, newest first. */
    private static List<JSONObject> visible(Db db, String uid) {
        List<JSONObject> notices = new ArrayList<>();
        for (JSONObject notice : db.where("notices", "id", null)) {
            String uids = notice.optString("uids");
            if (uids.isEmpty() || Db.listed(uids, uid)) {
                notices.add(notice);
            }
        }
        Collections.sort(notices, (a, b) -> b.optString("updateDate").compareTo(a.optString("updateDate")));
        return notices;
    }

    private static boolean read(Db db, JSONObject notice, String uid) {
        for (JSONObject row : db.where("noticeReads", "noticeId", notice.optString("id"))) {
            if (row.optString("uid").equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject row(JSONObject notice) throws Exception {
        return new JSONObject().put("noticechid", notice.optString("id")).put("title", notice.optString("title"))
                .put("contentext", notice.optString("contentext")).put("updateDate", notice.optString("updateDate"));
    }

    static void register(StubServer server) {
        final Db db = server.db;
        server.on("/sup_noticelist", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject notice : visible(db, p.get("uids"))) {
                rows.put(row(notice).put("readtype", read(db, notice, p.get("uids")) ? 2 : 1));
            }
            return StubServer.ok(rows);
        });
        server.on("/sup_noticelistmax", p -> {
            List<JSONObject> notices = visible(db, p.get("uids"));
            if (notices.isEmpty()) {
                throw new StubServer.Refusal("暂无动态");
            }
            return StubServer.ok(row(notices.get(0)));
        });
        server.on("/sup_noticeConn", p -> {
            String uid = p.get("uids");
            JSONObject notice = null;
            for (JSONObject candidate : visible(db, uid)) {
                if (candidate.optString("id").equals(p.get("noticechid"))) {
                    notice = candidate;
                }
            }
            if (notice == null) {
                throw new StubServer.Refusal("通知不存在");
            }
            if (!read(db, notice, uid)) {
                db.table("noticeReads").put(new JSONObject().put("noticeId", notice.optString("id")).put("uid", uid));
            }
            return StubServer.ok(row(notice));
        });
    }
}
