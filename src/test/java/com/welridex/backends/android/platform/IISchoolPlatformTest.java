package com.welridex.backends.android.platform;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.calvetro.iischool.StubServerRunner;
import com.welridex.core.platform.Platform;
import com.welridex.model.db.PlatformTable;
import com.welridex.model.platform.PlatfromItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Platform matching against the list that the Application synced from the stand-in (rows: prefix 66 version 50,
 * prefix 67 version 52). One method: the platform manager and its sync flag live for the whole JVM.
 */
@RunWith(StubServerRunner.class)
public class IISchoolPlatformTest {

	@Test
	public void matchingByPrefixAndVersionAndTheResync() throws Exception {
		@SuppressWarnings("unchecked")
		final Platform<PlatfromItem, Context> platform = Platform.getInstance();
		final PlatformTable table = new PlatformTable(RuntimeEnvironment.getApplication());
		waitFor(() -> table.getCount() == 4);

		// account prefix alone (an iinum login)
		assertEquals("66", platform.matchingPlatform("66", null).getIiprefix());
		assertEquals(StubServerRunner.base() + "/im_http", platform.getAccountPlatform().getIm_http());
		// an unknown prefix without a version keeps the platform already chosen
		assertEquals("66", platform.matchingPlatform("99", null).getIiprefix());
		// with a version (phone number / nickname login) the version wins over the prefix ...
		assertEquals("67", platform.matchingPlatform("66", "52").getIiprefix());
		// ... and the prefix is the fallback
		assertEquals("66", platform.matchingPlatform("66", "99").getIiprefix());
		// an id longer than 7 characters is looked up as prefix 3
		PlatfromItem national = new PlatfromItem();
		national.setIiprefix("3");
		national.setVersion("3");
		table.save(national);
		assertEquals("3", platform.matchingPlatform("123456789", null).getIiprefix());
		// with a version, no match at all leaves no platform (login then says the network is unstable)
		assertNull(platform.matchingPlatform("99", "99"));
		assertNull(platform.getAccountPlatform());

		// with no platform chosen a sync runs again; the list is saved over the rows it already has
		final AtomicBoolean changed = new AtomicBoolean();
		platform.addPlatformListener(() -> changed.set(true));
		platform.synPlatform();
		waitFor(changed::get);
		assertEquals(5, table.getCount());
	}
}
