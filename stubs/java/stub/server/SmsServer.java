/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): /TSB_ISCHOOL_SMS_SERVER,
 * the school data (areas, schools, grades, classes), identity requests (add, audit, state) and the parent's
 * children (add, list, remove).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SmsServer extends Family {
	public SmsServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/TSB_ISCHOOL_SMS_SERVER/";
	}

	@Override
	public Object answer(Call call, String tail) {
		synchronized (store) {
			if (tail.equals("dic/getlowerareas")) {
				String areaid = call.param("areaid");
				if (areaid == null) areaid = "0";
				JSONObject data = new JSONObject();
				data.put("dicareas", Store.filter(store.areas, "parent", areaid));
				return Call.ok(data);
			}
			if (tail.equals("space/getdepartmentlist")) {
				String city = call.param("city"), area = call.param("area"), name = call.param("name");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject s : store.schools) {
					if (city != null && !city.equals(s.getString("city"))) continue;
					if (area != null && !area.equals(s.getString("area"))) continue;
					if (name != null && name.length() > 0 && !s.getString("deptname").contains(name)) continue;
					found.add(s);
				}
				JSONObject page = Call.page(found, call.intParam("curpage", 1), call.intParam("pagesize", 20));
				page.put("datalist", page.remove("dataList"));
				return Call.ok(page);
			}
			if (tail.equals("school/getschoolgrade")) {
				String school = call.param("companycode");
				if (store.school(school) == null) return Call.fail(1, "学校不存在");
				return Call.ok(Store.filter(store.grades, "schoolid", school));
			}
			if (tail.equals("school/getclasses")) {
				String school = call.param("companycode");
				String grade = call.param("gradenum");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject c : Store.filter(store.classes, "schoolid", school)) {
					if (grade == null || grade.equals(c.getString("gradenum"))) found.add(c);
				}
				return Call.ok(Call.page(found, call.intParam("curpage", 1), call.intParam("pagesize", 20)));
			}
			if (tail.equals("register/addtempmemberoccupation")) return addMember(call);
			if (tail.equals("register/audittempmemberoccupation")) return audit(call);
			if (tail.equals("register/gettempmemberstate")) return memberState(call);
			if (tail.equals("sasync/addchild")) return addChild(call);
			if (tail.equals("sasync/getchilds")) {
				JSONObject parent = store.userBySid(call.param("parentid"));
				if (parent == null) return Call.fail(1, "用户不存在");
				JSONArray list = new JSONArray();
				for (JSONObject c : store.children(parent)) list.add(store.childDetail(c));
				return Call.ok(list);
			}
			if (tail.equals("sasync/delchild")) {
				String childid = call.param("childid");
				boolean removed = false;
				for (JSONObject u : store.users) {
					JSONArray ids = u.getJSONArray("children");
					if (ids != null && ids.remove(childid)) removed = true;
				}
				return removed ? Call.ok(null) : Call.fail(1, "没有找到该孩子");
			}
		}
		return null;
	}

	/** an identity request {userid, schoolid, occupation (1 teacher, 2 student), name, certificateid, list} */
	JSONObject addMember(Call call) {
		JSONObject u = store.userBySid(call.param("userid"));
		if (u == null) return Call.fail(1, "用户不存在");
		if (store.school(call.param("schoolid")) == null) return Call.fail(2, "请选择学校");
		String name = call.param("name");
		if (name == null || name.trim().length() == 0) return Call.fail(3, "请输入真实姓名");
		JSONObject m = new JSONObject();
		m.put("memberid", store.newId());
		m.put("userid", u.getString("sid"));
		m.put("schoolid", call.param("schoolid"));
		m.put("occupation", call.param("occupation"));
		m.put("name", name);
		m.put("certificateid", call.param("certificateid"));
		m.put("gcode", call.param("gcode"));
		JSONArray list = call.json.getJSONArray("list");
		m.put("list", list != null ? list : new JSONArray());
		m.put("state", 0);
		store.members.add(m);
		StubServer.log("identity request " + m.getString("memberid") + " from " + u.getString("iinum") + ": " + m);
		JSONObject data = new JSONObject();
		data.put("memberid", m.getString("memberid"));
		data.put("list", m.get("list"));
		JSONArray infos = new JSONArray();
		JSONObject info = new JSONObject();
		info.put("memberid", m.getString("memberid"));
		info.put("userid", m.getString("userid"));
		info.put("name", name);
		info.put("state", 0);
		infos.add(info);
		data.put("studentInfoEntyArrayList", infos);
		return Call.ok(data);
	}

	/** audit {memberid, state (1 passed, 2 refused), occupation, isintoschool, list}: a passed request sets the role */
	JSONObject audit(Call call) {
		JSONObject m = Store.find(store.members, "memberid", call.param("memberid"));
		if (m == null) return Call.fail(1, "认证申请不存在");
		int state = call.intParam("state", 0);
		if (state != 1 && state != 2) return Call.fail(2, "审核状态错误");
		m.put("state", state);
		if (state == 2) return Call.ok(null);
		JSONObject u = store.userBySid(m.getString("userid"));
		if (u == null) return Call.fail(3, "用户不存在");
		u.put("schoolid", m.getString("schoolid"));
		u.put("name", m.getString("name"));
		JSONArray list = call.json.getJSONArray("list");
		if (list == null || list.isEmpty()) list = m.getJSONArray("list");
		JSONObject first = list != null && !list.isEmpty() ? list.getJSONObject(0) : new JSONObject();
		String classid = first.getString("classid");
		JSONObject clazz = store.clazz(classid);
		if ("1".equals(m.getString("occupation"))) {
			u.put("occupation", 10);
			u.put("occupations", "1000");
			if (first.getString("subjectid") != null) u.put("subjectid", first.getString("subjectid"));
		} else {
			u.put("occupation", 3);
			u.put("occupations", "0100");
		}
		if (clazz != null) {
			u.put("classid", classid);
			u.put("gradeid", clazz.getString("gradenum"));
		}
		StubServer.log("identity request " + m.getString("memberid") + " passed: " + u.getString("iinum") + " is now "
				+ u.getString("occupations"));
		return Call.ok(null);
	}

	/** the state of the user's last identity request: {memberid, occupation, state, parent:{code}} */
	JSONObject memberState(Call call) {
		String userid = call.param("userid");
		JSONObject last = null;
		for (JSONObject m : store.members) {
			if (m.getString("userid").equals(userid)) last = m;
		}
		JSONObject data = new JSONObject();
		if (last != null) {
			data.put("memberid", last.getString("memberid"));
			data.put("occupation", last.getString("occupation"));
			data.put("state", last.getIntValue("state"));
		}
		JSONObject parent = new JSONObject();
		parent.put("code", 0);
		data.put("parent", parent);
		return Call.ok(data);
	}

	/** a parent binds a child: the student must be in the given class under the given name */
	JSONObject addChild(Call call) {
		JSONObject parent = store.userBySid(call.param("parentid"));
		if (parent == null) return Call.fail(1, "用户不存在");
		String childname = call.param("childname");
		if (childname == null || childname.trim().length() == 0) return Call.fail(2, "请输入孩子姓名");
		JSONObject child = null;
		for (JSONObject u : store.users) {
			if (childname.trim().equals(u.getString("name")) && call.param("classid") != null
					&& call.param("classid").equals(u.getString("classid")) && u.getIntValue("occupation") <= 8) child = u;
		}
		if (child == null) return Call.fail(3, "该班级没有这个学生，请核对孩子信息");
		JSONArray ids = parent.getJSONArray("children");
		if (ids.contains(child.getString("sid"))) return Call.fail(4, "已经添加过这个孩子");
		ids.add(child.getString("sid"));
		if (parent.getString("schoolid") == null) parent.put("schoolid", child.getString("schoolid"));
		String occ = parent.getString("occupations");
		if (occ == null || occ.length() == 0 || occ.equals("0000")) {
			parent.put("occupations", "0010");
			parent.put("occupation", 11);
		}
		StubServer.log("parent " + parent.getString("iinum") + " bound child " + child.getString("iinum"));
		return Call.ok(store.childDetail(child));
	}
}
