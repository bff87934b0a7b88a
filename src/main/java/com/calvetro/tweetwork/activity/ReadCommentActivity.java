/*
 * A screen for writing, or in read-only mode viewing, a grading comment made of text plus an
 * optional voice recording. It takes its starting comment, sound path and length from the
 * launching intent. The user can type, append templates fetched from a server, or record audio
 * through NewCommentActivity, and on submit the three values go back to the caller. The fields
 * localSoundPath, recordLenth and isEditComment are shared by every handler, and isPushWork reads
 * them to recolor and gate the submit button. Templates are fetched on a background task, parsed,
 * and then shown in a bottom dialog on the UI thread.
 */
package com.calvetro.tweetwork.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.previewwork.R;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.tweetwork.utils.DisplayUtils;
import com.calvetro.video.LibSoundView_work;
import com.calvetro.view.MaxLengthEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReadCommentActivity extends ToolsBaseActivity implements
		View.OnClickListener {
	String TAG = "ReadCommentActivity";
	private RelativeLayout layoutback;
	private TextView submitBtn;
	private Dialog templateDialog;
	
	private MaxLengthEditText templateEdittext;
	
	
	/**
	 * Templates filled by parseResult on a worker thread and read by the dialog and its adapter;
	 * once non-empty, later taps reuse it instead of requesting again.
	 */
	private List<String> templateList = new ArrayList<String>();
	
	/**
	 * Last text that passed the isEmoji check, used to restore the field when an edit is rejected.
	 */
	String oldeditText = "";
	/**
	 * True while the field holds text; together with localSoundPath it decides whether submitting
	 * is allowed.
	 */
	boolean isEditComment = false;
	String localSoundPath = null;
	/**
	 * A positive length is what makes the sound layout visible; the delete button resets it to 0
	 * and the path to null.
	 */
	long  recordLenth = 0;
	LibSoundView_work soundView ;
	RelativeLayout libSoundLayout;
	/**
	 * Request code for the recording screen; onActivityResult accepts only results carrying it.
	 */
	final int LOC_VOICE_CODE = 78546;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_activity_comment_tween);
		boolean isReadEnd = getIntent().getBooleanExtra("isReadEnd", false);
		TextView titletv = (TextView)findViewById(R.id.title_tv);
		if(isReadEnd){
			titletv.setText("评语");
		}else{
			titletv.setText("写评语");
		}
		layoutback = (RelativeLayout) findViewById(R.id.layoutback_re);
		if(layoutback != null) layoutback.setOnClickListener(this);
		// The statistics call runs on a task, and any exception is printed and swallowed so it
		// cannot break the screen.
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
		submitBtn = (TextView)findViewById(R.id.goto_layout);
		submitBtn.setOnClickListener(this);
		TextView record_btn = (TextView)findViewById(R.id.record_btn);
		record_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent _toIntent = new Intent();
				_toIntent.setClass(ReadCommentActivity.this, NewCommentActivity.class);
				
				ReadCommentActivity.this.startActivityForResult(
						_toIntent, LOC_VOICE_CODE);
			}
		});
		TextView play_work_tv  = (TextView)findViewById(R.id.play_work_tv);
		play_work_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The first tap fetches templates and the dialog opens when parsing ends; later
				// taps open the cached list directly.
				if(templateList.size() > 0){
					showTemplateDialog();
				}else{
					getTemplateList();
				}
			
			}
		});
		 soundView = (LibSoundView_work)findViewById(R.id.libpwk_SoundView);
		 libSoundLayout = (RelativeLayout)findViewById(R.id.libpwk_soundLayout);
		TextView delete_tv = (TextView)findViewById(R.id.delete_tv);
		delete_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				libSoundLayout.setVisibility(View.GONE);
				// Clearing the recording must be followed by isPushWork, or the button would stay
				// enabled with nothing to submit.
				if(soundView != null) soundView.resl();
				localSoundPath = null;
				recordLenth = 0;
				isPushWork();
				
			}
		});
		TextView edit_num = (TextView)findViewById(R.id.edit_num);
		String strComment = getIntent().getStringExtra("strComment");
		localSoundPath = getIntent().getStringExtra(
				"localSoundPath");
		recordLenth = getIntent().getLongExtra("recordLenth", 0);
		// In read-only mode, the text area is hidden when there is no comment and the record
		// button when there is no sound path.
		if(isReadEnd){//如果是完成状态的批阅
			if(StringCompat.isNull(strComment)){
				findViewById(R.id.edit_back).setVisibility(View.GONE);
			}
			if(StringCompat.isNull(localSoundPath)){
				record_btn.setVisibility(View.GONE);
			}
		}
		// The sound view is shown only for a positive length, while isPushWork also accepts a
		// non-null path alone.
		if(recordLenth > 0){
			libSoundLayout.setVisibility(View.VISIBLE);
			soundView.setSoundPath(localSoundPath);
			soundView.setSoundSize(recordLenth);
			if(isReadEnd){
				soundView.isLocalrespath(false);
			}else{
				soundView.isLocalrespath(true);
			}
			
		}else{
			libSoundLayout.setVisibility(View.GONE);
		}
		
		templateEdittext = (MaxLengthEditText)findViewById(R.id.tempalteET);
		templateEdittext.setTipContent("评语最多");
		if (StringCompat.isNotNull(strComment)) {
			templateEdittext.setText(strComment);
			// If the initial comment fails the isEmoji check, oldeditText stays "", so a later
			// rejected edit empties the field rather than restoring that comment.
			if(!StringCompat.isEmoji(strComment)){
				oldeditText = strComment;
			}
			templateEdittext.setSelection(templateEdittext.getText().length());
			int length = templateEdittext.getText().length();
			edit_num.setText(String.valueOf(length));
			isEditComment = true;

		}
		// Called before the watcher is attached, so the button color matches the values from the
		// intent.
		isPushWork();
		templateEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText(oldeditText) fires this watcher again; the nested call sees accepted
				// text, updates oldeditText and the counter, and then this call finishes with the
				// same text.
				if(StringCompat.isEmoji(s.toString())){
						LibToastUtils.showToast(
								ReadCommentActivity.this,
								"暂不支持输入表情");
						
						
						templateEdittext.setText(oldeditText);
					    templateEdittext.setSelection(oldeditText.length());
					
				}else{
					oldeditText = s.toString();
				}
				
				// The length is read from the field rather than from s, so after a rejection it
				// counts the restored text.
				int length = 0;
				if(templateEdittext != null && templateEdittext.getText() != null){
					length = templateEdittext.getText().length();
				}
				
				edit_num.setText(String.valueOf(length));
				if (length > 0) {
					isEditComment = true;
				} else {
					isEditComment = false;
				}
				isPushWork();
			}
		});
		        
		if(isReadEnd){
			submitBtn.setVisibility(View.GONE);
			play_work_tv.setVisibility(View.GONE);
			// Removing the key listener blocks typing, and making the text selectable still allows
			// copying.
			templateEdittext.setKeyListener(null);
			templateEdittext.setTextIsSelectable(true);
			delete_tv.setVisibility(View.GONE);
			findViewById(R.id.middle_layout).setVisibility(View.GONE);
		}else {
			showKeyboard();
		}

	}
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
        // toggleSoftInput flips the keyboard state, so it opens the keyboard only if it starts
        // hidden.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every touch, the edit text is passed as the only exempt view to
		// DisplayUtils.hideInputWhenTouchOtherView before normal dispatch.
		List<View> views = new ArrayList<View>();
		views.add(templateEdittext);
		DisplayUtils.hideInputWhenTouchOtherView(ReadCommentActivity.this, ev, views);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.layoutback_re) {
			finish();
		} else if (view.getId() == R.id.goto_layout) {
			// The extras use the same keys this screen reads from its launching intent, so the
			// caller can pass them back when it opens the screen again.
			if(isPushWork()){
				
					Intent intent1 = new Intent();
					intent1.putExtra("localSoundPath", localSoundPath);
					intent1.putExtra("recordLenth", recordLenth);
				
					if (templateEdittext.getText() != null) {
						String comment = templateEdittext.getText()
								.toString();
						intent1.putExtra("strComment", comment);
					}

					setResult(RESULT_OK, intent1);
					finish();
			}
		}
	
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Calls resl on the sound view each time the screen pauses, as the delete button does.
		if(soundView != null) soundView.resl();
	}
	/**
	 * Returns true when there is a sound path or comment text, and recolors submit as a side
	 * effect; for example, a null path with an emptied field gives false and a grey button.
	 */
	private boolean isPushWork() {
		boolean res = false;
		if (StringCompat.isNotNull(localSoundPath) || isEditComment) {
			res = true;
			submitBtn.setTextColor(Color.parseColor("#f9b64a"));
		} else {
			submitBtn.setTextColor(Color.parseColor("#dddddd"));
		}
		return res;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The sound view is refreshed only when the returned length is positive, but the path is
		// replaced either way before isPushWork runs.
		if (requestCode == LOC_VOICE_CODE && resultCode == RESULT_OK) {
			if (data != null){
				localSoundPath = data.getStringExtra(
						"localSoundPath");
				recordLenth = data.getLongExtra(
						"recordLenth", 0);
				if(recordLenth > 0){
					libSoundLayout.setVisibility(View.VISIBLE);
					soundView.setSoundPath(localSoundPath);
					soundView.isLocalrespath(true);
					soundView.setSoundSize(recordLenth);
					}
				isPushWork();
			}
		}
	}
	
	//获取评语模板
			private void getTemplateList(){
				// Network is checked before the loading dialog opens, so this early return leaves
				// no dialog showing.
				if(!Lite.netWork.isNetworkAvailable()){
						LibToastUtils.showToast(ReadCommentActivity.this, getString(R.string.networkerror));
						return;
				}
				
				DialogUtils.getInstance().lloading(ReadCommentActivity.this,"正在获取评语...");
				Runnable runnable = new Runnable() {
					
					@Override
					public void run() {
						// The list is cleared on the worker thread right before a new fetch fills
						// it.
						templateList.clear();

						PlatfromItem _p = PlatfromCompat.data();
						 if(_p != null){
							 String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
					                    "TSB_ISCHOOL_LCS_SERVER/newwork/getcommenttemplates");
							 
							    JSONObject _json = new JSONObject();
								// The request body is a JSON object whose roomworkid is "0",
								// posted as UTF-8 JSON.
								_json.put("roomworkid", "0");
								byte[] bytes = null;
								String _sendJSON = null;
								String _stringJSON = null;
								try {
									_sendJSON = _json.toJSONString();
									if (Lite.netWork.isNetworkAvailable()){
										bytes = Lite.http.postJSON2(_url,
												_sendJSON);
										_stringJSON = new String(bytes, "utf-8");
									}
									
									
									// parseResult runs only for a non-empty response.
									if (StringCompat.isNotNull(_stringJSON)) {
										parseResult(_stringJSON);
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Any exception in the request or decoding dismisses the
									// loading dialog and shows a failure toast on the UI thread.
									onTemplateFailed();
								}

						 } else {
							 onTemplateFailed();
						 }
					}
				};
				Lite.tasks.postRunnable(runnable);
				
			}
			private void onTemplateFailed(){
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						LibToastUtils.showToast(ReadCommentActivity.this, "获取评语失败");
					}
				});
			}
			private void parseResult(String _stringJSON){
				try {
					org.json.JSONObject obj = new org.json.JSONObject(_stringJSON);
				
					// Only a code of 1 adds the data array, converted by fastjson into a list of
					// strings.
					if(obj.getInt("code") == 1){
						JSONArray data = obj.getJSONArray("data");
						if(data != null){
							List<String> _newList = new ArrayList<String>();
								String jsonArrayStr = data.toString();
								 _newList = JSON.parseObject(jsonArrayStr,new TypeReference<List<String>>(){}.getType());
							if(_newList != null){
								templateList.addAll(_newList);
							}
					
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Whatever the outcome, including a parse error, the loading dialog is dismissed
				// and the template dialog opens, possibly with an empty list.
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						showTemplateDialog();
					}
				});
			}
	/**
	 * Shows a confirm dialog and returns the given intent as RESULT_OK only when the user
	 * confirms.
	 */
	private void showHintDialog(String promptContent, final Intent intent) {
		DialogBoxUtils.showAlert(ReadCommentActivity.this, "提示",
				promptContent, new DialogBoxUtils.DialogCallback() {

					@Override
					public void callback(boolean isOK) {
						if (isOK) {
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
	}
	/**
	 * The list view and adapter are rebuilt on each call, while the Dialog object is created once
	 * and reused.
	 */
	private void showTemplateDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View viewcontent = inflater.inflate(
				R.layout.libpwk_template_new, null);
		ListView templateListe = (ListView) viewcontent
				.findViewById(R.id.template_list);
		templateListe.setDividerHeight(10);
		templateListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// The chosen template is appended to the current text; for example, "Good " plus
				// "Well done" gives "Good Well done", and setText runs the watcher's emoji check
				// and counter.
				String templateStr = templateList.get(i);
				if (templateStr != null && templateEdittext != null) {

					if (templateEdittext.getText() != null) {
						String oldcomment = templateEdittext.getText()
								.toString();
						templateStr = oldcomment + templateStr;

					}

					templateEdittext.setText(templateStr);
					templateEdittext.setSelection(templateEdittext.getText()
							.length());
					templateDialog.dismiss();
				}

			}
		});
		ListViewAdapter adapter = new ListViewAdapter();
		templateListe.setAdapter(adapter);

		if (templateDialog == null) {
			templateDialog = new Dialog(ReadCommentActivity.this,
					R.style.update_dialog);

		}
		templateDialog.setContentView(viewcontent);

		DisplayMetrics dm = new DisplayMetrics();

		dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Window dialogWindow = templateDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = screenWidth;
		// The dialog spans the full width and 40% of the height at the bottom; a 2000 px screen
		// gives 800 px.
		lp.height = Double.valueOf((screenHeight * 0.4)).intValue();

		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
		templateDialog.show();
	}
	/**
	 * The adapter reads templateList directly, and getItem returns the position rather than the
	 * template string.
	 */
	public class ListViewAdapter extends BaseAdapter {

		ViewHolder viewHolder;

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
		public class ViewHolder {
			private TextView templateContext;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered; a recycled view reuses
			// the holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.libpwk_template_item, null, false);
				viewHolder.templateContext = (TextView) convertView
						.findViewById(R.id.templateTV);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.templateContext.setText(templateList.get(position));
			return convertView;
		}
	}
}
