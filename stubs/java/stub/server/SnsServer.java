/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): /TSB_ISCHOOL_SNS_SERVER,
 * the parent's children list.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SnsServer extends Family {
	public SnsServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/TSB_ISCHOOL_SNS_SERVER/";
	}

	@Override
	public Object answer(Call call, String tail) {
		synchronized (store) {
			if (tail.equals("family/findchildrenlist")) {
				JSONObject parent = store.userBySid(call.param("stuid"));
				if (parent == null) return Call.fail(1, "用户不存在");
				JSONArray list = new JSONArray();
				for (JSONObject c : store.children(parent)) list.add(store.childDetail(c));
				return Call.ok(list);
			}
		}
		return null;
	}
}
