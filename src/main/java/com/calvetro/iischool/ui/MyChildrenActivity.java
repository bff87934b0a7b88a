/*
 * Lists the signed-in parent's children and lets the parent open or delete each one. onCreate
 * shows a loading dialog and runs getChildList on a background task. getChildList posts the parent
 * id to a server endpoint chosen by the platform code, filters the returned children and saves two
 * lists in Lite.tableCache. It then switches to the UI thread, where initChildInfo reads those
 * cached lists back and builds one row per child. A delete goes through showDeleteChild and then
 * deleteChild, which calls the server and updates both cached lists and the row; deleting the last
 * formal child also changes the user's role and restarts HomeActivity.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.fast.HomeActivity;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

//我的孩子页面

public class MyChildrenActivity extends ToolsBaseActivity implements OnClickListener
{
	private RelativeLayout layoutback;
	private LoginResult loguser;
	private Bitmap userBitmap;
	private DisplayImageOptions opt;
	private ImageLoader loader;
	private LinearLayout childRenLayout;

	private TextView addChildren;
	/**
	 * Set to true only on the failure path of getChildList; while true, the add-child button
	 * refuses to open the add screen.
	 */
	private boolean getChildStateFailed = false;//是否获取孩子信息失败，对应添加孩子按钮；
	/**
	 * Delete buttons in the rows are visible only while this is true; initView resets it to false.
	 */
	boolean isDelterChildren = false;//删除孩子
	
	/**
	 * Cache keys under which getChildList saves and initChildInfo reads the full list and the
	 * formal (approved) list.
	 */
	private final String childListKey = "childList";
	private final String formalChildListKey = "formalChildList";
	/**
	 * Both lists are replaced by whatever Lite.tableCache returns in initChildInfo, and
	 * deleteChild later edits them in place.
	 */
	List<ChildDetail> _childList =  new ArrayList<ChildDetail>();//缓存孩子数据集合，
	List<ChildDetail> _formalChildList = new ArrayList<ChildDetail>();//缓存正式孩子数据集合

	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_children);
		// The visit statistic is sent on a background task, and its exceptions are only printed so
		// they cannot stop the page from opening.
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("我的孩子页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		// The parent's sid is captured here as a final local so the background fetch below can use
		// it.
		loguser = (LoginResult)LiteChat.chatclient.getCurrentLoginUser();
		final String parentSid = loguser.getSid();
		DialogUtils.getInstance().lloading(this, "正在获取孩子信息...");
		// The network fetch runs off the main thread. Its result reaches the UI through
		// runOnUiThread, which queues after onCreate returns, so initView below has assigned
		// childRenLayout before any rows are added.
		Lite.tasks.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				getChildList(parentSid, 1);
			}
		});
		initView();
	}

	private void initView() {
		layoutback = (RelativeLayout)findViewById(R.id.layoutback);
		if(layoutback != null)layoutback.setOnClickListener(this);

		childRenLayout = (LinearLayout)findViewById(R.id.child_layout);
		addChildren = (TextView)findViewById(R.id.addChildren);
		// The button still gets its listener, but it is hidden right after, so the add-child path
		// in onClick is reachable only if it is shown again.
		addChildren.setOnClickListener(this);
		//暂时隐藏添加孩子

		addChildren.setVisibility(View.GONE);
		isDelterChildren = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**重新刷新孩子信息***/
	private void refreshChildDetail(){
		initChildInfo();
	}
	
	
	/**
	 * Must run before loadUserAvator, because that method uses the loader and opt assigned here.
	 * userBitmap is the fallback avatar for failed downloads.
	 */
	private void initChildInfo() {
		loader = ImageLoader.getInstance();
		opt = ImageLoaderCompat.getAvatorOptions();
		//加载默认头像图像，用于网络失败时候加载
		userBitmap = loader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
		
		// Rows are built from the cache rather than from the server response, so they show exactly
		// what getChildList last saved.
		_childList = (List<ChildDetail>)Lite.tableCache.readObject(childListKey);
		_formalChildList = (List<ChildDetail>)Lite.tableCache.readObject(formalChildListKey);
		
		// A null or empty cached list adds no rows. Each row is appended to childRenLayout, and
		// the layout is not cleared first.
		if(_childList != null && _childList.size()>0){
			for(int i=0;i<_childList.size();i++){
				final ChildDetail childDetail = _childList.get(i);
				final LinearLayout childItemLayout = (LinearLayout)View.inflate(this, R.layout.children_item_layout, null);
				childItemLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyChildrenActivity.this,ChildDetailActivity.class);
						// The row's click opens ChildDetailActivity with this child passed as the
						// extra "childDetail".
						intent.putExtra("childDetail", childDetail);
						startActivity(intent);
					}
				});
				LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				childRenLayout.addView(childItemLayout,_params);
				final ImageView childHead = (ImageView)childItemLayout.findViewById(R.id.child_head);
				// A child with an image path is loaded over HTTP; otherwise the default drawable
				// is loaded through the same circular-avatar path.
				if(StringCompat.isNotNull(childDetail.getImg())){
					loadUserAvator(UriForamt.formatUriHttp(childDetail.getImg()),childHead);
				}else{
					loadUserAvator(UriForamt.formatUriDrawable(R.drawable.icon_default),childHead);
				}
				//删除孩子按钮
				final ImageView deleteChild = (ImageView)childItemLayout.findViewById(R.id.delete_child);	
				if(isDelterChildren){
					deleteChild.setVisibility(View.VISIBLE);
				}else{
					deleteChild.setVisibility(View.INVISIBLE);
				}
				deleteChild.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The checks run in order, and each one stops with a toast: the child's
						// approval is pending (status 0), an order number is present, or the
						// child's package is not free.
						if(childDetail.getStatus() == 0){
							ToastUtils.showToast(MyChildrenActivity.this, "请等待审核通过");
							return;
						}
						if(StringCompat.isNotNull(childDetail.getOrderNum())){
							ToastUtils.showToast(MyChildrenActivity.this, "请等待套餐处理完成再删除孩子");
							return;
						}
						if(!UserType.getInstance().isChildTaocanFree(childDetail.getUserpackageid())){
							ToastUtils.showToast(MyChildrenActivity.this, "请先退订套餐再删除孩子");
							return;
						}
						// If the formal list holds exactly one child, deleting it removes parent
						// status. In that case the stronger warning is shown and refreshUI is
						// true; for example, with one formal child, a successful delete sends the
						// user back to HomeActivity.
						if(_formalChildList.size()!=1){
							showDeleteChild(childDetail,childItemLayout,"确定要删除此孩子吗？",false);
						}else{
							showDeleteChild(childDetail,childItemLayout,"删除此孩子您将失去家长身份，确定要删除吗？",true);
						}
					}
				});
				final TextView childState = (TextView)childItemLayout.findViewById(R.id.child_state);
				// For platform codes 25, 925 and 3, the state label is left as the layout defines
				// it; every other platform gets the approval and package text below.
				if(!"25".equals(UserType.getInstance().getIip()) && !"925".equals(UserType.getInstance().getIip())&& !"3".equals(UserType.getInstance().getIip())){
					//指定平台以外，需要对认证状态，套餐状态进行处理，否则不处理。
					if(childDetail.getStatus() == 0){
						//审核中
						childState.setText("认证审核中");
					}
					else if(childDetail.getStatus() == 2){
						// Status 2 is shown as refused; any status other than 0 and 2 is treated
						// as approved and goes on to the package text.
						childState.setText("拒绝");
					}else{//认证通过,开始解析套餐信息
						if(StringCompat.isNotNull(childDetail.getUserpackageid())){
							// An order number longer than two characters shows the parsed order
							// info in yellow. Otherwise the package info is shown, in yellow
							// unless it equals "没有订购套餐".
							if(StringCompat.isNotNull(childDetail.getOrderNum()) && (childDetail.getOrderNum().length()>2)){
								childState.setText(UserType.getInstance().parseChildOrderInfo(childDetail));
								childState.setTextColor(Color.parseColor("#EDC905"));
							}else{
								String childPackageInfo = UserType.getInstance().parseChildPackageInfo(childDetail);
								childState.setText(childPackageInfo);
								if(!childPackageInfo.equals("没有订购套餐")){
									childState.setTextColor(Color.parseColor("#EDC905"));
								}
							}
						}else{
							childState.setText("未订购套餐");
						}
					}
				}
				final TextView childName = (TextView)childItemLayout.findViewById(R.id.child_name);
				if(StringCompat.isNotNull(childDetail.getChildname())){
					childName.setText(childDetail.getChildname());
				}
			}
		}
		
	}
	
	/**
	 * Loads the image through ImageLoader with the avatar options. On success the loaded bitmap is
	 * wrapped as a circular drawable; on failure the default userBitmap is used the same way, if
	 * it loaded.
	 */
	private void loadUserAvator(final String iconUrl, final ImageView imageView) {
		loader.displayImage(iconUrl,imageView,opt,new SimpleImageLoadingListener(){
			@Override 
			public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage){
				super.onLoadingComplete(imageUri, view, loadedImage);
				RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create
						(getResources(), loadedImage);
				roundDrawable.setCircular(true);
				imageView.setImageDrawable(roundDrawable);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				if(userBitmap != null){
					RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create
							(getResources(), userBitmap);
					roundDrawable.setCircular(true);
					imageView.setImageDrawable(roundDrawable);
				}
			}
		});
	}

	@Override
	public void onClick(View v){
		Intent intent = null;
		
		if(v.getId() == R.id.layoutback || v.getId() == R.id.back)finish();
		else if(v.getId() == R.id.addChildren){
			//添加孩子按钮，跳转添加孩子页面
			if(getChildStateFailed){
				ToastUtils.showToast(MyChildrenActivity.this, "获取孩子信息失败，暂时无法添加孩子");
				return;
			}
			// A parent is capped at three children, counted from the cached full list.
			if(_childList != null && _childList.size()>=3){
				ToastUtils.showToast(MyChildrenActivity.this, "一名家长最多只能添加三个孩子");
				return;
			}
			Intent addChildIntent = new Intent(MyChildrenActivity.this, ParentIdentificationActivity.class);
			addChildIntent.putExtra("addchild", "addchild");
			if(loguser != null){
				String parentName = loguser.getName();
				addChildIntent.putExtra("parentName", parentName);
			}
			// Started for a result with REQUEST_CODE 1.
			startActivityForResult(addChildIntent, REQUEST_CODE);
		}
		if(intent != null)startActivity(intent);
	}
	
	final int REQUEST_CODE = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE){
			// Every result code falls to default, so returning from the add-child screen leaves
			// the list unchanged.
			switch(resultCode){
			default:
				break;
			}
		}
	}
	
	/**
	 *	访问服务器获取孩子状态信息，组建孩子数据结构（ChildDetail列表），保存至缓存，然后刷新页面；
	 */
	private void getChildList(final String parentSid,final int requestCode) {
		//查询孩子列表数据；
		PlatfromItem _p = PlatfromCompat.data();
		// With no platform data, no request is made and the failure block at the end runs.
		if(_p != null){
			String _javaUrl;
			JSONObject _json = new JSONObject();
			final String iip = UserType.getInstance().getIip();
			// These platform codes use the getchilds endpoint keyed by parentid. Codes 25 and 925
			// send status 1 and the rest send status 0. All other platforms use findchildrenlist
			// keyed by stuid.
			if("25".equals(iip) || "925".equals(iip) || "836".equals(iip) || "9836".equals(iip)|| "845".equals(iip) 
					|| "9845".equals(iip) || "3".equals(iip) || "810".equals(iip) || "849".equals(iip) || "9849".equals(iip)){
				
				_javaUrl = "/TSB_ISCHOOL_SMS_SERVER/sasync/getchilds";
				_json.put("parentid", parentSid);
				if("25".equals(UserType.getInstance().getIip()) || "925".equals(UserType.getInstance().getIip())){
					_json.put("status", 1);
				}else{
					_json.put("status", 0);
				}
			}else{
				
				_javaUrl = "/TSB_ISCHOOL_SNS_SERVER/family/findchildrenlist";
				_json.put("stuid", parentSid);
			}
			String _url = StringCompat.formatURL(_p
					.getInterfaceurl_java(), _javaUrl);
			
			try {
				String _stringJSON = null;
				String _sendJSON = _json.toJSONString();
				// Without a network connection _stringJSON stays null, so the method falls through
				// to the failure toast.
				if (Lite.netWork.isNetworkAvailable()) {
					byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
					_stringJSON = new String(bytes, "utf-8");
				}
				if (StringCompat.isNotNull(_stringJSON)) {
					org.json.JSONObject jsonroot = new org.json.JSONObject(_stringJSON);
					// Success needs code 1 and a non-empty data array. A missing "data" key makes
					// getJSONArray throw, and the catch below leads to the same failure path; an
					// empty "[]" array also ends there.
					if (jsonroot.getInt("code") == 1) {
						if(jsonroot.getJSONArray("data") != null){
							String jsonArrayStr = jsonroot.getJSONArray("data").toString();
							if (StringCompat.isNotNull(jsonArrayStr) && !jsonArrayStr.equals("[]")) {
								List<ChildDetail> _newList;
								List<ChildDetail> _newChildList =  new ArrayList<ChildDetail>();//缓存孩子数据集合，
								List<ChildDetail> _newFormalChildList = new ArrayList<ChildDetail>();//缓存正式孩子数据集合，											
								_newList = (List<ChildDetail>) JSON.parseObject(jsonArrayStr, new TypeReference<List<ChildDetail>>() {
								}.getType());	
								if (_newList != null && _newList.size() != 0) {
									for (ChildDetail c : _newList) {
										if("25".equals(iip) || "925".equals(iip) || "836".equals(iip) || "9836".equals(iip)|| "845".equals(iip) 
												|| "9845".equals(iip) || "3".equals(iip)|| "810".equals(iip)|| "849".equals(iip)|| "9849".equals(iip)){
											
											// For the getchilds platforms, refused children
											// (status 2) are dropped, and only approved ones
											// (status 1) also enter the formal list.
											if(c.getStatus() != 2){
												_newChildList.add(c);
												if(c.getStatus() == 1){
													//添加正式孩子信息；
													_newFormalChildList.add(c);
												}
											}
											
										}else{
											// The findchildrenlist response carries name and
											// stuid, which are copied into childname and childid
											// so that rows and deletion read the same fields.
											// Every child from this endpoint counts as formal.
											c.setChildname(c.getName());
											c.setChildid(c.getStuid());
											_newChildList.add(c);
											_newFormalChildList.add(c);
											
										}
										// Both lists are saved after each child is added, so after
										// the loop the cache holds the full filtered lists.
										Lite.tableCache.saveObject(childListKey, _newChildList);
										Lite.tableCache.saveObject(formalChildListKey, _newFormalChildList);
									}
								}
								

								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										DialogUtils.getInstance().dismsiDialog();
										refreshChildDetail();
									}
								});
								// Returning here skips the failure block, so only one
								// toast-or-refresh outcome runs.
								return;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogUtils.getInstance().dismsiDialog();
				// requestCode 1 is the initial load from onCreate and gets the "获取" message; any
				// other value is treated as a refresh.
				if(requestCode == 1){
					ToastUtils.showToast(MyChildrenActivity.this, "获取孩子信息失败");
				}else{
					ToastUtils.showToast(MyChildrenActivity.this, "刷新孩子列表失败");
				}
				getChildStateFailed = true;
			}
		});
	}
	
	/**
	 * Shows a confirmation alert. Only on OK does it show a loading dialog and run deleteChild on
	 * a background task, passing refreshUI through unchanged.
	 */
	private void showDeleteChild(final ChildDetail childDetail,final View v,String hintInfo,final boolean refreshUI){
		DialogBoxUtils.showAlert(this, "温馨提示",hintInfo, new DialogBoxUtils.DialogCallback() {
			
			@Override
			public void callback(boolean isOK) {
				if(isOK){
					DialogUtils.getInstance().lloading(MyChildrenActivity.this, "正在删除孩子");
					Lite.tasks.postRunnable(new Runnable() {
						
						@Override
						public void run() {
							deleteChild(childDetail,v,refreshUI);
						}
					});
				}
			}
		});
		
	}
	/**
	 * @param refrshUI 是否刷新UI
	 */
	private void deleteChild(final ChildDetail childDetail, final View v,final boolean refrshUI) {
		Platform<PlatfromItem,Context> _platformManager = Platform.getInstance();
		String _version = IISchoolApplication.getInstance().getPlatformNum();
		// The platform here is resolved from the application's platform number, not from
		// PlatfromCompat.data() as in getChildList.
		PlatfromItem plat = _platformManager.matchingPlatform(null, _version);
		String _url = StringCompat.formatURL(plat.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER/sasync/delchild");
		
		org.json.JSONObject _json = new org.json.JSONObject();
		try {
			_json.put("childid", childDetail.getChildid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String _stringJSON = null;
		try{		
			String _sendJSON = _json.toString();
			// As in getChildList, no network or a non-1 code leaves the method to the failure
			// toast at the end.
			if (Lite.netWork.isNetworkAvailable()) {
				byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
				_stringJSON = new String(bytes, "utf-8");
			}
			if (StringCompat.isNotNull(_stringJSON)) {
				org.json.JSONObject _response = new org.json.JSONObject(_stringJSON);
				if (_response.getInt("code") == 1) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showToast(MyChildrenActivity.this
									,"删除孩子成功");
							//删除数据保存，删除UI
							for(ChildDetail c : _childList){
								// The loop breaks right after remove, so the for-each does not
								// continue over a list it has just changed. The cache is saved
								// with the shortened list.
								if(c.getChildid().equals(childDetail.getChildid())){
									_childList.remove(c);
									Lite.tableCache.saveObject(childListKey, _childList);
									break;
								}
								
							}
							for(ChildDetail c : _formalChildList){
								if(c.getChildid().equals(childDetail.getChildid())){
									_formalChildList.remove(c);
									Lite.tableCache.saveObject(formalChildListKey, _formalChildList);
									break;
								}
								
							}
							// The row view passed in from initChildInfo is removed directly, so
							// the list is not rebuilt.
							childRenLayout.removeView(v);
							
							DialogUtils.getInstance().dismsiDialog();
							
							// Runs only when the deleted child was the last formal one.
							// Occupations "1010" or "1011" become occupation 9 with occupations
							// "1000"; any other value becomes occupation 13. The updated user is
							// saved under "_user_login".
							if(refrshUI && loguser != null){
								/*** 修改occupation ***********/
								if("1010".equals(loguser.getOccupations()) || "1011".equals(loguser.getOccupations())){
									loguser.setOccupation(9);
									loguser.setOccupations("1000");
								}else{
									loguser.setOccupation(13);
								}
								Lite.tableCache.saveObject("_user_login", loguser);
								Intent intent = new Intent(MyChildrenActivity.this,HomeActivity.class);
								// CLEAR_TOP with NEW_TASK brings HomeActivity to the top and
								// clears the activities above it, and finish closes this page.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}
						}
					});
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogUtils.getInstance().dismsiDialog();
				ToastUtils.showToast(MyChildrenActivity.this,
						"删除孩子失败");
			}
		});
	}
	
}
