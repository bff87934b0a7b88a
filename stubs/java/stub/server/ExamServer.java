/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): /TSB_ISCHOOL_EXAM_SERVER,
 * the practice papers. The seed's "practice_papers" and the papers saved by testpaper/savedraft are given to
 * students: a parent's paper (examtype 2) to the parent's children, a student's own to the student, a teacher's
 * to the students of its class. Each student has one answer sheet per paper (depid; status 0 = not handed in,
 * 1 = handed in, 2 = marked). stuexam/getexaminfo gives a student's sheet, stuexam/studoexampaper hands the
 * answers in (refused when marked), testpaper/markingpaper keeps the marker's answerbean and its score (refused
 * before the student handed in), testpaper/clazzuserlistparent lists a paper's students by status (1 handed in and
 * not marked, 2 marked, 3 not handed in), stuexam/getstuexamlistapp a student's papers. State is in memory.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExamServer extends Family {
	/** {paperid, title, subjectid, subjectname, classid, publisherid, examtype, starttime, endtime, createtime, scoresum, paperbean} */
	private final List<JSONObject> papers = new ArrayList<JSONObject>();
	/** answer sheets {depid, paperid, stuid, status, answerbean, score, starttime, endtime} */
	private final List<JSONObject> sheets = new ArrayList<JSONObject>();

	ExamServer(Store store) {
		super(store);
		try {
			JSONArray seed = JSON.parseObject(Store.readSeed()).getJSONArray("practice_papers");
			for (int i = 0; seed != null && i < seed.size(); i++) papers.add(seed.getJSONObject(i));
		} catch (Exception e) {
			StubServer.log("no practice_papers in the seed: " + e);
		}
	}

	@Override
	public String prefix() {
		return "/TSB_ISCHOOL_EXAM_SERVER/";
	}

	@Override
	public Object answer(Call call, String tail) {
		synchronized (store) {
			if (tail.equals("stuexam/getexaminfo")) return examInfo(call);
			if (tail.equals("stuexam/studoexampaper")) return handIn(call);
			if (tail.equals("stuexam/getstuexamlistapp")) return studentPapers(call);
			if (tail.equals("testpaper/markingpaper")) return mark(call);
			if (tail.equals("testpaper/clazzuserlistparent")) return students(call);
			if (tail.equals("testpaper/savedraft")) return save(call);
		}
		return null;
	}

	/** the students a paper is given to */
	private List<JSONObject> studentsOf(JSONObject paper) {
		JSONObject publisher = store.userBySid(paper.getString("publisherid"));
		List<JSONObject> r = new ArrayList<JSONObject>();
		if (publisher != null && "0100".equals(publisher.getString("occupations"))) {
			r.add(publisher);
		} else if ("2".equals(paper.getString("examtype")) && publisher != null) {
			r.addAll(store.children(publisher));
		} else {
			for (JSONObject u : Store.filter(store.users, "classid", paper.getString("classid"))) {
				if ("0100".equals(u.getString("occupations"))) r.add(u);
			}
		}
		return r;
	}

	/** the student's sheet of the paper, made when first asked for */
	private JSONObject sheet(JSONObject paper, String stuid) {
		for (JSONObject s : sheets) {
			if (s.getString("paperid").equals(paper.getString("paperid")) && s.getString("stuid").equals(stuid)) return s;
		}
		JSONObject s = new JSONObject(true);
		s.put("depid", store.newId());
		s.put("paperid", paper.getString("paperid"));
		s.put("stuid", stuid);
		s.put("status", 0);
		s.put("score", null);
		sheets.add(s);
		return s;
	}

	private JSONObject given(Call call, String key) {
		return Store.find(papers, "paperid", call.param(key));
	}

	private boolean isStudentOf(JSONObject paper, String stuid) {
		for (JSONObject u : studentsOf(paper)) if (u.getString("sid").equals(stuid)) return true;
		return false;
	}

	private Object examInfo(Call call) {
		JSONObject paper = given(call, "paperid");
		if (paper == null) return Call.fail(1, "试卷不存在");
		if (!isStudentOf(paper, call.param("stuid"))) return Call.fail(2, "没有这个学生的试卷");
		JSONObject r = new JSONObject(true);
		r.putAll(sheet(paper, call.param("stuid")));
		r.put("title", paper.getString("title"));
		r.put("paperbean", paper.get("paperbean"));
		return Call.ok(r);
	}

	private Object handIn(Call call) {
		JSONObject paper = given(call, "paperid");
		if (paper == null) return Call.fail(1, "试卷不存在");
		String stuid = call.param("stuid");
		if (!isStudentOf(paper, stuid)) return Call.fail(2, "没有这个学生的试卷");
		JSONObject answer = call.json.getJSONObject("answerbean");
		if (answer == null) return Call.fail(3, "没有答案");
		JSONObject s = sheet(paper, stuid);
		if (s.getIntValue("status") == 2) return Call.fail(4, "试卷已批阅");
		s.put("status", 1);
		s.put("answerbean", answer);
		s.put("starttime", call.param("starttime"));
		s.put("endtime", call.param("endtime") == null ? HomeworkServer.now() : call.param("endtime"));
		JSONObject u = store.userBySid(stuid);
		StubServer.log("practice paper " + paper.getString("paperid") + " handed in by " + u.getString("name"));
		return Call.ok(s.getString("depid"));
	}

	private Object mark(Call call) {
		JSONObject s = Store.find(sheets, "depid", call.param("stupaperid"));
		if (s == null) return Call.fail(1, "答卷不存在");
		if (s.getIntValue("status") == 0) return Call.fail(2, "学生还未提交");
		JSONObject answer = call.json.getJSONObject("answerbean");
		if (answer == null) return Call.fail(3, "没有批阅内容");
		s.put("status", 2);
		s.put("answerbean", answer);
		s.put("score", answer.getString("score"));
		s.put("marktime", HomeworkServer.now());
		StubServer.log("practice paper " + s.getString("paperid") + " of " + s.getString("stuid") + " marked: " + s.getString("score"));
		return Call.ok(s.getString("depid"));
	}

	private Object students(Call call) {
		JSONObject paper = given(call, "paperid");
		if (paper == null) return Call.fail(1, "试卷不存在");
		String status = call.param("status");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject u : studentsOf(paper)) {
			JSONObject s = sheet(paper, u.getString("sid"));
			int st = s.getIntValue("status");
			if (!("1".equals(status) && st == 1 || "2".equals(status) && st == 2 || "3".equals(status) && st == 0)) continue;
			JSONObject r = new JSONObject(true);
			r.put("userid", u.getString("sid"));
			r.put("username", u.getString("name"));
			r.put("studentid", u.getString("sid"));
			r.put("studentname", u.getString("name"));
			r.put("doworkid", s.getString("depid"));
			r.put("workid", paper.getString("paperid"));
			r.put("score", s.getString("score"));
			rows.add(r);
		}
		return Call.ok(Call.page(rows, call.intParam("curpage", 1), call.intParam("pagesize", 10)));
	}

	private Object studentPapers(Call call) {
		String stuid = call.param("stuid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = papers.size() - 1; i >= 0; i--) {
			JSONObject p = papers.get(i);
			if (!isStudentOf(p, stuid)) continue;
			JSONObject s = sheet(p, stuid);
			JSONObject r = new JSONObject(true);
			r.put("examid", p.getString("paperid"));
			r.put("title", p.getString("title"));
			r.put("subjectname", p.getString("subjectname"));
			r.put("examtype", p.getString("examtype"));
			r.put("starttime", p.getString("starttime"));
			r.put("endtime", p.getString("endtime"));
			r.put("createtime", p.getString("createtime"));
			r.put("status", String.valueOf(s.getIntValue("status")));
			r.put("state", s.getIntValue("status") + 1);
			r.put("score", s.getIntValue("score"));
			rows.add(r);
		}
		JSONObject r = new JSONObject(true);
		r.put("stuexamlist", Call.page(rows, call.intParam("curpage", 1), call.intParam("pagesize", 10)));
		r.put("stuexamcount", rows.size());
		return Call.ok(r);
	}

	/** a paper someone made (出卷): a parent's for the children, a student's for the student */
	private Object save(Call call) {
		JSONObject publisher = store.userBySid(call.param("publisherid"));
		if (publisher == null) return Call.fail(1, "用户不存在");
		String title = call.param("title");
		if (title == null || title.length() == 0) return Call.fail(2, "试卷没有标题");
		JSONObject subject = Store.find(store.subjects, "code", call.param("subjectId"));
		JSONObject p = new JSONObject(true);
		p.put("paperid", store.newId());
		p.put("title", title);
		p.put("subjectid", call.param("subjectId"));
		p.put("subjectname", subject == null ? "" : subject.getString("value"));
		p.put("classid", publisher.getString("classid"));
		p.put("publisherid", publisher.getString("sid"));
		p.put("examtype", "0010".equals(publisher.getString("occupations")) ? "2" : "0100".equals(publisher.getString("occupations")) ? "3" : "1");
		p.put("starttime", HomeworkServer.now());
		p.put("endtime", call.param("endtime"));
		p.put("createtime", HomeworkServer.now());
		p.put("scoresum", call.param("scoresum"));
		p.put("paperbean", call.json.get("paperbean"));
		papers.add(p);
		StubServer.log("practice paper " + p.getString("paperid") + " saved by " + publisher.getString("name"));
		return Call.ok(p.getString("paperid"));
	}
}
