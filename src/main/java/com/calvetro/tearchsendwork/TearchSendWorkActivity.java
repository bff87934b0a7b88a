/*
 * Lets a teacher compose a homework post with text and up to nine images, pick the target classes
 * and subject, and publish it. onCreate starts a background load of the teacher's classes, which
 * preselects the first class and its subject. The picker, preview, class and subject screens
 * return through onActivityResult and update imgList, classIdArray and select_subjectId. The class
 * list is kept in teachermebersArrayList and passed to and from the class screen through WorkCache
 * under "ClassArray". Publishing uploads each image on a worker thread, submits the work, and
 * reports back through the handler, which closes the screen.
 */
package com.calvetro.tearchsendwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.view.widget.LibGridView;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.app.LibSelecterCodeActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.previewwork.LitePreview;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.tearchsendwork.manager.SendWorkManagerIpm;
import com.calvetro.tearchsendwork.model.C2SRoomWorkAttachBean;
import com.calvetro.tearchsendwork.model.ParamAddWork;
import com.calvetro.tearchsendwork.model.Teachermebers;
import com.calvetro.worklibtrace.ImageGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TearchSendWorkActivity extends ToolsBaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

	private static final String TAG = "TearchSendWorkActivity";

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the returning screen apart
	 * by them, so they must stay distinct.
	 */
	private static final int CHOOSE_PIC = 15000;
	private static final int SELECTCLASS = 10256;

	private ImageGridViewAdapter mAdapter;
	/**
	 * Picked image paths in display order, followed by the marker entry "/kdjfa" that the grid
	 * shows as the add tile; the marker is dropped whenever the paths leave this screen.
	 */
	private ArrayList<String> imgList = new ArrayList<String>() ;
	private EditText editText;
	private LibGridView gridviewImg;
	private TextView selectclass_tv;
	private TextView selectclass_tv_sub;
	private String teacherId;
	private TextView send_tv;
	/**
	 * Classes loaded for the teacher, each carrying its subject code (kccode) and its isSelect and
	 * canSelect flags.
	 */
	private List<Teachermebers> teachermebersArrayList = new ArrayList<>();
	private final int OPEN_IMAGE = 123;
	/**
	 * Class ids sent with the work; rebuilt from the isSelect flags each time the class screen
	 * returns, and cleared when the subject changes.
	 */
	private List<String> classIdArray = new ArrayList<>();
	/**
	 * Slots left after the current pick, counted only while fewer than nine images are held: with
	 * 3 images it is 6.
	 */
	private int selectPic = 9;
	private final int SELECT_XUEKE = 110;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_activity_tearchsendwork);
		// Gets the cache instance here, before the loader thread and the click handlers use it.
		WorkCache.getInstance(WorkCacheEntry.class);
		// Set before getTearchClass runs, since both the class loader and publishing call through
		// this static field.
		LitePreview.sendWorkManager = new SendWorkManagerIpm();

		TextView mTitleView = (TextView)findViewById(R.id.title);
		layoutback = (RelativeLayout)findViewById(R.id.layoutback);
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.toolbar);
		TextView mRightView = (TextView) findViewById(R.id.submitBtn);

		if (mTitleView != null) {
			mTitleView.setText("布置作业");
		}
		if (layoutback != null) {
			layoutback.setOnClickListener(this);
		}
		if (mRightView != null) {
			mRightView.setOnClickListener(this);
			mRightView.setText("发布");
			mRightView.setVisibility(View.VISIBLE);
		}

		editText = (EditText)findViewById(R.id.message_board_et);
		gridviewImg = (LibGridView)findViewById(R.id.work_gridviewImg);
		gridviewImg.setHorizontalSpacing(20);
		// Starts the grid with only the marker, so the first tap always opens the image selector.
		imgList.add("/kdjfa");
		mAdapter = new ImageGridViewAdapter(this, imgList);
		gridviewImg.setAdapter(mAdapter);
		gridviewImg.setOnItemClickListener(this);
		layoutback = (RelativeLayout)findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
		findViewById(R.id.selectclass_layout).setOnClickListener(this);
		findViewById(R.id.selectclass_layout_sub).setOnClickListener(this);
		selectclass_tv = (TextView) findViewById(R.id.selectclass_tv);
		selectclass_tv_sub = (TextView) findViewById(R.id.selectclass_tv_sub);
		teacherId = Lite.tableCache.readString("userid");

		// The loading dialog shown here is dismissed on the UI thread once the loader thread
		// finishes.
		if (Lite.netWork.isNetworkAvailable()){
			DialogUtils.getInstance().lloading(this,"正在获取班级...");
			getTearchClass();
		}else{
			LibToastUtils.showToast(this,getString(R.string.networkerror));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// The marker is always the last item, so for real images the grid position is also their
		// index in the marker-free list passed to the preview.
		String path = imgList.get(position);
		if ("/kdjfa".equals(path)) {
			handleImage();
		}else{
			ArrayList<String> arrayList = new ArrayList<>(imgList);
			arrayList.remove("/kdjfa");

			Intent intent2 = new Intent(this, LibImagePreviewActivity.class);
			intent2.putExtra("IMAGE_SHOW_SELECT", position);
			intent2.putExtra("IMAGE_URI_TYPE", 1);
			intent2.putStringArrayListExtra("IMAGE_URI_LIST", arrayList);
			intent2.putExtra("IMAGE_SHOW_DELETE", true);
			startActivityForResult(intent2, OPEN_IMAGE);
		}
	}

	/**
	 * Opens the multi-image selector capped at nine, seeded with the current paths minus the
	 * marker so earlier picks show as already chosen.
	 */
	public void handleImage(){
		ArrayList<String> _array = new ArrayList<String>();
		Intent intent = new Intent(this, LibImageSelectorActivity.class);

		// whether show camera
		intent.putExtra("show_camera", true);

		// max select image amount
		intent.putExtra("max_select_count", 9);

		// show preview
		intent.putExtra("show_preview", true);

		//select mode
		intent.putExtra("select_count_mode", 1);

		if (imgList != null && imgList.size() > 0){
			_array.addAll(imgList);
			_array.remove("/kdjfa");
			intent.putExtra("default_list", _array);
		}

		startActivityForResult(intent, CHOOSE_PIC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replaces imgList with the returned paths and appends the marker only while under nine
		// images: with 9 picked, no add tile appears.
		if (requestCode == CHOOSE_PIC){
			if (data != null){
				List<String> pathList = data.getStringArrayListExtra("select_result");
				if (pathList != null && pathList.size() > 0){
					imgList.clear();
					imgList.addAll(pathList);
					if (imgList.size() < 9){
						selectPic = 9 - imgList.size();
					}
					if (imgList.size() < 9){
						imgList.add("/kdjfa");
					}
					if (mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}else if (requestCode == OPEN_IMAGE){
			if (resultCode == RESULT_OK){
				List<String> pathList = data.getStringArrayListExtra("select_result");
				if (pathList != null){
					imgList.clear();
					imgList.addAll(pathList);
					if (imgList.size() < 9){
						selectPic = 9 - imgList.size();
					}
					if (imgList.size() < 9){
						imgList.add("/kdjfa");
					}
					if (mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}else if (requestCode == SELECTCLASS) {
			// Cleared first so the ids match only the classes flagged selected in the list read
			// back from the cache.
			classIdArray.clear();
			teachermebersArrayList = (List<Teachermebers>) WorkCache.getInstance(WorkCacheEntry.class).readObject("ClassArray");
			if (teachermebersArrayList != null && teachermebersArrayList.size() > 0) {
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < teachermebersArrayList.size(); i++) {
					if (teachermebersArrayList.get(i).isSelect()) {
						classIdArray.add(teachermebersArrayList.get(i).getClassid());
						// 显示布局
						stringBuffer.append(StringCompat.toString(teachermebersArrayList.get(i).getGradename(), " ", teachermebersArrayList.get(i).getClassname()));
						stringBuffer.append(",");
					}
				}
				// Swaps the trailing comma for a period: two selected classes give "G1 C1,G2 C2."
				// instead of ending in a comma.
				if (StringCompat.isNotNull(stringBuffer.toString())) {
					stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), ".");
				}
				selectclass_tv.setText(stringBuffer.toString());
			}
		}else if (requestCode == SELECT_XUEKE){
			// Only the first returned item is used as the subject.
			if (data != null && data.hasExtra("EXTRA_RESULT_DATA")){
				ArrayList<SeleterItem> _list = data.getParcelableArrayListExtra("EXTRA_RESULT_DATA");
				for (SeleterItem _sm : _list){
					Lite.logger.i(TAG,"SelectXueKe-->"+_sm.getName());
				}
				if (_list != null && _list.size() > 0 && selectclass_tv_sub != null){
					SeleterItem _seleterItem = _list.get(0);
					selectclass_tv_sub.setText(_seleterItem.getName());
					selectclass_tv_sub.setTag(_seleterItem);

					int	selsectId = Integer.parseInt(_seleterItem.getCode());
					// A new subject clears the class choice and flags; canSelect is set only for
					// classes of the new subject here, and the other classes are reset before the
					// class screen next opens.
					if (selsectId != select_subjectId){
						select_subjectId = selsectId;
						LibToastUtils.showToast(this,"发布学科已改变请重新选择班级");
						selectclass_tv.setText(null);
						classIdArray.clear();
						for (Teachermebers teachermebers : teachermebersArrayList){
							teachermebers.setSelect(false);
							if (teachermebers.getKccode() == selsectId){
								teachermebers.setCanSelect(true);
							}
						}
					}
				}
			}
		} else if (requestCode == RESULT_OK) {
			// 回调成功，那么显示出所选的图片框
			imgList = data.getStringArrayListExtra("select_result");
			mAdapter.notifyDataSetChanged();
		}
	}

	RelativeLayout layoutback;
	@Override
	public void onClick(View view) {
		// Copy of imgList, so dropping the marker for publishing leaves the grid unchanged.
		List<String> _list = new ArrayList<>();
		_list.addAll(imgList);
		int id = view.getId();
		if (id == R.id.layoutback || id == R.id.back) {
			showExitDialog(true,"作业没有发布，确定退出？",new ArrayList<String>());
		} else if (id == R.id.submitBtn) {
			// 发送任务
			if (classIdArray.size() > 0){
				_list.remove("/kdjfa");
				// 检查网络连接
				if (Lite.netWork.isNetworkAvailable()){
					// With classes chosen: text without images asks for confirmation, images
					// without text are refused, both publish at once, and neither is refused.
					if (_list.size() <= 0 && StringCompat.isNotNull(editText.getText().toString())){
						showExitDialog(false,"您没有选择图片，确定发布作业？",_list);
					}else if (StringCompat.isNull(editText.getText().toString()) && _list.size() > 0){
						Toast.makeText(this,"还未发布内容,无法发布作业",Toast.LENGTH_SHORT).show();
					}else if (_list.size() > 0 && StringCompat.isNotNull(editText.getText().toString())) {
						publishWork(_list);
					}else{
						Toast.makeText(this,"还未发布内容和图片,无法发布作业",Toast.LENGTH_SHORT).show();
					}
				} else {
					LibToastUtils.showToast(this, getString(R.string.networkerror));
				}
			}else{
				Toast.makeText(this,"还未选择班级,无法发布作业",Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.selectclass_layout) {

			// Only classes of the current subject may be picked; the flags travel to the class
			// screen through the cache entry written next.
			for (Teachermebers _teachermebers : teachermebersArrayList){
				if (_teachermebers.getKccode() == select_subjectId){
					_teachermebers.setCanSelect(true);
				}else{
					_teachermebers.setCanSelect(false);
				}
			}

			WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray",teachermebersArrayList);
			Intent intent = new Intent(this,SelectClassActivity.class);
			startActivityForResult(intent,SELECTCLASS);
		} else if (id == R.id.selectclass_layout_sub) {
			openSelecterXueKe();
		}
	}

	/**
	 * Shows the publishing dialog, which the handler dismisses after the upload and submit thread
	 * reports.
	 */
	void publishWork(List<String> _list){
		DialogUtils.getInstance().lloading(this,getString(R.string.text_publish_ing));
		operatorImg(_list);
	}

	void openSelecterXueKe(){
		// Builds one subject item per class, then removes later items with the same code, keeping
		// the first: codes [3,5,3,5] end as [3,5].
		if (teachermebersArrayList != null && teachermebersArrayList.size() > 0) {
			ArrayList<SeleterItem> _list = new ArrayList<>();
			for (int i = 0; i < teachermebersArrayList.size(); i++) {
				Teachermebers _subject = teachermebersArrayList.get(i);
				SeleterItem _item = new SeleterItem();
				_item.setName(_subject.getKcname());
				_item.setCode(String.valueOf(_subject.getKccode()));
				_list.add(_item);
			}
			// 去掉重复的学科
			for(int i = 0 ; i < _list.size() ; i ++)
			{
				for(int j = _list.size() - 1 ; j > i ; j --)
				{
					if (_list.get(i).getCode().equals(_list.get(j).getCode()))
					{
						_list.remove(j);
					}
				}
			}
			// Marks the current subject so the selector opens with it checked.
			for (SeleterItem _item : _list){
				if (Integer.parseInt(_item.getCode()) == select_subjectId){
					_item.setSelect(true);
				}
			}
			Intent mIm = LibSelecterCodeActivity.buildIntent(this,_list,"学科",false);
			startActivityForResult(mIm,SELECT_XUEKE);
		}
	}

	/**
	 * One confirmation dialog with two uses: when isExit is true, confirming closes the screen;
	 * otherwise it publishes _list.
	 */
	private void showExitDialog(final boolean isExit,String message,final List<String> _list) {
		DialogBoxUtils.showAlert(this, getString(R.string.libpwk_publish_homework), message, new DialogBoxUtils.DialogCallback() {
			@Override
			public void callback(boolean isOK) {
				if (isOK){
					if (!isExit){
						publishWork(_list);
					}else{
						finish();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//退出提示
		if (keyCode == KeyEvent.KEYCODE_BACK){
			showExitDialog(true,"作业没有发布，确定退出？",new ArrayList<String>());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Receives the result of operatorImg on the main thread: 1 is success, 0 is failure, and both
	 * close the screen after the toast; any other value only dismisses the dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					DialogUtils.getInstance().dismsiDialog();
					Toast.makeText(TearchSendWorkActivity.this, getString(R.string.libpwk_issue_failed), Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 1:
					DialogUtils.getInstance().dismsiDialog();
					Toast.makeText(TearchSendWorkActivity.this, getString(R.string.libpwk_issue_success), Toast.LENGTH_SHORT).show();
					finish();
					break;
				default:
					DialogUtils.getInstance().dismsiDialog();
					break;
			}

		};
	};



	private List<Integer> clickedArray = new ArrayList<>();//记录每个选项被上次点击的位置
	/**
	 * Subject code of the current selection; set from the first loaded class and changed by the
	 * subject selector.
	 */
	private int select_subjectId;

	/**
	 * Loads the classes off the main thread, copies them into the field and the cache, then
	 * updates the views on the UI thread.
	 */
	private void getTearchClass(){
		Runnable sendRunnable = new Runnable() {
			List<Teachermebers> array = null;
			@Override
			public void run() {
				teachermebersArrayList.clear();
				array = LitePreview.sendWorkManager.loaderNetClassInfo();
				// A null result is stored as an empty list, so later loops over the field never
				// see null.
				if (array == null){
					array = new ArrayList<Teachermebers>();
				}
				teachermebersArrayList.addAll(array);
				WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray",array);
				TearchSendWorkActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					//班级数据
						DialogUtils.getInstance().dismsiDialog();
						// Preselects the first class, shows it with its subject, and enables only
						// classes of that same subject.
						if (teachermebersArrayList.size() > 0){
							Teachermebers teachermebers = teachermebersArrayList.get(0);
							teachermebers.setSelect(true);
							StringBuffer stringBuffer = new StringBuffer();
							if (teachermebers!=null&&teachermebers.getClassname()!=null&&teachermebers.getKcname()!=null){
								//显示布局
								stringBuffer.append(StringCompat.toString(teachermebers.getGradename()," ",teachermebers.getClassname()));
								stringBuffer.append(".");
								classIdArray.add(teachermebers.getClassid());
								selectclass_tv.setText(stringBuffer.toString());
								clickedArray.add(0);
								teachermebersArrayList.get(0).setSelect(true);
								SeleterItem _seleterItem = new SeleterItem();
								_seleterItem.setCode(String.valueOf(teachermebers.getKccode()));
								_seleterItem.setName(String.valueOf(teachermebers.getKcname()));
								selectclass_tv_sub.setText(_seleterItem.getName());
								selectclass_tv_sub.setTag(_seleterItem);
								select_subjectId = teachermebers.getKccode();
								for (Teachermebers _teachermebers : teachermebersArrayList){
									int code = _teachermebers.getKccode();
									if (code == select_subjectId){
										_teachermebers.setCanSelect(true);
									}
								}
							}

						}
					}
				});
			}
		};
		new Thread(sendRunnable).start();
	}



	//点击发送
	public void operatorImg(final List<String> pathArray){

		final List<C2SRoomWorkAttachBean> c2sArray = new ArrayList<>();
		if (pathArray != null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String _url = null;
					int count = 0;
					for (String _path : pathArray){
						_url = uploadfile(TearchSendWorkActivity.this,_path);
						// uploadfile returns an empty string on any failure, so only real URLs
						// count and become attachments of type 3.
						if (StringCompat.isNotNull(_url)){
							count ++;
							C2SRoomWorkAttachBean c2SRoomWorkAttachBean = new C2SRoomWorkAttachBean();
							c2SRoomWorkAttachBean.setAttachpath(_url);
							c2SRoomWorkAttachBean.setAttachrespath(_url);
							c2SRoomWorkAttachBean.setAttachtype(3);
							c2SRoomWorkAttachBean.setName("作业留言");
							c2sArray.add(c2SRoomWorkAttachBean);
						}
					}

					Message msg = handler.obtainMessage();
					// One failed upload among three makes count 2 against size 3, so nothing is
					// submitted and failure is reported; with no images, 0 equals 0 and the text
					// alone is sent.
					if (count == pathArray.size()){
						ParamAddWork work = new ParamAddWork();
						work.setClassidlist(classIdArray);
						work.setTeacherid(teacherId);
						work.setQucontent(editText.getText().toString());
						work.setType(1);
						work.setTerminalmsg("android");
						work.setTerminaltype("1");
						work.setAttachaddrlist(c2sArray);

						String result = LitePreview.sendWorkManager.SendWorkNet(work);
						if (result!= null){
							// A response that fails to parse leaves what at 0, the value
							// obtainMessage starts with, so it is reported as a failure.
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getInt("code") == 1){
									msg.what = 1;
								}else{
									msg.what = 0;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							msg.what = 0;
						}
					}else{
						msg.what = 0;
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Uploads one file to the platform's upload address and returns the URL from the response,
	 * taken from data.url or else from data.pic_src, and only when code is 1; every other outcome,
	 * including exceptions, gives the empty string.
	 */
	public String uploadfile(Context context,String fileSrc)
	{
		PlatfromItem _item = PlatfromCompat.data();
		// 网络请求地址
		String _http = _item.getRes_upload();
		String url = "";
		try{
			String JsonStr = UriValue.uploadfile2(context,_http, fileSrc);
			if (StringCompat.isNotNull(JsonStr)) {
				Lite.logger.d("UploadIMG", JsonStr+"=========fileSrc="+fileSrc);
				JSONObject jsonObject = new JSONObject(JsonStr);
				if (jsonObject.getInt("code") == 1){
					JSONObject dataObject = jsonObject.getJSONObject("data");
					if (dataObject.has("url")){
						url = dataObject.getString("url");
					}else if (dataObject.has("pic_src")){
						url = dataObject.getString("pic_src");
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		return url;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deletes all cached data, including the "ClassArray" list passed to and from the class
		// screen.
		WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
	}

}
