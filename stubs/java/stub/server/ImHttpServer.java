/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the platform's IM-HTTP
 * server (PlatfromItem.im_http = <base>/im_http), replies {code, res, msg}: Auth checks the account and the MD5
 * password for real and hands out a token; the other calls need the headers u (iinum) and t (that token).
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ImHttpServer extends Family {
	public ImHttpServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/im_http/";
	}

	@Override
	public Object answer(Call call, String tail) {
		if (tail.equals("Auth")) return auth(call);
		JSONObject me = store.userByToken(call.header("u"), call.header("t"));
		if (tail.equals("Logout")) {
			if (me != null) synchronized (store) {
				me.remove("token");
			}
			return Call.im(1, null, "退出成功");
		}
		if (me == null) {
			if (tail.equals("SyncUser") || tail.equals("FriendRemark") || tail.equals("BatchUserinfo")
					|| tail.equals("Search") || tail.equals("Addfriend") || tail.equals("Delfriend")
					|| tail.equals("RemarkFriend")) return Call.im(0, null, "登录已失效，请重新登录");
			return null;
		}
		synchronized (store) {
			if (tail.equals("SyncUser")) return Call.im(1, null, "同步成功");
			if (tail.equals("FriendRemark")) {
				JSONObject remarks = remarks(me);
				JSONArray res = new JSONArray();
				for (String id : remarks.keySet()) {
					JSONObject r = new JSONObject();
					r.put("userid", id);
					r.put("remark", remarks.getString(id));
					res.add(r);
				}
				return Call.im(1, res, "");
			}
			if (tail.equals("RemarkFriend")) {
				String id = call.param("userid");
				if (store.account(id) == null) return Call.im(0, null, "用户不存在");
				remarks(me).put(id, call.param("remark"));
				return Call.im(1, null, "备注成功");
			}
			if (tail.equals("BatchUserinfo")) {
				JSONArray ids = JSON.parseArray(call.param("userids"));
				JSONArray data = new JSONArray();
				for (int i = 0; ids != null && i < ids.size(); i++) {
					JSONObject u = store.account(ids.getString(i));
					if (u == null) continue;
					JSONObject c = contact(u);
					// the asker's remark for a friend is the name the asker's address book shows
					String remark = remarks(me).getString(u.getString("iinum"));
					if (remark != null && remark.length() > 0) c.put("name", remark);
					data.add(c);
				}
				JSONObject res = new JSONObject();
				res.put("data", data);
				return Call.im(1, res, "");
			}
			if (tail.equals("Search")) {
				String key = call.param("keyworld");
				int pn = call.intParam("pn", 1), ps = call.intParam("ps", 20);
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject u : store.users) {
					if (u != me && key != null && key.length() > 0 && (contains(u, "name", key)
							|| contains(u, "iinum", key) || contains(u, "lgnname", key) || contains(u, "mobile", key)))
						found.add(contact(u));
				}
				JSONObject page = Call.page(found, pn, ps);
				JSONObject res = new JSONObject();
				res.put("data", page.get("dataList"));
				res.put("rows", found.size());
				res.put("pages", page.get("totalPage"));
				res.put("pn", pn);
				res.put("ps", ps);
				return Call.im(1, res.toJSONString(), "");
			}
			if (tail.equals("Addfriend") || tail.equals("Delfriend")) {
				JSONObject other = store.account(call.param("friendid"));
				if (other == null) return Call.im(0, null, "用户不存在");
				JSONArray friends = friends(me);
				String id = other.getString("iinum");
				if (tail.equals("Addfriend")) {
					if (!friends.contains(id)) friends.add(id);
					if (!friends(other).contains(me.getString("iinum"))) friends(other).add(me.getString("iinum"));
					return Call.im(1, null, "添加成功");
				}
				friends.remove(id);
				friends(other).remove(me.getString("iinum"));
				return Call.im(1, null, "删除成功");
			}
		}
		return null;
	}

	/** Auth: POST JSON {account, pwd(MD5), version, os, id} (login, encrypted reply) or GET ?account=&pwd= */
	JSONObject auth(Call call) {
		String account = call.param("account");
		String pwd = call.param("pwd");
		synchronized (store) {
			JSONObject u = store.account(account);
			if (u == null) return Call.im(0, null, "用户不存在");
			if (!store.checkPassword(u, pwd)) return Call.im(0, null, "用户名或密码错误");
			store.newToken(u);
			return Call.im(1, store.loginResult(u), "登录成功");
		}
	}

	static boolean contains(JSONObject u, String key, String part) {
		String v = u.getString(key);
		return v != null && v.contains(part);
	}

	static JSONObject remarks(JSONObject u) {
		JSONObject r = u.getJSONObject("remarks");
		if (r == null) {
			r = new JSONObject();
			u.put("remarks", r);
		}
		return r;
	}

	static JSONArray friends(JSONObject u) {
		JSONArray f = u.getJSONArray("friends");
		if (f == null) {
			f = new JSONArray();
			u.put("friends", f);
		}
		return f;
	}

	/** a contact row of the address book */
	JSONObject contact(JSONObject u) {
		JSONObject c = new JSONObject();
		JSONObject s = store.school(u.getString("schoolid"));
		c.put("chatUserid", u.getString("iinum"));
		c.put("iinum", u.getString("iinum"));
		c.put("sid", u.getString("sid"));
		c.put("name", u.getString("name"));
		c.put("headicon", u.getString("headicon"));
		c.put("occupation", u.getIntValue("occupation"));
		c.put("mob", u.getString("mobile"));
		c.put("sex", u.getIntValue("sex"));
		c.put("slid", u.getString("schoolid"));
		c.put("snam", s != null ? s.getString("deptname") : null);
		return c;
	}
}
