/*
 * Shows which students have signed in to one activity (type 1) and which have not (type 3), and
 * lets the user sign a student in by scanning a QR code or typing an 8-character code. Each list
 * is fetched page by page on a background task and appended to dataSource. After each page, a
 * handler message 3 queues the fetch for the next page, until the page the server reports equals
 * its total page count. callMakeUI then refreshes the grid and dismisses the loading dialog on the
 * UI thread. Sign-in requests report back through the same handler: 0 means no network, 1 means
 * failure and 2 means success, and success reloads whichever tab is selected.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.ResultData;
import com.welridex.model.result.ResultDataList;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.ShareDetail;
import com.calvetro.iischool.ui.adapter.ShareSignGridViewAdapter;
import com.calvetro.iischool.ui.qrcode.ScanQrCodeActivity;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 学生签到：查看已签/未签学生，扫码或输入签到码签到
 */
public class StudentSignActivity extends ToolsBaseActivity implements
View.OnClickListener {

	/**
	 * Backing list of the grid adapter. Pages are appended to it on the worker thread in
	 * parseResult, and it is cleared whenever a tab switch or a successful sign-in starts a new
	 * load.
	 */
	private List<ShareDetail> dataSource = new ArrayList<ShareDetail>();
	private RelativeLayout layoutback;
	private LinearLayout signStudentLayout, unsignStudentLayout;
	private TextView signStudentTextView, unsignStudentTextView, codeTV, scanTV; 
	private EditText verificationCode;
	private GridView shareSignGridView;
	private ShareSignGridViewAdapter shareSignGridViewAdapter;
	/**
	 * currentPage is the page the next request asks for and is reset to 1 before each fresh load.
	 * parseResult overwrites both values with what the server reports.
	 */
	private int totalPage = 1, currentPage = 1;
	private ImageView signStudentImageView, unsignStudentImageView;
	private String activityId;
	private LinearLayout middle_layout;
	/**
	 * Record count copied from the latest page response.
	 */
	private int totalRecord;
	private TextView activityNameTextView,signHint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.activity_student_sign);
				// The statistics call runs off the UI thread, and any exception it throws is only
				// printed so it cannot stop the page from opening.
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							LiteChat.chatclient.activityStatistics("学生签到页面");
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				layoutback = (RelativeLayout) findViewById(R.id.layoutback);
				signStudentLayout = (LinearLayout) findViewById(R.id.sign_student_layout);
				unsignStudentLayout = (LinearLayout) findViewById(R.id.unsign_student_layout);
				signStudentTextView = (TextView) findViewById(R.id.sign_student_textView);
				unsignStudentTextView = (TextView) findViewById(R.id.unsign_student_textView);
				signStudentImageView = (ImageView) findViewById(R.id.sign_student_imageView);
				unsignStudentImageView = (ImageView) findViewById(R.id.unsign_student_imageView);
				middle_layout = (LinearLayout) findViewById(R.id.middle_layout);
				
				// 活动名称
				String activityName = getIntent().getStringExtra("activityName");
				// 活动是否结束
				boolean activityFinish = getIntent().getBooleanExtra(
						"activityFinish", false);

				activityNameTextView = (TextView) findViewById(R.id.tv_activity_name);
				// For a finished activity the middle layout is hidden and the name bar gets a flat
				// grey background.
				if (activityFinish) {
					middle_layout.setVisibility(View.GONE);
					activityNameTextView.setBackgroundColor(Color
							.parseColor("#F7F7F7"));
				}
				if (activityName != null) {
					activityNameTextView.setText(activityName);
				}

				verificationCode = (EditText) findViewById(R.id.verificationCode);
				scanTV = (TextView) findViewById(R.id.tv_scan);
				codeTV = (TextView) findViewById(R.id.tv_code);
				signHint = (TextView)findViewById(R.id.sign_hint);

				layoutback.setOnClickListener(this);
				signStudentLayout.setOnClickListener(this);
				unsignStudentLayout.setOnClickListener(this);
				scanTV.setOnClickListener(this);
				codeTV.setOnClickListener(this);

				// The signed tab starts selected, which matches the type 1 initial load below.
				// Handler case 2 later checks this selected state to decide which list to reload.
				signStudentTextView.setSelected(true);
				signStudentImageView.setSelected(true);

				// 分享签到
				shareSignGridView = (GridView) findViewById(R.id.shareSignGridView);
				shareSignGridViewAdapter = new ShareSignGridViewAdapter(this,
						dataSource);
				shareSignGridView.setAdapter(shareSignGridViewAdapter);

				activityId = getIntent().getStringExtra("activityId");

				// The first load happens only when the network is up and an activity id was passed
				// in. With no id, nothing loads and no dialog is shown. With no network, the
				// empty-list hint is shown straight away.
				if (Lite.netWork.isNetworkAvailable()) {
					if (activityId != null) {
						DialogUtils.getInstance().lloading(StudentSignActivity.this,
								getString(R.string.loading));
						Lite.tasks.postRunnable(new Runnable() {

							@Override
							public void run() {
								// 加载分享签到数据
								loadShareActivityDetails(1);
							}
						});
					}
				} else {
					ToastUtils.showToast(StudentSignActivity.this,
							getString(R.string.network_error));
					signHint.setVisibility(View.VISIBLE);
				}
	}

	/**
	 * 获取签到学生数据
	 * */

	private void loadShareActivityDetails(int type/* 1已签 3未签 */) {
		// Runs on a background task. Every exit path that does not reach parseResult still calls
		// callMakeUI, so the loading dialog is always dismissed.
		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
					"/TSB_ISCHOOL_SNS_SERVER_2/myspace/getappointpage");
			
			JSONObject _json = new JSONObject();
			_json.put("activityid", activityId);
			_json.put("type", type);
			// Pages hold 10 records, and curpage comes from the shared currentPage field rather
			// than from a parameter.
			_json.put("pagesize", Integer.valueOf(10));
			_json.put("curpage", currentPage);
			String _stringJSON = null;
			try {
				String _sendJSON = _json.toJSONString();
				if (Lite.netWork.isNetworkAvailable()) {
					byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
					_stringJSON = new String(bytes, "utf-8");
				} else {
					// When the network drops between pages, a toast is posted and the list keeps
					// whatever pages were already appended.
					handler.sendEmptyMessage(0);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							callMakeUI();
						}
					});
				}
				if (StringCompat.isNotNull(_stringJSON)) {
					parseResult(_p, _stringJSON,type);
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						callMakeUI();
					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					callMakeUI();
				}
			});
		}
		
	}

	/**
	 * Runs on the worker thread after each page arrives. Example with totalPage 3: page 1 is
	 * parsed, currentPage becomes 2, and message 3 with this type is sent. Page 2 is parsed,
	 * currentPage becomes 3, and another message is sent. Page 3 is parsed, currentPage equals
	 * totalPage, and callMakeUI finally runs.
	 */
	private void parseResult(PlatfromItem _p, String _stringJSON,int type) {
		ResultDataList<ResultData<ShareDetail>> result = JSON.parseObject(
				_stringJSON,
				new TypeReference<ResultDataList<ResultData<ShareDetail>>>() {
				}.getType());

		if (result != null) {
			ResultData<ShareDetail> data = result.getData();
			List<ShareDetail> _newList = new ArrayList<ShareDetail>();
			if (data != null) {
				currentPage = data.getCurrentPage();
				totalPage = data.getTotalPage();
				totalRecord = data.getTotalRecord();
				List<ShareDetail> _datalist = data.getDataList();
				int _size = _datalist.size();
				for (int i = 0; i < _size; i++) {
					ShareDetail _course = _datalist.get(i);
					// Item URLs the server returns are prefixed with the platform's resource
					// download base. Empty URLs are left as they are.
					if (StringCompat.isNotNull(_course.getUrl())) {
						_course.setUrl(StringCompat.formatURL(
								_p.getRes_download(), _course.getUrl()));
					}
					_newList.add(_course);
				}
				dataSource.addAll(_newList);
			}
			if (currentPage!=totalPage) {
				currentPage++;
				Message msg = new Message();
				msg.what = 3;
				// The type travels in the message so that the next page is fetched from the same
				// signed or unsigned list.
				msg.obj = type;
				handler.sendMessage(msg);
			}else{
				callMakeUI();
			}
		} else {
			callMakeUI();
		}
	}

	/**
	 * Safe to call from any thread because it posts to the UI thread. The hint is shown only when
	 * nothing at all was loaded, and the loading dialog opened before the request is dismissed
	 * here.
	 */
	void callMakeUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(dataSource==null || dataSource.size()==0){
					signHint.setVisibility(View.VISIBLE);
				}else{
					signHint.setVisibility(View.GONE);
				}
				shareSignGridViewAdapter.notifyDataSetChanged();
				
				DialogUtils.getInstance().dismsiDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.sign_student_layout) {

			//清空原有数据
			dataSource.clear();
			currentPage = 1;
			signStudentTextView.setSelected(true);
			signStudentImageView.setSelected(true);
			unsignStudentTextView.setSelected(false);
			unsignStudentImageView.setSelected(false);

			if (activityId != null) {
				DialogUtils.getInstance().lloading(StudentSignActivity.this,
						getString(R.string.loading));
				Message msg = new Message();
				msg.what = 3;
				msg.obj = 1;
				// Message 3 with object 1 loads the signed list. Handler case 3 passes it on to
				// getNewData.
				handler.sendMessage(msg);
			}
		} else if(v.getId() == R.id.unsign_student_layout){

			//清空原有数据
			dataSource.clear();
			currentPage = 1;
			signStudentTextView.setSelected(false);
			signStudentImageView.setSelected(false);
			unsignStudentTextView.setSelected(true);
			unsignStudentImageView.setSelected(true);

			if (activityId != null) {
				DialogUtils.getInstance().lloading(StudentSignActivity.this,
						getString(R.string.loading));
				Message msg = new Message();
				msg.what = 3;
				// Object 3 selects the unsigned list.
				msg.obj = 3;
				handler.sendMessage(msg);
			}
		} else if (v.getId() == R.id.tv_scan) {
			Intent intent = new Intent(this, ScanQrCodeActivity.class);
			intent.putExtra("activity", "StudentSignActivity");
			// REQUEST_CODE marks this scan so that onActivityResult can pick out its answer.
			startActivityForResult(intent, REQUEST_CODE);
		} else if (v.getId() == R.id.tv_code) {
			// 签到码
			final String messageCode = verificationCode.getText().toString()
					.trim();
			// The trimmed code must be exactly 8 characters. Empty input and wrong lengths each
			// get their own toast and send no request.
			if (messageCode == null || messageCode.length() == 0) {
				ToastUtils.showToast(this,
						getString(R.string.activity_signcode_null));
			} else if (messageCode.length() != 8) {
				ToastUtils.showToast(this,
						getString(R.string.activity_signcode_length_error));
			} else {
				Lite.tasks.postRunnable(new Runnable() {

					@Override
					public void run() {
						// 提交签到数据
						studentSignActivity(null, messageCode);
					}
				});
			}
		}
	}

	final int REQUEST_CODE = 1;

	/**
	 * Moves a page fetch off the UI thread. The handler uses it both for later pages and for
	 * reloading after a sign-in.
	 */
	private void getNewData(final int type) {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				// 加载分享签到数据
				loadShareActivityDetails(type);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			Intent intent = new Intent();
			switch (resultCode) {
			// A cancelled scan marks this activity's own result as cancelled and submits nothing.
			case RESULT_CANCELED: {
				setResult(RESULT_CANCELED, intent);
				break;
			}
			case RESULT_OK: {
				// A successful scan returns the student id as the sid extra, and it is submitted
				// as userid with an empty code. A null sid is ignored.
				final String sid = data.getStringExtra("sid");
				if (sid != null) {
					Lite.tasks.postRunnable(new Runnable() {

						@Override
						public void run() {
							// 提交签到数据
							studentSignActivity(sid, null);
						}
					});
				}
				break;
			}
			}
		}
	}

	/**
	 * handleMessage runs on the thread whose looper the handler was created with. It turns
	 * background results into toasts and starts follow-up loads.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 3:
				getNewData((Integer)msg.obj);
				break;
			case 0:
				ToastUtils.showToast(StudentSignActivity.this,
						getString(R.string.networkerror));
				break;
			case 1:
				// 失败
				if (msg.obj != null) {
					ToastUtils.showToast(StudentSignActivity.this,
							(String) msg.obj);
				} else {
					ToastUtils.showToast(StudentSignActivity.this,
							getString(R.string.activity_sign_failed));
				}
				break;
			case 2:// 签到成功 ,刷新签到和未签到数据
				ToastUtils.showToast(StudentSignActivity.this,
						getString(R.string.activity_sign_sucess));
				// After a successful sign-in the code box is emptied, and the selected tab reloads
				// from page 1 so the student moves between the two lists.
				verificationCode.setText("");
				
				//清空原有数据
				dataSource.clear();
				currentPage = 1;
				if(signStudentTextView.isSelected()){
					getNewData(1);
				}else{
					getNewData(3);
				}
				break;
			}
		}
	};
	
	/**
	 * 提交学生签到数据
	 * */
	private void studentSignActivity(String scanCode, String messageCode) {
		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
					"/TSB_ISCHOOL_SNS_SERVER_2/myspace/addjoin");
			JSONObject _json = new JSONObject();
			_json.put("activityid", activityId);
			
			if(scanCode==null){
				_json.put("userid", "");
			}else{
				_json.put("userid", scanCode);
			}
			if(messageCode==null){
				_json.put("yanzhengma", "");
			}else{
				_json.put("yanzhengma", messageCode);
			}
			_json.put("type", 1);
			try {
				String _sendJSON = _json.toJSONString();
				if (Lite.netWork.isNetworkAvailable()) {
					byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
					String _stringJSON = new String(bytes, "utf-8");
					if (_stringJSON != null && !_stringJSON.equals("")
							&& _stringJSON.length() > 0) {
						try {
							org.json.JSONObject obj = new org.json.JSONObject(_stringJSON);
							// A code of 1 means success. org.json's getInt and getString throw
							// JSONException when a key is missing, so such a reply falls through
							// to the generic failure below.
							if (obj.getInt("code") == 1) {
								handler.sendEmptyMessage(2);
							} else {
								if (obj.getString("errorMessage") != null) {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = obj.getString("errorMessage");
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(1);
								}
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		} else {
			handler.sendEmptyMessage(1);
		}
	}
}
