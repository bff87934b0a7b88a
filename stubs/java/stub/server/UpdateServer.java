/*
 * Stand-in for the app vendor's update host (upgrade.app-vendor.example, not the project's code): /androidapp/TAG.xml
 * describes the release on offer (Update → Name, Version, UpdatePackages/PackageUrl, Description/TextLine, as
 * UpdateManager.getClientVersion reads it) and /androidapp/PACKAGE is its package (a small file in
 * stub/server/releases/, sent in ten parts so that the download takes a while, as on a phone). The releases are the
 * seed's "releases"; the one on offer is the first of its tag (the app's own version), or the one whose version
 * -Dstub.release names; a release marked required is named by the platform list's ver_android too (the login's
 * forced update).
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UpdateServer extends Family {
	/** {tag, version, name, package, description:[lines]} */
	final List<JSONObject> releases = new ArrayList<JSONObject>();

	public UpdateServer(Store store) {
		super(store);
		try {
			Store.fill(releases, JSON.parseObject(Store.readSeed()).getJSONArray("releases"));
		} catch (Exception e) {
			StubServer.log("no releases in the seed: " + e);
		}
		JSONObject named = Store.find(releases, "version", System.getProperty("stub.release"));
		if (named != null && named.getBooleanValue("required")) {
			synchronized (store) {
				for (JSONObject p : store.platforms) p.put("ver_android", named.getString("version"));
			}
		}
	}

	@Override
	public String prefix() {
		return "/androidapp/";
	}

	/** the release on offer for TAG: the one -Dstub.release names, else the tag's first */
	JSONObject release(String tag) {
		JSONObject first = null;
		for (JSONObject r : releases) {
			if (!r.getString("tag").equals(tag)) continue;
			if (r.getString("version").equals(System.getProperty("stub.release"))) return r;
			if (first == null) first = r;
		}
		return first;
	}

	@Override
	public Object answer(Call call, String tail) throws Exception {
		if (tail.endsWith(".xml")) {
			JSONObject r = release(tail.substring(0, tail.length() - 4));
			if (r == null) return null;
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Updates>\n<Update>\n");
			x.append("<Name>").append(r.getString("name")).append("</Name>\n");
			x.append("<Version>").append(r.getString("version")).append("</Version>\n");
			x.append("<UpdatePackages><PackageUrl>").append(store.base).append(prefix()).append(r.getString("package"))
					.append("</PackageUrl></UpdatePackages>\n<Description>\n");
			for (Object line : r.getJSONArray("description")) x.append("<TextLine>").append(line).append("</TextLine>\n");
			return x.append("</Description>\n</Update>\n</Updates>\n").toString();
		}
		for (JSONObject r : releases) {
			if (!tail.equals(r.getString("package"))) continue;
			InputStream in = UpdateServer.class.getResourceAsStream("/stub/server/releases/" + tail);
			call.parts = 10;
			return in == null ? null : Store.readBytes(in);
		}
		return null;
	}
}
