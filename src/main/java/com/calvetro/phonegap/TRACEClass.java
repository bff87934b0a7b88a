/*
 * Bridges the web page running in the Cordova web view to the app's native screens: the page sends
 * a named action with a JSON array of positional arguments, and execute acts on whichever screens
 * are currently open. Screens are reached through static Instance fields on their activity
 * classes. Those fields are the shared state, and several branches set them back to null after
 * finish() so later checks treat the screen as gone. A branch either forwards the arguments to a
 * live screen or builds an Intent and starts a new activity from a live one. Only a few actions
 * answer through the CallbackContext.
 */
package com.calvetro.phonegap;

import android.content.Intent;

import com.lanvatia.android.LanvatiaHelper;
import com.welridex.core.Lite;
import com.calvetro.compat.StringCompat;
import com.calvetro.phonegap.likework.MyResourceDetailsActivity;
import com.calvetro.phonegap.likework.PublicResourceDetailsActivity;
import com.calvetro.phonegap.likework.SearchActivity;
import com.calvetro.phonegap.likework.WorkTabActivity;
import com.calvetro.phonegap.likework.fragments.ErrorFragment;
import com.calvetro.phonegap.likework.fragments.MyResourceFragment;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRACEClass extends CordovaPlugin {

	/**
	 * Action names are matched with String.equals, so spelling and case must match exactly. Some
	 * values differ from their field names: CMD_SUBJECT_SET_TITLE is "CMD_SetTitle_SUBJECt" and
	 * CMD_setshare is "setshare".
	 */
	private String CMD_GETUSERINFO = "CMD_GetUserInfo";
	private String CMD_HTTP_POST = "CMD_HttpPost";
	private String CMD_START_AUDIO_RECORD = "CMD_StartAudioRecord";
	private String CMD_STOP_AUDIO_RECORD = "CMD_StopAudioRecord";

	private String CMD_EXIT_ACTIVITY = "CMD_ExitActivity";
	private String CMD_EXIT_SUBJECT_ACT = "CMD_ExitSubjectActivity";
	private String CMD_SET_TITLE = "CMD_SetTitle";
	private String CMD_SET_TITLE_WEIKE = "CMD_SetTitle_WeiKe";

	private String CMD_SET_ORDER_TAOCAN = "CMD_OrderTaocan";
	private String CMD_OrderTaocan_SUBJECT = "CMD_OrderTaocan_SUBJECT";
	private String CMD_OrderTaocan_Error= "CMD_OrderTaocan_Error";
	private String CMD_INTENT_INFO = "CMD_intentInfo";
	private String CMD_SUBJECT_SET_TITLE = "CMD_SetTitle_SUBJECt";
	private String CMD_page_finish = "CMD_page_finish";
	private String CMD_page_finish_ERROR= "CMD_page_finish_error";
	private String CMD_SET_CLICKTITLE = "CMD_SetClickTitle";
	private String CMD_SET_WORKRESULT = "CMD_SetWorkResult";
	private String CMD_NotifyAPP_TO_DATA = "CMD_NotifyAPP_TO_DATA";
	private String CMD_SHOW_IMAGE = "CMD_SHOW_IMAGE";
	private String CMD_SHOW_VISIBLE = "CMD_SHOW_VISIBLE";
	
	private String CMD_SHOW_VISIBLE_WEIKE = "CMD_SHOW_VISIBLE_WEIKE";

	private String CMD_SetName="CMD_SetName";
	private String CMD_GetUser="CMD_GetUser";
	private String CMD_GOURL="CMD_GOURL";
	private String CMD_ZFBPAY = "CMD_ZFBPAY";
	private String CMD_setlifeTitle = "CMD_setlifeTitle";
	private String CMD_life_finish = "CMD_life_finish";
	private String CMD_wxPay = "CMD_wxPay";
	private String CMD_dianbo = "CMD_dianbo";
	private String CMD_gohomework = "CMD_gohomework";
	private String CMD_destroyActivity = "CMD_destroyActivity";
	private String CMD_gotolive = "CMD_gotolive";
	private String CMD_gotoplayback = "CMD_gotoplayback";
	private String CMD_holidayTitle = "CMD_holidayTitle";
	private String CMD_Error_setname = "CMD_Error_setname";
	private String CMD_PracticeName = "CMD_PracticeName";
	private String CMD_setshare = "setshare";
	private String setRedpacketgetuser = "setRedpacketgetuser";
	private String setRedpacketTitle = "setRedpacketTitle";
	private String CMD_EnergyShare = "CMD_EnergyShare";
	private String setenglishTitle = "setenglishTitle";
	private String english_finish = "english_finish";
	private String CMD_MyResourceDetail = "CMD_MyResourceDetail";
	private String CMD_MyPaperDetail = "CMD_MyPaperDetail";
	private String CMD_MyResourceCloseSearch = "CMD_MyResourceCloseSearch";
	private String CMD_MyResourceDetail_Search = "CMD_MyResourceDetail_Search";
	private String CMD_MyResourceShare = "CMD_MyResourceShare";
	private String CMD_Setpointnameid = "CMD_Setpointnameid";
	private String gosourcelist = "gosourcelist";
	private String gosourcedetail = "gosourcedetail";
	private String pagedestroy_LikeWork = "pagedestroy_LikeWork";
	private String gethtmlparams = "gethtmlparams";

	/**
	 * Defers to CordovaPlugin and keeps no state of its own.
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	/**
	 * The actions are tested in order as one if/else chain, and only the first match runs. A
	 * matched action returns true even when no target screen is open. Branches without a try let
	 * JSONException from a missing or wrongly typed argument propagate out to Cordova. The others
	 * catch it, print it and still return true.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Answers with a fixed user ID and the teacher user type, whatever arguments the page
		// sends.
		if (action.equals(CMD_GETUSERINFO)) {
			UserInfo user = new UserInfo();
			user.setUserID("8f11b9d3b3ee42208992e9384762aa02");
			user.setUserType(UserType.UserType_Teacher);
			JSONObject obj = new JSONObject();
			obj.put("UserInfo", user);
			obj.toString();
			callbackContext.success(obj);
		} else if (action.equals(CMD_HTTP_POST)) {
			// Argument 0 must be an object holding a "Server" key, and argument 1 is an object
			// whose JSON text is posted. A missing "Server" key throws JSONException out of
			// execute, because this branch has no try.
			JSONObject objServer = args.optJSONObject(0);
			JSONObject objArguments = args.optJSONObject(1);

			// The reply text from sendData is passed back to the page unchanged, under the key
			// "Result".
			String json = NetWorkHttpPost.sendData(
					objArguments.toString(), objServer.getString("Server"));
			JSONObject obj = new JSONObject();
			obj.put("Result", json);
			callbackContext.success(obj);
		} else if (action.equals(CMD_START_AUDIO_RECORD)) {
			// Argument 0 must contain "serverParams" with "coreType", "refText" and "rank".
			// Recording runs on the LanvatiaHelper owned by EnglishActivity. No callback is sent
			// here, because the result arrives through the stop action.
			JSONObject objArg = args.optJSONObject(0);
			JSONObject serverParams = objArg.getJSONObject("serverParams");
			LanvatiaHelper lanvatia = EnglishActivity.Instance().getLanvatia();
			lanvatia.setData(serverParams.getString("coreType"),
					serverParams.getString("refText"),
					serverParams.getString("rank"));
			lanvatia.startRecord();
		} else if (action.equals(CMD_STOP_AUDIO_RECORD)) {
			// The stop action has three outcomes: null gives the error "no result", an object with
			// an "error" key gives that message as the error, and any other object goes to success
			// whole. The null check must come first, because has() is called on the object.
			LanvatiaHelper lanvatia = EnglishActivity.Instance().getLanvatia();
			JSONObject obj = lanvatia.stopRecord();
			if (obj == null) {
				callbackContext.error("no result");
			} else if (obj.has("error")) {
				callbackContext.error(obj.getString("error"));
			} else {
				callbackContext.success(obj);
			}
		} else if (action.equals(CMD_EXIT_ACTIVITY)) {
			// The page gets its answer before any screen is finished.
			callbackContext.success("");
			// Only the MyChildrenActivity reference is cleared here.
			// PublicResourceDetailsActivity.Instance is left as it is.
			if (MyChildrenActivity.Instance != null) {
				MyChildrenActivity.Instance.finish();
				MyChildrenActivity.Instance = null;
			}
			if (PublicResourceDetailsActivity.Instance != null) {
				PublicResourceDetailsActivity.Instance.finish();
			}
		} else if (action.equals(CMD_SET_TITLE)) {
			// Every open screen among the two gets the title, not just the first one found.
			String strTitle = args.getString(0);
			if (SchoolMasterActivity.Instance != null) {
				SchoolMasterActivity.Instance.setTitle(strTitle);
			}
			if (PlayVideoIdActivity.Instance != null) {
				PlayVideoIdActivity.Instance.setTitle(strTitle);
			}
		} else if(action.equals(CMD_SET_TITLE_WEIKE)){
			// Argument 0 is the title and argument 1 an int state.
			String strTitle = args.getString(0);
			int state = args.getInt(1);
			MicroCourseActivity.Instance.setTitle(strTitle,state);
			
		} else if (action.equals(CMD_SET_ORDER_TAOCAN)) {// 跳转订购套餐
			// This WorkTabActivity check stands on its own, outside the else-if chain below. So it
			// can launch MyChildrenActivity, which is named by a class-name string under
			// WorkTabActivity's package, and one of the following branches can launch
			// TaoCanActivity as well.
			if (WorkTabActivity.Instance != null) {
				Intent intent = new Intent();
				intent.setClassName(WorkTabActivity.Instance,
						"com.calvetro.iischool.ui.MyChildrenActivity");
				WorkTabActivity.Instance.startActivity(intent);
			}
			// In the chain below, only the first open screen launches TaoCanActivity, with
			// "childId" and a "state" string as extras.
			if (MicroCourseActivity.Instance != null) {
				Intent intent = new Intent(MicroCourseActivity.Instance,
						TaoCanActivity.class);
				intent.putExtra("childId", MicroCourseActivity.Instance.childSid);
				// The state becomes "1" only when childPackageType(childSid, 4) returns 2. For
				// example, a return of 2 gives "1" and a return of 0 keeps "0".
				String state = "0";
				if (com.calvetro.UserType.getInstance().childPackageType(MicroCourseActivity.Instance.childSid, 4) == 2) {
					state = "1";
				}
				intent.putExtra("state", state);
				MicroCourseActivity.Instance.startActivity(intent);
			} else if (XueQingFenXiActivity.Instance != null) {
				Intent intent = new Intent(XueQingFenXiActivity.Instance,TaoCanActivity.class);
				intent.putExtra("childId", XueQingFenXiActivity.Instance.childSid);
				String state = "0";
				if (com.calvetro.UserType.getInstance().childPackageType(XueQingFenXiActivity.Instance.childSid, 13) == 2) {
					state = "0";
				}
				intent.putExtra("state", state);
				XueQingFenXiActivity.Instance.startActivity(intent);
			} else if (NewErrorWorkActivity.Instance != null) {// 进入购买页面
				Intent intent = new Intent(NewErrorWorkActivity.Instance,TaoCanActivity.class);
				intent.putExtra("childId", NewErrorWorkActivity.Instance.childSid);
				String state = "2";
				intent.putExtra("state", state);
				NewErrorWorkActivity.Instance.startActivity(intent);
			}else if (SchoolFindActivity.Instance != null){
				Intent intent = new Intent(SchoolFindActivity.Instance,TaoCanActivity.class);
				intent.putExtra("childId", SchoolFindActivity.Instance.childSid);
				String state = "2";
				intent.putExtra("state", state);
				SchoolFindActivity.Instance.startActivity(intent);
			}else if (ReportActivity.Instance != null){
				Intent intent = new Intent(ReportActivity.Instance,TaoCanActivity.class);
				// Here the child ID is taken from argument 0 instead of from a field on the
				// activity. A missing argument throws out of execute.
				if (args != null) {
					intent.putExtra("childId", args.getString(0));
				}
				String state = "2";
				intent.putExtra("state", state);
				ReportActivity.Instance.startActivity(intent);
			}
		} else if (action.equals(CMD_SUBJECT_SET_TITLE)) {
			// Argument 1 is read as a string state. Any failure is caught, so missing arguments
			// leave both screens unchanged and the action still returns true.
			try {
				String strTitle = args.getString(0);
				String state = args.getString(1);
				if (SubjectResourceActivity.Instance != null) {
					SubjectResourceActivity.Instance.setTitle(strTitle, state);
				}
				if (PublicResourceDetailsActivity.Instance != null) {
					PublicResourceDetailsActivity.Instance.setTitle(strTitle,
							state);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals(CMD_INTENT_INFO)) { // 分享传参数
			try {
				// Argument 0 is passed as share data to each open resource screen.
				String result = args.getString(0);
				if (SubjectResourceActivity.Instance != null) {
					SubjectResourceActivity.Instance.getShareInfo(result);
				}if (PublicResourceDetailsActivity.Instance != null) {
					PublicResourceDetailsActivity.Instance.getShareInfo(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (action.equals(CMD_EXIT_SUBJECT_ACT)) {
			// Both screens are finished and their references cleared, so later actions treat them
			// as closed.
			try {
				if (SubjectResourceActivity.Instance != null) {
					SubjectResourceActivity.Instance.finish();
					SubjectResourceActivity.Instance = null;
				}
				if (WorkTabActivity.Instance != null) {
					WorkTabActivity.Instance.finish();
					WorkTabActivity.Instance = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals(CMD_SET_CLICKTITLE)) {
			// Arguments 0 and 1 go to every open selection screen of the three. The checks are
			// independent, so several screens can receive them.
			String res = args.getString(0);
			String resTitle = args.getString(1);
			if (NewWorkSelectWorkActivity_LiKe.Instance != null) {
				NewWorkSelectWorkActivity_LiKe.Instance
						.setClickTitle(res, resTitle);
			}
			if (StudentPracticeWorkActivity.Instance != null) {
				StudentPracticeWorkActivity.Instance
						.setClickTitle(res, resTitle);
			}
			if (NewWorkSelectWorkActivity.Instance != null) {
				NewWorkSelectWorkActivity.Instance.setClickTitle(res, resTitle);
			}

		} else if (action.equals(CMD_SET_WORKRESULT)) {
			// Argument 0 is logged before the result and comment are sent to each of the four
			// screens that is open.
			String res = args.getString(0);
			String commentres = args.getString(1);
			Lite.logger.d("TRACEClass", res.toString());
			if (NewWorkSelectWorkActivity_LiKe.Instance != null) {
				NewWorkSelectWorkActivity_LiKe.Instance.setWorkResult(res,
						commentres);
			}
			if (StudentPracticeWorkActivity.Instance != null) {
				StudentPracticeWorkActivity.Instance
						.setWorkResult(res, commentres);
			}
			if (NewWorkSelectWorkActivity.Instance != null) {
				NewWorkSelectWorkActivity.Instance.setWorkResult(res,
						commentres);
			}
			if (NewStudentPracticeWorkActivity.Instance != null) {
				NewStudentPracticeWorkActivity.Instance.setWorkResult(res, commentres);
			}
		} else if (action.equals(CMD_NotifyAPP_TO_DATA)) {
			// Takes no arguments and notifies every one of the four screens that is open.
			if (NewWorkSelectWorkActivity_LiKe.Instance != null) {
				NewWorkSelectWorkActivity_LiKe.Instance.notifyToData();
			}
			if (StudentPracticeWorkActivity.Instance != null) {
				StudentPracticeWorkActivity.Instance.notifyToData();
			}
			if (NewWorkSelectWorkActivity.Instance != null) {
				NewWorkSelectWorkActivity.Instance.notifyToData();
			}
			if (NewStudentPracticeWorkActivity.Instance != null) {
				NewStudentPracticeWorkActivity.Instance.notifyToData();
			}

		} else if (action.equals(CMD_SHOW_IMAGE)) {
			try {
				// Argument 0 is the image index and argument 1 the JSON text of a string array,
				// parsed with fastjson. For example, index 1 with ["a.png","b.png"] passes both
				// names and index 1. The cast relies on parseArray returning an ArrayList, and any
				// failure is caught below.
				int index = args.getInt(0);
				String str = args.getString(1);
				ArrayList<String> array = (ArrayList<String>) com.alibaba.fastjson.JSONArray
						.parseArray(str, String.class);
				if (NewWorkSelectWorkActivity_LiKe.Instance != null) {
					NewWorkSelectWorkActivity_LiKe.Instance.showImage(index,
							array);
				}
				if (NewWorkSelectWorkActivity.Instance != null) {
					NewWorkSelectWorkActivity.Instance.showImage(index, array);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals(CMD_SHOW_VISIBLE)) {
			try {
				// Argument 0 is an int flag sent to each open selection screen.
				int stats = args.getInt(0);
				if (NewWorkSelectWorkActivity_LiKe.Instance != null) {
					NewWorkSelectWorkActivity_LiKe.Instance.showOfvisible(stats);
				}
				if (NewWorkSelectWorkActivity.Instance != null) {
					NewWorkSelectWorkActivity.Instance.showOfvisible(stats);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_SHOW_VISIBLE_WEIKE)){
			MicroCourseActivity.Instance.visible();
		
		}else if(action.equals(CMD_SetName)){
			// Argument 0 is the name.
			String name= args.getString(0);
			XueQingFenXiActivity.Instance.setName(name);
		}else if(action.equals(CMD_GetUser)){
			XueQingFenXiActivity.Instance.getUse();
		}else if(action.equals(CMD_GOURL)){
			// The URL is read only when SpaceContestActivity is open, so a missing argument throws
			// nothing when the screen is closed.
			if(SpaceContestActivity.Instance!=null){
				String url= args.getString(0);
				SpaceContestActivity.Instance.goUrl(url);
			}
			
		}else if(action.equals(CMD_ZFBPAY)){
			try {
				// Three string arguments, in order: pay ID, price and name.
				String payid=args.getString(0);
				String price=args.getString(1);
				String name=args.getString(2);
				LifeUniversityActivity.Instance.payZfb(payid,price, name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_setlifeTitle)){
			// Unlike CMD_SET_TITLE, this is an else-if chain, so only the first open screen among
			// the five gets the title and state.
			try {
				String title=args.getString(0);
				String state=args.getString(1);
				if(LifeUniversityActivity.Instance!=null){
					LifeUniversityActivity.Instance.setTitleL(title,state);
				}else if(SchoolFindActivity.Instance!=null){
					SchoolFindActivity.Instance.setTitle(title,state);
				}else if(CaiyiShowActivity.Instance!=null){
					CaiyiShowActivity.Instance.setTitle(title,state);
				}else if(EnergyActivity.Instance!=null){
					EnergyActivity.Instance.setTitle(title, state);
				}else if(ReportActivity.Instance!=null){
					ReportActivity.Instance.setTitle(title, state);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_life_finish)){
			// The reference is cleared after finish() so later checks see the screen as closed.
			if(LifeUniversityActivity.Instance!=null){
				LifeUniversityActivity.Instance.finish();
				LifeUniversityActivity.Instance = null;
			}
		}else if(action.equals(CMD_wxPay)){
			try {
				// Uses the same argument layout as CMD_ZFBPAY, with any exception caught.
				String payid=args.getString(0);
				String price=args.getString(1);
				String name=args.getString(2);
				LifeUniversityActivity.Instance.wxPay(payid,price,name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_dianbo)){
			// The defaults stand for any argument that is absent: an empty string for the text
			// fields, type 1 and lasttime 0.
			String videoId = "";
			int type = 1;
			int lasttime = 0;
			String classid = "";
			String courseId = "";
			String title = "";
			try {
				// Each position overwrites its default only when StringCompat.isNotNull accepts
				// its text. args.get throws once the index passes the end of the array, and the
				// catch ends parsing there. For example, ["v1", 2] leaves lasttime 0 and the last
				// three fields empty.
				if (StringCompat.isNotNull(String.valueOf(args.get(0)))) {
					videoId = args.getString(0);
				}
				if (StringCompat.isNotNull(String.valueOf(args.get(1)))) {
					type = args.getInt(1);
				}
				if (StringCompat.isNotNull(String.valueOf(args.get(2)))) {
					lasttime = args.getInt(2);
				}
				if (StringCompat.isNotNull(String.valueOf(args.get(3)))) {
					classid = args.getString(3);
				}
				if (StringCompat.isNotNull(String.valueOf(args.get(4)))) {
					courseId = args.getString(4);
				}
				if (StringCompat.isNotNull(String.valueOf(args.get(5)))) {
					title = args.getString(5);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Called outside the try, so playback starts with whatever values were parsed before
			// any failure.
			LifeUniversityActivity.Instance.playVideo(videoId,type,lasttime,classid,courseId,title);
		}else if(action.equals(CMD_gohomework)){
			try {
				// Takes no arguments, and any exception is caught and printed.
				WorkBaoGaoActivity.Instance.lookworkhome();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_destroyActivity)){
			try {
				// Finishes SchoolFindActivity and clears its reference.
				if(SchoolFindActivity.Instance!=null){
					SchoolFindActivity.Instance.finish();
					SchoolFindActivity.Instance = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_gotolive)){
			try {
				// Argument 0 is the ID passed to the live screen. The playback action below uses
				// the same layout.
				String id = args.getString(0);
				if(LifeUniversityActivity.Instance != null){
					LifeUniversityActivity.Instance.goLive(id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_gotoplayback)){
			try {
				String id = args.getString(0);
				if(LifeUniversityActivity.Instance != null){
					LifeUniversityActivity.Instance.goHuibo(id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_holidayTitle)){
			try {
				// Argument 0 is the title and argument 1 the ID.
				String title = args.getString(0);
				String id = args.getString(1);
				if(VacationWorkActivity.Instance!=null){
					VacationWorkActivity.Instance.setTitle(title,id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_page_finish)){
			// Closes every open screen among the seven, not just one, and clears each reference
			// except MyResourceDetailsActivity's.
			if(VacationWorkActivity.Instance!=null){
				VacationWorkActivity.Instance.finish();
				VacationWorkActivity.Instance = null;
			}
			if(NewStudentPracticeWorkActivity.Instance!=null){
				NewStudentPracticeWorkActivity.Instance.finish();
				NewStudentPracticeWorkActivity.Instance = null;
			}
			if(SchoolFindActivity.Instance!=null){
				SchoolFindActivity.Instance.finish();
				SchoolFindActivity.Instance = null;
			}
			if(CaiyiShowActivity.Instance!=null){
				CaiyiShowActivity.Instance.finish();
				CaiyiShowActivity.Instance = null;
			}
			if(EnergyActivity.Instance!=null){
				EnergyActivity.Instance.finish();
				EnergyActivity.Instance = null;
			}
			if(RedPacketActivity.Instance!=null){
				RedPacketActivity.Instance.finish();
				RedPacketActivity.Instance = null;
			}
			if(MyResourceDetailsActivity.Instance!=null){
				MyResourceDetailsActivity.Instance.finish();
				// Calling overridePendingTransition right after finish() makes the closing screen
				// use the given slide animations.
				MyResourceDetailsActivity.Instance.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}else if(action.equals(CMD_Error_setname)){
			try {
				// NewErrorWorkActivity and the WorkTabActivity error fragment get both title and
				// ID, while XueQingFenXiActivity gets only the title.
				String title = args.getString(0);
				String id = args.getString(1);
				if(NewErrorWorkActivity.Instance!=null){
					NewErrorWorkActivity.Instance.setTitle(title,id);
				}
				if(XueQingFenXiActivity.Instance!=null){
					XueQingFenXiActivity.Instance.setName(title);
				}
				if(WorkTabActivity.Instance!=null){
					WorkTabActivity.Instance.getErrorFragment().setTitle(title,id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_PracticeName)){
			try {
				// Argument 0 is the title and argument 1 the ID.
				String title = args.getString(0);
				String id = args.getString(1);
				if(NewStudentPracticeWorkActivity.Instance!=null){
					NewStudentPracticeWorkActivity.Instance.setTitle(title,id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_setshare)){
			try {
				// Argument 0 is the URL, passed as the third argument to showShare with empty
				// strings for the first two.
				String url = args.getString(0);
				if(CaiyiShowActivity.Instance!=null){
					CaiyiShowActivity.Instance.showShare("","",url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(action.equals(setRedpacketgetuser)){
			try {
				if(RedPacketActivity.Instance!=null){
					RedPacketActivity.Instance.getUse();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(action.equals(setRedpacketTitle)){
			try {
				// Argument 0 is the title and argument 1 the ID.
				String title = args.getString(0);
				String id = args.getString(1);
				if(RedPacketActivity.Instance!=null){
					RedPacketActivity.Instance.setTitle(title,id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_page_finish_ERROR)){
			// WorkTabActivity is finished but its reference is kept, while NewErrorWorkActivity's
			// reference is cleared.
			if(WorkTabActivity.Instance != null){
				WorkTabActivity.Instance.finish();
			}
			if(NewErrorWorkActivity.Instance != null){
				NewErrorWorkActivity.Instance.finish();
				NewErrorWorkActivity.Instance = null;
			}
		}else if(action.equals(CMD_OrderTaocan_Error)){
			try {
				if(WorkTabActivity.Instance != null){
					Intent intent = new Intent(WorkTabActivity.Instance,TaoCanActivity.class);
					// The current fragment is cast to ErrorFragment. If another fragment is
					// showing, the ClassCastException is caught and nothing is launched.
					intent.putExtra("childId", ((ErrorFragment)WorkTabActivity.Instance.getFragment()).childSid);
					String state = "2";
					intent.putExtra("state", state);
					WorkTabActivity.Instance.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_EnergyShare)){
			try {
				if(EnergyActivity.Instance != null){
					EnergyActivity.Instance.gosharefn();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(setenglishTitle)){
			try {
				// The title is read only when the screen is open.
				if(EnglishClickReading.Instance != null){
					String title = args.getString(0);
					EnglishClickReading.Instance.setTitle(title);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(english_finish)){
			try {
				// Finishes EnglishClickReading and clears its reference.
				if(EnglishClickReading.Instance != null){
					EnglishClickReading.Instance.finish();
					EnglishClickReading.Instance = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (action.equals(CMD_MyResourceDetail)){
			try {
				if(WorkTabActivity.Instance != null){//我的资源列表
					// Acts only while MyResourceFragment is the current fragment, and does nothing
					// otherwise. Arguments 0 to 2 become the extras "MyResourceTitle",
					// "MyResourceItemId" and "MyResourceType".
					if(WorkTabActivity.Instance.getFragment() instanceof MyResourceFragment){
						String title = args.getString(0);//资源名称
						String id = args.getString(1);//资源 id
						String type = args.getString(2);//资源类型
						Intent toMyResource = new Intent(WorkTabActivity.Instance,MyResourceDetailsActivity.class);
						toMyResource.putExtra("MyResourceTitle", title);
						toMyResource.putExtra("MyResourceItemId", id);
						toMyResource.putExtra("MyResourceType", type);
						WorkTabActivity.Instance.startActivity(toMyResource);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (action.equals(CMD_MyResourceCloseSearch)){
			try {
				if(SearchActivity.Instance != null){
					SearchActivity.Instance.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (action.equals(CMD_MyResourceDetail_Search)){//我的资源详情（搜索界面）
			try {
				// Uses the same three arguments and extra keys as CMD_MyResourceDetail, but
				// launches from the search screen.
				if(SearchActivity.Instance != null){
					String title = args.getString(0);//资源名称
					String id = args.getString(1);//资源 id
					String type = args.getString(2);//资源类型
					Intent toMyResource = new Intent(SearchActivity.Instance,MyResourceDetailsActivity.class);
					toMyResource.putExtra("MyResourceTitle", title);
					toMyResource.putExtra("MyResourceItemId", id);
					toMyResource.putExtra("MyResourceType", type);
					SearchActivity.Instance.startActivity(toMyResource);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_MyResourceShare)){
			try {
				// Argument 0 is passed to getJson.
				if(MyResourceDetailsActivity.Instance != null){
					String title = args.getString(0);
					MyResourceDetailsActivity.Instance.getJson(title);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_Setpointnameid)){
			try {
				// Argument 0 is the point ID and argument 1 the point name, forwarded only to the
				// like-work selection screen.
				String pointid = args.getString(0);
				String pointname = args.getString(1);
				if(NewWorkSelectWorkActivity_LiKe.Instance!=null){
					NewWorkSelectWorkActivity_LiKe.Instance.setPointNameId(pointid,pointname);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (action.equals(gosourcelist)){
			try {
				// WorkTabActivity is preferred over SubjectResourceActivity. The early return
				// gives the same true as falling through. "isgosourcedetail" set to false marks a
				// list launch, against true in gosourcedetail.
				if(WorkTabActivity.Instance != null){
					String CategoryId = args.getString(0);
					String subject = args.getString(1);
					String resourceurl = args.getString(2);
					Intent intent = new Intent(WorkTabActivity.Instance,PublicResourceDetailsActivity.class);
					intent.putExtra("type", CategoryId);
					intent.putExtra("subject", subject);
					intent.putExtra("resourceurl", resourceurl);
					intent.putExtra("isgosourcedetail", false);
					WorkTabActivity.Instance.startActivity(intent);
					return true;
				} else if (SubjectResourceActivity.Instance != null){
					String CategoryId = args.getString(0);
					String subject = args.getString(1);
					String resourceurl = args.getString(2);
					Intent intent = new Intent(SubjectResourceActivity.Instance,PublicResourceDetailsActivity.class);
					intent.putExtra("type", CategoryId);
					intent.putExtra("subject", subject);
					intent.putExtra("resourceurl", resourceurl);
					intent.putExtra("isgosourcedetail", false);
					SubjectResourceActivity.Instance.startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(action.equals(gosourcedetail)){
			try {
				// Arguments 0 to 2 fill "presid", "urlapi" and "title", and "isgosourcedetail" is
				// true.
				if(WorkTabActivity.Instance != null){
					String presid = args.getString(0);
					String urlapi = args.getString(1);
					String title = args.getString(2);
					Intent toMyResource = new Intent(WorkTabActivity.Instance,PublicResourceDetailsActivity.class);
					toMyResource.putExtra("presid", presid);
					toMyResource.putExtra("urlapi", urlapi);
					toMyResource.putExtra("title", title);
					toMyResource.putExtra("isgosourcedetail", true);
					WorkTabActivity.Instance.startActivity(toMyResource);
					return true;
				}else if (SubjectResourceActivity.Instance != null){
					String presid = args.getString(0);
					String urlapi = args.getString(1);
					String title = args.getString(2);
					Intent toMyResource = new Intent(SubjectResourceActivity.Instance,PublicResourceDetailsActivity.class);
					toMyResource.putExtra("presid", presid);
					toMyResource.putExtra("urlapi", urlapi);
					toMyResource.putExtra("title", title);
					toMyResource.putExtra("isgosourcedetail", true);
					SubjectResourceActivity.Instance.startActivity(toMyResource);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(action.equals(CMD_MyPaperDetail)){
			try {
				// Like CMD_MyResourceDetail but without the fragment check, and it adds
				// "isPaperDetail" as true.
				if (WorkTabActivity.Instance != null) {
					String title = args.getString(0);//资源名称
					String id = args.getString(1);//资源 id
					String type = args.getString(2);//资源类型
					Intent intent = new Intent(WorkTabActivity.Instance,MyResourceDetailsActivity.class);
					intent.putExtra("MyResourceTitle", title);
					intent.putExtra("MyResourceItemId", id);
					intent.putExtra("MyResourceType", type);
					intent.putExtra("isPaperDetail",true);
					WorkTabActivity.Instance.startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(action.equals(pagedestroy_LikeWork)){
			// Takes no arguments and only calls onMyKeyDown on the open screen.
			if(NewWorkSelectWorkActivity_LiKe.Instance != null){
				NewWorkSelectWorkActivity_LiKe.Instance.onMyKeyDown();
			}
		}else if(action.equals(gethtmlparams)){
			try {
				// Three string arguments are passed through in order to toStudentPage.
				if(ReportActivity.Instance != null){
					String lessonidval = args.getString(0);
					String moduletypeval = args.getString(1);
					String moduleidval = args.getString(2);
					ReportActivity.Instance.toStudentPage(lessonidval, moduletypeval, moduleidval);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// Returning false tells Cordova the action is not handled.
			return false;
		}
		// Every matched action ends here, so it returns true whether or not any screen was acted
		// on.
		return true;
	}
}
