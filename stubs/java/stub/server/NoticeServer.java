/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the notice family.
 * School notices (MOOC notice/*: publish, received / sent / pending lists, confirm read, read and SMS status,
 * drafts in noticebox/*), institution notices with replies, the old SNS notice calls (myspace/*notice*), the
 * contact trees the notice pickers load (SMS school/getstudentstree, school/getstudents, department/deptreedetail,
 * classgroup/*), the teacher's classes, office SMS (sendmessage/sendgsmessagbyuserids: written to the server's log,
 * the only place an SMS goes), short links and the file upload the notice images and voice go through
 * (/Home/Interface/upload*, the files served back under /upload/).
 * One instance per path prefix (families()); they share one state. A published notice gets one receipt per
 * recipient; a parent reads the receipts of their children.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

public class NoticeServer extends Family {
	/** the paths this family answers (each a prefix; a longer prefix wins over the server-wide families) */
	static final String[] PREFIXES = {"/TSB_ISCHOOL_MOOC_SERVER/notice/", "/TSB_ISCHOOL_MOOC_SERVER/noticebox/",
			"/TSB_ISCHOOL_MOOC_SERVER/sendmessage/sendgsmessagbyuserids", "/TSB_ISCHOOL_COMMON_SERVER/shorturl/",
			"/TSB_ISCHOOL_SMS_SERVER/school/getstudent", "/TSB_ISCHOOL_SMS_SERVER/department/deptreedetail",
			"/TSB_ISCHOOL_SMS_SERVER/classgroup/getclassgroupuserstree", "/TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers",
			"/TSB_ISCHOOL_SNS_SERVER/myspace/getmynotices", "/TSB_ISCHOOL_SNS_SERVER/myspace/changenoticestatus",
			"/TSB_ISCHOOL_SNS_SERVER/myspace/getnoticesreadstatus", "/TSB_ISCHOOL_SNS_SERVER/myspace/sendnotice",
			"/TSB_ISCHOOL_LCS_SERVER/teacher/getteachermebers", "/Home/Interface/upload", "/upload/"};

	/** the notice state all instances share */
	static class Notices {
		final List<JSONObject> notices = new ArrayList<JSONObject>();
		/** one per recipient of a notice: {sid, noticeid, userid, readstatus} */
		final List<JSONObject> receipts = new ArrayList<JSONObject>();
		/** institution notices (机构通知), seeded: {noticeid, title, content, img, name, orgname, sendtime, attachlist, replylist, readers} */
		final List<JSONObject> orgNotices = new ArrayList<JSONObject>();
		final List<JSONObject> drafts = new ArrayList<JSONObject>();
		/** uploaded files: path -> bytes */
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
	}

	private final String prefix;
	private final Notices data;

	NoticeServer(Store store, String prefix, Notices data) {
		super(store);
		this.prefix = prefix;
		this.data = data;
	}

	/** one family per prefix, sharing one state seeded from the seed's "org_notices" */
	public static List<Family> families(Store store) {
		Notices data = new Notices();
		try {
			JSONArray org = JSON.parseObject(Store.readSeed()).getJSONArray("org_notices");
			if (org != null) {
				for (int i = 0; i < org.size(); i++) {
					JSONObject n = org.getJSONObject(i);
					if (n.getJSONArray("replylist") == null) n.put("replylist", new JSONArray());
					if (n.getJSONArray("attachlist") == null) n.put("attachlist", new JSONArray());
					n.put("readers", new JSONArray());
					data.orgNotices.add(n);
				}
			}
		} catch (Exception e) {
			StubServer.log("no org_notices in the seed: " + e);
		}
		List<Family> r = new ArrayList<Family>();
		for (String p : PREFIXES) r.add(new NoticeServer(store, p, data));
		return r;
	}

	@Override
	public String prefix() {
		return prefix;
	}

	@Override
	public Object answer(Call call, String tail) throws Exception {
		String path = call.path;
		if (path.startsWith("/upload/")) return file(path);
		if (path.startsWith("/Home/Interface/upload")) return upload(call);
		synchronized (store) {
			String p = path.replaceFirst("^/TSB_ISCHOOL_\\w+?_SERVER/", "");
			if (p.startsWith("notice/")) return notice(call, p.substring(7));
			if (p.startsWith("noticebox/")) return noticebox(call, p.substring(10));
			if (p.startsWith("myspace/")) return sns(call, p.substring(8));
			if (p.equals("sendmessage/sendgsmessagbyuserids")) return officeSms(call);
			if (p.equals("shorturl/getshorturl")) {
				JSONObject d = new JSONObject();
				d.put("shorturl", store.base + "/s/" + store.newId());
				return Call.ok(d);
			}
			if (p.equals("school/getstudentstree")) return studentsTree(call);
			if (p.equals("school/getstudents")) return students(call);
			if (p.equals("department/deptreedetail")) return departments(call);
			if (p.equals("classgroup/getclassgroupuserstree")) return classGroupTree(call);
			if (p.equals("classgroup/getnogroupusers")) {
				JSONObject t = store.userBySid(call.param("teacherid"));
				if (t != null && !teaches(t, call.param("classid"))) return Call.fail(1, "不是该班的老师");
				JSONArray list = new JSONArray();
				for (JSONObject s : studentsOf(call.param("classid"))) {
					if (ContactsServer.inGroup(store, call.param("classid"), call.param("teacherid"), s.getString("sid"))) continue;
					JSONObject u = new JSONObject();
					u.put("userid", s.getString("sid"));
					u.put("sid", s.getString("sid"));
					u.put("username", s.getString("name"));
					u.put("headimg", s.getString("headicon"));
					u.put("isstudent", 1);
					list.add(u);
				}
				return Call.ok(list);
			}
			if (p.equals("teacher/getteachermebers")) {
				JSONObject t = store.userBySid(call.param("teacherid"));
				if (t == null) return Call.fail(1, "用户不存在");
				JSONArray list = new JSONArray();
				for (JSONObject c : classesOf(t)) {
					JSONObject row = classRow(c);
					// the subject the teacher teaches in the class (the homework screens pick classes by it)
					JSONObject subject = Store.find(store.subjects, "code", t.getString("subjectid"));
					if (subject != null) {
						row.put("kccode", subject.getIntValue("code"));
						row.put("kcname", subject.getString("value"));
					}
					row.put("gradenum", c.getIntValue("gradenum"));
					list.add(row);
				}
				JSONObject d = new JSONObject();
				d.put("teachermebers", list);
				return Call.ok(d);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- MOOC notice/*

	private Object notice(Call call, String m) throws ParseException {
		if (m.equals("sendnotice")) return send(call);
		if (m.equals("getreceivemsgsapp")) {
			Set<String> ids = ids(call.param("userid"));
			Set<String> types = types(call);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : data.receipts) {
				JSONObject n = byId(r.getString("noticeid"));
				if (!ids.contains(r.getString("userid")) || n == null || n.getIntValue("status") != 1) continue;
				if (!types.isEmpty() && !types.contains(n.getString("noticetype"))) continue;
				JSONObject item = item(n);
				item.put("sid", r.getString("sid"));
				item.put("userid", r.getString("userid"));
				item.put("readstatus", r.getString("readstatus"));
				list.add(item);
			}
			return Call.ok(Call.page(newestFirst(list), call.intParam("curpage", 1), call.intParam("pagesize", 10)));
		}
		if (m.equals("getnoticesapp")) {
			String uid = call.param("userid");
			int status = call.intParam("status", 1);
			Set<String> types = types(call);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : data.notices) {
				if (!"mooc".equals(n.getString("api")) || !n.getString("publisherid").equals(uid)) continue;
				if (n.getIntValue("status") != status) continue;
				if (!types.isEmpty() && !types.contains(n.getString("noticetype"))) continue;
				JSONObject item = item(n);
				item.put("sid", n.getString("noticeid"));
				item.put("userid", uid);
				item.put("readstatus", "1");
				list.add(item);
			}
			return Call.ok(Call.page(newestFirst(list), call.intParam("curpage", 1), call.intParam("pagesize", 10)));
		}
		if (m.equals("updatemynoticestatus")) {
			JSONObject r = Store.find(data.receipts, "sid", call.param("noticecheckid"));
			if (r == null) return Call.fail(1, "通知不存在");
			if (!mayRead(call.param("userid"), r.getString("userid"))) return Call.fail(1, "没有权限");
			r.put("readstatus", "1");
			r.put("readtime", now());
			return Call.ok(null);
		}
		if (m.equals("getnoticesreadstatuspage")) {
			JSONObject n = byId(call.param("noticeid"));
			if (n == null) return Call.fail(1, "通知不存在");
			int type = call.intParam("type", 0), status = call.intParam("status", 0);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : Store.filter(data.receipts, "noticeid", n.getString("noticeid"))) {
				JSONObject u = store.userBySid(r.getString("userid"));
				if (u == null) continue;
				// 签收: 0 未签收 1 已签收; 短信 (only when the notice went out by SMS): 1 成功 (a number to send to), 2 失败
				boolean match;
				if (type == 1) {
					boolean hasMobile = u.getString("mobile") != null && u.getString("mobile").length() > 0;
					match = n.getIntValue("issendmsg") == 1 && (status == 1 ? hasMobile : status == 2 && !hasMobile);
				} else {
					match = r.getIntValue("readstatus") == status;
				}
				if (!match) continue;
				JSONObject row = new JSONObject();
				row.put("userid", u.getString("sid"));
				row.put("username", u.getString("name"));
				row.put("img", u.getString("headicon"));
				row.put("mobile", u.getString("mobile"));
				list.add(row);
			}
			return Call.ok(Call.page(list, call.intParam("curpage", 1), call.intParam("pagesize", 20)));
		}
		if (m.equals("pushsendnotice")) {
			JSONObject n = byId(call.param("noticeid"));
			if (n == null) return Call.fail(1, "通知不存在");
			n.put("status", 1);
			n.put("publishtime", now());
			push(n);
			return Call.ok(null);
		}
		if (m.equals("getsubjects")) {
			JSONObject t = store.userBySid(call.param("userid"));
			if (t == null) return Call.fail(1, "用户不存在");
			JSONArray classes = new JSONArray();
			for (JSONObject c : classesOf(t)) {
				JSONObject row = classRow(c);
				row.put("isheader", "1");
				JSONArray subjects = new JSONArray();
				JSONObject s = Store.find(store.subjects, "code", t.getString("subjectid"));
				if (s != null) {
					JSONObject sub = new JSONObject();
					sub.put("subjectid", s.getString("code"));
					sub.put("subjectname", s.getString("value"));
					subjects.add(sub);
				}
				row.put("subjects", subjects);
				classes.add(row);
			}
			JSONObject d = new JSONObject();
			d.put("classes", classes);
			return Call.ok(d);
		}
		if (m.equals("getunreadnoticecount")) {
			String uid = call.param("userid");
			Set<String> ids = readerIds(uid);
			int school = 0, org = 0;
			for (JSONObject r : data.receipts) {
				JSONObject n = byId(r.getString("noticeid"));
				if (ids.contains(r.getString("userid")) && n != null && n.getIntValue("status") == 1
						&& r.getIntValue("readstatus") == 0) school++;
			}
			for (JSONObject n : data.orgNotices) {
				if (!n.getJSONArray("readers").contains(uid)) org++;
			}
			JSONObject d = new JSONObject();
			d.put("schoolcount", school);
			d.put("orgcount", org);
			d.put("orgsumcount", data.orgNotices.size());
			return Call.ok(d);
		}
		// institution notices
		if (m.equals("getreceivenoticelistpage")) {
			String uid = call.param("userid");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : data.orgNotices) {
				JSONObject item = new JSONObject();
				for (String k : new String[]{"noticeid", "title", "img", "name", "orgname", "attachlist"}) item.put(k, n.get(k));
				// the list shows the time without its seconds (the app drops the last 3 characters)
				item.put("createtime", n.getString("sendtime").replaceFirst("\\.0$", ""));
				item.put("readstatus", n.getJSONArray("readers").contains(uid) ? 1 : 0);
				list.add(item);
			}
			return Call.ok(Call.page(list, call.intParam("curpage", 1), call.intParam("pagesize", 20)));
		}
		if (m.equals("getnoticedetail")) {
			JSONObject n = Store.find(data.orgNotices, "noticeid", call.param("noticeid"));
			if (n == null) return Call.fail(1, "通知不存在");
			JSONObject d = n.clone();
			d.remove("readers");
			return Call.ok(d);
		}
		if (m.equals("updatestatus")) {
			JSONObject n = Store.find(data.orgNotices, "noticeid", call.param("noticeid"));
			if (n == null) return Call.fail(1, "通知不存在");
			String uid = call.param("userid");
			if (uid != null && !n.getJSONArray("readers").contains(uid)) n.getJSONArray("readers").add(uid);
			return Call.ok(null);
		}
		if (m.equals("replynotice")) {
			JSONObject n = Store.find(data.orgNotices, "noticeid", call.param("noticeid"));
			JSONObject u = store.userBySid(call.param("userid"));
			String content = call.param("replycontent");
			if (n == null) return Call.fail(1, "通知不存在");
			if (u == null) return Call.fail(1, "用户不存在");
			JSONArray attach = call.json.getJSONArray("attachlist");
			if ((content == null || content.trim().length() == 0) && (attach == null || attach.isEmpty())) {
				return Call.fail(1, "回复内容不能为空");
			}
			JSONObject reply = new JSONObject();
			reply.put("replyid", u.getString("sid")); // the app finds its own reply by replyid == its sid
			reply.put("replycontent", content);
			reply.put("replytime", now());
			reply.put("replyname", u.getString("name"));
			reply.put("orgname", n.getString("orgname"));
			reply.put("orgid", n.getString("orgid"));
			JSONObject child = u.getIntValue("occupation") == 3 ? u
					: store.children(u).isEmpty() ? null : store.children(u).get(0);
			if (child != null) {
				JSONObject cd = store.childDetail(child);
				reply.put("childid", cd.getString("childid"));
				reply.put("childname", cd.getString("childname"));
				reply.put("childclassid", cd.getString("classid"));
				reply.put("childclassname", cd.getString("classname"));
				reply.put("childgradeid", cd.getString("gradeid"));
				reply.put("childgradename", cd.getString("gradename"));
			}
			reply.put("replyattachlist", attach == null ? new JSONArray() : attach);
			n.getJSONArray("replylist").add(reply);
			return Call.ok(null);
		}
		return null;
	}

	/** notice/sendnotice: stores the notice and one receipt per recipient */
	private Object send(Call call) throws ParseException {
		JSONObject u = store.userBySid(call.param("userid"));
		if (u == null) return Call.fail(1, "用户不存在");
		String content = call.param("noticecontent");
		JSONArray attachments = call.json.getJSONArray("attachments");
		if ((content == null || content.trim().length() == 0) && (attachments == null || attachments.isEmpty())) {
			return Call.fail(1, "通知内容不能为空");
		}
		String type = call.param("noticetype");
		Set<String> to = new LinkedHashSet<String>();
		JSONArray classids = call.json.getJSONArray("classidlist");
		if (classids != null) {
			for (int i = 0; i < classids.size(); i++) {
				for (JSONObject s : studentsOf(classids.getString(i))) to.add(s.getString("sid"));
			}
		}
		to.addAll(ids(call.param("useridlist")));
		to.remove("");
		if (to.isEmpty()) return Call.fail(1, "请选择接收人");
		for (String id : to) {
			if (store.userBySid(id) == null) return Call.fail(1, "接收人不存在: " + id);
		}
		JSONObject n = newNotice(u, "mooc", type, null, content);
		n.put("issendmsg", call.intParam("issendmsg", 0));
		n.put("attachments", attachments == null ? new JSONArray() : attachments);
		n.put("shorturl", call.param("shorturl"));
		String at = call.param("publishtime");
		if (at != null && at.trim().length() > 0) {
			// NoticePublishNew1Activity's picker writes "yyyy-MM-dd HH:mm", the older screens "yyyy年MM月dd日 HH:mm"
			Date when = new SimpleDateFormat(at.contains("年") ? "yyyy年MM月dd日 HH:mm" : "yyyy-MM-dd HH:mm").parse(at.trim());
			n.put("publishtime", format(when));
			if (when.after(new Date())) n.put("status", 0);
		}
		deliver(n, to);
		if (n.getIntValue("issendmsg") == 1) sms(u, to, content);
		JSONObject d = new JSONObject();
		d.put("noticeid", n.getString("noticeid"));
		return Call.ok(d);
	}

	private JSONObject newNotice(JSONObject publisher, String api, String type, String title, String content) {
		JSONObject n = new JSONObject();
		n.put("noticeid", store.newId());
		n.put("api", api);
		n.put("noticetype", type);
		n.put("noticetitle", title);
		n.put("noticecontent", content);
		n.put("publisherid", publisher.getString("sid"));
		n.put("publisher", publisher.getString("name"));
		n.put("img", publisher.getString("headicon"));
		n.put("iinum", publisher.getString("iinum"));
		n.put("mobile", publisher.getString("mobile"));
		n.put("status", 1);
		String t = now();
		n.put("publishtime", t);
		n.put("createtime", t);
		n.put("updatetime", t);
		data.notices.add(n);
		return n;
	}

	private void deliver(JSONObject n, Set<String> to) {
		for (String id : to) {
			JSONObject r = new JSONObject();
			r.put("sid", store.newId());
			r.put("noticeid", n.getString("noticeid"));
			r.put("userid", id);
			r.put("readstatus", "0");
			data.receipts.add(r);
		}
		push(n);
	}

	/**
	 * A sent notice reaches the phones of its recipients and their parents as the IM command 102 (through the
	 * in-process IM's entry, as HomeworkLikeServer.command): EasemobChatManager reads noticetype, tip and sender
	 * for the message row and the notification, msgstr when it reads the command at the next login.
	 */
	private void push(JSONObject n) {
		Object im = System.getProperties().get(HomeworkLikeServer.IM_COMMANDS);
		if (!(im instanceof BiConsumer) || n.getIntValue("status") != 1) return;
		Set<String> to = new LinkedHashSet<String>();
		for (JSONObject r : Store.filter(data.receipts, "noticeid", n.getString("noticeid"))) {
			JSONObject u = store.userBySid(r.getString("userid"));
			if (u == null) continue;
			to.add(u.getString("iinum"));
			for (JSONObject p : store.users) {
				JSONArray kids = p.getJSONArray("children");
				if (kids != null && kids.contains(u.getString("sid"))) to.add(p.getString("iinum"));
			}
		}
		// the type's name as the lists show it (NoticeNewAdapter 10-70; the SNS notices 1 学校, 3 班级)
		String type = n.getString("noticetype");
		String[] names = {"10", "家长通知", "20", "教师通知", "30", "班级通知", "40", "作业通知", "50", "成绩通知",
				"60", "评语通知", "70", "其它通知", "1", "学校通知", "3", "班级通知"};
		String typeName = "通知";
		for (int i = 0; i < names.length; i += 2) if (names[i].equals(type)) typeName = names[i + 1];
		String tip = n.getString("noticetitle") != null && n.getString("noticetitle").length() > 0
				? n.getString("noticetitle") : n.getString("noticecontent") == null ? "" : n.getString("noticecontent").replaceAll("<[^>]*>", "");
		for (String iinum : to) {
			Map<String, String> cmd = new java.util.LinkedHashMap<String, String>();
			cmd.put("action", "102");
			cmd.put("noticetype", typeName);
			cmd.put("tip", tip);
			cmd.put("sender", n.getString("publisher"));
			cmd.put("msgstr", tip);
			((BiConsumer<String, Map<String, String>>) im).accept(iinum, cmd);
			StubServer.log("IM command 102 to " + iinum);
		}
	}

	/** a notice as the lists read it (NoticeNewItemEnty) */
	private JSONObject item(JSONObject n) {
		JSONObject item = new JSONObject();
		for (String k : new String[]{"noticeid", "noticetype", "noticetitle", "noticecontent", "publisherid", "publisher",
				"img", "iinum", "mobile", "issendmsg", "publishtime", "createtime", "updatetime", "imagecontent"}) {
			item.put(k, n.get(k));
		}
		JSONArray a = n.getJSONArray("attachments");
		item.put("attachments", a == null ? new JSONArray() : a);
		return item;
	}

	// ---------------------------------------------------------------- MOOC noticebox/* (drafts)

	private Object noticebox(Call call, String m) {
		if (m.equals("savenoticebox") || m.equals("updatenoticebox")) {
			JSONObject u = store.userBySid(call.param("userid"));
			if (u == null) return Call.fail(1, "用户不存在");
			JSONObject d = m.equals("updatenoticebox") ? Store.find(data.drafts, "sid", call.param("sid")) : new JSONObject();
			if (d == null) return Call.fail(1, "草稿不存在");
			if (m.equals("savenoticebox")) {
				d.put("sid", store.newId());
				d.put("noticeid", d.getString("sid"));
				data.drafts.add(d);
			}
			d.put("userid", u.getString("sid"));
			d.put("publisher", u.getString("name"));
			d.put("img", u.getString("headicon"));
			d.put("noticetype", call.param("noticetype"));
			d.put("noticecontent", call.param("noticecontent"));
			d.put("issendmsg", call.intParam("issendmsg", 0));
			JSONArray a = call.json.getJSONArray("attachments");
			d.put("attachments", a == null ? new JSONArray() : a);
			d.put("readstatus", "1");
			String t = now();
			if (!d.containsKey("createtime")) d.put("createtime", t);
			d.put("updatetime", t);
			d.put("publishtime", t);
			return Call.ok(null);
		}
		if (m.equals("querynoticeboxlist")) {
			List<JSONObject> list = newestFirst(Store.filter(data.drafts, "userid", call.param("userid")));
			return Call.ok(Call.page(list, call.intParam("curpage", 1), call.intParam("pagesize", 20)));
		}
		if (m.equals("delnoticebox")) {
			JSONObject d = Store.find(data.drafts, "sid", call.param("sid"));
			if (d == null) return Call.fail(1, "草稿不存在");
			data.drafts.remove(d);
			return Call.ok(null);
		}
		if (m.equals("delbatchnoticebox")) {
			data.drafts.removeAll(Store.filter(data.drafts, "userid", call.param("userid")));
			return Call.ok(null);
		}
		return null;
	}

	// ---------------------------------------------------------------- SNS myspace/* (old notice API)

	private Object sns(Call call, String m) {
		if (m.equals("sendnotice")) {
			JSONObject u = store.userBySid(call.param("userid"));
			if (u == null) return Call.fail(1, "用户不存在");
			String content = call.param("noticecontent");
			if (content == null || content.trim().length() == 0) return Call.fail(1, "通知内容不能为空");
			Set<String> to = ids(call.param("useridlist"));
			JSONArray classids = call.json.getJSONArray("classidlist");
			if (classids != null) {
				for (int i = 0; i < classids.size(); i++) {
					for (JSONObject s : studentsOf(classids.getString(i))) to.add(s.getString("sid"));
				}
			}
			to.remove("");
			if (to.isEmpty()) {
				// no list: a class notice (3) goes to the teacher's classes, a school notice (1) to the whole school
				for (JSONObject o : store.users) {
					if (o == u || o.getString("schoolid") == null || !o.getString("schoolid").equals(u.getString("schoolid"))) continue;
					if ("3".equals(call.param("noticetype")) ? o.getIntValue("occupation") == 3 && teaches(u, o.getString("classid"))
							: o.getIntValue("occupation") != 11) to.add(o.getString("sid"));
				}
			}
			if (to.isEmpty()) return Call.fail(1, "请选择接收人");
			JSONObject n = newNotice(u, "sns", call.param("noticetype"), call.param("noticetitle"), content);
			n.put("imagecontent", call.param("imagecontent"));
			n.put("noticescope", call.param("noticescope"));
			n.put("issendmsg", "1".equals(call.param("sendnote")) ? 1 : 0);
			deliver(n, to);
			if (n.getIntValue("issendmsg") == 1) sms(u, to, call.param("noticetitle"));
			return Call.ok(null);
		}
		if (m.equals("getmynotices") || m.equals("getmynotices_gansu")) {
			String uid = call.param("userid");
			int classify = call.intParam("noticeclassify", 1);
			Set<String> ids = ids(uid);
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (classify != 2) {
				for (JSONObject r : data.receipts) {
					JSONObject n = byId(r.getString("noticeid"));
					if (n == null || n.getIntValue("status") != 1 || !ids.contains(r.getString("userid"))) continue;
					JSONObject item = snsItem(n);
					item.put("checkstatus", r.getString("readstatus"));
					JSONObject reader = store.userBySid(r.getString("userid"));
					if (reader != null) {
						item.put("requestid", reader.getString("sid"));
						item.put("requestname", reader.getString("name"));
					}
					list.add(item);
				}
			}
			if (classify == 2 || classify == 3) {
				for (JSONObject n : data.notices) {
					if (n.getString("publisherid").equals(uid) && n.getIntValue("status") == 1) list.add(snsItem(n));
				}
			}
			return Call.ok(Call.page(newestFirst(list), call.intParam("curpage", 1), call.intParam("pagesize", 10)));
		}
		if (m.equals("changenoticestatus")) {
			Set<String> ids = readerIds(call.param("userid"));
			boolean found = false;
			for (JSONObject r : Store.filter(data.receipts, "noticeid", call.param("sid"))) {
				if (ids.contains(r.getString("userid"))) {
					r.put("readstatus", "1");
					r.put("readtime", now());
					found = true;
				}
			}
			return found ? Call.ok(null) : Call.fail(1, "通知不存在");
		}
		if (m.equals("getnoticesreadstatus")) {
			int status = call.intParam("readstatus", 0);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : Store.filter(data.receipts, "noticeid", call.param("noticeid"))) {
				JSONObject u = store.userBySid(r.getString("userid"));
				if (u == null || r.getIntValue("readstatus") != status) continue;
				JSONObject row = new JSONObject();
				row.put("author", u.getString("name"));
				row.put("usericon", u.getString("headicon"));
				list.add(row);
			}
			return Call.ok(Call.page(list, call.intParam("curpage", 1), call.intParam("pagesize", 100)));
		}
		return null;
	}

	/** a notice as NoticeListActivity reads it (NewNoticeItem), with its read counts */
	private JSONObject snsItem(JSONObject n) {
		JSONObject item = new JSONObject();
		item.put("sid", n.getString("noticeid"));
		item.put("noticeid", n.getString("noticeid"));
		item.put("noticetype", n.getString("noticetype"));
		item.put("noticetitle", n.getString("noticetitle") == null ? "" : n.getString("noticetitle"));
		item.put("noticecontent", n.getString("noticecontent"));
		item.put("imagecontent", n.getString("imagecontent"));
		item.put("noticescope", n.getString("noticescope"));
		item.put("userid", n.getString("publisherid"));
		item.put("author", n.getString("publisher"));
		item.put("forename", n.getString("publisher"));
		item.put("usericon", n.getString("img"));
		item.put("createtime", n.getString("publishtime"));
		int read = 0, unread = 0;
		for (JSONObject r : Store.filter(data.receipts, "noticeid", n.getString("noticeid"))) {
			if (r.getIntValue("readstatus") == 1) read++;
			else unread++;
		}
		item.put("noticeread", read);
		item.put("noticenoread", unread);
		return item;
	}

	// ---------------------------------------------------------------- office SMS

	private Object officeSms(Call call) {
		JSONObject u = store.userBySid(call.param("sendid"));
		if (u == null) return Call.fail(1, "用户不存在");
		String content = call.param("messagecontent");
		if (content == null || content.trim().length() == 0) return Call.fail(1, "短信内容不能为空");
		Set<String> to = ids(call.param("userlist"));
		to.remove("");
		if (to.isEmpty()) return Call.fail(1, "请选择接收人");
		int sent = sms(u, to, content);
		if (sent == 0) return Call.fail(1, "接收人没有手机号码");
		return Call.ok(null);
	}

	/** writes one SMS per recipient with a phone number to the server's log; the number sent */
	private int sms(JSONObject from, Set<String> to, String content) {
		int sent = 0;
		for (String id : to) {
			JSONObject r = store.userBySid(id);
			if (r == null || r.getString("mobile") == null || r.getString("mobile").length() == 0) continue;
			StubServer.log("SMS to " + r.getString("mobile") + " from " + from.getString("name") + ": " + content);
			sent++;
		}
		return sent;
	}

	// ---------------------------------------------------------------- contact trees

	/** school/getstudentstree: school -> grade -> class -> students */
	private Object studentsTree(Call call) {
		String school = call.param("companycode");
		if (store.school(school) == null) return Call.fail(1, "学校不存在");
		JSONArray years = new JSONArray();
		for (JSONObject g : Store.filter(store.grades, "schoolid", school)) {
			JSONArray classbean = new JSONArray();
			for (JSONObject c : Store.filter(store.classes, "schoolid", school)) {
				if (!g.getString("dicid").equals(c.getString("gradenum"))) continue;
				JSONArray stubean = new JSONArray();
				for (JSONObject s : studentsOf(c.getString("classid"))) {
					JSONObject row = new JSONObject();
					row.put("userid", s.getString("sid"));
					row.put("username", s.getString("name"));
					row.put("userimg", s.getString("headicon"));
					stubean.add(row);
				}
				JSONObject cb = new JSONObject(true);
				cb.put("classid", c.getString("classid"));
				cb.put("classname", c.getString("classname"));
				cb.put("stubean", stubean);
				classbean.add(cb);
			}
			if (classbean.isEmpty()) continue;
			JSONObject y = new JSONObject(true);
			y.put("id", school + "-" + g.getString("dicid"));
			y.put("yearid", g.getString("dicid"));
			y.put("yearname", g.getString("dicname"));
			y.put("classbean", classbean);
			years.add(y);
		}
		JSONObject bean = new JSONObject(true);
		bean.put("id", school + "-students");
		bean.put("typeid", "1");
		bean.put("typename", "学生");
		bean.put("yearbean", years);
		JSONObject d = new JSONObject(true);
		d.put("id", school);
		d.put("bean", Collections.singletonList(bean));
		JSONObject r = new JSONObject(true);
		r.put("code", 1);
		r.put("errorcode", 0);
		r.put("data", d);
		r.put("errormessage", "");
		return r;
	}

	/** school/getstudents: the students of one class */
	private Object students(Call call) {
		String classid = call.param("classid");
		if (store.clazz(classid) == null) return Call.fail(1, "班级不存在");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : studentsOf(classid)) {
			JSONObject row = new JSONObject();
			row.put("userid", s.getString("sid"));
			row.put("username", s.getString("name"));
			row.put("img", s.getString("headicon"));
			row.put("telephone", s.getString("mobile"));
			list.add(row);
		}
		return Call.ok(Call.page(list, call.intParam("curpage", 1), call.intParam("pagesize", 1000)));
	}

	/** department/deptreedetail: the school's staff, in one department */
	private Object departments(Call call) {
		String school = call.param("companycode");
		JSONObject s = store.school(school);
		if (s == null) return Call.fail(1, "学校不存在");
		JSONArray members = new JSONArray();
		for (JSONObject u : Store.filter(store.users, "schoolid", school)) {
			int occ = u.getIntValue("occupation");
			if (occ == 3 || occ == 11) continue;
			JSONObject m = new JSONObject();
			m.put("userid", u.getString("sid"));
			m.put("username", u.getString("name"));
			m.put("img", u.getString("headicon"));
			m.put("useridphoto", u.getString("headicon"));
			m.put("mobile", u.getString("mobile"));
			m.put("superior", school + "-staff");
			JSONArray roles = new JSONArray();
			JSONObject role = new JSONObject();
			role.put("rolename", "教师");
			roles.add(role);
			m.put("roleuserlist", roles);
			members.add(m);
		}
		JSONObject dep = new JSONObject(true);
		dep.put("departmentid", school + "-staff");
		dep.put("departmentname", s.getString("deptname") + "教职工");
		dep.put("pid", school);
		dep.put("sort", 1);
		dep.put("depmembercount", members.size());
		dep.put("departmentlist", new JSONArray());
		dep.put("depmemberlist", members);
		JSONObject d = new JSONObject(true);
		d.put("depmembertotalcount", members.size());
		d.put("departmentlist", Collections.singletonList(dep));
		return Call.ok(d);
	}

	/** classgroup/getclassgroupuserstree: the teacher's classes with their groups (the others come from getnogroupusers) */
	private Object classGroupTree(Call call) {
		JSONObject t = store.userBySid(call.param("teacherid"));
		if (t == null) return Call.fail(1, "用户不存在");
		JSONArray list = new JSONArray();
		for (JSONObject c : classesOf(t)) {
			JSONObject row = classRow(c);
			row.put("gradenum", c.getString("gradenum"));
			JSONObject s = Store.find(store.subjects, "code", t.getString("subjectid"));
			row.put("subjectid", s == null ? 0 : s.getIntValue("code"));
			row.put("subjectname", s == null ? "" : s.getString("value"));
			row.put("isheader", 1);
			row.put("type", "1");
			row.put("grouplist", ContactsServer.groupList(store, c.getString("classid"), t.getString("sid")));
			list.add(row);
		}
		JSONObject d = new JSONObject();
		d.put("classsublist", list.toJSONString());
		return Call.ok(d);
	}

	// ---------------------------------------------------------------- upload

	/**
	 * multipart POST with a file part: the file is kept and its full address returned as {url, pic_src} (the callers
	 * cut the host off or use it as it is); uploadbokefile by its "type" field: an audio (2) also as audio_url, a
	 * video (3) also as {upfile_baseurl, video_url} (the path under that base, which the caller joins to it)
	 */
	private Object upload(Call call) throws Exception {
		byte[] body = call.raw;
		String type = call.header("Content-Type");
		String name = "file";
		String kind = null;
		byte[] content = body;
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b >= 0) {
			byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String sep = new String(boundary, StandardCharsets.ISO_8859_1);
			content = null;
			for (String part : text.split(java.util.regex.Pattern.quote(sep))) {
				int h = part.indexOf("\r\n\r\n");
				if (h >= 0 && part.substring(0, h).contains("name=\"type\"")) kind = part.substring(h + 4).trim();
				if (h < 0 || !part.contains("filename=") || content != null) continue;
				String head = part.substring(0, h);
				int f = head.indexOf("filename=\"");
				if (f >= 0) name = head.substring(f + 10, head.indexOf('"', f + 10));
				String value = part.substring(h + 4);
				if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
				content = value.getBytes(StandardCharsets.ISO_8859_1);
			}
			if (content == null) return Call.fail(1, "没有上传文件");
		}
		if (content.length == 0) return Call.fail(1, "没有上传文件");
		name = name.replaceAll("[^\\w.\\-]", "_");
		String path = "upload/" + store.newId() + "/" + name;
		synchronized (store) {
			data.files.put("/" + path, content);
		}
		JSONObject d = new JSONObject();
		d.put("url", store.base + "/" + path);
		d.put("pic_src", store.base + "/" + path);
		if (call.path.endsWith("uploadbokefile") && "2".equals(kind)) d.put("audio_url", store.base + "/" + path);
		if (call.path.endsWith("uploadbokefile") && "3".equals(kind)) {
			d.put("upfile_baseurl", store.base + "/");
			d.put("video_url", path);
		}
		return Call.ok(d);
	}

	private Object file(String path) {
		synchronized (store) {
			return data.files.get(path);
		}
	}

	// ---------------------------------------------------------------- helpers

	private JSONObject byId(String noticeid) {
		return Store.find(data.notices, "noticeid", noticeid);
	}

	/** "a,b," or a JSON array as a set of ids */
	private static Set<String> ids(String list) {
		Set<String> r = new LinkedHashSet<String>();
		if (list == null) return r;
		list = list.trim();
		if (list.startsWith("[")) {
			JSONArray a = JSON.parseArray(list);
			for (int i = 0; i < a.size(); i++) r.add(a.getString(i));
		} else {
			for (String s : list.split(",")) r.add(s.trim());
		}
		return r;
	}

	private static Set<String> types(Call call) {
		Set<String> r = new LinkedHashSet<String>();
		JSONArray a = call.json.getJSONArray("noticetypes");
		if (a != null) for (int i = 0; i < a.size(); i++) r.add(a.getString(i));
		return r;
	}

	/** the ids whose receipts a user reads: their own and, for a parent, their children's */
	private Set<String> readerIds(String uid) {
		Set<String> r = ids(uid);
		for (String id : new ArrayList<String>(r)) {
			JSONObject u = store.userBySid(id);
			if (u != null) for (JSONObject c : store.children(u)) r.add(c.getString("sid"));
		}
		return r;
	}

	private boolean mayRead(String uid, String recipient) {
		return uid == null || readerIds(uid).contains(recipient) || readerIds(recipient).contains(uid);
	}

	private List<JSONObject> studentsOf(String classid) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject u : Store.filter(store.users, "classid", classid)) {
			if (u.getIntValue("occupation") == 3) r.add(u);
		}
		return r;
	}

	private boolean teaches(JSONObject t, String classid) {
		return classid != null && classid.equals(t.getString("classid"));
	}

	/** the classes a teacher teaches (the account's class) */
	private List<JSONObject> classesOf(JSONObject t) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		JSONObject c = store.clazz(t.getString("classid"));
		if (c != null && t.getIntValue("occupation") != 3 && t.getIntValue("occupation") != 11) r.add(c);
		return r;
	}

	private JSONObject classRow(JSONObject c) {
		JSONObject row = new JSONObject();
		row.put("classid", c.getString("classid"));
		row.put("classname", c.getString("classname"));
		JSONObject g = store.grade(c.getString("schoolid"), c.getString("gradenum"));
		row.put("gradename", g == null ? "" : g.getString("dicname"));
		return row;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		List<JSONObject> r = new ArrayList<JSONObject>(list);
		Collections.reverse(r);
		return r;
	}

	/** the platform's time text: yyyy-MM-dd HH:mm:ss.0 */
	private static String now() {
		return format(new Date());
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d) + ".0";
	}
}
