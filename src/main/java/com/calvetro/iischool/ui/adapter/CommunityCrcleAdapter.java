/*
 * Binds a list of feed posts to list rows, filling each row with author, avatar, time, title and
 * text, then a media section chosen by the post's ctype (images, files, a video link or an audio
 * clip), plus praise names, comments and, for forwarded posts, a nested one-item list. Praise,
 * comment, collect and delete taps are handed to an OnButtonClickListener that the host registers.
 * The host can later call operPraise to patch a row that is already bound. Three maps keyed by
 * content id (comment adapters, praise adapters, view holders) are filled during getView so that
 * operPraise can reach a row's views without rebinding. Long-pressing a row opens a menu whose
 * entries depend on ownership and the stored flag. Those entries start the forward screen or the
 * ShareSDK one-key share dialog. mAudioHolder tracks the one SoundView that is playing, and
 * bitmapMap is a bitmap store shared by every image grid until recycleAllBitmap frees it.
 */
package com.calvetro.iischool.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.FriendCirleCacheDB;
import com.calvetro.iischool.manager.DownLoadFilesFromeNetManager;
import com.calvetro.iischool.ui.PersonHomeActivty;
import com.calvetro.iischool.ui.PublishForwardActivity;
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
import com.calvetro.lib_tools.dialog.DialogBoxUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Row data comes from listMsg rather than the superclass list, because getCount and getView both
 * read listMsg.
 */
public class CommunityCrcleAdapter extends ArrayAdapter<S2CAppGetContentBean> {

