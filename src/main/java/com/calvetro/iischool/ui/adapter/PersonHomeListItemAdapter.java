/*
 * Renders one content bean inside a person-home row. It can show HTML text, plus an image grid
 * when ctype is 2 or a voice player when ctype is 7. getView first hides all three sections, then
 * turns on only those the bean's data supports. File paths are fpath plus fname: a path that
 * exists on the device is used directly, otherwise it becomes a download address under
 * HttpService's resource download base. Tapping an image opens a preview at that index, and
 * tapping the sound view switches playback on or off.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.compat.IntentCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.PicGridView;
import com.calvetro.im.model.bean.S2CAppContentFileBean;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.widgets.SoundView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonHomeListItemAdapter extends BaseAdapter {



	private Context context;
	private LayoutInflater mInflater;
	private List<S2CAppGetContentBean> listMsg;	
	public static class ViewHolder {
		TextView textView;
		PicGridView picGridView;
		LinearLayout soundLayout;
		SoundView soundView;
	}
	

	public PersonHomeListItemAdapter(Context activity,List<S2CAppGetContentBean> list) {
		this.context = activity;
		this.listMsg = list;
		mInflater = LayoutInflater.from(activity);
		
	}
	
	@Override
	public int getCount() {
		// listMsg is read without a null check, so the constructor must receive a non-null list.
		return listMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_person_home_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.textView = (TextView) convertView.findViewById(R.id.textcontentLayout);
			mHolder.picGridView = (PicGridView) convertView.findViewById(R.id.imagecontent);
			mHolder.soundLayout = (LinearLayout) convertView.findViewById(R.id.soundLayout);
			mHolder.soundView = (SoundView) convertView.findViewById(R.id.soundView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Every section is reset to GONE first because convertView may still show sections of an
		// earlier bean.
		mHolder.picGridView.setVisibility(View.GONE);
		mHolder.textView.setVisibility(View.GONE);
		mHolder.soundLayout.setVisibility(View.GONE);
		
		S2CAppGetContentBean contentBean = listMsg.get(position);
		//文本
		if(contentBean.getCtt() != null && contentBean.getCtt().length()>0){
			// ctt is parsed as HTML, so its markup is rendered rather than shown as literal text.
			mHolder.textView.setText(Html.fromHtml(contentBean.getCtt()));
			mHolder.textView.setVisibility(View.VISIBLE);
		}
		// ctype is turned into text and parsed back, so it must print as a plain integer or
		// parseInt throws NumberFormatException.
		int ctype = Integer.parseInt(String.valueOf(contentBean.getCtype()));
		switch (ctype) {
		//图文
		case 2:
			mHolder.picGridView.setVisibility(View.VISIBLE);
			List<S2CAppContentFileBean> imgPaths = contentBean.getFiles();
			final List<String> imageList = new ArrayList<String>();
			if(imgPaths != null && imgPaths.size()>0){
				for (S2CAppContentFileBean bean : imgPaths) {
					String ImgPath = bean.getFpath()+bean.getFname();
					// A path that exists locally is shown as is; otherwise formatURL joins the
					// download base with the same path.
					File file = new File(ImgPath);
					if(!file.exists()){
						ImgPath = StringCompat.formatURL(HttpService.getRes_download(), ImgPath);
					}
					imageList.add(ImgPath);
				}
				// If the local check produces no entries the grid is hidden again, so an empty
				// grid is never shown.
				if (imageList.size() == 0) {
					mHolder.picGridView.setVisibility(View.GONE);
				}else{
					mHolder.picGridView.refreshData(imageList);
					mHolder.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							// The preview intent gets its own copy of the list, not the list the
							// grid was filled from.
							final List<String> _imageURIS = new ArrayList<String>(imageList);
							final int _showIndex = position;
							Intent _intent = IntentCompat.buildImagePreview(context, true, _showIndex, _imageURIS);
							context.startActivity(_intent);
						}
					});
				}
			}else{
				mHolder.picGridView.setVisibility(View.GONE);
			}
			break;
		//语音
		case 7:
			mHolder.soundLayout.setVisibility(View.VISIBLE);
			mHolder.soundView.setSoundSize(-1);
			List<S2CAppContentFileBean> list = contentBean.getFiles();
			if(list != null && list.size()>0){
				S2CAppContentFileBean fileBean = list.get(0);
				String soundPath = fileBean.getFpath()+fileBean.getFname();
				File file = new File(soundPath);
				if(!file.exists()){
					// For a missing local file, the address is the download base, a slash and
					// fpath. fname is appended only when fpath is null or has no dot. For example,
					// fpath "a/b.amr" gives base/a/b.amr, while fpath "a/" gives base/a/ followed
					// by fname.
					soundPath = HttpService.getRes_download() + "/" + fileBean.getFpath();
					if(fileBean.getFpath() == null || fileBean.getFpath().indexOf(".") <0){
						soundPath+=fileBean.getFname();
					}
				}
				mHolder.soundView.setSoundPath(soundPath);
			}else{
				mHolder.picGridView.setVisibility(View.GONE);
			}
			// The listener is set on every bind, even when no file was found, and it calls
			// playSound or stopSound depending on isPlaying.
			mHolder.soundView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundView soundView = (SoundView)v;
					if (!soundView.isPlaying()) {
						soundView.playSound();
					}else{
						soundView.stopSound();
					}
				}
			});
			break;

		default:
			break;
		}

		return convertView;
	}
}
