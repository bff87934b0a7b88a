/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): the app store
 * (/TSB_ISCHOOL_STORE_SERVER/): the apps seeded from the seed's "store_apps", listed by shelf state (addedtype)
 * and kind (type, 0 all), one page at a time, and an app's details with its icon, screenshots and package
 * (extattrtype 3, 1, 2). Ordering happens in the app itself (AppMarketAdapter); the server only lists.
 * Icons: the pictures the seed's apps name (icons and screenshots, /store/...) are served as one plain picture;
 * any other path there is not.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StoreServer extends Family {
	/** {id, name, userid, storename, version, addedtime, addedtype, type, price, total, content, list:[{extattrtype, extattrval1}]} */
	final List<JSONObject> apps = new ArrayList<JSONObject>();

	public StoreServer(Store store) {
		super(store);
		try {
			JSONArray a = JSON.parseObject(Store.readSeed().replace("{base}", store.base)).getJSONArray("store_apps");
			for (int i = 0; a != null && i < a.size(); i++) apps.add(a.getJSONObject(i));
		} catch (Exception e) {
			StubServer.log("no store_apps in the seed: " + e);
		}
	}

	/** the store and its pictures */
	public static List<Family> families(Store store) {
		List<Family> r = new ArrayList<Family>();
		StoreServer s = new StoreServer(store);
		r.add(s);
		r.add(s.new Icons());
		return r;
	}

	@Override
	public String prefix() {
		return "/TSB_ISCHOOL_STORE_SERVER/";
	}

	/** /store/...: a picture that an app's list names (extattrtype 3 icon, 1 screenshot), as a plain PNG */
	class Icons extends Family {
		private byte[] png;

		Icons() {
			super(StoreServer.this.store);
		}

		@Override
		public String prefix() {
			return "/store/";
		}

		@Override
		public Object answer(Call call, String tail) throws Exception {
			synchronized (store) {
				for (JSONObject a : apps) {
					JSONArray list = a.getJSONArray("list");
					for (int i = 0; list != null && i < list.size(); i++) {
						JSONObject e = list.getJSONObject(i);
						int t = e.getIntValue("extattrtype");
						if ((t == 3 || t == 1) && call.path.equals(e.getString("extattrval1"))) return picture();
					}
				}
			}
			return null;
		}

		private byte[] picture() throws Exception {
			if (png == null) png = plainPicture(96, 96, 0x2591eb, "png");
			return png;
		}
	}

	/** a plain picture of one colour, in the given format (png, jpg) */
	public static byte[] plainPicture(int width, int height, int rgb, String format) throws java.io.IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	@Override
	public Object answer(Call call, String tail) {
		synchronized (store) {
			if (tail.equals("application/getapplicationlist")) {
				int addedtype = call.intParam("addedtype", 1);
				int type = call.intParam("type", 0);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject a : apps) {
					if (a.getIntValue("addedtype") != addedtype) continue;
					if (type != 0 && a.getIntValue("type") != type) continue;
					JSONObject d = new JSONObject(true);
					d.put("id", a.getString("id"));
					d.put("name", a.getString("name"));
					d.put("userid", a.getString("userid"));
					d.put("total", a.getIntValue("total"));
					d.put("pricetotal", a.getDoubleValue("price"));
					d.put("list", a.getJSONArray("list"));
					list.add(d);
				}
				return Call.ok(call.datalistPage(list));
			}
			if (tail.equals("application/getapplicationdetails")) {
				JSONObject a = Store.find(apps, "id", call.param("id"));
				if (a == null || (call.param("userid") != null && !call.param("userid").equals(a.getString("userid")))) {
					return Call.fail(1, "应用不存在");
				}
				JSONObject d = new JSONObject(true);
				for (String k : new String[] {"id", "name", "total", "price", "content", "storename", "version", "addedtime", "list"}) {
					d.put(k, a.get(k));
				}
				return Call.ok(d);
			}
		}
		return null;
	}
}
