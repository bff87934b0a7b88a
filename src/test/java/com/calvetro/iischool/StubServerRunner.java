package com.calvetro.iischool;

import org.junit.runners.model.InitializationError;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stub.launcher.Launcher;
import stub.launcher.LauncherRunner;
import stub.server.StubServer;

/**
 * Robolectric's runner with the app's settings pointed at one stand-in server (stub.server.StubServer) started
 * on a free port of 127.0.0.1 for the JVM, the way the launcher does; its address is the system property
 * Launcher.BASE_PROPERTY.
 */
public class StubServerRunner extends LauncherRunner {
	private static StubServer server;

	public StubServerRunner(Class<?> testClass) throws InitializationError {
		super(start(testClass));
	}

	private static synchronized Class<?> start(Class<?> testClass) throws InitializationError {
		if (server == null) {
			try {
				server = StubServer.start(0);
			} catch (java.io.IOException e) {
				throw new InitializationError(e);
			}
			System.setProperty(Launcher.BASE_PROPERTY, server.base());
		}
		return testClass;
	}

	/** the stand-in's address, e.g. http://127.0.0.1:PORT */
	public static String base() {
		return System.getProperty(Launcher.BASE_PROPERTY);
	}

	/** posts BODY to the stand-in's /TSB_ISCHOOL_LCS_SERVER/PATH, as the app's packets do; the answer */
	public static String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base() + "/TSB_ISCHOOL_LCS_SERVER/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		o.write(body.getBytes("UTF-8"));
		o.close();
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
