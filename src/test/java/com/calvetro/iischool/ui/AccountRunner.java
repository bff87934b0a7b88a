package com.calvetro.iischool.ui;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stub.launcher.Launcher;
import stub.launcher.LauncherRunner;
import stub.server.StubServer;

/**
 * Robolectric's runner for the account jobs: one stand-in server (stub.server.StubServer) on a free port of
 * 127.0.0.1 for the JVM, the app's config pointed at it the way the launcher does (platform number from
 * -Dstub.version when given). The server is shared with the test's sandbox (not reloaded there), so a test reads
 * the SMS code the server sent, as the user reads the SMS (AccountSteps).
 */
public class AccountRunner extends LauncherRunner {
	public static StubServer server;

	public AccountRunner(Class<?> testClass) throws InitializationError {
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

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass(AccountRunner.class.getName()).doNotAcquirePackage("stub.server").build();
	}
}
