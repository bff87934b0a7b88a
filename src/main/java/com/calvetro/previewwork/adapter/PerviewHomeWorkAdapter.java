/*
 * Shows homework attachments as rows, each either an image loaded through Universal Image Loader
 * or a sound view for audio. Tapping an image stops audio and opens an image preview with the
 * list's image paths and the tapped image's index. Tapping a sound view starts, stops or switches
 * playback, and two shared fields track the current view so one clip plays at a time. Audio with
 * no local path is fetched on a worker thread, then played on the UI thread. When built with
 * longDelete true, a long press asks for confirmation and then removes the item from the shared
 * list.
 */
package com.calvetro.previewwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welridex.imageselector.LibImagePreviewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.utils.DownloadWorkMedia;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.video.LibSoundView;

import java.util.ArrayList;
import java.util.List;

public class PerviewHomeWorkAdapter extends BaseAdapter {
	private List<WorkAttachBean> listMsg;
	private boolean mDelete = false;
	private Context context;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	ImageLoader imageLoaderutils;
	public PerviewHomeWorkAdapter(Context c, List<WorkAttachBean> listMsg, boolean longDelete) {
		this.listMsg = listMsg;
		this.mDelete = longDelete;
		this.context = c;
		imageLoaderutils = ImageLoader.getInstance();
		options = ImageLoaderCompat.getOpt();
		this.inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return listMsg == null ? 0 : listMsg.size();
	}

