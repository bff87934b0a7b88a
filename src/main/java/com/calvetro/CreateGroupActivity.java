/*
 * Runs a screen for creating a class group, editing one, or viewing the students who are not in
 * any group, all chosen by intent extras. On start, netClass loads the class roster on a
 * background task. In edit mode it also marks the students who already belong to the group. Both
 * lists are then sorted by pinyin initials and shown as a full list plus a horizontal strip of the
 * selected students. Selection changes arrive through changeChickBox and the strip's delete icons,
 * and both keep arraySelectCon and the strip in step. Saving and deleting post JSON to the server
 * off the main thread and return to it with runOnUiThread.
 */
package com.calvetro;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.result.login.LoginUserDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.Datalist;
import com.calvetro.db.GroupInfo;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.newwork.model.NewWorkStuListBean;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CreateGroupActivity extends ToolsBaseActivity implements View.OnClickListener {
	/**
	 * Result of the save path: reset at the start of netCreateGroup, set on the worker thread, and
	 * read on the UI thread to decide between closing the screen and showing an error toast.
	 */
	boolean _isNetOk = false;
	private GridViewAdapter gridAdapter;
	CreateGroupUserListViewAdapter adapter;
	private GridView gridView;
	private ListView lisitView;
	private TextView txtCurrentSelectedWord;
	private ContactSidebar siderbar;
	private RelativeLayout layoutgravity;
	private TextView title_right;
	private TextView delete_layout;
	private EditText edit_groupname;
	/**
	 * True for a new group. False means an existing group is being edited, or the ungrouped list
	 * is shown when groupid is "NOTGROUP".
	 */
	boolean isCreateGroup;
	/**
	 * Selected students. The strip's adapter wraps this same list, so any change must be followed
	 * by setGridView to resize the strip and refresh it.
	 */
	private List<Datalist> arraySelectCon = new ArrayList<Datalist>();
	/**
	 * Backs the main list adapter. refreshContact replaces its contents in place so the adapter
	 * keeps the same reference.
	 */
	private List<Datalist> contactList = new ArrayList<Datalist>();
	/**
	 * Static handle to the live screen, assigned in onCreate.
	 */
	public static CreateGroupActivity Instance ;
	/**
	 * Set when the roster request answers with code 1, and cleared if the load throws.
	 */
	boolean isNetOk;
	/**
	 * Set only when an edited name differs from the original and matches no existing group. It
	 * makes the save send a rename request.
	 */
	boolean isUpDataGroupName = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_activity_creategroup);
		Instance = this;
		gridView = (GridView) findViewById(R.id.gridview_group);
		lisitView = (ListView) findViewById(R.id.user_ListView);

		title_right = (TextView) findViewById(R.id.title_right);
		title_right.setOnClickListener(this);
		delete_layout = (TextView) findViewById(R.id.delete_layout);
		delete_layout.setOnClickListener(this);
		// Reads the mode flag. The title and the visible controls below depend on it and on the
		// groupid extra.
		isCreateGroup = getIntent().getBooleanExtra("isCreateGroup", false);
		edit_groupname = (EditText) findViewById(R.id.edit_groupname);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		if (isCreateGroup){
			title_tv.setText("创建分组");
		}else {
			if ("NOTGROUP".equals(getIntent().getStringExtra("groupid"))){
				title_tv.setText("未分组");
			}else {
				title_tv.setText("修改分组");
			}
		}
		if (isCreateGroup){
			delete_layout.setVisibility(View.GONE);
		}else {
			// Pre-fills the current name and puts the cursor after its last character.
			if (getIntent().hasExtra("groupname")) {
				edit_groupname.setText(getIntent().getStringExtra("groupname"));
				edit_groupname.setSelection(getIntent().getStringExtra("groupname").length());
			}if ("NOTGROUP".equals(getIntent().getStringExtra("groupid"))){
				delete_layout.setVisibility(View.GONE);
				title_right.setVisibility(View.GONE);
				edit_groupname.setFocusable(false);
				edit_groupname.setClickable(false);
			}
		}

		edit_groupname.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable paramAnonymousEditable){

			}

			@Override
			public void beforeTextChanged(CharSequence paramAnonymousCharSequence,int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3){

			}

			@Override
			public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3){
				// Removes spaces and caps the name at 10 characters. Example: "ab cd" splits into
				// ["ab","cd"] and becomes "abcd". A 12-character input keeps its first 10 and
				// shows a toast. setText re-enters this watcher, but the second pass finds no
				// space and at most 10 characters, so it sets nothing and the recursion stops.
				boolean message = false;
				String string_str = "";
				if (paramAnonymousCharSequence.toString().contains(" ")) {
					message = true;
					String[] str = paramAnonymousCharSequence.toString().split(" ");
					for (int i = 0; i < str.length; i++) {
						string_str += str[i];
					}
				} else {
					string_str = paramAnonymousCharSequence.toString();
				}
				int temp = string_str.length();
				if (temp >10) {
					string_str = string_str.substring(0, 10);
					ToastUtils.showToast(CreateGroupActivity.this, "分组名称最多10个字");
					edit_groupname.setText(string_str);
					edit_groupname.setSelection(string_str.length());
				} else {
					if (message) {
						edit_groupname.setText(string_str);
						edit_groupname.setSelection(string_str.length());
					}
				}
			}
		});
		
		findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtCurrentSelectedWord = (TextView) findViewById(R.id.tvgravity);
		layoutgravity = (RelativeLayout) findViewById(R.id.layoutgravity);
		layoutgravity.setVisibility(View.GONE);
		siderbar = (ContactSidebar) findViewById(R.id.contactsbar);
		// While a sidebar letter is touched, the letter overlay is shown. Removing the pending
		// hide before reposting it means only the latest touch counts, so the overlay hides 500 ms
		// after the last change.
		siderbar.setOnTouchingLetterChangedListener(new ContactSidebar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(final String s) {
				try {
					txtCurrentSelectedWord.setText(s);
					layoutgravity.setVisibility(View.VISIBLE);
					handler.removeCallbacks(overlayThread);
					handler.postDelayed(overlayThread, 500);
					// The arrow entry jumps to the top. Any other letter jumps to the first name
					// whose initial matches, and nothing moves when getFirstPositionInSrc returns
					// -1.
					if (s.equals("↑")) {
						lisitView.setSelection(0);
					} else {
						int position = getFirstPositionInSrc(s);
						if (position >= 0) {
							final int selection = position;
							handler.post(new Runnable() {
								@Override
								public void run() {
									lisitView.setSelection( selection);
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		netClass();
	}
	/**
	 * A Runnable posted to the handler on the main thread, not a separate thread. It hides the
	 * letter overlay.
	 */
	private OverlayThread overlayThread = new OverlayThread();

	/**
	 * handleMessage is empty, so this handler serves only post and postDelayed on the thread that
	 * built the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			layoutgravity.setVisibility(View.GONE);
		}
	}
	
	// A letter outside A-Z jumps to the top of a non-empty list.
	public int getFirstPositionInSrc(String letter) {
		// Scans contactList in order. Because the list is sorted by pinyin initials, the first
		// match is the start of that letter's block. Example: [An, Bo, Bi] with "B" returns 1. The
		// result is -1 when nothing matches or the list is empty.
		for (int fl = 0; fl < contactList.size(); fl++) {
			if (!PinYinCompat.betweemAandZ(letter)) {
				return 0;
			}
			if (PinYinCompat.getFirstLetter(contactList.get(fl).getUsername()).toUpperCase(Locale.US).equals(letter)) {
				return fl;
			}
		}
		return -1;
	}
	private void setGridView(){

		// Makes the strip wide enough for every selected student in one row, at 83 dp each.
		// Example: 3 selected at density 2.0 gives 3 × 83 × 2 = 498 px, with one column per
		// student.
		int size = arraySelectCon.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (20 + 63) * density);
		int itemWidth = 80;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(dp2px(itemWidth));
		gridView.setHorizontalSpacing(3);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		if(arraySelectCon != null){
			// The confirm button shows how many students are selected.
			title_right.setText("确定("+arraySelectCon.size()+")");
		}
		// The adapter is built once over arraySelectCon, and later calls only notify it.
		if(gridAdapter==null){
			gridAdapter =new GridViewAdapter(this,1,arraySelectCon);
			gridView.setAdapter(gridAdapter);
		}else{
			gridAdapter.notifyDataSetChanged();
		}
		gridView.setFocusable(false);
	}

	/**
	 * Expects a contact whose select flag was already toggled. It adds the contact once if
	 * selected and removes it if not, matching through Datalist equality, and then redraws the
	 * strip.
	 */
	public void changeChickBox(Datalist contacts){
		if(contacts.isSelect()){
			if(arraySelectCon!=null && !arraySelectCon.contains(contacts)) {
				arraySelectCon.add(contacts);
			}
		}else {
			if (arraySelectCon.size() > 0 && arraySelectCon.contains(contacts)) {
				arraySelectCon.remove(contacts);
			}
		}
		setGridView();
	}
	public void refreshContact(List<Datalist> lists){

		// Copies the new roster into contactList. The list adapter is created on the first call
		// only, with false for the ungrouped view and true otherwise.
		contactList.clear();
		contactList.addAll(lists);
		if(adapter==null){
			if ("NOTGROUP".equals(getIntent().getStringExtra("groupid"))) {
				adapter = new CreateGroupUserListViewAdapter(contactList, this, false);
				lisitView.setAdapter(adapter);
			}else{
				adapter = new CreateGroupUserListViewAdapter(contactList, this, true);
				lisitView.setAdapter(adapter);
			}
		}else{
			adapter.notifyDataSetChanged();
		}

		// Refreshes the strip too, so the selections preloaded in edit mode appear with the
		// roster.
		setGridView();

	}
	protected int dp2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel. Example: 80 dp at density 1.5
		// is 120.5, which becomes 120.
		return (int) (dipValue * scale + 0.5f);
	}
	@Override
	public void onClick(View v){
		// The confirm text saves the group, and the delete text removes it.
		if(v.getId() == R.id.title_right){
			netCreateGroup();
		}else if (v.getId() == R.id.delete_layout){
			deleteGroup();
		}
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	private void netClass(){
		// Clears selections before loading so the preloaded group members are the only ones
		// marked.
		arraySelectCon.clear();
		if(!Lite.netWork.isNetworkAvailable()){
			LibToastUtils.showToast(this, getString(R.string.networkerror));
		}else
		{
			DialogUtils.getInstance().lloading(this, "正在加载");
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						String classid = getIntent().getStringExtra("classid");
						// The company code comes from the cached login's user detail and stays
						// null when no login or detail is cached.
						LoginResult loginObj = (LoginResult)Lite.tableCache.readObject("_user_login");
						String companycode = null;
						if (loginObj != null) {
							loginObj.getSid();

							LoginUserDetail loginUserDetail = loginObj.getUserDetail();
							if (loginUserDetail != null) {
								companycode = loginObj.getUserDetail().getSlid();
							}
						}
						
						PlatfromItem platform = PlatfromCompat.data();
						JSONObject obj = new JSONObject();
						obj.put("classid", classid);
						obj.put("companycode", companycode);
						// Asks for page 1 with a page size of 5000 so the whole class comes back
						// in one response.
						obj.put("curpage", 1);
						obj.put("pagesize", 5000);
						
						byte[] data = Lite.http.postJSON2(StringCompat.formatURL(
								platform.getInterfaceurl_java(),
								"/TSB_ISCHOOL_SMS_SERVER/school/getstudents"),
								obj.toString());
						// Parses the reply once to check the code, then again as a typed bean to
						// read the student list.
						obj = JSONObject.parseObject(new String(data,"UTF-8"));
						
						if(obj.containsKey("code") && obj.getInteger("code") == 1){
							isNetOk = true;
							
							Previewworkresultbean<NewWorkStuListBean<Datalist>>	pwobject = JSON.parseObject(data,
									new TypeReference<Previewworkresultbean<NewWorkStuListBean<Datalist>>>() {}.getType());
							localArrayList.addAll(pwobject.getData().getDataList());
							
							if(!isCreateGroup && isNetOk) {
								String groupid = getIntent().getStringExtra("groupid");
								getIntent().getIntExtra("groupNum", 0 );
								// In the ungrouped view, keeps only the students whose ids appear
								// in the GroupUserId extra, in the extra's order. Example: extra
								// [u2, u5] over roster u1..u5 gives [u2, u5]. If the extra is
								// absent or empty, the roster is left whole.
								if("NOTGROUP".equals(groupid)) {
									ArrayList<String> GroupUserId = getIntent().getStringArrayListExtra("GroupUserId");
									if(GroupUserId!=null && GroupUserId.size()>0
											&& localArrayList!= null && localArrayList.size()>0) {
										List<Datalist> temp = new ArrayList<>();
										for(String item:GroupUserId) {
											for(Datalist linItem:localArrayList) {
												if(linItem.getUserid().equals(item)) {
													temp.add(linItem);
													break;
												}
											}
										}
										localArrayList.clear();
										localArrayList.addAll(temp);
									}
								}else {
									// For an existing group, fetches its members. Each member
									// found in the roster is marked selected and added to
									// arraySelectCon.
									JSONObject objRequest = new JSONObject();
									objRequest.put("groupid", groupid );
									byte[] dataJsonByte = Lite.http.postJSON2(
											StringCompat.formatURL(platform.getInterfaceurl_java(),
													"TSB_ISCHOOL_SMS_SERVER/classgroup/getgroupusersbyid"),
											objRequest.toString());
									JSONObject JsonResult = JSONObject.parseObject(
											new String(dataJsonByte, "UTF-8"));
									if (null != JsonResult && JsonResult.containsKey("code")
											&& 1 == JsonResult.getInteger("code")) {
										JSONArray array = JsonResult.getJSONArray("data");
										JSONArray a_data = new JSONArray();
										if (null != array && array.size() > 0) {
											for (int i = 0; i < array.size(); i++) {
												JSONObject ctObj = array.getJSONObject(i);
												String ctUserId = ctObj.getString("userid");
												a_data.add(ctUserId);
												for(Datalist item:localArrayList) {
													if(item.getUserid().equals( ctUserId)) {
														item.setSelect(true);
														arraySelectCon.add(item);
														break;
													}
												}
											}
											// Stores every member id returned by the server as the
											// grid's tag. netCreateGroup reads it back to remove
											// members when the user deselects them all.
											gridView.setTag(a_data);
										}
									}
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						isNetOk = false;
					}
					// Runs whether or not the load succeeded: it closes the dialog, sorts the
					// roster and the selection by initials, and shows them.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							Collections.sort(localArrayList, new UserComparator());
							Collections.sort(arraySelectCon, new UserComparator());
							refreshContact(localArrayList);
						}
					});
				}
			});
		}
	}
	/**
	 * Roster filled by netClass and handed to refreshContact. As a field it is built with the
	 * activity, before onCreate runs.
	 */
	final List<Datalist> localArrayList = new ArrayList<Datalist>();
	private void netCreateGroup(){
		_isNetOk = false;
		// Checks the network, then rejects an empty name or the placeholder hint text.
		if(!Lite.netWork.isNetworkAvailable()){
			LibToastUtils.showToast(this, getString(R.string.networkerror));
		}else if(StringCompat.isNull(String.valueOf(edit_groupname.getText())) || "设置组名称...".equals(String.valueOf(edit_groupname.getText()))){
			LibToastUtils.showToast(this,"分组名称不能为空");
		} else{
			// Duplicate-name check applies only when editing and the group list screen is live. It
			// runs only if the typed name differs from the original name or no original name was
			// passed. A match with any existing group shows a toast and aborts the save.
			// isUpDataGroupName is set after a non-empty list was scanned with no match.
			if (null != GroupListActivity.Instance){
				List<GroupInfo> groupInfos = GroupListActivity.Instance.getArrayGroup();
				GroupInfo linGroupInfo;
				if(null != groupInfos && !isCreateGroup){
					String groupName = getIntent().getStringExtra("groupname");
					if (StringCompat.isNotNull(groupName) && groupName.contains("\n")) {
						groupName.replaceAll("\n", "");
					}
					if (null == groupName || !groupName.equals(String.valueOf(edit_groupname.getText()))) {
						if(groupInfos.size()>0){
							for (int i=0;i<groupInfos.size();i++) {
								linGroupInfo = groupInfos.get(i);
								if(null != edit_groupname && String.valueOf(edit_groupname.getText()).equals( linGroupInfo.getGroupname())){
									LibToastUtils.showToast(this,"该分组名称已存在，请修改后重试！");
									return;
								}
							}
							isUpDataGroupName = true;
						}
					}
				}
			}

			DialogUtils.getInstance().lloading(this, "正在加载");
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						PlatfromItem platform = PlatfromCompat.data();

						// The teacher id is the cached login's sid, and it stays null when no
						// login is cached.
						LoginResult loginObj = (LoginResult)Lite.tableCache.readObject("_user_login");
						String userid = null;
						if(loginObj != null){
							userid = loginObj.getSid();
						}
						String groupid = "";
						String classid = getIntent().getStringExtra("classid");
						// Create mode adds the group and counts as success only on code 1. The new
						// group's id is read from data.sid and used for the member request.
						if(isCreateGroup ) {
							JSONObject obj = new JSONObject();
							obj.put("groupname", String.valueOf(edit_groupname.getText()));
							obj.put("classid", classid);
							obj.put("teacherid", userid);
							obj.put("grouporder", 1);

							byte[] data = Lite.http.postJSON2(StringCompat.formatURL(
									platform.getInterfaceurl_java(),
									"/TSB_ISCHOOL_SMS_SERVER/classgroup/addclassgroup"),
									obj.toString());
							JSONObject JsonResult = JSONObject.parseObject(new String(data, "UTF-8"));
							if (JsonResult.containsKey("code")
									&& 1 == JsonResult.getInteger("code")) {
								_isNetOk = true;
								JSONObject object = JsonResult.getJSONObject("data");
								groupid = object.getString("sid");
							}
						}else {
							// Edit mode reuses the passed group id and counts as success unless a
							// rename was sent and did not return code 1.
							groupid = getIntent().getStringExtra("groupid");
							_isNetOk = true;
							if(isUpDataGroupName) {
								JSONObject objectGroup = new JSONObject();
								objectGroup.put("groupname", String.valueOf(edit_groupname.getText()) );
								objectGroup.put("groupid", groupid );
								byte[] dataName = Lite.http.postJSON2(StringCompat.formatURL(
										platform.getInterfaceurl_java(),
										"TSB_ISCHOOL_SMS_SERVER/classgroup/updateclassgroup"),
										objectGroup.toString());
								JSONObject nameResult = JSONObject.parseObject(new String(dataName, "UTF-8"));
								_isNetOk = null != nameResult && nameResult.containsKey("code")
										&& 1 == nameResult.getInteger("code");
							}
						}

						// With students selected, their full id list is sent as the group's
						// members, and that reply is not checked. With none selected, the member
						// ids recorded at load time are sent for removal. In create mode that tag
						// was never set, so nothing is sent.
						if(_isNetOk && arraySelectCon.size()>0) {
							JSONObject objectAdd = new JSONObject();
							objectAdd.put("groupid", groupid);
							JSONArray array = new JSONArray();
							for (Datalist item : arraySelectCon) {
								array.add(item.getUserid());
							}
							objectAdd.put("userids", array);
							byte[] dataAdd = Lite.http.postJSON2(StringCompat.formatURL(
									platform.getInterfaceurl_java(),
									"TSB_ISCHOOL_SMS_SERVER/classgroup/updateclassgroupusers"),
									objectAdd.toString());
							new String(dataAdd, "UTF-8");
						}else if (_isNetOk && null != gridView){
							JSONArray jsonArray = (JSONArray) gridView.getTag();
							if(null != jsonArray && jsonArray.size()>0){
								JSONObject objectAdd = new JSONObject();
								objectAdd.put("groupid", groupid);
								objectAdd.put("userids", jsonArray);
								Lite.http.postJSON2(StringCompat.formatURL(
										platform.getInterfaceurl_java(),
										"TSB_ISCHOOL_SMS_SERVER/classgroup/delclassgroupusers"),
										objectAdd.toString());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						_isNetOk = false;
					}
					// The screen closes only when the group was saved; otherwise the user is told.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							if (_isNetOk) {
								finish();
							} else {
								LibToastUtils.showToast(CreateGroupActivity.this, "保存失败，请重试");
							}
						}
					});
				}
			});
		}
	}
	private void deleteGroup(){
		// Posts the group id for deletion. Any reply that does not throw closes the screen, while
		// an exception only closes the dialog and keeps the screen open.
		if(!Lite.netWork.isNetworkAvailable()){
			LibToastUtils.showToast(this, getString(R.string.networkerror));
		}else{
			DialogUtils.getInstance().lloading(this, "正在加载");
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					try{
						String groupid = getIntent().getStringExtra("groupid");
						JSONObject obj = new JSONObject();
						obj.put("groupid",groupid);
						PlatfromItem platform = PlatfromCompat.data();
						byte[] data = Lite.http.postJSON2(StringCompat.formatURL(
								platform.getInterfaceurl_java(),
								"TSB_ISCHOOL_SMS_SERVER/classgroup/delclassgroupbygroupid"),
								obj.toString());
						new String(data,"UTF-8");
						new String(data,"UTF-8");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								finish();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
							}
						});
					}
				}
			});
		}
	}
	class UserComparator implements Comparator<Object> {
		/**
		 * Orders students by the pinyin first-spell string of their usernames. Both lists are
		 * sorted with it, which lets getFirstPositionInSrc treat its first match as the letter's
		 * start.
		 */
		public int compare(Object paramObject1, Object paramObject2) {
			Datalist u1=(Datalist)paramObject1;
			Datalist u2=(Datalist)paramObject2;
			String s1= PinYinCompat.converterToFirstSpell(u1.getUsername());
			String s2=PinYinCompat.converterToFirstSpell(u2.getUsername());
			return s1.compareTo(s2);
		}
	}

	/**
	 * Draws one selected student in the strip with an avatar, a name and a delete icon. The layout
	 * is inflated in getView rather than taken from the resource id passed to super.
	 */
	class GridViewAdapter extends ArrayAdapter<Datalist> {

		private LayoutInflater inflater;
		ImageLoader loader;
		DisplayImageOptions opt;
		public GridViewAdapter(@NonNull Context context,int textViewResourceId, List<Datalist> objects) {
			super(context,textViewResourceId, objects);

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			loader =ImageLoader.getInstance();
			opt= ImageLoaderCompat.getAvatorOptions();
		}

		@NonNull
		@Override
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

			final Datalist datalist = getItem(position);

			// Reuses a recycled cell when one is offered and looks up its child views by id.
			if(convertView==null)
				convertView=inflater.inflate(R.layout.libpwk_selectcontacts_item, null);
			CircularImage image= (CircularImage) LibViewHolder.get(convertView, R.id.headpic);
			final TextView txtDelete = (TextView) LibViewHolder.get(convertView,R.id.delte_ico);
			TextView txtName = (TextView) LibViewHolder.get(convertView,R.id.text_name);
			// Deleting from the strip unselects the student, shrinks the strip, and refreshes the
			// main list so its checkbox follows.
			txtDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramAnonymousView) {
					datalist.setSelect(false);
					arraySelectCon.remove(datalist);
					setGridView();
					adapter.notifyDataSetChanged();
				}
			});
			txtName.setText(datalist.getUsername());

			// The avatar URL joins the resource download base with the student's image path. An
			// empty image path shows the bundled default icon.
			String s=StringCompat.formatURL(PlatfromCompat.data().getRes_download(),datalist.getImg());
			if(StringCompat.isNull(datalist.getImg()))
				loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),image,opt);
			else loader.displayImage(s,image,opt);

			return convertView;
		}
	}
	/**
	 * Draws a selected student with the same layout, delete handling and avatar rules as
	 * GridViewAdapter, passing 0 as the resource id to super.
	 */
	@SuppressWarnings("ConstantConditions")
	class GridAdapter extends ArrayAdapter<Datalist> {

		private LayoutInflater inflater;
		ImageLoader loader;
		DisplayImageOptions opt;
		public GridAdapter(Context context,int textViewResourceId, List<Datalist> objects) {
			super(context,0, objects);

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			loader =ImageLoader.getInstance();
			opt= ImageLoaderCompat.getAvatorOptions();
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Datalist datalist = getItem(position);

			if(convertView==null)
				convertView=inflater.inflate(R.layout.libpwk_selectcontacts_item, null);
			CircularImage image= (CircularImage) LibViewHolder.get(convertView, R.id.headpic);
			final TextView txtDelete = (TextView) LibViewHolder.get(convertView,R.id.delte_ico);
			TextView txtName = (TextView) LibViewHolder.get(convertView,R.id.text_name);
			txtDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramAnonymousView) {
					datalist.setSelect(false);
					arraySelectCon.remove(datalist);
					setGridView();
					adapter.notifyDataSetChanged();
				}
			});
			txtName.setText(datalist.getUsername());

			String s=StringCompat.formatURL(PlatfromCompat.data().getRes_download(),datalist.getImg());
			if(StringCompat.isNull(datalist.getImg()))
				loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),image,opt);
			else loader.displayImage(s,image,opt);

			return convertView;
		}
	}
}
