/*
 * Builds a menu screen from a JSON asset. onCreate reads and parses the asset into menu groups,
 * and each item becomes an inflated row with a label, an icon and a click handler. The click
 * handler opens another activity chosen by the item's link string and fills intent extras from
 * mUserPathMap, which holds values taken from the cached login. The news row also fetches portal
 * news on a worker thread and shows the first headline when the handler receives NEWSLOADOVER.
 * Each row reads a cached "last update" record to show or hide an avatar badge. Clicking a row
 * clears one field of that record, saves it, hides the badge and broadcasts the action the
 * activity adds to its filter.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UserType;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.DigitalSchoolLastDTData;
import com.calvetro.iischool.db.UserHeadCacheData;
import com.calvetro.iischool.digschoolmenu.ExtValue;
import com.calvetro.iischool.digschoolmenu.MenuGroup;
import com.calvetro.iischool.digschoolmenu.MenuItem;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.BaseInfo;
import com.calvetro.im.model.DSchoolLastDT;
import com.calvetro.im.model.WebviewModel;
import com.calvetro.im.model.bean.S2CAppNewPortalBean;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.CircularImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DLoadingSchool extends BaseActivity {
	/**
	 * Filled once, inside onCreate's runnable, from the parsed asset; its order is the on-screen
	 * order of the groups.
	 */
	private List<MenuGroup> _list = new ArrayList<MenuGroup>();
	ImageLoader imageLoader;
	DisplayImageOptions options;
	WebviewModel viewModel;
	LinearLayout groupLayout;
	LayoutInflater inflater;	
	/**
	 * These link strings are compared with MenuItem.getLink(), and each is passed to new
	 * Intent(String). That constructor sets the string as the intent action; it does not name a
	 * component class.
	 */
	private static final String ACTIVITY_FRIENDCIRLE = "com.calvetro.iischool.ui.FriendCirleActivty";
	private static final String ACTIVITY_CLUBCIRLEACTIVITY = "com.calvetro.iischool.ui.ClubCirleActivty";
	private static final String ACTIVITY_WEBVIEWACTIVITY = "com.calvetro.iischool.ui.WebviewActivty";
	private static final String ACTIVITY_TRACECLASSACTIVITY = "com.calvetro.traceclass.activity.TraceClassActivity";
	private static final String ACTIVITY_PREVIEWCLASSACTIVITY = "com.calvetro.iischool.preview.act.PreviewClassActivity";
	private static final String ACTIVITY_HOMEWORK = "";
	private static final String ACTIVITY_HOMEWORK_STUDENT = "com.calvetro.iischool.ui.HomeWork_Student";
	private static final String ACTIVITY_HOMEWORK_TEACHER = "com.calvetro.iischool.ui.MyHomeWork_ViewPager";
	private static final String ACTIVITY_WINTERWORKSTUDENTACTIVITY = "com.calvetro.iischool.ui.winter.WinterWorkStudentActivity";
	/**
	 * Put under the extra named "url" for the preview activity: the teacher path for occupation 9,
	 * the student path for occupation 8 or lower.
	 */
	private static final String YUXI_URL_STUDENT= "TSB_ISCHOOL_LCS_SERVER/stumyroom/getstuhwmlprlist";
	private static final String YUXI_URL_TEACHER= "TSB_ISCHOOL_LCS_SERVER/tchmyroom/gethwmlprlist";
	public static boolean isStu = false;//是否是学生
	
	/**
	 * Static, so the last clicked news URL is shared by every instance of this activity.
	 */
	private static String NEWS_URI = "";
	private String jsonString;//菜单配置(assets/DLSchoolJson.txt)
	private VCard mUserVCard;
	private VCardManger<VCard> vCardManger;
	private LoginResult currentUser;
	private DSchoolLastDT dtmodel;
	
	/**
	 * Codes passed to onLastDTClick to pick which field of the cached record is cleared; the click
	 * handlers here pass only TypeFriend and TypeClub.
	 */
	private final int TypeFriend = 0;
	private final int TypeJob = 1;
	private final int TypeClass = 2;
	private final int TypeClub = 3;
	private final int TypeHome = 4;
	public static final int NEWSLOADOVER = 100;
	private Handler handler;
	private boolean isNewsLoadOver = false;
	/**
	 * Written by parseNewsData on the worker thread and read by the handler on the main thread
	 * after NEWSLOADOVER arrives.
	 */
	private List<S2CAppNewPortalBean> _newsList = new ArrayList<S2CAppNewPortalBean>();
	
	/**
	 * 构建button view
	 * 
	 * @return
	 */
	private View createMenuView() {
		// A null root means the layout_ attributes of the XML root are ignored, and addView later
		// gives the row default layout params.
		return inflater.inflate(R.layout.digitalschool_item, null);
	}
	
	/**
	 * Keys such as "$USER_SID" are matched by ExtValue.getKey() from the asset. onCreate fills
	 * them only when a login is cached, and a news click adds "$WEBVIEW_MODEL".
	 */
	HashMap<String, Object> mUserPathMap = new HashMap<String, Object>();
	private void bindHolderView(View itemView, final MenuItem _item) {
		TextView strText = (TextView) itemView.findViewById(R.id.btn_dloading_item);
		ImageView iconImage = (ImageView) itemView.findViewById(R.id.dloading_school_icon);
		final TextView newsContentText = (TextView)itemView.findViewById(R.id.dloading_newsContent);
		final CircularImage mFriendsIcon = (CircularImage)itemView.findViewById(R.id.dLoading_friends_Icon);
		strText.setText(_item.getName());
		imageLoader.displayImage(_item.getIcon(), iconImage,options);
		
		// Only the news row keeps its text line; every other row hides it.
		if(!_item.getLink().equals(ACTIVITY_WEBVIEWACTIVITY)) {
			newsContentText.setVisibility(View.GONE);
		} else {
			// Only the news item sets this field, before its load starts, and parseNewsData posts
			// NEWSLOADOVER to it. Built on the main thread, so handleMessage runs there even
			// though the post comes from the worker thread below.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if(msg.what == NEWSLOADOVER) {
						if(_newsList.size()>0){
							String name = _newsList.get(0).getName();//新闻内容
							String url = _newsList.get(0).getUrl();//新闻链接
							if(name != null && url != null){
								newsContentText.setText(name);
								newsContentText.setTag(url);
								newsContentText.setVisibility(View.VISIBLE);
							}
						}
					}
				};
			};
			//解析新闻数据
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					parseNewsData();
				}
			}).start();
			
		}
		
		
		// bindHolderView runs on the main thread, so runOnUiThread runs this run method at once.
		// The Thread object only serves as a Runnable and is never started.
		runOnUiThread(new Thread() {
			public void run() {
				getLastDSchoolMoved(mFriendsIcon);
			};
		});
		
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only linkType 1 triggers navigation; any other value makes the click do nothing.
				switch (_item.getLinkType()) {
				case 1:// 方向跳转
					if (_item.getLink().equals(ACTIVITY_FRIENDCIRLE)) {
						Intent intent = new Intent(_item.getLink());//跳转朋友圈
						DLoadingSchool.this.startActivity(intent);
						DLoadingSchool.this.overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
						onLastDTClick(TypeFriend, mFriendsIcon);
					}else if(_item.getLink().equals(ACTIVITY_CLUBCIRLEACTIVITY)) {
						Intent clubintent = new Intent(_item.getLink());//跳转社区
						DLoadingSchool.this.startActivity(clubintent);
						DLoadingSchool.this.overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
						onLastDTClick(TypeClub, mFriendsIcon);
					} else if(_item.getLink().equals(ACTIVITY_PREVIEWCLASSACTIVITY)) {
						//跳转到预习页面
							int Usertype = 0;//0 为默认值
						// With no cached login, Usertype stays 0 and takes the student/parent
						// branch.
						if(currentUser != null) {
							Usertype = currentUser.getOccupation();
						}
						Intent intent_pre = new Intent(_item.getLink());
						// Example: occupation 9 gives a "url" extra of YUXI_URL_TEACHER.
						// Occupation 10 matches neither branch, so the intent starts with no
						// extras from the item.
						if(Usertype == 9) {				
							List<ExtValue> ext = _item.getExtValues();
							for(ExtValue _ev : ext){
								String _extValue = String.valueOf(mUserPathMap.get(_ev.getKey()));
								if(_extValue!=null){
									// The "url" extra gets the fixed path instead of the map
									// value. Every other extra is copied from mUserPathMap under
									// the ExtValue's toKey name.
									if(_ev.getToKey().equals("url")) {
										intent_pre.putExtra(_ev.getToKey(),YUXI_URL_TEACHER);
									} else {
										intent_pre.putExtra(_ev.getToKey(), _extValue);
									}
								}
							}
						} else if(Usertype <= 8) {//学生或者家长
							List<ExtValue> ext = _item.getExtValues();
							for(ExtValue _ev : ext){
								String _extValue = String.valueOf(mUserPathMap.get(_ev.getKey()));
								if(_extValue!=null){
									if(_ev.getToKey().equals("url")) {
										intent_pre.putExtra(_ev.getToKey(),YUXI_URL_STUDENT);
									} else {
										intent_pre.putExtra(_ev.getToKey(), _extValue);
									}
								}
							}
						}
						
						DLoadingSchool.this.startActivity(intent_pre);
						onLastDTClick(TypeClub, mFriendsIcon);
					}
					
					else if (_item.getLink().equals(ACTIVITY_TRACECLASSACTIVITY)) {
						Intent classIntent = new Intent(_item.getLink());
						// The keys listed for this item must map to String values. The cast in
						// putParams throws ClassCastException on the Boolean "$USER_ISLOGIN" and
						// Integer "$USERTYPE" entries.
						putParams(classIntent,_item);
						DLoadingSchool.this.startActivity(classIntent);
						onLastDTClick(TypeClub, mFriendsIcon);
					}
					else if (_item.getLink().equals(ACTIVITY_WEBVIEWACTIVITY)) {
							// The tag is set only by the handler once news has loaded. Before that
							// it is null, and the click shows the "no news" toast.
							String uri = (String) newsContentText.getTag();
							if (uri != null && !uri.equals("")) {
								NEWS_URI = uri;
								viewModel = new WebviewModel(R.string.news, NEWS_URI);
								mUserPathMap.put("$WEBVIEW_MODEL", viewModel);
								Intent intentInfo = new Intent(_item.getLink());
								List<ExtValue> ext = _item.getExtValues();
								for(ExtValue _ev : ext){
									// The extra named "WebviewModel" carries the model object;
									// every other configured extra is set to true.
									if(_ev.getToKey().equals("WebviewModel")) {
										intentInfo.putExtra(_ev.getToKey(), viewModel);
									}else{
										intentInfo.putExtra(_ev.getToKey(), true);
									}
								}
								DLoadingSchool.this.startActivity(intentInfo);
								mFriendsIcon.setVisibility(View.INVISIBLE);
								onLastDTClick(TypeClub, mFriendsIcon);
							} else {
								ToastUtils.showToast(DLoadingSchool.this, "没有新闻");
							}
					} else if(_item.getLink().equals(ACTIVITY_WINTERWORKSTUDENTACTIVITY)){
							Intent intentSubject_ = new Intent(_item.getLink());
							DLoadingSchool.this.startActivity(intentSubject_);
							onLastDTClick(TypeClub, mFriendsIcon);
					}
					//作业
					 else if(_item.getLink().equals(ACTIVITY_HOMEWORK)){
							// Occupation here comes from the cached VCard, not from the login
							// result used by the preview branch.
							int previewUsertype = 0;//0 为默认值
							if(mUserVCard != null) {
								previewUsertype = mUserVCard.getOccupation();
							}
							//老师作业列表
							if(previewUsertype == 9) {
								Intent homework = new Intent(ACTIVITY_HOMEWORK_TEACHER);
								DLoadingSchool.this.startActivity(homework);
								DLoadingSchool.this.overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
								onLastDTClick(TypeClub, mFriendsIcon);
							} else if(previewUsertype <= 8){//学生和家长的作业列表
								Intent homework = new Intent(ACTIVITY_HOMEWORK_STUDENT);
								DLoadingSchool.this.startActivity(homework);
								DLoadingSchool.this.overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
								onLastDTClick(TypeClub, mFriendsIcon);
							} 
					} 
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Copies only non-null map values, each under its ExtValue's toKey name. A key that is missing
	 * from the map adds no extra.
	 */
	private void putParams(Intent classIntent, MenuItem _item) {
		List<ExtValue> ext = _item.getExtValues();
		for(ExtValue _ev : ext){
			String _extValue = (String) mUserPathMap.get(_ev.getKey());
			if(_extValue!=null){
				classIntent.putExtra(_ev.getToKey(), _extValue);
			}
		}
	}
	
	/**
	 * A null group adds nothing. Otherwise each item becomes one row, appended to rootView in list
	 * order.
	 */
	public void createMennGroup(MenuGroup _group, ViewGroup rootView) {
		if (_group != null) {
			List<MenuItem> mens = _group.get_menuList();
			for (MenuItem _item : mens) {
				View _itemView = createMenuView();
				bindHolderView(_itemView, _item);
				rootView.addView(_itemView);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dloading_school);
		// 初始化异步加载图片的类
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderCompat.getOpt();
		inflater = LayoutInflater.from(this);
		groupLayout = (LinearLayout) findViewById(R.id.grouplayout);
		
		// Null when no login is cached. The map then stays empty, and parseNewsData returns an
		// empty list.
		currentUser = (LoginResult) Lite.tableCache.readObject("_user_login");
		vCardManger =  (VCardManger<VCard>) LiteChat.chatclient.getVCardManager();
		mUserVCard = VCardCompat.userVCard();
		
		if (null != currentUser) {
			int Usertype = currentUser.getOccupation();
			if (!UserType.isStudent(Usertype)) {
				if (UserType.isStudent(Usertype)) {
					isStu = true;
				} else if (Usertype == 10) {
				} else if (UserType.isParents(Usertype)) {
				}
			}
			String pwd = Lite.tableCache.readString("_userpwd_INDEX");
			mUserPathMap.put("$USER_SID", currentUser.getSid());
			mUserPathMap.put("$USER_NAME", currentUser.getName());
			mUserPathMap.put("$USER_ID", currentUser.getChatUserid());
			// Both keys get the chat user id.
			mUserPathMap.put("$USER_IINUM", currentUser.getChatUserid());
			mUserPathMap.put("$USER_PASSWORD", pwd);
			// Occupation is stored twice: as a String for intent extras and, under "$USERTYPE", as
			// the raw number.
			mUserPathMap.put("$USER_OCCUPATION", String.valueOf(currentUser.getOccupation()));
			mUserPathMap.put("$USER_ISLOGIN", true);
			mUserPathMap.put("$URL", "");
			mUserPathMap.put("$USERTYPE", currentUser.getOccupation());
		}
		
		// Called from onCreate on the main thread, so reading the asset, parsing it and building
		// every row finish before onCreate returns.
		this.runOnUiThread(new Thread() {
			public void run() {
			jsonString = getFromAssets("DLSchoolJson.txt");
			List<MenuGroup> _Menulist = new ArrayList<MenuGroup>();
			if (jsonString != null) {
				// fastjson maps the top-level JSON array to MenuGroup objects. A null result
				// leaves _list empty and no rows are built.
				_Menulist = JSON.parseArray(jsonString, MenuGroup.class);
				if(_Menulist!=null){
					_list.addAll(_Menulist);
				}
			}
			
			// 列表显示菜单数据
			for (MenuGroup _menuGroup : _list) {
				createMennGroup(_menuGroup, groupLayout);
				// Another view from dloading_view_item is appended after each group's rows.
				View view = inflater.inflate(R.layout.dloading_view_item, null);
				groupLayout.addView(view);
			}
			};
		});
		
	}

	@Override
	public void processNetWorkData(Intent intent) {
		if (intent.getAction().equals("com.calvetro.im.chat.MobileSchoolDT")) {//接收到朋友圈、社区圈的动态消息
		}
	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {
		// Adds the same action that onLastDTClick broadcasts.
		filter.addAction("com.calvetro.im.chat.MobileSchoolDT");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with result code 1 opens ClassRoomActivity with "isTemp" set to true. The
		// result is still passed on to super afterwards.
		if(requestCode == 0 && resultCode == 1){
			Intent tempIntent = new Intent(this,ClassRoomActivity.class);
			tempIntent.putExtra("isTemp", true);
			startActivity(tempIntent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从assets文件夹中获取文件并读取数据
	 */
	public String getFromAssets(String fileName){
		// Lines are joined without newlines, which leaves JSON structure intact as long as no
		// string value spans lines. Any read error returns null, and onCreate then skips parsing.
		String result = "";
		try { 
			InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName)); 
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while((line = bufReader.readLine()) != null)
				result += line;
		} catch (Exception e) { 
			e.printStackTrace(); 
			result = null;
		}
		return result;
	}
	
	/**
	 * Clears one field of the cached record, saves it for the current user, hides the badge and
	 * broadcasts the update action.
	 */
	private void onLastDTClick(int type, CircularImage circleImage) {
		//1.设置null值
		if(dtmodel == null){//创建对象
			dtmodel = new DSchoolLastDT();
		}
		switch(type) {
		case TypeFriend:
			dtmodel.setFriendcircle(null);
			break;
		case TypeJob:
			dtmodel.setJobcircle(null);
			break;
		case TypeClass:
			dtmodel.setClasscircle(null);
			break;	
		case TypeClub:
			dtmodel.setCommunitycircle(null);
			break;
		case TypeHome:
			dtmodel.setHomeschoolcircle(null);
			break;
		}
		
		//2.缓存处理
		if(null != currentUser) {
			// Saved under the user's sid; with no login the change lives only in memory.
			DigitalSchoolLastDTData.getInstance().saveObjectByDefault(this, currentUser.getSid(), dtmodel);
		}
		processquan(null, circleImage);//处理点击后,红点消失
		Intent intentQuanDT = new Intent();
		intentQuanDT.setAction("com.calvetro.im.chat.MobileSchoolDT");
		sendBroadcast(intentQuanDT);
	}

	/**
	 * A null info hides the badge. Otherwise the badge shows the cached head image for the info's
	 * sid, or the default head drawable when that file is absent.
	 */
	private void processquan(BaseInfo dtModel,CircularImage circleImage) {
		if(dtModel != null) {
			String headPic = UserHeadCacheData.getInstance().getStringValue(this, dtModel.getSid());
			File file = new File(headPic);
			if(file.exists()){
				circleImage.setImageBitmap(BitmapFactory.decodeFile(headPic));
			} else {
				circleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logindefaulthead));
			}
			circleImage.setVisibility(View.VISIBLE);
		} else {
			circleImage.setVisibility(View.GONE);
		}
	}
	
	
	

	/**
	 * 
	 * @category 获得新闻数据
	 */
	public List<S2CAppNewPortalBean> parseNewsData(){
		// The parsed list is returned and also copied into _newsList, which is what the handler
		// reads.
		List<S2CAppNewPortalBean> _NewsList = new ArrayList<S2CAppNewPortalBean>();
		if (currentUser == null) {
			return _NewsList;
		}
		// A network call, which is why bindHolderView runs this method on a worker thread. The
		// list id comes from the user detail's slid.
		String json_response = IM.getInstance().selectProtalLink(currentUser.getUserDetail().getSlid(), 2);
		JSONObject obj;
		try {
			obj = new JSONObject(json_response);
			// Code 1 parses "data", code 0 logs "errorMessage", and any other code does nothing. A
			// JSON or parse error is printed, and the list built so far is returned.
			int code = obj.getInt("code");
			switch(code) {
			case 1:
				Gson gson = new Gson();
				JSONArray dataArray = obj.getJSONArray("data");
				_NewsList = gson.fromJson(dataArray.toString(), new TypeToken<List<S2CAppNewPortalBean>>(){}.getType());
				if(_NewsList.size()>0 && _NewsList != null) {
					_newsList.clear();
					_newsList.addAll(_NewsList);
					// Handled on the main thread, where the first item's name and URL go into the
					// news text line.
					handler.sendEmptyMessage(NEWSLOADOVER);
				}
				break;
			case 0:
				Log.i("test",obj.getString("errorMessage"));
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _NewsList;
	}
	
	/**
	 * 获取最新朋友圈,社区圈动态数据
	 * 从本地缓存读取数据
	 */
	public void getLastDSchoolMoved(CircularImage circularImage){
		if (null != currentUser) {
			// Reloaded from the cache on every row bind, replacing any record held in memory.
			dtmodel = (DSchoolLastDT) DigitalSchoolLastDTData.getInstance().readObjectByDefault(this, currentUser.getSid());
		}
		//1.如果缓存有数据就解析数据,并显示在UI层面
		if(dtmodel != null) {
			BaseInfo friendcircle = dtmodel.getFriendcircle();//获取最近一条朋友圈动态信息
			
			BaseInfo communitycircle = dtmodel.getCommunitycircle();//最近一条社区圈动态信息
			
			// Both calls update the same badge, so the community result decides its final state.
			// Example: a friend-circle entry with a null community entry shows the avatar, then
			// hides it.
			processquan(friendcircle,circularImage);
			processquan(communitycircle,circularImage);
			
		} 
	}
	
}
