/*
 * Retries failed posts stored in FailedDTDB and resends cached chat messages. checkDT loads the
 * first failed record into shared fields and starts dtHandler. Step 1 uploads images, step 2
 * uploads the SndList file and step 0 publishes; each worker thread then posts the next step. Step
 * 100 clears the checking flag and calls checkDT again, so records are worked one at a time.
 * checkSendCache also merges CirleSendCacheDB rows into an in-memory queue and sends the first
 * idle one. The reply comes back to handler, which either requeues the entry or removes it.
 */
package com.calvetro.im.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.CirleSendCacheDB.SendCacheBean;
import com.calvetro.iischool.db.ClubCirleCacheDB;
import com.calvetro.iischool.db.FailedDTDB;
import com.calvetro.iischool.db.FriendCirleCacheDB;
import com.calvetro.im.model.bean.S2CFailedDTBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类封装了发送动态，动态缓存检测等的功能方法
 * 现已不用
 */
@Deprecated
public class LiteCircle {

	String TAG = "LiteCircle";

	private Context mContext;
	private FriendCirleCacheDB friendcacheDB;
	private ClubCirleCacheDB clubCacheDB;
	private CirleSendCacheDB sendCacheDB;
	private String sid, content, uuid, clubId,SndList;
	private int scope, type;
	/**
	 * ImgList holds local images to post and filesUploaded holds their server paths.
	 * filesUploaded_Local records which local images already uploaded, so case 1 skips them on a
	 * later try.
	 */
	private ArrayList<String> filesUploaded = new ArrayList<String>(), ImgList = new ArrayList<String>(), filesUploaded_Local = new ArrayList<String>();

	/**
	 * Set when a failed record is taken and cleared only in case 100. While it is true, checkDT
	 * returns at once.
	 */
	boolean ischecking = false;
	/**
	 * Queue of cached messages. contains and indexOf find entries through SendCacheBean.equals.
	 */
	private ArrayList<SendCacheBean> sendCacheList = new ArrayList<CirleSendCacheDB.SendCacheBean>();

	@Deprecated
	public LiteCircle(Context context) {
		mContext = context;
		friendcacheDB = new FriendCirleCacheDB(context);
		clubCacheDB = new ClubCirleCacheDB(context);
		sendCacheDB = new CirleSendCacheDB(context); // 初始化发送缓存
	}

	@Deprecated
	public void checkDT(final String sid) {
		if (ischecking)
			return;
		if (sid != null)
			LiteCircle.this.sid = sid;
		FailedDTDB failedDB = new FailedDTDB(mContext);
		ArrayList<S2CFailedDTBean> failedBeans = failedDB.getFailedDTList(sid);
		if (failedBeans != null) {
			// Only the first failed record is handled here; the rest wait for the next checkDT
			// call from case 100.
			final S2CFailedDTBean s2cFailedDTBean = failedBeans.get(0);
			ischecking = true;
			type = s2cFailedDTBean.getType();
			scope = s2cFailedDTBean.getScope();
			clubId = s2cFailedDTBean.getClubid();
			uuid = s2cFailedDTBean.getUuid();
			content = s2cFailedDTBean.getContent();
			SndList = s2cFailedDTBean.getSndList();

			String imgListBase64 = s2cFailedDTBean.getImgList();
			String filesUploadedt = s2cFailedDTBean.getFilesUploaded();
			String filesUploaded_Localed = s2cFailedDTBean.getFilesUploaded_Local();

			// The lists are stored as serialized strings and decoded only when non-empty;
			// otherwise the field keeps its current list.
			if (imgListBase64 != null && imgListBase64.length() > 0) {
				ImgList = (ArrayList<String>) S2CFailedDTBean.readObjectByDefault(imgListBase64);
			}
			if (filesUploadedt != null && filesUploadedt.length() > 0) {
				filesUploaded = (ArrayList<String>) S2CFailedDTBean.readObjectByDefault(filesUploadedt);
			}
			if (filesUploaded_Localed != null && filesUploaded_Localed.length() > 0) {
				filesUploaded_Local = (ArrayList<String>) S2CFailedDTBean.readObjectByDefault(filesUploaded_Localed);
			}

			// A non-empty club id forces scope 4, which case 0 uses to pick the club cache over
			// the friend cache.
			if (clubId != null && !clubId.equals("")) {
				scope = 4;
			}
			// Images go first (1), else the SndList file (2), else a direct publish (0). Cases 1
			// and 2 post 0 after a full upload, so publishing always comes last.
			if (ImgList != null && ImgList.size() > 0) {
				dtHandler.sendEmptyMessage(1);
			} else if (SndList != null && SndList.length() > 0) {
				dtHandler.sendEmptyMessage(2);
			} else {
				dtHandler.sendEmptyMessage(0);
			}
		}
	}

