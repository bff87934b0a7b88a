/*
 * Stand-in for the platform's backend data (not the project's code): the in-memory state of the stand-in server
 * (stub.server.StubServer), seeded from stub/server/seed.json. Accounts, schools, grades, classes, subjects,
 * areas, the platform list, issued SMS codes and identity requests live here; the handler families read and change
 * them. Passwords are kept as the lower-case hex MD5 that the app's CommonTool.Md5 makes.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
	/** where the seed is looked for: the class path first, then this file under the working directory */
	public static final String SEED_RESOURCE = "/stub/server/seed.json";
	public static final String SEED_FILE = "stubs/resources/stub/server/seed.json";

	final String base;
	final JSONObject newUser;
	final List<JSONObject> platforms = new ArrayList<JSONObject>();
	final List<JSONObject> areas = new ArrayList<JSONObject>();
	final List<JSONObject> schools = new ArrayList<JSONObject>();
	final List<JSONObject> grades = new ArrayList<JSONObject>();
	final List<JSONObject> classes = new ArrayList<JSONObject>();
	final List<JSONObject> subjects = new ArrayList<JSONObject>();
	final List<JSONObject> versions = new ArrayList<JSONObject>();
	final List<JSONObject> users = new ArrayList<JSONObject>();
	/** identity requests (tempmember_occupation) */
	final List<JSONObject> members = new ArrayList<JSONObject>();
	/** class groups a teacher made (classgroup/*, ContactsServer): {groupid, groupname, classid, teacherid, grouporder, userids} */
	final List<JSONObject> classGroups = new ArrayList<JSONObject>();
	/** phone number -> last code sent */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** group nicknames (groupcard/*, AppServer): groupid -> (iinum -> name), in the order they were set */
	final Map<String, Map<String, String>> groupCards = new HashMap<String, Map<String, String>>();
	private final Random random = new Random();
	private int nextId = 20000;

	public Store(String seedText, String base) {
		this.base = base;
		JSONObject seed = JSON.parseObject(seedText.replace("{base}", base));
		fill(platforms, seed.getJSONArray("platforms"));
		fill(areas, seed.getJSONArray("areas"));
		fill(schools, seed.getJSONArray("schools"));
		fill(grades, seed.getJSONArray("grades"));
		fill(classes, seed.getJSONArray("classes"));
		fill(subjects, seed.getJSONArray("subjects"));
		fill(versions, seed.getJSONArray("versions"));
		fill(users, seed.getJSONArray("users"));
		for (JSONObject u : users) {
			u.put("pwd", md5(u.getString("password")));
			u.remove("password");
			if (u.getJSONArray("children") == null) u.put("children", new JSONArray());
		}
		JSONObject n = seed.getJSONObject("new_user");
		newUser = n != null ? n : new JSONObject();
	}

	static void fill(List<JSONObject> list, JSONArray array) {
		if (array == null) return;
		for (int i = 0; i < array.size(); i++) list.add(array.getJSONObject(i));
	}

	/** reads the seed: system property stub.seed (a file), else the class path, else SEED_FILE */
	public static String readSeed() throws IOException {
		String path = System.getProperty("stub.seed");
		if (path != null) return read(new FileInputStream(path));
		InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE);
		if (in != null) return read(in);
		File f = new File(SEED_FILE);
		if (!f.exists()) f = new File(System.getProperty("user.dir"), "../" + SEED_FILE);
		return read(new FileInputStream(f));
	}

	static String read(InputStream in) throws IOException {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}

	static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized String newId() {
		return String.valueOf(++nextId);
	}

	// ---------------------------------------------------------------- look-ups

	static JSONObject find(List<JSONObject> list, String key, Object value) {
		if (value == null) return null;
		for (JSONObject o : list) {
			if (value.toString().equals(o.getString(key))) return o;
		}
		return null;
	}

	static List<JSONObject> filter(List<JSONObject> list, String key, Object value) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (value != null && value.toString().equals(o.getString(key))) r.add(o);
		}
		return r;
	}

	/** an account by iinum, sid, login name or mobile */
	synchronized JSONObject account(String id) {
		if (id == null || id.length() == 0) return null;
		for (JSONObject u : users) {
			if (id.equals(u.getString("iinum")) || id.equals(u.getString("sid")) || id.equals(u.getString("lgnname"))
					|| id.equals(u.getString("mobile"))) return u;
		}
		return null;
	}

	synchronized JSONObject userBySid(String sid) {
		return find(users, "sid", sid);
	}

	synchronized JSONObject userByToken(String iinum, String token) {
		JSONObject u = find(users, "iinum", iinum);
		if (u == null || token == null || !token.equals(u.getString("token"))) return null;
		return u;
	}

	synchronized boolean checkPassword(JSONObject u, String md5Pwd) {
		return u != null && md5Pwd != null && md5Pwd.equalsIgnoreCase(u.getString("pwd"));
	}

	synchronized void setPassword(JSONObject u, String plain) {
		u.put("pwd", md5(plain));
		u.put("validpwd", 1);
	}

	synchronized String newToken(JSONObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		u.put("token", t);
		return t;
	}

	synchronized JSONObject platformByPrefix(String iiprefix) {
		return find(platforms, "iiprefix", iiprefix);
	}

	// ---------------------------------------------------------------- accounts

	/** a new member account; the iinum is the first platform's prefix plus 9 digits */
	synchronized JSONObject register(String lgnname, String pwd, String mobile) {
		String prefix = platforms.isEmpty() ? "66" : platforms.get(0).getString("iiprefix");
		String sid = newId();
		String iinum = prefix + String.format("%09d", Integer.parseInt(sid));
		JSONObject u = new JSONObject();
		u.put("sid", sid);
		u.put("iinum", iinum);
		u.put("lgnname", lgnname);
		u.put("pwd", md5(pwd));
		u.put("name", lgnname);
		u.put("mobile", mobile);
		u.put("sex", 0);
		u.put("occupation", newUser.getIntValue("occupation"));
		u.put("occupations", newUser.getString("occupations"));
		u.put("features", newUser.getString("features"));
		u.put("children", new JSONArray());
		users.add(u);
		return u;
	}

	/** issues a 6-digit code for a phone number and prints it to the server's log (the SMS goes nowhere else) */
	synchronized String issueCode(String phone, String purpose) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		StubServer.log("SMS to " + phone + (purpose != null ? " (" + purpose + ")" : "") + ": 验证码 " + code);
		return code;
	}

	/** the last code issued to a phone number and not used yet (what the user reads off the "SMS"), or null */
	public synchronized String lastCode(String phone) {
		return smsCodes.get(phone);
	}

	/** true when the code is the last one issued to the phone; a matched code is used up */
	synchronized boolean checkCode(String phone, String code) {
		String issued = phone == null ? null : smsCodes.get(phone);
		if (issued != null && code != null && issued.equals(code.trim())) {
			smsCodes.remove(phone);
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- school data

	synchronized JSONObject school(String deptid) {
		return find(schools, "deptid", deptid);
	}

	synchronized JSONObject clazz(String classid) {
		return find(classes, "classid", classid);
	}

	synchronized JSONObject grade(String schoolid, String dicid) {
		for (JSONObject g : filter(grades, "schoolid", schoolid)) {
			if (g.getString("dicid").equals(dicid)) return g;
		}
		return null;
	}

	synchronized List<JSONObject> children(JSONObject parent) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		JSONArray ids = parent.getJSONArray("children");
		if (ids == null) return r;
		for (int i = 0; i < ids.size(); i++) {
			JSONObject c = userBySid(ids.getString(i));
			if (c != null) r.add(c);
		}
		return r;
	}

	// ---------------------------------------------------------------- replies built from the state

	/** the IM login result (LoginResult) of an account */
	synchronized JSONObject loginResult(JSONObject u) {
		JSONObject r = new JSONObject();
		r.put("sid", u.getString("sid"));
		r.put("chatUserid", u.getString("iinum"));
		r.put("name", u.getString("name"));
		r.put("token", u.getString("token"));
		r.put("occupation", u.getIntValue("occupation"));
		r.put("occupations", u.getString("occupations"));
		r.put("headicon", u.getString("headicon"));
		r.put("sig", u.getString("sig"));
		String f = u.getString("features");
		r.put("features_t", f);
		r.put("features_s", f);
		r.put("features_p", f);
		r.put("features_u", f);
		r.put("validpwd", u.containsKey("validpwd") ? u.getIntValue("validpwd") : 1);
		r.put("sertime", System.currentTimeMillis());
		r.put("pmsation", new JSONArray());
		JSONArray taocan = new JSONArray();
		for (JSONObject c : children(u)) {
			JSONObject t = new JSONObject();
			t.put("stuid", c.getString("sid"));
			t.put("feature", c.getString("features"));
			taocan.add(t);
		}
		r.put("childrenTaocan", taocan);
		JSONArray teaching = new JSONArray();
		if (u.getIntValue("occupation") == 9 || u.getIntValue("occupation") == 10) {
			JSONObject t = new JSONObject();
			t.put("gradenum", u.getString("gradeid"));
			t.put("kccode", u.getString("subjectid"));
			t.put("versionid", 1);
			teaching.add(t);
		}
		r.put("teachingInfo", teaching);
		r.put("userDetail", userDetail(u));
		return r;
	}

	synchronized JSONObject userDetail(JSONObject u) {
		JSONObject d = new JSONObject();
		JSONObject s = school(u.getString("schoolid"));
		d.put("slid", u.getString("schoolid"));
		d.put("snam", s != null ? s.getString("deptname") : null);
		d.put("citycode", s != null ? s.getString("city") : "0");
		d.put("lnam", u.getString("lgnname"));
		d.put("mob", u.getString("mobile"));
		d.put("gradenum", u.getString("gradeid"));
		JSONObject g = grade(u.getString("schoolid"), u.getString("gradeid"));
		d.put("gradeName", g != null ? g.getString("dicname") : null);
		JSONObject c = clazz(u.getString("classid"));
		d.put("className", c != null ? c.getString("classname") : null);
		d.put("str", 0);
		return d;
	}

	/** the profile card (VCard) of an account */
	synchronized JSONObject vcard(JSONObject u) {
		JSONObject v = new JSONObject();
		JSONObject s = school(u.getString("schoolid"));
		v.put("uid", u.getString("sid"));
		v.put("una", u.getString("name"));
		v.put("iinum", u.getString("iinum"));
		v.put("slid", u.getString("schoolid"));
		v.put("snam", s != null ? s.getString("deptname") : null);
		v.put("uimg", u.getString("headicon"));
		v.put("lnam", u.getString("lgnname"));
		v.put("mob", u.getString("mobile"));
		v.put("sex", u.getIntValue("sex"));
		v.put("sig", u.getString("sig"));
		v.put("occupation", u.getIntValue("occupation"));
		v.put("files", new JSONArray());
		return v;
	}

	/** a child row (ChildDetail) */
	synchronized JSONObject childDetail(JSONObject c) {
		JSONObject d = new JSONObject();
		JSONObject s = school(c.getString("schoolid"));
		JSONObject g = grade(c.getString("schoolid"), c.getString("gradeid"));
		JSONObject k = clazz(c.getString("classid"));
		d.put("childid", c.getString("sid"));
		d.put("stuid", c.getString("sid"));
		d.put("childname", c.getString("name"));
		d.put("name", c.getString("name"));
		d.put("lgnname", c.getString("lgnname"));
		d.put("iinum", c.getString("iinum"));
		d.put("sex", c.getIntValue("sex"));
		d.put("status", 1);
		d.put("schoolid", c.getString("schoolid"));
		d.put("schoolname", s != null ? s.getString("deptname") : null);
		d.put("gradeid", c.getString("gradeid"));
		d.put("gradename", g != null ? g.getString("dicname") : null);
		d.put("classid", c.getString("classid"));
		d.put("classname", k != null ? k.getString("classname") : null);
		d.put("img", c.getString("headicon"));
		return d;
	}
}
