/*
 * Binds a list of teaching-research posts to rows: each getView call fills a recycled row with
 * author, time, avatar, title, text, comments, praises, and media chosen by the post's content
 * type. Forwarded posts nest a second instance of the adapter inside the row's forward list.
 * Per-post comment adapters, praise adapters and view holders are kept in maps keyed by content
 * id, so operPraise can update a row after a praise or cancel without a full rebind. Avatar
 * bitmaps loaded by the image loader are collected in bitmapMap so recycleAllBitmap can release
 * them. Button clicks go to an OnButtonClickListener supplied by the host.
 */
package com.calvetro.iischool.ui.teachingresearchcirle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.kizna.html.HTMLParser;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.app.AppConfigure;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.IntentCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.FriendCirleCacheDB;
import com.calvetro.iischool.ui.adapter.CommentAdapter;
import com.calvetro.iischool.ui.adapter.PraiseAdapter;
import com.calvetro.iischool.ui.adapter.SCAdapter;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.PersonHomeNewActivity;
import com.calvetro.iischool.ui.friendtools.DataSortByTimeComment;
import com.calvetro.iischool.view.CollapsibleTextView;
import com.calvetro.iischool.view.CusListView;
import com.calvetro.iischool.view.FileGridView;
import com.calvetro.iischool.view.PicGridView;
import com.calvetro.im.model.bean.S2CAppGetMyPraiseBean;
import com.calvetro.im.model.bean.S2CAppGetReplysBean;
import com.calvetro.im.model.bean.S2CAppReseachFiles;
import com.calvetro.im.model.bean.S2CAppResearchDatalist;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.widgets.SoundView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Passes the activity and the initial list size to SCAdapter; the inflater, activity and context
 * used below are not declared in this class, so they come from SCAdapter.
 */
public class TeachingCirleListAdapter extends SCAdapter {
	/**
	 * getCount reads this list directly, so replacing it through setData changes the row count at
	 * once.
	 */
	public List<S2CAppResearchDatalist> listMsg;
	/**
	 * isForward marks an instance that renders a forwarded post nested in another row, which hides
	 * the header and buttons and prefixes the author; isPersonHome stops name and avatar clicks
	 * from opening the personal home page.
	 */
	private boolean isForward, isPersonHome;
	private String currentUserId;
	/**
	 * Cached in the row view's tag so findViewById runs once per inflated view; also stored in
	 * viewHolderMap by content id for operPraise.
	 */
	public static class ViewHolder {
			// 排版
			LinearLayout layout;
			PicGridView picGridView;
			// 头像
			CircularImage userHead;
			// 题目
			TextView contentTitle;
			// 用户名
			TextView userName;
			// 删除
			TextView deleteBtn;
			// 时间
			TextView time;
			// 内容
			CollapsibleTextView textcontentLayout;
			// 全文按钮
			TextView allTextBtn;
			// 赞和回复按钮
			Button praiseBtn, commentBtn;
			// 赞的头像列表
			LinearLayout praiseLayout;
			CustomListView praiseListView;
			// 评论的列表
			LinearLayout commentLayout;
			CusListView commentListView;
			// 转发
			ListView forwardListView;
			LinearLayout soundLayout;
			TextView txtsndname;
			SoundView soundView;
			//文件
			LinearLayout fileLayout;
			FileGridView filegridview;
			//视频
			LinearLayout vidioLayout;
			TextView fildec;
			TextView vidioname;
			
	  }

	private String TAG = "FriendCirleListAdapter";
	String path = "";
	/**
	 * Parsing with this pattern and formatting it again means the displayed time is always
	 * re-emitted as zero-padded yyyy-MM-dd HH:mm:ss.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * When this equals 1, the end of getView hides the delete, praise and comment buttons.
	 */
	private int type = -1;
	private HashMap<String, String> VcardMap = new HashMap<String, String>();
	ImageLoader imageLoader;
	/**
	 * Platform data captured once at construction; case 6 uses its download base to build the
	 * video URL.
	 */
	PlatfromItem mPlatfromItem = null;

	/**
	 * Built once through getOptions and shared by every avatar load in this adapter.
	 */
	DisplayImageOptions options;
	
