/*
 * Lets the user write a comment, optionally filled from server-provided templates, and attach a
 * voice recording of at most 60 seconds. The comment, recording path and length go back to the
 * caller as the activity result when the user leaves. Templates are fetched on a background task,
 * then appended and shown on the UI thread through a list adapter in a bottom dialog. Recording
 * uses a second bottom dialog driven by recordState, while handler ticks runnableRecord or
 * runnablePlay once per second to update num and an mm:ss label. Save turns the temporary take
 * into localSoundPath; cancel deletes it.
 */
package com.calvetro.newwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.view.LibToastUtils;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.tool.ToastUtils;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.video.LibSoundView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CommentActivity extends ToolsBaseActivity implements View.OnClickListener{
	private LibSoundView soundView;
	
	private TextView template;
	private EditText templateEdittext;
	private TextView submitBtn;
	private ImageView deleteRecord;
	private TextView saveTV;
	private TextView cancelTV;
	private TextView playTimeTV;
	private TextView hintTV;
	private ImageView recordIV;
	private Button recordBtn;
	private Button reRecordingBtn;

	private List<String> templateList = new ArrayList<String>();		//评语模板
	private Dialog templateDialog;
	private ListView templateListe;
	private Dialog voiceDialog;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Chooses what record_btn does: 1 starts recording, 2 stops it, 3 plays the take, 4 stops
	 * playback. Save accepts only states 3 and 4.
	 */
	private int recordState = 1;			// 1.未开始   2.录音中  3.录音完毕    4.播放中
	private MediaPlayer mp;
	private Handler handler = new Handler();
	/**
	 * Seconds counter shared by both tick runnables: elapsed recording time in runnableRecord,
	 * elapsed playback time in runnablePlay. It is reset to 0 at each start.
	 */
	private int num = 0;
	private ListViewAdapter adapter;
	private RelativeLayout layoutback;
	/**
	 * Path of the take last saved in this session, deleted when a newer take is saved so that the
	 * earlier file does not remain.
	 */
	private String oldLocaSoundPath;
	
	/**
	 * Length in seconds reported in the result. It follows num on every recording tick, so cancel
	 * restores it from editSoundLenth.
	 */
	private int recordLenth = 0;
	private String editComment;
	private String editRecord;
	/**
	 * Last committed length: taken from the "soundLength" extra (0 if absent), updated on save and
	 * zeroed on delete.
	 */
	private int editSoundLenth;
	private String localSoundPath;
	/**
	 * Set by stopRecording. It becomes localSoundPath only when the take is saved.
	 */
	private String temporarySoundPath;			//录音地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_activity_comment);
		
		template = (TextView)this.findViewById(R.id.template);
		recordIV = (ImageView)this.findViewById(R.id.record);
		
		template.setOnClickListener(this);
		recordIV.setOnClickListener(this);
		
		layoutback = (RelativeLayout) this.findViewById(R.id.layoutback);
		if(layoutback != null){
			layoutback.setOnClickListener(this);
		}
		
		// The statistics call runs on the background task runner, and its exceptions are only
		// printed, so a failure cannot stop screen setup.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("批阅作业");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		submitBtn = (TextView)this.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		submitBtn.setVisibility(View.GONE);
		templateEdittext = (EditText)this.findViewById(R.id.tempalteET);
		deleteRecord = (ImageView)this.findViewById(R.id.delete_record);
		deleteRecord.setOnClickListener(this);
		soundView = (LibSoundView)this.findViewById(R.id.libpwk_SoundView);
		soundView.setOnClickListener(this);
		
		// Screen size is kept to size the two bottom dialogs later.
		DisplayMetrics dm = new DisplayMetrics();
		dm = CommentActivity.super.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		// Reads the same extra keys that the result intent writes, so reopening the screen with an
		// earlier result restores the text and recording.
		editComment = this.getIntent().getStringExtra("comment");
		editRecord = this.getIntent().getStringExtra("localSoundPath");
		localSoundPath = editRecord;
		editSoundLenth = this.getIntent().getIntExtra("soundLength", 0);
		recordLenth = editSoundLenth;
		
		if(StringCompat.isNotNull(editComment)){
			templateEdittext.setText(editComment);
		}
		if(StringCompat.isNotNull(editRecord)){
			deleteRecord.setVisibility(View.VISIBLE);
			soundView.setVisibility(View.VISIBLE);
			soundView.setSoundSize(editSoundLenth);
			soundView.setSoundPath(editRecord);
		}
		
		// Without a network only a toast appears, and templateList stays empty.
		if(Lite.netWork.isNetworkAvailable()){
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					getTemplateList();
				}
			});
		}else{
			LibToastUtils.showToast(this, getString(R.string.libpwk_notNet));
		}
	}
	
	/**
	 * Posts {"roomworkid":"0"} to the template endpoint built from the platform interface URL,
	 * decodes the reply as UTF-8 and passes it to parseResult. If there is no platform data, no
	 * network or an exception, the list is left unchanged.
	 */
	private void getTemplateList(){
		PlatfromItem _p = PlatfromCompat.data();
		if(_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommenttemplates");
			
			JSONObject _json = new JSONObject();
			_json.put("roomworkid", "0");
			
			String _stringJSON = null;
			try {
				String _sendJSON = _json.toJSONString();
				// Checked again because the network may have dropped after the task was posted;
				// _stringJSON then stays null and parsing is skipped.
				if (Lite.netWork.isNetworkAvailable()) {
					byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
					_stringJSON = new String(bytes, "utf-8");
				}
				if (StringCompat.isNotNull(_stringJSON)) {
					parseResult(_stringJSON);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Expects an integer "code" and, for code 1, a "data" array of strings; other codes are
	 * ignored. For example, {"code":1,"data":["Good","Redo"]} appends two templates. Missing keys
	 * raise JSONException, which is printed.
	 */
	private void parseResult(String _stringJSON){
		try {
			org.json.JSONObject obj = new org.json.JSONObject(_stringJSON);
			int code = obj.getInt("code");
			if (code == 1) {
				JSONArray data = obj.getJSONArray("data");
				if(data != null){
					List<String> _newList = new ArrayList<String>();
					String jsonArrayStr = data.toString();
					_newList = JSON.parseObject(jsonArrayStr, new TypeReference<List<String>>() {
					}.getType());
					if(_newList != null){
						final List<String> _fetched = _newList;
						// templateList is changed only on the UI thread because the adapter reads
						// it there. New items are appended, not replaced.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								templateList.addAll(_fetched);
								callMakeUI();
							}
						});
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes the list only if the template dialog has been opened, since the adapter is created
	 * lazily; otherwise the first dialog reads the full list anyway.
	 */
	private void callMakeUI(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(adapter != null && templateList != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Asks for confirmation, then finishes with the given intent as RESULT_OK. A negative answer
	 * keeps the screen open.
	 */
	private void showHintDialog(String promptContent, final Intent intent){
		DialogBoxUtils.showAlert(this, "提示", promptContent, new DialogBoxUtils.DialogCallback() {
			@Override
			public void callback(boolean isOK) {
				if(isOK){
					setResult(Activity.RESULT_OK, intent);
					CommentActivity.this.finish();
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.template){
			showTemplateDialog();
		}else if(view.getId() == R.id.record){
			showAddVoice();			
		}else if(view.getId() == R.id.layoutback || view.getId() == R.id.back){
			// Both back paths return the current state. The comment is trimmed, and the path is
			// null when no recording is attached.
			Intent intent = new Intent();
			String comment = templateEdittext.getText().toString().trim();
			intent.putExtra("soundLength", recordLenth);
			intent.putExtra("localSoundPath", localSoundPath);
			intent.putExtra("comment", comment);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}else if(view.getId() == R.id.save){			//录音保存
			// Playback and its ticker are stopped first so the timer does not keep running after
			// the dialog closes.
			if(mp != null && mp.isPlaying()){
				mp.stop();
			}
			handler.removeCallbacks(runnablePlay);
			if(recordState == 1){
				ToastUtils.showToast(this, "请先录音");
			} else if(recordState == 2){
				ToastUtils.showToast(this, "请先停止录音");
			} else {
				// The previously saved take is deleted before the new one replaces it.
				if(oldLocaSoundPath != null){
					deleteRecordFile(oldLocaSoundPath);
				}
				if(voiceDialog != null && voiceDialog.isShowing()){
					voiceDialog.dismiss();
				}
				// Reset so the next recording dialog starts from state 1.
				recordState = 1;
				num = 0;
				editSoundLenth = recordLenth;
				localSoundPath= temporarySoundPath;
				oldLocaSoundPath = localSoundPath;
				temporarySoundPath = null;
				deleteRecord.setVisibility(View.VISIBLE);
				soundView.setVisibility(View.VISIBLE);
				soundView.setSoundSize(recordLenth);
				soundView.setSoundPath(localSoundPath);
			}
		}else if(view.getId() == R.id.cancel){		//取消编辑录音
			// Discards the unsaved take. recordState is then set to 1, replacing the 3 that
			// stopRecording assigns.
			if(temporarySoundPath != null){
				deleteRecordFile(temporarySoundPath);
			}
			stopRecording();
			if(voiceDialog != null && voiceDialog.isShowing()){
				voiceDialog.dismiss();
			}
			recordState = 1;
			num = 0;
			if(mp != null && mp.isPlaying()){
				mp.stop();
			}
			handler.removeCallbacks(runnablePlay);
			// Recording ticks overwrote recordLenth, so it is rolled back to the committed length.
			recordLenth = editSoundLenth;
		}else if(view.getId() == R.id.record_btn){	//录音、播放按钮
			if(recordState == 1){
				startRecording();
			} else if(recordState == 2){
				stopRecording();
			} else if(recordState == 3){
				num = recordLenth;
				startPlay();
			} else if(recordState == 4){
				stopPlay();
			}
		}else if(view.getId() == R.id.re_recording){	//重新录音
			// Discards the unsaved take and starts a new one. The re-record button stays hidden
			// until the next stop shows it again.
			if(temporarySoundPath != null){
				deleteRecordFile(temporarySoundPath);
			}
			if(mp != null && mp.isPlaying()){
				mp.stop();
			}
			handler.removeCallbacks(runnablePlay);
			startRecording();
			reRecordingBtn.setVisibility(View.GONE);
		}else if(view.getId() == R.id.delete_record){
			// Removes the attached recording: the file is deleted, and the path and both lengths
			// are cleared so the result reports none.
			if(soundView.isPlaying()){
				soundView.stopSound();
			}
			deleteRecord.setVisibility(View.GONE);
			soundView.setVisibility(View.GONE);
			if(localSoundPath != null){
				deleteRecordFile(localSoundPath);
			}
			localSoundPath = null;
			recordLenth = 0;
			editSoundLenth = 0;
		}else if (view.getId() == R.id.libpwk_SoundView){//播放录音
			if(!soundView.isPlaying()){
				soundView.playSound();
			}else{
				soundView.stopSound();
			}
		}
	}
	
	/**
	 * 删除指定路径的录音文件
	 * @param folderPath 文件路径
	 */
	private void deleteRecordFile(String folderPath) {
		File file = new File(folderPath);
        // 检查该文件是否存在
        if (file.isFile()&& file.exists()) {
            file.delete();
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			String comment = templateEdittext.getText().toString().trim();
			intent.putExtra("soundLength", recordLenth);
			intent.putExtra("localSoundPath", localSoundPath);
			intent.putExtra("comment", comment);
			setResult(Activity.RESULT_OK, intent);
			finish();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	/**
	 * Inflates new content each time but reuses one adapter and one Dialog. The dialog sits at the
	 * bottom at 90% width and 40% height; for example, a 1080x1920 screen gives 972x768.
	 */
	private void showTemplateDialog(){
		View viewcontent = getLayoutInflater().inflate(R.layout.libpwk_template, null);
		templateListe = (ListView)viewcontent.findViewById(R.id.template_list);
		templateListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Choosing a template replaces the whole text, puts the cursor at the end and
				// closes the dialog.
				String templateStr = templateList.get(position);
				if(templateStr != null){
					templateEdittext.setText(templateStr);
					templateEdittext.setSelection(templateEdittext.getText().length());
					templateDialog.dismiss();
				}
			}
		});
		
		if(adapter == null){
			adapter = new ListViewAdapter();
		}
		templateListe.setAdapter(adapter);
		
		if (templateDialog == null) {
			templateDialog = new Dialog(this, R.style.update_dialog);
		}
		templateDialog.setContentView(viewcontent);
		Window dialogWindow = templateDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (screenWidth * 0.9); // 宽度
		lp.height = (int) (screenHeight * 0.4); // 高度
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
		templateDialog.show();
	}
	
	/**
	 * Reads templateList directly, so notifyDataSetChanged is enough to show appended templates.
	 */
	public class ListViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return templateList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Reassigned on every getView call, from a new holder or from the recycled row's tag.
		 */
		ViewHolder viewHolder;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.libpwk_template_item, null, false);
				
				viewHolder.templateContext = (TextView)convertView.findViewById(R.id.templateTV);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.templateContext.setText(templateList.get(position));
			
			return convertView;
		}
		public class ViewHolder{
			private TextView templateContext;
		}
	}
	
	/**
	 * Each open rebinds the dialog view fields to a newly inflated layout, so the record and play
	 * methods update the visible dialog. Those methods use these fields, so the dialog must be
	 * shown before record_btn can act. The dialog cannot be cancelled, so only save and cancel
	 * close it; its height is half the screen, for example 960 of 1920.
	 */
	private void showAddVoice(){
		View viewcontent = getLayoutInflater().inflate(R.layout.libpwk_addvoice, null);
		saveTV = (TextView)viewcontent.findViewById(R.id.save);
		cancelTV = (TextView)viewcontent.findViewById(R.id.cancel);
		playTimeTV = (TextView)viewcontent.findViewById(R.id.play_time);
		hintTV = (TextView)viewcontent.findViewById(R.id.hint);
		recordBtn = (Button)viewcontent.findViewById(R.id.record_btn);
		reRecordingBtn = (Button)viewcontent.findViewById(R.id.re_recording);
		
		saveTV.setOnClickListener(this);
		cancelTV.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		reRecordingBtn.setOnClickListener(this);
		
		if (voiceDialog == null) {
			voiceDialog = new Dialog(this, R.style.update_dialog);
		}
		voiceDialog.setContentView(viewcontent);
		voiceDialog.setCancelable(false);			//返回键不关闭弹出窗
		Window dialogWindow = voiceDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = screenWidth; // 宽度
		lp.height = (int) (screenHeight * 0.5); // 高度
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
		voiceDialog.show();
	}
	
	/**
	 * Sets state 2, resets the label to 00:00 and schedules the first tick one second later.
	 */
	private void startRecording() {
		recordState = 2;		
		LibSoundPlayerUtils utils = LibSoundPlayerUtils.onCreate(this);
		utils.startRecording(null);
		// 更换为录音中样式
		recordBtn.setBackgroundResource(R.drawable.record_pause_bg);
		hintTV.setText("点击停止录音");
		playTimeTV.setVisibility(View.VISIBLE);
		num = 0;
		Date nedate = new Date();
		// Seconds times 1000 are formatted as "mm:ss"; for example, num 75 shows 01:15.
		nedate.setTime(num * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		playTimeTV.setText(formatter.format(nedate));
		handler.postDelayed(runnableRecord, 1000);
	}
	
	/**
	 * 停止录音
	 */
	private void stopRecording() {
        // Stores the path returned by the recorder as the temporary take, stops the ticker, moves
        // to state 3 and shows the re-record button.
        LibSoundPlayerUtils utils = LibSoundPlayerUtils.onCreate(this);
        temporarySoundPath = utils.stopRecording();
		handler.removeCallbacks(runnableRecord);
		recordState = 3;
		recordBtn.setBackgroundResource(R.drawable.record_play_bg);
		hintTV.setText("点击播放录音");
		reRecordingBtn.setVisibility(View.VISIBLE);
		soundView.setSoundSize(60);
	}
	
	/**
	 * 播放录音
	 */
	private void startPlay(){
		recordBtn.setBackgroundResource(R.drawable.record_pause_bg);
		hintTV.setText("点击停止播放");
		num = 0;
		Date nedate = new Date();
		nedate.setTime(num * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		playTimeTV.setText(formatter.format(nedate));
		handler.postDelayed(runnablePlay, 1000);
		if(mp == null){
			mp = new MediaPlayer();
		}
		try {
			if(recordState == 3){
				mp.reset();
				mp.setDataSource(temporarySoundPath);
				mp.prepare();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!mp.isPlaying()){
			mp.start();
		}
		recordState = 4;
	}
	
	/**
	 * Shows the full recorded length again; for example, recordLenth 12 shows 00:12.
	 */
	private void stopPlay() {
		recordState = 3;
		recordBtn.setBackgroundResource(R.drawable.record_play_bg);
		handler.removeCallbacks(runnablePlay);
		Date nedate = new Date();
		nedate.setTime(recordLenth * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		playTimeTV.setText(formatter.format(nedate));
		hintTV.setText("点击播放录音");
		if(mp != null && mp.isPlaying()){
			mp.stop();
		}
    }
	
	/**
	 * Each tick adds one second and schedules the next. When num reaches 60 the recording is
	 * stopped, which caps a take at 60 seconds.
	 */
	private Runnable runnableRecord = new Runnable() {
		@Override
		public void run() {
			if(num == 60){
				stopRecording();
				handler.removeCallbacks(this);
			}else{
				num++;
				recordLenth = num;
				Date nedate = new Date();
				nedate.setTime(num * 1000);
				SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
				playTimeTV.setText(formatter.format(nedate));
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	/**
	 * Counts up and stops rescheduling once num equals recordLenth; for example, a 5-second take
	 * ticks 1 through 5, then the button returns to play.
	 */
	private Runnable runnablePlay = new Runnable() {
		@Override
		public void run() {
			num++;
			Date nedate = new Date();
			nedate.setTime(num * 1000);
			SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			playTimeTV.setText(formatter.format(nedate));
			if(num != recordLenth){
				handler.postDelayed(this, 1000);
			}else{
				recordState = 3;
				recordBtn.setBackgroundResource(R.drawable.record_play_bg);
				hintTV.setText("点击播放录音");
			}
		}
	};
}
