/*
 * Runs a screen for composing a friend-circle post from text plus either up to nine images or one
 * voice recording, with a chosen share scope. The images list backs the grid adapter and ends with
 * the REPLACESIGN marker, which stands for the "add picture" cell whenever fewer than nine real
 * paths are held; the picker, preview and sendInsert paths remove it before passing the list on. A
 * publish click takes one of two routes: when the sound view is shown, sendVoice uploads the
 * recording on a worker thread and publishContent then posts it through HttpService; otherwise the
 * marker-free image list goes to CirleNetwork.sendInsert. The picker, preview, topic, scope and
 * permission screens report back through onActivityResult, keyed by request code. Network replies
 * are posted to the UI thread, which dismisses the loading dialog, shows a toast and, on success,
 * finishes with result 200.
 */
package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.SetData;
import com.calvetro.iischool.network.CirleNetwork;
import com.calvetro.iischool.ui.PublishSetActivity;
import com.calvetro.iischool.ui.PublishTopic;
import com.calvetro.iischool.ui.adapter.ImageGridViewAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.HotTopic;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.im.widgets.SoundView;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.permissions.PermissionsActivity;
import com.calvetro.permissions.PermissionsChecker;
import com.calvetro.support.view.LibToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFriendCrileActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Marker path kept as the last entry of images to stand for the add-image cell; it is matched
	 * with equals on a grid click and removed by value before a list leaves this screen.
	 */
	public static final String REPLACESIGN="/kdjfa";
	RelativeLayout layoutMain;
	RelativeLayout layoutpublishSet;
	Button addTopic;// 添加话题
	Button addVoice;// 添加声音
	String content;// 所发送的消息内容
	TextView txtFriendSet;// 发布权限
	GridView gridviewImg;
	EditText inputText;
	RelativeLayout pictureLayout;
	private RelativeLayout audioLayout;
	Button recordAudio;// 录音
	Button takePic;// 拍照
	Button choosePic;// 选择照片
	private Context mContext;
	TextView secondText;
	TextView audioText;
	private SoundView soundView;
	private long length;
	private String soundPath;
	private InputMethodManager imm;
	private String uuid;

	/**
	 * Request codes passed to startActivityForResult and matched by case in onActivityResult.
	 */
	private static class TagforIntent {
		private static final int PUBLISHSET = 0;
		private static final int CHOOSEPTOTO = 2;
		private static final int ADDTOPIC = 3;
		private static final int ADDVOICE = 4;

	}
	/**
	 * Paths shown by the grid, followed by the marker while fewer than nine are held, so a size of
	 * at most one means no real image has been picked.
	 */
	private ArrayList<String> images=null;
	/**
	 * Server paths with scheme and host cut off, collected by the upload threads and handed to
	 * publishdongtai.
	 */
	private ArrayList<String> filesUploaded=null;
	private ArrayList<String> filesUploaded_local=null;
	/**
	 * Post type sent to publishdongtai: sendImg sets 1 or 2 and sendVoice sets 7 before
	 * publishing.
	 */
	private int  type=1;//类型 2.图片 7.录音

	final int REQUEST_PRIVIEW = 102;
	// 放弃发布确认框的回调
	DialogBoxUtils.DialogCallback callback = new DialogBoxUtils.DialogCallback() {
		public void callback(boolean isOK) {
			if (isOK) {
				finish();
			}
		}
	};
	
	/**
	 * Time in milliseconds of the last publish click that was accepted, used to throttle repeated
	 * taps.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_friend_crile);
		// The page statistics call is queued on the shared task runner instead of running inside
		// onCreate.
		Lite.tasks.postRunnable(new Runnable(){

			@Override
			public void run() {
				
				LiteChat.chatclient.activityStatistics("发布页面");
			}
			
		});
		mPermissionsChecker = new PermissionsChecker(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null user makes publishContent skip the post entirely, so no reply callback fires on
		// that path.
		currentUser=(LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		Intent intent=getIntent();
		// Stays null unless the caller passes a club id; a non-null id forces scopeType 4 in
		// publishContent.
		clubId = intent.getStringExtra("clubId");
		InitView();
		ImgList = new ArrayList<String>();
		gridviewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes images directly, and the marker is always last, so the add
				// cell is the final grid position.
				String path = images.get(position);
				if (path.equals(REPLACESIGN)) {// 如果点击的是添加图片项
					handleImage();

				} else {// 如果点击的是其他图片  进入图片预览控件
					ArrayList<String> arrImage = new ArrayList<>();
					arrImage.add(path);
					Intent mIm = new Intent(PushFriendCrileActivity.this,LibImagePreviewActivity.class);
					// Removing the trailing marker leaves real positions unchanged, so the clicked
					// position still selects the same image in the preview.
					ArrayList<String> _preview = new ArrayList<String>(images);
					_preview.remove(REPLACESIGN);
					mIm.putStringArrayListExtra("IMAGE_URI_LIST",_preview);//将images中的所有图片进行预览显示
					mIm.putExtra("IMAGE_URI_TYPE", 1);
					mIm.putExtra("IMAGE_SHOW_SELECT",position);
					mIm.putExtra("IMAGE_SHOW_DELETE",true);
					startActivityForResult(mIm, REQUEST_PRIVIEW);
				}
			}
		});
		cirleNetwork=new CirleNetwork();
	}

	TextView pushtypetext;
	LinearLayout push_type_lout;
	final int PUSHTYPEACTIVITY_CODE=123;
	/**
	 * Share scope chosen on the push-type screen (0, 1 or 2, per the labels set in
	 * onActivityResult), passed to sendInsert.
	 */
	int sharescope=0;
	/**
	 * Length of the last recording in whole seconds, set by stopRecordAudio and sent with
	 * publishdongtai.
	 */
	int soundLength=0;
	/**
	 * Binds the views and registers this activity as their click listener, seeds images with the
	 * marker so the grid starts with one add cell, and restores the stored publish-permission
	 * label.
	 */
	private void InitView() {
		pushtypetext=(TextView)findViewById(R.id.pushtypetext);
		push_type_lout=(LinearLayout)findViewById(R.id.push_type_lout);
		push_type_lout.setOnClickListener(this);
		mContext = this;// 上下文
		images = new ArrayList<String>();
		filesUploaded=new ArrayList<String>();
		filesUploaded_local=new ArrayList<String>();
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		// Returning false lets the touch carry on to the layout after the keyboard is hidden.
		layoutMain.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		soundView = (SoundView) findViewById(R.id.soundView);
		soundView.setOnClickListener(this);
		audioText = (TextView) findViewById(R.id.audioText);
		layoutpublishSet = (RelativeLayout) findViewById(R.id.layoutpublishSet);
		layoutpublishSet.setOnClickListener(this);
		secondText = (TextView) findViewById(R.id.secondText);

		pictureLayout = (RelativeLayout) findViewById(R.id.pictureLayout);
		audioLayout = (RelativeLayout) findViewById(R.id.audioLayout);
		findViewById(R.id.layoutback).setOnClickListener(
				this);

		textViewPlusLayout = (TextView) findViewById(R.id.btnPublish);
		textViewPlusLayout.setOnClickListener(this);
		recordAudio = (Button) findViewById(R.id.recordAudio);
		recordAudio.setOnClickListener(this);
		takePic = (Button) findViewById(R.id.takePic);
		takePic.setOnClickListener(this);
		choosePic = (Button) findViewById(R.id.choosePic);
		choosePic.setOnClickListener(this);
		addTopic = (Button) findViewById(R.id.addTopic);
		addTopic.setOnClickListener(this);
		addVoice = (Button) findViewById(R.id.addVoice);
		addVoice.setOnClickListener(this);
		inputText = (EditText) findViewById(R.id.inputText);
		txtFriendSet = (TextView) findViewById(R.id.txtFriendSet);

		gridviewImg = (GridView) findViewById(R.id.gridviewImg);// 图片列表(最大显示9张)

		gridviewImg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});// 隐藏键盘
		// images was created empty just above, so this always adds the marker and the grid opens
		// showing only the add cell.
		if (images.size() < 9) {
			images.add(REPLACESIGN);
		}
		mAdapter = new ImageGridViewAdapter(this, images);
		gridviewImg.setAdapter(mAdapter);
		// GetTxtUid also sets scopeType as a side effect; a stored value outside 0–2 leaves the
		// label and scopeType as they were.
		int position = SetData.getInstance(mContext).getIntegerValue(this,
				SetData.SYS_PUBLISH);
		int i = GetTxtUid(position);
		if (i != -1)
			txtFriendSet.setText(i);

	}

	private String clubId;

	private LoginResult currentUser;
	TextView textViewPlusLayout;
	private PermissionsChecker mPermissionsChecker; // 权限检测器

	@Override
	public void processNetWorkData(Intent intent) {

	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {

	}

	CirleNetwork cirleNetwork;
	/**
	 * Closes at once when the trimmed text is empty and images holds at most the marker; otherwise
	 * it asks first, and the shared callback finishes only on confirmation.
	 */
	private void backMethod() {
		if (inputText.getText().toString().trim().equals("")
				&& images.size() <= 1) {
			finish();
			return;
		}else{
			DialogBoxUtils.showAlert(this, getString(R.string.friendsCircle),
					getString(R.string.abortTitle), callback);
			return;
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Minimum gap in milliseconds between accepted publish clicks.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1200;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layoutback:
			backMethod();
			break;
		case R.id.btnPublish:
			// Example: a click at 10000 ms is accepted, one at 10800 is ignored (800 < 1200) and
			// one at 11200 is accepted. lastClickTime is updated before the network check, so a
			// click refused for lack of network still starts a new window.
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				if(!Lite.netWork.isNetworkAvailable()){
					LibToastUtils.showToast(this,
							getString(R.string.networkerror));
					return;
				}
				content = inputText.getText().toString();
				if ((content == null || content.trim().length() == 0)
						&& images.size() > 0) {

				}
				if (soundView.isShown()) {
				}

				// One entry can only be the marker, so empty text with no real images and no
				// recording is rejected.
				if (TextUtils.isEmpty(content) && images.size() <= 1 && !soundView.isShown()) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// The loading dialog opened here is closed by publishCallBack or by the sendInsert
				// callback.
				DialogUtils.getInstance().lloading(this,getString(R.string.text_upload_ing));
				Lite.logger.i("Publish_sendsound", "soundView.isShown():------" +soundView.isShown()+ "images.size():"+images.size()+"");
				// The voice route clears filesUploaded so it holds only the recording's path, then
				// break leaves the switch without calling sendInsert.
				if (soundView.isShown()) {
					filesUploaded.clear();
					sendVoice();
					break;
				}
				// The marker must be left out of the list handed to sendInsert, otherwise it would be
				// sent as an image path.
				ArrayList<String> _send = new ArrayList<String>(images);
				_send.remove(REPLACESIGN);
				cirleNetwork.sendInsert(content, "", 1, "", 8,sharescope, "",_send,new OKCall()  {
					@Override
					public void ok(final Object result) {
						// The reply is posted to the UI thread before the dialog and views are
						// touched; a non-null result counts as success.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								if (result != null) {
									ToastUtils.showToast(
											PushFriendCrileActivity.this,
											"发布成功");
									setResult(200);
									finish();
								} else {
									ToastUtils.showToast(
											PushFriendCrileActivity.this, "发布失败");
								}

							}
						});

					}
				});
			}
			break;

		case R.id.soundView:
			// The same view toggles between starting and stopping playback.
			if (!soundView.isPlaying()) {
				soundView.playSound();
			} else {
				soundView.stopSound();
			}
			break;

		case R.id.layoutpublishSet:// 权限设置
			hideKeyboard();
			Intent intent = new Intent(this, PublishSetActivity.class);
			// The chosen setting comes back under PUBLISHSET and only updates the label text.
			startActivityForResult(intent, TagforIntent.PUBLISHSET);
			break;

		case R.id.push_type_lout:
			// The chosen scope comes back under PUSHTYPEACTIVITY_CODE and is stored in sharescope.
			PushTypeActivity.openPushTypeActivity(this, PUSHTYPEACTIVITY_CODE);
			break;
		case R.id.choosePic:// 此处为选择照片按钮

			// While a recording is shown, the user must confirm first; on OK the picker is
			// launched and the sound view is swapped for the grid.
			if (soundView.isShown()) {
				DialogBoxUtils.showAlert(this, "",
					"要选择照片吗？选择照片将删除语音。", new DialogBoxUtils.DialogCallback() {
						@Override
						public void callback(boolean isOK) {
							if (isOK) {
								handleImage();
								soundView.setVisibility(View.GONE);
								gridviewImg.setVisibility(View.VISIBLE);
							}
						}
					});
			} else {
				handleImage();
			}
			break;
		case R.id.addTopic:
			Intent intent2 = new Intent(this, PublishTopic.class);
			startActivityForResult(intent2, TagforIntent.ADDTOPIC);
			break;
		case R.id.addVoice:
			// Without RECORD_AUDIO, a runtime request is made only when both the device and the
			// target SDK are M or later, otherwise a toast is shown; either way the method
			// returns, so the panel opens only on a later click.
			if (mPermissionsChecker
					.lacksPermissions(Manifest.permission.RECORD_AUDIO)) {

				int sdkVersion = getApplicationInfo().targetSdkVersion;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& sdkVersion >= Build.VERSION_CODES.M) {
					startPermissionsActivity(Manifest.permission.RECORD_AUDIO);
				} else {
					LibToastUtils.showToast(this, "请打开录音权限");
				}
				return;
			}

			if (images.size() > 0) {
				DialogBoxUtils.showAlert(this, "",
						"要录制语音消息吗？录制语音将删除已选图片。", new DialogBoxUtils.DialogCallback() {
							@Override
							public void callback(boolean isOK) {
								// On OK the whole list, marker included, is emptied and the grid
								// hidden before the recording panel opens.
								if (isOK) {
									images.clear();
									gridviewImg.setVisibility(View.INVISIBLE);
									onAddVoice();
								}
							}
						});
			} else {
				onAddVoice();
			}
			break;
		case R.id.recordAudio:
			// Same confirmation as addVoice, but on OK it goes straight to onRecordAudio, which
			// starts or stops recording.
			if (images.size() > 0) {
				DialogBoxUtils.showAlert(this, "",
						"要录制语音消息吗？录制语音将删除已选图片。", new DialogBoxUtils.DialogCallback() {
							@Override
							public void callback(boolean isOK) {
								if (isOK) {
									images.clear();
									gridviewImg.setVisibility(View.INVISIBLE);
									onRecordAudio();
								}
							}
						});
			} else {
				onRecordAudio();
			}

			break;
		default:
		}
	}

	/**
	 * Filled through operatorImg by sendImg; its size is compared with filesUploaded to decide
	 * whether to publish.
	 */
	private ArrayList<String> ImgList;// 待上传的图片

	/**
	 * Appends the path unchanged and returns it.
	 */
	public String operatorImg(String path) {
		String fileSrc = path;
		ImgList.add(fileSrc);
		return fileSrc;
	}

	/**
	 * Copies the non-null entries of images into ImgList, clears both upload lists, then uploads
	 * each path in order on one background thread. It publishes with type 2 only when every upload
	 * added a path; with nothing to upload it publishes text only, with type 1.
	 */
	private void sendImg() {
		uuid = ImageUtils.getMyUUID();
		if (currentUser != null) {
			if (ImgList != null) {
				ImgList.clear();
			} else {
				ImgList = new ArrayList<String>();

			}
			if (images.size() > 0) {
				String imgsrc = "";
				for (int i = 0; i < images.size(); i++) {
					imgsrc = images.get(i);
					if (imgsrc != null) {
						operatorImg(imgsrc);
					}
				}

			}
		}
		if (filesUploaded != null) {
			filesUploaded.clear();
		}
		if(filesUploaded_local!=null){
			filesUploaded_local.clear();
		}
		if (ImgList.size() > 0) {
			filesUploaded = new ArrayList<String>();
			new Thread() {
				@Override
				public void run() {
					super.run();
					for (int i = 0; i < ImgList.size(); i++) {
						String imgsrc = ImgList.get(i);
						Lite.logger.d("UploadIMG", imgsrc + "=========fileSrc="
								+ imgsrc);
						try {
							// The upload URL is read from the platform item on each iteration.
							PlatfromItem _item=PlatfromCompat.data();
							String _http=_item.getRes_upload();
							String json = UriValue.uploadfileImage(
									PushFriendCrileActivity.this,_http, imgsrc);
							if (json != null) {
								JSONObject obj = new JSONObject(json);
								int flag = obj.getInt("code");
								if (flag == 1) {
									JSONObject datapath = obj.getJSONObject("data");
									String path="";
								    // For .png and .jpg files, pic_src is preferred over url;
								    // other files read url directly, and a missing key throws
								    // JSONException, which is caught below.
								    if(imgsrc.endsWith(".png")||imgsrc.endsWith(".jpg"))
								    {
								    	if (datapath.has("pic_src"))
								    	{
								    		path = datapath.getString("pic_src");
								    	}else if(datapath.has("url")){
								    		path = datapath.getString("url");
								    	}
								    }else{
								    	path = datapath.getString("url");
								    }
									// Keeps only the path after the host: for a value like http,
									// then "//", then h/p/x.jpg, the cut after "//" gives
									// h/p/x.jpg and the cut at the first "/" gives /p/x.jpg. A
									// value that fails these checks adds nothing, so filesUploaded
									// ends up shorter than ImgList.
									if(path.indexOf("http")==0){
										int index=path.indexOf("//");
										if(index>0){
											path=path.substring(index+2);
											index=path.indexOf("/");
											if(index>0){
												path=path.substring(index);
												filesUploaded
														.add(path);
												filesUploaded_local.add(imgsrc);
											}
										}
									}
								} else {
									// A non-1 code reports failure, but the loop still goes on to
									// the next image.
									publishCallBack(false);
								}

							} else {
								publishCallBack(false);

							}

						} catch (JSONException e) {
							e.printStackTrace();
							publishCallBack(false);
						}

					}
					type=2;
					// Publishes only when each image added exactly one path; if any failed, the
					// failure toast from publishCallBack is the only outcome.
					if (filesUploaded.size() == ImgList.size()) {
						publishContent();
					}
				}
			}.start();

		} else {
			type=1;
			publishContent();
		}
	}


	/**
	 * Reads the current text on a worker thread and posts it with the session id, uploaded paths,
	 * uuid, clubId, scopeType, type and soundLength. Code 1 reports success and any other code
	 * failure; an empty reply or a JSON error reports nothing, so the loading dialog stays open.
	 */
	private void publishContent() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String content = inputText.getText().toString();
				if (currentUser != null) {
					if (clubId != null) {
						scopeType = 4;
					}
					String json = HttpService.publishdongtai(
							PushFriendCrileActivity.this, currentUser.getSid(), 
							content, filesUploaded, uuid, clubId, scopeType,type,soundLength);
					if (json != null && json.length() > 0) {
						try {
							JSONObject obj = new JSONObject(json);
							int flag = obj.getInt("code");
							if (flag == 1) {
								publishCallBack(true);
							} else {
								publishCallBack(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
			}
		}.start();

	}

	/**
	 * Both branches close the loading dialog on the UI thread; only success sets result 200 and
	 * finishes.
	 */
	private void publishCallBack(final boolean success) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success) {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(PushFriendCrileActivity.this, "发布成功");
					setResult(200);
					finish();
				} else {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(PushFriendCrileActivity.this, "发布失败");
				}

			}
		});

	}

	/**
	 * Scope sent to publishdongtai: 0–2 as set by GetTxtUid, or 4 when a club id is present.
	 */
	private int scopeType;

	/**
	 * Uploads the recorder's current audio file and then publishes. type becomes 7 before the
	 * reply is checked, and publishContent runs on code 1 even if the host cut added no path.
	 */
	private void sendVoice() {// 上传录音后发布
		uuid = ImageUtils.getMyUUID();
		new Thread() {
			@Override
			public void run() {
				String sndsrc = SoundPlayerUtils.onCreate(
						PushFriendCrileActivity.this).getAudioFileName();
				try {
					String json = HttpService.uploadfile(
							PushFriendCrileActivity.this, sndsrc);
					type=7;
					if (json != null) {
						JSONObject obj = new JSONObject(json);
						int flag = obj.getInt("code");
						if (flag == 1) {
							JSONObject datapath = obj.getJSONObject("data");
							String path = datapath.getString("url");
							//去掉协议和主机，得到路径
							if(path.indexOf("http")==0){
								int index=path.indexOf("//");
								if(index>0){
									path=path.substring(index+2);
									index=path.indexOf("/");
									if(index>0){
										path=path.substring(index);
										filesUploaded
												.add(path);
									}
								}
							}

							publishContent();

						} else {
							publishCallBack(false);
						}
					} else {
						publishCallBack(false);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Toggles the recording panel: when it is visible, showKeyboard hides it and brings back text
	 * input; otherwise the keyboard is hidden, the button icon swapped and the panel shown.
	 */
	private void onAddVoice() {
		if (audioLayout.isShown()) {
			showKeyboard();

		} else {
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0); // 强制隐藏键盘
			addVoice.setBackgroundResource(R.drawable.keyboard);
			audioLayout.setVisibility(View.VISIBLE);
		}
	}

	private static final int REQUEST_CODE = 565; // 请求码

	// 请求权限
	private void startPermissionsActivity(String... PERMISSIONS) {
		// The outcome returns under REQUEST_CODE and only triggers a toast.
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
	}

	private void onRecordAudio() {
		// secondText is shown by startRecordAudio and hidden by showKeyboard, so its visibility
		// marks a recording in progress and a second tap stops it.
		if (!secondText.isShown()) {// 点击声音按钮之前
			if (soundView.isShown()) {
				DialogBoxUtils.showAlert(this, "",
						"要重新录制语音消息吗？重录之后的语音消息将不可恢复。", new DialogBoxUtils.DialogCallback() {
							@Override
							public void callback(boolean isOK) {
								if (isOK) {
									startRecordAudio();
								}
							}
						});
			} else {
				startRecordAudio();
			}

		} else {// 正在录音时再次点击则停止录音
			stopRecordAudio();
		}
	}

	public void startRecordAudio() {

		recordAudio.setBackgroundResource(R.drawable.switch_on_round);
		// The cast needs switch_on_round to resolve to an AnimationDrawable; text input is turned
		// off for the length of the recording.
		AnimationDrawable anim = (AnimationDrawable) recordAudio
				.getBackground();
		anim.start();
		secondText.setVisibility(View.VISIBLE);
		SoundPlayerUtils.onCreate(this).startRecording(null);
		inputText.setEnabled(false);
		audioText.setText(R.string.endClick);

	}

	public void stopRecordAudio() {
		recordAudio.setBackgroundResource(R.drawable.switch_off);
		inputText.setEnabled(true);
		soundPath = SoundPlayerUtils.onCreate(this).stopRecording();
		soundView.setSoundPath(soundPath);

		// Milliseconds are cut down to whole seconds, e.g. 5800 becomes 5; showKeyboard then
		// closes the panel and hides the counter.
		length = SoundPlayerUtils.getInstance().getRecordTime();
		soundLength = (int) (length / 1000);
		soundView.setSoundSize(soundLength);
		gridviewImg.setVisibility(View.INVISIBLE);
		soundView.setVisibility(View.VISIBLE);
		showKeyboard();
	}

	/**
	 * Restores text entry: it closes the recording panel, focuses the input and resets the voice
	 * button icon and hint.
	 */
	public void showKeyboard() {
		audioLayout.setVisibility(View.GONE);
		inputText.setFocusable(true);
		inputText.setFocusableInTouchMode(true);
		inputText.requestFocus();
		imm.showSoftInput(inputText, 0);
		addVoice.setBackgroundResource(R.drawable.audio);
		audioText.setText(R.string.startClick);
		secondText.setVisibility(View.INVISIBLE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same draft check as the back button, and returning true consumes
		// the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backMethod();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	public void handleImage() {

		if(images.size()>9){
			ToastUtils.showToast(this,"图片选择已到最大数量");
		}else{
			ArrayList<String> _copy=new ArrayList<String>(images);
			_copy.remove(REPLACESIGN);
			// Opens the picker with camera enabled, a limit of nine and the current real paths
			// preselected; its result replaces images.
			Intent _intent = new Intent(this, LibImageSelectorActivity.class);
			_intent.putExtra("show_camera", true);
			_intent.putExtra("max_select_count", 9);
			if(_copy.size() > 0){
				_intent.putStringArrayListExtra("default_list", _copy);
			}
			_intent.putExtra("show_preview", true);
			_intent.putExtra("select_count_mode", 1);
			// This request code is the one handled by its case in onActivityResult.
			startActivityForResult(_intent, TagforIntent.CHOOSEPTOTO);
		}
	}


	private ImageGridViewAdapter mAdapter;// 图片适配器

	@Override
	public void onResume() {
		super.onResume();
		// Page start here and page end in onPause are paired for the analytics page record.
		MobclickAgent.onPageStart("PageSocialSend");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageSocialSend");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case TagforIntent.PUBLISHSET:
				// Result code 1 carries the chosen setting under SetResult, which is mapped back
				// to a label through GetTxtUid.
				if (resultCode == 1) {
					Bundle bundle = data.getExtras();
					int backResult = bundle.getInt("SetResult");
					int i = GetTxtUid(backResult);
					if (i != -1)
						txtFriendSet.setText(i);
				}
				break;
			case TagforIntent.CHOOSEPTOTO:
				// The picked list replaces images and the marker goes back on when fewer than nine
				// remain, e.g. 4 picks give 5 grid cells and 9 picks leave no add cell.
				if (data != null) {
					List<String> list = data.getStringArrayListExtra("select_result");
					if (list != null) {
						images.clear();
						images.addAll(list);
						if (images.size() < 9) {
							images.add(REPLACESIGN);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case TagforIntent.ADDTOPIC:
				if (resultCode == 2) {
					Bundle bundle = data.getExtras();
					HotTopic addedTopic = (HotTopic) bundle.getSerializable("addedTopic");
					// Appends a space and the topic wrapped in "#" to the current text, then
					// replaces the whole text with a span colouring characters 0 to 2 red.
					String currentStr = inputText.getText().toString() + " ";
					currentStr = currentStr + "#" + addedTopic.getTopic() + "#";
					SpannableString ss = new SpannableString(currentStr);
					ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					inputText.setText(ss);
				}
				break;
			case REQUEST_PRIVIEW:// 图片预览返回
				if (data != null) {
					// Preview results are handled like picker results, so deleting in the preview
					// shrinks the grid and brings back the add cell.
					if (data.hasExtra("select_result")) {
						ArrayList<String> _copy = data.getStringArrayListExtra("select_result");
						images.clear();
						images.addAll(_copy);
						if (images.size() < 9) {
							images.add(REPLACESIGN);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case PUSHTYPEACTIVITY_CODE:
				if (resultCode == RESULT_OK) {
					// A missing code defaults to 0; values outside 0–2 are stored but leave the
					// label unchanged.
					sharescope = data.getIntExtra("code", 0);
					if (sharescope == 0) {
						pushtypetext.setText("公开发布");
					} else if (sharescope == 1) {
						pushtypetext.setText("好友可见");
					} else if (sharescope == 2) {
						pushtypetext.setText("粉丝可见");
					}
				}
				break;
			case REQUEST_CODE:
				// RESULT_OK means the permission was granted and result code 1 means it was
				// denied; other codes show nothing.
				if (resultCode == RESULT_OK) {
					LibToastUtils.showToast(this, "权限授权成功");
				} else if (1 == resultCode) {
					LibToastUtils.showToast(this, "权限授权失败");
				}
				break;

		}
	}

	/**
	 * Maps a setting position 0–2 to its label resource and sets scopeType to the same value; any
	 * other position returns -1 and leaves scopeType unchanged.
	 */
	private int GetTxtUid(int position) {
		int i = -1;
		switch (position) {
			case 0:
				i = R.string.publicPub;
				scopeType = 0;
				break;
			case 1:
				i = R.string.friendPub;
				scopeType = 1;
				break;
			case 2:
				i = R.string.portalPub;
				scopeType = 2;
				break;

		}
		return i;

	}

	private void hideKeyboard() {
		// The null checks cover touch events on views whose keyboard manager or input field has
		// not been set.
		if (imm != null && inputText != null) {
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
		}
	}
}
