/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the contacts family.
 * The contact directory's lists (SNS family/getparentlistbyclassid, family/getchildbyparentid,
 * family/getteacherlistbyclassid), built from the school data in the seed, and a teacher's class groups
 * (SMS classgroup/*: list, counts, members, add, rename, set and remove members, delete), kept in Store.classGroups.
 * In the contact lists a person's id is the iinum (the IM user, which the app opens a card or a chat with); in the
 * class groups a student is the sid, as school/getstudents gives it. classgroup/getclassgroupuserstree and
 * getnogroupusers stay with NoticeServer, which reads the groups through groupList and inGroup.
 * One instance per path prefix (families()).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContactsServer extends Family {
	/** the paths this family answers (each a prefix; a longer prefix wins over the server-wide families) */
	static final String[] PREFIXES = {"/TSB_ISCHOOL_SNS_SERVER/family/getparentlistbyclassid",
			"/TSB_ISCHOOL_SNS_SERVER/family/getchildbyparentid", "/TSB_ISCHOOL_SNS_SERVER/family/getteacherlistbyclassid",
			"/TSB_ISCHOOL_SMS_SERVER/classgroup/"};

	private final String prefix;

	ContactsServer(Store store, String prefix) {
		super(store);
		this.prefix = prefix;
	}

	public static List<Family> families(Store store) {
		List<Family> r = new ArrayList<Family>();
		for (String p : PREFIXES) r.add(new ContactsServer(store, p));
		return r;
	}

	@Override
	public String prefix() {
		return prefix;
	}

	@Override
	public Object answer(Call call, String tail) {
		String p = call.path.replaceFirst("^/TSB_ISCHOOL_\\w+?_SERVER/", "");
		synchronized (store) {
			if (p.equals("family/getparentlistbyclassid")) return parents(call);
			if (p.equals("family/getchildbyparentid")) return children(call);
			if (p.equals("family/getteacherlistbyclassid")) return teachers(call);
			if (p.startsWith("classgroup/")) return classGroup(call, p.substring(11));
		}
		return null;
	}

	// ---------------------------------------------------------------- contact directory

	/** the parents of a class's students, one row per parent and child */
	private Object parents(Call call) {
		String classid = call.param("classid");
		if (store.clazz(classid) == null) return Call.fail(1, "班级不存在");
		JSONArray list = new JSONArray();
		for (JSONObject s : studentsOf(classid)) {
			for (JSONObject u : store.users) {
				JSONArray children = u.getJSONArray("children");
				if (children == null || !children.contains(s.getString("sid"))) continue;
				JSONObject row = new JSONObject();
				row.put("childid", s.getString("sid"));
				row.put("childname", s.getString("name"));
				row.put("parentid", u.getString("iinum"));
				row.put("parentname", u.getString("name"));
				row.put("parentmobile", u.getString("mobile"));
				row.put("parentnimg", u.getString("headicon"));
				list.add(row);
			}
		}
		return Call.ok(list);
	}

	/** a parent's children with their classes */
	private Object children(Call call) {
		JSONObject parent = store.account(call.param("parentid"));
		if (parent == null) return Call.fail(1, "用户不存在");
		JSONArray list = new JSONArray();
		for (JSONObject c : store.children(parent)) {
			JSONObject d = store.childDetail(c);
			JSONObject row = new JSONObject();
			for (String k : new String[]{"childid", "childname", "classid", "classname", "gradename"}) row.put(k, d.get(k));
			list.add(row);
		}
		return Call.ok(list);
	}

	/** the teachers of a class, with the subject each teaches */
	private Object teachers(Call call) {
		String classid = call.param("classid");
		if (store.clazz(classid) == null) return Call.fail(1, "班级不存在");
		JSONArray list = new JSONArray();
		for (JSONObject t : Store.filter(store.users, "classid", classid)) {
			int occ = t.getIntValue("occupation");
			if (occ == 3 || occ == 11) continue;
			JSONObject s = Store.find(store.subjects, "code", t.getString("subjectid"));
			JSONObject row = new JSONObject();
			row.put("id", t.getString("iinum"));
			row.put("name", t.getString("name"));
			row.put("img", t.getString("headicon"));
			row.put("kcname", s == null ? "" : s.getString("value"));
			list.add(row);
		}
		return Call.ok(list);
	}

	// ---------------------------------------------------------------- classgroup/*

	private Object classGroup(Call call, String m) {
		if (m.equals("getclassgroupcounts")) {
			String teacherid = call.param("teacherid");
			JSONObject t = store.userBySid(teacherid);
			if (t == null) return Call.fail(1, "用户不存在");
			JSONObject d = new JSONObject();
			if (store.clazz(t.getString("classid")) != null) d.put(t.getString("classid"), 0);
			for (JSONObject g : Store.filter(store.classGroups, "teacherid", teacherid)) {
				d.put(g.getString("classid"), d.getIntValue(g.getString("classid")) + 1);
			}
			return Call.ok(d);
		}
		if (m.equals("getgrouplist")) {
			String classid = call.param("classid"), teacherid = call.param("teacherid");
			JSONArray list = new JSONArray();
			for (JSONObject g : groupsOf(classid, teacherid)) {
				JSONObject row = new JSONObject();
				row.put("groupid", g.getString("groupid"));
				row.put("groupname", g.getString("groupname"));
				row.put("grouppersonnum", g.getJSONArray("userids").size());
				row.put("classid", classid);
				row.put("teacherid", teacherid);
				list.add(row);
			}
			return Call.ok(list);
		}
		if (m.equals("getgroupusersbyid")) {
			JSONObject g = group(call);
			if (g == null) return Call.fail(1, "分组不存在");
			return Call.ok(members(g));
		}
		if (m.equals("addclassgroup")) {
			String classid = call.param("classid"), teacherid = call.param("teacherid"), name = name(call);
			JSONObject t = store.userBySid(teacherid);
			if (t == null) return Call.fail(1, "用户不存在");
			if (store.clazz(classid) == null) return Call.fail(1, "班级不存在");
			if (!classid.equals(t.getString("classid"))) return Call.fail(1, "不是该班的老师");
			if (name.length() == 0) return Call.fail(1, "分组名称不能为空");
			if (named(classid, teacherid, name, null)) return Call.fail(1, "该分组名称已存在");
			JSONObject g = new JSONObject(true);
			g.put("groupid", store.newId());
			g.put("groupname", name);
			g.put("classid", classid);
			g.put("teacherid", teacherid);
			g.put("grouporder", call.intParam("grouporder", 1));
			g.put("userids", new JSONArray());
			store.classGroups.add(g);
			JSONObject d = new JSONObject();
			d.put("sid", g.getString("groupid"));
			return Call.ok(d);
		}
		if (m.equals("updateclassgroup")) {
			JSONObject g = group(call);
			String name = name(call);
			if (g == null) return Call.fail(1, "分组不存在");
			if (name.length() == 0) return Call.fail(1, "分组名称不能为空");
			if (named(g.getString("classid"), g.getString("teacherid"), name, g)) return Call.fail(1, "该分组名称已存在");
			g.put("groupname", name);
			return Call.ok(null);
		}
		if (m.equals("updateclassgroupusers")) {
			// the group's whole member list; a student moves here from the teacher's other groups of the class
			JSONObject g = group(call);
			if (g == null) return Call.fail(1, "分组不存在");
			Set<String> ids = userids(call);
			if (ids.isEmpty()) return Call.fail(1, "请选择学生");
			for (String id : ids) {
				JSONObject s = store.userBySid(id);
				if (s == null || s.getIntValue("occupation") != 3 || !g.getString("classid").equals(s.getString("classid"))) {
					return Call.fail(1, "不是该班的学生: " + id);
				}
			}
			for (JSONObject o : groupsOf(g.getString("classid"), g.getString("teacherid"))) {
				if (o != g) o.getJSONArray("userids").removeAll(ids);
			}
			g.put("userids", new JSONArray(new ArrayList<Object>(ids)));
			return Call.ok(null);
		}
		if (m.equals("delclassgroupusers")) {
			JSONObject g = group(call);
			if (g == null) return Call.fail(1, "分组不存在");
			g.getJSONArray("userids").removeAll(userids(call));
			return Call.ok(null);
		}
		if (m.equals("delclassgroupbygroupid")) {
			JSONObject g = group(call);
			if (g == null) return Call.fail(1, "分组不存在");
			store.classGroups.remove(g);
			return Call.ok(null);
		}
		return null;
	}

	private JSONObject group(Call call) {
		return Store.find(store.classGroups, "groupid", call.param("groupid"));
	}

	private static String name(Call call) {
		String name = call.param("groupname");
		return name == null ? "" : name.trim();
	}

	/** true when another group of the teacher in the class has that name */
	private boolean named(String classid, String teacherid, String name, JSONObject except) {
		for (JSONObject o : groupsOf(classid, teacherid)) {
			if (o != except && name.equals(o.getString("groupname"))) return true;
		}
		return false;
	}

	private List<JSONObject> groupsOf(String classid, String teacherid) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject g : Store.filter(store.classGroups, "classid", classid)) {
			if (teacherid == null || teacherid.equals(g.getString("teacherid"))) r.add(g);
		}
		return r;
	}

	private static Set<String> userids(Call call) {
		Set<String> r = new LinkedHashSet<String>();
		JSONArray a = call.json.getJSONArray("userids");
		if (a != null) {
			for (int i = 0; i < a.size(); i++) r.add(a.getString(i));
		} else if (call.param("userids") != null) {
			for (String s : call.param("userids").split(",")) if (s.trim().length() > 0) r.add(s.trim());
		}
		return r;
	}

	/** a group's students: {userid, username, headimg} */
	private JSONArray members(JSONObject g) {
		JSONArray list = new JSONArray();
		JSONArray ids = g.getJSONArray("userids");
		for (int i = 0; i < ids.size(); i++) {
			JSONObject s = store.userBySid(ids.getString(i));
			if (s == null) continue;
			JSONObject u = new JSONObject();
			u.put("userid", s.getString("sid"));
			u.put("username", s.getString("name"));
			u.put("headimg", s.getString("headicon"));
			list.add(u);
		}
		return list;
	}

	private List<JSONObject> studentsOf(String classid) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject u : Store.filter(store.users, "classid", classid)) {
			if (u.getIntValue("occupation") == 3) r.add(u);
		}
		return r;
	}

	// ---------------------------------------------------------------- read by NoticeServer

	/** true when a student is in one of the teacher's groups of the class (any teacher's when teacherid is null) */
	static boolean inGroup(Store store, String classid, String teacherid, String userid) {
		for (JSONObject g : new ContactsServer(store, "").groupsOf(classid, teacherid)) {
			if (g.getJSONArray("userids").contains(userid)) return true;
		}
		return false;
	}

	/** the teacher's groups of a class as the notice pickers read them (ClassGroupEnty), a JSON text */
	static String groupList(Store store, String classid, String teacherid) {
		ContactsServer c = new ContactsServer(store, "");
		JSONArray list = new JSONArray();
		for (JSONObject g : c.groupsOf(classid, teacherid)) {
			JSONObject row = new JSONObject(true);
			row.put("classid", classid);
			row.put("groupid", g.getString("groupid"));
			row.put("groupname", g.getString("groupname"));
			row.put("groupuserlist", c.members(g).toJSONString());
			list.add(row);
		}
		return list.toJSONString();
	}
}
