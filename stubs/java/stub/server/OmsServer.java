/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the platform's operations
 * server /TSB_ISCHOOL_OMS_SERVER: the platform list (every host field points at the stand-in), password reset and
 * the school look-up of registration.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class OmsServer extends Family {
	public OmsServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/TSB_ISCHOOL_OMS_SERVER/";
	}

	@Override
	public Object answer(Call call, String tail) {
		if (tail.equals("iinumber/getIinumberlist")) {
			synchronized (store) {
				return Call.ok(new JSONArray(new java.util.ArrayList<Object>(store.platforms)));
			}
		}
		if (tail.equals("password/reset")) {
			return resetPassword(store, call);
		}
		if (tail.equals("organization/selectlcschoolbyid")) {
			String schoolid = call.param("schoolid");
			JSONObject s = store.school(schoolid);
			if (s == null) return Call.fail(1, "学校不存在");
			JSONObject data = new JSONObject();
			data.put(schoolid, s.getIntValue("lianchuang"));
			return Call.ok(data);
		}
		return null;
	}

	/** password/reset {userid, password} (also served under TSB_ISCHOOL_APP_SERVER); data is the userid */
	static JSONObject resetPassword(Store store, Call call) {
		String password = call.param("password");
		if (password == null || password.length() == 0) return Call.fail(1, "密码不能为空");
		synchronized (store) {
			JSONObject u = store.account(call.param("userid"));
			if (u == null) return Call.fail(2, "用户不存在");
			store.setPassword(u, password);
		}
		return Call.ok(call.param("userid"));
	}
}
