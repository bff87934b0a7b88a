/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the friend circle
 * (SNS newspace/*, dynamic/*, myspace/* circle calls of the project's CirleNetwork): the feed (all, friends,
 * followed), a user's own page, posting text/pictures, forwarding, deleting, praise, comments, follow and
 * collections. The posts are kept in memory; friends are the IM friend lists (ImHttpServer).
 * The teaching-research circles (TEACH teachapp/*, teachspace/*): a teacher's circles (seed "teach_circles"), their
 * posts, publishing, deleting, comments and praise, and a circle's members.
 * The clubs (APP clubspace/*, space/appgetshardlist, myspace/appsharecontent with a gid): my clubs (seed "clubs"),
 * club info, the hot clubs I am not in, joining (with approval where the club needs it)/leaving, members and
 * applicants, approving, and the club's posts.
 * My collections and the older friend circle as the APP server lists them (appmyhomespace/getappmystores,
 * myspace/getappfriendsshares, a user's page myspace/appgetonepersonshares): the same posts in the APP server's
 * fields (S2CAppGetContentBean, a forward with the original as refContentBean); its posting (myspace/appsharecontent
 * without a gid), forwarding, praise, comments, collecting and deleting (myspace/apptransmitcontent, sendpraise,
 * appreplycontent, appsendstore, appdeletecontent).
 * Family education (APP familystudy/insertfamilystudy|querybystudentid): a parent's uploads of the child's study
 * (pictures, text, score), listed newest first under the uploader's id with the child's name.
 * The talent show (CHALLENGE skillshowcategory/query, challengevideo/reportingvideo|getvideolist): the categories
 * (seed "talent_categories"), reporting an uploaded video, a user's videos.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CircleServer extends Family {
	/** the paths this family answers (each a prefix; a longer prefix wins over SnsServer's) */
	static final String[] PREFIXES = {"/TSB_ISCHOOL_SNS_SERVER/newspace/", "/TSB_ISCHOOL_SNS_SERVER/dynamic/",
			"/TSB_ISCHOOL_SNS_SERVER/myspace/sendpraise", "/TSB_ISCHOOL_SNS_SERVER/myspace/replycontent",
			"/TSB_ISCHOOL_SNS_SERVER/myspace/getreplys", "/TSB_ISCHOOL_SNS_SERVER/myspace/operaterelations",
			"/TSB_ISCHOOL_SNS_SERVER/myspace/sendstore", "/TSB_ISCHOOL_SNS_SERVER/myspace/getmystores",
			"/TSB_ISCHOOL_SNS_SERVER/myspace/sharecontent", "/TSB_ISCHOOL_TEACH_SERVER/",
			"/TSB_ISCHOOL_APP_SERVER/clubspace/", "/TSB_ISCHOOL_APP_SERVER/space/appgetshardlist",
			"/TSB_ISCHOOL_APP_SERVER/myspace/appsharecontent", "/TSB_ISCHOOL_CHALLENGE_SERVER/",
			"/TSB_ISCHOOL_APP_SERVER/appmyhomespace/getappmystores", "/TSB_ISCHOOL_APP_SERVER/myspace/getappfriendsshares",
			"/TSB_ISCHOOL_APP_SERVER/familystudy/", "/TSB_ISCHOOL_APP_SERVER/myspace/sendpraise",
			"/TSB_ISCHOOL_APP_SERVER/myspace/appreplycontent", "/TSB_ISCHOOL_APP_SERVER/myspace/appsendstore",
			"/TSB_ISCHOOL_APP_SERVER/myspace/appdeletecontent", "/TSB_ISCHOOL_APP_SERVER/myspace/appgetonepersonshares",
			"/TSB_ISCHOOL_APP_SERVER/myspace/apptransmitcontent"};

	/** the state all instances share */
	static class Circle {
		/** posts, newest last: {id, type 1 original|2 forward, authorid, content, contenttype, sharescope, createtime, list, refid, forwardnum, isdeleted} */
		final List<JSONObject> posts = new ArrayList<JSONObject>();
		/** post id -> sids that praised it */
		final JSONObject praises = new JSONObject();
		/** post id -> comments {author, authoruserid, realname, usericon, content, createtime}, newest first */
		final JSONObject comments = new JSONObject();
		/** sid -> sids this user follows */
		final JSONObject follows = new JSONObject();
		/** sid -> collected post ids */
		final JSONObject stores = new JSONObject();
		int nextId = 1;
		/** teaching-research circles {teachid, teachname, teachurl, members:[sid]} */
		final List<JSONObject> teachCircles = new ArrayList<JSONObject>();
		/** their posts, newest last: {contentid, groupid, userid, title, content, type, files, updatetime} */
		final List<JSONObject> teachPosts = new ArrayList<JSONObject>();
		/** teaching post id -> praises {puid, pfrn, action 1} */
		final JSONObject teachPraises = new JSONObject();
		/** teaching post id -> comments {ccid, cuid, cfrn, cctt, ctime} */
		final JSONObject teachComments = new JSONObject();
		/** clubs {clubid, clubname, clubimg, desc, members:[sid]} */
		final List<JSONObject> clubs = new ArrayList<JSONObject>();
		/** club posts, newest last: {cid, gid, uid, ctt, ctime} */
		final List<JSONObject> clubPosts = new ArrayList<JSONObject>();
		/** family-education uploads, newest last: {studentId, studentName, studyImg, comment, score, createTime} */
		final List<JSONObject> familyStudies = new ArrayList<JSONObject>();
		/** talent categories {categoryid, catagoryname} */
		final List<JSONObject> talentCategories = new ArrayList<JSONObject>();
		/** reported videos, newest last (GetVideoTalentHomeDataContent fields) */
		final List<JSONObject> videos = new ArrayList<JSONObject>();
	}

	private final String prefix;
	final Circle data;

	CircleServer(Store store, String prefix, Circle data) {
		super(store);
		this.prefix = prefix;
		this.data = data;
	}

	public static List<Family> families(Store store) {
		Circle data = new Circle();
		try {
			JSONObject seed = JSON.parseObject(Store.readSeed().replace("{base}", store.base));
			JSONArray teach = seed.getJSONArray("teach_circles");
			for (int i = 0; teach != null && i < teach.size(); i++) data.teachCircles.add(teach.getJSONObject(i));
			JSONArray clubs = seed.getJSONArray("clubs");
			for (int i = 0; clubs != null && i < clubs.size(); i++) data.clubs.add(clubs.getJSONObject(i));
			JSONArray cats = seed.getJSONArray("talent_categories");
			for (int i = 0; cats != null && i < cats.size(); i++) data.talentCategories.add(cats.getJSONObject(i));
			// 教育资讯账号的动态（GSNewsListActivity 的资讯列表）
			JSONArray news = seed.getJSONArray("news_posts");
			for (int i = 0; news != null && i < news.size(); i++) {
				JSONObject p = news.getJSONObject(i);
				p.put("id", String.valueOf(data.nextId++));
				p.put("createtime", now());
				p.put("forwardnum", 0);
				p.put("list", new JSONArray());
				data.posts.add(p);
			}
		} catch (Exception e) {
			StubServer.log("no teach_circles in the seed: " + e);
		}
		List<Family> r = new ArrayList<Family>();
		for (String p : PREFIXES) r.add(new CircleServer(store, p, data));
		return r;
	}

	@Override
	public String prefix() {
		return prefix;
	}

	@Override
	public Object answer(Call call, String tail) {
		if (call.path.startsWith("/TSB_ISCHOOL_TEACH_SERVER/")) {
			synchronized (store) {
				return teach(call, tail);
			}
		}
		if (call.path.startsWith("/TSB_ISCHOOL_CHALLENGE_SERVER/")) {
			synchronized (store) {
				return talent(call, tail);
			}
		}
		if (call.path.startsWith("/TSB_ISCHOOL_APP_SERVER/")) {
			synchronized (store) {
				return club(call, call.path.substring("/TSB_ISCHOOL_APP_SERVER/".length()));
			}
		}
		String path = call.path.substring("/TSB_ISCHOOL_SNS_SERVER/".length());
		synchronized (store) {
			if (path.equals("newspace/queryback") || path.equals("dynamic/conditionQueryApp")) {
				JSONObject me = store.userBySid(call.param("userid"));
				if (me == null) return Call.fail(1, "用户不存在");
				return Call.ok(page(feed(me, call.intParam("sharescope", 0)), me, call));
			}
			if (path.equals("newspace/queryfront") || path.equals("dynamic/queryFrontApp")) {
				JSONObject me = store.userBySid(call.param("userid"));
				String to = call.param("touserid") != null ? call.param("touserid") : call.param("tuserid");
				if (me == null || store.userBySid(to) == null) return Call.fail(1, "用户不存在");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject p : visible(me)) {
					if (to.equals(p.getString("authorid"))) list.add(p);
				}
				JSONObject page = page(list, me, call);
				if (path.equals("dynamic/queryFrontApp")) return Call.ok(page);
				// 个人主页：分页列表在 dynamic 下
				JSONObject d = new JSONObject(true);
				d.put("dynamic", page);
				// 资讯主页（GSNewsListActivity）读 content
				d.put("content", JSON.parseObject(page.toJSONString()));
				return Call.ok(d);
			}
			if (path.equals("dynamic/insert") || path.equals("myspace/sharecontent")) {
				String author = call.param("authorid");
				if (author == null || author.length() == 0) author = call.param("userid");
				if (store.userBySid(author) == null) return Call.fail(1, "用户不存在");
				JSONObject p = newPost(author, call.intParam("sharescope", 0));
				p.put("type", 1);
				p.put("content", call.param("content") == null ? "" : call.param("content"));
				p.put("contenttype", path.equals("dynamic/insert") ? call.intParam("contenttype", 0) : 2);
				JSONArray files = call.json.getJSONArray(path.equals("dynamic/insert") ? "list" : "files");
				p.put("list", files == null ? new JSONArray() : files);
				return Call.ok(null);
			}
			if (path.equals("dynamic/inserttransmitdynamic")) {
				return transmit(post(call.param("refcontentid")), post(call.param("firstid")), call.param("authorid"),
						call.intParam("sharescope", 0), call.param("content"));
			}
			if (path.startsWith("dynamic/delete/")) {
				JSONObject p = post(path.substring("dynamic/delete/".length()));
				if (p == null) return Call.fail(1, "内容不存在");
				data.posts.remove(p);
				return Call.ok(null);
			}
			if (path.equals("dynamic/getispraised")) {
				// 是否已关注：contentid 为对方的 userid
				return Call.ok(list(data.follows, call.param("userid")).contains(call.param("contentid")) ? "1" : "0");
			}
			if (path.equals("myspace/operaterelations")) {
				String me = call.param("userid"), to = call.param("touserid");
				if (store.userBySid(me) == null || store.userBySid(to) == null) return Call.fail(1, "用户不存在");
				JSONArray f = list(data.follows, me);
				if (call.intParam("operatetype", 1) == 1) {
					if (!f.contains(to)) f.add(to);
				} else {
					f.remove(to);
				}
				return Call.ok(null);
			}
			if (path.equals("myspace/sendpraise")) {
				return praise(call.param("contentid"), call.param("userid"), call.param("action"));
			}
			if (path.equals("myspace/replycontent")) {
				return reply(call.param("contentid"), call.param("userid"), call.param("replydesc"));
			}
			if (path.equals("myspace/getreplys")) {
				JSONObject p = post(call.param("contentid"));
				if (p == null) return Call.fail(1, "内容不存在");
				return Call.ok(Call.page(list(data.comments, p.getString("id")), call.intParam("curpage", 1), call.intParam("pagesize", 10)));
			}
			if (path.equals("myspace/sendstore")) {
				JSONObject p = post(call.param("contentid"));
				String me = call.param("userid");
				if (p == null || store.userBySid(me) == null) return Call.fail(1, "内容不存在");
				JSONArray s = list(data.stores, me);
				if ("1".equals(call.param("action"))) {
					if (!s.contains(p.getString("id"))) s.add(p.getString("id"));
				} else {
					s.remove(p.getString("id"));
				}
				return Call.ok(null);
			}
			if (path.equals("myspace/getmystores")) {
				JSONObject me = store.userBySid(call.param("userid"));
				if (me == null) return Call.fail(1, "用户不存在");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Object id : list(data.stores, me.getString("sid"))) {
					JSONObject p = post((String) id);
					if (p != null) list.add(p);
				}
				return Call.ok(page(list, me, call));
			}
		}
		return null;
	}

	/** a user forwards a post: the forward points at the original (first, or the one a forwarded forward points at) */
	private JSONObject transmit(JSONObject ref, JSONObject first, String author, int sharescope, String content) {
		if (ref == null || store.userBySid(author) == null) return Call.fail(1, "内容不存在");
		if (first == null) first = ref.getIntValue("type") == 2 ? post(ref.getString("refid")) : ref;
		JSONObject p = newPost(author, sharescope);
		p.put("type", 2);
		p.put("content", content == null ? "" : content);
		p.put("contenttype", first.getIntValue("contenttype"));
		p.put("list", new JSONArray());
		p.put("refid", first.getString("id"));
		first.put("forwardnum", first.getIntValue("forwardnum") + 1);
		return Call.ok(null);
	}

	/** a user praises a post (action "1") or takes the praise back */
	private JSONObject praise(String contentid, String me, String action) {
		JSONObject p = post(contentid);
		if (p == null || store.userBySid(me) == null) return Call.fail(1, "内容不存在");
		JSONArray pr = list(data.praises, p.getString("id"));
		if ("1".equals(action)) {
			if (!pr.contains(me)) pr.add(me);
		} else {
			pr.remove(me);
		}
		return Call.ok(null);
	}

	/** a user comments a post; an empty comment is refused */
	private JSONObject reply(String contentid, String uid, String text) {
		JSONObject p = post(contentid);
		JSONObject u = store.userBySid(uid);
		if (p == null || u == null) return Call.fail(1, "内容不存在");
		if (text == null || text.trim().length() == 0) return Call.fail(2, "评论内容不能为空");
		JSONObject c = new JSONObject(true);
		c.put("author", u.getString("name"));
		c.put("authoruserid", u.getString("sid"));
		c.put("realname", u.getString("name"));
		c.put("usericon", u.getString("headicon"));
		c.put("content", text);
		c.put("createtime", now());
		list(data.comments, p.getString("id")).add(0, c);
		return Call.ok(null);
	}

	private JSONObject newPost(String author, int sharescope) {
		JSONObject p = new JSONObject(true);
		p.put("id", String.valueOf(data.nextId++));
		p.put("authorid", author);
		p.put("sharescope", sharescope);
		p.put("createtime", now());
		p.put("forwardnum", 0);
		data.posts.add(p);
		return p;
	}

	private JSONObject post(String id) {
		return id == null ? null : Store.find(data.posts, "id", id);
	}

	private static JSONArray list(JSONObject map, String key) {
		JSONArray a = map.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			map.put(key, a);
		}
		return a;
	}

	/** sids of this user's IM friends */
	private Set<String> friends(JSONObject u) {
		Set<String> r = new HashSet<String>();
		for (Object iinum : ImHttpServer.friends(u)) {
			JSONObject f = store.account(String.valueOf(iinum));
			if (f != null) r.add(f.getString("sid"));
		}
		return r;
	}

	/** the posts this user may see, newest first: public ones, own ones, friends-only of friends, fans-only of those followed */
	private List<JSONObject> visible(JSONObject me) {
		String sid = me.getString("sid");
		Set<String> friends = friends(me);
		JSONArray follows = list(data.follows, sid);
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = data.posts.size() - 1; i >= 0; i--) {
			JSONObject p = data.posts.get(i);
			String a = p.getString("authorid");
			int scope = p.getIntValue("sharescope");
			if (scope == 0 || a.equals(sid) || (scope == 1 && friends.contains(a)) || (scope == 2 && follows.contains(a))) r.add(p);
		}
		return r;
	}

	/** the feed: sharescope 0 all visible, 1 friends' posts, 2 posts of those followed */
	private List<JSONObject> feed(JSONObject me, int sharescope) {
		if (sharescope == 0) return visible(me);
		Set<String> who = sharescope == 1 ? friends(me) : new HashSet<String>(list(data.follows, me.getString("sid")).toJavaList(String.class));
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject p : visible(me)) {
			if (who.contains(p.getString("authorid"))) r.add(p);
		}
		return r;
	}

	private JSONObject page(List<JSONObject> all, JSONObject me, Call call) {
		JSONObject page = Call.page(all, call.intParam("curpage", 1), call.intParam("pagesize", 20));
		List<Object> items = new ArrayList<Object>();
		for (Object o : page.getJSONArray("dataList")) items.add(item((JSONObject) o, me, call.intParam("replyPagesize", 10)));
		page.put("dataList", items);
		return page;
	}

	/** one post as the app reads it (FriendCrileListItemEnty), seen by me */
	private JSONObject item(JSONObject p, JSONObject me, int replyPagesize) {
		String id = p.getString("id");
		JSONObject u = store.userBySid(p.getString("authorid"));
		JSONObject r = new JSONObject(true);
		r.put("id", id);
		r.put("contentid", id);
		r.put("type", p.getIntValue("type"));
		r.put("isdeleted", 0);
		r.put("authorid", p.getString("authorid"));
		r.put("authorname", u != null ? u.getString("name") : "");
		r.put("lgnname", u != null ? u.getString("name") : "");
		r.put("usericon", u != null ? u.getString("headicon") : null);
		r.put("title", p.getString("title"));
		r.put("content", p.getString("content"));
		// 说说（contenttype 8）的正文与转发语在 bokecontent 中
		r.put("bokecontent", p.getString("content"));
		r.put("canreply", 1);
		r.put("contenttype", p.getIntValue("contenttype"));
		r.put("sharescope", p.getIntValue("sharescope"));
		r.put("grouptype", 1);
		r.put("createtime", p.getString("createtime"));
		r.put("forwardnum", p.getIntValue("forwardnum"));
		JSONArray pr = list(data.praises, id);
		r.put("praisednum", pr.size());
		r.put("ispraised", pr.contains(me.getString("sid")) ? 1 : 2);
		r.put("isfavorite", list(data.stores, me.getString("sid")).contains(id) ? 1 : 2);
		JSONArray cs = list(data.comments, id);
		r.put("talknum", cs.size());
		r.put("replyPage", JSON.toJSONString(Call.page(cs, 1, replyPagesize)));
		r.put("list", JSON.toJSONString(p.getJSONArray("list")));
		if (p.getIntValue("type") == 2) {
			JSONObject first = post(p.getString("refid"));
			r.put("firstid", p.getString("refid"));
			r.put("refcontentid", p.getString("refid"));
			if (first != null) r.put("firsts2cdynamic", JSON.toJSONString(item(first, me, replyPagesize)));
			else r.put("isdeleted", 1);
			// 转发的脚注“转发自…的说说”读原作者名
			JSONObject fu = first == null ? null : store.userBySid(first.getString("authorid"));
			if (fu != null) r.put("refauthorname", fu.getString("name"));
		}
		return r;
	}

	// ---------------------------------------------------------------- teaching-research circles (TEACH)

	private Object teach(Call call, String tail) {
		if (tail.equals("teachapp/findallteachbyuserid")) {
			String me = call.param("userid");
			if (store.userBySid(me) == null) return Call.fail(1, "用户不存在");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject c : data.teachCircles) {
				JSONArray members = c.getJSONArray("members");
				if (members != null && members.contains(me)) {
					JSONObject b = new JSONObject(true);
					b.put("teachid", c.getString("teachid"));
					b.put("teachname", c.getString("teachname"));
					b.put("teachurl", c.getString("teachurl"));
					b.put("nums", members.size());
					mine.add(b);
				}
			}
			JSONObject page = Call.page(mine, call.intParam("curpage", 1), call.intParam("pagesize", 1000));
			page.put("time", now());
			return Call.ok(page);
		}
		if (tail.equals("teachspace/getdynamiclist")) {
			JSONObject me = store.userBySid(call.param("userid"));
			JSONObject circle = Store.find(data.teachCircles, "teachid", call.param("groupid"));
			if (me == null || circle == null) return Call.fail(1, "教研圈不存在");
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = data.teachPosts.size() - 1; i >= 0; i--) {
				JSONObject p = data.teachPosts.get(i);
				if (circle.getString("teachid").equals(p.getString("groupid"))) items.add(teachItem(p, me));
			}
			JSONObject page = Call.page(items, call.intParam("curpage", 1), call.intParam("pagesize", 20));
			page.put("time", now());
			return Call.ok(page);
		}
		if (tail.equals("teachspace/findclubmembersbyname")) {
			// 教研室成员列表：姓名、学科、头像
			JSONObject circle = Store.find(data.teachCircles, "teachid", call.param("clubid"));
			if (circle == null) return Call.fail(1, "教研圈不存在");
			List<JSONObject> members = new ArrayList<JSONObject>();
			for (Object sid : circle.getJSONArray("members")) {
				JSONObject u = store.userBySid((String) sid);
				if (u == null) continue;
				JSONObject subject = Store.find(store.subjects, "code", u.getString("subjectid"));
				JSONObject m = new JSONObject(true);
				m.put("realname", u.getString("name"));
				m.put("subject", subject != null ? subject.getString("value") : "");
				m.put("userimg", u.getString("headicon"));
				members.add(m);
			}
			JSONObject page = Call.page(members, call.intParam("curpage", 1), call.intParam("pagesize", 100));
			page.put("time", now());
			return Call.ok(page);
		}
		if (tail.equals("teachspace/shardSpaceContent")) {
			JSONObject u = store.userBySid(call.param("userid"));
			JSONObject circle = Store.find(data.teachCircles, "teachid", call.param("groupid"));
			if (u == null || circle == null) return Call.fail(1, "教研圈不存在");
			if (!circle.getJSONArray("members").contains(u.getString("sid"))) return Call.fail(2, "不是该教研圈成员");
			JSONObject p = new JSONObject(true);
			p.put("contentid", "T" + data.nextId++);
			p.put("groupid", circle.getString("teachid"));
			p.put("userid", u.getString("sid"));
			p.put("title", call.param("title"));
			p.put("content", call.param("content"));
			p.put("type", call.intParam("type", 8));
			JSONArray files = call.json.getJSONArray("files");
			p.put("files", files == null ? new JSONArray() : files);
			p.put("updatetime", now());
			data.teachPosts.add(p);
			return Call.ok(null);
		}
		if (tail.equals("teachspace/deletecontent")) {
			JSONObject p = Store.find(data.teachPosts, "contentid", call.param("contentid"));
			if (p == null || !p.getString("groupid").equals(call.param("groupid"))) return Call.fail(1, "内容不存在");
			data.teachPosts.remove(p);
			return Call.ok(null);
		}
		if (tail.equals("teachapp/appreplycontent")) {
			JSONObject p = Store.find(data.teachPosts, "contentid", call.param("cid"));
			JSONObject u = store.userBySid(call.param("uid"));
			String text = call.param("rdesc");
			if (p == null || u == null) return Call.fail(1, "内容不存在");
			if (text == null || text.trim().length() == 0) return Call.fail(2, "评论内容不能为空");
			JSONObject c = new JSONObject(true);
			c.put("ccid", "C" + data.nextId++);
			c.put("cuid", u.getString("sid"));
			c.put("cfrn", u.getString("name"));
			c.put("cctt", text);
			c.put("ctime", now());
			c.put("iinum", u.getLongValue("iinum"));
			list(data.teachComments, p.getString("contentid")).add(c);
			return Call.ok(c);
		}
		if (tail.equals("teachapp/appsendpraise")) {
			JSONObject p = Store.find(data.teachPosts, "contentid", call.param("cid"));
			JSONObject u = store.userBySid(call.param("uid"));
			if (p == null || u == null) return Call.fail(1, "内容不存在");
			JSONArray pr = list(data.teachPraises, p.getString("contentid"));
			JSONObject mine = null;
			for (Object o : pr) {
				if (u.getString("sid").equals(((JSONObject) o).getString("puid"))) mine = (JSONObject) o;
			}
			if (call.intParam("action", 1) == 1) {
				if (mine == null) {
					mine = new JSONObject(true);
					mine.put("puid", u.getString("sid"));
					mine.put("pfrn", u.getString("name"));
					mine.put("iinum", u.getLongValue("iinum"));
					mine.put("action", 1);
					pr.add(mine);
				}
			} else if (mine != null) {
				pr.remove(mine);
			}
			return Call.ok(null);
		}
		return null;
	}

	/** one teaching post as the app reads it (S2CAppResearchDatalist), seen by me */
	private JSONObject teachItem(JSONObject p, JSONObject me) {
		JSONObject u = store.userBySid(p.getString("userid"));
		String id = p.getString("contentid");
		JSONArray pr = list(data.teachPraises, id);
		JSONArray cs = list(data.teachComments, id);
		boolean praised = false;
		for (Object o : pr) {
			if (me.getString("sid").equals(((JSONObject) o).getString("puid"))) praised = true;
		}
		JSONObject r = new JSONObject(true);
		r.put("contentid", id);
		r.put("groupid", p.getString("groupid"));
		r.put("type", p.getIntValue("type"));
		r.put("ctype", p.getIntValue("type"));
		r.put("source", 2);
		r.put("userid", p.getString("userid"));
		r.put("author", u != null ? u.getString("name") : "");
		r.put("forename", u != null ? u.getString("name") : "");
		r.put("usericon", u != null ? u.getString("headicon") : null);
		r.put("title", p.getString("title"));
		r.put("content", p.getString("content"));
		r.put("files", p.getJSONArray("files"));
		r.put("updatetime", p.getString("updatetime"));
		r.put("talknum", cs.size());
		r.put("clist", cs);
		r.put("praisednum", pr.size());
		r.put("plist", pr);
		r.put("ispraised", praised ? 1 : 0);
		return r;
	}

	// ---------------------------------------------------------------- clubs (APP)

	private Object club(Call call, String path) {
		if (path.equals("appmyhomespace/getappmystores") || path.equals("myspace/getappfriendsshares")
				|| path.equals("myspace/appgetonepersonshares")) {
			JSONObject me = store.userBySid(call.param("uid"));
			// 旧朋友圈（FriendCirleActivty）以爱号 userid 请求
			if (me == null && call.param("userid") != null) me = store.account(call.param("userid"));
			if (me == null) return Call.fail(1, "用户不存在");
			List<JSONObject> items = new ArrayList<JSONObject>();
			if (path.equals("appmyhomespace/getappmystores")) {
				JSONArray s = list(data.stores, me.getString("sid"));
				for (int i = s.size() - 1; i >= 0; i--) {
					JSONObject p = post(s.getString(i));
					if (p != null) items.add(appItem(p, me));
				}
			} else {
				// 个人主页（PersonHomeActivty）只列 touid 的动态，按 cpg / pze 分页
				String to = call.param("touid");
				for (JSONObject p : visible(me)) {
					if (to == null || to.equals(p.getString("authorid"))) items.add(appItem(p, me));
				}
			}
			JSONObject page = Call.page(items, call.intParam("curpage", call.intParam("cpg", 1)), call.intParam("pagesize", call.intParam("pze", 20)));
			page.put("time", now());
			return Call.ok(page);
		}
		// 旧朋友圈（FriendCirleActivty、我的收藏）的点赞、评论、收藏、删除：与新朋友圈同一份动态
		if (path.equals("myspace/sendpraise")) {
			return praise(call.param("contentid"), call.param("userid"), call.param("action"));
		}
		if (path.equals("myspace/appreplycontent")) {
			return reply(call.param("cid"), call.param("uid"), call.param("rdesc"));
		}
		if (path.equals("myspace/appsendstore")) {
			JSONObject p = post(call.param("cid"));
			String me = call.param("uid");
			if (p == null || store.userBySid(me) == null) return Call.fail(1, "内容不存在");
			JSONArray st = list(data.stores, me);
			if ("1".equals(call.param("action"))) {
				if (!st.contains(p.getString("id"))) st.add(p.getString("id"));
			} else {
				st.remove(p.getString("id"));
			}
			return Call.ok(null);
		}
		if (path.equals("myspace/apptransmitcontent")) {
			return transmit(post(call.param("tcid")), null, call.param("uid"), call.intParam("rscope", 0), call.param("tdesc"));
		}
		if (path.equals("myspace/appdeletecontent")) {
			JSONObject p = post(call.param("cid"));
			if (p == null) return Call.fail(1, "内容不存在");
			data.posts.remove(p);
			return Call.ok(null);
		}
		if (path.equals("familystudy/insertfamilystudy")) {
			JSONObject u = store.userBySid(call.param("studentId"));
			if (u == null) return Call.fail(1, "用户不存在");
			String comment = call.param("comment"), img = call.param("studyImg");
			if ((comment == null || comment.trim().length() == 0) && (img == null || img.length() == 0)) return Call.fail(2, "内容不能为空");
			// 家长上传的是孩子的学习：显示孩子的名字
			List<JSONObject> children = store.children(u);
			JSONObject f = new JSONObject(true);
			f.put("studentId", u.getString("sid"));
			f.put("studentName", children.isEmpty() ? u.getString("name") : children.get(0).getString("name"));
			f.put("studyImg", img == null ? "" : img);
			f.put("comment", comment == null ? "" : comment);
			f.put("score", call.json.getDoubleValue("score"));
			f.put("createTime", now());
			data.familyStudies.add(f);
			return Call.ok(null);
		}
		if (path.equals("familystudy/querybystudentid")) {
			String who = call.param("studentid");
			if (store.userBySid(who) == null) return Call.fail(1, "用户不存在");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = data.familyStudies.size() - 1; i >= 0; i--) {
				if (who.equals(data.familyStudies.get(i).getString("studentId"))) list.add(data.familyStudies.get(i));
			}
			JSONObject page = Call.page(list, call.intParam("curpage", 1), call.intParam("pagesize", 20));
			page.put("hashNextPage", page.getIntValue("currentPage") < page.getIntValue("totalPage"));
			return Call.ok(page);
		}
		if (path.equals("clubspace/appfindjoinclub") || path.equals("clubspace/appgethotclubs")) {
			String me = call.param("uid");
			if (store.userBySid(me) == null) return Call.fail(1, "用户不存在");
			boolean mine = path.equals("clubspace/appfindjoinclub");
			List<JSONObject> r = new ArrayList<JSONObject>();
			for (JSONObject c : data.clubs) {
				if (c.getJSONArray("members").contains(me) == mine) {
					JSONObject b = clubInfo(c);
					b.put("relationtype", mine ? 3 : 0);
					b.put("type", 0);
					r.add(b);
				}
			}
			return Call.ok(r);
		}
		if (path.equals("clubspace/appgetclubinfo")) {
			// 没有加入社团时不带 clubid：成功而无数据（社团圈显示“无数据”）
			String clubid = call.param("clubid");
			if (clubid == null || clubid.length() == 0) return Call.ok(null);
			JSONObject c = Store.find(data.clubs, "clubid", call.param("clubid"));
			if (c == null) return Call.fail(1, "社团不存在");
			return Call.ok(clubInfo(c));
		}
		if (path.equals("clubspace/appsendrelation")) {
			// action 1 加入（社团需审核时进入待审核），2 退出，3 移出成员（他人；自己则为加入），4 退出，5 同意加入申请，6 拒绝
			JSONObject c = Store.find(data.clubs, "clubid", call.param("clubid"));
			String who = call.param("destid"), by = call.param("executorid");
			if (c == null || store.userBySid(who) == null) return Call.fail(1, "社团不存在");
			JSONArray members = c.getJSONArray("members");
			JSONArray applicants = list(c, "applicants");
			boolean owner = members.size() > 0 && members.getString(0).equals(by);
			int action = call.intParam("action", 0);
			if (action == 1 || (action == 3 && !members.contains(who))) {
				if (members.contains(who)) return Call.fail(2, "已是社团成员");
				if (c.getIntValue("isneedcheck") == 1) {
					if (!applicants.contains(who)) applicants.add(who);
				} else {
					members.add(who);
				}
			} else if (action == 2 || action == 4 || action == 3) {
				if (action == 3 && !owner) return Call.fail(3, "没有权限");
				if (members.indexOf(who) == 0) return Call.fail(4, "创建者不能退出");
				members.remove(who);
			} else if (action == 5 || action == 6) {
				if (!owner) return Call.fail(3, "没有权限");
				if (!applicants.remove(who)) return Call.fail(5, "没有该申请");
				if (action == 5) members.add(who);
			}
			return Call.ok(null);
		}
		if (path.equals("clubspace/appgetclubmembers")) {
			JSONObject c = Store.find(data.clubs, "clubid", call.param("clubid"));
			if (c == null) return Call.fail(1, "社团不存在");
			JSONArray members = c.getJSONArray("members"), all = new JSONArray(), check = new JSONArray();
			for (int i = 0; i < members.size(); i++) all.add(clubMember(members.getString(i), i == 0 ? "3" : "1"));
			for (Object a : list(c, "applicants")) check.add(clubMember((String) a, "0"));
			JSONObject r = new JSONObject(true);
			r.put("creater", all.isEmpty() ? null : all.get(0));
			r.put("managerlist", new JSONArray());
			r.put("memberlist", all);
			r.put("needchecklist", check);
			return Call.ok(r);
		}
		if (path.equals("myspace/appsharecontent") && (call.param("gid") == null || call.param("gid").length() == 0)) {
			// 不带 gid：发到朋友圈（旧发布页 PublishActivity），与新朋友圈同一份动态
			JSONObject u = store.userBySid(call.param("uid"));
			if (u == null) return Call.fail(1, "用户不存在");
			String ctt = call.param("ctt");
			JSONArray files = call.json.getJSONArray("files");
			if ((ctt == null || ctt.replaceAll("<[^>]*>", "").trim().length() == 0) && (files == null || files.isEmpty())) return Call.fail(2, "内容不能为空");
			JSONObject p = newPost(u.getString("sid"), call.intParam("rscope", 0));
			p.put("type", 1);
			p.put("content", ctt == null ? "" : ctt);
			// type 1 文字、2 图片即新朋友圈的说说（8），7 语音即音频（7）
			p.put("contenttype", call.intParam("type", 1) == 7 ? 7 : 8);
			JSONArray list = new JSONArray();
			for (int i = 0; files != null && i < files.size(); i++) {
				JSONObject f = files.getJSONObject(i), b = new JSONObject(true);
				b.put("filetype", f.getString("ftype"));
				b.put("filename", f.getString("fname"));
				b.put("filepath", f.getString("fpath"));
				b.put("filesuffix", f.getString("fsix"));
				b.put("filedesc", f.getString("fdesc"));
				list.add(b);
			}
			p.put("list", list);
			return Call.ok(null);
		}
		if (path.equals("myspace/appsharecontent")) {
			JSONObject c = Store.find(data.clubs, "clubid", call.param("gid"));
			JSONObject u = store.userBySid(call.param("uid"));
			if (c == null || u == null) return null;
			if (!c.getJSONArray("members").contains(u.getString("sid"))) return Call.fail(2, "不是该社团成员");
			JSONObject p = new JSONObject(true);
			p.put("cid", "S" + data.nextId++);
			p.put("gid", c.getString("clubid"));
			p.put("uid", u.getString("sid"));
			p.put("ctt", call.param("ctt"));
			p.put("type", call.intParam("type", 1));
			JSONArray files = call.json.getJSONArray("files");
			p.put("files", files == null ? new JSONArray() : files);
			p.put("ctime", now());
			data.clubPosts.add(p);
			return Call.ok(null);
		}
		if (path.equals("space/appgetshardlist")) {
			JSONObject c = Store.find(data.clubs, "clubid", call.param("gid"));
			if (c == null) return Call.fail(1, "社团不存在");
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = data.clubPosts.size() - 1; i >= 0; i--) {
				JSONObject p = data.clubPosts.get(i);
				if (!c.getString("clubid").equals(p.getString("gid"))) continue;
				JSONObject u = store.userBySid(p.getString("uid"));
				JSONObject r = new JSONObject(true);
				r.put("cid", p.getString("cid"));
				r.put("gid", p.getString("gid"));
				r.put("uid", p.getString("uid"));
				r.put("frn", u != null ? u.getString("name") : "");
				r.put("ath", u != null ? u.getString("name") : "");
				r.put("iinum", u != null ? u.getLongValue("iinum") : 0);
				r.put("ctt", p.getString("ctt"));
				// type 1 原创分享；ctype 为发布时的类型（1 文字/图片，7 语音），社团圈列表按它显示
				r.put("type", 1);
				r.put("ctype", p.getIntValue("type"));
				r.put("files", p.getJSONArray("files"));
				r.put("ctime", p.getString("ctime"));
				r.put("status", 1);
				r.put("plist", new JSONArray());
				r.put("clist", new JSONArray());
				items.add(r);
			}
			JSONObject page = Call.page(items, call.intParam("curpage", 1), call.intParam("pagesize", 20));
			page.put("time", now());
			return Call.ok(page);
		}
		return null;
	}

	/** one friend-circle post as the APP server's readers take it (S2CAppGetContentBean), seen by me */
	private JSONObject appItem(JSONObject p, JSONObject me) {
		String id = p.getString("id");
		JSONObject u = store.userBySid(p.getString("authorid"));
		JSONObject r = new JSONObject(true);
		r.put("cid", id);
		r.put("uid", p.getString("authorid"));
		r.put("frn", u != null ? u.getString("name") : "");
		r.put("ath", u != null ? u.getString("name") : "");
		r.put("iinum", u != null ? u.getLongValue("iinum") : 0);
		r.put("ctt", p.getString("content"));
		r.put("type", p.getIntValue("type") == 2 ? 2 : 1);
		JSONObject ref = p.getIntValue("type") == 2 ? post(p.getString("refid")) : null;
		if (ref != null) {
			r.put("refcid", ref.getString("id"));
			r.put("refContentBean", appItem(ref, me));
		}
		// ctype 为 APP 的发布类型（1 文字/图片，7 语音）：新朋友圈的说说（8）即 1
		int ct = p.getIntValue("contenttype");
		r.put("ctype", ct == 8 ? 1 : ct);
		r.put("rscope", p.getIntValue("sharescope"));
		JSONArray files = new JSONArray();
		for (Object o : p.getJSONArray("list")) {
			if (!(o instanceof JSONObject)) continue;
			JSONObject f = (JSONObject) o, b = new JSONObject(true);
			b.put("ftype", f.getString("filetype"));
			b.put("fname", f.getString("filename"));
			b.put("fpath", f.getString("filepath"));
			b.put("fsix", f.getString("filesuffix"));
			b.put("fdesc", f.getString("filedesc"));
			files.add(b);
		}
		r.put("files", files);
		r.put("ctime", p.getString("createtime"));
		r.put("status", 1);
		r.put("isstored", list(data.stores, me.getString("sid")).contains(id) ? 1 : 0);
		JSONArray plist = new JSONArray();
		for (Object sid : list(data.praises, id)) {
			JSONObject pu = store.userBySid((String) sid), b = new JSONObject(true);
			b.put("puid", sid);
			b.put("pfrn", pu != null ? pu.getString("name") : "");
			b.put("action", 1);
			plist.add(b);
		}
		r.put("plist", plist);
		r.put("pnum", plist.size());
		JSONArray clist = new JSONArray();
		for (Object o : list(data.comments, id)) {
			JSONObject c = (JSONObject) o, b = new JSONObject(true);
			b.put("cuid", c.getString("authoruserid"));
			b.put("cfrn", c.getString("realname"));
			b.put("cctt", c.getString("content"));
			b.put("ctime", c.getString("createtime"));
			clist.add(b);
		}
		r.put("clist", clist);
		return r;
	}

	/** a club member or applicant as the app reads it (S2CAppCommunityMemberInfo); relationtype 3 创建者, 1 成员, 0 待审核 */
	private JSONObject clubMember(String sid, String relationtype) {
		JSONObject u = store.userBySid(sid), m = new JSONObject(true);
		m.put("userid", sid);
		m.put("username", u != null ? u.getString("name") : "");
		m.put("userimg", u != null && u.getString("headicon") != null ? u.getString("headicon") : "");
		m.put("relationtype", relationtype);
		return m;
	}

	private JSONObject clubInfo(JSONObject c) {
		JSONObject b = new JSONObject(true);
		b.put("clubid", c.getString("clubid"));
		b.put("clubname", c.getString("clubname"));
		b.put("clubdescription", c.getString("desc"));
		// 没有社团图片时为空串（null 会被拼成地址 /null）
		b.put("clubimg", c.getString("clubimg") == null ? "" : c.getString("clubimg"));
		b.put("membernum", c.getJSONArray("members").size());
		int shard = 0;
		for (JSONObject p : data.clubPosts) {
			if (c.getString("clubid").equals(p.getString("gid"))) shard++;
		}
		b.put("shardnum", shard);
		return b;
	}

	// ---------------------------------------------------------------- talent show (CHALLENGE)

	private Object talent(Call call, String tail) {
		if (tail.equals("skillshowcategory/query")) {
			return Call.ok(data.talentCategories);
		}
		if (tail.equals("challengevideo/reportingvideo")) {
			JSONObject u = store.userBySid(call.param("userid"));
			JSONObject cat = Store.find(data.talentCategories, "categoryid", call.param("categoryid"));
			if (u == null) return Call.fail(1, "用户不存在");
			if (cat == null) return Call.fail(2, "才艺分类不存在");
			String title = call.param("title");
			if (title == null || title.trim().length() == 0) return Call.fail(3, "标题不能为空");
			JSONObject v = new JSONObject(true);
			v.put("videoid", "V" + data.nextId++);
			v.put("userid", u.getString("sid"));
			v.put("categoryid", cat.getString("categoryid"));
			v.put("catagoryname", cat.getString("catagoryname"));
			v.put("schoolid", call.param("schoolid"));
			JSONObject school = store.school(call.param("schoolid"));
			v.put("schoolname", school != null ? school.getString("deptname") : null);
			v.put("forename", u.getString("name"));
			v.put("title", title);
			v.put("remarks", call.param("remarks"));
			v.put("videorul", call.param("videorul"));
			v.put("videoimg", call.param("videoimg"));
			v.put("source", call.param("source"));
			v.put("status", call.intParam("status", 1));
			v.put("clicks", "0");
			v.put("videopraisecount", "0");
			v.put("isused", 1);
			v.put("createtime", now());
			v.put("updatorid", u.getString("sid"));
			v.put("updatortime", v.getString("createtime") + ".0");
			data.videos.add(v);
			return Call.ok(v.getString("videoid"));
		}
		if (tail.equals("challengevideo/getvideolist")) {
			String who = call.param("userid");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = data.videos.size() - 1; i >= 0; i--) {
				JSONObject v = data.videos.get(i);
				if (who == null || who.length() == 0 || who.equals(v.getString("userid"))) list.add(v);
			}
			return Call.ok(Call.page(list, call.intParam("curpage", 1), call.intParam("pagesize", 20)));
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
