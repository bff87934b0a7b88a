/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the /TSB_ISCHOOL_LCS_SERVER
 * endpoints of the likework and older homework screens that HomeworkServer does not answer, on the homework it keeps
 * (its Works): the subjects a teacher teaches with their classes (newwork/getsubjectandclasslist), the subject and
 * students of the teacher's last published work (newwork/prepublicsubjectandstaff), the students of a work in one
 * class (newroomwork/getroomworkstulist) and who has done a lesson's work (tchlesson/getIsDonestudents, the lesson being a
 * work); the highest, average and lowest marks of works per class on the green-energy server (api/Holiday/GetAccurateRate,
 * {"Data": [...]}); marking a
 * work one student at a time (the likework marking screen): the handed-in answers of a class, each text and picture
 * an attachment with its stars and comments (newwork/getstudictateworklist), a comment or praise on an attachment
 * (newwork/workcomment), stars on one attachment or the whole answer, which marks it (newwork/markdictatework), and
 * marking every handed-in answer of the class at once (newwork/markdictateworkinstant). It also sends
 * the homework IM commands the app's handlers read (460 published, 461 handed in, 462 marked) through the in-process
 * IM (com.hyphenate stand-in), which registers its entry under the system property key IM_COMMANDS.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class HomeworkLikeServer extends Family {
	static final String[] PREFIXES = {"/TSB_ISCHOOL_LCS_SERVER/newwork/getsubjectandclasslist",
			"/TSB_ISCHOOL_LCS_SERVER/newwork/prepublicsubjectandstaff", "/TSB_ISCHOOL_LCS_SERVER/newroomwork/getroomworkstulist",
			"/TSB_ISCHOOL_LCS_SERVER/tchlesson/getIsDonestudents", "/TSB_ISCHOOL_LCS_SERVER/newwork/getstudictateworklist",
			"/TSB_ISCHOOL_LCS_SERVER/newwork/workcomment", "/TSB_ISCHOOL_LCS_SERVER/newwork/markdictatework",
			"/TSB_ISCHOOL_LCS_SERVER/newwork/markdictateworkinstant", "/api/Holiday/GetAccurateRate"};
	/** the key of System.getProperties() under which the in-process IM leaves its BiConsumer<user, command> */
	static final String IM_COMMANDS = "stub.im.commands";

	private final String prefix;
	private final HomeworkServer.Works data;

	HomeworkLikeServer(Store store, String prefix, HomeworkServer.Works data) {
		super(store);
		this.prefix = prefix;
		this.data = data;
	}

	/** one family per prefix, on the homework of the HomeworkServer already in the list */
	public static List<Family> families(Store store, List<Family> others) {
		HomeworkServer.Works data = null;
		for (Family f : others) if (f instanceof HomeworkServer) data = ((HomeworkServer) f).data;
		List<Family> r = new ArrayList<Family>();
		for (String p : PREFIXES) r.add(new HomeworkLikeServer(store, p, data));
		return r;
	}

	@Override
	public String prefix() {
		return prefix;
	}

	@Override
	public Object answer(Call call, String tail) {
		synchronized (store) {
			if (prefix.endsWith("/getsubjectandclasslist")) return subjectsAndClasses(call);
			if (prefix.endsWith("/prepublicsubjectandstaff")) return lastPublished(call);
			if (prefix.endsWith("/getroomworkstulist")) return roomWorkStudents(call);
			if (prefix.endsWith("/getIsDonestudents")) return doneStudents(call);
			if (prefix.endsWith("/getstudictateworklist")) return dictateList(call);
			if (prefix.endsWith("/workcomment")) return comment(call);
			if (prefix.endsWith("/markdictatework")) return markOne(call);
			if (prefix.endsWith("/markdictateworkinstant")) return markAll(call);
			if (prefix.endsWith("/GetAccurateRate")) return accurateRate(call);
		}
		return null;
	}

	/** the teacher's subject in the teacher's class (the account's class and subject), with its students counted */
	private Object subjectsAndClasses(Call call) {
		JSONObject t = store.userBySid(call.param("teacherid"));
		if (t == null) return Call.fail(1, "用户不存在");
		JSONArray list = new JSONArray();
		JSONObject c = store.clazz(t.getString("classid"));
		JSONObject s = Store.find(store.subjects, "code", t.getString("subjectid"));
		if (c != null && s != null && "1000".equals(t.getString("occupations"))) {
			JSONObject row = new JSONObject(true);
			row.put("gradeid", c.getString("gradenum"));
			JSONObject g = store.grade(c.getString("schoolid"), c.getString("gradenum"));
			row.put("gradename", g == null ? "" : g.getString("dicname"));
			row.put("gradenum", c.getString("gradenum"));
			row.put("classid", c.getString("classid"));
			row.put("classname", c.getString("classname"));
			row.put("stucount", studentsOf(c.getString("classid")).size());
			JSONObject v = store.versions.isEmpty() ? null : store.versions.get(0);
			row.put("versionid", v == null ? "" : v.getString("versionid"));
			JSONArray classes = new JSONArray();
			classes.add(row);
			JSONObject d = new JSONObject(true);
			d.put("subjectid", s.getString("code"));
			d.put("subjectname", s.getString("value"));
			d.put("classlist", classes);
			list.add(d);
		}
		return Call.ok(list);
	}

	/** the subject and the students of the teacher's last work */
	private Object lastPublished(Call call) {
		String teacherid = call.param("teacherid");
		JSONObject last = null;
		for (JSONObject w : data.works) if (w.getString("teacherid").equals(teacherid)) last = w;
		if (last == null) return Call.fail(1, "还没有发布过作业");
		JSONArray stulist = new JSONArray();
		for (JSONObject d : Store.filter(data.doworks, "workid", last.getString("workid"))) {
			JSONObject s = new JSONObject(true);
			s.put("stuid", d.getString("stuid"));
			stulist.add(s);
		}
		JSONObject r = new JSONObject(true);
		r.put("subjectid", last.getString("subjectid"));
		r.put("stulist", stulist);
		return Call.ok(r);
	}

	/** the students a work went to in one class, with their state (0 not handed in, 1 handed in, 2 marked) */
	private Object roomWorkStudents(Call call) {
		String workid = call.param("roomworkid") != null ? call.param("roomworkid") : call.param("workid");
		if (Store.find(data.works, "workid", workid) == null) return Call.fail(1, "作业不存在");
		String classid = call.param("classid");
		JSONArray list = new JSONArray();
		for (JSONObject d : Store.filter(data.doworks, "workid", workid)) {
			if (classid != null && classid.length() > 0 && !classid.equals(d.getString("classid"))) continue;
			list.add(studentRow(d));
		}
		return Call.ok(list);
	}

	/** who has done a lesson's module, the lesson being a work (lessonid = workid): handed in or not, with the score */
	private Object doneStudents(Call call) {
		String workid = call.param("lessonid");
		if (Store.find(data.works, "workid", workid) == null) return Call.fail(1, "作业不存在");
		JSONArray done = new JSONArray(), nodone = new JSONArray();
		for (JSONObject d : Store.filter(data.doworks, "workid", workid)) {
			JSONObject s = store.userBySid(d.getString("stuid"));
			JSONObject r = new JSONObject(true);
			r.put("stuname", s == null ? "" : s.getString("name"));
			r.put("score", d.getIntValue("status") == 2 ? String.valueOf(d.getIntValue("score")) : "");
			r.put("idphoto", "");
			r.put("moduletype", call.param("moduletype"));
			(d.getIntValue("status") == 0 ? nodone : done).add(r);
		}
		JSONObject r = new JSONObject(true);
		r.put("doneStudents", done);
		r.put("nodoneStudents", nodone);
		return Call.ok(r);
	}

	/** the highest, average and lowest marks of each work in one class ("workid$classid,…"), from the marked answers */
	private Object accurateRate(Call call) {
		JSONArray list = new JSONArray();
		String asked = call.param("workid");
		for (String pair : asked == null ? new String[0] : asked.split(",")) {
			String[] wc = pair.split("\\$");
			if (wc.length < 2) continue;
			int max = 0, min = 0, sum = 0, n = 0;
			for (JSONObject d : Store.filter(data.doworks, "workid", wc[0])) {
				if (!wc[1].equals(d.getString("classid")) || d.getIntValue("status") != 2) continue;
				int score = d.getIntValue("score");
				max = n == 0 ? score : Math.max(max, score);
				min = n == 0 ? score : Math.min(min, score);
				sum += score;
				n++;
			}
			if (n == 0) continue;
			JSONObject r = new JSONObject(true);
			r.put("WorkID", wc[0]);
			r.put("ClassID", wc[1]);
			r.put("Max", max);
			r.put("Avg", (double) sum / n);
			r.put("Min", min);
			list.add(r);
		}
		JSONObject r = new JSONObject();
		r.put("Data", list);
		return r;
	}

	/** status 0: the handed-in answers not marked yet, 1: the marked ones; with the work's own attachments */
	private Object dictateList(Call call) {
		String roomclassid = call.param("roomclassid");
		String want = "1".equals(call.param("status")) ? "2" : "1";
		JSONArray list = new JSONArray();
		for (JSONObject d : Store.filter(data.doworks, "roomclassid", roomclassid)) {
			if (!want.equals(d.getString("status"))) continue;
			JSONObject s = store.userBySid(d.getString("stuid"));
			JSONObject r = new JSONObject(true);
			r.put("id", d.getString("doworkid"));
			r.put("stuid", d.getString("stuid"));
			r.put("username", s == null ? "" : s.getString("name"));
			r.put("byname", s == null ? "" : s.getString("name"));
			r.put("submittime", d.getString("submittime") + ".0");
			r.put("doroomworkid", d.getString("doworkid"));
			r.put("roomworkid", d.getString("workid"));
			JSONArray attach = answerAttachments(store, d);
			r.put("attachcount", attach.size());
			r.put("attachlist", attach);
			list.add(r);
		}
		JSONObject w = Store.find(data.works, "workid", call.param("roomworkid"));
		JSONObject r = new JSONObject(true);
		r.put("studictataworklist", list);
		r.put("teadictataworklist", w == null ? new JSONArray() : w.getJSONArray("attachaddrlist"));
		return Call.ok(r);
	}

	/** a student's answer as attachments: the text first (type 4), then each picture; sid doworkid-N */
	static JSONArray answerAttachments(Store store, JSONObject d) {
		JSONArray r = new JSONArray();
		List<JSONObject> items = new ArrayList<JSONObject>();
		if (d.getString("quanswer") != null && d.getString("quanswer").length() > 0) {
			JSONObject t = new JSONObject(true);
			t.put("attachtype", 4);
			t.put("textcontent", d.getString("quanswer"));
			items.add(t);
		}
		JSONArray answers = d.getJSONArray("attachaddrlist");
		for (int i = 0; answers != null && i < answers.size(); i++) {
			JSONObject a = answers.getJSONObject(i);
			JSONObject t = new JSONObject(true);
			t.put("attachtype", a.getIntValue("attachtype"));
			t.put("attachrespath", a.getString("attachrespath"));
			t.put("attachresabsolutepath", a.getString("attachrespath"));
			t.put("name", a.getString("name"));
			items.add(t);
		}
		JSONObject scores = d.getJSONObject("doscores");
		JSONArray comments = d.getJSONArray("comments");
		for (int i = 0; i < items.size(); i++) {
			JSONObject t = items.get(i);
			String sid = d.getString("doworkid") + "-" + i;
			t.put("sid", sid);
			t.put("ownerid", d.getString("stuid"));
			t.put("doroomworkid", d.getString("doworkid"));
			t.put("roomworkid", d.getString("workid"));
			t.put("createtime", d.getString("submittime") + ".0");
			t.put("doscore", scores == null || scores.getString(sid) == null ? "0" : scores.getString(sid));
			JSONArray mine = new JSONArray();
			int commend = 0;
			for (int j = 0; comments != null && j < comments.size(); j++) {
				JSONObject c = comments.getJSONObject(j);
				if (!sid.equals(c.getString("ownerid"))) continue;
				if ("1".equals(c.getString("type"))) commend = 1;
				else mine.add(0, c);
			}
			t.put("commendnum", commend);
			t.put("commentcount", mine.size());
			t.put("commentlist", mine);
			r.add(t);
		}
		return r;
	}

	/** comments (type 2) and praise (type 1) on the attachments of handed-in answers */
	private Object comment(Call call) {
		JSONArray list = call.json.getJSONArray("comments");
		if (list == null || list.isEmpty()) return Call.fail(1, "没有批语");
		for (int i = 0; i < list.size(); i++) {
			JSONObject c = list.getJSONObject(i);
			JSONObject d = Store.find(data.doworks, "doworkid", c.getString("doroomworkid"));
			if (d == null || d.getIntValue("status") == 0) return Call.fail(2, "作业还未提交");
			JSONObject t = store.userBySid(c.getString("teacherid"));
			JSONObject kept = new JSONObject(true);
			kept.putAll(c);
			kept.put("teaname", t == null ? "老师" : t.getString("name"));
			kept.put("createtime", HomeworkServer.now());
			JSONArray comments = d.getJSONArray("comments");
			if (comments == null) d.put("comments", comments = new JSONArray());
			comments.add(kept);
			if ("2".equals(c.getString("type"))) d.put("comment", c.getString("comment"));
		}
		return Call.ok(list.size());
	}

	/** stars (doscore) on attachments; flag 1 scores the whole answer and marks it (462 to the student) */
	private Object markOne(Call call) {
		JSONObject d = Store.find(data.doworks, "doworkid", call.param("doroomworkid"));
		if (d == null || d.getIntValue("status") == 0) return Call.fail(1, "作业还未提交");
		JSONArray list = call.json.getJSONArray("attachlist");
		JSONObject scores = d.getJSONObject("doscores");
		if (scores == null) d.put("doscores", scores = new JSONObject(true));
		for (int i = 0; list != null && i < list.size(); i++) {
			scores.put(list.getJSONObject(i).getString("sid"), list.getJSONObject(i).getString("doscore"));
		}
		if ("1".equals(call.param("flag"))) {
			int sum = 0;
			for (Object v : scores.values()) sum += Integer.parseInt(String.valueOf(v));
			finishMarking(d, scores.isEmpty() ? 0 : sum / scores.size());
		}
		return Call.ok(d.getString("doworkid"));
	}

	/** marks every handed-in answer of the class with the comment */
	private Object markAll(Call call) {
		int n = 0;
		for (JSONObject d : Store.filter(data.doworks, "roomclassid", call.param("roomclassid"))) {
			if (d.getIntValue("status") != 1) continue;
			String comment = call.param("comment");
			if (comment != null && comment.length() > 0) d.put("comment", comment);
			finishMarking(d, d.getIntValue("score"));
			n++;
		}
		if (n == 0) return Call.fail(1, "没有待批阅的作业");
		return Call.ok(n);
	}

	private void finishMarking(JSONObject d, int score) {
		d.put("status", 2);
		d.put("score", score);
		JSONObject w = Store.find(data.works, "workid", d.getString("workid"));
		JSONObject t = store.userBySid(w.getString("teacherid"));
		StubServer.log("homework " + w.getString("workid") + " of " + d.getString("stuid") + " marked: " + score);
		command(store, java.util.Collections.singletonList(d.getString("stuid")), "462", w.getString("qutitle"), t == null ? "" : t.getString("name"), null);
	}

	private JSONObject studentRow(JSONObject d) {
		JSONObject s = store.userBySid(d.getString("stuid"));
		JSONObject r = new JSONObject(true);
		r.put("stuid", d.getString("stuid"));
		r.put("studentid", d.getString("stuid"));
		r.put("stuname", s == null ? "" : s.getString("name"));
		r.put("iinum", s == null ? "" : s.getString("iinum"));
		r.put("doworkid", d.getString("doworkid"));
		r.put("status", d.getIntValue("status"));
		r.put("score", d.getIntValue("score"));
		r.put("submittime", d.getString("submittime"));
		return r;
	}

	private List<JSONObject> studentsOf(String classid) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject u : Store.filter(store.users, "classid", classid)) {
			if ("0100".equals(u.getString("occupations"))) r.add(u);
		}
		return r;
	}

	/**
	 * Sends an IM command to the given users (their iinum is their IM name): action 460 a work was published
	 * (teachername, workname), 461 a student handed it in (stuname), 462 it was marked. Users not logged in get it at
	 * their next login.
	 */
	@SuppressWarnings("unchecked")
	static void command(Store store, List<String> sids, String action, String workname, String teachername, String stuname) {
		Object im = System.getProperties().get(IM_COMMANDS);
		if (!(im instanceof BiConsumer)) return;
		for (String sid : sids) {
			JSONObject u = store.userBySid(sid);
			if (u == null) continue;
			Map<String, String> cmd = new LinkedHashMap<String, String>();
			cmd.put("action", action);
			cmd.put("workname", workname == null ? "" : workname);
			cmd.put("teachername", teachername == null ? "" : teachername);
			cmd.put("stuname", stuname == null ? "" : stuname);
			((BiConsumer<String, Map<String, String>>) im).accept(u.getString("iinum"), cmd);
			StubServer.log("IM command " + action + " to " + u.getString("name"));
		}
	}

	/** who a published work is told to: the students it went to, their parents and the class's teachers */
	static List<String> workMembers(Store store, List<JSONObject> doworks, String classid) {
		List<String> r = new ArrayList<String>();
		for (JSONObject u : Store.filter(store.users, "classid", classid)) {
			if ("1000".equals(u.getString("occupations"))) r.add(u.getString("sid"));
		}
		for (JSONObject d : doworks) r.add(d.getString("stuid"));
		for (JSONObject u : store.users) {
			JSONArray kids = u.getJSONArray("children");
			for (JSONObject d : doworks) if (kids != null && kids.contains(d.getString("stuid"))) r.add(u.getString("sid"));
		}
		return r;
	}
}
