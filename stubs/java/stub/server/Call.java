/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): one HTTP request as the
 * handler families see it (path, headers, query, JSON or form body) and the replies in the platform's envelopes:
 * Java servers {code, data, errorCode, errorMessage}, IM-HTTP {code, res, msg}. A request that carries the header
 * CLIENT_SECRTY: 1 gets its reply encrypted (Crypt), the way the app's Aes.decrypt reads it.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {
	final HttpExchange exchange;
	/** the path with repeated slashes folded, e.g. /TSB_ISCHOOL_SMS_SERVER/school/getclasses */
	public final String path;
	public final String method;
	public final String body;
	/** the body's bytes (a multipart upload is read from these) */
	public final byte[] raw;
	/** the JSON body, or an empty object */
	public final JSONObject json;
	final Map<String, String> query = new HashMap<String, String>();
	final Map<String, String> form = new HashMap<String, String>();

	Call(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		this.method = exchange.getRequestMethod();
		java.net.URI uri = exchange.getRequestURI();
		// "//TSB_.../x" reads as an authority; it is a path with a doubled slash
		String p = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getPath()
				: uri.getPath();
		this.path = p.replaceAll("/{2,}", "/");
		parse(exchange.getRequestURI().getRawQuery(), query);
		this.raw = Store.readBytes(exchange.getRequestBody());
		this.body = new String(raw, java.nio.charset.StandardCharsets.UTF_8);
		JSONObject j = null;
		String type = header("Content-Type");
		if (body.trim().startsWith("{")) {
			try {
				j = JSON.parseObject(body);
			} catch (Exception e) {
				j = null;
			}
		} else if (type != null && type.contains("x-www-form-urlencoded")) {
			parse(body, form);
		}
		this.json = j != null ? j : new JSONObject();
	}

	static void parse(String raw, Map<String, String> into) {
		if (raw == null || raw.length() == 0) return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				into.put(k, v);
			}
		}
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** a parameter from the JSON body, the form or the query, in that order */
	public String param(String name) {
		if (json.containsKey(name) && json.get(name) != null) return json.getString(name);
		if (form.containsKey(name)) return form.get(name);
		return query.get(name);
	}

	public int intParam(String name, int def) {
		String v = param(name);
		if (v == null || v.length() == 0) return def;
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean encrypted() {
		return "1".equals(header("CLIENT_SECRTY"));
	}

	// ---------------------------------------------------------------- replies

	/** {code:1, data} */
	public static JSONObject ok(Object data) {
		JSONObject r = new JSONObject(true);
		r.put("code", 1);
		r.put("data", data);
		r.put("errorCode", 0);
		r.put("errorMessage", "");
		return r;
	}

	/** {code:0, errorCode, errorMessage} */
	public static JSONObject fail(int errorCode, String message) {
		JSONObject r = new JSONObject(true);
		r.put("code", 0);
		r.put("data", null);
		r.put("errorCode", errorCode);
		r.put("errorMessage", message);
		return r;
	}

	/** IM-HTTP {code, res, msg} */
	public static JSONObject im(int code, Object res, String msg) {
		JSONObject r = new JSONObject(true);
		r.put("code", code);
		r.put("res", res);
		r.put("msg", msg);
		return r;
	}

	/** a paged list {dataList, currentPage, totalPage, totalRecord} of one page */
	public static JSONObject page(java.util.List<?> all, int curpage, int pagesize) {
		if (curpage < 1) curpage = 1;
		if (pagesize < 1) pagesize = 10;
		int from = Math.min((curpage - 1) * pagesize, all.size());
		int to = Math.min(from + pagesize, all.size());
		JSONObject p = new JSONObject(true);
		p.put("dataList", new java.util.ArrayList<Object>(all.subList(from, to)));
		p.put("currentPage", curpage);
		p.put("totalPage", (all.size() + pagesize - 1) / pagesize);
		p.put("totalRecord", all.size());
		return p;
	}

	/** one page of the whole list with the page's rows under "datalist" (paging from curpage / pagesize, 10 a page) */
	public JSONObject datalistPage(java.util.List<?> all) {
		JSONObject p = page(all, intParam("curpage", 1), intParam("pagesize", 10));
		JSONObject d = new JSONObject(true);
		d.put("datalist", p.getJSONArray("dataList"));
		d.put("currentPage", p.get("currentPage"));
		d.put("totalPage", p.get("totalPage"));
		d.put("totalRecord", p.get("totalRecord"));
		return d;
	}

	/** the reply goes out in this many parts, 150 ms apart (a package the phone downloads for a while); 1 = at once */
	int parts = 1;

	void send(int status, Object reply) throws IOException {
		byte[] out;
		String type;
		if (reply instanceof byte[]) {
			out = (byte[]) reply;
			type = "application/octet-stream";
			StubServer.trace(method + " " + exchange.getRequestURI() + " -> " + out.length + " bytes");
		} else {
			String text = reply instanceof String ? (String) reply
					: JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue);
			StubServer.trace(method + " " + exchange.getRequestURI() + (body.length() > 0 ? " " + body : "") + " -> " + text);
			if (encrypted()) {
				out = Crypt.encrypt(text.getBytes(StandardCharsets.UTF_8));
				type = "text/plain; charset=utf-8";
			} else {
				out = text.getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		for (int i = 0; i < parts; i++) {
			os.write(out, out.length * i / parts, out.length * (i + 1) / parts - out.length * i / parts);
			os.flush();
			if (i + 1 < parts) {
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		os.close();
	}
}
