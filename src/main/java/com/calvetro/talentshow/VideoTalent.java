/*
 * Implements the talent-video network calls: fetching categories, posting a video record and
 * paging through the video list. Each call runs on a background task through Lite.tasks and joins
 * the account platform's Java interface URL with a fixed path. It posts a JSON body, decodes the
 * UTF-8 reply with fastjson, and passes the model to the callback only when its code is 1,
 * otherwise null. The list call shares paging state with reset: curpage counts the pages requested
 * and pagelength holds the total from the last successful reply.
 */
package com.calvetro.talentshow;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.platform.Platform;
import com.welridex.core.talent.Talent;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.talent.TalentClass;
import com.welridex.model.talent.UploadVideoModel;
import com.welridex.model.talent.VideoTalentHome.GetVideoTalentHome;
import com.calvetro.compat.StringCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTalent implements Talent {
	private static String SKILLSHOWCATEGORY = "TSB_ISCHOOL_CHALLENGE_SERVER/skillshowcategory/query";
	private static String REPORTINGVIDEO = "TSB_ISCHOOL_CHALLENGE_SERVER/challengevideo/reportingvideo";
	private static String GETVIDEOLIST = "TSB_ISCHOOL_CHALLENGE_SERVER/challengevideo/getvideolist";

	String TAG = "VideoTalent";
	/**
	 * Last page requested by getvideolist; reset(0) makes the next list call fetch page 1, and the
	 * initial pagelength of 1 lets that first call proceed before any total is known.
	 */
	private int curpage = 0;
	/*** 分页数 **/
	private int pagelength = 1;

	@Override
	public void reset(int curpage) {
		this.curpage = curpage;
	}

	@Override
	public void getClassificationTalent(final OKCall _call) {
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				PlatfromItem _platfrom = (PlatfromItem) Platform.getInstance()
						.getAccountPlatform();

				// Without a platform the URL stays empty and the request is still posted.
				String urlServer = "";
				if (_platfrom != null) {
					urlServer = StringCompat.formatURL(
							_platfrom.getInterfaceurl_java(), SKILLSHOWCATEGORY);
				}
				JSONObject params = new JSONObject();
				try {
					params.put("curpage", curpage);
					params.put("parentid", "0");
					// JSONObject.put replaces the earlier curpage value, so the request always
					// asks for page 1 with up to 1000 entries.
					params.put("curpage", 1);
					params.put("pagesize", 1000);
					byte[] bytes = Lite.http.postJSON2(urlServer,
							params.toString());
					if (bytes == null) {
						if (_call != null) {
							_call.ok(null);
						}
					} else {
						String res = new String(bytes, "utf-8");
						Lite.logger.i(TAG, "loadCirle-> RES:" + res);

						TalentClass talentClass = com.alibaba.fastjson.JSON
								.parseObject(res, TalentClass.class);
						Lite.logger.i(TAG,
								"like-> CirleEntity code: "
										+ talentClass.getCode());
						Lite.logger.i(TAG,
								"like-> CirleEntity data: "
										+ talentClass.getData());
						if (talentClass.getCode() == 1) {
							_call.ok(talentClass);
						} else {
							_call.ok(null);
						}

					}

				} catch (JSONException e) {
					// On a JSON or I/O failure only the stack trace is printed and the callback is
					// not called.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Only metadata is sent; filePath travels as a string field, not as file content.
	 */
	@Override
	public void pushVideo(final String title, final String info,
			final String filePath, final String categoryid, final String videoimg, 
			final String schoolid, final String userid,
			final String appbaiduurl, final OKCall _call) {
		Lite.tasks.postRunnable(new Runnable() {

					@Override
					public void run() {
						PlatfromItem _platfrom = (PlatfromItem) Platform
								.getInstance().getAccountPlatform();
						// A missing platform ends the task at once with a null result.
						if (_platfrom == null) {
							if (_call != null) {
								_call.ok(null);
							}
							return;
						}
						String urlServer = StringCompat.formatURL(
								_platfrom.getInterfaceurl_java(),
								REPORTINGVIDEO);
						JSONObject params = new JSONObject();
						try {
							// JSONObject.put with a null value removes the key, so no videoid is
							// sent.
							params.put("videoid", null);
							params.put("categoryid", categoryid);
							params.put("title", title);
							params.put("remarks", info);
							params.put("source", 2);
							params.put("videoimg", videoimg);
							params.put("videorul", filePath);
							params.put("status", 1);
							params.put("schoolid", schoolid);
							params.put("userid", userid);
							byte[] bytes = Lite.http.postJSON2(urlServer,
									params.toString());
							if (bytes == null) {
								if (_call != null) {
									_call.ok(null);
								}
							} else {
								String res = new String(bytes, "utf-8");
								Lite.logger.i(TAG, "loadCirle-> RES:" + res);

								UploadVideoModel talentClass = com.alibaba.fastjson.JSON
										.parseObject(res,
												UploadVideoModel.class);
								Lite.logger.i(TAG,
										"like-> CirleEntity code: "
												+ talentClass.getCode());
								Lite.logger.i(TAG,
										"like-> CirleEntity data: "
												+ talentClass.getData());
								if (talentClass.getCode() == 1) {
									_call.ok(talentClass);
								} else {
									_call.ok(null);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});

	}

	@Override
	public void getvideolist(final String categoryid, final String schoolid,
			final int status, final String title, final String provincecod,
			final String citycode, final String countrycod, final String userid,
			final OKCall _call) {
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				PlatfromItem _platfrom = (PlatfromItem) Platform.getInstance()
						.getAccountPlatform();
				// A platform without a Java interface URL is treated like no platform.
				if (_platfrom == null || _platfrom.getInterfaceurl_java()==null) {
				 _call.ok(null);	
				} else {

					String urlServer = StringCompat.formatURL(
							_platfrom.getInterfaceurl_java(), GETVIDEOLIST);
					JSONObject params = new JSONObject();
					try {
						/*** 防止重复获取 **/
						if (curpage < pagelength) {
							// Example: after reset(0), the first call raises curpage to 1 and
							// fetches page 1. If that reply reports 3 pages, the next two calls
							// fetch pages 2 and 3. The fourth call finds 3 >= 3 and stops without
							// a request.
							curpage++;
						} else if (curpage >= pagelength) {
							if (_call != null) {
								// An empty string, not null, reports that no pages remain, which
								// keeps it distinct from a failed request.
								_call.ok("");
							}
							return;
						}
						params.put("curpage", curpage);
						params.put("pagesize", 20);
						params.put("userid", userid);
						byte[] bytes = Lite.http.postJSON2(urlServer,
								params.toString());
						if (bytes == null) {
							if (_call != null) {
								_call.ok(null);
							}
						} else {
							String res = new String(bytes, "utf-8");
							Lite.logger.i(TAG, "loadCirle-> RES:" + res);
							// A reply that starts with an HTML head is treated as a failure
							// instead of being parsed as JSON.
							if (res.startsWith("<html><head>")) {
								_call.ok(null);
								return;
							}
							GetVideoTalentHome talentClass = com.alibaba.fastjson.JSON
									.parseObject(res,
											GetVideoTalentHome.class);
							Lite.logger.i(TAG,
									"like-> CirleEntity code: "
											+ talentClass.getCode());
							Lite.logger.i(TAG,
									"like-> CirleEntity data: "
											+ talentClass.getData());
							if (talentClass.getCode() == 1) {
								// Only a successful reply updates the page total that bounds later
								// calls.
								pagelength = talentClass.getData()
										.getTotalPage();
								_call.ok(talentClass);
							} else {
								_call.ok(null);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

}
