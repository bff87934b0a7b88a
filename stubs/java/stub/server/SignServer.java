/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): event sign-in and the
 * shake game.
 * - /TSB_ISCHOOL_SNS_SERVER_2/myspace/*: the sign-in activities (seed "sign_activities", times in hours from the
 *   server's start), each with the students of its class booked; activity_getlist pages and filters them by topic,
 *   getappointpage lists the signed (type 1) or not yet signed (type 3) students, addjoin signs one student in by
 *   the sid on his QR card (userid) or by his 8-digit sign code (yanzhengma). The codes are printed to the server's
 *   log, as the SMS codes are.
 * - /api/PrizeRegister, /api/PrizeSwing (the shake_server setting): registers a user for the shake game once
 *   ({code:1} the first time, {code:2} after) and keeps each user's best swing value.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SignServer extends Family {
	/** the activities, each with "booked": [{sid, code, signed}] */
	static class Sign {
		final List<JSONObject> activities = new ArrayList<JSONObject>();
		/** shake game: sid -> best swing value; registered users */
		final Map<String, Integer> swings = new HashMap<String, Integer>();
	}

	private final String prefix;
	private final Sign data;

	SignServer(Store store, String prefix, Sign data) {
		super(store);
		this.prefix = prefix;
		this.data = data;
	}

	public static List<Family> families(Store store) {
		Sign data = new Sign();
		Random random = new Random();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		try {
			JSONArray seed = JSON.parseObject(Store.readSeed().replace("{base}", store.base)).getJSONArray("sign_activities");
			for (int i = 0; seed != null && i < seed.size(); i++) {
				JSONObject a = seed.getJSONObject(i);
				// the code cuts the last two characters of a time ("2026-12-15 08:00:00.0")
				for (String k : new String[] { "joinstarttime", "joinendtime", "starttime", "endtime" }) {
					a.put(k, f.format(new Date(now + a.getLongValue(k) * 3600000L)) + ".0");
				}
				JSONArray booked = new JSONArray();
				for (JSONObject u : Store.filter(store.users, "classid", a.getString("classid"))) {
					if (u.getIntValue("occupation") != 3) continue;
					JSONObject b = new JSONObject();
					b.put("sid", u.getString("sid"));
					b.put("code", String.format("%08d", random.nextInt(100000000)));
					b.put("signed", false);
					booked.add(b);
					StubServer.log("签到码 " + u.getString("name") + " @ " + a.getString("title") + ": " + b.getString("code"));
				}
				a.put("booked", booked);
				data.activities.add(a);
			}
		} catch (Exception e) {
			StubServer.log("no sign_activities in the seed: " + e);
		}
		List<Family> r = new ArrayList<Family>();
		r.add(new SignServer(store, "/TSB_ISCHOOL_SNS_SERVER_2/myspace/", data));
		r.add(new SignServer(store, "/api/Prize", data));
		return r;
	}

	@Override
	public String prefix() {
		return prefix;
	}

	@Override
	public Object answer(Call call, String tail) {
		synchronized (store) {
			if (tail.equals("activity_getlist")) {
				String topic = call.param("ftopic");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject a : data.activities) {
					if (topic != null && !a.getString("title").contains(topic)) continue;
					list.add(item(a));
				}
				return Call.ok(page(list, call));
			}
			if (tail.equals("getappointpage")) {
				JSONObject a = Store.find(data.activities, "contentid", call.param("activityid"));
				if (a == null) return Call.fail(1, "活动不存在");
				boolean signed = call.intParam("type", 1) == 1;
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Object o : booked(a)) {
					JSONObject b = (JSONObject) o;
					if (b.getBooleanValue("signed") != signed) continue;
					JSONObject u = store.userBySid(b.getString("sid"));
					JSONObject school = Store.find(store.schools, "deptid", u.getString("schoolid"));
					JSONObject d = new JSONObject();
					d.put("name", u.getString("name"));
					d.put("schoolname", school != null ? school.getString("deptname") : "");
					d.put("url", u.getString("avatar"));
					list.add(d);
				}
				return Call.ok(page(list, call));
			}
			if (tail.equals("addjoin")) {
				JSONObject a = Store.find(data.activities, "contentid", call.param("activityid"));
				if (a == null) return Call.fail(1, "活动不存在");
				String sid = call.param("userid"), code = call.param("yanzhengma");
				JSONObject b = null;
				for (Object x : booked(a)) {
					JSONObject o = (JSONObject) x;
					if ((sid != null && sid.length() > 0 && sid.equals(o.getString("sid")))
							|| (code != null && code.length() > 0 && code.equals(o.getString("code")))) b = o;
				}
				if (b == null) return Call.fail(2, sid != null && sid.length() > 0 ? "该用户没有报名这个活动" : "签到码不正确");
				if (b.getBooleanValue("signed")) return Call.fail(3, "已经签到过了");
				b.put("signed", true);
				return Call.ok(null);
			}
			if (tail.equals("Register")) {
				String sid = call.param("sid");
				if (store.userBySid(sid) == null) return Call.im(0, "用户不存在", "");
				if (data.swings.containsKey(sid)) return Call.im(2, "已签到", "");
				data.swings.put(sid, 0);
				return Call.im(1, "签到成功", "");
			}
			if (tail.equals("Swing")) {
				String sid = call.param("sid");
				if (!data.swings.containsKey(sid)) return Call.im(0, "未签到", "");
				int best = Math.max(data.swings.get(sid), call.intParam("swingvalue", 0));
				data.swings.put(sid, best);
				return Call.im(1, String.valueOf(best), "");
			}
		}
		return null;
	}

	/** one page; an empty list is one empty page (the code asks for the next page until it reaches totalPage) */
	private static JSONObject page(List<JSONObject> list, Call call) {
		JSONObject p = Call.page(list, call.intParam("curpage", 1), call.intParam("pagesize", 10));
		if (list.isEmpty()) p.put("totalPage", 1);
		return p;
	}

	private static JSONArray booked(JSONObject a) {
		return a.getJSONArray("booked");
	}

	/** an activity as the list shows it (CourseItem): joinnum signed, resultnum booked */
	private JSONObject item(JSONObject a) {
		JSONObject c = new JSONObject();
		for (String k : new String[] { "contentid", "title", "location", "joinstarttime", "joinendtime", "starttime", "endtime" }) {
			c.put(k, a.getString(k));
		}
		int signed = 0;
		for (Object b : booked(a)) if (((JSONObject) b).getBooleanValue("signed")) signed++;
		c.put("joinnum", signed);
		c.put("resultnum", booked(a).size());
		c.put("isoffline", 1);
		return c;
	}
}
