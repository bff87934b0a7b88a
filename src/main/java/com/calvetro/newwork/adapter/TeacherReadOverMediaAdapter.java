/*
 * Shows the teacher's comment attachments for a piece of homework as list rows of voice, text or
 * praise, with an optional delete button that removes an entry from the backing list. getView
 * calls showView to set visibility by attachment type, then fills the content and attaches a
 * MyOnClickListener to the sound view. Playback state is shared through the adapter fields
 * oldsoundView and libSoundView, which the listener compares to decide between toggling, switching
 * or starting. startPlaying plays a local file directly, or downloads on a background thread and
 * plays on the UI thread. stopAudio stops whichever tracked view is playing or in progress.
 */
package com.calvetro.newwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.newwork.CopyText;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.utils.DownloadWorkMedia;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.video.LibSoundView;

import java.util.ArrayList;
import java.util.List;

public class TeacherReadOverMediaAdapter extends ArrayAdapter<WorkAttachBean>{
	
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this initial list with the same list handed to super, so removing
	 * from it changes what the adapter shows.
	 */
	private List<WorkAttachBean> listMsg = new ArrayList<WorkAttachBean>();	//媒体集合
	private boolean isTeacher;
	private Context context;
	/**
	 * Holds the sound view most recently taken from a click.
	 */
	LibSoundView libSoundView;
	/**
	 * Holds the view treated as the current player. The listener compares it by reference to the
	 * clicked view.
	 */
	LibSoundView oldsoundView;
	/**
	 * Together with isTeacher, a value of 1 turns on the delete button in getView.
	 */
	private int stats;
	ImageLoader imageLoaderutils;
	DisplayImageOptions options;
	public TeacherReadOverMediaAdapter(Context context,
			int textViewResourceId,
			List<WorkAttachBean> objects,boolean isTeacher,int stats) {
		super(context, textViewResourceId, objects);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isTeacher = isTeacher;
		this.context = context;
		this.listMsg = objects;
		imageLoaderutils = ImageLoader.getInstance();
		options=ImageLoaderCompat.getWorkOpt();
		this.stats=stats;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.libpwk_newwork_tea_comment_item, null);
		}
		LinearLayout libpwk_soundLayout=(LinearLayout)LibViewHolder.get(convertView, R.id.libpwk_soundLayout);
		LibSoundView soundView=(LibSoundView)LibViewHolder.get(convertView, R.id.libpwk_SoundView);	//声音
		final TextView delete_tv=(TextView)LibViewHolder.get(convertView, R.id.delete_tv);
		//文本
		final TextView tv_context = (TextView)LibViewHolder.get(convertView, R.id.tvcontext);
		// The long-click copies the visible text through CopyText. Returning false leaves the
		// event unconsumed.
		tv_context.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				CopyText.getInstance().copy(context,  String.valueOf(tv_context.getText()));
				return false;
			}
		});
		TextView prasie_tv=(TextView)LibViewHolder.get(convertView, R.id.prasie_tv);

		//一个包括媒体的信息实体类
		WorkAttachBean bean = listMsg.get(position);

		// Delete is offered only when stats is 1 and the viewer is a teacher. The listener is set
		// again on every bind, so the captured position matches the current row.
		if(stats==1&&isTeacher)
		{
			//显示删除按钮
			delete_tv.setVisibility(View.VISIBLE);
			delete_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal uses the position captured at bind time. notifyDataSetChanged then
					// rebinds the rows, so later rows get their new positions.
					if(listMsg!=null&&listMsg.size()>0)
					{
						listMsg.remove(position);
						Toast.makeText(context, R.string.libpwk_delete_data, Toast.LENGTH_SHORT).show();
						TeacherReadOverMediaAdapter.this.notifyDataSetChanged();
					}
				}
			});

		}else
		{
		delete_tv.setVisibility(View.GONE);
		}

		// Visibility is set by type first. The branches below only fill in content, except type 6,
		// which also hides the delete button shown earlier.
		showView(bean,tv_context,prasie_tv,libpwk_soundLayout);

		// Audio is recognised by type 2 or an mp3/amr suffix. The path prefers localrespath and
		// falls back to the absolute resource path when that is empty.
		if(2  == bean.getAttachtype() || "mp3".equals(bean.getAttachsuffix()) || "amr".equals(bean.getAttachsuffix())){
			String voiceUrl = bean.getLocalrespath();

			if(StringCompat.isNull(voiceUrl) && StringCompat.isNotNull(bean.getAttachresabsolutepath())){
				voiceUrl = bean.getAttachresabsolutepath();
			}

			soundView.setSoundPath(voiceUrl);
			// The length is divided by 1000 with truncation, for example 2500 becomes 2. Anything
			// under 1000 gives 0, and then no size is set.
			int soundLength=(int)(bean.getAudioLength()/1000);
			if(soundLength>0) {
				soundView.setSoundSize(soundLength);
			}
		}else if(4 == bean.getAttachtype()){
			tv_context.setText(bean.getLocalrespath());
		}else if(6 == bean.getAttachtype()){
			prasie_tv.setVisibility(View.VISIBLE);
			delete_tv.setVisibility(View.GONE);
		}

		// A fresh listener per bind carries this row's sound view and position.
		soundView.setOnClickListener(new MyOnClickListener(soundView,position));

		return convertView;
	}
	class MyOnClickListener implements View.OnClickListener
	{
		private LibSoundView soundView;//包含声音播放器
		private int position;
		public MyOnClickListener(LibSoundView soundView,int position)
		{
			this.soundView = soundView;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The clicked row's playing background is cleared before the state is examined.
			soundView.setINGBg(false);
			// This branch runs when no view has been played yet. The view becomes current only if
			// it is not already playing.
			if(oldsoundView == null)
			{
				libSoundView=(LibSoundView)v;
				if(!libSoundView.isPlaying()) {
					oldsoundView = libSoundView;
					startPlaying(position,libSoundView);
				}
			}
			else
			{
				// Clicking the current view again toggles it, either stopping it or starting it
				// through startPlaying.
				if(oldsoundView == v)
				{
					if(oldsoundView.isPlaying())
					{
						oldsoundView.stopSound();
					}else
					{
						startPlaying(position,oldsoundView);
					}
				}
				else
				{
					// Switching rows while the old one plays stops it, then calls playSound on the
					// new view. That uses the path set in getView, with no download step. If the
					// old row is idle, startPlaying is used instead.
					if(oldsoundView.isPlaying())
					{
						oldsoundView.stopSound();
						libSoundView = (LibSoundView)v;
						libSoundView.playSound();
						oldsoundView = libSoundView;
					}else
					{
						libSoundView = (LibSoundView)v;
						oldsoundView = libSoundView;
						startPlaying(position,libSoundView);
					}

				}
			}

		}

	}
	/**
	 * 显示不同的媒体
	 * @param bean
	 * @param textView
	 * @param prasie_tv
	 * @param libSoundView
	 */
	private void showView(WorkAttachBean bean,TextView textView,TextView prasie_tv,LinearLayout libSoundView){
		int attachtype = bean.getAttachtype();
		// An attachtype other than 2, 4 or 6 leaves all three views' visibility as it was.
		switch(attachtype){
		case 2 ://语音
			libSoundView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			prasie_tv.setVisibility(View.GONE);
			break;
		case 4://文本
			textView.setVisibility(View.VISIBLE);
			prasie_tv.setVisibility(View.GONE);
			libSoundView.setVisibility(View.GONE);
			break;
		case 6://赞
			prasie_tv.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			libSoundView.setVisibility(View.GONE);
			break;
		}
	}

	public void stopAudio()
	{
		// Both fields are checked because, after a switch, they may point at the same view or at
		// different ones.
		if(oldsoundView != null&&(oldsoundView.isPlaying()||oldsoundView.isProgress())){
			oldsoundView.stopSound();
		}
		if(libSoundView != null&&(libSoundView.isPlaying()||libSoundView.isProgress())){
			libSoundView.stopSound();
		}
	}

	private void startPlaying(final int position,final LibSoundView _libSoundView)
	{
		final WorkAttachBean bean = listMsg.get(position);
		// Only type 2 items play here. A suffix-only audio item does nothing in this method.
		if(bean!=null&&2==bean.getAttachtype())
		{
			String localpath = bean.getLocalrespath();
			// A non-empty path without an http or https scheme is treated as a local file and
			// played at once.
			if(StringCompat.isNotNull(localpath) && !localpath.startsWith("http://") && !localpath.startsWith("https://")){
				//判断是否是本地文件
				_libSoundView.setSoundPath(localpath);
				_libSoundView.playSound();
			}else{
				// Uses the absolute resource path only when the local path is empty, otherwise the
				// remote local path. NetDataSaveCache gets this value as both of its string
				// arguments.
				final String downloadPath = (StringCompat.isNull(localpath) && StringCompat.isNotNull(bean.getAttachresabsolutepath())) ? bean.getAttachresabsolutepath() : localpath;
				new Thread(){
					public void run (){
						super.run();
						final String url = DownloadWorkMedia.NetDataSaveCache(context, downloadPath, downloadPath);

						// A null result means nothing is played. Playback runs through
						// runOnUiThread, which needs the adapter's context to be an Activity.
						if(url != null) {
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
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
