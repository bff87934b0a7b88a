/*
 * Lists personnel entries with name, subject and avatar, loading the avatars through Universal
 * Image Loader. The constructor reads the resource download base once from PlatfromCompat's
 * platform data and builds one shared DisplayImageOptions. getView joins that base with each
 * bean's userimg to form the image address. When userimg is null or empty, it loads the bundled
 * default drawable instead.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.cirle.PersonnelListContentBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;

import java.util.List;

/**
 * 网校-人员管理 适配器
 */
public class PersonnelListAdapter extends ArrayAdapter<PersonnelListContentBean> {

	Context context;
	LayoutInflater layoutInflater;
	  PlatfromItem platfromItem;
	  private ImageLoader mImageLoader;
	  String downPath;
	  DisplayImageOptions opt;
	public PersonnelListAdapter(Context context, List<PersonnelListContentBean> objects) {
		// Resource id 0 is passed because getView is overridden and inflates its own layout.
		super(context, 0, objects);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		platfromItem = PlatfromCompat.data();
		mImageLoader = ImageLoader.getInstance();
		// The download base is read once, so later changes to the platform data do not reach this
		// adapter.
		downPath = platfromItem.getRes_download();
		opt = getWholeOptions();
	}

	class ViewHolder {
		TextView name;
		TextView student_class;
		ImageView student_ico;
		TextView discipline;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			// The row is inflated without a parent, so the root layout's own layout_ attributes
			// are not applied against the list.
			convertView = layoutInflater.inflate(R.layout.personnellist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.discipline = (TextView) convertView.findViewById(R.id.discipline);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.student_ico = (ImageView) convertView.findViewById(R.id.student_ico);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PersonnelListContentBean personnelListContentBean = getItem(position);
		viewHolder.name.setText(personnelListContentBean.getRealname());
		viewHolder.discipline.setText(personnelListContentBean.getSubject());
		String imgPath=personnelListContentBean.getUserimg();
		// Both branches call displayImage, so a recycled ImageView never keeps the previous
		// person's avatar.
		if(imgPath!=null&&!imgPath.equals("")){
			 imgPath = StringCompat.formatURL(downPath, personnelListContentBean.getUserimg());
			 mImageLoader.displayImage(imgPath, viewHolder.student_ico, opt);
		}else{
			 mImageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.traching_bj_ico), viewHolder.student_ico, opt);
		}
		
		return convertView;
	}
	/**
     * 不带任何效果的 DisplayImageOptions
     */
    private DisplayImageOptions getWholeOptions() {
        // RGB_565 stores two bytes per pixel instead of ARGB_8888's four, halving bitmap memory at
        // the cost of transparency. The same default drawable shows while loading and after a
        // failure, and results are cached on disk.
        BitmapFactory.Options _decodingOptions = new BitmapFactory.Options();
        _decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.traching_bj_ico)
                .showImageOnLoading(R.drawable.traching_bj_ico)
                .decodingOptions(_decodingOptions)
                .build();
        return options;
    }
}
