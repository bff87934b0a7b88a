/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the green-energy counters
 * of the quick home (api/Greenenergy/*), replies {"Data": {...}} from the account's counters in the seed.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

public class GreenEnergyServer extends Family {
	public GreenEnergyServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/api/";
	}

	@Override
	public Object answer(Call call, String tail) {
		synchronized (store) {
			JSONObject u = store.account(call.param("Iinum"));
			if (u == null) u = store.userBySid(call.param("Userid"));
			JSONObject data = new JSONObject();
			if (tail.equals("Greenenergy/Teacher_IndexTotal")) {
				data.put("GreenEnergyTotal", u == null ? 0 : u.getIntValue("energy"));
				data.put("BoleIndexTotal", u == null ? 0 : u.getIntValue("growthindex"));
			} else if (tail.equals("Greenenergy/Student_IndexTotal")) {
				data.put("energy", u == null ? 0 : u.getIntValue("energy"));
				data.put("growthindex", u == null ? 0 : u.getIntValue("growthindex"));
			} else {
				return null;
			}
			JSONObject r = new JSONObject();
			r.put("Data", data);
			return r;
		}
	}
}
