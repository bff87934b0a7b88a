/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the Life University's
 * course server and its notices (settings course_server and school_api_server). frontuser/login.rest checks the
 * account and password; classroom/query.rest lists a course's live rooms, classroom/getCourseWaresByCourseBodyId.rest
 * its recorded lessons (seed "life_courses"); classroom/replay/ID is a recorded lesson's page, shown only with its
 * token. notify/query.rest pages a user's course notices, newest first (seed "life_notices"); notify/readall.rest
 * marks them read. paynotify/getalisign.rest signs an Alipay order (the sign the Alipay stand-in is handed; it
 * answers unpaid all the same). State is in memory.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CourseServer extends Family {
	static final String[] PREFIXES = {"/frontuser/", "/classroom/", "/notify/", "/paynotify/"};

	/** {courseBodyId, title, rooms: [{genseeName, studentClientToken, studentJoinUrl}], wares: [{id, subject, token, videoUrl, createTime}]} */
	static class Data {
		final List<JSONObject> courses = new ArrayList<JSONObject>();
		/** {userId, detail, createTime, readStatus} */
		final List<JSONObject> notices = new ArrayList<JSONObject>();
	}

	private final String prefix;
	private final Data data;

	CourseServer(Store store, String prefix, Data data) {
		super(store);
		this.prefix = prefix;
		this.data = data;
	}

	public static List<Family> families(Store store) throws java.io.IOException {
		Data data = new Data();
		JSONObject seed = JSON.parseObject(Store.readSeed().replace("{base}", store.base));
		JSONArray courses = seed.getJSONArray("life_courses");
		for (int i = 0; courses != null && i < courses.size(); i++) data.courses.add(courses.getJSONObject(i));
		JSONArray notices = seed.getJSONArray("life_notices");
		for (int i = 0; notices != null && i < notices.size(); i++) data.notices.add(notices.getJSONObject(i));
		List<Family> r = new ArrayList<Family>();
		for (String p : PREFIXES) r.add(new CourseServer(store, p, data));
		return r;
	}

	@Override
	public String prefix() {
		return prefix;
	}

	@Override
	public Object answer(Call call, String tail) {
		synchronized (store) {
			String path = call.path;
			if (path.equals("/frontuser/login.rest")) {
				JSONObject u = store.account(call.param("username"));
				if (u == null || !store.checkPassword(u, Store.md5(String.valueOf(call.param("userpwd"))))) {
					return Call.fail(1, "用户名或密码错误");
				}
				return Call.ok(u.getString("sid"));
			}
			if (path.equals("/classroom/query.rest")) {
				JSONObject c = Store.find(data.courses, "courseBodyId", call.param("courseBodyId"));
				List<JSONObject> rooms = new ArrayList<JSONObject>();
				if (c != null && c.getJSONArray("rooms") != null) {
					for (int i = 0; i < c.getJSONArray("rooms").size(); i++) rooms.add(c.getJSONArray("rooms").getJSONObject(i));
				}
				return Call.ok(Call.page(rooms, call.intParam("curpage", 1), call.intParam("pagesize", 30)));
			}
			if (path.equals("/classroom/getCourseWaresByCourseBodyId.rest")) {
				JSONObject c = Store.find(data.courses, "courseBodyId", call.param("courseBodyId"));
				return Call.ok(c == null || c.getJSONArray("wares") == null ? new JSONArray() : c.getJSONArray("wares"));
			}
			if (path.equals("/paynotify/getalisign.rest")) {
				String content = call.param("content");
				if (content == null || !content.contains("out_trade_no=")) return Call.fail(1, "订单信息不完整");
				JSONObject sign = new JSONObject();
				sign.put("sign", Store.md5(content));
				return Call.ok(sign);
			}
			if (path.startsWith("/classroom/replay/")) return replay(call, path.substring("/classroom/replay/".length()));
			if (path.equals("/notify/query.rest")) {
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (int i = data.notices.size() - 1; i >= 0; i--) {
					if (data.notices.get(i).getString("userId").equals(call.param("userId"))) mine.add(data.notices.get(i));
				}
				JSONObject page = Call.page(mine, call.intParam("curpage", 1), call.intParam("pagesize", 20));
				page.put("dataList", JSON.toJSONString(page.get("dataList")));
				return Call.ok(page.toJSONString());
			}
			if (path.equals("/notify/readall.rest")) {
				if (store.userBySid(call.param("userId")) == null) return Call.fail(1, "用户不存在");
				for (JSONObject n : data.notices) {
					if (n.getString("userId").equals(call.param("userId"))) n.put("readStatus", 1);
				}
				return Call.ok(null);
			}
		}
		return null;
	}

	/** a recorded lesson's page: its subject and time, for the lesson's token only */
	private Object replay(Call call, String id) {
		for (JSONObject c : data.courses) {
			JSONArray wares = c.getJSONArray("wares");
			for (int i = 0; wares != null && i < wares.size(); i++) {
				JSONObject w = wares.getJSONObject(i);
				if (!id.equals(w.getString("id"))) continue;
				if (!w.getString("token").equals(call.param("token"))) {
					return "<html><head><meta charset=\"utf-8\"></head><body><p>回放口令错误</p></body></html>";
				}
				return "<html><head><meta charset=\"utf-8\"><title>" + w.getString("subject") + "</title></head><body><h3>"
						+ w.getString("subject") + "</h3><p>" + c.getString("title") + " " + w.getString("createTime")
						+ "</p></body></html>";
			}
		}
		return null;
	}
}
