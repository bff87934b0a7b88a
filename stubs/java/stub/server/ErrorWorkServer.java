/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the wrong-question book of
 * /TSB_ISCHOOL_LCS_SERVER. tchmyroom/getstucourselist: a student's courses, the subjects the teachers of the
 * student's class teach. tchclasswrong/adduploadwrong: a student (or the parent for the child) keeps a wrong
 * question (course, colour mark, source, text, the uploaded picture, visible to the class or not);
 * tchclasswrong/getuploadwrong: one user's wrong questions, newest first, filtered by course and mark, paged as
 * {uploadwrongs: {dataList, currentPage, totalPage, totalRecord}}; with a classid and no userid, what the class's
 * students did not keep to themselves (visibleflag 1 = only the owner sees it). State is in memory; the book starts empty.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ErrorWorkServer extends Family {
	static final String[] PREFIXES = {"/TSB_ISCHOOL_LCS_SERVER/tchclasswrong/", "/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getstucourselist"};

	private final String prefix;
	/** {id, userid, classid, courseid, coursename, mark, sourcecode, wcontent, visibleflag, createtime, smallimage, bigimage} */
	private final List<JSONObject> wrongs;

	ErrorWorkServer(Store store, String prefix, List<JSONObject> wrongs) {
		super(store);
		this.prefix = prefix;
		this.wrongs = wrongs;
	}

	public static List<Family> families(Store store) {
		List<JSONObject> wrongs = new ArrayList<JSONObject>();
		List<Family> r = new ArrayList<Family>();
		for (String p : PREFIXES) r.add(new ErrorWorkServer(store, p, wrongs));
		return r;
	}

	@Override
	public String prefix() {
		return prefix;
	}

	@Override
	public Object answer(Call call, String tail) {
		synchronized (store) {
			if (call.path.endsWith("/tchmyroom/getstucourselist")) return courses(call.param("stuid"));
			if (call.path.endsWith("/tchclasswrong/adduploadwrong")) return add(call);
			if (call.path.endsWith("/tchclasswrong/getuploadwrong")) return list(call);
		}
		return null;
	}

	/** the subjects the teachers of the student's class teach, by code */
	static List<JSONObject> courseList(Store store, JSONObject student) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		if (student == null) return r;
		for (JSONObject s : store.subjects) {
			for (JSONObject t : store.users) {
				if ("1000".equals(t.getString("occupations")) && s.getString("code").equals(t.getString("subjectid"))
						&& student.getString("classid") != null && student.getString("classid").equals(t.getString("classid"))) {
					r.add(s);
					break;
				}
			}
		}
		return r;
	}

	private Object courses(String stuid) {
		JSONObject student = store.userBySid(stuid);
		if (student == null) return Call.fail(1, "用户不存在");
		JSONArray r = new JSONArray();
		for (JSONObject s : courseList(store, student)) {
			JSONObject c = new JSONObject(true);
			c.put("courseid", s.getString("code"));
			c.put("coursename", s.getString("value"));
			r.add(c);
		}
		return Call.ok(r);
	}

	private Object add(Call call) {
		JSONObject user = store.userBySid(call.param("userid"));
		if (user == null) return Call.fail(1, "用户不存在");
		JSONObject subject = Store.find(store.subjects, "code", call.param("courseid"));
		if (subject == null) return Call.fail(2, "请选择学科");
		JSONArray attach = call.json.getJSONArray("attachaddrlist");
		if (attach == null || attach.isEmpty()) return Call.fail(3, "请上传错题图片");
		String pic = attach.getJSONObject(0).getString("attachrespath");
		JSONObject w = new JSONObject(true);
		w.put("id", store.newId());
		w.put("userid", user.getString("sid"));
		w.put("classid", user.getString("classid"));
		w.put("courseid", subject.getString("code"));
		w.put("coursename", subject.getString("value"));
		w.put("mark", call.param("mark"));
		w.put("sourcecode", call.param("sourcecode"));
		w.put("wcontent", call.param("wcontent"));
		w.put("visibleflag", call.param("visibleflag"));
		w.put("createtime", HomeworkServer.now());
		w.put("smallimage", pic);
		w.put("bigimage", pic);
		wrongs.add(w);
		StubServer.log("wrong question " + w.getString("id") + " of " + user.getString("name") + " (" + w.getString("coursename") + ")");
		return Call.ok(w.getString("id"));
	}

	private Object list(Call call) {
		String userid = call.param("userid");
		String classid = call.param("classid");
		String courseid = call.param("courseid");
		String mark = call.param("mark");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = wrongs.size() - 1; i >= 0; i--) {
			JSONObject w = wrongs.get(i);
			if (userid != null && userid.length() > 0) {
				if (!userid.equals(w.getString("userid"))) continue;
			} else if (classid == null || !classid.equals(w.getString("classid")) || "1".equals(w.getString("visibleflag"))) {
				continue;
			}
			if (courseid != null && courseid.length() > 0 && !courseid.equals(w.getString("courseid"))) continue;
			if (mark != null && mark.length() > 0 && !mark.equals(w.getString("mark"))) continue;
			rows.add(w);
		}
		JSONObject r = new JSONObject(true);
		r.put("uploadwrongs", Call.page(rows, call.intParam("curpage", 1), call.intParam("pagesize", 10)));
		return Call.ok(r);
	}
}
