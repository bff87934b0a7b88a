/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the endpoints of the homes,
 * profile, children, help and feedback screens: help articles (NCMS content/*), the school's portal links (the news
 * line of the digital-school menu, and the pages they link to), a parent resetting a child's password, and the feedback form. Help articles and
 * portal links are seeded from the seed's "help" and "portal_links"; the platform's terms page (/docs/yinsixieyi.html, the
 * register screen's 平台服务条款) from its "terms".
 * News: the school news (NCMS content/getcontentlist and getcontentinfo) from the seed's "school_news", and the
 * education news of the news host (/News/News/record/ps/{size}/p/{page}, pages under /news/edu/) from "edu_news".
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HomesServer extends Family {
	/** the paths this family answers (each a prefix; a longer prefix wins over the server-wide families) */
	static final String[] PREFIXES = {"/TSB_ISCHOOL_NCMS_SERVER/content/", "/TSB_ISCHOOL_SMS_SERVER/sasync/parentresetpwd",
			"/TSB_ISCHOOL_APP_SERVER/appmyhomespace/appgetnewportallinks", "/Helpinterface/", "/news/", "/docs/", "/News/"};

	/** the state all instances share */
	static class Homes {
		/** {contentid, title, content, publishtime, ispush:[1 teacher, 2 student, 3 parent]} */
		final List<JSONObject> help = new ArrayList<JSONObject>();
		/** {schoolid, name, url, content}; url is a page under /news/ that shows content */
		final List<JSONObject> portalLinks = new ArrayList<JSONObject>();
		/** the terms page: {title, content} */
		JSONObject terms;
		/** feedback received: {iinum, nickname, contact, content, imgs, updatetime} */
		final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
		/** school news {contentid, homeid, title, content, publishtime, publisher, microimg}, newest last */
		final List<JSONObject> schoolNews = new ArrayList<JSONObject>();
		/** education news {title, thumbUrl, url, content}; url is a page under /news/edu/ */
		final List<JSONObject> eduNews = new ArrayList<JSONObject>();
	}

	private final String prefix;
	final Homes data;

	HomesServer(Store store, String prefix, Homes data) {
		super(store);
		this.prefix = prefix;
		this.data = data;
	}

	/** one family per prefix, sharing one state seeded from the seed's "help" and "portal_links" */
	public static List<Family> families(Store store) {
		Homes data = new Homes();
		try {
			JSONObject seed = JSON.parseObject(Store.readSeed().replace("{base}", store.base));
			fill(data.help, seed.getJSONArray("help"));
			fill(data.portalLinks, seed.getJSONArray("portal_links"));
			data.terms = seed.getJSONObject("terms");
			fill(data.schoolNews, seed.getJSONArray("school_news"));
			fill(data.eduNews, seed.getJSONArray("edu_news"));
		} catch (Exception e) {
			StubServer.log("no help/portal_links in the seed: " + e);
		}
		List<Family> r = new ArrayList<Family>();
		for (String p : PREFIXES) r.add(new HomesServer(store, p, data));
		return r;
	}

	private static void fill(List<JSONObject> list, JSONArray array) {
		if (array == null) return;
		for (int i = 0; i < array.size(); i++) list.add(array.getJSONObject(i));
	}

	@Override
	public String prefix() {
		return prefix;
	}

	@Override
	public Object answer(Call call, String tail) {
		String path = call.path;
		synchronized (store) {
			if (path.equals("/TSB_ISCHOOL_NCMS_SERVER/content/gethelplist")) return helpList(call);
			if (path.equals("/TSB_ISCHOOL_NCMS_SERVER/content/getcontentlist")) return newsList(call);
			if (path.equals("/TSB_ISCHOOL_NCMS_SERVER/content/getcontentinfo")) {
				JSONObject h = find(data.help, "contentid", call.param("contentid"));
				if (h == null) h = find(data.schoolNews, "contentid", call.param("contentid"));
				if (h == null) return Call.fail(1, "内容不存在");
				JSONObject d = new JSONObject(true);
				d.put("contentid", h.getString("contentid"));
				d.put("title", h.getString("title"));
				d.put("content", h.getString("content"));
				d.put("publishtime", h.getString("publishtime"));
				d.put("publisher", h.getString("publisher"));
				d.put("microimg", h.getString("microimg"));
				d.put("visitnum", h.getIntValue("visitnum") + 1);
				h.put("visitnum", h.getIntValue("visitnum") + 1);
				return Call.ok(d);
			}
			if (path.startsWith("/News/News/record/ps/")) {
				// /News/News/record/ps/{size}/p/{page}: {data:{pages, list:[{title, thumbUrl, url}]}}
				String[] a = path.substring("/News/News/record/ps/".length()).split("/");
				int size = a.length > 0 ? parseInt(a[0], 10) : 10;
				int page = a.length > 2 ? parseInt(a[2], 1) : 1;
				JSONArray list = new JSONArray();
				for (JSONObject n : data.eduNews) {
					JSONObject d = new JSONObject(true);
					d.put("title", n.getString("title"));
					d.put("thumbUrl", n.getString("thumbUrl"));
					d.put("url", n.getString("url"));
					list.add(d);
				}
				JSONObject p = Call.page(list, page, size);
				JSONObject d = new JSONObject(true);
				d.put("pages", Math.max(1, p.getIntValue("totalPage")));
				d.put("list", p.getJSONArray("dataList"));
				JSONObject r = new JSONObject(true);
				r.put("data", d);
				return r;
			}
			if (path.equals("/TSB_ISCHOOL_SMS_SERVER/sasync/parentresetpwd")) {
				JSONObject parent = store.userBySid(call.param("parentid"));
				String childid = call.param("childid");
				String pwd = call.param("newpassword");
				if (parent == null) return Call.fail(1, "用户不存在");
				if (pwd == null || pwd.length() == 0) return Call.fail(2, "密码不能为空");
				for (JSONObject c : store.children(parent)) {
					if (c.getString("sid").equals(childid)) {
						store.setPassword(c, pwd);
						return Call.ok(childid);
					}
				}
				return Call.fail(3, "不是该家长的孩子");
			}
			if (path.equals("/TSB_ISCHOOL_APP_SERVER/appmyhomespace/appgetnewportallinks")) {
				String gid = call.param("gid");
				int linum = call.intParam("linum", 5);
				JSONArray list = new JSONArray();
				for (JSONObject l : data.portalLinks) {
					if (list.size() >= linum) break;
					if (gid != null && gid.equals(l.getString("schoolid"))) {
						JSONObject d = new JSONObject(true);
						d.put("name", l.getString("name"));
						d.put("url", l.getString("url"));
						list.add(d);
					}
				}
				return Call.ok(list);
			}
			if (path.startsWith("/news/")) {
				for (JSONObject n : data.eduNews) {
					String url = n.getString("url");
					if (url != null && url.endsWith(path)) {
						return "<html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body><h3>"
								+ n.getString("title") + "</h3>" + n.getString("content") + "</body></html>";
					}
				}
				for (JSONObject l : data.portalLinks) {
					String url = l.getString("url");
					if (url != null && url.endsWith(path)) {
						return "<html><head><meta charset=\"utf-8\"><title>" + l.getString("name") + "</title></head><body><h3>"
								+ l.getString("name") + "</h3>" + l.getString("content") + "</body></html>";
					}
				}
				return null;
			}
			if (path.equals("/docs/yinsixieyi.html") && data.terms != null) {
				return "<html><head><meta charset=\"utf-8\"><title>" + data.terms.getString("title") + "</title></head><body><h3>"
						+ data.terms.getString("title") + "</h3>" + data.terms.getString("content") + "</body></html>";
			}
			if (path.equals("/Helpinterface/feedback.php")) {
				String content = call.param("content");
				Object imgs = call.json == null ? null : call.json.get("imgs");
				boolean noImgs = imgs == null || (imgs instanceof JSONArray ? ((JSONArray) imgs).isEmpty() : String.valueOf(imgs).length() == 0);
				if ((content == null || content.trim().length() == 0) && noImgs) return Call.fail(1, "无提交内容");
				JSONObject f = new JSONObject(true);
				f.put("iinum", call.param("iinum"));
				f.put("nickname", call.param("nickname"));
				f.put("contact", call.param("contact"));
				f.put("content", content);
				f.put("imgs", imgs);
				f.put("updatetime", call.param("updatetime"));
				data.feedbacks.add(f);
				StubServer.log("feedback from " + f.getString("iinum") + ": " + content + " " + imgs);
				return Call.ok(data.feedbacks.size());
			}
		}
		return null;
	}

	/** the help articles for the caller's kind of user (ispush 1 teacher, 2 student, 3 parent; none: all) */
	private Object helpList(Call call) {
		int ispush = call.intParam("ispush", 0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject h : data.help) {
			JSONArray to = h.getJSONArray("ispush");
			if (ispush != 0 && to != null && !to.contains(ispush)) continue;
			JSONObject d = new JSONObject(true);
			d.put("contentid", h.getString("contentid"));
			d.put("title", h.getString("title"));
			list.add(d);
		}
		return Call.ok(Call.page(list, call.intParam("curpage", 1), call.intParam("pagesize", 10)));
	}

	/** the school news of a home page (homeid; a channelid when both sides name one), newest first, one page */
	private Object newsList(Call call) {
		String homeid = call.param("homeid");
		String channelid = call.param("channelid");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = data.schoolNews.size() - 1; i >= 0; i--) {
			JSONObject n = data.schoolNews.get(i);
			if (homeid != null && n.getString("homeid") != null && !homeid.equals(n.getString("homeid"))) continue;
			if (channelid != null && n.getString("channelid") != null && !channelid.equals(n.getString("channelid"))) continue;
			JSONObject d = new JSONObject(true);
			d.put("contentid", n.getString("contentid"));
			d.put("title", n.getString("title"));
			d.put("publishtime", n.getString("publishtime"));
			list.add(d);
		}
		return Call.ok(call.datalistPage(list));
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		if (value == null) return null;
		for (JSONObject o : list) {
			if (value.equals(o.getString(key))) return o;
		}
		return null;
	}
}