	private String TAG = "CommunityCrcleAdapter";
	Context mContext;
	LayoutInflater layoutInflater;
	PlatfromItem mPlatfromItem = null;
	/**
	 * Each getView call replaces the entry for its post id, so a map holds the adapter from the
	 * most recent bind of that post.
	 */
	private HashMap<String, CommentAdapter> commentAdapterMap = new HashMap<String, CommentAdapter>();
	private HashMap<String, PraiseAdapter> praiseAdapterMap = new HashMap<String, PraiseAdapter>();
	/**
	 * A recycled holder can stay registered under several post ids at once. The holder's own cid
	 * field records which post it currently shows, and operPraise compares against it.
	 */
	private HashMap<String, ViewHolder> viewHolderMap = new HashMap<String, ViewHolder>();
	private OnButtonClickListener onButtonClickListener;
	String path = "";
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);
	private String currentUserId;// 当前登录用户的Id
	/**
	 * Only read in getView: when it equals 1, the delete, praise and comment buttons are hidden
	 * after every other visibility rule has run.
	 */
	private int type = -1;
	private HashMap<String, String> VcardMap = new HashMap<String, String>();
	/**
	 * When true, rows render as embedded forwarded content: header and action buttons are hidden
	 * and the author is shown with an "@" prefix.
	 */
	private boolean isForward;
	ContactManager<Contact, NewFriend> _contactManager;
	private boolean isForPersonHomeActivity = false;
	public List<S2CAppGetContentBean> listMsg;
	int typeCirle = -1;
	/**
	 * Position of the row whose comment button was last tapped, recorded only when a listener is
	 * registered; read back through getIndex.
	 */
	private int index;
	private Context context;
	DisplayImageOptions options;
	/**
	 * Handed to every PicGridView through setHashBitmap, so all image grids in the list share one
	 * bitmap store that recycleAllBitmap empties.
	 */
	HashMap<String, Bitmap> bitmapMap=new HashMap<String, Bitmap>();
	
	Activity mActivity;
	/**
	 * The SoundView currently playing, or null. The sound click handler uses it to stop the
	 * previous clip before starting another, so at most one clip plays through this adapter.
	 */
	private SoundView mAudioHolder=null;
	
	
	ImageLoader imageLoader;
	private CirleSendCacheDB sendCacheDB;

	/**
	 * Screen size is read once here and passed to the file download dialog when a file cell is
	 * tapped.
	 */
	int screenWith;
	int screenHeigh;
	/**
	 * Avatar URL used for the current user's own posts when the post carries no avatar of its own.
	 */
	private String headpath;
	/**
	 * When true, tapping a name or avatar does nothing, and the praise and comment sections are
	 * hidden on every row.
	 */
	private boolean isPersonHome;

	public CommunityCrcleAdapter(Context context, Activity activity, String currentUserId,
			boolean isForward,String headimg,boolean isPersonHome,List<S2CAppGetContentBean> listMsg  ) {
		// Layout resource 0 is passed because getView inflates item_friendcircle itself and never
		// relies on the superclass view creation.
		super(context, 0, listMsg);
		this.currentUserId = currentUserId;
		this.listMsg = listMsg;
		this.isForward = isForward;
		// options is still null here, so getOptions builds the shared display options once; later
		// calls return the same object.
		options = getOptions();
		mActivity = activity;
		imageLoader = ImageLoader.getInstance();
		mPlatfromItem = PlatfromCompat.data();
		sendCacheDB = new CirleSendCacheDB(context);
		new FriendCirleCacheDB(context);
		headpath=headimg;
		this.isPersonHome=isPersonHome;
		_contactManager = LiteChat.chatclient
				.getContactManager();

		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		this.context = context;
		// Screen width and height are taken from the activity's default display at construction
		// and are not refreshed on rotation.
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWith = display.getWidth();
		screenHeigh = display.getHeight();
	}

	/**
	 * Passed to every displayImage call in this adapter; each of its callbacks takes no action.
	 */
	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};
	/**
	 * Replaces only the list that getView reads rows from. The list handed to the ArrayAdapter
	 * superclass stays the one given to the constructor, but getCount is overridden, so the row
	 * count comes from listMsg.
	 */
	public void setData(List<S2CAppGetContentBean> listMsg0){
		// The adapter is not notified here, so the list shows the new data only after
		// notifyDataSetChanged is called.
		listMsg=listMsg0;
	}

	@Override
	public int getCount() {
		return listMsg.size();
	}
	/**
	 * Holds its value until the next comment tap; no other method changes it.
	 */
	public int getIndex() {
		return index;
	}

	@SuppressLint({ "SimpleDateFormat", "UseValueOf", "InlinedApi",
			"ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		View convertView2=convertView;
		// First use of a row inflates the layout and caches all child views in a ViewHolder stored
		// as the view's tag; recycled rows read the holder back from the tag.
		if (convertView2 == null) {
			convertView2 = layoutInflater.inflate(R.layout.item_friendcircle,
					parent, false);
			mHolder = new ViewHolder();
			mHolder.layout = (LinearLayout) convertView2.findViewById(R.id.layout);// 包含name与time
			mHolder.userName = (TextView) convertView2.findViewById(R.id.userName);// 用户姓名
			mHolder.contentTitle = (TextView) convertView2.findViewById(R.id.contentTitle);// 主题
			mHolder.userHead = (CircularImage) convertView2.findViewById(R.id.userHead);// 头像
			mHolder.deleteBtn = (TextView) convertView2.findViewById(R.id.deleteBtn);// 删除
			mHolder.time = (TextView) convertView2.findViewById(R.id.time);// 时间
			mHolder.textcontentLayout = (CollapsibleTextView) convertView2.findViewById(R.id.textcontentLayout);// 文本
			mHolder.picGridView = (PicGridView) convertView2.findViewById(R.id.imagecontent);// 图片
			mHolder.imagedesc = (TextView) convertView2.findViewById(R.id.imagedesc);// 图片描述
			mHolder.praiseBtn = (Button) convertView2.findViewById(R.id.praiseBtn);// 赞
			mHolder.commentBtn = (Button) convertView2.findViewById(R.id.commentBtn);// 评论
			mHolder.praiseListView = (CustomListView) convertView2.findViewById(R.id.praiseListView);// 点赞人
			mHolder.praiseLayout = (LinearLayout) convertView2.findViewById(R.id.praiseLayout);// 点赞布局
			mHolder.commentLayout = (LinearLayout) convertView2.findViewById(R.id.commentLayout);// 评论布局
			mHolder.commentListView = (CusListView) convertView2.findViewById(R.id.commentListView);// 评论的人们
			mHolder.forwardListView = (ListView) convertView2.findViewById(R.id.forwardListView);// 转发
			mHolder.soundLayout = (LinearLayout) convertView2.findViewById(R.id.soundLayout);// 音频Layout
			mHolder.soundView = (SoundView) convertView2.findViewById(R.id.soundView);// 音频
			mHolder.txtsndname = (TextView) convertView2.findViewById(R.id.txtsndname);// 音频描述
			mHolder.fileLayout = (LinearLayout) convertView2.findViewById(R.id.fileLayout);// 文件
			mHolder.filegridview = (FileGridView) convertView2.findViewById(R.id.filegridview);// 文件GridView
			mHolder.vidioLayout = (LinearLayout) convertView2.findViewById(R.id.vidioLayout);// 视频Layout
			mHolder.fildec = (TextView) convertView2.findViewById(R.id.fildec);// 文件描述
			mHolder.vidioname = (TextView) convertView2.findViewById(R.id.vidioname);// 视频描述

			convertView2.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView2.getTag();
		}

		final S2CAppGetContentBean contentBean = listMsg.get(position);
		// The time is parsed and re-formatted with the same pattern to normalise it. If parsing
		// fails the stack trace is printed and the time view keeps whatever a recycled row showed
		// before; the raw string is still used in the log below.
		String time = contentBean.getCtime() ;
		try {
			Date date = sdf.parse(time);
			time = sdf.format(date);
			mHolder.time.setText(time);// 时间
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The long-press menu has three forms. The poster gets a share-only menu. A post with
		// isstored equal to 1 gets forward and share. Any other post gets collect, forward and
		// share. Returning false reports the long press as not consumed.
		mHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (contentBean.getUid()
						.equals(currentUserId)) {
					// Own post: the single entry at index 0 is share.
					DialogBoxUtils.showListAlert(mContext,
							new String[] { "分享" },
							new DialogBoxUtils.DialogListCallback() {

								@Override
								public void callbackByList(int index) {
									switch (index) {
									case 0:
										List<S2CAppContentFileBean> fileLists = contentBean
												.getFiles();
										String localPath = null;
										if (contentBean != null) {
											if (fileLists != null
													&& fileLists.size() > 0) {
												S2CAppContentFileBean bean = fileLists
														.get(0);
												// Only the first attached file is used. Paths ending
												// in .png, .jpg or .mp3 ask getNewWorkPath for its
												// false variant, any other extension asks for the
												// true variant, and with no files localPath stays
												// null.
												if (bean
														.getFpath()
														.endsWith(
																".png")
														|| bean.getFpath()
																.endsWith(
																		".jpg")
														|| bean.getFpath()
																.endsWith(
																		".mp3")) {
													localPath = bean.getNewWorkPath(HttpService.getRes_download(), false);
												} else {
													localPath = bean.getNewWorkPath(HttpService.getRes_download(), true);
												}
											}
											// 分享操作
											showShare(contentBean.getCtt(),localPath, localPath);
										}
										break;
									default:
										break;
									}
								}
							});
				} else if (contentBean.getIsstored() == 1) {
					// Stored post: index 0 forwards, index 1 shares.
					DialogBoxUtils.showListAlert(mContext, new String[] { "转发",
							"分享" }, new DialogBoxUtils.DialogListCallback() {

						@Override
						public void callbackByList(int index) {
							switch (index) {
							case 0:
								Intent intent = new Intent(mContext,
										PublishForwardActivity.class);
								String filepath = null;
								if (contentBean != null) {
									List<S2CAppContentFileBean> fileList = contentBean
											.getFiles();
									if (fileList != null && fileList.size() > 0) {
										S2CAppContentFileBean bean = fileList
												.get(0);
										// Unlike the share branches, the forward branch treats
										// only .png and .jpg as the false variant, so an .mp3 file
										// takes the true variant here.
										if (bean.getFpath().endsWith(".png")
												|| bean.getFpath().endsWith(
														".jpg")) {
											filepath = bean.getNewWorkPath(HttpService.getRes_download(), false);
										} else {
											filepath = bean.getNewWorkPath(HttpService.getRes_download(), true);
										}
									}
									// imgpath is put only when the post has at least one file; the
									// other extras are always set.
									if (filepath != null) {
										intent.putExtra("imgpath", filepath);
									}
									intent.putExtra("icopath",
											contentBean.getUcon());
									intent.putExtra("forwardUserName",
											contentBean.getFrn());
									intent.putExtra("forwardContent",
											contentBean.getCtt());
									intent.putExtra("myselfUserId",
											currentUserId);
									intent.putExtra("forwardContentId",
											contentBean.getCid());
									// String.valueOf followed by parseInt turns the ctype value
									// into an int whatever its declared type; a non-numeric value
									// throws NumberFormatException.
									int ctype = Integer.parseInt(String.valueOf(contentBean
											.getCtype()));
									
									intent.putExtra("ctype", ctype);
								}
								mContext.startActivity(intent);
								break;
							case 1:
								List<S2CAppContentFileBean> fileLists = contentBean
										.getFiles();
								String localPath = null;
								if (contentBean != null) {
									if (fileLists != null
											&& fileLists.size() > 0) {
										S2CAppContentFileBean bean = fileLists
												.get(0);
										if (bean.getFpath().endsWith(".png")
												|| bean.getFpath().endsWith(
														".jpg")
												|| bean.getFpath().endsWith(
														".mp3")) {
											localPath =  bean.getNewWorkPath(HttpService.getRes_download(), false);
										} else {
											localPath =  bean.getNewWorkPath(HttpService.getRes_download(), true);
										}
									}
									// 分享操作
									showShare(contentBean.getCtt(),
											localPath, localPath);
								}
								break;
							default:
								break;
							}
						}
					});
				} else {
					// Any other post: index 0 collects, index 1 forwards, index 2 shares.
					DialogBoxUtils.showListAlert(mContext, new String[] {
							"收藏", "转发", "分享" }, new DialogBoxUtils.DialogListCallback() {

						@Override
						public void callbackByList(int index) {
							switch (index) {
							case 0:
								if (onButtonClickListener != null
										&& contentBean != null) {
									// Collecting is delegated to the host; nothing happens if no
									// listener is registered.
									onButtonClickListener.onCollectContent(contentBean,position);
								}
								break;
							case 1:
								Intent intent = new Intent(mContext,
										PublishForwardActivity.class);
								String filepath = null;
								if (contentBean != null) {
									List<S2CAppContentFileBean> fileList = contentBean
											.getFiles();
									if (fileList != null && fileList.size() > 0) {
										S2CAppContentFileBean bean = fileList
												.get(0);
										if (bean.getFpath().endsWith(".png")
												|| bean.getFpath().endsWith(
														".jpg")) {
											filepath = bean.getNewWorkPath(HttpService.getRes_download(), false);
										} else {
											filepath = bean.getNewWorkPath(HttpService.getRes_download(), true);
										}
									}
									if (filepath != null) {
										intent.putExtra("imgpath", filepath);
									}
									intent.putExtra("icopath",
											contentBean.getUcon());
									intent.putExtra("forwardUserName",
											contentBean.getFrn());
									intent.putExtra("forwardContent",
											contentBean.getCtt());
									intent.putExtra("myselfUserId",
											currentUserId);
									intent.putExtra("forwardContentId",
											contentBean.getCid());
									int ctype = Integer.parseInt(String.valueOf(contentBean
											.getCtype()));
									intent.putExtra("ctype", ctype);
								}
								mContext.startActivity(intent);
								break;
							case 2:
								List<S2CAppContentFileBean> fileLists = contentBean
										.getFiles();
								String localPath = null;
								if (contentBean != null) {
									if (fileLists != null
											&& fileLists.size() > 0) {

										S2CAppContentFileBean bean = fileLists
												.get(0);
										if (bean.getFpath().endsWith(".png")
												|| bean.getFpath().endsWith(
														".jpg")
												|| bean.getFpath().endsWith(
														".mp3")) {
											localPath = bean.getNewWorkPath(HttpService.getRes_download(), false);
										} else {
											localPath = bean.getNewWorkPath(HttpService.getRes_download(), true);
										}
									}
									// 分享操作
									showShare(contentBean.getCtt(),
											localPath, localPath);
								}
								break;
							default:
								break;
							}
						}
					});
				}
				return false;
			}
		});

		String uName= contentBean.getFrn();
		Lite.logger.i("name", "getView: name: "+uName);
		// The name set here is overwritten further down by the isForward branch, which writes
		// either the plain name or the "@" form.
		String nameString = mHolder.userName.getText().toString().trim();
		if (nameString != null && !nameString.equals("")) {
			mHolder.userName.setText(null);
		}
		mHolder.userName.setText(uName);
		// The avatar is chosen by bindViewUserPhoto from the post, the shared head path or the
		// contact list.
		bindViewUserPhoto(mHolder, contentBean);
		mHolder.userName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a person's home page these taps are ignored, so opening a home page cannot
				// stack another one from inside it.
				if(!isPersonHome){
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
		
		// The comment list is sorted in place, which reorders the post's own list. A new
		// CommentAdapter is built on every bind and registered under the post id.
		List<S2CAppGetReplysBean> commentList = contentBean.getClist();
		if (commentList != null && commentList.size() != 0) {
			Collections.sort(commentList, new DataSortByTimeComment() {});
			CommentAdapter commentAdapter = new CommentAdapter(context,
					commentList);
			commentAdapterMap.put(contentBean.getCid(), commentAdapter);

			mHolder.commentListView.setAdapter(commentAdapter);

			mHolder.commentLayout.setVisibility(View.VISIBLE);
		} else {

			mHolder.commentLayout.setVisibility(View.GONE);
		}
		// Both the registration and holder.cid are updated on every bind so operPraise can tell
		// whether this holder still shows this post.
		viewHolderMap.put(contentBean.getCid(), mHolder);
		mHolder.cid = contentBean.getCid();
		// 点赞
		// 点赞名单
		List<S2CAppGetMyPraiseBean> praiseList = contentBean.getPlist();
		// The praise list is copied before reversing so the post keeps its stored order while the
		// row shows it reversed. For example, stored A, B, C is displayed as C, B, A; operPraise
		// reverses again when it writes back.
		if (praiseList != null)
			praiseList = new ArrayList<S2CAppGetMyPraiseBean>(praiseList);
		if (praiseList != null)
			Collections.reverse(praiseList);
		boolean isPraised = false;
		if (praiseList != null && praiseList.size() > 0) {

			// isPraised becomes true as soon as one entry's puid equals the current user id; an
			// empty or null list leaves it false.
			for (S2CAppGetMyPraiseBean bean : praiseList) {
				if (bean.getPuid().equals(currentUserId)) {
					isPraised = true;
					break;
				}
			}
			PraiseAdapter adapter = new PraiseAdapter(context, praiseList);
			praiseAdapterMap.put(contentBean.getCid(), adapter);
			mHolder.praiseListView.setDividerHeight(2);
			mHolder.praiseListView.setAdapter(adapter);
			mHolder.praiseListView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,int itemPosition, long id) {
						}
					});
			mHolder.praiseLayout.setVisibility(View.VISIBLE);
		} else {

			mHolder.praiseLayout.setVisibility(View.GONE);
		}
		// Tag 2 marks a post the user has already praised and tag 1 one they have not. The click
		// handler passes the tag unchanged, and operPraise uses the same two codes.
		if (isPraised) {
			mHolder.praiseBtn.setTag(2);
			mHolder.praiseBtn.setText("取消");
		} else {
			mHolder.praiseBtn.setTag(1);
			mHolder.praiseBtn.setText("赞");
		}
		mHolder.praiseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is read at click time rather than captured, so a later operPraise update
				// to the tag is what the next tap reports.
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
					index = position;
					onButtonClickListener.onCommentButtonClick(contentBean,position);
				}
			}
		});
		// Forwarded rows hide the header and all action buttons; normal rows make them visible
		// again because the view may be recycled from a forwarded one.
		if (isForward) {
			mHolder.userHead.setVisibility(View.GONE);
			mHolder.userName.setVisibility(View.GONE);
			mHolder.time.setVisibility(View.GONE);
			mHolder.commentBtn.setVisibility(View.GONE);
			mHolder.praiseBtn.setVisibility(View.GONE);
			mHolder.deleteBtn.setVisibility(View.GONE);

			mHolder.userName.setText("@"
					+ contentBean.getFrn());
		} else {
			mHolder.userHead.setVisibility(View.VISIBLE);
			mHolder.userName.setVisibility(View.VISIBLE);
			mHolder.time.setVisibility(View.VISIBLE);
			mHolder.commentBtn.setVisibility(View.VISIBLE);
			mHolder.praiseBtn.setVisibility(View.VISIBLE);
			mHolder.deleteBtn.setVisibility(View.VISIBLE);

			mHolder.userName.setText(contentBean.getFrn());
		}
		// The delete button set visible just above stays visible only for the poster's own,
		// non-forwarded posts; everyone else has it hidden again.
		if (!isForward && currentUserId.equals(contentBean.getUid())) {
			mHolder.deleteBtn.setVisibility(View.VISIBLE);
			mHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onButtonClickListener != null) {
						onButtonClickListener.onDeleteContent(contentBean.getCid(), position);
					}
				}
			});
		} else {
			mHolder.deleteBtn.setVisibility(View.GONE);
		}

		/* 文本内容 */
		int ctype = Integer.parseInt(String.valueOf(contentBean.getCtype()));
		// A null or empty title hides the title view.
		if (contentBean.getTitle() !=null && contentBean.getTitle().length() > 0) {

			mHolder.contentTitle.setText(contentBean.getTitle());
			mHolder.contentTitle.setVisibility(View.VISIBLE);
		} else {

			mHolder.contentTitle.setVisibility(View.GONE);
		}
		if (contentBean.getCtt()!=null && contentBean.getCtt().length() > 0) {

			mHolder.textcontentLayout.setVisibility(View.VISIBLE);
			// For forwarded rows the text becomes "@" + ath + a separator + the post text rendered
			// from HTML. len is taken before the separator is appended, so the colour span covers
			// only the "@name" part; for ath "abc", len is 4 and the span is [0, 4).
			if (isForward) {
				StringBuffer sb = new StringBuffer();
				sb.append("@").append(contentBean.getAth());
				int len = sb.length();
				sb.append("：")
						.append(Html.fromHtml(contentBean.getCtt()));
				SpannableStringBuilder builder = new SpannableStringBuilder(
						sb.toString());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(0xff314c82);
				builder.setSpan(redSpan, 0, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置转发人名字的文字颜色
				mHolder.textcontentLayout.setText(builder);// 设置内容
			} else {
				// Normal rows run the text through HTMLParser and HtmlCompat.parserHtmlBody and
				// display the result instead of the raw markup.
				String content=(contentBean.getCtt());
				HTMLParser parser = new HTMLParser(content , true);
				content = HtmlCompat.parserHtmlBody(parser,true,true);
				mHolder.textcontentLayout.setText(content);// 分享文本

			}
		} else {
			// 仅显示转发人名字
			if (isForward ) {
				// With no text, a forwarded row still shows "@name" plus the separator. The span
				// stops one character short of the end so the separator is left uncoloured; "@abc"
				// plus separator is 5 characters and the span is [0, 4).
				mHolder.textcontentLayout.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer();
				sb.append("@").append(contentBean.getAth()).append("：");
				SpannableStringBuilder builder = new SpannableStringBuilder(
						sb.toString());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(
						0xff314c82);
				builder.setSpan(redSpan, 0, sb.length() - 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置转发人名字的文字颜色
				mHolder.textcontentLayout.setText(builder);// 设置内容
			} else {
				mHolder.textcontentLayout.setVisibility(View.GONE);
			}
		}
		/*----------------------------图片内容------------------------------*/
		mHolder.picGridView.setVisibility(View.GONE);
		// Every media section is hidden before the switch so that a recycled row never keeps the
		// media of the post it showed before; each case then re-shows only its own section.
		mHolder.soundLayout.setVisibility(View.GONE);
		mHolder.fileLayout.setVisibility(View.GONE);
		mHolder.vidioLayout.setVisibility(View.GONE);
		Lite.logger.i("test", "信息类型："+ctype+"    时间："+time);
		// ctype 0 and unknown values hide the text and image grid; 1 and 2 show images, 5 files, 6
		// a video link and 7 an audio clip.
		switch (ctype) {
		case 0:
			mHolder.textcontentLayout.setVisibility(View.GONE);
			mHolder.picGridView.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
			mHolder.picGridView.setVisibility(View.VISIBLE);
			mHolder.imagedesc.setText(contentBean.getDesc());
			final List<String> imageList;
			List<S2CAppContentFileBean> imgPaths = contentBean.getFiles();
			imageList = new ArrayList<>();
			if (imgPaths != null && imgPaths.size() > 0) {
				for (S2CAppContentFileBean bean : imgPaths) {
					// Each image first tries fpath + fname as a local file. If that file is
					// missing and both parts are non-null, a download URL is built instead: fpath
					// alone when it already contains fname, otherwise fpath and fname together.
					// For fpath "a/b.jpg" and fname "b.jpg", the local path "a/b.jpgb.jpg" is
					// missing and fpath contains the name, so formatURL joins the download root
					// with "a/b.jpg".
					String ImgPath = bean.getFpath()+ bean.getFname();
					if(!new File(ImgPath).exists()){//如果文件不存在
						if(bean.getFpath() != null && bean.getFname()!= null){
							if(bean.getFpath().contains(bean.getFname())){
								ImgPath = StringCompat.formatURL(HttpService.getRes_download(), bean.getFpath());
							}else{
								ImgPath = StringCompat.formatURL2(HttpService.getRes_download(), bean.getFpath(), bean.getFname());
							}
						}
						
					}
					imageList.add(ImgPath);
				}
				if (imageList.size() == 0) {

					mHolder.picGridView.setVisibility(View.GONE);
				} else {
					// The shared bitmap map is set before refreshData so the grid can reuse
					// bitmaps across rows.
					mHolder.picGridView.setHashBitmap(bitmapMap);
					mHolder.picGridView.refreshData(imageList);
					mHolder.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public  void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position here is the tapped cell in the grid, used as the starting
							// image in the preview, not the row position.
							openLibImageSelecter(position, imageList);

						}
					});
				}
			} else {

				mHolder.picGridView.setVisibility(View.GONE);
			}
			break;
		case 5:
			mHolder.fileLayout.setVisibility(View.VISIBLE);
			// The file grid shows every attached file, while the description comes from the first
			// one only.
			final List<S2CAppContentFileBean> filelist = contentBean.getFiles();
			mHolder.filegridview.refreshData(filelist);
			mHolder.fildec.setText(filelist.get(0).getFdesc());
			mHolder.filegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					S2CAppContentFileBean bean = filelist.get(position);
					final String filedPath = bean.getFpath();
					// A path that does not exist as a local file is treated as relative to the
					// download root and joined with "/"; fpath "x/y.doc" becomes the root +
					// "/x/y.doc".
					final File file = new File(filedPath);
					String finalFiledPath = filedPath;
					if (!file.exists()) {
						finalFiledPath = HttpService.getRes_download() + "/"
								+ bean.getFpath();
					}
					DownLoadFilesFromeNetManager.getInstance().showUpdataDialog(
							context, screenWith, screenHeigh, finalFiledPath,
							bean.getFname());
				}
			});
			break;
		case 6:
			mHolder.vidioLayout.setVisibility(View.VISIBLE);
			String _videoPath = null;
			String _videoDesc = null;
			// Type 1 posts take the link and description from themselves, type 2 from the
			// referenced post; any other type, or a missing reference, leaves both null.
			if(contentBean.getType() == 1){//普通分享
				_videoPath = contentBean.getLinkurl();
				_videoDesc =contentBean.getDesc();
			}else if(contentBean.getType() == 2){//转发分享
				S2CAppGetContentBean _videoBean = contentBean.getRefContentBean();
				if(_videoBean != null){
					_videoPath = _videoBean.getLinkurl();
					_videoDesc = _videoBean.getDesc();
				}
			}
			final String filedPath = _videoPath;
			mHolder.vidioname.setText(_videoDesc);//赋值
			mHolder.vidioLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					//使用系统软件打开视频文件，则调找能播放视频的软件
					if (filedPath == null) {
						return;
					}
					// The link is opened with ACTION_VIEW so the system picks an app that can
					// handle the URI.
					Intent it = new Intent(Intent.ACTION_VIEW);
					Uri u = Uri.parse(filedPath);
					it.setData(u);
					context.startActivity(it);
				}
			});
			break;
		case 7:
			mHolder.soundLayout.setVisibility(View.VISIBLE);
			mHolder.soundView.setVisibility(View.VISIBLE);
			mHolder.soundView.setSoundSize(-1);
			List<S2CAppContentFileBean> list = contentBean.getFiles();
			// When the audio description equals the text already displayed, it is blanked so the
			// same words are not shown twice.
			String _text = mHolder.textcontentLayout.getText();
			String _desc = contentBean.getDesc();
			if(StringCompat.isNotNull(_text) && StringCompat.isNotNull(_desc)){
				if(_text.equals(_desc)){
					mHolder.txtsndname.setText("");
				}else{
					mHolder.txtsndname.setText(contentBean.getDesc());
				}
			}else{
				mHolder.txtsndname.setText(contentBean.getDesc());
			}
			
			if (list != null && list.size() > 0) {
				S2CAppContentFileBean fileBean = list.get(0);
				// Only the first file is played. A missing local file is replaced by a download
				// URL built from fpath, and fname is appended when fpath is null or has no "." and
				// so no extension; fpath "voice/123" gives the root joined with "voice/123"
				// followed by fname.
				String soundPath = fileBean.getFpath();
				File file = new File(soundPath);
				if(!file.exists()){
					soundPath =StringCompat.formatURL(HttpService.getRes_download(), fileBean.getFpath());
					if(fileBean.getFpath() == null || fileBean.getFpath().indexOf(".")<0){
						soundPath += fileBean.getFname();
					}
				}
				// The same string is given as both the play path and the URL.
				mHolder.soundView.setSoundPath(soundPath);
				mHolder.soundView.setSoundPathUrl(soundPath);
			} else {
				mHolder.picGridView.setVisibility(View.GONE);
			}
			mHolder.soundView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SoundView soundView = (SoundView) v;
					// Starting a clip stops whichever other SoundView was playing; tapping the
					// playing view stops it and clears mAudioHolder.
					if (mAudioHolder != null && mAudioHolder != soundView)
						mAudioHolder.stopSound();
					if (!soundView.isPlaying()) {

						soundView.playSound();
						mAudioHolder = soundView;

					} else {
						soundView.stopSound();
						mAudioHolder = null;
					}

				}
			});
			// A recycled view that is still playing refreshes its playback display after
			// rebinding.
			if (mHolder.soundView.isPlaying()) {
				mHolder.soundView.updatePlayering();
			}
			break;
		default:
			mHolder.textcontentLayout.setVisibility(View.GONE);
			mHolder.picGridView.setVisibility(View.GONE);
			break;
		}
		/*---------------转发内容赋值-----------------*/
		if(contentBean.getType() == 1){//普通分享
			mHolder.forwardListView.setVisibility(View.GONE);
		}else if(contentBean.getType() == 2){//转发分享

			mHolder.forwardListView.setVisibility(View.VISIBLE);
			mHolder.picGridView.setVisibility(View.GONE);
			mHolder.soundView.setVisibility(View.GONE);
			S2CAppGetContentBean forwardContentBean = contentBean.getRefContentBean();
			if(forwardContentBean != null){
				/*-------------------转发内容--------------------------------*/
				List<S2CAppGetContentBean> list = new ArrayList<S2CAppGetContentBean>();
				list.add(forwardContentBean);
				FriendCirleListAdapter adapter = new FriendCirleListAdapter(
						mActivity, currentUserId, list, true,"",isPersonHome);				
				mHolder.forwardListView.setAdapter(adapter);
			}
		}

		// These overrides run last so they win over every visibility set above.
		if (type == 1) {
			mHolder.deleteBtn.setVisibility(View.GONE);
			mHolder.praiseBtn.setVisibility(View.GONE);
			mHolder.commentBtn.setVisibility(View.GONE);
		}
		if(isPersonHome){
			mHolder.praiseLayout.setVisibility(View.GONE);
			mHolder.commentLayout.setVisibility(View.GONE);
		}
		return convertView2;
	}

	/**
	 * For the poster's own posts the avatar comes from the post's ucon, then the headimg given to
	 * the constructor, then the default drawable. Other users go straight to loadUserUpho.
	 */
	private void bindViewUserPhoto(ViewHolder mHolder,
			S2CAppGetContentBean contentBean) {
		PlatfromItem _item = mPlatfromItem;
		String Sid = contentBean.getUid();
		if (Sid.equals(currentUserId)) {
			if (StringCompat.isNotNull(contentBean.getUcon())) {
				loadUserUpho(mHolder, contentBean, _item, Sid);
			}else if (StringCompat.notEmpty(headpath)) {
				imageLoader.displayImage(UriForamt.formatUriHttp(headpath),
						mHolder.userHead, options, imageLoadingListener);
			} else {
				imageLoader.displayImage(
						UriForamt.formatUriDrawable(R.drawable.icon_default),
						mHolder.userHead, options, imageLoadingListener);
			}
		} else {
			loadUserUpho(mHolder, contentBean, _item, Sid);
		}
	}

	/**
	 * Uses the post's avatar, falling back to the contact list's head icon and then the default
	 * drawable. When _item is null no image is requested at all, so a recycled view keeps the
	 * avatar it showed before.
	 */
	private void loadUserUpho(ViewHolder mHolder,
			S2CAppGetContentBean contentBean, PlatfromItem _item, String sid) {
		String headImage =contentBean.getUcon() ;

		if (_item != null) {
			String _http = _item.getRes_download();
			if (StringCompat.notEmpty(headImage)) {
				// Only a value not starting with "http" is joined to the download root, and only
				// when that root is non-null.
				if (!headImage.startsWith("http")) {
					if (_http != null) {
						headImage = StringCompat
								.formatURL(_item.getRes_download(),
										headImage);
					}
				}

				imageLoader.displayImage(UriForamt.formatUriHttp(headImage),
						mHolder.userHead,options, imageLoadingListener);
			} else {
				// The contact's head icon is joined to the download root without the "http" check
				// applied to the post's own avatar.
				if (_contactManager!=null) {
					Contact contact = _contactManager
							.getContactBySid(sid);
					if (contact != null) {
						String headString = contact.getHeadicon();
						if (headString != null && !headString.equals("")) {
							headString = StringCompat
									.formatURL(_item.getRes_download(),
											headString);
							imageLoader.displayImage(UriForamt.formatUriHttp(headString),
									mHolder.userHead, options,imageLoadingListener);
						} else {

							// The default drawable is displayed without the adapter's options, so
							// the loader's default display options apply.
							imageLoader.displayImage(
									UriForamt.formatUriDrawable(R.drawable.icon_default),
									mHolder.userHead, imageLoadingListener);
						}
					} else {
						imageLoader
								.displayImage(
										UriForamt.formatUriDrawable(R.drawable.icon_default),
										mHolder.userHead, imageLoadingListener);
					}
				} else {
					imageLoader.displayImage(
							UriForamt.formatUriDrawable(R.drawable.icon_default),
							mHolder.userHead, imageLoadingListener);
				}
			}
		} 
	}

	/**
	 * Stops and forgets the tracked clip only if it is still playing; a finished clip stays
	 * referenced until the next tap.
	 */
	public void stopAudio() {
		if (mAudioHolder != null && mAudioHolder.isPlaying()) {
			mAudioHolder.stopSound();
			mAudioHolder = null;
		}
	}

	/**
	 * cid records which post the holder was last bound to; operPraise compares it with the post it
	 * is updating.
	 */
	public static class ViewHolder {
		LinearLayout layout;
		TextView userName, time, deleteBtn, allTextBtn, imagedesc,
		contentTitle,txtsndname;
		CircularImage userHead;
		CollapsibleTextView textcontentLayout;
		PicGridView picGridView;
		Button praiseBtn;
		Button commentBtn;
		CustomListView praiseListView;
		LinearLayout praiseLayout;
		LinearLayout commentLayout;
		CusListView commentListView;
		ListView forwardListView;
		LinearLayout soundLayout;
		SoundView soundView;
		LinearLayout fileLayout;
		FileGridView filegridview;
		LinearLayout vidioLayout;
		TextView fildec,vidioname;
		String cid;
	}

	/**
	 * @Description 打开图片预览
	 */
	void openLibImageSelecter(int index, List<String> imageUri) {
		// The list is copied because putStringArrayListExtra needs an ArrayList. index picks the
		// first image shown, and the extras turn off delete and turn on the save button.
		ArrayList<String> _copy = new ArrayList<String>(imageUri);
		Intent mIm = new Intent(mActivity,
				LibImagePreviewActivity.class);
		mIm.putStringArrayListExtra(
				"IMAGE_URI_LIST", _copy);
		mIm.putExtra("IMAGE_SHOW_URI", false);
		mIm.putExtra(
				"IMAGE_SHOW_SELECT", index);
		mIm.putExtra("IMAGE_URI_TYPE", 2);
		mIm.putExtra("IMAGE_SHOW_DELETE", false);
		mIm.putExtra(
				"IMAGE_SHOW_SAVE_BUTTON", true);
		mActivity.startActivity(mIm);
	}

	/**
	 * Opens the poster's home page with their id and name, flagged as a person home page.
	 */
	public void openPersonDT(S2CAppGetContentBean contentBean) {
		Intent intent = new Intent(mContext,
				PersonHomeActivty.class);
		intent.putExtra("userid", contentBean.getUid());
		intent.putExtra("userName", contentBean.getFrn());
		intent.putExtra("isPersonHome", true);
		mContext.startActivity(intent);
	}

	/**
	 * Without a listener, praise, comment, collect and delete taps have no effect.
	 */
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	/**
	 * onPraiseButtonClick receives the praise button's tag, 1 for not yet praised and 2 for
	 * already praised.
	 */
	public interface OnButtonClickListener {
		void onPraiseButtonClick(S2CAppGetContentBean contentBean,int position, int tag);

		void onCommentButtonClick(S2CAppGetContentBean contentBean,int position);

		void onCollectContent(S2CAppGetContentBean contentBean,int position);

		void onDeleteContent(String contentId, int position);
	}

	/**
	 * Applies a praise change to a row that is already on screen, without rebinding the list. Type
	 * 1 adds an entry for uid and type 2 removes it. These are the same codes the praise button
	 * carries in its tag. The holder is looked up from viewHolderMap, and the row's views are
	 * updated only while that holder still shows contentId.
	 */
	public void operPraise(int type, String contentId, String uid,
			String userName) {
		// The parameter type shadows the field of the same name; only the parameter is used here.
		// The bean built below stands for the praising user and is added or removed as a whole.
		PraiseAdapter adapter = praiseAdapterMap.get(contentId);
		S2CAppGetMyPraiseBean bean = new S2CAppGetMyPraiseBean();
		bean.setPfrn(userName);
		bean.setPuid(uid);
		bean.setPath(userName);
		ViewHolder viewHolder = viewHolderMap.get(contentId);
		// The registered holder is dropped when it has since been recycled for another post, so
		// only the adapter and data are updated, not another post's views.
		if (viewHolder != null && !TextUtils.equals(contentId, viewHolder.cid)) {
			viewHolder = null;
		}
		switch (type) {
		case 1:
			if (viewHolder != null) {
				viewHolder.praiseLayout.setVisibility(View.VISIBLE);
			}
			// A post that had no praises has no adapter yet, so one is created and registered with
			// the new entry. It is attached to the list view only if the row is on screen.
			if (adapter == null) {
				List<S2CAppGetMyPraiseBean> list = new ArrayList<S2CAppGetMyPraiseBean>();
				list.add(bean);
				adapter = new PraiseAdapter(context, list);
				praiseAdapterMap.put(contentId, adapter);
				if (viewHolder != null) {
					viewHolder.praiseListView.setAdapter(adapter);
				}
			} else {
				adapter.addItem(bean);

				adapter.notifyDataSetChanged();
			}
			if (viewHolder != null) {
				viewHolder.praiseBtn.setTag(2);
				viewHolder.praiseBtn.setText("取消");
			}
			break;
		case 2:
			// Removal relies on PraiseAdapter.removeItem matching an entry against a new bean
			// carrying the same uid and name.
			if (adapter != null) {
				adapter.removeItem(bean);
				adapter.notifyDataSetChanged();
			}
			if (viewHolder != null) {
				// The praise section is hidden once the list is empty or there is no adapter at
				// all.
				if (adapter == null || adapter.getCount() <= 0) {

					viewHolder.praiseLayout.setVisibility(View.GONE);
				}
				viewHolder.praiseBtn.setTag(1);
				viewHolder.praiseBtn.setText("赞");
			}
			break;
		}
		S2CAppGetContentBean contentBean=new S2CAppGetContentBean();
		contentBean.setCid(contentId);
		// The row is found by indexOf with a probe bean that carries only the post id, so it
		// matches only if the bean's equals compares ids.
		int index=listMsg.indexOf(contentBean);
		if (index>=0 && adapter != null) {
			S2CAppGetContentBean contentBean1=listMsg.get(index);
			// The adapter holds the reversed display order, so the copy is reversed back before it
			// is stored in the post's plist. When no adapter exists the post's list is left
			// untouched.
			ArrayList<S2CAppGetMyPraiseBean> plist = new ArrayList<S2CAppGetMyPraiseBean>(adapter.getPraiseList());
			Collections.reverse(plist);
			contentBean1.setPlist(plist);
		}
		
	}

	/**
	 * Text starting with "<div" is reduced to plain text without line breaks before sharing. text
	 * fills the title and body, url fills the title link, link and site URL, and imagePath
	 * supplies the image.
	 */
	private void showShare(String text, String imagePath, String url) {
		if(text != null && text.length()>0){
			if(text.startsWith("<div")){
				HTMLParser _parser2 = new HTMLParser(text, true);
				text = StringCompat.getStringNoLins(HtmlCompat.parserHtmlBody(_parser2).toString());
			}
		}
		// The SDK is initialised on every share, before the OnekeyShare dialog is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(text);
		// 标题的网络链接
		oks.setTitleUrl(url);
		// 分享文本
		oks.setText(text);
		/**
		 * 这里分享图片时，文本为空，设置事件为分享图片，
		 * */
		if (imagePath != null) {
			// An image-only share (no text, .png or .jpg path) installs a callback that sets the
			// platform share type to 2. An audio-only share (no text, .mp3 or .amr path) shows a
			// toast and returns before the dialog is shown.
			if(StringCompat.isNull(text) && imagePath.length() > 0 && (imagePath.endsWith(".png") || imagePath.endsWith(".jpg"))){//仅有图片的时候
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

					@Override
					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
						// 分享图片
						paramsToShare.setShareType(2);

					}
				});
			}else if(StringCompat.isNull(text) && imagePath != null  && imagePath.length() > 0 && (imagePath.endsWith(".mp3") || imagePath.endsWith(".amr"))){//仅有音频的时候
				runTost();
				return;
			}
		}

		// 本地路径作为图片路径，否则作为图片网址
		if (imagePath != null
				&& (imagePath.length() > 0 && imagePath.indexOf("http") == -1)) {
			// Only a non-empty path without "http" is treated as a local file; anything else,
			// including null, goes to setImageUrl.
			oks.setImagePath(imagePath);
		} else {
			oks.setImageUrl(imagePath);
		}

		// The dialog is shown with the same string as the content link and the site URL.
		oks.setUrl(url);
		// 分享此内容的网站名称
		oks.setSite(context.getString(R.string.iiSchool_easemob_app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(context);

	}

	/**
	 * Posts the toast to the UI thread by casting context to Activity, so it works only when the
	 * adapter was built with an activity context.
	 */
	private void runTost() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showToast(context, "暂不支持音频分享");
			}
		});
	}
	/**
	 * Built lazily and reused. The same placeholder is shown while loading, on failure and for an
	 * empty URI. Images go to the disk cache but not the memory cache and are decoded as RGB_565,
	 * 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	public DisplayImageOptions getOptions(){
		if(options!=null)return options;
		DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
		optbuilder.showImageForEmptyUri(R.drawable.chat_selpic_press);
		optbuilder.showImageOnFail(R.drawable.chat_selpic_press);
		optbuilder.showImageOnLoading(R.drawable.chat_selpic_press);
		optbuilder.cacheInMemory(false);// 内存
		optbuilder.cacheOnDisk(true);// 磁盘缓存
		optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
		options=optbuilder.build();
		return options;
	}
	/** Description
	 * 释放bitmap资源
	 */
	public void recycleAllBitmap(){
		// Every bitmap not already recycled is recycled and the map is cleared, so grids that
		// share the map must not draw those bitmaps afterwards.
		for (Bitmap bitmap:bitmapMap.values()) {
			if (bitmap!=null&&!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap=null;
			}
		}
		bitmapMap.clear();
	}

	

}
