/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): /TSB_ISCHOOL_APP_SERVER,
 * the account's own data: password change (checks the old one) and reset, profile edits, the profile card (VCard),
 * the nickname in a group (groupcard: set per group and user, read for one user or the whole group).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppServer extends Family {
	public AppServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/TSB_ISCHOOL_APP_SERVER/";
	}

	@Override
	public Object answer(Call call, String tail) {
		if (tail.equals("password/reset")) return OmsServer.resetPassword(store, call);
		synchronized (store) {
			if (tail.equals("myspace/appmodifypass")) {
				JSONObject u = store.userBySid(call.param("uid"));
				if (u == null) return Call.fail(1, "用户不存在");
				String npass = call.param("npass");
				if (!store.checkPassword(u, Store.md5(String.valueOf(call.param("cpass"))))) return Call.fail(2, "原密码错误");
				if (npass == null || npass.length() == 0) return Call.fail(3, "新密码不能为空");
				if (!npass.equals(call.param("rpass"))) return Call.fail(4, "两次输入的密码不同");
				store.setPassword(u, npass);
				return Call.ok(null);
			}
			if (tail.equals("validate/editperson")) {
				JSONObject u = store.userBySid(call.param("userid"));
				if (u == null) return Call.fail(1, "用户不存在");
				JSONObject map = call.json.getJSONObject("paramap");
				if (map == null || map.isEmpty()) return Call.fail(2, "没有要修改的内容");
				if (map.containsKey("username")) u.put("name", map.getString("username"));
				if (map.containsKey("userphone")) {
					String phone = map.getString("userphone");
					JSONObject other = store.account(phone);
					if (other != null && other != u) return Call.fail(3, "该手机号已被绑定");
					u.put("mobile", phone);
				}
				if (map.containsKey("usersay")) u.put("sig", map.getString("usersay"));
				// the rows changed: the bind-phone screen checks affectedline 1
				JSONObject r = new JSONObject();
				r.put("affectedline", 1);
				return Call.ok(r);
			}
			if (tail.equals("appmyhomespace/selectappmyhomespace")) {
				JSONObject u = store.account(call.param("uid"));
				if (u == null) return Call.fail(1, "用户不存在");
				return Call.ok(store.vcard(u));
			}
			if (tail.equals("groupcard/addeditgroupcard")) {
				String groupid = call.param("groupid");
				String iinum = call.param("iinum");
				if (groupid == null || groupid.length() == 0 || iinum == null || iinum.length() == 0) return Call.fail(2, "参数错误");
				Map<String, String> cards = store.groupCards.get(groupid);
				if (cards == null) store.groupCards.put(groupid, cards = new LinkedHashMap<String, String>());
				String name = call.param("name");
				if (name == null || name.length() == 0) cards.remove(iinum);
				else cards.put(iinum, name);
				return Call.ok(null);
			}
			if (tail.equals("groupcard/getgroupcard")) {
				String iinum = call.param("iinum");
				Map<String, String> cards = store.groupCards.get(call.param("groupid"));
				JSONArray list = new JSONArray();
				if (cards != null) {
					for (Map.Entry<String, String> c : cards.entrySet()) {
						if (iinum != null && iinum.length() > 0 && !iinum.equals(c.getKey())) continue;
						JSONObject o = new JSONObject();
						o.put("iinum", c.getKey());
						o.put("name", c.getValue());
						list.add(o);
					}
				}
				return Call.ok(list);
			}
		}
		return null;
	}
}