	@Override
	public Object getItem(int i) {
		return listMsg.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	/**
	 * 提取图片链接集合
	 */
	public ArrayList<String> toImageListUri(){
		// Collects, in list order, the path of each item that has a jpg or png suffix or attach
		// type 3, preferring the local path over the absolute one; items [audio, imageA, imageB]
		// give [A, B], so tapping B later finds index 1 with indexOf.
		ArrayList<String> _list = new ArrayList<String>();
		if(listMsg != null && listMsg.size() > 0){
			for(WorkAttachBean _item : listMsg){
				if("jpg".equals(_item.getAttachsuffix())||"png".equals(_item.getAttachsuffix())
					|| 3 == _item.getAttachtype()){
					String attpath = _item.getLocalrespath();
					if(StringCompat.isNull(attpath) && StringCompat.isNotNull(_item.getAttachresabsolutepath())){
						attpath = _item.getAttachresabsolutepath();
					}
					_list.add(attpath);
				}
			}
		}
		return _list;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.libpwk_pre_home_work_list_item, null);
			mHolder = new ViewHolder();
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Views are looked up again on every bind, recycled rows included, before the holder's
		// fields are used below.
		getRightHolder(convertView, mHolder);
		// The listener captures this bind's position, so each rebind replaces it; with deletion
		// off it is cleared.
		if (mDelete) {
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				final int itemPosition = position;

				@Override
				public boolean onLongClick(View v) {
					showDeleteDialog(itemPosition);
					return true;
				}
			});
		} else {
			convertView.setOnLongClickListener(null);
		}
		final WorkAttachBean bean = listMsg.get(position);
		// Visibility follows attach type only; a type outside 1 to 4 leaves whatever the recycled
		// row had.
		showView(bean,mHolder.libSoundLayout, mHolder.imagePic);
		// Audio is picked by type 2 or an mp3 or amr suffix, and this case is checked before the
		// image case.
		if(2 == bean.getAttachtype() || "mp3".equals(bean.getAttachsuffix()) || "amr".equals(bean.getAttachsuffix())){
			String voiceUrl = bean.getLocalrespath();
			if(StringCompat.isNull(voiceUrl)){
				if(StringCompat.isNotNull(bean.getAttachresabsolutepath())){
					voiceUrl = bean.getAttachresabsolutepath();
				}
			}
			mHolder.soundView.setSoundPath(voiceUrl);
			// The length is in milliseconds; 4500 gives 4 seconds, and anything under 1000 gives
			// 0, so no size is set.
			int _size = (int)(bean.getAudioLength()/1000L);
			if(_size > 0){
				mHolder.soundView.setSoundSize(_size);
			}
		}else if(3 == bean.getAttachtype() || "jpg".equals(bean.getAttachsuffix())){
			String attpath = bean .getLocalrespath();
			if(StringCompat.isNull(attpath)){
				if(StringCompat.isNotNull(bean.getAttachresabsolutepath())){
					attpath = bean.getAttachresabsolutepath();
				}else{
					attpath = "";
				}
			}
			// 显示图片
			String attthumbPath = attpath;
			if(attthumbPath.startsWith("http://") || attthumbPath.startsWith("https://")){
				imageLoaderutils.displayImage(attthumbPath, mHolder.imagePic, options);
			}else{
				imageLoaderutils.displayImage("file://"+attthumbPath, mHolder.imagePic, options);
			}
			
			if (mDelete) {
				mHolder.imagePic.setOnLongClickListener(new View.OnLongClickListener() {
					final int itemPosition = position;

					@Override
					public boolean onLongClick(View v) {
						if (mDelete) {
							showDeleteDialog(itemPosition);
							return true;
						}
						return false;
					}
				});
			}
			mHolder.imagePic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//stop audio play
					stopAudio();
					ArrayList<String> _imageUrs = toImageListUri();
					Intent intent = new Intent(context,LibImagePreviewActivity.class);
					String imageUrl = bean.getLocalrespath();
					// A remote image is flagged with URI type 2 and a save button, a local one
					// with type 1; when neither path is set, only IMAGE_SHOW_URI is added before
					// the activity starts.
					if(StringCompat.isNull(imageUrl)){
						if(StringCompat.isNotNull(bean.getAttachresabsolutepath())){
							imageUrl = bean.getAttachresabsolutepath();
							int imageIndex = _imageUrs.indexOf(imageUrl);
							intent.putExtra("IMAGE_SHOW_SELECT", imageIndex);
							intent.putExtra("IMAGE_URI_TYPE", 2);
							intent.putStringArrayListExtra("IMAGE_URI_LIST", _imageUrs);
							intent.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
						}
					}else{
						int imageIndex = _imageUrs.indexOf(imageUrl);
						intent.putExtra("IMAGE_SHOW_SELECT", imageIndex);
						intent.putExtra("IMAGE_URI_TYPE", 1);
						intent.putStringArrayListExtra("IMAGE_URI_LIST", _imageUrs);
					}
					intent.putExtra("IMAGE_SHOW_URI", false);
					context.startActivity(intent);
				}
			});
		}
		// Each bind gives the sound view a new listener holding this holder and position.
		mHolder.soundView.setOnClickListener(new MyOnClickListener(mHolder,
				position));
		mHolder.soundView.setOnLongClickListener(new View.OnLongClickListener() {
			final int itemPosition = position;

			public boolean onLongClick(View v) {
				if (mDelete) {
					showDeleteDialog(itemPosition);
					return true;
				}
				return false;
			}
		});
		return convertView;

	}

	/**
	 * Removes the item at the position captured when the row was bound, then redraws; the size
	 * check skips removal when the list is empty.
	 */
	private void showDeleteDialog(final int itemPosition) {
		DialogBoxUtils.showAlert(context, "提示", "确认删除", new DialogBoxUtils.DialogCallback() {
			@Override
			public void callback(boolean isOK) {
				if (isOK) {
					if (listMsg.size() > 0) {
						listMsg.remove(itemPosition);
						Toast.makeText(context, R.string.libpwk_delete_data,
								Toast.LENGTH_SHORT).show();
						notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void getRightHolder(View convertView, ViewHolder mHolder) {
		mHolder.imagePic = (ImageView) convertView
				.findViewById(R.id.libpwk_image);
		mHolder.soundView = (LibSoundView) convertView
				.findViewById(R.id.libpwk_SoundView);
		mHolder.libSoundLayout=(LinearLayout) convertView
				.findViewById(R.id.libpwk_soundLayout);
	}

	private void showView(WorkAttachBean bean, LinearLayout libSoundLayout, ImageView imageView) {
		switch (bean.getAttachtype()) {
		case 1:
			imageView.setVisibility(View.VISIBLE);
			libSoundLayout.setVisibility(View.GONE);
			break;
		case 2://语音
			libSoundLayout.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			break;
		case 3://图片
			imageView.setVisibility(View.VISIBLE);
			libSoundLayout.setVisibility(View.GONE);
			break;
		case 4:
			imageView.setVisibility(View.VISIBLE);
			libSoundLayout.setVisibility(View.GONE);
			break;
		}
	}

	public static class ViewHolder {
		ImageView imagePic;
		LibSoundView soundView;
		LinearLayout libSoundLayout;
	}

	/**
	 * The last sound view tapped and the view treated as current; every row's listener and
	 * stopAudio share both.
	 */
	LibSoundView libSoundView;
	LibSoundView oldsoundView;

	 /**
	  * Stops either tracked view that reports isPlaying or isProgress; called before the image
	  * preview opens.
	  */
	 public void stopAudio(){
		 if(oldsoundView != null && (oldsoundView.isPlaying() || oldsoundView.isProgress())){
			 oldsoundView.stopSound();
		 }
		 if(libSoundView != null && (libSoundView.isPlaying() || libSoundView.isProgress())){
			 libSoundView.stopSound();
		 }
	 }
	 
	class MyOnClickListener implements View.OnClickListener {

		private ViewHolder mHolder;
		private int position;

		public MyOnClickListener(ViewHolder mHolder, int position) {
			this.mHolder = mHolder;
			this.position = position;
		}

		/**
		 * Handles three cases. With no current view, the tapped view plays unless it is already
		 * playing. Tapping the current view again toggles between stop and play. Tapping another
		 * view replaces the current one.
		 */
		public void onClick(View v) {
			mHolder.soundView.setINGBg(false);
			if (oldsoundView == null) {
				libSoundView = (LibSoundView) v;
				if (!libSoundView.isPlaying()) {
					oldsoundView = libSoundView;
					startPlaying(position,libSoundView);
				}
			} else if (oldsoundView == v) {
				if (oldsoundView.isPlaying()) {
					oldsoundView.stopSound();
				} else {
					startPlaying(position,oldsoundView);
				}
			} else {
				// When the old view was playing, the new one plays with the path set in getView
				// and skips the fetch in startPlaying.
				if (oldsoundView.isPlaying()) {
					oldsoundView.stopSound();
					libSoundView = (LibSoundView) v;
					libSoundView.playSound();
					oldsoundView = libSoundView;
				} else {
					libSoundView = (LibSoundView) v;
					oldsoundView = libSoundView;
					startPlaying(position,libSoundView);
				}
			}
		}
	}
	
	
	/**
	 * Plays amr or mp3 items only; a local path plays at once, and otherwise the file is fetched
	 * on a new thread. The cast requires context to be an Activity so runOnUiThread can be used.
	 */
	private void startPlaying(int position,final LibSoundView _libSoundView)
	{
		final WorkAttachBean bean = listMsg.get(position);
		if(bean != null && ("amr".equals(bean.getAttachsuffix()) || "mp3".equals(bean.getAttachsuffix()))){
			String localpath = bean.getLocalrespath();
			if(StringCompat.isNotNull(localpath)){
				_libSoundView.setSoundPath(localpath);
				_libSoundView.playSound();
			}else{
				new Thread(){
					@Override
					public void run() {
						super.run();
						// The returned value becomes the sound path on the UI thread; a null
						// result plays nothing.
						final String url=DownloadWorkMedia.NetDataSaveCache(context, bean.getAttachresabsolutepath(), bean.getAttachpath());
						if(url!=null){
							((Activity)context).runOnUiThread(new Runnable() {
								public void run() {
									_libSoundView.setSoundPath(url);
									_libSoundView.playSound();
								}
							});
						}
					}
				}.start();
			}
		}
	}
}
