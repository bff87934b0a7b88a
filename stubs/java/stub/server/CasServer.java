/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the platform's single
 * sign-on (the platform list's cas_login, GET /cas/login?service=…&username=IINUM&password=…), through which the app
 * opens pictures and pages (CasCompat.tospliceNet). The password is the user's day key, MD5(iinum + yyyy-MM-dd + "tsb")
 * in capitals, as the app builds it; a known user with today's key gets the service's content (a path of this
 * server, e.g. upload/…, or an address on it), anyone else a refusal.
 */
package stub.server;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CasServer extends Family {
	CasServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/cas/login";
	}

	@Override
	public Object answer(Call call, String tail) throws Exception {
		String iinum = call.param("username");
		String service = call.param("service");
		String key = Store.md5(iinum + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "tsb");
		if (store.account(iinum) == null || service == null || !key.equalsIgnoreCase(call.param("password"))) return Call.fail(1, "认证失败");
		String path = service.startsWith(store.base) ? service.substring(store.base.length()) : service;
		if (path.startsWith("http")) return Call.fail(2, "不是本平台的地址");
		HttpURLConnection c = (HttpURLConnection) new URL(store.base + (path.startsWith("/") ? "" : "/") + path).openConnection();
		if (c.getResponseCode() != 200) return Call.fail(3, "没有这个资源");
		InputStream in = c.getInputStream();
		return Store.readBytes(in);
	}
}
