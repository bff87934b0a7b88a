/*
 * Binds a list of notice entries into list rows. Each row shows the publisher avatar, a type
 * label, body text folded at six lines, an image grid, an optional audio clip, and read or confirm
 * controls. The role flags passed to the constructor are read on every getView call to decide
 * which of those controls are visible. Row children are cached in a ViewTag stored on the reused
 * view. Loaded avatar bitmaps collect in mbitmaps until recycledBitmaps frees them, and
 * mAudioHolder tracks the last started sound view so that stopAudio or a tap on another clip can
 * stop it.
 */
package com.calvetro.app.notice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.UserType;
import com.calvetro.app.notice.NoticeViewPageHome;
import com.calvetro.app.notice.ObsoleteNoticeHomeActivity;
import com.calvetro.app.notice.enty.AttachmentEnty;
import com.calvetro.app.notice.enty.NoticeNewItemEnty;
import com.calvetro.app.notice.util.PicGridView;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;
import com.calvetro.video.LibSoundView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getCount and getItem read the objects field, not the list held by ArrayAdapter, so setdata
 * changes the rows without touching the superclass copy.
 */
public class NoticeNewLaterAdapter extends ArrayAdapter<NoticeNewItemEnty>{
	/**
	 * Rows fold body text to this many lines. setupTextBody shows the expand toggle only when the
	 * laid-out text has more lines than this.
	 */
	private static final int DEFAULT_MAX_LINE_COUNT = 6;
	/**
	 * HIDE and SHOW are identity markers stored as the body_show tag. The toggle compares them
	 * with == to tell a folded body (HIDE) from an expanded one (SHOW).
	 */
	private Object HIDE = new Object();
	private Object SHOW = new Object();
	String TAG="NoticeAdapter";
	/**
	 * isSend counts only together with a userId equal to the notice's userid. isParentOrStudent
	 * and isCharge together enable the content-hiding choice in getView.
	 */
	boolean isSend,isParent,isPerson,isParentOrStudent,isCharge;
	List<NoticeNewItemEnty> objects;
	DisplayImageOptions mAvatorOptions,mImageOptions;
	Bitmap userBitmap;
	/**
	 * Caches a row's children so a recycled view skips findViewById. avatorBitmap remembers the
	 * bitmap last shown in this row so loadUserAvator can drop it from mbitmaps when a new one
	 * arrives.
	 */
	static class ViewTag {
		public TextView name,time,title,body,body_show,noticetype,readNum,confirm_read,unconfirm_read,unReadNum;
		TextView noti_nub;
		public ImageView avator;
		TextView textview_studentname,parent_tv,student_tv,tv_red ,tv_un;
		public TextView noticetype_go;
		RelativeLayout itemview_go,itemview;
		Button go_bttuon,sendNotice_bt;
		LibSoundView libpwk_SoundView;
		public LinearLayout noticeNum;
		PicGridView gridlayout;
		Bitmap avatorBitmap;
	}
	/**
	 * The sound view most recently started by a tap, or null after it is stopped through a tap or
	 * stopAudio.
	 */
	LibSoundView mAudioHolder;
	List<Bitmap> mbitmaps = new ArrayList<Bitmap>();
	String userId;
	PlatfromItem _p=null;
	boolean issendlater;
	View.OnClickListener onclick;
	/**
	 * Maps a notice's userid to a name shown in brackets on parent rows; upMapName replaces the
	 * whole map. A missing key concatenates as "(null)".
	 */
	Map<String, String> mapName = new HashMap<String, String>();
	/**
	 * The same map is handed to every row's PicGridView through setHashBitmap.
	 */
	HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
	public NoticeNewLaterAdapter(Activity context, List<NoticeNewItemEnty> objects, String userId,
			boolean isSend, boolean isParent, boolean isPerson, boolean isParentOrStudent,
			boolean isCharge, boolean issendlater,View.OnClickListener onclick) {
		super(context, 0, objects);
		this.objects = objects;
		this.onclick =onclick;
		this.issendlater =issendlater;
		this.isCharge = isCharge;
		this.isPerson = isPerson;
		this.isParent = isParent;
		this.isParentOrStudent = isParentOrStudent;
		mRes = context.getResources();
		this.isSend = isSend;
		activity = context;
		this.userId = userId;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		mAvatorOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.build();
		// IN_SAMPLE_INT downsamples by an integer factor, and ARGB_4444 stores two bytes per
		// pixel. Failed loads show pictures_no.
		mImageOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.showImageOnFail(R.drawable.pictures_no)
		.build();
		// Loaded synchronously on the constructing thread. Used as the fallback avatar when a load
		// fails.
		userBitmap = imageLoader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
		// Supplies the download base that is prefixed to relative avatar, image and audio paths.
		_p = PlatfromCompat.data();
	}
	public void upMapName(Map<String, String> mapName){
		this.mapName = mapName;
	}
	/**
	 * Only swaps the list that getCount and getItem read. It does not notify observers itself.
	 */
	public void setdata(List<NoticeNewItemEnty> objects){
		this.objects = objects;
	}
	@Override
	public int getCount() {
		return objects.size();
	}
	@Override
	public NoticeNewItemEnty getItem(int position) {
		return objects.get(position);
	}
	Resources mRes;
	Activity activity;
	/**
	 * Set per row from the notice type and read later in the same getView call. If the type code
	 * matches no branch, it keeps the value from the previous row.
	 */
	boolean isPersonType;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	@Override
	public View getView(final int position, View _view, ViewGroup parent) {
		Lite.logger.v(TAG,"position: "+position);
		getContext();
		final NoticeNewItemEnty _item = getItem(position);
		ViewTag _mTag;
		// A first bind inflates the layout and caches its children. A recycled view reuses its
		// tag, so every visibility set below must be set again on each bind.
		if(_view == null){
			_view = inflater.inflate(R.layout.lib_item_notice_new, null);
			_mTag = new ViewTag();
			_mTag.avator = (ImageView)_view.findViewById(R.id.imageview_avator);
			_mTag.name = (TextView)_view.findViewById(R.id.textview_name);
			_mTag.time = (TextView)_view.findViewById(R.id.textview_time);
			_mTag.title = (TextView)_view.findViewById(R.id.textview_title);
			_mTag.body = (TextView)_view.findViewById(R.id.textview_body);
			_mTag.body_show = (TextView)_view.findViewById(R.id.textview_show);
			_mTag.noticetype = (TextView)_view.findViewById(R.id.noticetype);
			_mTag.noti_nub = (TextView)_view.findViewById(R.id.noti_nub);
			_mTag.noti_nub.setVisibility(View.GONE);
			_mTag.textview_studentname = (TextView)_view.findViewById(R.id.textview_studentname);
			_mTag.tv_red = (TextView)_view.findViewById(R.id.tv_red);
			_mTag.tv_un = (TextView)_view.findViewById(R.id.tv_un);
			_mTag.gridlayout = (PicGridView)_view.findViewById(R.id.gridlayout);
			_mTag.readNum = (TextView)_view.findViewById(R.id.readNum);
			_mTag.unReadNum = (TextView)_view.findViewById(R.id.unReadNum);
			_mTag.noticeNum = (LinearLayout)_view.findViewById(R.id.noticeNum);
			_mTag.unconfirm_read = (TextView)_view.findViewById(R.id.unconfirm_read);
			_mTag.confirm_read = (TextView)_view.findViewById(R.id.confirm_read);
			_mTag.itemview_go = (RelativeLayout)_view.findViewById(R.id.itemview_go);
			_mTag.itemview = (RelativeLayout)_view.findViewById(R.id.itemview);
			_mTag.student_tv = (TextView)_view.findViewById(R.id.student_tv);
			_mTag.parent_tv = (TextView)_view.findViewById(R.id.parent_tv);
			_mTag.go_bttuon = (Button)_view.findViewById(R.id.go_bttuon);
			_mTag.noticetype_go = (TextView)_view.findViewById(R.id.noticetype_go);
			_mTag.libpwk_SoundView = (LibSoundView) _view.findViewById(R.id.libpwk_SoundView);
			_mTag.sendNotice_bt = (Button)_view.findViewById(R.id.sendNotice_bt);
			_view.setTag(_mTag);
		}else{
			_mTag = (ViewTag) _view.getTag();
		}
		final ViewTag _viewTag =_mTag;
		// Rebuilt on every bind so that it captures this row's _item. getUserFunctionType(0)==3
		// picks NoticeViewPageHome; any other value opens the read detail through
		// ObsoleteNoticeHomeActivity.
		_mTag.noticeNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserType.getInstance().getUserFunctionType(0)==3){
					NoticeViewPageHome.startReadDetailActivity(activity,
							_item.getNoticeid(), _item.getIssendmsg());
				}else{
					ObsoleteNoticeHomeActivity.startReadDetailActivity(activity,
							_item.getNoticeid(), _item.getIssendmsg());
				}
			}
		});
		// The notice id rides on the button tag, because that is the only per-row data the shared
		// onclick listener receives through the view.
		_mTag.sendNotice_bt.setTag(_item.getNoticeid());
		_mTag.sendNotice_bt.setOnClickListener(onclick);
		// Type codes 10 to 70 set both type labels and isPersonType. Code 10 is person-type only
		// for non-parent viewers, codes 20, 50 and 60 are person-type, and codes 30, 40 and 70 are
		// not. An unknown code leaves the recycled row's labels unchanged.
		if(_item.getNoticetype().equals("10")){
			if(isParent){
				isPersonType = false;
			}else{
				isPersonType = true;
			}
			_viewTag.noticetype.setText("家长通知");
			_viewTag.noticetype_go.setText("家长通知");
		}else if(_item.getNoticetype().equals("20")){
				isPersonType = true;
				_viewTag.noticetype.setText("教师通知");
				_viewTag.noticetype_go.setText("教师通知");
		}else if(_item.getNoticetype().equals("30")){
			isPersonType = false;
			_viewTag.noticetype.setText("班级通知");
			_viewTag.noticetype_go.setText("班级通知");
		}else if(_item.getNoticetype().equals("40")){
			isPersonType = false;
			_viewTag.noticetype.setText("作业通知");
			_viewTag.noticetype_go.setText("作业通知");
		}else if(_item.getNoticetype().equals("50")){
			isPersonType = true;
			_viewTag.noticetype.setText("成绩通知");
			_viewTag.noticetype_go.setText("成绩通知");
		}else if(_item.getNoticetype().equals("60")){
			isPersonType = true;
			_viewTag.noticetype.setText("评语通知");
			_viewTag.noticetype_go.setText("评语通知");
		}else if(_item.getNoticetype().equals("70")){
			isPersonType = false;
			_viewTag.noticetype_go.setText("其它通知");
			_viewTag.noticetype.setText("其它通知");
		}
		_viewTag.name.setText(_item.getPublisher());
		_viewTag.time.setText(_item.getCreatetime());
		if(StringCompat.isNull(_item.getNoticetitle())){
			_viewTag.title.setText("");
			_viewTag.title.setVisibility(View.GONE);
		}else{
			_viewTag.title.setText(_item.getNoticetitle());
			_viewTag.title.setVisibility(View.GONE);
		}
		_viewTag.body.setText(_item.getNoticecontent());
		// Sender rows show noticeNum and hide every per-reader status view. In send-later mode the
		// send button replaces the noti_nub count.
		if(isSend&&(userId!=null&&userId.equals(_item.getUserid()))){
			if(issendlater) {
				_mTag.noticeNum.setVisibility(View.VISIBLE);
				_mTag.noti_nub.setVisibility(View.GONE);
				_mTag.sendNotice_bt.setVisibility(View.VISIBLE);
			}else{
				_mTag.noticeNum.setVisibility(View.VISIBLE);
				_mTag.noti_nub.setVisibility(View.VISIBLE);
				_mTag.sendNotice_bt.setVisibility(View.GONE);
			}
			_mTag.textview_studentname.setVisibility(View.GONE);
			_mTag.tv_red.setVisibility(View.GONE);
			_mTag.tv_un.setVisibility(View.GONE);
			_viewTag.readNum.setVisibility(View.GONE);
			_mTag.unReadNum.setVisibility(View.GONE);
			_mTag.confirm_read.setVisibility(View.GONE);
			_mTag.unconfirm_read.setVisibility(View.GONE);
		}else{
			// Receiver rows hide noticeNum. Parent viewers see the mapped student name beside the
			// publisher.
			if(isParent){
				String name = mapName.get(_item.getUserid());
				_mTag.textview_studentname.setText("("+name+")");
			}else{
				_mTag.textview_studentname.setVisibility(View.GONE);
			}
			_mTag.noticeNum.setVisibility(View.GONE);
			_mTag.confirm_read.setVisibility(View.GONE);
			_mTag.unconfirm_read.setVisibility(View.GONE);
			// A readstatus of 0 shows unconfirm_read with a confirm callback, and any other number
			// shows confirm_read. A non-numeric status throws NumberFormatException from parseInt.
			if(Integer.parseInt(_item.getReadstatus())==0){
				_mTag.unconfirm_read.setVisibility(View.VISIBLE);
				_mTag.unconfirm_read.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This is the same function-type check as noticeNum. In the else branch
						// the activity is cast, so it must be an ObsoleteNoticeHomeActivity there.
						if(UserType.getInstance().getUserFunctionType(0)==3){
							NoticeViewPageHome activity = (NoticeViewPageHome)NoticeNewLaterAdapter.this.activity;
							NoticeViewPageHome.confirmRead(NoticeNewLaterAdapter.this.activity,_item.getNoticeid(),_item.getUserid());
						}else{
							((ObsoleteNoticeHomeActivity)NoticeNewLaterAdapter.this.activity).confirmRead(NoticeNewLaterAdapter.this.activity,_item.getNoticeid(),_item.getUserid());
						}
					}
				});
			}else{
				_mTag.confirm_read.setVisibility(View.VISIBLE);	
			}
		}
		// Resets the body to six lines before measuring, because a recycled row may still be
		// expanded from an earlier toggle.
		_viewTag.body.setMaxLines(DEFAULT_MAX_LINE_COUNT);
		setupTextBody(_viewTag);
		String imgIcoPath = _item.getImg();
		// A path starting with "http" (https included) is used as is. Otherwise the download base
		// is joined directly, with no '/' added.
		if(StringCompat.isNotNull(imgIcoPath)){
			if(!imgIcoPath.startsWith("http")){
				imgIcoPath=_p.getRes_download()+imgIcoPath;
			}
			loadUserAvator(UriForamt.formatUriHttp(imgIcoPath),_mTag);
		}else{
			loadUserAvator(UriForamt.formatUriDrawable(R.drawable.icon_default),_mTag);
		}
		_viewTag.gridlayout.setVisibility(View.GONE);
		List<AttachmentEnty> imgs2 = _item.getImages();
		final  List<String> imgs = new ArrayList<String>();
		// Each attachment URL is path plus name. If it doesn't start with "http:", the base and a
		// '/' are prefixed, so path "a/" and name "b.jpg" become base + "/a/b.jpg".
		if(imgs2!=null&&imgs2.size()>0){
			for (AttachmentEnty enty : imgs2) {
				String url = enty.getPath()+enty.getName();
				if(!url.startsWith("http:")){
					url = _p.getRes_download()+"/"+url;
				}
				imgs.add(url);
			}
		}
		// imgs is built as an ArrayList, so the cast holds. An empty list hides the grid.
		setupImagesVIew((ArrayList<String>) imgs, _viewTag);
		// When isParentOrStudent and isCharge are both set and isPerson is not, person-type
		// notices hide itemview and show itemview_go with the parent or student message. Every
		// other case shows itemview.
		if (isParentOrStudent && isCharge) {
			if(isPerson){
				_mTag.itemview_go.setVisibility(View.INVISIBLE);
				_mTag.itemview.setVisibility(View.VISIBLE);
			}else{
				if (isPersonType) {
					_mTag.itemview_go.setVisibility(View.VISIBLE);
					if (isParent) {
						_mTag.parent_tv.setVisibility(View.VISIBLE);
						_mTag.student_tv.setVisibility(View.GONE);
						_mTag.go_bttuon.setVisibility(View.INVISIBLE);
					} else {
						_mTag.parent_tv.setVisibility(View.GONE);
						_mTag.student_tv.setVisibility(View.VISIBLE);
						_mTag.go_bttuon.setVisibility(View.INVISIBLE);
					}
					_mTag.itemview.setVisibility(View.INVISIBLE);
				} else {
					_mTag.itemview_go.setVisibility(View.INVISIBLE);
					_mTag.itemview.setVisibility(View.VISIBLE);
				}
			}
		} else {
				_mTag.itemview_go.setVisibility(View.INVISIBLE);
				_mTag.itemview.setVisibility(View.VISIBLE);
		}
		// A null audio attachment hides the sound view. Otherwise the view gets the clip length
		// and a URL built the same way as the image URLs above.
		AttachmentEnty attachmentEnty = _item.getAudioPath();
		if(attachmentEnty!=null){
			_mTag.libpwk_SoundView.setVisibility(View.VISIBLE);
			_mTag.libpwk_SoundView.setSoundSize(attachmentEnty.getTime());
			String url = attachmentEnty.getPath()+attachmentEnty.getName();
			if(!url.startsWith("http:")){
				url = _p.getRes_download()+"/"+url;
			}
			_mTag.libpwk_SoundView.setSoundPath(url);
			// A tap on a different clip first stops the one in mAudioHolder. A tap on a playing
			// clip stops it and clears the holder.
			_mTag.libpwk_SoundView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LibSoundView soundView = (LibSoundView)v;
					if(mAudioHolder!=null&&mAudioHolder!=soundView){
						mAudioHolder.stopSound();
					}
					if(soundView.isPlaying()==false){
						soundView.playSound();	
						mAudioHolder = soundView;
					}else{
						soundView.stopSound();	
						mAudioHolder = null;
					}
				}
			});
		}else{
			_mTag.libpwk_SoundView.setVisibility(View.GONE);
		}
		// isType picks which pair of message texts parent_tv and student_tv carry. The texts are
		// set on every row, even where those views stay hidden.
		if (isType()) {
			_mTag.parent_tv.setText("您尚未订购学酷课程产品，可编辑短信‘KTXK’至10086订购！");
			_mTag.student_tv.setText("您尚未订购学酷课程产品，可编辑短信‘KTXK’至10086订购！");
		} else {
			_mTag.parent_tv.setText("查看此通知详情需要订购8元套餐哦!");
			_mTag.student_tv.setText("查看此通知详情需要家长订购8元套餐哦!");
		}
		return _view;
	}
	/**
	 * True only when UserType's iip equals "849" or "3".
	 */
	boolean isType() {
		return (UserType.getInstance().getIip().equals("849") || UserType.getInstance().getIip()
				.equals("3"));
	}
	/**
	 * Copies the URI list so the preview gets its own ArrayList, then opens it at the tapped index
	 * with delete hidden and the save button shown.
	 */
	void openLibImageSelecter(final int index,final List<String> imageUri){
		List<String> _copy = new ArrayList<String>(imageUri);
		Intent mIm = new Intent(activity,LibImagePreviewActivity.class);
		mIm.putStringArrayListExtra("IMAGE_URI_LIST", (ArrayList<String>) _copy);
		mIm.putExtra("IMAGE_SHOW_URI", false);
		mIm.putExtra("IMAGE_SHOW_SELECT", index);
		mIm.putExtra("IMAGE_URI_TYPE", 2);
		mIm.putExtra("IMAGE_SHOW_DELETE", false);
		mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
		activity.startActivity(mIm);
	}
	/**
	 * Hands the shared bitmap map and the URLs to the grid. The click listener is replaced on each
	 * bind so that it opens this row's list.
	 */
	private void setupImagesVIew(final ArrayList<String> imgs,ViewTag _viewTag){
		if(imgs.size()==0){
			_viewTag.gridlayout.setVisibility(View.GONE);
		}else{
			_viewTag.gridlayout.setVisibility(View.VISIBLE);
			_viewTag.gridlayout.setHashBitmap(bitmapMap);
			_viewTag.gridlayout.refreshData(imgs);
			_viewTag.gridlayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openLibImageSelecter(position, imgs);
				}
			});
		}
	}
	private void setupTextBody(final ViewTag _viewTag){
		// Posting defers the check until the TextView has laid out, since getLineCount returns 0
		// before layout.
		_viewTag.body.post(new Runnable() {
			@Override
			public void run() {
				
				final int _lineCount = _viewTag.body.getLineCount();

				// More than six lines shows the "all text" toggle in its folded HIDE state. Each
				// tap flips between the full text (Integer.MAX_VALUE lines) and six lines.
				if(_lineCount>DEFAULT_MAX_LINE_COUNT){
					_viewTag.body.setMaxLines(DEFAULT_MAX_LINE_COUNT);
		            _viewTag.body.setVisibility(View.VISIBLE);
	                _viewTag.body_show.setText(R.string.allText);
	                _viewTag.body_show.setVisibility(View.VISIBLE);
	                _viewTag.body_show.setTag(HIDE);
	                _viewTag.body_show.setOnClickListener(new View.OnClickListener() {	                	
						@Override
						public void onClick(View view) {
							Object _tagObj = view.getTag();
							if(_tagObj==HIDE){
								view.setTag(SHOW);
								_viewTag.body_show.setText(R.string.retract);
								_viewTag.body.setMaxLines(Integer.MAX_VALUE);
							}else if(_tagObj == SHOW){
								view.setTag(HIDE);
								_viewTag.body_show.setText(R.string.allText);
								_viewTag.body.setMaxLines(DEFAULT_MAX_LINE_COUNT);
							}
						}
					});
	            }else{
	            	_viewTag.body_show.setText("");
	            	_viewTag.body_show.setVisibility(View.GONE);
	            	_viewTag.body.setVisibility(View.VISIBLE);
	            	// keep re-checking the line count while the view is attached
	            	if(_viewTag.body.getWindowToken()!=null){
	            		// This repost repeats once a frame (16 ms) until the count goes over the limit or
	            		// the view is detached.
	            		_viewTag.body.postDelayed(this, 16);
	            	}
	            }
			}
		});
	}
	/**
	 * Shows the avatar cropped to a circle. The latest loaded bitmap of each row is kept in
	 * mbitmaps so recycledBitmaps can free it.
	 */
	private void loadUserAvator(String iconUrl,final ViewTag viewTag){
		imageLoader.displayImage(iconUrl, viewTag.avator,mAvatorOptions,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, loadedImage);
				roundDrawable.setCircular(true);
				viewTag.avator.setImageDrawable(roundDrawable);
				// The row's previous bitmap is removed before the new one is added. A row rebound
				// three times leaves only its third bitmap in the list.
				mbitmaps.remove(viewTag.avatorBitmap);
				viewTag.avatorBitmap = loadedImage;
				mbitmaps.add(loadedImage);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				Lite.logger.i(TAG, "onLoadingFailed-->UserAvator....");
				// Falls back to the default icon from the constructor, also drawn as a circle. If
				// that icon failed to load, the view keeps whatever the loader left.
				if(userBitmap!=null){
					RoundedBitmapDrawable  roundDrawable = RoundedBitmapDrawableFactory.create(mRes, userBitmap);
					roundDrawable.setCircular(true);
					viewTag.avator.setImageDrawable(roundDrawable);
				}
			}
		});
	}
	
	public void recycledBitmaps(){
		// Iterates a copy and clears the field first, so mbitmaps ends up empty. Null or already
		// recycled bitmaps are skipped.
		List<Bitmap> _copy = new ArrayList<Bitmap>(mbitmaps);
		mbitmaps.clear();
		for(Bitmap _bm:_copy){
			if(_bm!=null &&!_bm.isRecycled()){
				_bm.recycle();
			}
		}
	}
	/**
	 * Only a clip that is still playing is stopped and the holder cleared. A clip that has
	 * finished stays referenced.
	 */
	public void stopAudio(){
		if(mAudioHolder!=null){
			if(mAudioHolder.isPlaying()){
				mAudioHolder.stopSound();
				mAudioHolder = null;
			}
		}
	}
}
