/*
 * Lets the user compose a post of text plus either images or one voice recording, uploads the
 * media and then publishes it. The publish button checks the click interval, the network and the
 * content, then shows a loading dialog and hands off to sendVoice or sendImg. Each upload runs on
 * a background thread, cuts each returned URL down to its path and collects the paths in
 * filesUploaded, then calls publishContent. publishContent sends the text, paths, scope, type and
 * sound length, and publishCallBack returns to the UI thread to close the screen or show a failure
 * toast. Results from the selector, preview, settings and topic screens arrive in
 * onActivityResult, keyed by request code.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.SetData;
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
import com.calvetro.support.view.LibToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布
 */
public class PublishActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	/**
	 * This is the same list instance given to ImageGridViewAdapter, so it is changed in place and
	 * then notifyDataSetChanged is called; assigning a new list would cut it off from the grid.
	 */
	private ArrayList<String> images = null;// 本地选择图片
	private ArrayList<String> filesUploaded = null;// 上传后的图片服务器地址列表
	private ArrayList<String> filesUploaded_local = null;// 成功上传后的本地图片地址列表
	String content =null;// 发布的内容
	/**
	 * A new value is taken from ImageUtils.getMyUUID on every send attempt and passed to
	 * publishdongtai.
	 */
	private String uuid = null;
	/**
	 * Set to 1 for text only, 2 when images were uploaded and 7 for voice, just before
	 * publishContent runs.
	 */
	private int type = 1; // 动态的类型
	/**
	 * GetTxtUid sets this to 0, 1 or 2 from the saved or chosen setting; publishContent overwrites
	 * it with 4 whenever clubId is non-null.
	 */
	private int scopeType=0;
	RelativeLayout layoutMain,pictureLayout,layoutpublishSet;
	private RelativeLayout audioLayout;
	TextView textViewPlusLayout;
	TextView txtFriendSet,secondText,audioText;
	EditText inputText;
	Button recordAudio,takePic, choosePic ,addTopic,addVoice;
	GridView gridviewImg;
	private ImageGridViewAdapter mAdapter;
	private InputMethodManager imm;
	public static final int MIN_CLICK_DELAY_TIME = 1200;// 限制连续点击间隔
	private LoginResult currentUser;// 当前登录用户
	public static final String REPLACESIGN = "/kdjfa";
	/**
	 * Holds the non-null entries of images taken when sendImg starts; the upload thread reads this
	 * list, not images.
	 */
	private ArrayList<String> ImgList;
	/**
	 * Request code for the preview screen; it differs from every TagforIntent value (0, 2, 3, 4).
	 */
	final int REQUEST_PRIVIEW = 102;
	private String clubId;//圈子标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishdt);
		// The statistics call is posted to the shared task runner, and any exception is only
		// printed, so a failure there does not stop the screen from opening.
		Lite.tasks.postRunnable(new Runnable() {
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("发布页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// sendImg and publishContent both check this for null before building or sending anything.
		currentUser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		clubId = getIntent().getStringExtra("clubId");
		// Must run before the listener below, since it assigns gridviewImg and images.
		InitView();
		ImgList = new ArrayList<String>();
		gridviewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = images.get(position);
				ArrayList<String> list = new ArrayList<String>();
				list.add(path);
				Intent mIm = new Intent(PublishActivity.this, LibImagePreviewActivity.class);
				// The preview gets the whole list and the tapped position; with delete enabled it
				// can send back a changed list under "select_result", which the REQUEST_PRIVIEW
				// branch of onActivityResult applies.
				mIm.putStringArrayListExtra("IMAGE_URI_LIST", images);
				mIm.putExtra("IMAGE_URI_TYPE", 1);
				mIm.putExtra("IMAGE_SHOW_SELECT", position);//传递位置
				mIm.putExtra("IMAGE_SHOW_DELETE", true);
				startActivityForResult(mIm,REQUEST_PRIVIEW);
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void InitView() {
		mContext = this;
		// Created before the adapter at the end of this method, which is built on this list.
		images = new ArrayList<String>();
		filesUploaded = new ArrayList<String>();
		filesUploaded_local = new ArrayList<String>();

		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		// The listener returns false, so after the keyboard is hidden the touch is still handled
		// as usual.
		layoutMain.setOnTouchListener(new View.OnTouchListener(){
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

		findViewById(R.id.layoutback).setOnClickListener(this);
		textViewPlusLayout = (TextView) findViewById(R.id.btnPublish);
		textViewPlusLayout.setOnClickListener(this);

		recordAudio = (Button) findViewById(R.id.recordAudio);
		recordAudio.setOnClickListener(this);
		takePic = (Button) findViewById(R.id.takePic);
		takePic.setOnClickListener(this);
		choosePic = (Button) findViewById(R.id.choosePic);
		choosePic.setOnClickListener(this);
		addTopic = (Button)findViewById(R.id.addTopic);
		addTopic.setOnClickListener(this);
		addVoice = (Button)findViewById(R.id.addVoice);
		addVoice.setOnClickListener(this);
		inputText = (EditText) findViewById(R.id.inputText);
		txtFriendSet = (TextView) findViewById(R.id.txtFriendSet);
		gridviewImg = (GridView) findViewById(R.id.gridviewImg);
		gridviewImg.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}

		});

		mAdapter = new ImageGridViewAdapter(this, images);
		gridviewImg.setAdapter(mAdapter);

        // Restores the saved visibility choice; GetTxtUid also sets scopeType, so the label and
        // the value sent match. An unknown saved value leaves the default label and scopeType 0.
        int position= SetData.getInstance(mContext).getIntegerValue(this, SetData.SYS_PUBLISH);
        int positionTxtUid=GetTxtUid(position);
        if(positionTxtUid != -1)
            txtFriendSet.setText(positionTxtUid);
	}

	private void backMethod(){
		// A confirm dialog is shown only when there is non-blank text or an image.
		// Otherwise the screen closes at once.
		if(!inputText.getText().toString().trim().equals("") ||images.size()>0){
			DialogBoxUtils.showAlert(this,getString(R.string.friendsCircle),
					getString(R.string.abortTitle), callback);

		}else{
			finish();
		}
	}



	/**
	 * Appends the path unchanged to ImgList; sendImg ignores the returned value.
	 */
	public String operatorImg(String path) {
		String newFilePath=path;
			ImgList.add(newFilePath);
		return newFilePath;
	}
	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			backMethod();
			break;
		case R.id.btnPublish:
			// Taps closer together than MIN_CLICK_DELAY_TIME are ignored: a tap at 5000 ms and
			// another at 5800 ms gives 800 < 1200, so the second does nothing. lastClickTime
			// starts at 0, so the first tap always passes.
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {// 限制点击时间间隔
				lastClickTime = currentTime;
				// lastClickTime is already updated here, so a tap refused for lack of network
				// still starts a new 1200 ms window.
				if (!Lite.netWork.isNetworkAvailable()) {
					LibToastUtils.showToast(this,
							getString(R.string.networkerror));
					return;
				}
				content = inputText.getText().toString();
				if (content != null && content.trim().length() != 0
						|| images.size()>0 ) {
				} 
				if(!soundView.isShown()){
					
				}
				// Publishing is refused only when the text is empty and there is no image and no
				// voice recording. Text made only of spaces is not empty here, unlike in backMethod, which
				// trims.
				if (TextUtils.isEmpty(content)&& images.size()<1 && !soundView.isShown()) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// This dialog is dismissed only by publishCallBack.
				DialogUtils.getInstance().lloading(this,
						getString(R.string.text_upload_ing));
				Lite.logger.i("Publish_sendsound", "soundView.isShown():------"+soundView.isShown()+"images.size():" +images.size());
				// A visible sound view sends the voice and skips images; choosing images hides the
				// sound view and recording clears images, so normally only one kind is present.
				if(soundView.isShown()){
					sendVoice();
				}else{
					sendImg();
				}
			}
			break;
		case R.id.soundView:
			if(!soundView.isPlaying()){
				soundView.playSound();
			}else{
				soundView.stopSound();
			}
			break;
		case R.id.layoutpublishSet:
			hideKeyboard();
			// The settings screen answers with result code 1 and an int "SetResult", read in
			// onActivityResult.
			Intent intent = new Intent(PublishActivity.this,PublishSetActivity.class);
			startActivityForResult(intent, TagforIntent.PUBLISHSET);
			break;
		case R.id.choosePic:// 选择照片
			if(soundView.isShown()){
				// On confirm the sound view is hidden, which is what makes the publish button take
				// the image path instead of the voice one.
				DialogBoxUtils.showAlert(this,"",
						"要选择照片吗？选择照片将删除语音。", new DialogBoxUtils.DialogCallback(){
							@Override
							public void callback(boolean isOK) {
								if(isOK){
									handleImage();
									soundView.setVisibility(View.GONE);
									gridviewImg.setVisibility(View.VISIBLE);
								}
							}
				});
			}else{
				handleImage();
			}
			break;
		case R.id.addTopic:
			Intent addTopicIntent = new Intent(PublishActivity.this, PublishTopic.class);
			startActivityForResult(addTopicIntent, TagforIntent.ADDTOPIC);
			break;
		case R.id.addVoice:// 语音消息
			// On confirm the image list is emptied and the grid hidden before the voice panel
			// opens, so a later publish sends no images.
			if(images.size()>0){
				DialogBoxUtils.showAlert(this,"",
						"要录制语音消息吗？录制语音将删除已选图片。",
						new DialogBoxUtils.DialogCallback(){
							@Override
							public void callback(boolean isOK) {
								if(isOK){
									images.clear();
									gridviewImg.setVisibility(View.INVISIBLE);
									onAddVoice();
								}
							}
				});
			}else{
				onAddVoice();
			}
			break;
		case R.id.recordAudio:// 录制语音
			if(images.size()>0){
				DialogBoxUtils.showAlert(this,"",
						"要录制语音消息吗？录制语音将删除已选图片。",
						new DialogBoxUtils.DialogCallback(){
							@Override
							public void callback(boolean isOK) {
								if(isOK){
									images.clear();
									gridviewImg.setVisibility(View.INVISIBLE);
									onRecordAudio();
								}
							}
				});
			}else{
				onRecordAudio();
			}
			break;
		default:
			break;
		}
	}
	private void sendImg(){
		// Each attempt gets a new uuid, also on retry after a failure.
		uuid = ImageUtils.getMyUUID();
		// ImgList is rebuilt from images only when a user is logged in.
		if (currentUser != null) {
			if(ImgList!= null){
				ImgList.clear();
			}else{
				ImgList = new ArrayList<String>();
			}
						
			if(images.size()>0){
				ArrayList<String> list = new ArrayList<String>();
				for(int i = 0; i < images.size(); i++){
					String imgsrc = images.get(i);
					if (imgsrc != null) {
						operatorImg(imgsrc);
					}
				}
			}
		}
		// Clears paths left from an earlier attempt so a retry starts empty.
		if(filesUploaded!=null)
			filesUploaded.clear();
		if(filesUploaded_local!=null)
			filesUploaded_local.clear();
		
		if (ImgList.size() > 0) {
			filesUploaded = new ArrayList<String>();
			// All images upload one after another on this one thread, each to the upload address
			// from PlatfromCompat.data().
			new Thread() {
				@Override
				public void run() {
					super.run();

					for (int i = 0; i < ImgList.size(); i++) {
						String imgsrc = ImgList.get(i);
						Lite.logger.d("UploadIMG", imgsrc + "=========fileSrc="
								+ imgsrc);
						try {
							PlatfromItem item= PlatfromCompat.data();
							String http= item.getRes_upload();
							String json = UriValue.uploadfileImage(PublishActivity.this,http
									, imgsrc);

							if (json != null) {
								JSONObject obj = new JSONObject(json);
								int code = obj.getInt("code");
								if (1 == code) {
									JSONObject datapath = obj
											.getJSONObject("data");
									String path = "";
									// For .png, .jpg and .gif files "pic_src" is preferred over
									// "url"; if neither key exists, path stays empty and the image
									// counts as failed.
									if(imgsrc.endsWith(".png") || imgsrc.endsWith(".jpg")||imgsrc.endsWith(".gif") ){
										if(datapath.has("pic_src"))
											path = datapath.getString("pic_src");
										else if(datapath.has("url"))
											path = datapath.getString("url");
									}else{
										path = datapath.getString("url");
									}
									int countBefore = filesUploaded.size();
									if (path.indexOf("http") == 0) {
										int index = path.indexOf("//");
										if (index > 0) {
											path = path.substring(index+2);
											index = path.indexOf("/");
											if (index > 0) {
												path = path.substring(index);
												filesUploaded.add(path);
												filesUploaded_local.add(imgsrc);
											}
										}
									}
									if (filesUploaded.size() == countBefore)
										publishCallBack(false);

								} else {
									publishCallBack(false);
								}
							} else
								publishCallBack(false);
						} catch (JSONException e) {
							e.printStackTrace();
							publishCallBack(false);
						}
					}
					// Publishing goes ahead only when every image produced a path; otherwise only
					// the failure toasts already shown are the result.
					type = 2;
					if (filesUploaded.size() == ImgList.size())
						publishContent();
				}
			}.start();
		} else {
			// No images: the post is text only, and publishContent starts its own thread.
			type = 1;
			publishContent();
		}
	}

	private void publishContent() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Reads the text again on this thread; this local hides the content field.
				String content = inputText.getText().toString();
				if (currentUser != null) {
					// Once set to 4 here, scopeType stays 4 for later attempts too.
					if(clubId != null)
						scopeType = 4;
					// soundLength goes with every post type; it stays 0 until a recording has been
					// stopped.
					String json = HttpService.publishdongtai(
							PublishActivity.this, currentUser.getSid(),content,
							filesUploaded, uuid,clubId,scopeType,type,soundLength);
					// Only code 1 in the reply counts as success; an empty reply or bad JSON
					// reports failure.
					if (json != null && json.length() > 0) {
						try {
							JSONObject obj = new JSONObject(json);
							int code = obj.getInt("code");
							if (1 == code) {
								publishCallBack(true);
							} else {
								publishCallBack(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							publishCallBack(false);
						}

					} else {
						publishCallBack(false);
					}
				}

			}
		}.start();
	}

	private void publishCallBack(final boolean success) {
		// Callers run on background threads, so the dialog and toast are posted to the UI thread;
		// success sets result 200 and closes the screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success) {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(PublishActivity.this, "发布成功");
					setResult(200);
					finish();
				} else {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(PublishActivity.this, "发布失败");
				}
			}
		});
	}

	/**
	 * 发送文本和语音
	 */
	private void sendVoice() {
		uuid = ImageUtils.getMyUUID();
		// The voice path is added by the thread below, so stale paths are cleared first.
		filesUploaded.clear();
		new Thread() {
			@Override
			public void run() {
				// Asks SoundPlayerUtils, the same helper used by startRecordAudio and
				// stopRecordAudio, for the recorded file name.
				String sndsrc = SoundPlayerUtils.onCreate(PublishActivity.this).getAudioFileName();
				try {
					String json = HttpService.uploadfile(PublishActivity.this, sndsrc);
						// The type is set before the reply is checked.
						type = 7;
					if(json != null){
						JSONObject obj = new JSONObject(json);
						int code = obj.getInt("code");		
						if (1 == code) {
							JSONObject  datapath = obj.getJSONObject("data");
							String path =datapath.getString("url");			
							// Same trimming as in sendImg, but here publishContent runs whenever
							// code is 1, even if no path was added.
							if (path.indexOf("http") == 0) {
								int index = path.indexOf("//");
								if (index > 0) {
									path = path.substring(index+2);
									index = path.indexOf("/");
									if (index > 0) {
										path = path.substring(index);
										filesUploaded.add(path);
									}
								}
							}	
							publishContent();
						}else{
							publishCallBack(false);
						}
					}else
						publishCallBack(false);
				} catch (JSONException e) {
					e.printStackTrace();
					publishCallBack(false);
				}
			}
		}.start();
	}
	/**
	 * 添加语音点击事件
	 */
	private void onAddVoice() {
		// Toggles the voice panel: if it is showing, showKeyboard hides it and brings the keyboard
		// back; otherwise the keyboard is hidden, the icon is switched and the panel is shown.
		if(audioLayout.isShown()){
			showKeyboard();
		}else{
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0); //隐藏软键盘
			addVoice.setBackgroundResource(R.drawable.keyboard);
			audioLayout.setVisibility(View.VISIBLE);	
		}
	}
	/**
	 * 录制语音按钮
	 */
	private void onRecordAudio() {
		// secondText is visible only between startRecordAudio and the showKeyboard call at the end
		// of stopRecordAudio, so it marks a recording in progress and the button acts as a toggle.
		if(secondText.isShown()){
			stopRecordAudio();
		}else{
			// A recording already exists, so re-recording needs confirmation.
			if(soundView.isShown()){
				DialogBoxUtils.showAlert(this,"",
						"要重新录制语音消息吗？重录之后的语音消息将不可恢复。",
						new DialogBoxUtils.DialogCallback(){
							@Override
							public void callback(boolean isOK) {
								if(isOK){
									startRecordAudio();
								}
							}
				});
			}else{
				startRecordAudio();
			}
		}
	}
	/**
	 * 开始录制语音方法
	 */
	public void startRecordAudio() {
		recordAudio.setBackgroundResource(R.drawable.switch_on_round);
		// The cast works only if switch_on_round is an animation drawable; any other drawable
		// throws ClassCastException.
		AnimationDrawable anim = (AnimationDrawable)recordAudio.getBackground();
		anim.start();

		secondText.setVisibility(View.VISIBLE);
		// Text input is disabled while recording and enabled again in stopRecordAudio.
		SoundPlayerUtils.onCreate(this).startRecording(null);
		inputText.setEnabled(false);
		audioText.setText(R.string.endClick);
	}
	/**
	 * 停止录制语音方法
	 */
	public void stopRecordAudio(){
		recordAudio.setBackgroundResource(R.drawable.switch_off);
		inputText.setEnabled(true);
		soundPath = SoundPlayerUtils.onCreate(this).stopRecording();
		soundView.setSoundPath(soundPath);
		length = SoundPlayerUtils.getInstance().getRecordTime();
		// Recording time in milliseconds is cut to whole seconds: 2999 ms gives 2.
		soundLength =(int) (length/1000);
		soundView.setSoundSize(soundLength);
		// Hiding the grid and showing the sound view makes the next publish take the voice path.
		gridviewImg.setVisibility(View.INVISIBLE);
        soundView.setVisibility(View.VISIBLE);
        showKeyboard();
	}
	/**
	 *录制语音对应显示键盘方法 
	 */
	public void showKeyboard(){
        // Besides showing the keyboard this resets the voice panel: icon, hint text and
        // secondText, which ends the recording state seen by onRecordAudio.
        audioLayout.setVisibility(View.GONE);
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        imm.showSoftInput(inputText, 0);
        addVoice.setBackgroundResource(R.drawable.audio);
        audioText.setText(R.string.startClick);
        secondText.setVisibility(View.INVISIBLE);
	}
	/** 
	 * 捕捉手机系统按键（包含屏幕按键），执行对应操作。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same confirmation as the back button; returning true stops the
		// default close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backMethod();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void handleImage() {
		// At 9 images the selector is not opened; it is opened with the same limit and the current
		// images as defaults, so its result is the full new selection.
		if (images.size() >= 9) {
			ToastUtils.showToast(this, "图片选择已到最大数量");
		} else {
			ArrayList<String> copy = new ArrayList<String>(images);
			Intent intent = new Intent(this, LibImageSelectorActivity.class);
			// 是否显示拍摄图片
			intent.putExtra("show_camera", true);
			// 最大可选择图片数量
			intent.putExtra("max_select_count", 9);
			// 默认选择
			if (copy.size() > 0) {
				intent.putStringArrayListExtra(
						"default_list", copy);
			}
			intent.putExtra("show_preview", true);
			// 选择模式
			intent.putExtra(
					"select_count_mode",
					1);
			startActivityForResult(intent, TagforIntent.CHOOSEPTOTO);		
		}
	}

	/**
	 * 监听所有的Activity的返回值
	 */
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TagforIntent.PUBLISHSET:
			// Only result code 1 is read, and data is expected to be non-null then.
			if (resultCode == 1) {
				int backResult = data.getExtras().getInt("SetResult");
				int position = GetTxtUid(backResult);
				if(position != -1){
					txtFriendSet.setText(position);
				}
			}
		 break; 
		// handleImage starts the selector with this request code. The selector's result replaces
		// the whole image list.
		case TagforIntent.CHOOSEPTOTO:
			if (data != null) {
				List<String> pathList = data.getStringArrayListExtra(
						"select_result");
				if (pathList != null) {
					images.clear();
					images.addAll(pathList);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		case TagforIntent.ADDTOPIC:
			if(resultCode == 2){
				HotTopic addedTopic = (HotTopic) data
						.getExtras().getSerializable("addedTopic");
				// Adds a space and "#topic#" to the end. The red span covers characters 0 to 2 of
				// the whole text: with empty input and topic "ab" the text is " #ab#" and " #" is
				// red.
				String currentStr =inputText.getText().toString()+" ";
				currentStr=currentStr + "#" + addedTopic.getTopic() + "#";
				SpannableString ss = new SpannableString(currentStr);  
				ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				inputText.setText(ss);;
			}
			break;
		case REQUEST_PRIVIEW:
			// A returned "select_result" replaces the whole list; without it the images stay as
			// they are.
			ArrayList<String> copy = new ArrayList<String>();
			if (data != null&&data.hasExtra("select_result")) {
				copy = data.getStringArrayListExtra("select_result");
				images.clear();
				images.addAll(copy);
				mAdapter.notifyDataSetChanged();
				return;
			}
			break;
		default:
			break;
	
		}		
	}

	/**
	 * Maps a saved index to a label string id and sets scopeType as a side effect; any other index
	 * returns -1 and leaves scopeType unchanged.
	 */
	private int GetTxtUid(int position){
		int result = -1;
		switch (position) {
			case 0:
                scopeType=0;
				result = R.string.publicPub;
				break;
			case 1:
				scopeType=1;
				result = R.string.friendPub;
				break;
			case 2:
                scopeType=2;
				result = R.string.portalPub;
				break;
			default:
				break;
		}
		return result;
	}
	
	private void hideKeyboard(){
		// Guards calls made before imm or inputText is assigned.
		if (imm != null && inputText != null) {
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
		}
	}	
	private SoundView soundView;
	private String soundPath;
	private long length;
	/**
	 * Whole seconds of the last recording, set in stopRecordAudio and sent by publishContent.
	 */
	int soundLength = 0;

	@Override
	public void processNetWorkData(Intent intent) {
		
	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {
	}

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static class TagforIntent {
		private static final int PUBLISHSET = 0;
		private static final int CHOOSEPTOTO = 2;
		private static final int ADDTOPIC= 3;
		private static final int ADDVOICE= 4;
	}
	/**
	 * Used by backMethod: the screen closes only when the user confirms.
	 */
	DialogBoxUtils.DialogCallback callback = new DialogBoxUtils.DialogCallback(){
		@Override
		public void callback(boolean isOK) {
			if (isOK) {
				finish();
			}
		}
	};
	/**
	 * 上次点击发布的时间
	 */
	private long lastClickTime = 0;


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
