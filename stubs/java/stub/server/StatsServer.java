/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the page statistics
 * (api/App/Ixin, setting stats_server) that every screen posts as JSON; it logs the page and the user and answers "ok".
 */
package stub.server;

public class StatsServer extends Family {
	public StatsServer(Store store) {
		super(store);
	}

	@Override
	public String prefix() {
		return "/api/App/";
	}

	@Override
	public Object answer(Call call, String tail) {
		if (!tail.equals("Ixin")) return null;
		StubServer.log("page " + call.param("Page") + " visited by " + call.param("IINumber") + " (sid " + call.param("UserID") + ")");
		return "ok";
	}
}
