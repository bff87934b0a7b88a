/*
 * The launcher (the host's part only, not the project's code): starts the stand-in platform server
 * (stub.server.StubServer) on 127.0.0.1, then runs the app under Robolectric through JUnit (TouchScreen, with
 * LauncherRunner pointing the app's config.properties at that server) and lets standard input drive the screen.
 * Start from the repository root:
 *   java -cp target/test-classes:target/classes:<test class path> stub.launcher.Launcher [port]
 * port: the stand-in's port (default 0 = any free port). Commands and -Dstub.classroom=CLASSID (the classroom PC): see
 * TouchScreen.
 */
package stub.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stub.server.StubServer;

public class Launcher {
	/** the stand-in's address, handed to LauncherRunner and TouchScreen */
	public static final String BASE_PROPERTY = "stub.launcher.base";

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		StubServer server = StubServer.start(port);
		System.setProperty(BASE_PROPERTY, server.base());
		Result result = new JUnitCore().run(TouchScreen.class);
		for (Failure f : result.getFailures()) {
			System.out.println("launcher: " + f.getMessage());
			if (f.getException() != null) f.getException().printStackTrace();
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
