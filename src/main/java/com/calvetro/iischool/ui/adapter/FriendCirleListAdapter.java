/*
 * Renders a feed of posts (S2CAppGetContentBean) as list rows. Each row shows author, time and
 * text, an attachment area chosen by the content type (image grid, file grid, video link or sound
 * clip), and comment and praise lists that merge server data with locally cached pending sends.
 * Per-post CommentAdapter, PraiseAdapter and ViewHolder are kept in maps keyed by content id,
 * which lets operPraise update a visible row without a full rebind. Button and menu actions go to
 * the host through OnButtonClickListener, except copy, forward and share, which run here. A
 * forwarded post (type 2) shows the post it refers to through a nested instance of this adapter
 * with isForward set. Attachments open through openAttach, which downloads into a disk cache on a
 * worker thread and then returns to the UI thread to launch a viewer.
 */
package com.calvetro.iischool.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * Adapter whose rows are built from listMsg. Besides rendering, it holds the UI state that later
 * calls such as operPraise, stopAudio and recycleAllBitmap act on.
 */
public class FriendCirleListAdapter
		extends SCAdapter {
	private String TAG = FriendCirleListAdapter.class.getSimpleName();

	String path = "";

	/**
	 * Used both to parse and to re-format each post's ctime with the same pattern, so the text
	 * shown has one fixed layout. SimpleDateFormat is not thread-safe, and this instance is used
	 * only from getView.
	 */
	private SimpleDateFormat sdf;

	private OnButtonClickListener onButtonClickListener;

	/**
	 * The backing list: getCount reads its size and getView reads by position. operPraise also
	 * writes updated praise lists back into its beans.
	 */
	public List<S2CAppGetContentBean> listMsg;

	/**
	 * Starts at -1. When it equals 1, the last steps of getView hide the delete, praise and
	 * comment buttons on every row.
	 */
	private int type = -1;

	private String currentUserId;

	private Context context;

	private HashMap<String, String> VcardMap = new HashMap<String, String>();

	int typeCirle = -1;

	/**
	 * Filled from PlatfromCompat.data() in the constructors. loadUserUpho takes the download base
	 * for relative avatar paths from it, and when it is null no avatar is loaded at all.
	 */
	PlatfromItem mPlatfromItem = null;
	/**
	 * Bitmaps keyed by image URI. Avatar loads add to it on completion, each PicGridView receives
	 * it through setHashBitmap, and recycleAllBitmap recycles and empties it.
	 */
	HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();

	private boolean isForward;
	/**
	 * getView replaces the entry with a new CommentAdapter each time the post's row is bound.
	 */
	private HashMap<String, CommentAdapter> commentAdapterMap = new HashMap<String, CommentAdapter>();// 以动态ID为键值；
	/**
	 * Lets operPraise add or remove a praise in the list adapter a row is already showing, without
	 * rebinding the row.
	 */
	private HashMap<String, PraiseAdapter> praiseAdapterMap = new HashMap<String, PraiseAdapter>();

	/**
	 * Holder last bound for each content id. Holders are reused across positions, so operPraise's
	 * writes reach the right row only while that holder still shows the post.
	 */
	private HashMap<String, ViewHolder> viewHolderMap = new HashMap<String, ViewHolder>();
	/**
	 * The SoundView that was last started. A click on a different clip stops this one first, so at
	 * most one clip started here plays at a time.
	 */
	private SoundView mAudioHolder = null;
	/**
	 * The current user's avatar path. It is used when one of the user's own posts has no ucon of
	 * its own.
	 */
	private String headpath;
	private CirleSendCacheDB sendCacheDB;
	private boolean isPersonHome;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Position of the row whose comment button was tapped last. getIndex hands it to the host
	 * after onCommentButtonClick.
	 */
	private int index;
	ContactManager<Contact, NewFriend> _contactManager;
	int screenWith, screenHeigh;

	/**
	 * Only swaps the list reference. The caller must call notifyDataSetChanged for the rows to
	 * reflect it.
	 */
	public void setData(final List<S2CAppGetContentBean> data) {
		this.listMsg = data;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * listMsg must not be null because its size goes to the super constructor. LiteChat.chatclient
	 * must also be set beforehand, since the contact manager is read from it.
	 */
	public FriendCirleListAdapter(Activity a,
			String currentUserId,
			List<S2CAppGetContentBean> listMsg,
			boolean isForward,
			String headimg,
			boolean isPersonHome) {
		super(a,
				listMsg.size());
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		this.currentUserId = currentUserId;
		this.listMsg = listMsg;
		this.isForward = isForward;
		this.mActivity = a;
		this.context = a;
		imageLoader = ImageLoader.getInstance();
		// Read once here, so a later change to the platform data is not seen by this adapter.
		mPlatfromItem = PlatfromCompat.data();
		sendCacheDB = new CirleSendCacheDB(
				context);
		FriendCirleCacheDB db = new FriendCirleCacheDB(
				a);
		this.headpath = headimg;
		this.isPersonHome = isPersonHome;
		_contactManager = LiteChat.chatclient.getContactManager();
		// Builds the shared image options once, so every avatar load with options uses the same
		// settings.
		options = getOptions();
	}

	/**
	 * Same setup as the first constructor, and it also stores the screen width and height passed
	 * in.
	 */
	public FriendCirleListAdapter(Activity a,
			String currentUserId,
			List<S2CAppGetContentBean> listMsg,
			boolean isForward,
			String headimg,
			boolean isPersonHome,
			int screenWith, int screenHeigh) {
		super(a,
				listMsg.size());
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		this.currentUserId = currentUserId;
		this.listMsg = listMsg;
		this.isForward = isForward;
		this.mActivity = a;
		this.context = a;
		this.screenWith = screenWith;
		this.screenHeigh = screenHeigh;
		imageLoader = ImageLoader.getInstance();
		mPlatfromItem = PlatfromCompat.data();
		sendCacheDB = new CirleSendCacheDB(
				context);
		FriendCirleCacheDB db = new FriendCirleCacheDB(
				a);
		this.headpath = headimg;
		this.isPersonHome = isPersonHome;
		_contactManager = LiteChat.chatclient.getContactManager();
		options = getOptions();
	}

	/**
	 * Lazy: the first call builds the options and stores them in the field, and later calls return
	 * that instance. Both an empty URI and a failed load show chat_selpic_press. Images are cached
	 * on disk and not in memory. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a
	 * 100x100 avatar decodes to 20,000 bytes rather than 40,000.
	 */
	public DisplayImageOptions getOptions() {
		if (options != null) {
			return options;
		}
		DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
		optbuilder.showImageForEmptyUri(R.drawable.chat_selpic_press);
		optbuilder.showImageOnFail(R.drawable.chat_selpic_press);
		optbuilder.cacheInMemory(false);
		optbuilder.cacheOnDisk(true);
		optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
		options = optbuilder.build();
		return options;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows instead of failing.
		return listMsg == null ? 0 : listMsg.size();
	}

	/**
	 * Holds the views found once in item_friendcircle. It is stored as the row's tag so a recycled
	 * row skips the findViewById calls.
	 */
	public static class ViewHolder {
		CollapsibleTextView textcontentLayout;
		LinearLayout layout;
		TextView userName;
		CircularImage userHead;
		TextView contentTitle;
		TextView deleteBtn;
		TextView time;
		PicGridView picGridView;
		CustomListView praiseListView;
		CusListView commentListView;
		Button praiseBtn;
		Button commentBtn;
		LinearLayout praiseLayout;
		LinearLayout commentLayout;
		TextView allTextBtn;
		TextView imagedesc;
		ListView forwardListView;
		LinearLayout soundLayout;
		SoundView soundView;
		TextView txtsndname;
		LinearLayout fileLayout;
		FileGridView filegridview;
		LinearLayout vidioLayout;
		TextView vidioname;
		TextView fildec;

	}

	/**
	 * Binds one row in this order: reuse or inflate the view, format the time, attach the
	 * long-press menu, set the header and avatar, merge and show comments and then praises, wire
	 * the praise, comment and delete buttons, set title and text, show the attachment for ctype,
	 * nest the referenced post for forwards, then apply the type and isPersonHome overrides.
	 * Because holders are reused, every branch sets visibility explicitly instead of relying on
	 * the layout's defaults. The late steps are placed last so that they win over earlier choices.
	 */
	@SuppressLint({
			"SimpleDateFormat",
			"UseValueOf",
			"InlinedApi",
			"ResourceAsColor"
	})
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position,
			View convertView,
			final ViewGroup parent) {
		ViewHolder mHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and the
		// holder filled. Otherwise the tag set below is read back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_friendcircle,
					parent,
					false);
			mHolder = new ViewHolder();
			mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			mHolder.userName = (TextView) convertView.findViewById(R.id.userName);
			mHolder.contentTitle = (TextView) convertView.findViewById(R.id.contentTitle);
			mHolder.userHead = (CircularImage) convertView.findViewById(R.id.userHead);
			mHolder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.textcontentLayout = (CollapsibleTextView) convertView.findViewById(R.id.textcontentLayout);
			mHolder.picGridView = (PicGridView) convertView.findViewById(R.id.imagecontent);
			mHolder.imagedesc = (TextView) convertView.findViewById(R.id.imagedesc);
			mHolder.praiseBtn = (Button) convertView.findViewById(R.id.praiseBtn);
			mHolder.commentBtn = (Button) convertView.findViewById(R.id.commentBtn);
			mHolder.praiseListView = (CustomListView) convertView.findViewById(R.id.praiseListView);
			mHolder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseLayout);
			mHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
			mHolder.commentListView = (CusListView) convertView.findViewById(R.id.commentListView);
			mHolder.forwardListView = (ListView) convertView.findViewById(R.id.forwardListView);
			mHolder.soundLayout = (LinearLayout) convertView.findViewById(R.id.soundLayout);
			mHolder.soundView = (SoundView) convertView.findViewById(R.id.soundView);
			mHolder.txtsndname = (TextView) convertView.findViewById(R.id.txtsndname);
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
		Date date;
		// If ctime does not parse, the error is only logged and the time view keeps whatever text
		// the reused row had before.
		try {
			date = sdf.parse(time);
			time = sdf.format(date);
			mHolder.time.setText(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The menu depends on the post. For the user's own post it offers copy and share. For
		// another user's post that has isstored 1 it offers copy, forward and share. For one with
		// any other isstored value it offers copy, collect, forward and share. The callback's
		// index is the tapped menu position, so the case numbers shift between the three menus.
		mHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// getUid must not return null here, because equals is called on it.
				if (contentBean.getUid().equals(currentUserId)) {
					DialogBoxUtils.showListAlert(mContext,
							new String[] {
									"复制",
									"分享"
							},
							new DialogBoxUtils.DialogListCallback() {

								@Override
								public void callbackByList(int index) {
									switch (index) {
									case 0:
										// 复制
										String content = contentBean.getCtt();
										// Copy strips the HTML through HTMLParser and HtmlCompat,
										// so the clipboard gets the body text and not the markup.
										HTMLParser _parser2 = new HTMLParser(content,
												true);
										content = HtmlCompat.parserHtmlBody(_parser2,
												true,
												true);
										setClipboard(content);
										break;
									case 1: // 分享
										// Share uses only the first attached file. A .png, .jpg or
										// .mp3 path goes through getNewWorkPath with false and any
										// other path with true. With no files localPath stays
										// null, and showShare then shares text only.
										List<S2CAppContentFileBean> fileLists = contentBean.getFiles();
										String localPath = null;
										if (contentBean != null) {
											if (fileLists != null
													&& fileLists.size() > 0) {
												S2CAppContentFileBean bean = fileLists.get(0);
												if (bean.getFpath().endsWith(".png")
														|| bean.getFpath().endsWith(".jpg")
														|| bean.getFpath().endsWith(".mp3")) {
													localPath = bean
															.getNewWorkPath(HttpService.getRes_download(),
																	false);
												} else {
													localPath = bean
															.getNewWorkPath(HttpService.getRes_download(),
																	true);
												}
											}
											// The same path is passed as both the image and the
											// link for the share.
											showShare(contentBean.getCtt(),
													localPath,
													localPath);
										}
										break;
									default:
										return;
									}
								}
							});
				} else {
					// Stored posts leave out the collect item, so forward and share move up to
					// positions 1 and 2.
					if (contentBean.getIsstored() == 1) {
						DialogBoxUtils.showListAlert(mContext,
								new String[] {
										"复制", "转发",
										"分享"
								},
								new DialogBoxUtils.DialogListCallback() {

									@Override
									public void callbackByList(int index) {
										switch (index) {
										case 0:
											// 复制
											String content = contentBean.getCtt();
											HTMLParser _parser2 = new HTMLParser(content,
													true);
											content = HtmlCompat.parserHtmlBody(_parser2,
													true,
													true);
											setClipboard(content);
											break;
										case 1: // 转发
											// Forward opens PublishForwardActivity and passes the
											// post's icon, author name, text, id, ctype and the
											// current user id as extras.
											Intent intent1 = new Intent(mContext,
													PublishForwardActivity.class);
											String filepath = null;
											if (contentBean != null) {
												List<S2CAppContentFileBean> fileList = contentBean.getFiles();
												if (fileList != null
														&& fileList.size() > 0) {
													S2CAppContentFileBean bean = fileList.get(0);
													// Unlike share, only .png and .jpg take the false
													// branch here, so an .mp3 attachment is passed
													// through getNewWorkPath with true when forwarding.
													if (bean.getFpath().endsWith(".png")
															|| bean.getFpath().endsWith(".jpg")) {
														filepath = bean
																.getNewWorkPath(HttpService.getRes_download(),
																		false);
													} else {
														filepath = bean
																.getNewWorkPath(HttpService.getRes_download(),
																		true);
													}
												}
												// imgpath is added only when the post has at least
												// one file.
												if (filepath != null) {
													intent1.putExtra("imgpath",
															filepath);
												}
												intent1.putExtra("icopath",
														contentBean.getUcon());
												intent1.putExtra("forwardUserName",
														contentBean.getFrn());
												intent1.putExtra("forwardContent",
														contentBean.getCtt());
												intent1.putExtra("myselfUserId",
														currentUserId);
												intent1.putExtra("forwardContentId",
														contentBean.getCid());
												// The ctype value is turned to text and parsed, so a
												// non-numeric value would throw
												// NumberFormatException at this point.
												int ctype = Integer.parseInt(
														String.valueOf(contentBean.getCtype()));
												intent1.putExtra("ctype",
														ctype);
											}
											((Activity) mContext).startActivityForResult(intent1,
													1);
											break;
										case 2: // 分享
											List<S2CAppContentFileBean> fileLists = contentBean.getFiles();
											String localPath = null;
											if (contentBean != null) {
												if (fileLists != null
														&& fileLists.size() > 0) {
													S2CAppContentFileBean bean = fileLists.get(0);
													if (bean.getFpath().endsWith(".png")
															|| bean.getFpath().endsWith(".jpg")
															|| bean.getFpath().endsWith(".mp3")) {
														localPath = bean
																.getNewWorkPath(HttpService.getRes_download(),
																		false);
													} else {
														localPath = bean
																.getNewWorkPath(HttpService.getRes_download(),
																		true);
													}
												}
												showShare(contentBean.getCtt(),
														localPath,
														localPath);
											}
											break;
                                        default:
                                            break;
                                        }
									}
								});
					} else {
						// Full menu for posts that are not stored: collect sits at position 1,
						// forward at 2 and share at 3.
						DialogBoxUtils.showListAlert(mContext,
								new String[] {
										"复制", "收藏", "转发",
										"分享"
								},
								new DialogBoxUtils.DialogListCallback() {

									@Override
									public void callbackByList(int index) {
										switch (index) {
										case 0:
											// 复制
											String content = contentBean.getCtt();
											HTMLParser _parser2 = new HTMLParser(content,
													true);
											content = HtmlCompat.parserHtmlBody(_parser2,
													true,
													true);
											setClipboard(content);
											break;
										case 1: // 收藏
											// Collecting is left to the host, which gets the
											// content id and the row position.
											if (onButtonClickListener != null && contentBean != null) {
												onButtonClickListener.onCollectContent(contentBean.getCid(),
														position);
											}
											break;
										case 2: // 转发
											Intent intent1 = new Intent(mContext,
													PublishForwardActivity.class);
											String filepath = null;
											if (contentBean != null) {
												List<S2CAppContentFileBean> fileList = contentBean.getFiles();
												if (fileList != null
														&& fileList.size() > 0) {
													S2CAppContentFileBean bean = fileList.get(0);
													if (bean.getFpath().endsWith(".png")
															|| bean.getFpath().endsWith(".jpg")) {
														filepath = bean
																.getNewWorkPath(HttpService.getRes_download(),
																		false);
													} else {
														filepath = bean
																.getNewWorkPath(HttpService.getRes_download(),
																		true);
													}
												}
												if (filepath != null) {
													intent1.putExtra("imgpath",
															filepath);
												}
												intent1.putExtra("icopath",
														contentBean.getUcon());
												intent1.putExtra("forwardUserName",
														contentBean.getFrn());
												intent1.putExtra("forwardContent",
														contentBean.getCtt());
												intent1.putExtra("myselfUserId",
														currentUserId);
												intent1.putExtra("forwardContentId",
														contentBean.getCid());
												int ctype = Integer.parseInt(
														String.valueOf(contentBean.getCtype()));
												intent1.putExtra("ctype",
														ctype);
											}
											((Activity) mContext).startActivityForResult(intent1,
													1);
											break;
										case 3: // 分享
											List<S2CAppContentFileBean> fileLists = contentBean.getFiles();
											String localPath = null;
											if (contentBean != null) {
												if (fileLists != null
														&& fileLists.size() > 0) {
													S2CAppContentFileBean bean = fileLists.get(0);
													if (bean.getFpath().endsWith(".png")
															|| bean.getFpath().endsWith(".jpg")
															|| bean.getFpath().endsWith(".mp3")) {
														localPath = bean
																.getNewWorkPath(HttpService.getRes_download(),
																		false);
													} else {
														localPath = bean
																.getNewWorkPath(HttpService.getRes_download(),
																		true);
													}
												}
												showShare(contentBean.getCtt(),
														localPath,
														localPath);
											}
											break;
                                        default:
                                            break;
                                        }
									}
								});
					}
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		String uName = contentBean.getFrn();
		Lite.logger.i("name", "getView: name: " + uName);

		String nameString = mHolder.userName.getText().toString().trim();
		if (nameString != null
				&& !nameString.equals("")) {
			mHolder.userName.setText(null);
		}
		mHolder.userName.setText(uName);

		// Picks the avatar source for the row; see bindViewUserPhoto.
		bindViewUserPhoto(mHolder,
				contentBean);

		// Tapping the name or avatar opens that author's home page. On a person home page
		// (isPersonHome) the tap does nothing, so the same page is not opened again on top of
		// itself.
		mHolder.userName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPersonHome) {
					openPersonDT(contentBean);
				}

			}
		});
		mHolder.userHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPersonHome) {
					openPersonDT(contentBean);
				}

			}
		});

		// Comments shown are the server list plus pending comments cached locally under this
		// content id with kind 1. The two are merged and then sorted.
		List<S2CAppGetReplysBean> commentList = contentBean.getClist();

		List<S2CAppGetReplysBean> tempCommentList = new ArrayList<S2CAppGetReplysBean>();
		List<CirleSendCacheDB.SendCacheBean> commentSendCacheList = sendCacheDB.selectData(contentBean.getCid(),
				1);
		if (commentList != null
				&& commentList.size() > 0) {
			tempCommentList.addAll(commentList);
		}
		if (commentSendCacheList != null
				&& commentSendCacheList.size() > 0) {
			for (CirleSendCacheDB.SendCacheBean bean : commentSendCacheList) {
				// Each cached entry is deserialized through readObject and cast to a reply bean.
				// An entry stored as some other type would throw ClassCastException here.
				S2CAppGetReplysBean s2CAppGetReplysBean = (S2CAppGetReplysBean) sendCacheDB
						.readObject(context,
								bean.getBeanValue());
				tempCommentList.add(s2CAppGetReplysBean);
			}
		}
		// tempCommentList is always created above, so only its size decides whether the comment
		// area is shown.
		if (tempCommentList != null
				&& tempCommentList.size() != 0) {
			// DataSortByTimeComment sets the order, so pending comments fall among server comments
			// by time rather than being appended at the end.
			Collections.sort(tempCommentList,
					new DataSortByTimeComment() {
					});

			// A new adapter is built on every bind and replaces the map entry, so the map always
			// holds the adapter currently set on the row.
			CommentAdapter commentAdapter = new CommentAdapter(context,
					tempCommentList);
			commentAdapterMap.put(contentBean.getCid(),
					commentAdapter);
			mHolder.commentListView.setAdapter(commentAdapter);
			mHolder.commentLayout.setVisibility(View.VISIBLE);
		} else {
			mHolder.commentLayout.setVisibility(View.GONE);
		}
		// Recorded after the comment list is bound so that operPraise can later reach this row's
		// praise views by content id.
		viewHolderMap.put(contentBean.getCid(),
				mHolder);

		// 点赞处理
		List<S2CAppGetMyPraiseBean> praiseList = contentBean.getPlist();

		// Cached praise actions for this post (kind 2) are replayed on top of the server list.
		// Action 1 adds the bean unless it is already present, and action 2 removes one matching
		// bean. For example, server list [A] plus a cached action 2 for A leaves an empty list and
		// hides the praise area. Both contains and indexOf depend on S2CAppGetMyPraiseBean.equals.
		List<CirleSendCacheDB.SendCacheBean> praiseSendCacheList = sendCacheDB.selectData(contentBean.getCid(),
				2);
		if (praiseSendCacheList != null) {
			// A post with no server praises still needs a list to receive cached additions.
			if (praiseList == null) {
				praiseList = new ArrayList<S2CAppGetMyPraiseBean>();
			}
			for (CirleSendCacheDB.SendCacheBean bean : praiseSendCacheList) {
				S2CAppGetMyPraiseBean praiseBean = (S2CAppGetMyPraiseBean) sendCacheDB
						.readObject(context,
								bean.getBeanValue());
				if (praiseBean.getAction() == 1) {
					if (!praiseList.contains(praiseBean)) {
						praiseList.add(praiseBean);
					}
				} else if (praiseBean.getAction() == 2) {
					int index = praiseList.indexOf(praiseBean);
					if (index >= 0) {
						praiseList.remove(index);
					}
				}

			}
		}

		// The row counts as praised by the current user if any praise's puid equals currentUserId.
		// puid must not be null for that comparison.
		boolean isPraised = false;
		if (praiseList != null
				&& praiseList.size() > 0) {
			for (S2CAppGetMyPraiseBean bean : praiseList) {
				if (bean.getPuid().equals(currentUserId)) {
					isPraised = true;
					break;
				}
			}
			// A new PraiseAdapter per bind replaces the map entry that operPraise will use later.
			PraiseAdapter adapter = new PraiseAdapter(context,
					praiseList);
			praiseAdapterMap.put(contentBean.getCid(),
					adapter);
			mHolder.praiseListView.setDividerHeight(2);
			mHolder.praiseListView.setAdapter(adapter);
			// The click listener is set with an empty body, so tapping a praiser's name does
			// nothing.
			mHolder.praiseListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0,
						View arg1,
						int arg2,
						long arg3) {
				}
			});
			mHolder.praiseLayout.setVisibility(View.VISIBLE);
		} else {
			mHolder.praiseLayout.setVisibility(View.GONE);
		}

		// The button's tag carries the action its next click requests. 2 means the user has
		// already praised and the button reads cancel; 1 means praise. The click hands this tag to
		// onPraiseButtonClick, and operPraise switches on the same two values.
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

				// The tag is read at click time, not captured at bind time, so a change made later
				// by operPraise is the one passed on.
				Integer tag = (Integer) v.getTag();
				if (onButtonClickListener != null) {
					onButtonClickListener.onPraiseButtonClick(contentBean.getCid(),
							contentBean.getUid(),
							tag);
				}
			}
		});

		mHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onButtonClickListener != null) {
					// index is set before the callback so the host can call getIndex from inside
					// onCommentButtonClick and get this row.
					index = position;
					onButtonClickListener.onCommentButtonClick(contentBean.getCid(),
							contentBean.getUid());
				}
			}
		});
		// A forwarded copy shows neither header nor buttons. Its name is set with an "@" prefix
		// even though it is hidden here.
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
			mHolder.deleteBtn.setVisibility(View.VISIBLE);
			mHolder.userName.setText(contentBean.getFrn());
		}
		// The delete button appears only on the user's own posts outside forward mode. The click
		// reports the position and content id to the host.
		if (!isForward) {
			if (currentUserId.equals(contentBean.getUid())) {
				mHolder.deleteBtn.setVisibility(View.VISIBLE);
				mHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onButtonClickListener != null) {
							onButtonClickListener.onDeleteContent(position,
									contentBean.getCid());
						}
					}
				});
			} else {
				mHolder.deleteBtn.setVisibility(View.GONE);
			}
		} else {
			mHolder.deleteBtn.setVisibility(View.GONE);
		}

		int ctype = Integer.parseInt(String.valueOf(contentBean.getCtype()));
		// The title is shown only when it is non-empty. Otherwise it is hidden so a recycled row
		// does not keep an old title.
		if (contentBean.getTitle() != null
				&& contentBean.getTitle().length() > 0) {
			mHolder.contentTitle.setText(contentBean.getTitle());
			mHolder.contentTitle.setVisibility(View.VISIBLE);
		} else {
			mHolder.contentTitle.setVisibility(View.GONE);
		}
		if (contentBean.getCtt() != null
				&& contentBean.getCtt().length() > 0) {
			mHolder.textcontentLayout.setVisibility(View.VISIBLE);
			// In forward mode the text reads "@author：" followed by the HTML-rendered body, and
			// only the "@author" part is colored. len is taken before the colon is added, so for
			// author "abc" the string starts "@abc：", len is 4, and the span covers indexes 0 to
			// 3.
			if (isForward) {
				// 转发的显示样式
				StringBuffer sb = new StringBuffer();
				sb.append("@");
				sb.append(contentBean.getAth());
				int len = sb.length();
				sb.append("：");
				sb.append(Html.fromHtml(contentBean.getCtt()));
				SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFF314C82);
				builder.setSpan(redSpan,
						0,
						len,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mHolder.textcontentLayout.setText(builder);
			} else {
				String content = contentBean.getCtt();
				HTMLParser _parser2 = new HTMLParser(content,
						true);
				content = HtmlCompat.parserHtmlBody(_parser2,
						true,
						true);
				mHolder.textcontentLayout.setText(content);
			}
		} else {
			// With empty body text, a forward still shows the "@author：" line. The end index
			// length - 1 stops before the colon, so the colored part is the same as in the branch
			// above.
			if (isForward) {
				mHolder.textcontentLayout.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer();
				sb.append("@");
				sb.append(contentBean.getAth());
				sb.append("：");
				SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFF314C82);
				builder.setSpan(redSpan,
						0,
						sb.length() - 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mHolder.textcontentLayout.setText(builder);
			} else {
				mHolder.textcontentLayout.setVisibility(View.GONE);
			}

		}
		// All four attachment areas are hidden first, and the switch below turns on the one that
		// matches ctype. This stops a reused row from keeping another post's attachment.
		mHolder.picGridView.setVisibility(View.GONE);
		mHolder.soundLayout.setVisibility(View.GONE);
		mHolder.fileLayout.setVisibility(View.GONE);
		mHolder.vidioLayout.setVisibility(View.GONE);
		Lite.logger.i("test",
				"信息类型：" + ctype + "    时间：" + time);
		// The title opens the body in a web view only for ctype 1. For other types the listener is
		// still set but does nothing.
		mHolder.contentTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ctype == 1) {
					DetailsWebViewActivity.openDetailsWebViewActivity(mActivity,
							contentBean.getCtt());
				}

			}
		});

		switch (ctype) {
		// Types 1 and 2 both show the image grid.
		case 1:
		case 2: // 图片
			mHolder.picGridView.setVisibility(View.VISIBLE);
			mHolder.imagedesc.setText(contentBean.getDesc());
			final List<S2CAppContentFileBean> imgPaths = contentBean.getFiles();
			final List<String> imageList = new ArrayList<String>();
			if (imgPaths != null
					&& imgPaths.size() > 0) {
				for (S2CAppContentFileBean bean : imgPaths) {
					// The local path is fpath + fname. If no such file exists and both parts are
					// present, a download URL is built instead. When fpath already contains fname,
					// for example fpath "img/x.jpg" with fname "x.jpg", formatURL joins the base
					// with fpath alone. Otherwise formatURL2 joins base, fpath and fname. If
					// either part is null, the concatenated string is kept as it is.
					String ImgPath = bean.getFpath() + bean.getFname();
					if (!new File(ImgPath).exists()) {
						// 本地图片不存在的情况下，拼成正常图片URL;
						if (bean.getFpath() != null
								&& bean.getFname() != null) {
							if (bean.getFpath().contains(bean.getFname())) {
								// FPATH 已包含文件名时只拼接下载地址
								ImgPath = StringCompat.formatURL(HttpService.getRes_download(),
										bean.getFpath());
							} else {
								ImgPath = StringCompat.formatURL2(HttpService.getRes_download(),
										bean.getFpath(),
										bean.getFname());
							}
						}
					}
					imageList.add(ImgPath);
				}
				if (imageList.size() == 0) {
					mHolder.picGridView.setVisibility(View.GONE);
				} else {
					// The grid receives the shared bitmap map before its data, so it can see
					// bitmaps that are already loaded.
					mHolder.picGridView.setHashBitmap(bitmapMap);
					mHolder.picGridView.refreshData(imageList);
					// Tapping an image opens the preview on that index, with the whole list of
					// this post's paths.
					mHolder.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view,
								int position,
								long id) {
							openLibImageSelecter(position,
									imageList);
						}

					});
				}
			} else {
				mHolder.picGridView.setVisibility(View.GONE);
			}

			break;
		case 5:
			// Type 5 shows the file grid. The description line is set from the first file's fdesc
			// when at least one file exists.
			mHolder.fileLayout.setVisibility(View.VISIBLE);
			final List<S2CAppContentFileBean> filelist = contentBean.getFiles();
			mHolder.filegridview.refreshData(filelist);
			if (filelist != null
					&& filelist.size() > 0) {
				mHolder.fildec.setText(filelist.get(0).getFdesc());
			}
			mHolder.filegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view,
						int position,
						long id) {
					// A path that exists on the device is opened directly. Otherwise the download
					// base, "/" and fpath are joined; for example fpath "doc/a.doc" becomes base +
					// "/doc/a.doc".
					S2CAppContentFileBean bean = filelist.get(position);
					String filedPath = bean.getFpath();
					File file = new File(filedPath);
					if (!file.exists()) {
						// 本地文件不存在的情况下，拼成下载地址
						filedPath = HttpService.getRes_download() + "/" + bean.getFpath();
					}
					// Only a NullPointerException thrown while openAttach starts is caught here.
					// Errors inside its worker thread are handled there.
					try {
						openAttach(filedPath,
								bean.getFsix());
					} catch (NullPointerException e) {
						ToastUtils.showToast(context,
								"文件格式错误");
					}
				}
			});
			break;
		// Type 6 is a video link. An original post (type 1) takes linkurl and desc from itself,
		// and a forward (type 2) takes them from the referenced bean. Any other type, or a missing
		// reference, leaves the path null.
		case 6:
			String _videoPath = null;
			String _videoDesc = null;
			if (contentBean.getType() == 1) {
				_videoPath = contentBean.getLinkurl();
				_videoDesc = contentBean.getDesc();
			} else if (contentBean.getType() == 2) {
				S2CAppGetContentBean _videoBean = contentBean.getRefContentBean();
				if (_videoBean != null) {
					_videoPath = _videoBean.getLinkurl();
					_videoDesc = _videoBean.getDesc();
				}
			}
			mHolder.vidioLayout.setVisibility(View.VISIBLE);
			final String filedPath = _videoPath;
			mHolder.vidioname.setText(_videoDesc);
			mHolder.vidioLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no link the tap is ignored. Otherwise the link is handed to whatever
					// activity handles ACTION_VIEW for that URI.
					if (filedPath == null) {
						return;
					}
					Intent intent = new Intent(
							Intent.ACTION_VIEW);
					Uri uri = Uri.parse(filedPath);
					intent.setData(uri);
					context.startActivity(intent);
				}
			});
			break;
		case 7:
			// Type 7 is a sound clip. The size is reset to -1 first so a reused view does not show
			// the previous clip's length.
			mHolder.soundLayout.setVisibility(View.VISIBLE);
			mHolder.soundView.setVisibility(View.VISIBLE);
			mHolder.soundView.setSoundSize(-1);
			List<S2CAppContentFileBean> list = contentBean.getFiles();
			// The description is blanked when it is the same as the text already shown in the
			// body, so it is not displayed twice.
			String _text = mHolder.textcontentLayout.getText();
			String _desc = contentBean.getDesc();
			if (StringCompat.isNotNull(_text)
					&& StringCompat.isNotNull(_desc)) {
				if (_text.equals(_desc)) {
					// 如果text为desc的字段值，则不显示
					mHolder.txtsndname.setText("");
				} else {
					mHolder.txtsndname.setText(contentBean.getDesc());
				}
			} else {
				mHolder.txtsndname.setText(contentBean.getDesc());
			}
			if (list != null
					&& list.size() > 0) {
				// Only the first file is played. A path missing on the device becomes a download
				// URL, and fname is appended when fpath has no "." in it; for example fpath
				// "snd/12" becomes formatURL(base, "snd/12") followed by fname.
				S2CAppContentFileBean fileBean = list.get(0);
				String soundPath = fileBean.getFpath();
				String soundStr = fileBean.getFdesc();
				if (soundPath != null) {
					if (!new File(soundPath).exists()) {
						soundPath = StringCompat.formatURL(HttpService.getRes_download(),
								fileBean.getFpath());
						if (fileBean.getFpath() == null
								|| fileBean.getFpath().indexOf(".") < 0) {
							soundPath += fileBean.getFname();
						}
					}
					mHolder.soundView.setSoundPath(soundPath);
					mHolder.soundView.setSoundPathUrl(soundPath);
					// fdesc holds the clip length as text. It is ignored when it is empty or
					// equals "test", and a value that is not a number gives 0. For example "15"
					// sets size 15.
					if (StringCompat.isNotNull(soundStr)
							&& (!soundStr.equals("test"))) {
						Lite.logger.v("time:", soundStr);
						int soundLength = 0;
						try {
							soundLength = Integer.parseInt(soundStr);
						} catch (NumberFormatException e) {
						}
						mHolder.soundView.setSoundSize(soundLength);
					}

				} else {
					mHolder.picGridView.setVisibility(View.GONE);
				}
			} else {
				mHolder.picGridView.setVisibility(View.GONE);
			}
			// Tapping a clip stops any other clip started here, then toggles this one.
			// mAudioHolder is updated so the next tap or stopAudio knows which view is playing.
			mHolder.soundView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundView soundView = (SoundView) v;
					if (mAudioHolder != null
							&& mAudioHolder != soundView) {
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
			// A reused SoundView may still be playing, so its playing display is refreshed for the
			// new bind.
			if (mHolder.soundView.isPlaying()) {
				mHolder.soundView.updatePlayering();
			}
			break;
		// Any other type shows neither body text nor image grid.
		default:
			mHolder.textcontentLayout.setVisibility(View.GONE);
			mHolder.picGridView.setVisibility(View.GONE);
			break;
		}

		if (contentBean.getType() == 1) {
			mHolder.forwardListView.setVisibility(View.GONE);
		} else if (contentBean.getType() == 2) {
			// A forward hides the image grid and sound view that the switch may have shown, and
			// instead draws the referenced post in a one-item nested adapter. That adapter runs
			// with isForward true and an empty head image path, and it has its own maps and no
			// button listener.
			mHolder.forwardListView.setVisibility(View.VISIBLE);
			mHolder.picGridView.setVisibility(View.GONE);
			mHolder.soundView.setVisibility(View.GONE);
			S2CAppGetContentBean forwardContentBean = contentBean.getRefContentBean();
			if (forwardContentBean != null) {
				List<S2CAppGetContentBean> list = new ArrayList<S2CAppGetContentBean>();
				list.add(forwardContentBean);
				FriendCirleListAdapter adapter = new FriendCirleListAdapter(mActivity,
						currentUserId,
						list,
						true,
						"",
						isPersonHome);
				mHolder.forwardListView.setAdapter(adapter);
			}
		}
		// This runs after the buttons were made visible, so with type 1 it hides them whatever the
		// post is.
		if (type == 1) {
			mHolder.deleteBtn.setVisibility(View.GONE);
			mHolder.praiseBtn.setVisibility(View.GONE);
			mHolder.commentBtn.setVisibility(View.GONE);
		}
		// Placed last so it overrides the visibility the comment and praise steps set earlier.
		if (isPersonHome) {// 个人信息界面，不显示赞与评论列表内容
			mHolder.praiseLayout.setVisibility(View.GONE);
			mHolder.commentLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * For the user's own post, ucon is used when present. If ucon is absent, headpath is used, and
	 * when headpath is also empty the default icon is shown. Posts by others always go through
	 * loadUserUpho. getUid must not be null.
	 */
	private void bindViewUserPhoto(ViewHolder mHolder,
			S2CAppGetContentBean contentBean) {
		PlatfromItem _item = mPlatfromItem;
		String Sid = contentBean.getUid();
		if (Sid.equals(currentUserId)) {
			if (StringCompat.isNotNull(contentBean.getUcon())) {
				loadUserUpho(mHolder,
						contentBean,
						_item,
						Sid);
			} else {
				if (StringCompat.notEmpty(headpath)) {
					// This load passes no options, so the image loader's default options apply to
					// this one case.
					imageLoader.displayImage(UriForamt.formatUriHttp(headpath),
							mHolder.userHead,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view,
										FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view,
										Bitmap loadedImage) {
									// Loaded avatars are kept by URI in bitmapMap so
									// recycleAllBitmap can release them later.
									if (loadedImage != null) {
										if (bitmapMap != null) {
											bitmapMap.put(imageUri,
													loadedImage);
										}
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} else {
					imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),
							mHolder.userHead);
				}
			}
		} else {
			loadUserUpho(mHolder,
					contentBean,
					_item,
					Sid);
		}
	}

	/**
	 * With no platform item the method returns without loading, and the avatar view keeps its
	 * previous image. A non-empty ucon that does not start with "http" is joined to the download
	 * base, for example "head/u.png" becomes formatURL(base, "head/u.png"), while a value starting
	 * with "http" is used unchanged. Without ucon, the contact's headicon found by sid is used,
	 * and the default icon is the last fallback.
	 */
	private void loadUserUpho(ViewHolder mHolder,
			S2CAppGetContentBean contentBean,
			PlatfromItem _item,
			String sid) {
		String headImage = contentBean.getUcon();
		if (_item != null) {
			String _http = _item.getRes_download();
			if (StringCompat.notEmpty(headImage)) {
				// The base is joined only when the platform item has one. Otherwise the relative
				// path goes to the loader as it is.
				if ((!headImage.startsWith("http")) && (_http != null)) {
					headImage = StringCompat.formatURL(_item.getRes_download(),
							headImage);
				}
				imageLoader.displayImage(UriForamt.formatUriHttp(headImage),
						mHolder.userHead,
						options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view,
									FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view,
									Bitmap loadedImage) {
								if (loadedImage != null) {
									if (bitmapMap != null) {
										bitmapMap.put(imageUri,
												loadedImage);
									}
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {

				if (_contactManager != null) {

					Contact contact = _contactManager.getContactBySid(sid);
					if (contact != null) {
						String headString = contact.getHeadicon();
						if (headString != null
								&& !headString.equals("")) {
							// Contact head icons are always joined to the download base here, with
							// no check for "http" as above.
							headString = StringCompat.formatURL(_item.getRes_download(),
									headString);
							imageLoader.displayImage(UriForamt.formatUriHttp(headString),
									mHolder.userHead,
									options,
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String imageUri,
												View view) {

										}

										@Override
										public void onLoadingFailed(String imageUri,
												View view,
												FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(String imageUri,
												View view,
												Bitmap loadedImage) {
											if (loadedImage != null) {
												if (bitmapMap != null) {
													bitmapMap.put(imageUri,
															loadedImage);
												}
											}

										}

										@Override
										public void onLoadingCancelled(String imageUri,
												View view) {

										}
									});
						} else {
							imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),
									mHolder.userHead);
						}
					} else {
						imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),
								mHolder.userHead);
					}

				} else {
					imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),
							mHolder.userHead);
				}
			}
		}
	}

	/**
	 * Lets the host stop the clip started through this adapter. It does nothing when no clip is
	 * recorded or when that clip has already stopped.
	 */
	public void stopAudio() {
		if (mAudioHolder != null) {
			if (mAudioHolder.isPlaying()) {
				mAudioHolder.stopSound();
				mAudioHolder = null;
			}
		}
	}

	/**
	 * The list is copied into an ArrayList because putStringArrayListExtra takes that type. The
	 * extras open the preview at index, with URI type 2, delete hidden and the save button shown.
	 */
	void openLibImageSelecter(int index,
			List<String> imageUri) {
		ArrayList<String> _copy = new ArrayList<String>(imageUri);
		Intent mIm = new Intent(mActivity,
				LibImagePreviewActivity.class);
		mIm.putStringArrayListExtra("IMAGE_URI_LIST",
				_copy);
		mIm.putExtra("IMAGE_SHOW_URI",
				false);
		mIm.putExtra("IMAGE_SHOW_SELECT",
				index);
		mIm.putExtra("IMAGE_URI_TYPE",
				2);
		mIm.putExtra("IMAGE_SHOW_DELETE",
				false);
		mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON",
				true);
		mActivity.startActivity(mIm);
	}

	/**
	 * Opens the author's home page and passes their id and name. isPersonHome true is passed so
	 * that page's adapter does not open further home pages.
	 */
	public void openPersonDT(S2CAppGetContentBean contentBean) {
		Intent intent = new Intent(mContext,
				PersonHomeActivty.class);
		intent.putExtra("userid",
				contentBean.getUid());
		intent.putExtra("userName",
				contentBean.getFrn());
		intent.putExtra("isPersonHome",
				true);
		mContext.startActivity(intent);
	}

	/**
	 * The listener may stay null. Every click path in getView checks for it and then does nothing.
	 */
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	/**
	 * Callbacks to the host. In onPraiseButtonClick the type is the button tag, where 1 means add
	 * a praise and 2 means remove one.
	 */
	public interface OnButtonClickListener {
		void onPraiseButtonClick(String contentId,
				String uid,
				int type);

		void onDeleteContent(int position,
				String contentId);

		void onCommentButtonClick(String contentId,
				String uid);

		void onCollectContent(String contentId,
				int position);
	}

	/**
	 * Applies a praise change to a row already on screen. Type 1 adds a praise bean for uid and
	 * userName, creating the adapter if the post had none. Type 2 removes the matching bean and
	 * hides the area once the adapter has no items. The post must have been bound by getView
	 * first, because viewHolder is read from viewHolderMap and used without a null check.
	 */
	public void operPraise(int type,
			String contentId,
			String uid,
			String userName) {
		PraiseAdapter adapter = praiseAdapterMap.get(contentId);
		S2CAppGetMyPraiseBean bean = new S2CAppGetMyPraiseBean();
		bean.setPfrn(userName);
		bean.setPuid(uid);
		bean.setPath(userName);
		ViewHolder viewHolder = viewHolderMap.get(contentId);
		switch (type) {
		case 1:
			viewHolder.praiseLayout.setVisibility(View.VISIBLE);
			if (adapter == null) {
				List<S2CAppGetMyPraiseBean> list = new ArrayList<S2CAppGetMyPraiseBean>();
				list.add(bean);
				adapter = new PraiseAdapter(context,
						list);
				praiseAdapterMap.put(contentId,
						adapter);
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
				// Removal depends on the new bean comparing equal to the one in the list, since
				// only its name, uid and path are set.
				adapter.removeItem(bean);
				adapter.notifyDataSetChanged();
			}
			if (adapter == null || adapter.getCount() <= 0) {
				viewHolder.praiseLayout.setVisibility(View.GONE);
			}
			viewHolder.praiseBtn.setTag(1);
			viewHolder.praiseBtn.setText(mActivity.getString(R.string.ie_praise));
			break;
        default:
            break;
        }
		// A probe bean with only the content id set is used to find the post. indexOf finds it
		// only if S2CAppGetContentBean.equals matches on cid. The match then receives the
		// adapter's list so a later rebind shows the same praises.
		S2CAppGetContentBean contentBean = new S2CAppGetContentBean();
		contentBean.setCid(contentId);
		int index = listMsg.indexOf(contentBean);
		if (index >= 0 && adapter != null) {
			S2CAppGetContentBean contentBean1 = listMsg.get(index);
			contentBean1.setPlist(adapter.getPraiseList());
		}
	}

	/**
	 * Shares through ShareSDK's one-key share UI, or shows a toast if there is no network. Text
	 * that starts with "<div" or "<p" is reduced to the HTML body with its line breaks removed.
	 * When the text is empty, a .png or .jpg path is shared as an image, and a .mp3 or .amr path
	 * stops the share with a toast. A path with no "http" in it is set as a local image path;
	 * anything else, null included, is set as an image URL.
	 */
	private void showShare(String text,
			String imagePath,
			String url) {
		if (!Lite.netWork.isNetworkAvailable()) {
			ToastUtils.showToast(context,
					context.getString(R.string.network_error));
		} else {
			if ((text != null) && (text.length() > 0)
					&& (text.startsWith("<div") || text.startsWith("<p"))) {
				HTMLParser _parser2 = new HTMLParser(text,
						true);
				text = StringCompat.getStringNoLins(HtmlCompat.parserHtmlBody(_parser2).toString());
			} else if (text != null && text.startsWith("<p")) {
				text = Html.fromHtml(text).toString();
			}
			// The SDK is initialized on every share, before the OnekeyShare is built.
			ShareSDK.initSDK(context);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// title标题
			oks.setTitle(text);
			// titleUrl跳转链接
			oks.setTitleUrl(url);
			// text是分享文本
			oks.setText(text);
			if (imagePath != null) {
				if (StringCompat.isNull(text) && (imagePath.length() > 0)) {
					if (imagePath.endsWith(".png") || imagePath.endsWith(".jpg")) {
						oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

							@Override
							public void onShare(Platform platform,
									Platform.ShareParams paramsToShare) {
								paramsToShare.setShareType(Platform.SHARE_IMAGE);
							}
						});
					} else if (imagePath.endsWith(".mp3") || imagePath.endsWith(".amr")) {
						runTost();
						return;
					}
				}
			}
			// imagePath是本地的图片路径
			if (imagePath != null
					&& imagePath.length() > 0 && imagePath.indexOf("http") == -1) {
				oks.setImagePath(imagePath);
			} else {
				// imageUrl是图片的网络路径
				oks.setImageUrl(imagePath);
			}
			// 网页地址
			oks.setUrl(url);
			// site是分享此内容的网站名称
			oks.setSite(context.getString(R.string.iiSchool_easemob_app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(url);
			// 启动分享GUI
			oks.show(context);
		}
	}

	/**
	 * Posts the "no audio sharing" toast to the UI thread. context must be an Activity for this
	 * cast.
	 */
	private void runTost() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtils.showToast(context,
						"暂不支持音频分享");
			}
		});
	}

	// 去掉最后一个"."及之后的部分
	public String getTimeString(String time) {
		// For example "12:30:45.0" becomes "12:30:45". A string without "." makes lastIndexOf
		// return -1, and substring then throws.
		return time.substring(0,
				time.lastIndexOf("."));
	}

	/**
	 * Recycles every bitmap in the map that is not already recycled, then empties the map. No view
	 * should still draw one of these bitmaps after this call.
	 */
	public void recycleAllBitmap() {

		for (Bitmap value : bitmapMap.values()) {
			if ((value != null) && (!value.isRecycled())) {
				value.recycle();
				value = null;
			}
		}
		bitmapMap.clear();
	}

	@SuppressWarnings("deprecation")
	private void setClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("text",
				text);
		clipboard.setPrimaryClip(mClipData);
	}

	/**
	 * Shows a loading dialog, then downloads or reuses the cached file on a worker thread, because
	 * network I/O may not run on the UI thread. The UI-thread step dismisses the dialog and
	 * launches a viewer, or shows a toast when no app can open the file. On failure only the
	 * dialog is dismissed. context must be an Activity.
	 */
	public void openAttach(final String urlpath,
			final String format) {

		DialogUtils.getInstance().lloading(context,
				"正在加载");
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// urlpath is both the download source and the cache key, so the same URL maps
					// to the same cached file on later opens.
					final String url = NetDataSaveCache_Word(context,
							urlpath,
							urlpath,
							format);
					// A null result is turned into an exception so that the catch below dismisses
					// the dialog.
					if (url == null) {
						throw new IOException();
					}

					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							Intent intent = null;
							try {

								intent = new Intent(
										Intent.ACTION_VIEW);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								// NEW_TASK lets the viewer start as its own task, separate from
								// this screen's.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Uri uri = Uri.fromFile(new File(url));
								// The MIME type follows the format argument (Word when it is
								// unknown). If no activity resolves the intent, a toast is
								// shown instead.
								String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format == null ? "" : format.toLowerCase(Locale.US));
								intent.setDataAndType(uri,
										mime != null ? mime : "application/msword");
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Checks that some activity can handle the intent before starting it,
							// so the user gets a toast instead of a failed launch.
							List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
									PackageManager.GET_ACTIVITIES);
							if (list.size() > 0) {
								context.startActivity(intent);
							} else {
								LibToastUtils.showToast(context,
										"请安装wps office.");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
						}
					});
				}

			}
		}.start();

	}

	/**
	 * The cache file is named shaEncode(_fileName) + "." + suffix in the disk cache "work"
	 * directory. For example, suffix "doc" gives "<hash>.doc". A file that already exists is
	 * returned without downloading. Returns null when _fileName is null or empty, or when the
	 * download fails.
	 */
	public static String NetDataSaveCache_Word(Context context,
			String dowurl,
			String _fileName,
			String attachsuffix) {

		// The cache folder is the "work" subdirectory of the app's disk cache. mkdir creates only
		// that last level.
		String SDCard = CommonTool.getDiskCacheDir(context,
				"work").toString();
		if (StringCompat.isNotNull(SDCard)) {
			File _file = new File(SDCard);
			if (!_file.exists()) {
				_file.mkdir();
			}
		}
		byte[] bytes = null;
		if (!StringCompat.isNull(_fileName)) {
			// The file name is a hash of the key, so any URL, including one with slashes, becomes
			// a flat name.
			_fileName = HttpUtil.shaEncode(_fileName);
			_fileName = _fileName + "." + attachsuffix;
			_fileName = _fileName.trim();
			String pathName = "";
			try {
				pathName = SDCard + "/" + _fileName;
				File downLoadFile = new File(pathName);
				if (downLoadFile.exists()) {
					Lite.printter.println("exits");
					return pathName;
				}

				// The whole body is read into memory before writing, so a large attachment is held
				// at full size.
				bytes = Lite.http.getAsBytes(dowurl);
				// The bytes are written only after the download succeeds, so a failed download
				// does not create a file that the exists check above would later return.
				downLoadFile.createNewFile();
				OutputStream output = new FileOutputStream(downLoadFile);

				IOUtils.write(bytes,
						output);
				IOUtils.closeQuietly(output);

				return pathName;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After any exception null is returned.
			return null;

		}

		return null;

	}

	private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
	private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
	private static final String REGEX_HTML = "<[^>]+>"; // 定义HTML标签的正则表达式
	private static final String REGEX_SPACE = "\\s*|\t|\r|\n";// 定义空格回车换行符

	/**
	 * 
	 * @param htmlStr
	 *            含html标签的字符串
	 * @return 去掉script、style、html标签及空白后的字符串
	 */
	public String delHTMLTag(String htmlStr) {

		// 过滤script标签
		Pattern p_script = Pattern.compile(REGEX_SCRIPT,
				Pattern.CASE_INSENSITIVE);

		// Script and style blocks are removed with their contents before the general tag pattern
		// runs. That pattern removes only the tags, so it would leave their code as text.
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll("");

		// 过滤style标签
		Pattern p_style = Pattern.compile(REGEX_STYLE,
				Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll("");
		// 过滤html标签
		Pattern p_html = Pattern.compile(REGEX_HTML,
				Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		// Every tag is removed here, whatever its name, because the pattern matches any "<...>".
		htmlStr = m_html.replaceAll("");

		// 过滤空格回车标签
		Pattern p_space = Pattern.compile(REGEX_SPACE,
				Pattern.CASE_INSENSITIVE);
		Matcher m_space = p_space.matcher(htmlStr);
		// All whitespace is removed, not just collapsed, so "<p>a <b>b</b></p>" ends up as "ab". A
		// null input throws at the first matcher.
		htmlStr = m_space.replaceAll("");
		htmlStr = htmlStr.trim(); // 返回文本字符串
		return htmlStr;
	}

	// 去掉常见的html标签
	public String delHtml(String content) {

		// Replaces only the listed tags: <br> and <div> become line breaks, &nbsp; becomes a
		// space, and <em>, </em>, </br>, </div>, <p> and </p> are dropped. So "<p>a<br>b</p>"
		// becomes "a\nb", and any other tag stays in the text. A null content throws.
		return content.replace("<em>", "").replace("</em>", "").replace("<br>", "\n").replace("</br>",
				"").replace("&nbsp;", " ").replace("<div>", "\n").replace("</div>", "").replace(
						"<p>",
						"").replace("</p>", "");
	}

}