	@Deprecated
	Handler dtHandler = new Handler() {
		// Network calls run on new threads, which post the next step code back to this handler.
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0:

					new Thread() {
						public void run() {
							super.run();

							String json = HttpService.publishdongtai(mContext, sid, content, filesUploaded, uuid, clubId, scope, type, 0);
							if (json != null && json.length() > 0) {
								try {
									JSONObject obj = new JSONObject(json);
									// On code 1 the data holds the local uuid and the server cid.
									// The failed record is deleted by uuid, and the cached row is
									// relinked to cid.
									if (obj.getInt("code") == 1) {
										JSONObject data = obj.getJSONObject("data");
										String localuuid = data.getString("uuid");
										String remoteuuid = data.getString("cid");
										FailedDTDB failedDB = new FailedDTDB(mContext);
										failedDB.deleteById(localuuid);

										if (scope != 4) {
											friendcacheDB.updateData(localuuid, remoteuuid);
										} else {
											clubCacheDB.updateData(localuuid, remoteuuid);
											clubCacheDB.tempBean.setHaspublished(true);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Sent whether or not publishing succeeded, so the flag is cleared and
							// checkDT runs again.
							dtHandler.sendEmptyMessage(100);
						};
					}.start();
					break;
				case 1:
					new Thread() {
						public void run() {
							super.run();
							for (int index = 0; index < ImgList.size(); index++) {
								String imgsrc = ImgList.get(index);
								try {
									if (filesUploaded_Local == null || filesUploaded_Local.indexOf(imgsrc) == -1) {
										String json = HttpService.uploadfile(mContext, imgsrc);
										if (json != null) {
											JSONObject obj = new JSONObject(json);
											if (obj.getInt("code") == 1) {
												String path = obj.getJSONObject("data").getString("url");
												if (path.indexOf("http") == 0) {
													int index2 = path.indexOf("//");
													if (index2 > 0) {
														path = path.substring(index2 + 2);
														int indexx = path.indexOf("/");
														if (indexx > 0) {
															path = path.substring(indexx);
															filesUploaded.add(path);
															filesUploaded_Local.add(imgsrc);

														}
													}
												}
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							type = 2;
							// Publishes only when every image has a path. For example, 3 images
							// with 2 paths go to 100, leaving the record in FailedDTDB.
							if (filesUploaded.size() == ImgList.size()) {
								dtHandler.sendEmptyMessage(0);
							} else {
								dtHandler.sendEmptyMessage(100);
							}
						}

					}.start();
					break;
				case 2:
					if (filesUploaded != null) {
						// Cleared so that the uploaded file's path is the only entry passed to
						// publish.
						filesUploaded.clear();
					}
					new Thread() {
						public void run() {
							boolean sent = false;
							try {
								String json = HttpService.uploadfile(mContext, SndList);
								type = 7;
								if (json != null) {
									JSONObject obj = new JSONObject(json);
									if (obj.getInt("code") == 1) {
										String path = obj.getJSONObject("data").getString("url");
										if (path.indexOf("http") == 0) {
											int index2 = path.indexOf("//");
											if (index2 > 0) {
												path = path.substring(index2 + 2);
												int indexx = path.indexOf("/");
												if (indexx > 0) {
													path = path.substring(indexx);
													filesUploaded.add(path);
													sent = true;
													dtHandler.sendEmptyMessage(0);
												}else{
													sent = true;
													dtHandler.sendEmptyMessage(100);
												}
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (!sent) {
								dtHandler.sendEmptyMessage(100);
							}
						}
					}.start();
					break;
				case 100:
					// Must be cleared before checkDT, or checkDT returns immediately.
					ischecking = false;
					// 发送完毕后，尝试去检查数据库中是否还有未发送成功的动态
					checkDT(sid);
					break;
				default:
					break;
			}
		};
	};

	/**
	 * 检查聊天发送缓存中的消息，若没有缓存，则不处理，若有缓存，先观察第一条线程是否执行，若没有执行则执行，执行前需记录为执行中
	 */
	@Deprecated
	public void checkSendCache() {
		Lite.logger.i(TAG, "checkSendCache....");
		// Reads the cached login under "_user_login". Its sid first triggers a retry of failed
		// posts.
		LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		String sid = loginResult.getSid();
		if (sid != null && sid.length() > 0) {
			checkDT(sid);
		}
		ArrayList<SendCacheBean> sendCache = sendCacheDB.getAllList();
		if (sendCache != null && sendCache.size() > 0) {
			// Adds only rows not already queued, so an in-flight bean with status 1 is not queued
			// twice.
			for (SendCacheBean bean : sendCache) {
				if (!sendCacheList.contains(bean)) {
					sendCacheList.add(bean);
				}
			}
		}
		if (sendCacheList.size() > 0) {
			final SendCacheBean bean = sendCacheList.get(0);
			// Sends only the head of the queue, and only while its status is 0. Status 1 blocks
			// repeat sends until handler resets or removes the entry.
			if (bean != null && bean.getStatus() == 0) {
				bean.setStatus(1);
				// 0 ：未执行 1：执行中
				new Thread() {
					@Override
					public void run() {
						IM.getInstance().sendCacheData(handler, bean.getId(), bean.getInterfaceUrl(), bean.getMsg());
					}
				}.start();
			}
		}
	}

	@Deprecated
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int arg1 = msg.arg1;
			// handler expects arg1 as the result code and obj as the Long id of the cached row.
			long id = (Long) msg.obj;
			switch (arg1) {
				case -1:
					// tempBean is used as a lookup key; with only its id set, indexOf finds the
					// queued bean.
					sendCacheDB.tempBean.setId(id);
					int index = sendCacheList.indexOf(sendCacheDB.tempBean);
					SendCacheBean bean = sendCacheList.get(index);
					// 未成功设为0，以待再发 0：未执行 1：执行中
					bean.setStatus(0);
					// A failed bean is reset to 0 and moved to the tail, so other entries get
					// tried first. For example, [A,B] with A failing becomes [B,A].
					sendCacheList.remove(index);
					sendCacheList.add(bean);
					break;
				case 1:
				default:
					// 成功删除
					sendCacheDB.updateSendStatus(id);
					sendCacheDB.tempBean.setId(id);
					int index2 = sendCacheList.indexOf(sendCacheDB.tempBean);
					if (index2 >= 0) {
						sendCacheList.remove(index2);
					}
					break;
			}

		};
	};
}
