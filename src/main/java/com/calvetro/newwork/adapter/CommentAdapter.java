/*
 * Shows a list of work attachments, one row per WorkAttachBean. Recording rows get a sound view,
 * document rows get a text line, and the row types handled show neither. When deletion is enabled,
 * each row's delete text removes its item from the list shared with the ArrayAdapter base and
 * redraws. Clicks on a sound view go through MyOnClickListener, which tracks the last started view
 * in oldsoundView. Playback goes through startPlaying, which plays a local file at once or
 * downloads first on a worker thread. stopAudio stops whichever tracked view is still sounding.
 */
package com.calvetro.newwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.utils.DownloadWorkMedia;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.video.LibSoundView;

import java.util.ArrayList;
import java.util.List;

/**查看更多页面的适配器
 *
 */
public class CommentAdapter extends ArrayAdapter<WorkAttachBean> {
	private Context context;
	/**
	 * The same list object that is handed to the ArrayAdapter base, so removing from it changes
	 * what the adapter shows once notifyDataSetChanged runs.
	 */
	private List<WorkAttachBean> listMsg = new ArrayList<>();
	private boolean isDelete;
	private LayoutInflater inflater;
	ImageLoader imageLoaderutils;
	DisplayImageOptions options;
	private int stats;
	/***
	 *  是否是老师
	 */
	private boolean isTeacher;

