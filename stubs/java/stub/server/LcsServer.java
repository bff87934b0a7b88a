/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): /TSB_ISCHOOL_LCS_SERVER,
 * the textbook versions of a subject (teacher identity).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class LcsServer extends Family {
	public LcsServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/TSB_ISCHOOL_LCS_SERVER/";
	}

	@Override
	public Object answer(Call call, String tail) {
		synchronized (store) {
			if (tail.equals("coursepointversion/getsubjectversionlist")) {
				String subject = call.param("subjectid");
				JSONArray list = new JSONArray();
				for (JSONObject v : store.versions) {
					if ("*".equals(v.getString("subjectid")) || v.getString("subjectid").equals(subject)) list.add(v);
				}
				return Call.ok(list);
			}
		}
		return null;
	}
}
