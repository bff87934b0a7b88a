/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the homework endpoints of
 * /TSB_ISCHOOL_LCS_SERVER (the newwork generation; a teacher's classes, teacher/getteachermebers, are NoticeServer's): publishing homework to classes
 * with per-class start and end times, the teacher's and the students' homework lists (status, date range, paging),
 * the homework detail, a student's works as reports (newwork/getpcstudentworklist, by workstatus and subject) and their
 * subjects (newwork/getstukccode), a student handing in answers, the per-class submission lists and marking (all at once or one student by hand), and deleting a
 * class's homework. The older screens' lists (newroomwork/getteacherworklist|getstuworklist, tchmyroom's teacher list
 * and per-work student groups, getworkinfo|getstulistofwork; tchmyroom/getstuworklist and, with a studentid, getworkinfo and getcomment for the
 * oldest student screens: that student's works, the paper of one and its comment) read the same homework; the preview generation's work for
 * one student (newroomwork/getworkdetail: workinfobean and, once handed in, doworkinfobean) and its marking of one
 * student (newroomwork/markwork). The oldest student screens hand a paper's answers in (stumyroom/dostupaper), the
 * teacher comments (tchmyroom/operatestucomment: a handed-in work without subjective questions is marked by it) and marks the subjective
 * questions (tchmyroom/markwork). State is in memory; homework starts with the seed's "homework": works in the form
 * they are stored in, each with its classes [{classid, starttime, endtime}] (hours from the start), every student of
 * the class given it.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeworkServer extends Family {
	/** the paths this family answers (a longer prefix wins over LcsServer's) */
	static final String[] PREFIXES = {"/TSB_ISCHOOL_LCS_SERVER/newwork/", "/TSB_ISCHOOL_LCS_SERVER/newroomwork/dowork",
			"/TSB_ISCHOOL_LCS_SERVER/newroomwork/getteacherworklist", "/TSB_ISCHOOL_LCS_SERVER/newroomwork/getstuworklist",
			"/TSB_ISCHOOL_LCS_SERVER/tchmyroom/gethistoryuncheckedunpublishedwork", "/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getworkinfo",
			"/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getstulistofwork", "/TSB_ISCHOOL_LCS_SERVER/newroomwork/getworkdetail",
			"/TSB_ISCHOOL_LCS_SERVER/newroomwork/markwork", "/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getstuworklist",
			"/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getcomment", "/TSB_ISCHOOL_LCS_SERVER/stumyroom/dostupaper",
			"/TSB_ISCHOOL_LCS_SERVER/tchmyroom/operatestucomment", "/TSB_ISCHOOL_LCS_SERVER/tchmyroom/markwork"};

	/** the state all instances share */
	static class Works {
		/** {workid, teacherid, subjectid, subjectname, qutitle, qucontent, type, createtime, attachaddrlist, paperbeanlist} */
		final List<JSONObject> works = new ArrayList<JSONObject>();
		/** one per class a work went to: {roomclassid, workid, classid, starttime, endtime} */
		final List<JSONObject> workClasses = new ArrayList<JSONObject>();
		/** one per student and work: {doworkid, workid, roomclassid, classid, stuid, status 0|1|2, quanswer, attachaddrlist, answerbean, submittime, score, comment, voicecomment} */
		final List<JSONObject> doworks = new ArrayList<JSONObject>();
		int next = 1;
	}

	private final String prefix;
	final Works data;

	HomeworkServer(Store store, String prefix, Works data) {
		super(store);
		this.prefix = prefix;
		this.data = data;
	}

	public static List<Family> families(Store store) {
		Works data = new Works();
		List<Family> r = new ArrayList<Family>();
		for (String p : PREFIXES) r.add(new HomeworkServer(store, p, data));
		try {
			JSONArray seed = JSON.parseObject(Store.readSeed()).getJSONArray("homework");
			for (int i = 0; seed != null && i < seed.size(); i++) ((HomeworkServer) r.get(0)).seed(seed.getJSONObject(i));
		} catch (Exception e) {
			StubServer.log("no homework in the seed: " + e);
		}
		return r;
	}

	/** a seeded work, stored as a published one: created now, its classes' times counted in hours from now */
	private void seed(JSONObject w) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long start = System.currentTimeMillis();
		JSONArray classes = (JSONArray) w.remove("classes");
		w.put("createtime", now());
		data.works.add(w);
		for (int i = 0; i < classes.size(); i++) {
			JSONObject c = classes.getJSONObject(i);
			giveClass(w.getString("workid"), c.getString("classid"), f.format(new Date(start + c.getLongValue("starttime") * 3600000L)),
					f.format(new Date(start + c.getLongValue("endtime") * 3600000L)), null);
		}
	}

	/** the work goes to a class from start to end: every student of it (or those in userids) is given it, unanswered */
	private void giveClass(String workid, String classid, String starttime, String endtime, JSONArray userids) {
		JSONObject wc = new JSONObject(true);
		wc.put("roomclassid", workid + "-" + classid);
		wc.put("workid", workid);
		wc.put("classid", classid);
		wc.put("starttime", starttime);
		wc.put("endtime", endtime);
		data.workClasses.add(wc);
		for (JSONObject s : studentsOf(classid)) {
			if (userids != null && !userids.isEmpty() && !userids.contains(s.getString("sid"))) continue;
			JSONObject d = new JSONObject(true);
			d.put("doworkid", workid + "-" + s.getString("sid"));
			d.put("workid", workid);
			d.put("roomclassid", wc.getString("roomclassid"));
			d.put("classid", classid);
			d.put("stuid", s.getString("sid"));
			d.put("status", 0);
			data.doworks.add(d);
		}
	}

	@Override
	public String prefix() {
		return prefix;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "yyyy-MM-dd HH:mm" or with seconds, compared as text after padding to seconds */
	static String full(String time) {
		if (time == null) return "";
		return time.length() == 16 ? time + ":00" : time;
	}

	@Override
	public Object answer(Call call, String tail) {
		String path = call.path.replaceAll("/+", "/");
		synchronized (store) {
			if (path.endsWith("/newwork/addworknew")) return addWork(call);
			if (path.endsWith("/newwork/getteacherworklist") || path.endsWith("/newroomwork/getteacherworklist")
					|| path.endsWith("/tchmyroom/gethistoryuncheckedunpublishedwork")) return teacherList(call);
			if (path.endsWith("/newwork/getstudentworklist") || path.endsWith("/newroomwork/getstuworklist")
					|| path.endsWith("/tchmyroom/getstuworklist")
					|| path.endsWith("/newwork/getpcstudentworklist")) return studentList(call);
			if (path.endsWith("/newwork/getstukccode")) return studentSubjects(call);
			if (path.endsWith("/tchmyroom/getworkinfo") && call.param("studentid") != null) return studentPaper(call);
			if (path.endsWith("/tchmyroom/getcomment")) return comment(call);
			if (path.endsWith("/stumyroom/dostupaper")) return handInPaper(call);
			if (path.endsWith("/tchmyroom/operatestucomment")) return writeComment(call);
			if (path.endsWith("/tchmyroom/markwork")) return markPaper(call);
			if (path.endsWith("/tchmyroom/getworkinfo") || path.endsWith("/tchmyroom/getstulistofwork")) return workInfo(call);
			if (path.endsWith("/newwork/getworkdetail")) return detail(call);
			if (path.endsWith("/newroomwork/dowork")) return doWork(call);
			if (path.endsWith("/newroomwork/getworkdetail")) return roomWorkDetail(call);
			if (path.endsWith("/newroomwork/markwork")) return markWork(call);
			if (path.endsWith("/newwork/getclassworkdata")) return classWorkData(call);
			if (path.endsWith("/newwork/markingwork")) return marking(call);
			if (path.endsWith("/newwork/markwork")) return markOne(call);
			if (path.endsWith("/newwork/delroomwork") || path.endsWith("/newwork/editdelroomwork")) return delete(call);
		}
		return null;
	}

	private List<JSONObject> studentsOf(String classid) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject u : store.users) {
			if (classid.equals(u.getString("classid")) && "0100".equals(u.getString("occupations"))) r.add(u);
		}
		return r;
	}

	private Object addWork(Call call) {
		JSONObject j = call.json;
		JSONObject teacher = store.userBySid(j.getString("teacherid"));
		if (teacher == null) return Call.fail(1, "用户不存在");
		JSONArray groups = j.getJSONArray("groupuserlist");
		if (groups == null || groups.isEmpty()) return Call.fail(2, "没有选择班级");
		JSONObject work = new JSONObject(true);
		String workid = "W" + (data.next++);
		work.put("workid", workid);
		work.put("teacherid", teacher.getString("sid"));
		String subjectid = j.getString("subjectid");
		JSONObject subject = Store.find(store.subjects, "code", subjectid);
		work.put("subjectid", subjectid);
		work.put("subjectname", subject == null ? "" : subject.getString("value"));
		work.put("qutitle", j.getString("qutitle"));
		work.put("qucontent", j.getString("qucontent"));
		work.put("type", j.getIntValue("roomworktype") == 1 ? 1 : 2);
		work.put("createtime", now());
		// 作业的来源：第 0 位功能为 3 的老师(likework 一代)发的作业是 3，这一代的学生只看 3；
		// 836 平台的账号第 0 位功能固定为 3（app 的 UserType 如此），不看 features
		boolean like = teacher.getString("features").startsWith("3") || teacher.getString("iinum").startsWith("836");
		work.put("publictype", like ? 3 : 1);
		work.put("attachaddrlist", j.getJSONArray("attachaddrlist") == null ? new JSONArray() : j.getJSONArray("attachaddrlist"));
		work.put("paperbeanlist", j.getJSONArray("paperbeanlist") == null ? new JSONArray() : j.getJSONArray("paperbeanlist"));
		data.works.add(work);
		for (int i = 0; i < groups.size(); i++) {
			JSONObject g = groups.getJSONObject(i);
			String classid = g.getString("classid");
			if (Store.find(store.classes, "classid", classid) == null) continue;
			giveClass(workid, classid, full(g.getString("starttime")), full(g.getString("endtime")), g.getJSONArray("userid"));
		}
		StubServer.log("homework " + workid + " published by " + teacher.getString("name"));
		for (JSONObject wc : Store.filter(data.workClasses, "workid", workid)) {
			List<String> to = HomeworkLikeServer.workMembers(store, doworksOf(wc.getString("roomclassid")), wc.getString("classid"));
			to.remove(teacher.getString("sid"));
			HomeworkLikeServer.command(store, to, "460", work.getString("qutitle"), teacher.getString("name"), null);
		}
		return Call.ok(workid);
	}

	private JSONObject work(String workid) {
		return Store.find(data.works, "workid", workid);
	}

	private List<JSONObject> doworksOf(String roomclassid) {
		return Store.filter(data.doworks, "roomclassid", roomclassid);
	}

	/** teacher status: 0 not started yet, 2 every student's work marked, 1 otherwise */
	private int teacherStatus(JSONObject wc) {
		if (full(wc.getString("starttime")).compareTo(now()) > 0) return 0;
		List<JSONObject> ds = doworksOf(wc.getString("roomclassid"));
		if (ds.isEmpty()) return 1;
		for (JSONObject d : ds) if (d.getIntValue("status") != 2) return 1;
		return 2;
	}

	private boolean inRange(String time, Call call) {
		String begin = call.param("begintime");
		String over = call.param("overtime");
		if (begin != null && time.compareTo(begin) < 0) return false;
		return over == null || time.compareTo(over) <= 0;
	}

	private Object teacherList(Call call) {
		String teacherid = call.param("teacherid");
		String classid = call.param("classid");
		String status = call.param("status");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = data.workClasses.size() - 1; i >= 0; i--) {
			JSONObject wc = data.workClasses.get(i);
			JSONObject w = work(wc.getString("workid"));
			if (w == null || !w.getString("teacherid").equals(teacherid)) continue;
			if (classid != null && classid.length() > 0 && !classid.equals(wc.getString("classid"))) continue;
			if (!inRange(wc.getString("starttime"), call)) continue;
			int st = teacherStatus(wc);
			if (status != null && !status.equals(String.valueOf(st))) continue;
			JSONObject c = Store.find(store.classes, "classid", wc.getString("classid"));
			int submit = 0, unsubmit = 0, marked = 0;
			for (JSONObject d : doworksOf(wc.getString("roomclassid"))) {
				if (d.getIntValue("status") == 0) unsubmit++;
				else submit++;
				if (d.getIntValue("status") == 2) marked++;
			}
			JSONObject r = new JSONObject(true);
			r.put("workid", w.getString("workid"));
			r.put("roomworkid", w.getString("workid"));
			r.put("qutitle", w.getString("qutitle"));
			r.put("qucontent", w.getString("qucontent"));
			r.put("pointname", w.getString("qutitle"));
			r.put("subjectid", w.getString("subjectid"));
			r.put("subjectname", w.getString("subjectname"));
			r.put("classid", wc.getString("classid"));
			r.put("classname", c == null ? "" : c.getString("classname"));
			JSONObject g = c == null ? null : store.grade(c.getString("schoolid"), c.getString("gradenum"));
			r.put("gradename", g == null ? "" : g.getString("dicname"));
			r.put("gradenum", c == null ? "" : c.getString("gradenum"));
			r.put("roomclassid", wc.getString("roomclassid"));
			r.put("workcreatetime", w.getString("createtime"));
			r.put("workstarttime", wc.getString("starttime"));
			r.put("workendtime", wc.getString("endtime"));
			r.put("submitnum", submit);
			r.put("unsubmitnum", unsubmit);
			r.put("ypycount", marked);
			r.put("status", st);
			r.put("type", w.getIntValue("type"));
			r.put("publictype", w.getString("publictype"));
			rows.add(r);
		}
		return Call.ok(Call.page(rows, call.intParam("curpage", 1), call.intParam("pagesize", 10)));
	}

	private Object studentList(Call call) {
		String ids = call.param("studentid") != null ? call.param("studentid") : call.param("stuid");
		String status = call.param("status") != null ? call.param("status") : call.param("workstatus");
		String subjectid = call.param("subjectid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (ids != null) {
			for (String stuid : ids.split(",")) {
				JSONObject s = store.userBySid(stuid.trim());
				if (s == null) continue;
				for (int i = data.doworks.size() - 1; i >= 0; i--) {
					JSONObject d = data.doworks.get(i);
					if (!d.getString("stuid").equals(s.getString("sid"))) continue;
					JSONObject wc = Store.find(data.workClasses, "roomclassid", d.getString("roomclassid"));
					JSONObject w = work(d.getString("workid"));
					// 还没到发布时间的作业学生看不到
					if (wc == null || w == null || full(wc.getString("starttime")).compareTo(now()) > 0) continue;
					if (!inRange(wc.getString("starttime"), call)) continue;
					if (status != null && !status.equals(d.getString("status"))) continue;
					if (subjectid != null && !subjectid.equals(w.getString("subjectid"))) continue;
					JSONObject c = Store.find(store.classes, "classid", d.getString("classid"));
					JSONObject r = new JSONObject(true);
					r.put("id", d.getString("doworkid"));
					r.put("workid", w.getString("workid"));
					r.put("qutitle", w.getString("qutitle"));
					r.put("workname", w.getString("qutitle"));
					r.put("qucontent", w.getString("qucontent"));
					r.put("pointname", w.getString("qutitle"));
					r.put("subjectid", w.getString("subjectid"));
					r.put("subjectname", w.getString("subjectname"));
					r.put("score", d.getIntValue("score"));
					r.put("stuid", s.getString("sid"));
					r.put("stuname", s.getString("name"));
					r.put("classid", d.getString("classid"));
					r.put("classname", c == null ? "" : c.getString("classname"));
					r.put("roomclassid", d.getString("roomclassid"));
					r.put("workcreatetime", w.getString("createtime"));
					r.put("workstarttime", wc.getString("starttime"));
					r.put("workendtime", wc.getString("endtime"));
					r.put("status", d.getIntValue("status"));
					r.put("type", w.getIntValue("type"));
					r.put("publictype", w.getIntValue("publictype"));
					r.put("totalscore", d.getIntValue("score"));
					r.put("allscore", String.valueOf(d.getIntValue("multimediascore")));
					rows.add(r);
				}
			}
		}
		return Call.ok(Call.page(rows, call.intParam("curpage", 1), call.intParam("pagesize", 10)));
	}

	/** the subjects of the works a student got (the report list's filter): [{kccode, kcname}] */
	private Object studentSubjects(Call call) {
		Map<String, JSONObject> subjects = new LinkedHashMap<String, JSONObject>();
		for (JSONObject d : Store.filter(data.doworks, "stuid", call.param("stuid"))) {
			JSONObject w = work(d.getString("workid"));
			if (w == null || subjects.containsKey(w.getString("subjectid"))) continue;
			JSONObject k = new JSONObject(true);
			k.put("kccode", w.getString("subjectid"));
			k.put("kcname", w.getString("subjectname"));
			subjects.put(w.getString("subjectid"), k);
		}
		return Call.ok(new JSONArray(new ArrayList<Object>(subjects.values())));
	}

	/** the work for one student: the teacher's attachments (the text as a type-4 attachment) and the student's answer */
	private Object detail(Call call) {
		JSONObject w = work(call.param("roomworkid"));
		if (w == null) return Call.fail(1, "作业不存在");
		String stuid = call.param("stuid");
		JSONObject d = null;
		for (JSONObject x : Store.filter(data.doworks, "workid", w.getString("workid"))) {
			if (x.getString("stuid").equals(stuid)) d = x;
		}
		JSONObject wc = d == null ? null : Store.find(data.workClasses, "roomclassid", d.getString("roomclassid"));
		JSONObject s = store.userBySid(stuid);
		JSONObject r = new JSONObject(true);
		r.put("subjectid", w.getString("subjectid"));
		r.put("subjectname", w.getString("subjectname"));
		r.put("starttime", wc == null ? "" : wc.getString("starttime"));
		r.put("endtime", wc == null ? "" : wc.getString("endtime"));
		r.put("stuname", s == null ? "" : s.getString("name"));
		JSONArray teacherList = new JSONArray();
		for (int i = 0; i < w.getJSONArray("attachaddrlist").size(); i++) {
			JSONObject a = w.getJSONArray("attachaddrlist").getJSONObject(i);
			JSONObject t = new JSONObject(true);
			t.put("attachtype", a.getIntValue("attachtype"));
			t.put("attachresabsolutepath", a.getString("attachrespath"));
			t.put("textcontent", a.getString("textcontent"));
			t.put("name", a.getString("name"));
			t.put("group", a.getString("group"));
			t.put("createtime", a.getString("createtime") == null ? w.getString("createtime") : a.getString("createtime"));
			teacherList.add(t);
		}
		r.put("teacherattachaddrlist", teacherList);
		if (d != null) {
			r.put("doroomworkid", d.getString("doworkid"));
			r.put("submittime", d.getString("submittime"));
			r.put("comment", d.getString("comment"));
			r.put("voicecomment", d.getString("voicecomment"));
			r.put("workscore", d.getIntValue("score"));
		}
		// 学生的作答：文字和每张图片各是一个附件，带老师给的星级(doscore)和批语(commentlist)
		JSONArray studentList = d == null ? new JSONArray() : HomeworkLikeServer.answerAttachments(store, d);
		r.put("studentattachaddrlist", studentList);
		r.put("qutitle", w.getString("qutitle"));
		r.put("stuid", stuid);
		r.put("status", d == null ? "" : d.getString("status"));
		return Call.ok(r);
	}

	/** the preview generation's work for one student: {stuname, stuclassname, workinfobean, doworkinfobean once handed in} */
	private Object roomWorkDetail(Call call) {
		JSONObject w = work(call.param("roomworkid"));
		if (w == null) return Call.fail(1, "作业不存在");
		JSONObject d = null;
		for (JSONObject x : Store.filter(data.doworks, "workid", w.getString("workid"))) {
			if (x.getString("stuid").equals(call.param("stuid"))) d = x;
		}
		if (d == null) return Call.fail(2, "没有这份作业");
		JSONObject wc = Store.find(data.workClasses, "roomclassid", d.getString("roomclassid"));
		JSONObject s = store.userBySid(d.getString("stuid"));
		JSONObject c = Store.find(store.classes, "classid", d.getString("classid"));
		JSONObject info = new JSONObject(true);
		info.put("qutitle", w.getString("qutitle"));
		info.put("qucontent", w.getString("qucontent"));
		info.put("teacherid", w.getString("teacherid"));
		info.put("type", w.getIntValue("type"));
		info.put("starttime", wc.getString("starttime"));
		info.put("endtime", wc.getString("endtime"));
		info.put("classidlist", java.util.Collections.singletonList(d.getString("classid")));
		// 老师的附件（文字留言在 qucontent 里）
		JSONArray attach = new JSONArray();
		for (int i = 0; i < w.getJSONArray("attachaddrlist").size(); i++) {
			JSONObject a = w.getJSONArray("attachaddrlist").getJSONObject(i);
			if (a.getString("attachrespath") == null) continue;
			JSONObject t = new JSONObject(true);
			t.put("attachtype", a.getIntValue("attachtype"));
			t.put("attachrespath", a.getString("attachrespath"));
			t.put("attachresabsolutepath", a.getString("attachrespath"));
			t.put("name", a.getString("name"));
			attach.add(t);
		}
		info.put("attachaddrlist", attach);
		JSONObject r = new JSONObject(true);
		r.put("stuname", s == null ? "" : s.getString("name"));
		r.put("stuclassname", c == null ? "" : c.getString("classname"));
		r.put("workinfobean", info);
		if (d.getIntValue("status") > 0) {
			JSONObject done = new JSONObject(true);
			done.put("doepid", d.getString("doworkid"));
			done.put("quanswer", d.getString("quanswer"));
			done.put("comment", d.getString("comment"));
			done.put("voicecomment", d.getString("voicecomment"));
			done.put("allsocre", String.valueOf(d.getIntValue("score")));
			done.put("attachaddrlist", d.getJSONArray("attachaddrlist") == null ? new JSONArray() : d.getJSONArray("attachaddrlist"));
			done.put("answerbean", d.get("answerbean"));
			r.put("doworkinfobean", done);
		}
		return Call.ok(r);
	}

	/** the preview generation's marking of one student's handed-in work: score and comment */
	private Object markWork(Call call) {
		String stuid = call.param("anstuid") != null ? call.param("anstuid") : call.param("stuid");
		for (JSONObject d : Store.filter(data.doworks, "workid", call.param("roomworkid"))) {
			if (!d.getString("stuid").equals(stuid)) continue;
			if (d.getIntValue("status") == 0) return Call.fail(2, "作业还没有提交");
			d.put("status", 2);
			d.put("comment", call.param("comment"));
			d.put("voicecomment", call.param("voicecomment"));
			d.put("score", call.intParam("allscore", 0));
			StubServer.log("homework " + d.getString("workid") + " marked for " + d.getString("stuid") + ": " + call.param("comment"));
			JSONObject w = work(d.getString("workid")), t = store.userBySid(w.getString("teacherid"));
			HomeworkLikeServer.command(store, java.util.Collections.singletonList(stuid), "462", w.getString("qutitle"), t == null ? "" : t.getString("name"), null);
			return Call.ok(d.getString("doworkid"));
		}
		return Call.fail(1, "没有这份作业");
	}

	private Object doWork(Call call) {
		String workid = call.param("roomworkid");
		String stuid = call.param("stuid");
		for (JSONObject d : Store.filter(data.doworks, "workid", workid)) {
			if (!d.getString("stuid").equals(stuid)) continue;
			if (d.getIntValue("status") == 2) return Call.fail(2, "作业已批阅");
			d.put("status", 1);
			d.put("quanswer", call.param("quanswer"));
			d.put("attachaddrlist", call.json.getJSONArray("attachaddrlist"));
			d.put("answerbean", call.json.get("answerbean"));
			d.put("submittime", now());
			StubServer.log("homework " + workid + " handed in by " + stuid);
			JSONObject w = work(workid), stu = store.userBySid(stuid);
			HomeworkLikeServer.command(store, java.util.Collections.singletonList(w.getString("teacherid")), "461", w.getString("qutitle"), null, stu == null ? "" : stu.getString("name"));
			return Call.ok(d.getString("doworkid"));
		}
		return Call.fail(1, "没有这份作业");
	}

	/** workstatus 1 submitted and not marked, 2 marked, 3 not handed in; totalmap counts all three */
	private Object classWorkData(Call call) {
		String workid = call.param("roomworkid");
		String classid = call.param("classid");
		JSONObject wc = Store.find(data.workClasses, "roomclassid", workid + "-" + classid);
		if (wc == null) return Call.fail(1, "作业不存在");
		String workstatus = call.param("workstatus");
		Map<String, Integer> total = new LinkedHashMap<String, Integer>();
		total.put("1", 0);
		total.put("2", 0);
		total.put("3", 0);
		JSONArray list = new JSONArray();
		for (JSONObject d : doworksOf(wc.getString("roomclassid"))) {
			int st = d.getIntValue("status");
			String key = st == 0 ? "3" : String.valueOf(st);
			total.put(key, total.get(key) + 1);
			if (!key.equals(workstatus)) continue;
			JSONObject s = store.userBySid(d.getString("stuid"));
			JSONObject r = new JSONObject(true);
			r.put("studentid", d.getString("stuid"));
			r.put("studentname", s == null ? "" : s.getString("name"));
			r.put("doworkid", d.getString("doworkid"));
			r.put("workscore", d.getIntValue("workscore"));
			r.put("multimediascore", d.getIntValue("multimediascore"));
			r.put("allScore", String.valueOf(d.getIntValue("score")));
			int rank = 1;
			for (JSONObject o : doworksOf(wc.getString("roomclassid"))) if (o.getIntValue("status") == 2 && o.getIntValue("score") > d.getIntValue("score")) rank++;
			r.put("classrank", st == 2 ? rank : 0);
			list.add(r);
		}
		JSONObject r = new JSONObject(true);
		// 数据库时间戳的写法（末尾 ".0"），批阅页去掉末尾两位
		r.put("starttime", wc.getString("starttime") + ".0");
		r.put("endtime", wc.getString("endtime") + ".0");
		r.put("workstatus", workstatus);
		r.put("stuworkdatalist", list);
		r.put("totalmap", total);
		return Call.ok(r);
	}

	/** the students of a work in three groups: unmarked (handed in), marked, unsubmit */
	private Object workInfo(Call call) {
		String workid = call.param("workid");
		if (work(workid) == null) return Call.fail(1, "作业不存在");
		JSONArray unmarked = new JSONArray(), marked = new JSONArray(), unsubmit = new JSONArray();
		for (JSONObject d : Store.filter(data.doworks, "workid", workid)) {
			JSONObject s = store.userBySid(d.getString("stuid"));
			JSONObject u = new JSONObject(true);
			u.put("studentid", d.getString("stuid"));
			u.put("name", s == null ? "" : s.getString("name"));
			int st = d.getIntValue("status");
			(st == 0 ? unsubmit : st == 1 ? unmarked : marked).add(u);
		}
		JSONObject r = new JSONObject(true);
		r.put("unmarked", unmarked);
		r.put("marked", marked);
		r.put("unsubmit", unsubmit);
		return Call.ok(r);
	}

	/** one student's paper of a work (the oldest flavour's ExamActivity): depid, the work's first paper, and the answer once handed in */
	private Object studentPaper(Call call) {
		JSONObject w = work(call.param("workid"));
		if (w == null) return Call.fail(1, "作业不存在");
		JSONObject d = null;
		for (JSONObject x : Store.filter(data.doworks, "workid", w.getString("workid"))) {
			if (x.getString("stuid").equals(call.param("studentid"))) d = x;
		}
		if (d == null) return Call.fail(2, "没有这个学生的作业");
		JSONArray papers = w.getJSONArray("paperbeanlist");
		JSONObject r = new JSONObject(true);
		r.put("depid", d.getString("doworkid"));
		r.put("paperbean", papers == null || papers.isEmpty() ? null : papers.get(0));
		r.put("answerBean", d.getIntValue("status") == 0 ? null : d.get("answerbean"));
		r.put("answercount", d.getIntValue("answercount"));
		r.put("savecount", d.getIntValue("savecount"));
		return Call.ok(r);
	}

	/** the teacher's comment on one student's work (the answer card): {comment, voicecomment} */
	private Object comment(Call call) {
		for (JSONObject d : Store.filter(data.doworks, "workid", call.param("workid"))) {
			if (!d.getString("stuid").equals(call.param("studentid"))) continue;
			JSONObject r = new JSONObject(true);
			r.put("comment", d.getString("comment") == null ? "" : d.getString("comment"));
			r.put("voicecomment", d.getString("voicecomment") == null ? "" : d.getString("voicecomment"));
			return Call.ok(r);
		}
		return Call.fail(1, "没有这个学生的作业");
	}

	private JSONObject dowork(String workid, String stuid) {
		for (JSONObject d : Store.filter(data.doworks, "workid", workid)) {
			if (d.getString("stuid").equals(stuid)) return d;
		}
		return null;
	}

	/** the answer card's hand-in: {epid, answerbean {anuuid (the work), anstuid, ans, angetscore (the objective questions' score)}} */
	private Object handInPaper(Call call) {
		JSONObject answer = call.json.getJSONObject("answerbean");
		if (answer == null) return Call.fail(1, "没有答卷");
		JSONObject d = dowork(answer.getString("anuuid"), answer.getString("anstuid"));
		if (d == null) return Call.fail(2, "没有这份作业");
		if (d.getIntValue("status") == 2) return Call.fail(3, "作业已批阅");
		d.put("status", 1);
		d.put("answerbean", answer);
		d.put("score", Math.round(answer.getFloatValue("angetscore")));
		d.put("answercount", d.getIntValue("answercount") + 1);
		d.put("submittime", now());
		JSONObject w = work(d.getString("workid")), stu = store.userBySid(d.getString("stuid"));
		StubServer.log("homework " + w.getString("workid") + " paper handed in by " + stu.getString("name") + ": " + d.getIntValue("score"));
		HomeworkLikeServer.command(store, java.util.Collections.singletonList(w.getString("teacherid")), "461", w.getString("qutitle"), null, stu.getString("name"));
		return Call.ok(d.getString("doworkid"));
	}

	/** the teacher's comment (text and/or voice) on one student's handed-in work {paid (the work), stuid}: the work is marked */
	private Object writeComment(Call call) {
		JSONObject d = dowork(call.param("paid"), call.param("stuid"));
		if (d == null) return Call.fail(1, "没有这份作业");
		if (d.getIntValue("status") == 0) return Call.fail(2, "作业还没有提交");
		if (call.param("comment") != null) d.put("comment", call.param("comment"));
		if (call.param("voicecomment") != null) d.put("voicecomment", call.param("voicecomment"));
		// 有主观题的答卷由 markwork 批改（答题卡按主观题数选接口），评语只记下
		boolean subjective = false;
		if (d.getJSONObject("answerbean") != null) {
			for (JSONObject main : mains(d.getJSONObject("answerbean"))) {
				for (JSONObject item : items(main)) subjective |= item.getIntValue("anqatype") == 90;
			}
		}
		if (d.getIntValue("status") == 1 && !subjective) marked(d, store.userBySid(work(d.getString("workid")).getString("teacherid")));
		return Call.ok(d.getString("doworkid"));
	}

	/**
	 * the teacher's marks on the subjective questions (the answer bean {anuuid, anstuid, teacherid, ans with each
	 * question's anitemgetscore and teachermarks}): the handed-in answer carries them (a question's score as its main
	 * item's anmainitemgetscore, as the paper page reads it), and the score is the objective score handed in plus the
	 * marks of the subjective questions (anqatype 90)
	 */
	private Object markPaper(Call call) {
		JSONObject d = dowork(call.param("anuuid"), call.param("anstuid"));
		if (d == null) return Call.fail(1, "没有这份作业");
		if (d.getIntValue("status") == 0) return Call.fail(2, "作业还没有提交");
		JSONObject answer = d.getJSONObject("answerbean");
		Map<String, JSONObject> marks = new LinkedHashMap<String, JSONObject>();
		for (JSONObject main : mains(call.json)) {
			for (JSONObject item : items(main)) marks.put(main.getString("anpaqamainnum") + "_" + item.getString("anpaqanum"), item);
		}
		float score = answer.getFloatValue("angetscore");
		for (JSONObject main : mains(answer)) {
			for (JSONObject item : items(main)) {
				JSONObject mark = marks.get(main.getString("anpaqamainnum") + "_" + item.getString("anpaqanum"));
				if (item.getIntValue("anqatype") != 90 || mark == null) continue;
				item.put("anitemgetscore", mark.getFloatValue("anitemgetscore"));
				if (mark.getString("teachermarks") != null) item.put("teachermarks", mark.getString("teachermarks"));
				main.put("anmainitemgetscore", String.valueOf(mark.getFloatValue("anitemgetscore")));
				score += mark.getFloatValue("anitemgetscore");
			}
		}
		d.put("score", Math.round(score));
		marked(d, store.userBySid(call.param("teacherid")));
		return Call.ok(d.getString("doworkid"));
	}

	/** the questions of an answer bean (ans → anmainitem) */
	private static List<JSONObject> mains(JSONObject bean) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		JSONArray ans = bean.getJSONArray("ans");
		for (int i = 0; ans != null && i < ans.size(); i++) {
			JSONArray mains = ans.getJSONObject(i).getJSONArray("anmainitem");
			for (int j = 0; mains != null && j < mains.size(); j++) r.add(mains.getJSONObject(j));
		}
		return r;
	}

	/** a question's answers (anpaqamainitem) */
	private static List<JSONObject> items(JSONObject main) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		JSONArray items = main.getJSONArray("anpaqamainitem");
		for (int k = 0; items != null && k < items.size(); k++) r.add(items.getJSONObject(k));
		return r;
	}

	private void marked(JSONObject d, JSONObject teacher) {
		d.put("status", 2);
		JSONObject w = work(d.getString("workid")), s = store.userBySid(d.getString("stuid"));
		StubServer.log("homework " + d.getString("workid") + ": " + s.getString("name") + " marked: " + d.getIntValue("score") + " " + d.getString("comment"));
		HomeworkLikeServer.command(store, java.util.Collections.singletonList(d.getString("stuid")), "462", w.getString("qutitle"), teacher == null ? "" : teacher.getString("name"), null);
	}

	/** marks every handed-in work of the class with the comment */
	private Object marking(Call call) {
		String workid = call.param("roomworkid");
		String classid = call.param("classid");
		int n = 0;
		for (JSONObject d : doworksOf(workid + "-" + classid)) {
			if (d.getIntValue("status") == 1) {
				d.put("status", 2);
				d.put("comment", call.param("comment"));
				d.put("voicecomment", call.param("voicecomment"));
				n++;
				JSONObject w = work(workid), t = store.userBySid(w.getString("teacherid"));
				HomeworkLikeServer.command(store, java.util.Collections.singletonList(d.getString("stuid")), "462", w.getString("qutitle"), t == null ? "" : t.getString("name"), null);
			}
		}
		if (n == 0) return Call.fail(1, "没有待批阅的作业");
		return Call.ok(n);
	}

	/**
	 * one student's work marked by hand (sid = the doworkid): the comment, the papers' marks (markworks, their
	 * score dopaperscore) and the multimedia score; the total is their average when both are given, as the marking
	 * list adds them up
	 */
	private Object markOne(Call call) {
		JSONObject d = Store.find(data.doworks, "doworkid", call.param("sid"));
		if (d == null || !d.getString("stuid").equals(call.param("anstuid"))) return Call.fail(1, "没有这份作业");
		if (d.getIntValue("status") == 0) return Call.fail(2, "作业未提交");
		JSONArray marks = call.json.getJSONArray("markworks");
		boolean paper = marks != null && !marks.isEmpty(), media = call.param("multimediascore") != null;
		int paperScore = call.intParam("dopaperscore", 0), mediaScore = call.intParam("multimediascore", 0);
		d.put("status", 2);
		d.put("comment", call.param("comment"));
		d.put("voicecomment", call.param("voicecomment"));
		d.put("workscore", paper ? paperScore : 0);
		d.put("multimediascore", mediaScore);
		d.put("markworks", marks);
		d.put("score", paper && media ? (paperScore + mediaScore + 1) / 2 : paperScore + mediaScore);
		JSONObject w = work(d.getString("workid")), t = store.userBySid(call.param("teacherid")), s = store.userBySid(d.getString("stuid"));
		StubServer.log("homework " + d.getString("workid") + ": " + (s == null ? d.getString("stuid") : s.getString("name")) + " marked by "
				+ (t == null ? call.param("teacherid") : t.getString("name")) + ": " + d.getIntValue("score"));
		HomeworkLikeServer.command(store, java.util.Collections.singletonList(d.getString("stuid")), "462", w.getString("qutitle"), t == null ? "" : t.getString("name"), null);
		return Call.ok(d.getString("doworkid"));
	}

	private Object delete(Call call) {
		String roomclassid = call.param("roomworkid") + "-" + call.param("classid");
		JSONObject wc = Store.find(data.workClasses, "roomclassid", roomclassid);
		if (wc == null) return Call.fail(1, "作业不存在");
		data.workClasses.remove(wc);
		data.doworks.removeAll(doworksOf(roomclassid));
		return Call.ok(roomclassid);
	}
}