	public CommentAdapter(Context context, int textViewResourceId, List<WorkAttachBean> objects, boolean isDelete,int stats,boolean isTeacher) {
		super(context, textViewResourceId, objects);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isDelete = isDelete;
		this.context=context;
		this.listMsg=objects;
		imageLoaderutils=ImageLoader.getInstance();
		options= ImageLoaderCompat.getOpt();
		this.isDelete=isDelete;
		this.stats=stats;
		this.isTeacher=isTeacher;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.libpwk_show_comment_adater, null);
		}
		LinearLayout libpwk_soundLayout  = LibViewHolder.get(convertView, R.id.libpwk_soundLayout);
		LibSoundView  soundView = LibViewHolder.get(convertView, R.id.libpwk_SoundView);
		TextView delete_tv = LibViewHolder.get(convertView, R.id.delete_tv);
		RelativeLayout tv_layout = LibViewHolder.get(convertView, R.id.item_text_layout);
		TextView tv_context = LibViewHolder.get(convertView, R.id.tvcontext);
		
		if(isDelete){
			// The listener captures this bind's position. notifyDataSetChanged rebinds visible
			// rows, so their listeners are replaced with current positions.
			delete_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty list makes the click do nothing.
					if(listMsg != null && listMsg.size() > 0){
						listMsg.remove(position);
						Toast.makeText(context,R.string.libpwk_delete_data,Toast.LENGTH_SHORT).show();
						notifyDataSetChanged();
					}
					
				}
			});
		}  else {
			delete_tv.setVisibility(View.GONE); 
		}
		
		final WorkAttachBean bean=listMsg.get(position);
		showView(bean,libpwk_soundLayout,tv_layout);
		
		// A row counts as audio when its type is 2 or its suffix is "mp3" or "amr". The local path
		// is preferred, with the absolute resource path as fallback.
		if(2==bean.getAttachtype()|| "mp3".equals(bean.getAttachsuffix()) || "amr".equals(bean.getAttachsuffix()))
		{
			String voiceUrl = bean.getLocalrespath();
			if(StringCompat.isNull(voiceUrl)){
				if(StringCompat.isNotNull(bean.getAttachresabsolutepath())){
					voiceUrl	= bean.getAttachresabsolutepath();
				}
			}
			soundView.setSoundPath(voiceUrl);
			// Divides by 1000 before the cast: a length of 4500 gives 4. Anything under 1000 gives
			// 0, so the sound size is left as the recycled view had it.
			int soundLength=(int)(bean.getAudioLength()/1000);


			if(soundLength>0){
				soundView.setSoundSize(soundLength);
			}


		}else if(4==bean.getAttachtype())
		{
			tv_context.setText(bean.getLocalrespath());
		}
		// Set on every row, but startPlaying only acts on type-2 items.
		soundView.setOnClickListener(new MyOnClickListener(soundView,position));
		return convertView;
	}
	
	/**
	 * Handles a click on a sound view in one of four cases. With no previous view, it starts this
	 * one only if it is not already playing. Clicking the tracked view stops it if it is playing,
	 * or restarts it through startPlaying. Clicking another view while the tracked one plays stops
	 * the old one and calls playSound directly on the new one, using the path getView set.
	 * Otherwise the new view is started through startPlaying. In every case except the first with
	 * an already playing view, the clicked view becomes oldsoundView.
	 */
	class MyOnClickListener implements View.OnClickListener{
		private LibSoundView soundView;
		private int position;
		
		
		public MyOnClickListener(LibSoundView soundView,int position) {	
			this.soundView=soundView;
			this.position=position;
		}
		

		@Override
		public void onClick(View v) {
			soundView.setINGBg(false);
			if(oldsoundView == null){
				libSoundView = (LibSoundView)v;
				if(!libSoundView.isPlaying()){
					oldsoundView = libSoundView;
					startPlaying(position,libSoundView);
				}
			}else{
				if(oldsoundView == (LibSoundView)v){
					if(oldsoundView.isPlaying()){
						oldsoundView.stopSound();
					}else{
						startPlaying(position,oldsoundView);
					}
				}else if(oldsoundView.isPlaying()){
					oldsoundView.stopSound();
					libSoundView =(LibSoundView)v;
					libSoundView.playSound();
					oldsoundView = libSoundView;
				}else{
					libSoundView =(LibSoundView)v;
					oldsoundView = libSoundView;
					startPlaying(position,libSoundView);
				}
			}
		}
	}
	/**
	 * The view last started or toggled; compared by reference in MyOnClickListener.
	 */
	LibSoundView oldsoundView;
	LibSoundView libSoundView;
	
	
	/**
	 * Types 1, 3 and 5 hide both areas, 2 shows the sound area, and 4 shows the text area. Any
	 * other type leaves both areas as the recycled row had them.
	 */
	private void showView(WorkAttachBean bean,LinearLayout libSoundLayout,RelativeLayout textView){
		switch (bean.getAttachtype()) {				
			case 1://图片							
				libSoundLayout.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			case 2://录音		
				libSoundLayout.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				break;
			case 3://视频			
				libSoundLayout.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			case 4://文档			
				textView.setVisibility(View.VISIBLE);
				libSoundLayout.setVisibility(View.GONE);
				break;
			case 5://文本							
				textView.setVisibility(View.GONE);
				libSoundLayout.setVisibility(View.GONE);
				break;
		}
		
	}


	/**
	 * Stops both tracked views when they are playing or still preparing; views that are already
	 * idle are left alone.
	 */
	public void stopAudio(){
		if(oldsoundView != null){
			if(oldsoundView.isPlaying() || oldsoundView.isProgress()){
				oldsoundView.stopSound();
			}
		}
		if(libSoundView != null){
			if(libSoundView.isPlaying() || libSoundView.isProgress()){
				libSoundView.stopSound();
			}
		}
	}
	
	/**
	 * Only type-2 items play here. A local path plays at once. Otherwise the file is fetched on a
	 * new thread and played on the UI thread, which needs context to be an Activity. A null
	 * download result plays nothing.
	 */
	private void startPlaying(int position, final LibSoundView _libSoundView){
		final WorkAttachBean bean = listMsg.get(position);
		if(bean != null && bean.getAttachtype() == 2){
			String localpath = bean.getLocalrespath();
			if(StringCompat.isNotNull(localpath)){
				_libSoundView.setSoundPath(localpath);
				_libSoundView.playSound();
			}else{
				new Thread(){
					
					@Override
					public void run() {
						super.run();
						final String url = DownloadWorkMedia.NetDataSaveCache(context, bean.getAttachresabsolutepath(),bean.getAttachresabsolutepath());
						if(url != null){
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
