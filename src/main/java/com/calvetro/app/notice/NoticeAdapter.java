/*
 * Binds NewNoticeItem rows into the notice list. Each row shows author, time, an optional title, a
 * body that collapses to six lines with a toggle, a circular avatar and a grid of up to nine
 * images. getView reuses a ViewTag cached on recycled rows, then hands off to setupTextBody,
 * loadUserAvator and setupImagesVIew; the image callbacks record every loaded bitmap through
 * trackBitmap. The hosting activity must be a NoticeListActivity, because row clicks call back
 * into it. recycledBitmaps frees the tracked bitmaps when the list goes away.
 */
package com.calvetro.app.notice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>
 * 公告列表适配器<br/>
 * </p>
 * 
 */
public class NoticeAdapter extends ArrayAdapter<NewNoticeItem> {
	String TAG = "NoticeAdapter";
	Bitmap userBitmap;
	String userId;
	/**
	 * Identity tokens stored as the tag of the expand toggle; onClick compares them by reference
	 * to tell the collapsed state from the expanded one.
	 */
	private Object HIDE = new Object();
	private Object SHOW = new Object();

	/**
	 * Holds a row's child views so a recycled row skips the findViewById calls; grid_images keeps
	 * the nine grid slots in display order, index 0 to 8.
	 */
	static class ViewTag {
		public ImageView avator;//头像
		public TextView name;
		public TextView time;
		public TextView title;
		public TextView body;
		public TextView body_show;
		public List<ImageView> grid_images;
		public TextView readNum;
		public TextView unReadNum;
		
		public LinearLayout noticeNum;
		public TextView unconfirm_read;
		public TextView confirm_read;
		public TextView child_name;
	}

	Resources mRes;
	
	Activity activity;

	public NoticeAdapter(Activity context, List<NewNoticeItem> objects,
			String userId) {
		super(context, 0, objects);
		mRes = context.getResources();
		activity = context;

		this.userId = userId;

		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();

		// Avatars are only disk-cached. Grid images are also subsampled and decoded as ARGB_4444,
		// two bytes per pixel instead of four, to cut thumbnail memory, and they fall back to
		// pictures_no on failure.
		this.mAvatorOptions = new DisplayImageOptions.Builder()
        .cacheOnDisk(true)
        .build();
		
		this.mImageOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.showImageOnFail(R.drawable.pictures_no)
		.build();
		
		// Decodes the default icon synchronously on the constructing thread; it is the fallback
		// drawn when an avatar download fails.
		this.userBitmap = this.imageLoader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
	}

	LayoutInflater inflater;
	ImageLoader imageLoader;
	DisplayImageOptions mImageOptions;
	DisplayImageOptions mAvatorOptions;
	/**
	 * mbitmaps lists every bitmap handed to rows so recycledBitmaps can free them. mShownBitmaps
	 * records which bitmap each view currently shows, with weak view keys so discarded rows drop
	 * out on their own.
	 */
	List<Bitmap> mbitmaps = new ArrayList<Bitmap>();
	private final Map<View, Bitmap> mShownBitmaps = new WeakHashMap<View, Bitmap>();

	/**
	 * Records that the view now shows this bitmap. The bitmap it replaces leaves mbitmaps only if
	 * no other view still maps to it, so a bitmap shared by two rows stays tracked. For example,
	 * if rows A and B both show X and A switches to Y, X remains listed because B still holds it.
	 */
	private void trackBitmap(View view, Bitmap bitmap) {
		Bitmap _old = mShownBitmaps.put(view, bitmap);
		if (_old != null && _old != bitmap && !mShownBitmaps.containsValue(_old)) {
			mbitmaps.remove(_old);
		}
		// The contains check keeps each bitmap listed once however many views show it, so
		// recycledBitmaps never meets duplicates.
		if (bitmap != null && !mbitmaps.contains(bitmap)) {
			mbitmaps.add(bitmap);
		}
	}

