/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): one family of endpoints,
 * for example everything under /TSB_ISCHOOL_SMS_SERVER/. A new family is a subclass added in
 * StubServer's constructor.
 */
package stub.server;

public abstract class Family {
	protected final Store store;

	protected Family(Store store) {
		this.store = store;
	}

	/** the path prefix this family answers, e.g. "/TSB_ISCHOOL_SMS_SERVER/" */
	public abstract String prefix();

	/**
	 * The reply (a JSONObject, String or byte[]) to a call; tail is the path after the prefix, e.g.
	 * "school/getclasses". null means the endpoint is not served.
	 */
	public abstract Object answer(Call call, String tail) throws Exception;
}
