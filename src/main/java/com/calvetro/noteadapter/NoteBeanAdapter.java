/*
 * Shows a list of notes whose row layout depends on the attachment type: 2 is voice, 3 is text
 * showing the name, and 4 is an image that opens a preview when tapped. Every row gets a
 * MyOnClickListener on its sound view. The listeners share the adapter's oldsoundView, so tapping
 * a different voice row stops the sound that is playing before starting the new one.
 */
package com.calvetro.noteadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.imageselector.LibImagePreviewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.NoteBean;
import com.calvetro.lib_tools.R;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.video.LibSoundView;

import java.util.ArrayList;
import java.util.List;

public class NoteBeanAdapter extends BaseAdapter {

	private List<NoteBean> listMsg;
	private Context context;
	private LayoutInflater inflater;
	ImageLoader imageLoaderutils;
	DisplayImageOptions options;
	LibSoundView oldsoundView, libSoundView;

	public NoteBeanAdapter(Context c, List<NoteBean> listMsg) {
		this.listMsg = listMsg;
		context = c;
		imageLoaderutils = ImageLoader.getInstance();
		options = ImageLoaderCompat.getOpt();
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never called on it.
		return listMsg == null?0:listMsg.size();
	}

	@Override
	public Object getItem(int i) {
		return listMsg.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder mHolder;
		// 取得布局对象
		if (view == null) {
			view = inflater.inflate(R.layout.lib_note_list_item, null);
			mHolder = new ViewHolder();
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		// Views are looked up again on every call, recycled rows included, so the holder always
		// matches the view passed in.
		getRightHolder(view, mHolder);
		final NoteBean bean = listMsg.get(position);

		// Types other than 2, 3 and 4 leave the visibility as a recycled row had it.
		showView(bean.getAttachtype(), mHolder.libSoundLayout,mHolder.imagePic,mHolder.textContent);
		//添加数据绑定
		switch (bean.getAttachtype()) {
			case 2: {
				String voiceUrl = bean.getLocalrespath();
				mHolder.soundView.setSoundPath(voiceUrl);
				// Integer division by 1000, e.g. 4500 gives 4. Any value under 1000 gives 0, and
				// then the sound size is not set.
				int soundLength=(int) (bean.getAudioLength()/1000);
				if (soundLength>0) {
					mHolder.soundView.setSoundSize(soundLength);
				}
				mHolder.timeTextview.setText(bean.getTime());
				break;
			}
			case 3: {
				String name = bean.getName();
				mHolder.textContent.setText(name);
				mHolder.timeTextview.setText(bean.getTime());
				break;
			}
			case 4: {
				String attpath = bean.getLocalrespath();
				final String attthumbPath = attpath;
				if (attthumbPath.startsWith("http://") || attthumbPath.startsWith("https://")) {
					imageLoaderutils.displayImage(attthumbPath, mHolder.imagePic, options);
				} else {
					imageLoaderutils.displayImage("file://" + attthumbPath, mHolder.imagePic, options);
				}
				mHolder.imagePic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, LibImagePreviewActivity.class);
						String imageUrl = bean.getLocalrespath();
						// Opens the preview with a single-entry list, and does nothing when
						// StringCompat.isNull reports the path.
						if (!StringCompat.isNull(imageUrl)) {
							intent.putExtra("IMAGE_URI_TYPE", 1);
							ArrayList<String> list = new ArrayList<>();
							list.add(imageUrl);
							intent.putStringArrayListExtra("IMAGE_URI_LIST", list);
							intent.putExtra("IMAGE_SHOW_URI", false);
							context.startActivity(intent);
						}
					}
				});

				mHolder.timeTextview.setText(bean.getTime());
			}
		}
		// Set for every row type, and each listener holds this row's holder and position.
		mHolder.soundView.setOnClickListener(new MyOnClickListener(mHolder,position));
		mHolder.soundView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return view;
	}

	private void getRightHolder(View convertView, ViewHolder mHolder) {
		mHolder.imagePic = (ImageView) convertView.findViewById(R.id.lib_note_image);
		mHolder.soundView = (LibSoundView) convertView.findViewById(R.id.lib_note_SoundView);
		mHolder.timeTextview=(TextView)convertView.findViewById(R.id.timeTextview);
		mHolder.libSoundLayout = (LinearLayout) convertView.findViewById(R.id.lib_note_soundLayout);
		mHolder.textContent = (TextView) convertView.findViewById(R.id.lib_note_Content);


	}

	public static class ViewHolder {
		ImageView imagePic;
		LibSoundView soundView;
		TextView timeTextview;
		LinearLayout libSoundLayout;
		TextView textContent;
	}

	/**
	 * Shows exactly one of sound layout, image and text for types 2, 3 and 4; any other type
	 * changes nothing.
	 */
	private void showView(int msg_type,LinearLayout libSoundLayout,ImageView imageView,TextView textView) {
		switch (msg_type) {
			case 2:
				libSoundLayout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			case 3:
				imageView.setVisibility(View.GONE);
				libSoundLayout.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				break;
			case 4:
				imageView.setVisibility(View.VISIBLE);
				libSoundLayout.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
		}


	}
	//停止播放语音
	public void stopPlaySound() {
		// Stops the player obtained from LibSoundPlayerUtils.onCreate, and leaves oldsoundView as
		// it is.
		LibSoundPlayerUtils playerUtils = LibSoundPlayerUtils.onCreate(context);
		playerUtils.stopPlaying();
	}

	class MyOnClickListener implements View.OnClickListener {
		private ViewHolder mHolder;
		private int position;

		public MyOnClickListener(ViewHolder mHolder, int position) {
			this.mHolder = mHolder;
			this.position=position;

		}

		@Override
		public void onClick(View view) {
			mHolder.soundView.setINGBg(false);
			// First tap on any sound view plays it if idle and remembers it. If it was already
			// playing, nothing is remembered.
			if (oldsoundView == null) {
				libSoundView = (LibSoundView) view;
				if (!libSoundView.isPlaying()) {
					libSoundView.playSound();
					oldsoundView = libSoundView;
				}
			} else if (oldsoundView == view) {
				if (oldsoundView.isPlaying()) {
					oldsoundView.stopSound();
				} else {
					oldsoundView.playSound();
				}
			} else {
				if (oldsoundView.isPlaying()) {
					oldsoundView.stopSound();
					libSoundView = (LibSoundView) view;
					libSoundView.playSound();
					oldsoundView = libSoundView;
				} else {
					libSoundView = (LibSoundView) view;
					libSoundView.playSound();
					oldsoundView = libSoundView;
				}
			}
		}
	}
}
