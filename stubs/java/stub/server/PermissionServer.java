/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): /TSB_ISCHOOL2_PERMISSION,
 * registration of a new member account (the reply's data is the new account's iinum).
 */
package stub.server;

public class PermissionServer extends Family {
	public PermissionServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/TSB_ISCHOOL2_PERMISSION/";
	}

	@Override
	public Object answer(Call call, String tail) {
		if (tail.equals("register/registermember")) {
			String name = call.param("lgnname"), pwd = call.param("pwd"), mobile = call.param("mobile");
			if (name == null || name.length() == 0) return Call.fail(1, "用户名不能为空");
			if (pwd == null || pwd.length() == 0) return Call.fail(2, "密码不能为空");
			if (mobile == null || mobile.length() == 0) return Call.fail(3, "手机号不能为空");
			synchronized (store) {
				if (store.account(name) != null) return Call.fail(4, "用户名已存在");
				if (store.account(mobile) != null) return Call.fail(5, "该手机号已注册");
				String iinum = store.register(name, pwd, mobile).getString("iinum");
				StubServer.log("registered " + name + " as " + iinum);
				return Call.ok(iinum);
			}
		}
		return null;
	}
}