	public View getView(int position, View _view, ViewGroup parent) {
		Context _context = getContext();
		
		final NewNoticeItem _item = getItem(position);
		ViewTag _mTag = null;

		// On a row view's first use, it is inflated and its children are cached in a ViewTag;
		// later calls with the same view read the tag instead.
		if (_view == null) {
			_view = inflater.inflate(R.layout.lib_item_notice, null);
			_mTag = new ViewTag();

			_mTag.avator = (ImageView) _view.findViewById(R.id.imageview_avator);
			_mTag.name = (TextView) _view.findViewById(R.id.textview_name);
			_mTag.time = (TextView) _view.findViewById(R.id.textview_time);
			_mTag.title = (TextView) _view.findViewById(R.id.textview_title);
			
			_mTag.body = (TextView) _view.findViewById(R.id.textview_body);
			_mTag.body_show = (TextView) _view.findViewById(R.id.textview_show);

			_mTag.grid_images = new ArrayList<ImageView>();
			_mTag.grid_images.add((ImageView) _view
					.findViewById(R.id.grid_image_1));
			_mTag.grid_images.add((ImageView) _view
					.findViewById(R.id.grid_image_2));
			_mTag.grid_images.add((ImageView) _view
					.findViewById(R.id.grid_image_3));
			_mTag.grid_images.add((ImageView) _view
					.findViewById(R.id.grid_image_4));
			_mTag.grid_images.add((ImageView) _view
					.findViewById(R.id.grid_image_5));
			_mTag.grid_images.add((ImageView) _view
					.findViewById(R.id.grid_image_6));
			_mTag.grid_images.add((ImageView) _view
					.findViewById(R.id.grid_image_7));
			_mTag.grid_images.add((ImageView) _view
					.findViewById(R.id.grid_image_8));
			_mTag.grid_images.add((ImageView) _view
					.findViewById(R.id.grid_image_9));
			_mTag.readNum = (TextView) _view.findViewById(R.id.readNum);//已阅
			_mTag.unReadNum = (TextView) _view.findViewById(R.id.unReadNum);
			_mTag.noticeNum  = (LinearLayout) _view.findViewById(R.id.noticeNum);
			_mTag.unconfirm_read  = (TextView) _view.findViewById(R.id.unconfirm_read);
			_mTag.confirm_read  = (TextView) _view.findViewById(R.id.confirm_read);
			_mTag.child_name  = (TextView) _view.findViewById(R.id.child_name);
			_view.setTag(_mTag);

		} else {
			_mTag = (ViewTag) _view.getTag();
		}
		
		final ViewTag _viewTag = _mTag;
		// Listeners are reassigned on every bind; otherwise a recycled row would keep the
		// listener, and the notice id, of the item it showed before.
		_viewTag.noticeNum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				((NoticeListActivity)activity).startReadDetailActivity(_item.getNoticeid());
			}
		});
		
		// A request name is shown in parentheses beside the author, so a name X appears as (X);
		// rows without one hide the label.
		if(_item.getRequestname() != null){
			_mTag.child_name.setVisibility(View.VISIBLE);
			_mTag.child_name.setText("(" + _item.getRequestname() + ")");
		}else{
			_mTag.child_name.setVisibility(View.GONE);
		}
		

		_viewTag.name.setText(_item.getAuthor());
		_viewTag.time.setText(_item.getCreatetime());
		if(StringCompat.isNull(_item.getNoticetitle())){
			_viewTag.title.setText("");
			_viewTag.title.setVisibility(View.GONE);
		}else{
			_viewTag.title.setText(_item.getNoticetitle());
			_viewTag.title.setVisibility(View.VISIBLE);
		}
		_viewTag.body.setText(_item.getNoticeMessage());
		// When the viewer matches the notice's user id, the row shows read and unread counts and
		// hides both confirmation labels. A null adapter userId always takes the other branch.
		if (userId != null && userId.equals(_item.getUserid())) {
			_mTag.noticeNum.setVisibility(View.VISIBLE);
			_viewTag.readNum.setText(String.format(
					_context.getString(R.string.text_read_count_status),
					String.valueOf(_item.getNoticeread())));
			_mTag.unReadNum.setText(String.format(
					_context.getString(R.string.text_read_count_status),
					String.valueOf(_item.getNoticenoread())));
			_mTag.confirm_read.setVisibility(View.GONE);
			_mTag.unconfirm_read.setVisibility(View.GONE);
		} else {
			// Anyone else sees the confirm state. Status 0 shows the tappable unconfirm label that
			// calls confirmRead, and a null status shows the confirmed label. Both labels are
			// hidden first so a recycled row never shows both.
			_mTag.noticeNum.setVisibility(View.GONE);
			_mTag.confirm_read.setVisibility(View.GONE);
			_mTag.unconfirm_read.setVisibility(View.GONE);
			if(_item.getCheckstatus() != null && Integer.parseInt(_item.getCheckstatus()) == 0){
				_mTag.unconfirm_read.setVisibility(View.VISIBLE);
				_mTag.unconfirm_read.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						((NoticeListActivity)activity).confirmRead(_item.getNoticeid());
					}
				});
			}else{
				_mTag.confirm_read.setVisibility(View.VISIBLE);
			}
		}

		// body setup
		_viewTag.body.setMaxLines(DEFAULT_MAX_LINE_COUNT);

		// Max lines was reset to six just above so a row recycled while expanded starts collapsed;
		// setupTextBody then decides after layout whether the toggle is needed.
		setupTextBody(_viewTag);
		// An item with an icon is loaded over formatUriHttp. Otherwise the default drawable goes
		// through the same loader, so the circular cropping in loadUserAvator applies to both.
		if (StringCompat.isNotNull(_item.getUsericon())) {
			loadUserAvator(UriForamt.formatUriHttp(_item.getUsericon()), _mTag);
		} else {
			loadUserAvator(
					UriForamt.formatUriDrawable(R.drawable.icon_default), _mTag);
		}
		setupImagesVIew(_item, _viewTag);
		return _view;
	}

	/**
	 * Fills the nine fixed slots. Slots below the list size become visible and load their URL, and
	 * the rest are set GONE. For example, four URLs show slots 0 to 3 and hide 4 to 8, a null list
	 * hides all nine, and URLs past the ninth are never shown.
	 */
	private void setupImagesVIew(NewNoticeItem _item, ViewTag _viewTag) {
		List<String> imgs = _item.getImages();
		for (int i = 0; i < 9; i++) {

			if (imgs != null) {
				if (i < imgs.size()) {
					String _uri = imgs.get(i);
					ImageView _imageView = _viewTag.grid_images.get(i);
					_imageView.setVisibility(View.VISIBLE);
					imageLoader.displayImage(UriForamt.formatUriHttp(_uri),
							_imageView, mImageOptions,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									// Only successful loads are tracked; on failure the fail
									// drawable stays and nothing is added to mbitmaps.
									trackBitmap(view, loadedImage);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									super.onLoadingFailed(imageUri, view, failReason);
									Lite.logger.i(TAG, "onLoadingFailed-->Image....");
								}

							});
				} else {
					_viewTag.grid_images.get(i).setVisibility(View.GONE);
				}
			} else {
				_viewTag.grid_images.get(i).setVisibility(View.GONE);
			}

		}
	}

	private static final int DEFAULT_MAX_LINE_COUNT = 6;

	/**
	 * The line count is only known after the TextView is laid out, so the check runs in a Runnable
	 * posted to the body view.
	 */
	private void setupTextBody(final ViewTag _viewTag) {
		_viewTag.body.post(new Runnable() {

			@Override
			public void run() {
				int _lineCount = _viewTag.body.getLineCount();

				// With more than six lines, the body stays clamped and the toggle is shown with
				// the allText label. Its tag is reset to HIDE so a recycled row that was expanded
				// starts collapsed.
				if (_lineCount > DEFAULT_MAX_LINE_COUNT) {
					_viewTag.body.setMaxLines(DEFAULT_MAX_LINE_COUNT);
					_viewTag.body.setVisibility(View.VISIBLE);

					_viewTag.body_show.setText(R.string.allText);
					_viewTag.body_show.setVisibility(View.VISIBLE);

					
					_viewTag.body_show.setTag(HIDE);
					_viewTag.body_show.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Object _tagObj = view.getTag();
							// HIDE means collapsed, so a tap expands to unlimited lines and
							// relabels the toggle as retract; SHOW reverses that. Any other tag is
							// ignored.
							if (_tagObj == HIDE) {
								view.setTag(SHOW);
								
								_viewTag.body_show.setText(R.string.retract);

								_viewTag.body.setMaxLines(Integer.MAX_VALUE);

							} else if (_tagObj == SHOW) {
								view.setTag(HIDE);
								_viewTag.body_show.setText(R.string.allText);
								_viewTag.body.setMaxLines(DEFAULT_MAX_LINE_COUNT);
							}
						}
					});

				} else {
					// With six lines or fewer, the toggle is hidden. While the view is attached,
					// the same Runnable is posted again after 16 ms, so a later measurement above
					// six lines still turns the toggle on; once the view is detached, the retries
					// stop.
					_viewTag.body_show.setText("");
					_viewTag.body_show.setVisibility(View.GONE);
					_viewTag.body.setVisibility(View.VISIBLE);
					// line count may not be measured yet, check again while attached
					if (_viewTag.body.getWindowToken() != null) {
						_viewTag.body.postDelayed(this, 16);
					}
				}
			}
		});
	}

	/**
	 * Displays iconUrl in the row's avatar view and, on success, replaces it with a circular
	 * RoundedBitmapDrawable built from the loaded bitmap, which is then tracked. On failure it
	 * draws the default icon decoded in the constructor, also made round, if that decode produced
	 * a bitmap.
	 */
	private void loadUserAvator(String iconUrl,final ViewTag viewTag){
		this.imageLoader.displayImage(iconUrl,viewTag.avator,mAvatorOptions,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes,loadedImage);
				roundDrawable.setCircular(true);
				viewTag.avator.setImageDrawable(roundDrawable);
				trackBitmap(view, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				Lite.logger.i(TAG, "onLoadingFailed-->UserAvator....");
				if(userBitmap != null){
					RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes,userBitmap);
					roundDrawable.setCircular(true);
					viewTag.avator.setImageDrawable(roundDrawable);
				}
			}
		});
	}
	
	/**
	 * Works on a copy and clears the list first, so the tracked list is empty afterwards; each
	 * bitmap is recycled once and already recycled ones are skipped. A view still showing one of
	 * them can no longer draw it, so this belongs where the list is going away.
	 */
	public void recycledBitmaps() {
		List<Bitmap> _copy = new ArrayList<Bitmap>(mbitmaps);
		mbitmaps.clear();
		for (Bitmap _bm : _copy) {
			if (_bm != null && !_bm.isRecycled()) {
				_bm.recycle();
			}
		}
	}

}
