package com.calvetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	@Test
	public void installReadsTheShippedConfigProperties() {
		Config.install(RuntimeEnvironment.getApplication());
		assertNotNull(Config.getInstance());
		// a key the file holds comes back, an absent one falls back to the default
		assertNotNull(Config.getInstance().getVar(Config.VAR_HOME_ACTIVITY, null));
		assertEquals("x", Config.getInstance().getVar("noSuchKey", "x"));
	}
}
