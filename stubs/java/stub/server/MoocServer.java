/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): /TSB_ISCHOOL_MOOC_SERVER,
 * the SMS codes (send: a 6-digit code is issued and written to the server's log, the only place the "SMS" goes;
 * validate: checks the code typed against the one issued), the account's phone look-up, e-mail check and the
 * subject list.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MoocServer extends Family {
	public MoocServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/TSB_ISCHOOL_MOOC_SERVER/";
	}

	@Override
	public Object answer(Call call, String tail) {
		if (tail.equals("sendmsg/send") || tail.startsWith("sendmessage/send")) {
			String phone = call.param("phonenumber");
			if (phone == null || phone.length() == 0) return Call.fail(1, "手机号码不能为空");
			store.issueCode(phone, call.param("messagecontent"));
			return Call.ok(null);
		}
		if (tail.equals("sendmsg/validate") || tail.startsWith("sendmessage/validate")) {
			String phone = call.param("phonenumber");
			String code = call.param("yanzhengma");
			if (phone == null || phone.length() == 0) return Call.fail(1, "手机号码不能为空");
			JSONObject data = new JSONObject();
			data.put("flag", store.checkCode(phone, code) ? 1 : 0);
			return Call.ok(data);
		}
		if (tail.equals("user/getPhoneno")) {
			JSONObject u = store.account(call.param("username"));
			JSONObject data = new JSONObject();
			if (u == null) {
				data.put("isexist", "0");
			} else {
				data.put("isexist", "1");
				data.put("mobile", u.getString("mobile") == null ? "" : u.getString("mobile"));
				data.put("sid", u.getString("sid"));
			}
			return Call.ok(data);
		}
		if (tail.equals("email/verficate")) {
			JSONObject u = store.account(call.param("username"));
			String email = call.param("email");
			if (u == null || email == null || !email.equals(u.getString("email"))) {
				return Call.fail(1, "用户名与邮箱不匹配");
			}
			JSONObject data = new JSONObject();
			data.put("userid", u.getString("sid"));
			return Call.ok(data);
		}
		if (tail.equals("dic/subjectlist")) {
			synchronized (store) {
				return Call.ok(new JSONArray(new java.util.ArrayList<Object>(store.subjects)));
			}
		}
		return null;
	}
}
