/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the /TSB_ISCHOOL_LCS_SERVER
 * endpoints of the _Nav homework screens that HomeworkServer does not answer. On the homework HomeworkServer keeps
 * (its Works): reminding the students of a class who have not handed a work in (newwork/sendremind, each reminder is
 * kept on the student's record and logged), the comment templates of the comment screen (the seed's
 * "comment_templates" and every comment already given, newwork/getcommenttemplates) and the read status of a work's
 * notice (newroomwork/getnoticesreadstatus: a student who handed in has read it).
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HomeworkNavServer extends Family {
	static final String[] PREFIXES = {"/TSB_ISCHOOL_LCS_SERVER/newwork/sendremind",
			"/TSB_ISCHOOL_LCS_SERVER/newwork/getcommenttemplates", "/TSB_ISCHOOL_LCS_SERVER/newroomwork/getnoticesreadstatus"};

	private final String prefix;
	private final HomeworkServer.Works data;
	private final List<String> templates;

	HomeworkNavServer(Store store, String prefix, HomeworkServer.Works data, List<String> templates) {
		super(store);
		this.prefix = prefix;
		this.data = data;
		this.templates = templates;
	}

	/** one family per prefix, on the homework of the HomeworkServer already in the list */
	public static List<Family> families(Store store, List<Family> others) {
		HomeworkServer.Works data = null;
		for (Family f : others) if (f instanceof HomeworkServer) data = ((HomeworkServer) f).data;
		List<String> templates = new ArrayList<String>();
		try {
			JSONArray seed = JSON.parseObject(Store.readSeed()).getJSONArray("comment_templates");
			for (int i = 0; seed != null && i < seed.size(); i++) templates.add(seed.getString(i));
		} catch (Exception e) {
			StubServer.log("no comment_templates in the seed: " + e);
		}
		List<Family> r = new ArrayList<Family>();
		for (String p : PREFIXES) r.add(new HomeworkNavServer(store, p, data, templates));
		return r;
	}

	@Override
	public String prefix() {
		return prefix;
	}

	@Override
	public Object answer(Call call, String tail) {
		if (data == null) return null;
		synchronized (store) {
			if (prefix.endsWith("/sendremind")) return remind(call);
			if (prefix.endsWith("/getcommenttemplates")) return templates();
			if (prefix.endsWith("/getnoticesreadstatus")) return readStatus(call);
		}
		return null;
	}

	private List<JSONObject> doworksOf(Call call) {
		String roomclassid = call.param("roomclassid");
		if (roomclassid == null || roomclassid.length() == 0) roomclassid = call.param("roomworkid") + "-" + call.param("classid");
		return Store.filter(data.doworks, "roomclassid", roomclassid);
	}

	/** every student of the class who has not handed the work in gets a reminder */
	private Object remind(Call call) {
		int n = 0;
		for (JSONObject d : doworksOf(call)) {
			if (d.getIntValue("status") != 0) continue;
			d.put("remindcount", d.getIntValue("remindcount") + 1);
			d.put("remindtime", HomeworkServer.now());
			JSONObject s = store.userBySid(d.getString("stuid"));
			StubServer.log("homework " + d.getString("workid") + ": reminder to " + (s == null ? d.getString("stuid") : s.getString("name")));
			n++;
		}
		if (n == 0) return Call.fail(1, "没有未提交的学生");
		return Call.ok(n);
	}

	private Object templates() {
		List<String> r = new ArrayList<String>(templates);
		for (JSONObject d : data.doworks) {
			String c = d.getString("comment");
			if (c != null && c.length() > 0 && !r.contains(c)) r.add(c);
		}
		return Call.ok(r);
	}

	/** read = handed in; the rest have not read it yet */
	private Object readStatus(Call call) {
		int read = 0, unread = 0;
		JSONArray result = new JSONArray();
		for (JSONObject d : doworksOf(call)) {
			JSONObject s = store.userBySid(d.getString("stuid"));
			boolean isRead = d.getIntValue("status") != 0;
			if (isRead) read++;
			else unread++;
			JSONObject r = new JSONObject(true);
			r.put("userid", d.getString("stuid"));
			r.put("name", s == null ? "" : s.getString("name"));
			r.put("readstatus", isRead ? 1 : 0);
			result.add(r);
		}
		JSONObject r = new JSONObject(true);
		r.put("readcount", read);
		r.put("unreadcount", unread);
		r.put("staycount", 0);
		r.put("result", result);
		return Call.ok(r);
	}
}
