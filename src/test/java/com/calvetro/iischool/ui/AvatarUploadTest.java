package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvetro.iischool.LoginChooseActivityTest;
import com.calvetro.iischool.StubServerRunner;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.login.LoginResult;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** A new avatar picked on the profile page is uploaded to the resource server and read back from it. */
@RunWith(StubServerRunner.class)
public class AvatarUploadTest {

	@Test
	public void pickedAvatarIsUploadedBecomesTheProfilePictureAndIsServedBack() throws Exception {
		Intent home = LoginChooseActivityTest.logInTeacher();
		MeActivity_BaseInfo page = Robolectric.buildActivity(MeActivity_BaseInfo.class, home).setup().get();

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		Files.write(picture.toPath(), bytes);
		// what HeadphotoActivity hands back
		shadowOf(page).callOnActivityResult(2, 1, new Intent().putExtra("StrImgPath", picture.getPath()));

		waitFor(() -> {
			LoginResult user = (LoginResult) Lite.tableCache.readObject("_user_login");
			return user.getHeadicon() != null && user.getHeadicon().startsWith("headpic/");
		});
		VCard card = new VCard();
		card.setUimg(((LoginResult) Lite.tableCache.readObject("_user_login")).getHeadicon());
		String address = LiteChat.chatclient.getAvatorManager().formatAvatorUri(card);
		assertTrue(address, address.startsWith(StubServerRunner.base()));
		try (InputStream in = new URL(address).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