	private Context context;
	/**
	 * Avatar path used only for posts whose user id matches currentUserId; the nested forward
	 * adapter is given an empty string.
	 */
	private String  headpath ;	
	/**
	 * Stays null when the chat client is unavailable, in which case avatars with no user icon fall
	 * back to the default drawable.
	 */
	ContactManager<Contact, NewFriend> _contactManager;

	/**
	 * Builds the adapter for one list of posts; nested forwarded rows create their own instance
	 * with a one-item list and isForward set to true.
	 */
	public TeachingCirleListAdapter(Activity activity, String currentUserId,
			List<S2CAppResearchDatalist> listMsg, boolean isForward,String headimg, boolean isPersonHome) {
		super(activity, listMsg.size());
		this.currentUserId = currentUserId;
		this.listMsg = listMsg;
		this.isForward = isForward;
		this.mActivity = activity;
		this.context = activity;
		imageLoader = ImageLoader.getInstance();
		mPlatfromItem = PlatfromCompat.data();
		new FriendCirleCacheDB(this.context);
		this.headpath=headimg;
		this. isPersonHome = isPersonHome;
		// Dereferencing LiteChat.chatclient throws NullPointerException when it is null; catching
		// it leaves the contact manager null rather than failing construction.
		try{
			_contactManager = LiteChat.chatclient.getContactManager();
		}catch (NullPointerException e) {
			_contactManager = null;
		}
		// options is still null here, so this call builds the options; later calls return the same
		// instance.
		options = getOptions();
	}

	/**
	 * Only swaps the list reference; the caller must still call notifyDataSetChanged for the list
	 * view to redraw.
	 */
	public void setData(List<S2CAppResearchDatalist> listMsg){
		this.listMsg = listMsg;
	}
	// 当点击评论我列表时，记录当前评论的位置
	private int index;

	int typeCirle = -1;
	public void setTypeCirle(int typeCirle){
		this.typeCirle = typeCirle;
	}
	
	/**
	 * Returns the position of the row whose comment button was last clicked; it is set just before
	 * onCommentButtonClick runs, so the listener can read it during that callback.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Lazily builds image options that show the same placeholder for an empty URI and for a failed
	 * load, and caches only on disk.
	 */
	public DisplayImageOptions getOptions(){
		
		if (options != null) {
			return options;
		}else {

			DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
			optbuilder.showImageForEmptyUri(R.drawable.chat_selpic_press);
			optbuilder.showImageOnFail(R.drawable.chat_selpic_press);
			optbuilder.cacheInMemory(false);
			optbuilder.cacheOnDisk(true);
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving avatar memory
			// at the cost of transparency.
			optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
			options = optbuilder.build();
			return options;
		}
	
	}
	@Override
	public int getCount() {
		// A null list is treated as empty, giving 0 rows instead of a NullPointerException.
		return listMsg == null ? 0 : listMsg.size();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SimpleDateFormat", "UseValueOf", "InlinedApi", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		boolean isPraised = false;
		// A new view gets its child views looked up once; a recycled one reuses the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_friendcircle, parent,
					false);
			mHolder = new ViewHolder();
			mHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			mHolder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			mHolder.contentTitle = (TextView) convertView
					.findViewById(R.id.contentTitle);

