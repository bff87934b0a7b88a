/*
 * Stand-in for the platform's HTTP backend (the school platform's Java servers, its IM-HTTP server and the
 * green-energy counters), not the project's code: a small server on the JDK's com.sun.net.httpserver, bound to
 * 127.0.0.1, with in-memory state seeded from stub/server/seed.json (Store). The platform list it serves points
 * every host field at the server itself. Each endpoint family is one class (Family); add a family in the
 * constructor below.
 * Start: java -cp <classes>:<fastjson> stub.server.StubServer [port]   (port 0 = any free port; default 8070)
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {
	public static final int DEFAULT_PORT = 8070;
	static boolean verbose = Boolean.getBoolean("stub.server.verbose");

	private final HttpServer server;
	private final String base;
	public final Store store;
	private final List<Family> families = new ArrayList<Family>();

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		store = new Store(Store.readSeed(), base);
		families.add(new OmsServer(store));
		families.add(new ImHttpServer(store));
		families.add(new MoocServer(store));
		families.add(new SmsServer(store));
		families.add(new AppServer(store));
		families.add(new SnsServer(store));
		families.add(new PermissionServer(store));
		families.add(new LcsServer(store));
		families.add(new GreenEnergyServer(store));
		families.add(new StatsServer(store));
		families.addAll(NoticeServer.families(store));
		families.addAll(HomesServer.families(store));
		families.addAll(ContactsServer.families(store));
		families.addAll(HomeworkServer.families(store));
		families.addAll(CircleServer.families(store));
		families.addAll(FileServer.families(store));
		families.addAll(HomeworkNavServer.families(store, families));
		families.addAll(ErrorWorkServer.families(store));
		families.addAll(SignServer.families(store));
		families.addAll(HomeworkLikeServer.families(store, families));
		families.add(new ExamServer(store));
		families.addAll(0, HolidayWorkServer.families(store, families));
		families.addAll(CourseServer.families(store));
		families.add(new CasServer(store));
		families.add(new UpdateServer(store));
		families.addAll(StoreServer.families(store));
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	/** starts a server on 127.0.0.1:port (0 = any free port) */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(port);
		s.server.start();
		log("listening on " + s.base);
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT */
	public String base() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Call call = null;
		try {
			call = new Call(exchange);
			Family family = null;
			for (Family f : families) {
				if (call.path.startsWith(f.prefix())
						&& (family == null || f.prefix().length() > family.prefix().length())) family = f;
			}
			Object reply = family == null ? null : family.answer(call, call.path.substring(family.prefix().length()));
			if (reply == null) {
				log("NOT SERVED: " + call.method + " " + exchange.getRequestURI());
				call.send(404, Call.fail(404, "not served: " + call.path));
			} else {
				call.send(200, reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (call != null) call.send(500, Call.fail(500, String.valueOf(e)));
			else exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** the server's log (standard output); issued SMS codes are written here */
	public static void log(String line) {
		System.out.println("[server] " + line);
	}

	static void trace(String line) {
		if (verbose) log(line);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
	}
}
