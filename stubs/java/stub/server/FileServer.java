/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the avatar upload of
 * the resource server (res_upload). POST /Home/Interface/setheadpic, multipart with a file part and the field
 * userid (the account's sid): the picture is kept in memory, becomes the account's headicon (the VCard's uimg and
 * LoginResult's headicon, relative to res_download) and is served back by GET /headpic/<id>/<name>.
 * The other uploads (/Home/Interface/upload*, served back under /upload/) are in NoticeServer.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FileServer extends Family {
	static final String UPLOAD = "/Home/Interface/setheadpic";
	static final String FILES = "/headpic/";

	private final String prefix;
	/** the avatars: path -> bytes */
	private final Map<String, byte[]> files;

	FileServer(Store store, String prefix, Map<String, byte[]> files) {
		super(store);
		this.prefix = prefix;
		this.files = files;
	}

	public static List<Family> families(Store store) {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		List<Family> r = new ArrayList<Family>();
		r.add(new FileServer(store, UPLOAD, files));
		r.add(new FileServer(store, FILES, files));
		return r;
	}

	@Override
	public String prefix() {
		return prefix;
	}

	@Override
	public Object answer(Call call, String tail) throws Exception {
		if (prefix.equals(FILES)) {
			synchronized (files) {
				return files.get(call.path);
			}
		}
		Map<String, String> fields = new HashMap<String, String>();
		String[] file = new String[1];
		byte[] content = multipart(call, fields, file);
		if (content == null || content.length == 0) return result("0", "没有上传文件");
		synchronized (store) {
			JSONObject u = store.userBySid(fields.get("userid"));
			if (u == null) return result("0", "用户不存在");
			String path = "headpic/" + store.newId() + "/" + file[0].replaceAll("[^\\w.\\-]", "_");
			synchronized (files) {
				files.put("/" + path, content);
			}
			u.put("headicon", path);
			StubServer.log("avatar of " + u.getString("iinum") + ": " + path);
		}
		return result("1", "");
	}

	/** FileUploadResult: {code, error_message} */
	private static JSONObject result(String code, String message) {
		JSONObject r = new JSONObject();
		r.put("code", code);
		r.put("error_message", message);
		return r;
	}

	/** the file part's bytes (its name in file[0]); the plain parts go into fields */
	static byte[] multipart(Call call, Map<String, String> fields, String[] file) {
		String type = call.header("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) return null;
		String sep = "--" + type.substring(b + 9).replace("\"", "");
		String text = new String(call.raw, StandardCharsets.ISO_8859_1);
		byte[] content = null;
		for (String part : text.split(Pattern.quote(sep))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			String value = part.substring(h + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			int n = head.indexOf("name=\"");
			int f = head.indexOf("filename=\"");
			if (f >= 0) {
				if (content == null) {
					file[0] = head.substring(f + 10, head.indexOf('"', f + 10));
					content = value.getBytes(StandardCharsets.ISO_8859_1);
				}
			} else if (n >= 0) {
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return content;
	}
}
