package com.calvetro.fast;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.fast.adapter.AppMarketAdapter;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The app store lists the apps on the shelf (not the one taken down), opens an app's details and its
 * 订购 / 打开 button leads to the app's page.
 */
@RunWith(StubServerRunner.class)
public class ApplicationOfMallActivityTest {

	@Test
	public void storeListsShelfAppsAndOpensOne() throws Exception {
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		ApplicationOfMallActivity store = Robolectric.buildActivity(ApplicationOfMallActivity.class).setup().get();
		final ListView apps = (ListView) store.findViewById(R.id.fast_listview_id);
		waitFor(() -> AppMarketAdapter.appStorefirstList.size() == 2);
		assertEquals("口算练习", AppMarketAdapter.appStorefirstList.get(0).getAppName());
		assertEquals("英语听读", AppMarketAdapter.appStorefirstList.get(1).getAppName());

		AppMarketAdapter.appStorehandbuyList.add(AppMarketAdapter.appStorefirstList.get(1));
		store.onTabSelect(1);
		store.contactListView.performItemClick(null, 0, 0);
		assertEquals("a2", shadowOf(store).getNextStartedActivity().getStringExtra("appid"));
		apps.performItemClick(null, 0, 0);
		Intent detail = shadowOf(store).getNextStartedActivity();
		final AppditileActivity app = Robolectric.buildActivity(AppditileActivity.class, detail).setup().get();
		final TextView name = (TextView) app.findViewById(R.id.appname);
		waitFor(() -> "口算练习".equals(name.getText().toString()));
		assertEquals("1.2.0", ((TextView) app.findViewById(R.id.versionname)).getText().toString());
		assertTrue(app.ImgPath, app.ImgPath.endsWith("/store/a1/icon.png"));
		Button buy = (Button) app.findViewById(R.id.btn_buy);
		buy.performClick();
		assertEquals("打开", buy.getText().toString());
		buy.performClick();
		assertEquals(InDevActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
