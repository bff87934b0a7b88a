/*
 * List adapter that shows one row per DepartmentBean3 with its username and a round avatar. It
 * serves count and items from its own list reference, so setData can swap the list without
 * touching the superclass copy. Avatars load through the shared ImageLoader with one options
 * object built in the constructor. A non-empty image path is passed with the platform's download
 * base to formatURL, and an empty one shows the default icon.
 */
package com.calvetro.app.notice.selectcontactacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

import java.util.List;

public class SelectContactsAdapte extends ArrayAdapter<DepartmentBean3>{
	String TAG = "SelectContactsAdapte";
	List<DepartmentBean3> objects;
	LayoutInflater layoutInflater;
	ImageLoader loader;
	PlatfromItem platfromItem;
	String downPath;
	DisplayImageOptions opt;



	public SelectContactsAdapte(Context context,
								List<DepartmentBean3> objects) {
		// Layout resource 0 is passed because getView inflates its own row layout.
		super(context, 0, objects);
		this.objects = objects;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		 platfromItem = PlatfromCompat.data();
		 downPath = platfromItem.getRes_download();
		opt =getOpt();
	}

	/**
	 * Replaces the list that getView reads; the count and items follow it, and the rows are redrawn.
	 */
	public void setData(List<DepartmentBean3> objects) {
		this.objects=objects;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Reads the list last given to the constructor or setData, so a null list throws here.
		return objects.size();
	}
	@Override
	public DepartmentBean3 getItem(int position) {
		return objects.get(position);
	}
	/**
	 * Row holder stored as the view tag so recycled rows skip findViewById.
	 */
	class HoldeView {
		CircularImage headpic;// 头像

		TextView text_name;


	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldeView	holdeView;

		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.selectcontacts_item,null);
			holdeView=new HoldeView();
			holdeView.headpic =  (CircularImage) convertView.findViewById(R.id.headpic);
			holdeView.text_name =  (TextView) convertView.findViewById(R.id.text_name);
			convertView.setTag(holdeView);
		}else{
			holdeView = (HoldeView) convertView.getTag();
		}


		holdeView.text_name.setText(objects.get(position).getUsername());

		// The default icon is used only when the path is empty and platfromItem is non-null; an
		// empty path with a null platfromItem falls to the else branch and is joined to downPath.
		if (StringCompat.empty(objects.get(position).getImg())&&null!=platfromItem) {
			loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), holdeView.headpic, opt);
		} else {

			loader.displayImage(StringCompat.formatURL(downPath,objects.get(position).getImg())  , holdeView.headpic, opt);
		}


		return convertView;
	}

	/**
	 * Returns the stored options once built. Avatars are cached on disk but not in memory, decoded
	 * as RGB_565 and downsampled by powers of two, and a failed load shows the default icon.
	 */
	public DisplayImageOptions getOpt() {
		if(opt!=null){
			return opt;
		}        //图片设置信息

		DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
		optbuilder.showImageForEmptyUri(null);
		optbuilder.showImageOnFail(R.drawable.icon_default);
		optbuilder.cacheInMemory(false);        //不启用内存缓存
		optbuilder.cacheOnDisk(true);            //启用外存缓存
		optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
		optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		optbuilder.considerExifParams(true);
		opt = optbuilder.build();
		return opt;
	}

}
