/*
 * Renders each S2CAppGetContentBean in the list as an item_friendcircle row and handles taps and
 * long presses on that row. A row shows the author, time, title and text, plus one media block
 * chosen by ctype: images for 1 and 2, files for 5, a video link for 6 and voice for 7. getView
 * merges the server praise and comment lists with pending entries read from CirleSendCacheDB, then
 * stores the row's CommentAdapter, PraiseAdapter and ViewHolder in maps keyed by content id.
 * operPraise later uses those maps to update an already bound row in place. File attachments are
 * downloaded on a worker thread by NetDataSaveCache_Word into a disk cache, then opened in an
 * external viewer on the UI thread.
 */
package com.calvetro.iischool.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.kizna.html.HTMLParser;
import com.welridex.backends.android.HttpUtil;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.FriendCirleCacheDB;
import com.calvetro.iischool.ui.PersonHomeActivty;
import com.calvetro.iischool.ui.PublishForwardActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.DetailsWebViewActivity;
import com.calvetro.iischool.ui.friendtools.DataSortByTimeComment;
import com.calvetro.iischool.view.CollapsibleTextView;
import com.calvetro.iischool.view.CusListView;
import com.calvetro.iischool.view.FileGridView;
import com.calvetro.iischool.view.PicGridView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppContentFileBean;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.model.bean.S2CAppGetMyPraiseBean;
import com.calvetro.im.model.bean.S2CAppGetReplysBean;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.widgets.SoundView;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.support.view.LibToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * 我的收藏列表适配器
 * 
 */
public class MyCollectionAdapter extends ArrayAdapter<S2CAppGetContentBean> {
	private String TAG = "MyCollection";
	String path = "";
	private String currentUserId;
	private boolean isForward;
	/**
	 * Backing list read by getCount, getView and operPraise; setData replaces it, while the
	 * ArrayAdapter's own storage keeps the list given to the constructor.
	 */
	public List<S2CAppGetContentBean> listMsg;
	Context mContext;
	Activity mActivity;

	ImageLoader imageLoader;
	// 点赞按钮点击接口
	private FriendCirleListAdapter.OnButtonClickListener onButtonClickListener;
	LayoutInflater mInflater;

