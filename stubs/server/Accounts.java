/*
 * Replacement server: log-in, the role gate of the Query and Review tabs, and password changes.
 */
package server;

import org.json.JSONObject;

final class Accounts {

    private Accounts() {
    }

    static void register(StubServer server) {
        final Db db = server.db;
        server.on("/login", p -> {
            JSONObject user = db.find("users", "loginName", p.get("name"));
            if (user == null || !user.optString("password").equals(p.get("password"))) {
                throw new StubServer.Refusal("账号或密码错误");
            }
            JSONObject reply = new JSONObject();
            for (String key : new String[]{"id", "name", "loginName", "phone"}) {
                reply.put(key, user.opt(key));
            }
            return StubServer.ok(new JSONObject().put("user", reply));
        });
        server.on("/selrole", p -> {
            JSONObject user = db.get("users", p.get("uid"), "用户不存在");
            boolean leader = "leader".equals(user.optString("role"));
            return StubServer.ok(new JSONObject().put("code", leader ? "0" : "1")
                    .put("msg", leader ? "" : "您没有该功能的权限"));
        });
        server.on("/modifyPwd", p -> {
            JSONObject user = db.get("users", p.get("userid"), "用户不存在");
            if (!user.optString("password").equals(p.get("oldPassword"))) {
                throw new StubServer.Refusal("原密码错误");
            }
            String password = p.get("newPassword");
            if (password == null || password.isEmpty()) {
                throw new StubServer.Refusal("新密码不能为空");
            }
            user.put("password", password);
            return StubServer.ok("密码修改成功");
        });
    }
}
