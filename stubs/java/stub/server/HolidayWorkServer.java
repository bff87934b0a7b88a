/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the holiday (winter and
 * summer) homework of /TSB_ISCHOOL_LCS_SERVER. The seed's "holiday_works" are papers a school gives a grade for the
 * holidays. newroomwork/getsubjectlist: the subjects of a grade's holiday works; newroomwork/getschoolworkstatistics:
 * the schools that give the grade holiday works, with their counts; newroomwork/getoneschoolworklist: one school's
 * works of a subject for a grade, with the student's status (0 not handed in, 1 handed in, 2 marked); newroomwork/getworkdetail:
 * a work with its paper and the student's answers; tchmyroom/getworkinfo (by paper): how often the student saved a
 * draft and handed in, and the draft; stumyroom/presavestuanser: saves a draft (at most three times);
 * newroomwork/dowork: hands the answers in; newroomwork/markwork: the teacher's marks (score, comment, voice comment, the
 * questions' marks) on a handed-in work, which the student's detail then carries. getworkinfo, getworkdetail, dowork and markwork of other homework go on to HomeworkServer.
 * State is in memory.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HolidayWorkServer extends Family {
	static final String LCS = "/TSB_ISCHOOL_LCS_SERVER/";
	static final String[] PATHS = {"newroomwork/getsubjectlist", "newroomwork/getschoolworkstatistics",
			"newroomwork/getoneschoolworklist", "newroomwork/getworkdetail", "tchmyroom/getworkinfo",
			"stumyroom/presavestuanser", "newroomwork/dowork", "newroomwork/markwork"};

	private final String path;
	private final List<Family> others;
	/** {roomworkid, roomworkname, subjectid, subjectname, schoolid, gradenum, starttime, endtime, paperid, qucontent, paperbean} */
	private final List<JSONObject> works;
	/** one per student and work: {roomworkid, stuid, status, savecount, answercount, draft, answerbean, quanswer, submittime} */
	private final List<JSONObject> records;

	HolidayWorkServer(Store store, String path, List<Family> others, List<JSONObject> works, List<JSONObject> records) {
		super(store);
		this.path = path;
		this.others = others;
		this.works = works;
		this.records = records;
	}

	/** one family per path, checked before the others (getworkinfo and dowork are HomeworkServer's too) */
	public static List<Family> families(Store store, List<Family> others) {
		List<JSONObject> works = new ArrayList<JSONObject>();
		try {
			JSONArray seed = JSON.parseObject(Store.readSeed()).getJSONArray("holiday_works");
			for (int i = 0; seed != null && i < seed.size(); i++) works.add(seed.getJSONObject(i));
		} catch (Exception e) {
			StubServer.log("no holiday_works in the seed: " + e);
		}
		List<JSONObject> records = new ArrayList<JSONObject>();
		List<Family> r = new ArrayList<Family>();
		for (String p : PATHS) r.add(new HolidayWorkServer(store, p, others, works, records));
		return r;
	}

	@Override
	public String prefix() {
		return LCS + path;
	}

	@Override
	public Object answer(Call call, String tail) throws Exception {
		synchronized (store) {
			if (path.equals("newroomwork/getsubjectlist")) return subjects(call);
			if (path.equals("newroomwork/getschoolworkstatistics")) return schools(call);
			if (path.equals("newroomwork/getoneschoolworklist")) return list(call);
			if (path.equals("newroomwork/getworkdetail") && Store.find(works, "roomworkid", call.param("roomworkid")) != null) return detail(call);
			if (path.equals("tchmyroom/getworkinfo") && Store.find(works, "paperid", call.param("workid")) != null) return info(call);
			if (path.equals("stumyroom/presavestuanser")) return saveDraft(call);
			if (path.equals("newroomwork/dowork") && Store.find(works, "roomworkid", call.param("roomworkid")) != null) return handIn(call);
			if (path.equals("newroomwork/markwork") && Store.find(works, "roomworkid", call.param("roomworkid")) != null) return mark(call);
		}
		for (Family f : others) {
			if (!(f instanceof HolidayWorkServer) && f.prefix().equals(prefix())) return f.answer(call, tail);
		}
		return null;
	}

	private List<JSONObject> ofGrade(Call call) {
		return Store.filter(works, "gradenum", call.param("gradenum"));
	}

	private JSONObject record(String roomworkid, String stuid) {
		for (JSONObject r : records) {
			if (r.getString("roomworkid").equals(roomworkid) && r.getString("stuid").equals(stuid)) return r;
		}
		JSONObject r = new JSONObject(true);
		r.put("roomworkid", roomworkid);
		r.put("stuid", stuid);
		r.put("status", 0);
		r.put("savecount", 0);
		r.put("answercount", 0);
		records.add(r);
		return r;
	}

	private Object subjects(Call call) {
		JSONArray r = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (JSONObject w : ofGrade(call)) {
			if (seen.contains(w.getString("subjectid"))) continue;
			seen.add(w.getString("subjectid"));
			JSONObject s = new JSONObject(true);
			s.put("subjectid", w.getString("subjectid"));
			s.put("subjectname", w.getString("subjectname"));
			r.add(s);
		}
		return Call.ok(r);
	}

	private Object schools(Call call) {
		JSONArray r = new JSONArray();
		for (JSONObject school : store.schools) {
			List<JSONObject> given = Store.filter(ofGrade(call), "schoolid", school.getString("deptid"));
			if (given.isEmpty()) continue;
			int students = 0;
			for (JSONObject c : Store.filter(store.classes, "schoolid", school.getString("deptid"))) {
				if (!c.getString("gradenum").equals(call.param("gradenum"))) continue;
				for (JSONObject u : Store.filter(store.users, "classid", c.getString("classid"))) {
					if ("0100".equals(u.getString("occupations"))) students++;
				}
			}
			JSONObject s = new JSONObject(true);
			s.put("schoolid", school.getString("deptid"));
			s.put("schoolname", school.getString("deptname"));
			s.put("roomworkcount", String.valueOf(given.size()));
			s.put("stutotalnum", students);
			r.add(s);
		}
		return Call.ok(r);
	}

	private Object list(Call call) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject w : ofGrade(call)) {
			if (!w.getString("schoolid").equals(call.param("schoolid")) || !w.getString("subjectid").equals(call.param("subjectid"))) continue;
			JSONObject r = new JSONObject(true);
			r.put("roomworkid", w.getString("roomworkid"));
			r.put("roomworkname", w.getString("roomworkname"));
			r.put("subjectid", w.getString("subjectid"));
			r.put("subjectname", w.getString("subjectname"));
			r.put("status", call.param("stuid") == null ? 0 : record(w.getString("roomworkid"), call.param("stuid")).getIntValue("status"));
			r.put("endtime", w.getString("endtime"));
			rows.add(r);
		}
		return Call.ok(Call.page(rows, call.intParam("curpage", 1), call.intParam("pagesize", 10)));
	}

	private Object detail(Call call) {
		JSONObject w = Store.find(works, "roomworkid", call.param("roomworkid"));
		if (w == null) return Call.fail(1, "作业不存在");
		JSONObject s = store.userBySid(call.param("stuid"));
		JSONObject info = new JSONObject(true);
		info.put("paperid", w.getString("paperid"));
		info.put("paperscore", w.getJSONObject("paperbean").getString("pascore"));
		info.put("paperbean", w.getJSONObject("paperbean"));
		info.put("attachaddrlist", new JSONArray());
		info.put("starttime", w.getString("starttime"));
		info.put("endtime", w.getString("endtime"));
		info.put("type", 1);
		info.put("qutitle", w.getString("roomworkname"));
		info.put("qucontent", w.getString("qucontent"));
		JSONObject d = new JSONObject(true);
		d.put("stuname", s == null ? "" : s.getString("name"));
		d.put("workinfobean", info);
		if (s != null) {
			JSONObject rec = record(w.getString("roomworkid"), s.getString("sid"));
			if (rec.getIntValue("status") != 0) {
				JSONObject done = new JSONObject(true);
				done.put("doepid", w.getString("roomworkid") + "-" + s.getString("sid"));
				done.put("quanswer", rec.getString("quanswer"));
				done.put("answerbean", rec.get("answerbean"));
				done.put("allsocre", rec.getString("allsocre") == null ? "0" : rec.getString("allsocre"));
				done.put("comment", rec.getString("comment"));
				done.put("voicecomment", rec.getString("voicecomment"));
				d.put("doworkinfobean", done);
			}
		}
		return Call.ok(d);
	}

	private Object info(Call call) {
		JSONObject w = Store.find(works, "paperid", call.param("workid"));
		JSONObject rec = record(w.getString("roomworkid"), call.param("studentid"));
		JSONObject r = new JSONObject(true);
		r.put("answercount", rec.getIntValue("answercount"));
		r.put("savecount", rec.getIntValue("savecount"));
		if (rec.get("draft") != null) r.put("answerBean", rec.get("draft"));
		return Call.ok(r);
	}

	private Object saveDraft(Call call) {
		JSONObject w = Store.find(works, "paperid", call.param("workid"));
		if (w == null) return Call.fail(1, "作业不存在");
		if (store.userBySid(call.param("stuid")) == null) return Call.fail(2, "用户不存在");
		JSONObject rec = record(w.getString("roomworkid"), call.param("stuid"));
		if (rec.getIntValue("savecount") >= 3) return Call.fail(3, "保存次数已用完");
		rec.put("savecount", rec.getIntValue("savecount") + 1);
		rec.put("draft", JSON.parse(call.param("answercontent")));
		StubServer.log("holiday work " + w.getString("roomworkid") + ": draft " + rec.getIntValue("savecount") + " of " + call.param("stuid"));
		return Call.ok(rec.getIntValue("savecount"));
	}

	private Object handIn(Call call) {
		JSONObject w = Store.find(works, "roomworkid", call.param("roomworkid"));
		JSONObject s = store.userBySid(call.param("stuid"));
		if (s == null) return Call.fail(2, "用户不存在");
		JSONObject rec = record(w.getString("roomworkid"), s.getString("sid"));
		rec.put("status", 1);
		rec.put("answercount", rec.getIntValue("answercount") + 1);
		rec.put("answerbean", call.json.get("answerbean"));
		rec.put("quanswer", call.param("quanswer"));
		rec.put("submittime", HomeworkServer.now());
		StubServer.log("holiday work " + w.getString("roomworkid") + " handed in by " + s.getString("name"));
		return Call.ok(rec.getIntValue("answercount"));
	}

	private Object mark(Call call) {
		JSONObject w = Store.find(works, "roomworkid", call.param("roomworkid"));
		if (w == null) return Call.fail(1, "作业不存在");
		JSONObject s = store.userBySid(call.param("anstuid"));
		if (s == null) return Call.fail(2, "用户不存在");
		JSONObject rec = record(w.getString("roomworkid"), s.getString("sid"));
		if (rec.getIntValue("status") == 0) return Call.fail(3, "作业还未提交");
		rec.put("status", 2);
		rec.put("allsocre", String.valueOf(call.intParam("allscore", 0)));
		rec.put("comment", call.param("comment"));
		rec.put("voicecomment", call.param("voicecomment"));
		rec.put("marks", call.json.get("ans"));
		StubServer.log("holiday work " + w.getString("roomworkid") + " of " + s.getString("name") + " marked by " + call.param("teachername") + ": " + rec.getString("allsocre"));
		return Call.ok(rec.getString("allsocre"));
	}
}