	/**
	 * The same pattern both parses and formats ctime, so a time that parses is shown in this
	 * pattern; on a ParseException the time view is left untouched.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
	/**
	 * When 1, the delete, praise and comment buttons are hidden on every row, after all other
	 * visibility rules have run.
	 */
	private int type = -1;
	/**
	 * When 0, a row's comment list is reset to the server list alone, without cached pending
	 * comments.
	 */
	int typeCirle = -1;
	/**
	 * Supplies the res_download base URL for avatars; if it is null, loadUserUpho sets no avatar
	 * image at all.
	 */
	PlatfromItem mPlatfromItem = null;
	/**
	 * Fallback source of avatars: a contact's head icon is used when a post carries no ucon.
	 */
	ContactManager<Contact,NewFriend> _contactManager;
	/**
	 * Pending local sends, looked up by content id and kind: kind 1 holds comments and kind 2
	 * holds praise actions.
	 */
	private CirleSendCacheDB sendCacheDB;
	/**
	 * The three maps are keyed by content id and overwritten each time a row for that id binds, so
	 * they hold the most recent adapter and holder; operPraise reads them.
	 */
	private HashMap<String, CommentAdapter> commentAdapterMap = new HashMap<String, CommentAdapter>();
	private HashMap<String, PraiseAdapter> praiseAdapterMap = new HashMap<String, PraiseAdapter>();
	private HashMap<String, ViewHolder> viewHolderMap = new HashMap<String, ViewHolder>();
	// 当前正在播放的语音控件
	private SoundView mAudioHolder = null;
	/**
	 * Fallback avatar for the current user's own posts when the post has no ucon.
	 */
	private String headpath;
	/**
	 * When true, name and avatar taps do nothing, and the praise and comment panels are hidden on
	 * every row.
	 */
	private boolean isPersonHome;
	/**
	 * Screen width and height in pixels, read once from the activity's default display in the
	 * constructor.
	 */
	int screenWith;
	int screenHeigh;
	/**
	 * 
	 * @param context 上下文
	 * @param activity activity
	 * @param currentUserId 当前用户id
	 * @param isForward 是否转发
	 * @param headimg 头像
	 * @param isPersonHome 是否隐藏点赞和评论
	 * @param objects 数据列表
	 */
	public MyCollectionAdapter(Context context,Activity activity, String currentUserId, boolean isForward,String headimg,boolean isPersonHome,
			List<S2CAppGetContentBean> objects) {
		// Resource id 0 is passed because getView inflates its own layout and never relies on
		// ArrayAdapter's default view creation.
		super(context, 0, objects);
		this.currentUserId = currentUserId;
		this.listMsg = objects;
		this.isForward = isForward;
		this.mActivity = activity;
		imageLoader = ImageLoader.getInstance();
		mPlatfromItem = PlatfromCompat.data();
		sendCacheDB = new CirleSendCacheDB(context);
		new FriendCirleCacheDB(context);
		this.headpath = headimg;
		this.isPersonHome = isPersonHome;
		// LiteChat.chatclient must already be set up before this adapter is built, since it is
		// dereferenced here.
		_contactManager = LiteChat.chatclient.getContactManager();
		//获取屏幕宽高
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWith = display.getWidth();
		screenHeigh = display.getHeight();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list that getCount and getView read; the caller still has to call
	 * notifyDataSetChanged for the change to appear.
	 */
	public void setData(List<S2CAppGetContentBean> listMsg) {
		this.listMsg = listMsg;
	}

	/**
	 * Position of the row whose comment button was tapped last; it is set just before
	 * onCommentButtonClick, so the listener can read it through getIndex.
	 */
	private int index;
	
	public int getIndex(){
		return index;
	}

	@Override
	public int getCount() {
		// Counting listMsg rather than the superclass list keeps the count in line with setData; a
		// null list gives zero rows.
		return listMsg == null ? 0 : listMsg.size();
	}

	@SuppressLint({ "SimpleDateFormat", "UseValueOf", "InlinedApi", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;// 重用对象
		
		// Views are inflated and looked up only for a new row; a recycled row gets its ViewHolder
		// back from the tag. For that reason every branch below must reset visibility itself.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_friendcircle, parent, false);
			mHolder = new ViewHolder();
			mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			
			mHolder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			mHolder.contentTitle = (TextView) convertView
					.findViewById(R.id.contentTitle);
			mHolder.userHead = (CircularImage) convertView.findViewById(R.id.userHead);
			mHolder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.textcontentLayout = (CollapsibleTextView) convertView
					.findViewById(R.id.textcontentLayout);

			mHolder.picGridView = (com.calvetro.iischool.view.PicGridView) convertView
					.findViewById(R.id.imagecontent);
			mHolder.imagedesc = (TextView) convertView
					.findViewById(R.id.imagedesc);

			mHolder.praiseBtn = (Button) convertView
					.findViewById(R.id.praiseBtn);
			mHolder.commentBtn = (Button) convertView
					.findViewById(R.id.commentBtn);
			mHolder.praiseListView = (CustomListView) convertView
					.findViewById(R.id.praiseListView);
			mHolder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseLayout);
			mHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
			mHolder.commentListView = (CusListView) convertView
					.findViewById(R.id.commentListView);
			mHolder.forwardListView = (ListView) convertView.findViewById(R.id.forwardListView);
			mHolder.soundLayout = (LinearLayout) convertView.findViewById(R.id.soundLayout);
			mHolder.soundView = (SoundView) convertView.findViewById(R.id.soundView);
			mHolder.txtsndname =(TextView) convertView.findViewById(R.id.txtsndname);
			
			mHolder.fileLayout = (LinearLayout) convertView.findViewById(R.id.fileLayout);
			mHolder.filegridview = (FileGridView) convertView.findViewById(R.id.filegridview);
			mHolder.vidioLayout = (LinearLayout) convertView.findViewById(R.id.vidioLayout);
			mHolder.fildec = (TextView) convertView.findViewById(R.id.fildec);
			mHolder.vidioname = (TextView) convertView.findViewById(R.id.vidioname);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final S2CAppGetContentBean contentBean = listMsg.get(position);
		String time = contentBean.getCtime();
		try {
			Date date = sdf.parse(time);
			time = sdf.format(date);
			mHolder.time.setText(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A long press offers two choices: index 0 forwards the post through
		// PublishForwardActivity and index 1 opens the share dialog. Returning false leaves the
		// long press unconsumed.
		mHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				DialogBoxUtils.showListAlert(mContext, new String[]{"转发","分享"}, new DialogBoxUtils.DialogListCallback() {
					
					@Override
					public void callbackByList(int index) {
						switch (index) {
						case 0:
							Intent intent = new Intent(mContext,PublishForwardActivity.class);
							String filepath = null;
							S2CAppGetContentBean msgData = contentBean;
							if(null != msgData){
								List<S2CAppContentFileBean> fileList = msgData.getFiles();
								// Only the first attached file is passed on. Paths ending in .png
								// or .jpg ask getNewWorkPath with false, and every other path asks
								// with true.
								if (fileList != null && fileList.size() > 0){
									S2CAppContentFileBean bean = fileList.get(0);
									if(bean.getFpath().endsWith(".png")||bean.getFpath().endsWith(".jpg"))
										filepath = bean.getNewWorkPath(HttpService.getRes_download(), false);
									else 
										filepath = bean.getNewWorkPath(HttpService.getRes_download(), true);
								}
								if(filepath != null)
									intent.putExtra("imgpath", filepath);//内容中添加图片
								intent.putExtra("icopath", msgData.getUcon());//内容中添加头像
								intent.putExtra("forwardUserName", msgData.getFrn());
								intent.putExtra("forwardContent", msgData.getCtt());//转发内容名称
								intent.putExtra("myselfUserId", currentUserId);
								intent.putExtra("forwardContentId", msgData.getCid());
								// Going through String.valueOf accepts ctype whether it is held as
								// a number or as text; a non-numeric value throws
								// NumberFormatException.
								intent.putExtra("ctype", Integer.parseInt(String.valueOf(msgData.getCtype())));
							}
							mContext.startActivity(intent);
							break;
						case 1:
							List<S2CAppContentFileBean> fileLists;
							String localPath = null;
							S2CAppGetContentBean monst = contentBean;
							if(null != monst){
								fileLists = monst.getFiles();
								if(null != fileLists){
									if (fileLists != null && fileLists.size() > 0){
										S2CAppContentFileBean bean = fileLists.get(0);
										// Unlike forwarding, sharing also treats .mp3 with the
										// false flag. The same path is then passed both as the
										// image path and as the link URL.
										if(bean.getFpath().endsWith(".png")||bean.getFpath().endsWith(".jpg")||bean.getFpath().endsWith(".mp3"))
											localPath = bean.getNewWorkPath(HttpService.getRes_download(), false);
										else
											localPath = bean.getNewWorkPath(HttpService.getRes_download(), true);
									}
								}
								showShare(monst.getCtt(), localPath, localPath);
							}
							break;
						}
					}
				});
				return false;
			}
		});
		
		String uName = contentBean.getFrn();
		Lite.logger.i("name", "getView: "+"name: "+uName);
		
		String nameString = mHolder.userName.getText().toString().trim();
		if(nameString != null && !nameString.equals("")){
			mHolder.userName.setText(null);
		}
		mHolder.userName.setText(uName);
		// Sets the avatar before the click listeners are attached; see bindViewUserPhoto for the
		// fallback order.
		bindViewUserPhoto(mHolder,contentBean);
		
		mHolder.userName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isPersonHome){
					// 打开个人动态
					openPersonDT(contentBean);
				}
			}
		});
		
		mHolder.userHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isPersonHome){
					// 打开个人动态
					openPersonDT(contentBean);
				}
			}
		});
		
		// commentListView
		List<S2CAppGetReplysBean> commentList = contentBean.getClist();
		// The displayed comments are the server list plus pending kind-1 entries, which readObject
		// rebuilds from their stored form. Each bind builds a fresh list, so the bean's own list
		// is not changed.
		List<S2CAppGetReplysBean> tempCommentList = new ArrayList<S2CAppGetReplysBean>();
		List<CirleSendCacheDB.SendCacheBean> commentSendCacheList = sendCacheDB.selectData(contentBean.getCid(), 1);
		if(commentList != null && commentList.size() > 0)
			tempCommentList.addAll(commentList);
		
		if(commentSendCacheList != null && commentSendCacheList.size() > 0) {
			for (CirleSendCacheDB.SendCacheBean bean : commentSendCacheList) {
				tempCommentList.add((S2CAppGetReplysBean)sendCacheDB.readObject(mContext, bean.getBeanValue()));
			}
		}
		
		// tempCommentList is never null at this point, so only its emptiness decides whether the
		// comment panel shows.
		if(tempCommentList == null || tempCommentList.size() == 0){
			mHolder.commentLayout.setVisibility(View.GONE);
		}else{
			// The merged list is sorted by DataSortByTimeComment, which places pending comments
			// among the server ones by time rather than leaving them at the end.
			Collections.sort(tempCommentList,new DataSortByTimeComment(){});
			if(typeCirle == 0){
				tempCommentList = contentBean.getClist();
				if(contentBean.getClist()==null)
					tempCommentList = new ArrayList<S2CAppGetReplysBean>();
				
			}
			CommentAdapter commentAdapter = new CommentAdapter(mContext,
					tempCommentList);
			// A new CommentAdapter is made on every bind and recorded under the content id,
			// replacing any older one.
			commentAdapterMap.put(contentBean.getCid(), commentAdapter);
			mHolder.commentListView.setAdapter(commentAdapter);
			mHolder.commentLayout.setVisibility(View.VISIBLE);
		}
		
		viewHolderMap.put(contentBean.getCid(), mHolder);

		List<S2CAppGetMyPraiseBean> praiseList = contentBean.getPlist();
		// This reverses a copy, so the bean's own list keeps its order over repeated binds.
		if (praiseList != null)praiseList = new ArrayList<S2CAppGetMyPraiseBean>(praiseList);
		if (praiseList != null)Collections.reverse(praiseList);
		// Pending praise actions are replayed on top of the reversed server list. Action 1 adds
		// the praise if it is absent, and action 2 removes the first equal entry; "equal" is
		// decided by S2CAppGetMyPraiseBean.equals. Example: server [A,B] reversed gives [B,A]; a
		// cached add of C gives [B,A,C]; then a cached removal of A gives [B,C].
		List<CirleSendCacheDB.SendCacheBean> praiseSendCacheList = sendCacheDB.selectData(contentBean.getCid(), 2);
		if(praiseSendCacheList != null) {
			if(praiseList == null)
				praiseList = new ArrayList<S2CAppGetMyPraiseBean>();
			for (CirleSendCacheDB.SendCacheBean bean : praiseSendCacheList) {
				S2CAppGetMyPraiseBean praiseBean = (S2CAppGetMyPraiseBean)sendCacheDB.readObject(mContext, bean.getBeanValue());
				if(praiseBean.getAction() == 1) {
					if(!praiseList.contains(praiseBean))
						praiseList.add(praiseBean);
				} else if(praiseBean.getAction() == 2) {
					int index = praiseList.indexOf(praiseBean);
					if(index >= 0)
						praiseList.remove(index);
				}
			}
		}
		// The row counts as praised if any praise's puid matches the current user; puid must be
		// non-null, because equals is called on it.
		boolean isPraised = false;
		if (praiseList != null && praiseList.size() > 0) {
			for (S2CAppGetMyPraiseBean praise : praiseList) {
				if (praise.getPuid().equals(currentUserId)) {
					isPraised = true;
					break;
				}
			}
			PraiseAdapter adapter = new PraiseAdapter(mContext, praiseList);
			praiseAdapterMap.put(contentBean.getCid(), adapter);
			mHolder.praiseListView.setDividerHeight(2);
			mHolder.praiseListView.setAdapter(adapter);
			mHolder.praiseListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
				}
			});
			mHolder.praiseLayout.setVisibility(View.VISIBLE);
		} else {
			mHolder.praiseLayout.setVisibility(View.GONE);
		}
		// Tag 2 means the button offers cancel and tag 1 means it offers praise. operPraise uses
		// the same codes for its type and flips the tag after each change.
		if (isPraised) {
			mHolder.praiseBtn.setTag(2);
			mHolder.praiseBtn.setText(mActivity.getString(R.string.cancel));
		} else {
			mHolder.praiseBtn.setTag(1);
			mHolder.praiseBtn.setText(mActivity.getString(R.string.ie_praise));
		}

		mHolder.praiseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is read at click time rather than captured at bind time, so after
				// operPraise flips it the next tap sends the opposite code.
				Integer tag = (Integer) v.getTag();
				if (onButtonClickListener != null) {
					onButtonClickListener.onPraiseButtonClick(
							contentBean.getCid(), contentBean.getUid(), tag);
				}
			}
		});
		mHolder.commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onButtonClickListener != null) {
					index = position;
					onButtonClickListener.onCommentButtonClick(
							contentBean.getCid(), contentBean.getUid());
				}
			}
		});
		
		
		
		// In forward mode the header, buttons and delete button are hidden, and the name text
		// carries an "@" prefix even though the view is hidden.
		if (isForward) {
			mHolder.userHead.setVisibility(View.GONE);
			mHolder.userName.setVisibility(View.GONE);
			mHolder.time.setVisibility(View.GONE);
			mHolder.commentBtn.setVisibility(View.GONE);
			mHolder.praiseBtn.setVisibility(View.GONE);
			mHolder.deleteBtn.setVisibility(View.GONE);
			mHolder.userName.setText("@" + contentBean.getFrn());
		} else {
			mHolder.userHead.setVisibility(View.VISIBLE);
			mHolder.userName.setVisibility(View.VISIBLE);
			mHolder.time.setVisibility(View.VISIBLE);
			mHolder.commentBtn.setVisibility(View.VISIBLE);
			mHolder.praiseBtn.setVisibility(View.VISIBLE);
			mHolder.deleteBtn.setVisibility(View.GONE);
			mHolder.userName.setText(contentBean.getFrn());
		}
		
		// The delete listener is attached only to the user's own posts outside forward mode, and
		// it reports the row position with the content id.
		if (isForward || !currentUserId.equals(contentBean.getUid())) {
			mHolder.deleteBtn.setVisibility(View.GONE);
		} else {
			mHolder.deleteBtn.setVisibility(View.GONE);
			mHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onButtonClickListener != null) {
						onButtonClickListener.onDeleteContent(position,
								contentBean.getCid());
					}
				}
			});
		}
		
		// Captured as final so the title listener sees this row's ctype; only ctype 1 makes the
		// title open DetailsWebViewActivity with the post's ctt.
		final int ctype = Integer.parseInt(String.valueOf(contentBean.getCtype()));
		//打开网页 
		mHolder.contentTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ctype == 1) {
					//跳转到详情页面
					DetailsWebViewActivity.openDetailsWebViewActivity(mActivity,contentBean.getCtt());
				}
			}
		});
		//获取标题
		if(contentBean.getTitle() != null && contentBean.getTitle().length() > 0 ){
			mHolder.contentTitle.setText(contentBean.getTitle());
			mHolder.contentTitle.setVisibility(View.VISIBLE);
		}else {
			mHolder.contentTitle.setVisibility(View.GONE);
		}
		
		//获取内容
		if(contentBean.getCtt() != null && contentBean.getCtt().length()>0){
			mHolder.textcontentLayout.setVisibility(View.VISIBLE);
			// Builds "@" + ath + "：" + the HTML content as plain text, and colours only the "@"
			// and author part. Example: ath "ab" gives len 3, so characters 0 to 3 ("@ab") are
			// coloured with the fixed colour constant.
			if(this.isForward){
				StringBuffer sb = new StringBuffer();
				sb.append("@");
				sb.append(contentBean.getAth());
				int len = sb.length();
				sb.append("：");
				sb.append(Html.fromHtml(contentBean.getCtt()));
				SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
				builder.setSpan(new ForegroundColorSpan(-13546366), 0, len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				mHolder.textcontentLayout.setText(builder);
			}else{
				// Outside forward mode, HTMLParser plus HtmlCompat.parserHtmlBody reduce the HTML
				// body to the text shown in the collapsible view.
				String content = contentBean.getCtt();
				HTMLParser _parser = new HTMLParser(content,true);
				
	    		String _newcontent = HtmlCompat.parserHtmlBody(_parser, true, true);
	    		mHolder.textcontentLayout.setText(_newcontent);
			}
		}else if(this.isForward){
			// With no content in forward mode, only "@ath：" is shown. The span ends at length
			// minus 1, so the colon is left out: "@ab：" has length 4 and the span covers "@ab".
			mHolder.textcontentLayout.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer();
			sb.append("@");
			sb.append(contentBean.getAth());
			sb.append("：");
			SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
			builder.setSpan(new ForegroundColorSpan(-13546366), 0, sb.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			mHolder.textcontentLayout.setText(builder);
		}else{
			mHolder.textcontentLayout.setVisibility(View.GONE);
		}
		
		
		//隐藏所有类型，根据type显示
		mHolder.picGridView.setVisibility(View.GONE);//隐藏图片模块
		// All media blocks are reset before the switch because the row may be recycled from a
		// different type. The sound view is made visible again here since forwarded rows hide it
		// further down.
		mHolder.soundLayout.setVisibility(View.GONE);
		mHolder.soundView.setVisibility(View.VISIBLE);
		mHolder.fileLayout.setVisibility(View.GONE);
		mHolder.vidioLayout.setVisibility(View.GONE);

		Lite.logger.i("test", "信息类型：" + ctype + "    时间：" + time);
		switch (ctype) {
		case 1:
		case 2:
			mHolder.picGridView.setVisibility(View.VISIBLE);//图片模块
			
			mHolder.imagedesc.setText(contentBean.getDesc());
			List<S2CAppContentFileBean> imgPaths = contentBean.getFiles();
			final List<String> imageList = new ArrayList<String>();

			// Each image first tries fpath+fname as a local file. If that file is missing and both
			// parts are non-null, a download URL is built instead: formatURL(base, fpath) when
			// fpath already contains fname, otherwise formatURL2(base, fpath, fname). Example:
			// fpath "img/a.jpg" with fname "a.jpg" takes the first form.
			if (imgPaths != null && imgPaths.size() > 0) {
				for(S2CAppContentFileBean imgFile: imgPaths){
					String ImgPath =  imgFile.getFpath()+imgFile.getFname();
					
					if(!new File(ImgPath).exists() && imgFile.getFpath() != null && imgFile.getFname() != null){
						if(imgFile.getFpath().contains(imgFile.getFname())){
							ImgPath = StringCompat.formatURL(HttpService.getRes_download(), imgFile.getFpath());
						}else{
							ImgPath = StringCompat.formatURL2(HttpService.getRes_download(), imgFile.getFpath(),imgFile.getFname());
						}
						
					}
					imageList.add(ImgPath);//图片路径加入集合
				}
				
				if(imageList.size() == 0){
					mHolder.picGridView.setVisibility(View.GONE);
					break;
				}
				// The grid gets the resolved paths, and a tap opens the full-screen preview
				// starting at the tapped image; position there is the grid's own index, not the
				// row position.
				mHolder.picGridView.refreshData(imageList);

				mHolder.picGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								openLibImageSelecter(position, imageList);
							}
						});
			}else{
				mHolder.picGridView.setVisibility(View.GONE);
			}
			break;
		case 5:
			mHolder.fileLayout.setVisibility(View.VISIBLE);
			// Only the first file's fdesc is shown as the description. A tap resolves the tapped
			// file's local path, or falls back to res_download + "/" + fpath, then hands it to
			// openAttach with fsix as the suffix; a NullPointerException, such as from a null
			// fpath, shows a format-error toast.
			final List<S2CAppContentFileBean> filelist = contentBean.getFiles();
			if (filelist != null && filelist.size() > 0) {
				mHolder.filegridview.refreshData(filelist);
				mHolder.fildec.setText(filelist.get(0).getFdesc());//附件内容
				mHolder.filegridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								S2CAppContentFileBean bean = filelist.get(position);
								String filedPath = bean.getFpath();
								File file = new File(filedPath);
								if(!file.exists()){
									filedPath = HttpService.getRes_download()+"/"+bean.getFpath();
								}
								final String finalFiledPath = filedPath;
								
								try {
									openAttach(finalFiledPath,bean.getFsix());
								} catch (NullPointerException e) {
									ToastUtils.showToast(mContext, "文件格式错误");
								}
							}
						});
			}
			break;
		case 6:
			mHolder.vidioLayout.setVisibility(View.VISIBLE);
			String _videoPath =null;
			String _videoDesc = null;
			// The video link comes from the post itself when type is 1, and from the referenced
			// post when type is 2. Any other type leaves the path null, so the tap listener
			// returns without starting anything.
			if(contentBean.getType() == 1)
			{
				_videoPath = contentBean.getLinkurl();
				_videoDesc = contentBean.getDesc();
			}
			else if(contentBean.getType() == 2)
			{
				S2CAppGetContentBean _videoBean = contentBean.getRefContentBean();
				if(_videoBean != null)
				{
					_videoPath = _videoBean.getLinkurl();
					_videoDesc = _videoBean.getDesc();
				}
			}
			final String filedPath = _videoPath;
			mHolder.vidioname.setText(_videoDesc);
			//打开网页 
			mHolder.vidioLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);  
					if (filedPath == null) return;
					Uri uri = Uri.parse(filedPath);  
					intent.setData(uri);
					mContext.startActivity(intent);
				}
			});
			break;
		case 7:
			mHolder.soundLayout.setVisibility(View.VISIBLE);
			mHolder.soundView.setSoundSize(-1);
			final  List<S2CAppContentFileBean> list = contentBean.getFiles();
			// The voice description is blanked when it equals the text already shown in the
			// content view, so the same words are not shown twice.
			String _text =  mHolder.textcontentLayout.getText();
			String _desc = contentBean.getDesc();
			if(StringCompat.isNotNull(_text) && StringCompat.isNotNull(_desc)){
				if(_text.equals(_desc)){
					mHolder.txtsndname.setText("");//与正文相同时不重复显示
				}else{
					mHolder.txtsndname.setText(contentBean.getDesc());
				}
			}else{
				mHolder.txtsndname.setText(contentBean.getDesc());//语音描述
			}
			
			if (list != null&&list.size()>0) {
				S2CAppContentFileBean fileBean =list.get(0);
				// A local voice file is used if it exists; otherwise a URL is built from
				// res_download. When fpath has no "." the file name is appended: fpath "voice/123"
				// becomes formatURL(base, "voice/123") + fname.
				String soundPath = fileBean.getFpath();
				if(!new File(soundPath).exists()){
					soundPath = StringCompat.formatURL(HttpService.getRes_download(), fileBean.getFpath());
					if(fileBean.getFpath()==null||fileBean.getFpath().indexOf(".")<0){ 
						soundPath =  soundPath + fileBean.getFname();//路径无后缀时拼接文件名
					}
				}
				mHolder.soundView.setSoundPath(soundPath);
				mHolder.soundView.setSoundPathUrl(soundPath);
			}else{
				mHolder.picGridView.setVisibility(View.GONE);
			}
			// Tapping stops any other SoundView that is playing, then toggles this one and records
			// it in mAudioHolder, or clears the record when it stops.
			mHolder.soundView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SoundView soundView = (SoundView) v;
					if (mAudioHolder != null && mAudioHolder != soundView) {
						mAudioHolder.stopSound();
					}
					if (!soundView.isPlaying()) {
						soundView.playSound();
						mAudioHolder = soundView;
					} else {
						soundView.stopSound();
						mAudioHolder = null;
					}
				}
			});
			// A recycled SoundView that is still playing refreshes its playing display after
			// rebinding.
			if(mHolder.soundView.isPlaying()){
				mHolder.soundView.updatePlayering();
			}
			break;
		default:
			mHolder.textcontentLayout.setVisibility(View.GONE);//文本模块隐藏
			mHolder.picGridView.setVisibility(View.GONE);//图片模块
			break;
		}
		// A type-2 post embeds its referenced post as a one-item FriendCirleListAdapter in forward
		// mode, and hides this row's own image grid and sound view.
		if(contentBean.getType() == 1) 
			mHolder.forwardListView.setVisibility(View.GONE);
		else if(contentBean.getType() == 2){
			mHolder.forwardListView.setVisibility(View.VISIBLE);
			mHolder.picGridView.setVisibility(View.GONE);//图片模块
			mHolder.soundView.setVisibility(View.GONE);
			
			S2CAppGetContentBean forwardContentBean = contentBean.getRefContentBean();
			if(forwardContentBean != null){
				List<S2CAppGetContentBean> list = new ArrayList<S2CAppGetContentBean>();
				list.add(forwardContentBean);
				FriendCirleListAdapter adapter = new FriendCirleListAdapter(mActivity, currentUserId, list, true,"",isPersonHome);
				mHolder.forwardListView.setAdapter(adapter);
			}
		}
		// These overrides come last so they win over every earlier visibility choice in this
		// method.
		if(this.type == 1){
			mHolder.deleteBtn.setVisibility(View.GONE);
			mHolder.praiseBtn.setVisibility(View.GONE);
			mHolder.commentBtn.setVisibility(View.GONE);
		}
		if(isPersonHome){
			mHolder.praiseLayout.setVisibility(View.GONE);
			mHolder.commentLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * 绑定头像
	 * 
	 * @param mHolder
	 * @param contentBean
	 */
	private void bindViewUserPhoto(final ViewHolder mHolder,
			final S2CAppGetContentBean contentBean) {
		
		// For the user's own posts the avatar comes from ucon if present, then headpath, then the
		// default drawable. Other users' posts always go through loadUserUpho. The uid must be
		// non-null because equals is called on it.
		PlatfromItem _item = mPlatfromItem;
		String Sid = contentBean.getUid();
		
		if(Sid.equals(currentUserId)){
			if(StringCompat.isNotNull(contentBean.getUcon())){
				loadUserUpho(mHolder, contentBean,_item,Sid);
			}else if(StringCompat.notEmpty(headpath)){
				imageLoader.displayImage(UriForamt.formatUriHttp(headpath),
						mHolder.userHead);
			}else{
				imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),
						mHolder.userHead);
			}
				
		}else{
			loadUserUpho(mHolder, contentBean,_item,Sid);
		}
	
	}

	private void loadUserUpho(final ViewHolder mHolder,
			final S2CAppGetContentBean contentBean, PlatfromItem _item,String sid) {
		// Does nothing if the platform item is null. Otherwise a non-empty ucon is used, prefixed
		// with res_download unless it already starts with "http". Example: "head/1.png" becomes
		// formatURL(res_download, "head/1.png"). Without a ucon it tries the contact's head icon,
		// then the default drawable.
		String headImage = contentBean.getUcon();
		if(_item !=null){
			String _http = _item.getRes_download();//根据平台获取地址
			if (StringCompat.notEmpty(headImage)){
				if(!headImage.startsWith("http")&&_http!=null)
					headImage = StringCompat.formatURL(_item.getRes_download(),
							headImage);
				imageLoader.displayImage(UriForamt.formatUriHttp(headImage),
						mHolder.userHead);
			}else{
				if(_contactManager!=null){
					Contact contact = _contactManager.getContactBySid(sid);
					if(contact!=null){
						String headString = contact.getHeadicon();
						if(headString!=null&&!headString.equals("")){
							headString = StringCompat.formatURL(_item.getRes_download(),
									headString);
							imageLoader.displayImage(UriForamt.formatUriHttp(headString),
									mHolder.userHead);
						}else{
							imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),
									mHolder.userHead);
						}
					}else{
						imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),
								mHolder.userHead);
					}
				}else{
					imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),
							mHolder.userHead);
				}
			}
		}
	}

	/**
	 * 停止语音
	 */
	public void stopAudio() {
		// Only a view that is playing right now is stopped and forgotten; a stale reference to a
		// stopped view is kept.
		if (mAudioHolder != null && mAudioHolder.isPlaying()) {
			mAudioHolder.stopSound();
			mAudioHolder = null;
		}
	}

	/**
	 * 浏览图片
	 * 
	 * @param postion
	 * @param imageUri
	 */
	void openLibImageSelecter(int postion, List<String> imageUri) {
		// The list is copied into an ArrayList because putStringArrayListExtra needs one. postion
		// picks the first image to show, and the extras turn off deletion and turn on the save
		// button.
		ArrayList<String> _copy = new ArrayList<String>(imageUri);
		Intent mIm = new Intent(mActivity, LibImagePreviewActivity.class);
		mIm.putStringArrayListExtra("IMAGE_URI_LIST", _copy);
		mIm.putExtra("IMAGE_SHOW_URI", false);
		mIm.putExtra("IMAGE_SHOW_SELECT", postion);
		mIm.putExtra("IMAGE_URI_TYPE", 2);
		mIm.putExtra("IMAGE_SHOW_DELETE", false);
		mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
		mActivity.startActivity(mIm);
	}

	/**
	 * 列表项视图缓存
	 */
	public static class ViewHolder {
		TextView userName;// 用户名
		TextView contentTitle;//标题
		LinearLayout layout;// 整个布局
		CusListView commentListView;// 评论
		ListView forwardListView;// 转发
		TextView time;// 时间
		CircularImage userHead;// head
		TextView deleteBtn;// 删除
		PicGridView picGridView;// 动态图表Grid View
		Button praiseBtn;// 赞
		Button commentBtn;// 评论
		CustomListView praiseListView;// 点赞
		LinearLayout praiseLayout;// 点赞
		LinearLayout commentLayout;// 评论
		LinearLayout fileLayout;//文件容器（文档...）
		FileGridView filegridview;//文档列表
		TextView fildec;//文档描述
		TextView imagedesc;//图片描述
		
		LinearLayout vidioLayout;//视频
		TextView vidioname;//视频名称
		
		CollapsibleTextView textcontentLayout;
		TextView allTextBtn;
		
		LinearLayout soundLayout;//音频
		SoundView soundView;
		TextView txtsndname;//语音名称
	}
	/**
	 * 点击头像事件
	 * @param contentBean
	 */
	public void openPersonDT(S2CAppGetContentBean contentBean){
		// Opens the author's home page with their id and name; isPersonHome true is passed so that
		// page hides praise and comment panels.
		Intent intent = new Intent(mContext, PersonHomeActivty.class);
		intent.putExtra("userid", contentBean.getUid());
		intent.putExtra("userName", contentBean.getFrn());
		intent.putExtra("isPersonHome", true);
		mContext.startActivity(intent);
	}
	/**
	 * 点赞 评论
	 * @param listener
	 */
	public void setOnButtonClickListener(FriendCirleListAdapter.OnButtonClickListener listener) {
		this.onButtonClickListener = listener;
	}

	/**
	 * Applies a praise (type 1) or an unpraise (type 2) to a bound row without rebinding it.
	 * getView must already have bound contentId, because the stored ViewHolder is used directly.
	 * Removal builds a bean with only name and uid, so PraiseAdapter.removeItem has to match
	 * entries on those fields.
	 */
	public void operPraise(int type, String contentId, String uid,String userName) {
		PraiseAdapter adapter = praiseAdapterMap.get(contentId);
		S2CAppGetMyPraiseBean bean = new S2CAppGetMyPraiseBean();
		bean.setPfrn(userName);
		bean.setPuid(uid);
		bean.setPath(userName);
		ViewHolder viewHolder = viewHolderMap.get(contentId);
		switch (type) {
		case 1:
			// When no PraiseAdapter exists yet, as on the first praise, a one-item adapter is
			// created and attached; otherwise the bean is appended to the existing one.
			viewHolder.praiseLayout.setVisibility(View.VISIBLE);
			if (adapter == null) {
				List<S2CAppGetMyPraiseBean> list = new ArrayList<S2CAppGetMyPraiseBean>();
				list.add(bean);
				adapter = new PraiseAdapter(mContext, list);
				praiseAdapterMap.put(contentId, adapter);
				viewHolder.praiseListView.setAdapter(adapter);
			} else {
				adapter.addItem(bean);
				adapter.notifyDataSetChanged();
			}
			viewHolder.praiseBtn.setTag(2);
			viewHolder.praiseBtn.setText(mActivity.getString(R.string.cancel));
			break;
		case 2:
			if (adapter != null) {
				adapter.removeItem(bean);
				adapter.notifyDataSetChanged();
			}
			// The panel is hidden once the last praise is gone, or when there was never an
			// adapter.
			if (adapter == null || adapter.getCount() <= 0) {
				viewHolder.praiseLayout.setVisibility(View.GONE);
			}
			viewHolder.praiseBtn.setTag(1);

			viewHolder.praiseBtn.setText(mActivity.getString(R.string.ie_praise));
			break;
		default:
			break;
		}
		// Writes the adapter's list back to the stored bean in reversed order, so the next
		// getView, which reverses again, shows the same order. Example: adapter [B,A,C] is stored
		// as [C,A,B] and rebinds as [B,A,C]. The probe bean carries only cid, so the match depends
		// on S2CAppGetContentBean.equals.
		S2CAppGetContentBean contentBean = new S2CAppGetContentBean();
		contentBean.setCid(contentId);
		int index = listMsg.indexOf(contentBean);
		if(index >= 0 && adapter != null) {
			S2CAppGetContentBean contentBean1 = listMsg.get(index);
			List<S2CAppGetMyPraiseBean> plist = new ArrayList<S2CAppGetMyPraiseBean>(adapter.getPraiseList());
			Collections.reverse(plist);
			contentBean1.setPlist(plist);
		}
	}
	/**
	 * 分享
	 * 
	 * @param text
	 *            分享的内容
	 * @param imagePath
	 *            本地分享图片
	 * @param url
	 *            连接
	 */
	private void showShare(String text, String imagePath, String url) {

		// Text that starts with "<div" is treated as HTML and reduced to a body string, then
		// passed through StringCompat.getStringNoLins before it becomes the title and the text.
		if (text != null && text.length() > 0 && text.startsWith("<div")) {
			HTMLParser _parser2 = new HTMLParser(text, true);

			text = StringCompat.getStringNoLins(HtmlCompat.parserHtmlBody(
					_parser2).toString());
		}
		// The SDK is initialised on every share, and the dialog is built fresh with SSO turned off
		// during authorisation.
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();

		// 关闭sso授权
		// title标题
		oks.setTitle(text);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);

		// text是分享文本
		oks.setText(text);

		// imagePath是图片的本地路径
		if (imagePath != null) {
		
				// With empty text, a .png or .jpg path is shared as an image only. An .mp3 or .amr
				// path shows an unsupported-audio toast and returns before the dialog appears.
				if (StringCompat.isNull(text) && imagePath.length() > 0
						&& (imagePath.endsWith(".png") || imagePath.endsWith(".jpg"))) {
					oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
						
						@Override
						public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
							// 以图片方式分享
							paramsToShare.setShareType(Platform.SHARE_IMAGE);

						}
					});
				}else if (StringCompat.isNull(text) && imagePath != null && imagePath.length() > 0
						&& (imagePath.endsWith(".mp3") || imagePath.endsWith(".amr"))) {
					runTost();
					return;
				}
		
		}

		// A path with no "http" in it is treated as a local file; anything else, including null or
		// empty, goes to setImageUrl.
		if (imagePath != null && imagePath.length() > 0 && imagePath.indexOf("http") == -1) {
			oks.setImagePath(imagePath);// 确保SDcard下面存在此张图片
		} else {
			oks.setImageUrl(imagePath);
		}
		// 网络地址
		oks.setUrl(url);
		// appName
		oks.setSite(mContext.getString(R.string.iiSchool_easemob_app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		oks.show(mContext);
	}
	
	/**
	 * Casts mContext to Activity to post the toast on the UI thread, so this adapter must be built
	 * with an Activity context.
	 */
	private void runTost() {
		
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				ToastUtils.showToast(mContext, "暂不支持音频分享");
			}
		});
	}


	/*
	 * 打开文档
	 */
	public void openAttach(final String urlpath,final String format){
		// Shows a loading dialog, downloads on a new thread, then returns to the UI thread to
		// dismiss the dialog and launch a viewer. Both thread hops cast mContext to Activity. On
		// any failure the dialog is dismissed without a message.
		DialogUtils.getInstance().lloading(mContext, "正在加载");
		new Thread(){
			public void run() {
				super.run(); 
				try {
					final String url = NetDataSaveCache_Word(mContext, urlpath, urlpath, format);
					// A null path means the download or the containment check failed; throwing
					// sends it to the catch below, which dismisses the dialog.
					if (url == null) throw new IOException();
					((Activity) mContext).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							Intent intent = null;
							try {
								intent = new Intent("android.intent.action.VIEW");
								intent.addCategory("android.intent.category.DEFAULT");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								
								Uri uri = Uri.fromFile(new File(url));
								// The MIME type comes from the lowercased format: "PDF" becomes
								// "pdf" and looks up application/pdf. A null or unknown format
								// falls back to the Word type.
								String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format == null ? "" : format.toLowerCase(Locale.US));
								intent.setDataAndType(uri, mime != null ? mime : "application/msword");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Checking for a matching activity first avoids
							// ActivityNotFoundException and shows a hint instead. The MIME type
							// follows the format argument (Word when it is unknown).
							List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
							if (list.size() > 0){
								mContext.startActivity(intent);
							}else {
								LibToastUtils.showToast(mContext, "请安装wps office.");
							}
						}});
				} catch (Exception e) {
					e.printStackTrace();
					((Activity) mContext).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
						}});
				}
			};
		}.start();
	}
	
	/**
	 * Downloads an attachment into the "work" disk cache and returns its local path. The cache
	 * name is the SHA hash of _fileName plus "." and the suffix, so the same URL always maps to
	 * the same file. Returns null when _fileName is empty, the containment check fails or the
	 * download fails. This makes a blocking network call and must run off the UI thread.
	 */
	public static String NetDataSaveCache_Word(Context _context, String _url, String _fileName,String attachsuffix) {
		// Files go in the app's "work" disk cache directory; mkdir creates only that last
		// directory, not missing parents.
		String SDCard = CommonTool.getDiskCacheDir(_context, "work").toString();

		String storage = SDCard;
		
		if (StringCompat.isNotNull(storage)) {
			File file = new File(storage);
			if (!file.exists()) {
				// 创建文件夹
				file.mkdir();
			}
		}
		String pathName = "";
		if (!StringCompat.isNull(_fileName)) {
			String _file = HttpUtil.shaEncode(_fileName);
			// The suffix is appended exactly as given and only the whole name is trimmed, so the
			// suffix decides where the joined path lands; the check below rejects any result
			// outside storage.
			String fileName = _file + "."+attachsuffix;
			fileName = fileName.trim();
			try {
				File file = new File(storage + "/" + fileName);
				if (!isInsideDir(new File(storage), file)) {
					throw new IOException("Invalid attachment suffix: " + attachsuffix);
				}
				pathName = storage + "/" + fileName;
				// An existing cached file is returned without downloading again, so a name seen
				// before always serves its first copy.
				if (file.exists()) {
					System.out.println("exits");
				} else {
					// The whole response is held in memory as one byte array before it is written
					// to the new file.
					byte[] bytes = Lite.http.getAsBytes(_url);
					file.createNewFile();
					OutputStream output = new FileOutputStream(file);
					IOUtils.write(bytes, output);
					IOUtils.closeQuietly(output);
				}
				return pathName;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Compares canonical paths, so "." and ".." segments are resolved before the test. The
	 * separator added to base stops a sibling from matching: with base "/c/work", the target
	 * "/c/work2/x" does not start with "/c/work/", but "/c/work/x" does.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
}
