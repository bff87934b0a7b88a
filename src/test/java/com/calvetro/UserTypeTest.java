package com.calvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.ChildrenInfo;
import com.welridex.model.result.login.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

/** UserType: the feature digits that pick the home and the screens, by identity and platform. */
@RunWith(RobolectricTestRunner.class)
public class UserTypeTest {

	@Before
	public void noUserYet() throws Exception {
		Field instance = UserType.class.getDeclaredField("_Instance");
		instance.setAccessible(true);
		instance.set(null, null);
		for (String key : new String[] {"userFunctionList", "_user_identity", "_user_login", "_user_platfrom"}) {
			Lite.tableCache.deleteValue(key);
		}
	}

	@Test
	public void digitAtTheOrderOfTheFeatureStringAndZeroPastItsEnd() {
		UserType.getInstance().init("teacher", "2103", "66", null);
		assertEquals(2, UserType.getInstance().getUserFunctionType(0));
		assertEquals(1, UserType.getInstance().getUserFunctionType(1));
		assertEquals(3, UserType.getInstance().getUserFunctionType(3));
		assertEquals(0, UserType.getInstance().getUserFunctionType(4));
		assertEquals(0, UserType.getInstance().getUserFunctionType(31));
	}

	@Test
	public void platform836AlwaysHasHomeType3() {
		UserType.getInstance().init("teacher", "2103", "836", null);
		assertEquals(3, UserType.getInstance().getUserFunctionType(0));
		assertEquals(1, UserType.getInstance().getUserFunctionType(1));
	}

	@Test
	public void identitySwitchTakesTheOtherFeatureStringAtOnce() {
		UserType.getInstance().init("teacher", "21", "66", null);
		// what the home's identity switch does: identity, then that identity's feature string
		UserType.getInstance().setIdentity("parent");
		UserType.getInstance().setUserFunctionList("12");
		assertTrue(UserType.getInstance().isParent());
		assertEquals(1, UserType.getInstance().getUserFunctionType(0));
		assertEquals(2, UserType.getInstance().getUserFunctionType(1));
	}

	@Test
	public void withoutACachedFeatureStringEachIdentityHasItsDefault() {
		UserType.getInstance().init("teacher", "2", "66", null);
		Lite.tableCache.deleteValue("userFunctionList");
		assertEquals(0, UserType.getInstance().getUserFunctionType(14));
		UserType.getInstance().setIdentity("student");
		Lite.tableCache.deleteValue("userFunctionList");
		assertEquals(1, UserType.getInstance().getUserFunctionType(14));
	}

	@Test
	public void aRestartRebuildsTheUserFromTheCachedLoginForTheCachedIdentity() {
		LoginResult login = new LoginResult();
		login.setFeatures_t("1000");
		login.setFeatures_p("2000");
		ChildrenInfo child = new ChildrenInfo();
		child.setStuid("10301");
		child.setFeature("0500");
		login.setChildrenTaocan(Arrays.asList(child));
		PlatfromItem platform = new PlatfromItem();
		platform.setIiprefix("66");
		Lite.tableCache.saveObject("_user_login", login);
		Lite.tableCache.saveObject("_user_platfrom", platform);
		Lite.tableCache.saveString("_user_identity", "parent");

		UserType user = UserType.getInstance();
		assertTrue(user.isParent());
		assertEquals("66", user.getIip());
		assertEquals(2, user.getUserFunctionType(0));
		// the parent's children and their own feature strings
		assertEquals(5, user.childPackageType("10301", 1));
		assertEquals(0, user.childPackageType("10302", 1));
	}
}