			mHolder.userHead = (CircularImage) convertView
					.findViewById(R.id.userHead);
			mHolder.deleteBtn = (TextView) convertView
					.findViewById(R.id.deleteBtn);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.textcontentLayout = (CollapsibleTextView) convertView.findViewById(R.id.textcontentLayout);
			mHolder.picGridView = (PicGridView)convertView.findViewById(R.id.imagecontent);
			mHolder.praiseBtn = (Button) convertView.findViewById(R.id.praiseBtn);
			mHolder.commentBtn = (Button) convertView.findViewById(R.id.commentBtn);
			mHolder.praiseListView = (CustomListView) convertView.findViewById(R.id.praiseListView);
			mHolder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseLayout);
			mHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
			mHolder.commentListView = (CusListView) convertView.findViewById(R.id.commentListView);
			mHolder.forwardListView = (ListView) convertView	.findViewById(R.id.forwardListView);
			mHolder.soundLayout	= (LinearLayout) convertView	.findViewById(R.id.soundLayout);
			mHolder.soundView	= (SoundView) convertView	.findViewById(R.id.soundView);
			mHolder.txtsndname	= (TextView) convertView	.findViewById(R.id.txtsndname);
			mHolder.fileLayout	= (LinearLayout) convertView	.findViewById(R.id.fileLayout);
			mHolder.filegridview	= (FileGridView) convertView	.findViewById(R.id.filegridview);
			mHolder.vidioLayout	= (LinearLayout) convertView	.findViewById(R.id.vidioLayout);
			mHolder.fildec	= (TextView) convertView	.findViewById(R.id.fildec);
			mHolder.vidioname	= (TextView) convertView	.findViewById(R.id.vidioname);
			convertView.setTag(mHolder);
		} else {
			mHolder		= (ViewHolder) convertView.getTag();
		}

		// 获取该行数据
		final S2CAppResearchDatalist contentBean = listMsg.get(position);
		String time = contentBean.getUpdatetime();
		
		
		// If the time does not parse, the time text is not set, so a recycled row keeps the
		// previous post's time.
		try {
			Date date = sdf.parse(time);
			time = sdf.format(date);
			mHolder.time.setText(time);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		final String uName = contentBean.getForename();
		Lite.logger.i("name", "getView: name: " +uName );
		// The name view is cleared first when it holds text, then always set to this post's
		// forename.
		final String nameString = mHolder.userName.getText().toString().trim();
		if (nameString!=null && !nameString.equals("")) {
			mHolder.userName.setText(null);
		}
		mHolder.userName.setText(uName);
		
		// Avatar source order: the current user's headpath; otherwise the post's usericon;
		// otherwise the contact's head icon; otherwise the default drawable.
		final String	Sid				= contentBean.getUserid();
			if(Sid.equals(currentUserId)){
				// 头像
				if(StringCompat.notEmpty(headpath)){
					imageLoader.displayImage(UriForamt.formatUriHttp(headpath), mHolder.userHead,options,new ImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							// The loaded bitmap is recorded by URI so recycleAllBitmap can release
							// it later; a second load of the same URI replaces the earlier entry.
							if(loadedImage!=null && bitmapMap!=null) {
								bitmapMap.put(imageUri, loadedImage);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
						
					});
				}else{
					imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead, options);
				}
			}else {
				String headImage	= contentBean.getUsericon();
				// When platform data is null, no avatar call is made and the recycled view keeps
				// the image it already showed.
				PlatfromItem _item	= PlatfromCompat.data();
				if(_item!=null){
					String _http	= _item.getRes_download();
					//有头像，直接下载头像
					if(StringCompat.notEmpty(headImage)){
						// Only relative icon paths get the download base prepared through
						// formatURL; values starting with "http" are used unchanged.
						if(!headImage.startsWith("http")) {
							if(_http!=null) {
								headImage	= StringCompat.formatURL(_item.getRes_download(), headImage);
							}
						}
						imageLoader.displayImage(UriForamt.formatUriHttp(headImage), mHolder.userHead,options,new ImageLoadingListener(){
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
								if(loadedImage!=null && bitmapMap!=null) {
									bitmapMap.put(imageUri, loadedImage);
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
							
						});
					}else {
						//没有头像，看看通讯录中是否有此联系人
						 if(_contactManager!=null){
							 Contact contact	= _contactManager.getContactBySid(Sid);
							 if(contact!=null){
								String headString=contact.getHeadicon();
								if(headString!=null&&!headString.equals("")){
									headString=StringCompat.formatURL(_item.getRes_download(), headString);
									imageLoader.displayImage(UriForamt.formatUriHttp(headString), mHolder.userHead,options,new ImageLoadingListener(){
										@Override
										public void onLoadingStarted(String imageUri, View view) {}
										
										@Override
										public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
										
										@Override
										public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
											if(loadedImage!=null && bitmapMap!=null) {
												bitmapMap.put(imageUri, loadedImage);
											}
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {}
										
									});
								}else{
									imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead, options);
								}
							 }else{
								 imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead, options);
							 }
						 }else{
							 imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead, options);
						 }
					}
				}
				
				
			}
		
		// 点击用户名或头像打开个人主页
		mHolder.userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are set on every bind so that each one captures this row's bean rather
				// than the bean of a recycled row.
				if(!isPersonHome) {
					openPersonDT(contentBean);
				}
			}
		});
		
		mHolder.userHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isPersonHome){
					openPersonDT(contentBean);
				}
			}
		});
		// Sorts the bean's own comment list in place, then creates a fresh CommentAdapter and
		// records it under the content id.
		List<S2CAppGetReplysBean> commentList	= contentBean.getClist();
		if (commentList != null && commentList.size() != 0) {
			Collections.sort(commentList, new DataSortByTimeComment() {});
			CommentAdapter commentAdapter 	= new CommentAdapter(context,commentList);
			commentAdapterMap.put(contentBean.getContentid(), commentAdapter);
			mHolder.commentListView.setAdapter(commentAdapter);
			mHolder.commentLayout.setVisibility(View.VISIBLE);
		}else{
			mHolder.commentLayout.setVisibility(View.GONE);
		}
		// The entry for a content id is overwritten on every bind, so it points at the views that
		// most recently showed that post.
		viewHolderMap.put(contentBean.getContentid(), mHolder);
		//处理赞的人
		List<S2CAppGetMyPraiseBean> praiseList = contentBean.getPlist();
		// The praise list is copied before reversing, so the rows show the reverse order while the
		// bean's list keeps its original order.
		if(praiseList!=null){
			praiseList = new ArrayList<S2CAppGetMyPraiseBean>(praiseList);
			Collections.reverse(praiseList);
		}
		// The current user counts as having praised the post when any praise's puid equals
		// currentUserId; the loop stops at the first match.
		isPraised	= false;
		if (praiseList != null && praiseList.size() > 0) {
			for(S2CAppGetMyPraiseBean bean : praiseList){
				if(bean.getPuid().equals(currentUserId)){
					isPraised = true;
					break;
				}
			}
			PraiseAdapter adapter = new PraiseAdapter(this.context,praiseList);
			praiseAdapterMap.put(contentBean.getContentid(), adapter);
			mHolder.praiseListView.setDividerHeight(2);
			mHolder.praiseListView.setAdapter(adapter);
			mHolder.praiseListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,	View view, int position, long id) {
				}

			});
			mHolder.praiseLayout.setVisibility(View.VISIBLE);
		}else{
			mHolder.praiseLayout.setVisibility(View.GONE);
		}
		// Tag 2 means the next click cancels the praise, and tag 1 means it praises; the tag is
		// passed to onPraiseButtonClick, and operPraise uses the same 1 and 2 codes.
		if (isPraised) {
			mHolder.praiseBtn.setTag(Integer.valueOf(2));
			mHolder.praiseBtn.setText("取消");
		} else {
			mHolder.praiseBtn.setTag(Integer.valueOf(1));
			mHolder.praiseBtn.setText("赞");
		}
		mHolder.praiseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the tag at click time rather than at bind time, so it reflects any change
				// made later by operPraise.
				Integer tag = (Integer) v.getTag();
				if (onButtonClickListener != null) {
					onButtonClickListener.onPraiseButtonClick(contentBean,position, tag);

				}
			}

		});

		mHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onButtonClickListener != null) {
					// index is recorded only when a listener is set, before the callback runs.
					index = position;
					onButtonClickListener.onCommentButtonClick(contentBean,position);
				}
			}
		});
		
		// String.valueOf followed by parseInt turns getCtype's value into an int; a value that is
		// not an integer string throws NumberFormatException.
		int ctype = Integer.parseInt(String.valueOf(contentBean.getCtype()));	
		
		// Forwarded rows hide the avatar, time and all buttons and show the name as "@" plus the
		// forename; normal rows show them all again after a possible reuse.
		if (isForward) {// 如果该条记录是转发的
			// 隐藏多余的控件
			mHolder.userHead.setVisibility(View.GONE);
			mHolder.userName.setVisibility(View.GONE);
			mHolder.time.setVisibility(View.GONE);
			mHolder.commentBtn.setVisibility(View.GONE);
			mHolder.praiseBtn.setVisibility(View.GONE);
			mHolder.deleteBtn.setVisibility(View.GONE);
			mHolder.userName.setText("@" + contentBean.getForename());
		} else {
			// 显示这些控件
			mHolder.userHead.setVisibility(View.VISIBLE);
			mHolder.userName.setVisibility(View.VISIBLE);
			mHolder.time.setVisibility(View.VISIBLE);
			mHolder.commentBtn.setVisibility(View.VISIBLE);
			mHolder.praiseBtn.setVisibility(View.VISIBLE);
			mHolder.deleteBtn.setVisibility(View.VISIBLE);
			mHolder.userName.setText(contentBean.getForename());
			
		}
		// 判断文章是否是自己的，若不是自己的不显示删除按钮
		if (!isForward && currentUserId.equals(contentBean.getUserid())&&ctype==8) {
			// Delete is offered only for the user's own non-forwarded posts with ctype 8; this
			// check uses ctype before the type-8 remapping further down changes it.
			mHolder.deleteBtn.setVisibility(View.VISIBLE);
			mHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onButtonClickListener != null) {
						onButtonClickListener.onDeleteContent(contentBean);
					}
				}
			});
		} else {
			mHolder.deleteBtn.setVisibility(View.GONE);
		}
		//设置单元题目
		if (contentBean.getTitle()!=null&&contentBean.getTitle().length()>0){
			mHolder.contentTitle.setText(contentBean.getTitle());
			mHolder.contentTitle.setVisibility(View.VISIBLE);
		}else{
			mHolder.contentTitle.setVisibility(View.GONE);
		}
		if (contentBean.getContent() != null && contentBean.getContent().length() > 0) {// 如果内容不为空
			mHolder.textcontentLayout.setVisibility(View.VISIBLE);
			if (isForward) {
				// Builds "@author：" followed by the HTML-stripped content; len is the length of
				// "@author" alone. For example, author "Li" gives len 3, so the colour covers
				// characters 0 to 3 and the colon stays uncoloured.
				StringBuffer sb = new StringBuffer();
				sb.append("@");
				sb.append(contentBean.getAuthor());
				int len = sb.length();
				sb.append("：");
				sb.append(Html.fromHtml(contentBean.getContent()));
				SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
				// The literal is ARGB with full alpha, the colour used for the author mention.
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF314C82);
				builder.setSpan(colorSpan, 0, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mHolder.textcontentLayout.setText(builder);
			} else {
				String content = contentBean.getContent();
				// Non-forwarded content is HTML that is passed through HTMLParser and HtmlCompat
				// to get the text shown in the collapsible view.
				content = HtmlCompat.parserHtmlBody(new HTMLParser(content,true),true,true);
				mHolder.textcontentLayout.setText(content);
			}
		}else {
			if (isForward) {
				mHolder.textcontentLayout.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer();
				sb.append("@");
				sb.append(contentBean.getAuthor());
				sb.append("：");
				SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF314C82);
				// With no content, the string ends in the colon, so sb.length()-1 colours
				// "@author" and leaves the colon uncoloured, matching the branch above.
				builder.setSpan(colorSpan, 0, sb.length()-1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mHolder.textcontentLayout.setText(builder);
			}else {
				mHolder.textcontentLayout.setVisibility(View.GONE);
			}
		}
		// Both views are hidden before the type switch so that only the matching case shows them
		// again on a recycled row.
		mHolder.picGridView.setVisibility(View.GONE);
		mHolder.soundLayout.setVisibility(View.GONE);
		// 根据不同类型信息，做不同处理
		//如果是话题，就按类型处理
		if(ctype==8){
			// A ctype 8 topic is remapped by its first file's filetype: "2" becomes 2 (images),
			// "7" becomes 7 (recording), and no files at all becomes 1 (text). Any other filetype
			// leaves 8, which falls into the default case.
			List<S2CAppReseachFiles> list8	= contentBean.getFiles();
			if (list8!=null && list8.size()>0){
				int type8	= Integer.parseInt(list8.get(0).getFiletype());
				if(type8==2){
					ctype	= 2;
				}
				if(type8==7){
					ctype	= 7;
				}
			}else{
				ctype	= 1;
			}
		}
		// The video block is hidden for every type except 6, which shows it inside its own case.
		if(ctype!=6){
			mHolder.vidioLayout.setVisibility(View.GONE);
		}
		Lite.logger.i("test", "信息类型：" + ctype + "    时间：" + time);
		switch (ctype) {
		case 1:		//文字
		// Types 1 and 2 share the image grid; a text-only post has no files, so the grid is hidden
		// again in the else branch below.
		case 2: {
			mHolder.picGridView.setVisibility(View.VISIBLE);
			final List<S2CAppReseachFiles> imgPaths = contentBean.getFiles();
			final List<String> imageList = new ArrayList<String>();
			if (imgPaths != null && imgPaths.size() > 0) {
				int index = 0;
				for(S2CAppReseachFiles bean : imgPaths){
					// At most nine images are shown; further files are skipped.
					if (index == 9) {
						break;
					}
					// A path that exists on local storage is used as is; otherwise it is turned
					// into a download URL with HttpService's resource base.
					String	 ImgPath		= bean.getFilepath()+bean.getFilename();
					File	_filePath		= new File(ImgPath); 
					if(!_filePath.exists()){
						ImgPath				= StringCompat.formatURL(HttpService.getRes_download(),ImgPath);
					}
					imageList.add(ImgPath);
					index++;
				}
				if(imageList.size()==0){
					mHolder.picGridView.setVisibility(View.GONE);
				}else{
					mHolder.picGridView.refreshData(imageList);
					mHolder.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
							// The preview gets a copy of this row's URI list and opens at the
							// tapped position.
							List<String> _imageURIS = new ArrayList<String>(imageList);
							int _showIndex = position;
							Intent _intent = IntentCompat.buildImagePreview(TeachingCirleListAdapter.this.context, true, _showIndex, _imageURIS);
							TeachingCirleListAdapter.this.context.startActivity(_intent);
						}
					});
				}
			} else {
				mHolder.picGridView.setVisibility(View.GONE);
			}
		}
			break;
		case 6:			//视频
			String _videoPath	= null;
			String _videoDesc	= null;
			// An original post (type 1) plays base + "/" + playerurl; a forwarded post (type 2)
			// uses the referenced bean's link URL. For any other type the path stays null and the
			// click below does nothing.
			if(contentBean.getType() == 1){
				_videoPath		= this.mPlatfromItem.getRes_download()+"/"+contentBean.getPlayerurl();
				_videoDesc		= contentBean.getDesc();
			}else if(contentBean.getType() == 2){
				S2CAppResearchDatalist _videoBean = contentBean.getRefContentBean();
				if(_videoBean != null){
					_videoPath	= _videoBean.getLinkurl();
					_videoDesc	= _videoBean.getDesc();
				}
			}
			mHolder.vidioLayout.setVisibility(View.VISIBLE);
			// Copied into a final local so the click listener can capture it.
			final String  filedPath	= _videoPath;
			mHolder.vidioname.setText(_videoDesc);
			mHolder.vidioLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no path, tapping the video block is ignored instead of starting an
					// intent built from a null URI.
					if (filedPath == null) {
						return;
					}
					Intent intent= new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(filedPath);
					intent.setData(uri);
					context.startActivity(intent);
					
				}
			});

			break;
		case 7:			//录音
			mHolder.soundLayout.setVisibility(View.VISIBLE);
			mHolder.soundView.setVisibility(View.VISIBLE);
			mHolder.soundView.setSoundSize(-1);
			List<S2CAppReseachFiles> list = contentBean.getFiles();
			if (list != null && list.size() > 0) {
				S2CAppReseachFiles fileBean = list.get(0);
				String soundPath = fileBean.getFilepath() + fileBean.getFilename();
				File file = new File(soundPath);
				// When the file is not on local storage, the URL is base + "/" + filepath, and the
				// filename is appended only when filepath has no dot. For example, filepath
				// "voice/" gives base/voice/ plus the filename, while a filepath containing a dot
				// is taken as the full file path.
				if (!file.exists()) {
					soundPath = HttpService.getRes_download()+"/"+fileBean
							.getFilepath();
					if (fileBean.getFilepath() == null
							|| fileBean.getFilepath().indexOf(".") < 0) {
						soundPath = soundPath + fileBean.getFilename();
					}
				}
				mHolder.soundView.setSoundPath(soundPath);		//设置录音路径资源
				mHolder.soundView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundView sv =(SoundView)v;
						// Each tap toggles the same SoundView between playing and stopped.
						if(!sv.isPlaying()) {
							sv.playSound();		//点击声音布局播放录音
						}else {
							sv.stopSound();		//停止播放录音
						}
					}
				});
			} else {
				mHolder.picGridView.setVisibility(View.GONE);
			}
			break;
		// Unhandled types, including an unremapped 8, show neither text nor images.
		default: 	//隐藏所有
			mHolder.textcontentLayout.setVisibility(View.GONE);
			mHolder.picGridView.setVisibility(View.GONE);
			break;
		}
		// 设置转发布局的显示
			//转发详细的UI展示
			if (contentBean.getType() == 1) {
				//原创
				mHolder.forwardListView.setVisibility(View.GONE);
			} else if (contentBean.getType() == 2) {
				//转发
				mHolder.forwardListView.setVisibility(View.VISIBLE);
				// A forwarded post hides its own images and sound and renders the referenced post
				// through a nested adapter in the forward list.
				mHolder.picGridView.setVisibility(View.GONE);
				mHolder.soundView.setVisibility(View.GONE);
				S2CAppResearchDatalist forwardContentBean = contentBean.getRefContentBean();
				if (forwardContentBean != null) {
					List<S2CAppResearchDatalist> list = new ArrayList<S2CAppResearchDatalist>();
					list.add(forwardContentBean);
					// The nested adapter gets isForward true and an empty head path, so the inner
					// row shows "@author" text and no buttons or avatar; it does not receive this
					// adapter's button listener.
					TeachingCirleListAdapter adapter = new TeachingCirleListAdapter(mActivity, currentUserId, list, true,"",isPersonHome);
					mHolder.forwardListView.setAdapter(adapter);
				}
			}
		// Runs after the forward and ownership logic, so type 1 hides these buttons regardless of
		// what was set above.
		if (type == 1) {
			mHolder.deleteBtn.setVisibility(View.GONE);
			mHolder.praiseBtn.setVisibility(View.GONE);
			mHolder.commentBtn.setVisibility(View.GONE);
		}
		// Applied last, so isreply 1 shows the comment button even on rows that hid it above, and
		// 0 hides it; any other value leaves the earlier setting.
		if(contentBean.getIsreply()==1){
			mHolder.commentBtn.setVisibility(View.VISIBLE);
		}else if(contentBean.getIsreply()==0){
			mHolder.commentBtn.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Opens the poster's home page, through the activity's static opener when the new-circle
	 * setting is on and otherwise through an explicit intent with user id, name and isPersonHome
	 * extras.
	 */
	public void openPersonDT(S2CAppResearchDatalist contentBean) {
		PlatfromCompat.data();
		
		boolean _isNewCircle = AppConfigure.isNewCire();
		if(_isNewCircle){
			PersonHomeNewActivity.openPersonHomeNewActivity(this.mContext, contentBean.getUserid(), contentBean.getForename(), contentBean.getUsericon());
		}else{
			Intent intent = new Intent(mContext,PersonHomeNewActivity.class);
			intent.putExtra("userid", contentBean.getUserid());
			intent.putExtra("userName", contentBean.getForename());
			intent.putExtra("isPersonHome", true);
		
			mContext.startActivity(intent);
		}
	}

	/**
	 * Implemented by the host screen; this adapter calls the praise, comment and delete methods,
	 * but it never calls onCollectContent.
	 */
	public interface OnButtonClickListener {
		public void onPraiseButtonClick(S2CAppResearchDatalist contentBean,int position,int tag);
		public void onCommentButtonClick(S2CAppResearchDatalist contentBean,int position);
		public void onDeleteContent(S2CAppResearchDatalist contentBean);
		public void onCollectContent(String contentid);

	}

	/**
	 * When this is null, the praise, comment and delete buttons do nothing on click.
	 */
	private OnButtonClickListener onButtonClickListener;

	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListene) {
		this.onButtonClickListener = onButtonClickListene;
	}
	// 我单击赞或取消时调用
	public void operPraise(int type,String contentId,String uid,String userName){
		// Applies a praise (type 1) or a cancel (type 2) by the given user to the already bound
		// row of contentId, and then writes the resulting praise list back into the matching bean.
		// The post must have been bound by getView first, because its views come from
		// viewHolderMap.
		PraiseAdapter adapter = praiseAdapterMap.get(contentId);
		S2CAppGetMyPraiseBean bean = new S2CAppGetMyPraiseBean();
		bean.setPfrn(userName);
		bean.setPuid(uid);
		bean.setPath(userName);
		// The bean for removal is newly built, so whether removeItem finds the existing entry
		// depends on how PraiseAdapter compares items.
		ViewHolder viewHolder	= viewHolderMap.get(contentId);
		switch (type) {
		case 1:
			// A first praise creates the adapter and attaches it to the row; later praises append
			// to the existing adapter and refresh it.
			viewHolder.praiseLayout.setVisibility(View.VISIBLE);
			if (adapter == null) {
				List<S2CAppGetMyPraiseBean> list = new ArrayList<S2CAppGetMyPraiseBean>();
				list.add(bean);
				adapter	= new PraiseAdapter(this.context,list);
				praiseAdapterMap.put(contentId, adapter);
				viewHolder.praiseListView.setAdapter(adapter);
			} else {
				adapter.addItem(bean);
				adapter.notifyDataSetChanged();
			}
			viewHolder.praiseBtn.setTag(Integer.valueOf(2));
			viewHolder.praiseBtn.setText("取消");
			break;
		case 2:
			if (adapter != null) {
				adapter.removeItem(bean);
				adapter.notifyDataSetChanged();
			}
			if(adapter.getCount()<=0){
				viewHolder.praiseLayout.setVisibility(View.GONE);
			}
			viewHolder.praiseBtn.setTag(Integer.valueOf(1));
			viewHolder.praiseBtn.setText("赞");
			break;
		default:
			break;
		}
		//把操作结果数据返回给listMag中的相应对象
		S2CAppResearchDatalist contentBean = new S2CAppResearchDatalist();
		// The probe bean carries only the content id, so indexOf finds the entry only if
		// S2CAppResearchDatalist.equals matches on that id; otherwise index is -1 and listMsg is
		// left as it was.
		contentBean.setContentid(contentId);
		int index = listMsg.indexOf(contentBean);
		if(index>=0){
			contentBean	= listMsg.get(index);
			// Writing the adapter's list back into the bean lets the next getView rebuild the same
			// praises and praise state.
			contentBean.setPlist(adapter.getPraiseList());
		}
	}


	/**
	 * Comment adapters by content id, replaced each time a post with comments is bound.
	 */
	private HashMap<String,CommentAdapter> commentAdapterMap  	= new HashMap<String,CommentAdapter>();			//评论适配器
	/**
	 * Praise adapters by content id; operPraise reuses the entry when the post already has
	 * praises.
	 */
	private HashMap<String,PraiseAdapter> praiseAdapterMap		= new HashMap<String,PraiseAdapter>();			//点赞适配器
	/**
	 * Holders by content id, so operPraise can reach a post's views.
	 */
	private HashMap<String,ViewHolder> viewHolderMap			= new HashMap<String,ViewHolder>();


	private boolean isPlaySound = false;
	
	//图片资源回收
	HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
	
	/**
	 * Recycles every collected bitmap that is not already recycled and removes it from the map;
	 * call it only when no view still displays these avatars, since a recycled bitmap cannot be
	 * drawn.
	 */
	public void recycleAllBitmap() {
		Iterator<Bitmap> iter = bitmapMap.values().iterator();
		while (iter.hasNext()) {
			Bitmap bitmap = iter.next();
			if (bitmap!= null && !bitmap.isRecycled()) {
				bitmap.recycle();
				iter.remove();
			}
		}
	}

}
