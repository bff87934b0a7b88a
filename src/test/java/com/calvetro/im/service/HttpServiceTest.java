package com.calvetro.im.service;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvetro.compat.PlatfromCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.iischool.StubServerRunner;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.model.db.PlatformTable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The platform's envelopes through the app's HTTP layer (Lite.http) and its callers, against the stand-in:
 * {code, data, errorCode, errorMessage}, plain or AES-encrypted when the request says CLIENT_SECRTY: 1.
 */
@RunWith(StubServerRunner.class)
public class HttpServiceTest {

	/** the hosts of the account's platform, as the login sets them */
	@Before
	public void platformChosen() throws Exception {
		if (Platform.getInstance().getAccountPlatform() == null) {
			final PlatformTable table = new PlatformTable(RuntimeEnvironment.getApplication());
			waitFor(() -> table.getCount() == 4);
			Platform.getInstance().matchingPlatform("66", null);
		}
		HttpService.initUrl(PlatfromCompat.data());
	}

	@Test
	public void anEncryptedReplyIsDecryptedIntoTheEnvelope() throws Exception {
		JSONObject reply = new JSONObject(IM.getInstance().validatePhoneBind(null, "wanglaoshi"));
		assertEquals(1, reply.getInt("code"));
		assertEquals("1", reply.getJSONObject("data").getString("isexist"));
		assertEquals("13800000101", reply.getJSONObject("data").getString("mobile"));
		assertEquals("10101", reply.getJSONObject("data").getString("sid"));
	}

	@Test
	public void codeOneIsSuccessAndAnyOtherCodeFailure() {
		assertFalse(IM.getInstance().modifyPWD(null, "10101", "wrong1", "abc456"));
		assertTrue(IM.getInstance().modifyPWD(null, "10101", "abc123", "abc456"));
		assertTrue(IM.getInstance().modifyPWD(null, "10101", "abc456", "abc123"));
	}

	@Test
	public void theDataListOfTheEnvelopeBecomesTheParentsChildren() {
		Robolectric.buildService(LiteImService.class).create();
		Lite.tableCache.deleteValue("formalChildList");
		LiteChat.chatclient.getChildInfo("10201");
		@SuppressWarnings("unchecked")
		List<ChildDetail> children = (List<ChildDetail>) Lite.tableCache.readObject("formalChildList");
		assertEquals(1, children.size());
		assertEquals("李小明", children.get(0).getChildname());
		assertEquals("10301", children.get(0).getChildid());
		assertEquals("66000000301", children.get(0).getIinum());
	}
}
