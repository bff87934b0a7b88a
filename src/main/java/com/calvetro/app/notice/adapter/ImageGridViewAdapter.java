/*
 * Binds the image path list given by the caller to grid cells, each showing a thumbnail through
 * Universal Image Loader. ReplyActivity passes its own ImgList, so its edits show after
 * notifyDataSetChanged. The REPLACESIGN entry draws the add-image drawable with its delete button
 * hidden. Real paths are loaded as files or URLs, or prefixed with the platform's res_download
 * base. Each delete button is tagged with its position and wired to the caller's listener. setWith
 * should be called before the first getView, since a cell's size is fixed when it is inflated.
 */
package com.calvetro.app.notice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.lib_tools.R;

import java.util.List;

public class ImageGridViewAdapter extends  ArrayAdapter<String> {

    Context context;
    protected LayoutInflater mInflater;
    PlatfromItem platfromItem;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * 宫格高度
     */
    int itemHeight = 0;
    int screenWidth;

    public static final String REPLACESIGN = "/kdjfa";
	View.OnClickListener onClickListener;

    public ImageGridViewAdapter(Context context, List<String> imgUrl, View.OnClickListener delteImagOnclick) {
		super(context, 0, imgUrl);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.itemHeight = (int) context.getResources().getDimension(R.dimen.friend_img_width );
        this.platfromItem = PlatfromCompat.data();
        this.imageLoader = ImageLoader.getInstance();
        // Images use no memory cache, a disk cache, RGB_565 bitmaps, in-sample scaling and EXIF
        // orientation; a failed load shows ic_image_bg_x.
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(null);
        optbuilder.showImageOnFail(R.drawable.ic_image_bg_x);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optbuilder.considerExifParams(true);
        this.options = optbuilder.build();
        onClickListener = delteImagOnclick;
    }

	public void setWith(int width){
		screenWidth=width;
	}

 
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.gridview_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.delete_img= (ImageView) convertView.findViewById(R.id.delete_img);
            mHolder.img_lout = (LinearLayout) convertView.findViewById(R.id.img_lout);
            mHolder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImgView);
			// With a width of zero or more, a new square ImageView of a third of the width
			// replaces the layout's thumbnail in the holder; for example, 1080 gives 360 by 360
			// with center crop. The default width of 0 therefore gives a 0 by 0 thumbnail. A
			// negative width keeps the layout's view and hides img_lout.
			if( screenWidth>=0 ){//按屏幕宽度创建缩略图
				mHolder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImgView);
				int w  = screenWidth / 3 ; 
				mHolder.thumbImg = new ImageView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
				mHolder.thumbImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mHolder.thumbImg.setLayoutParams(layoutParams);
				mHolder.img_lout.addView(mHolder.thumbImg);
			}else{
				mHolder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImgView);
				mHolder.img_lout.setVisibility(View.GONE);
			}
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        
        String filePathUrl =getItem(position);
        if (filePathUrl != null) {

            if (filePathUrl.equals(REPLACESIGN)) { //如果是路径是添加替换符
                imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.tag_add_image), mHolder.thumbImg, options);
                mHolder.delete_img.setVisibility(View.GONE);
            } else { //是真实的图片路径，需要加载出来
				// Paths starting with "http" or "/storage" go through UriForamt.foramtUriFile and
				// show a delete button. Anything else is treated as a server-relative path and
				// joined to res_download without adding a separator.
				if(filePathUrl.startsWith("http") || filePathUrl.startsWith("/storage") ){
                    mHolder.delete_img.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(UriForamt.foramtUriFile(filePathUrl), mHolder.thumbImg, options);
				}else{
					filePathUrl = platfromItem.getRes_download()+ filePathUrl;
                    imageLoader.displayImage(filePathUrl, mHolder.thumbImg, options);
				}

            }

        }
		// Set on every bind because cells are recycled, so the listener always reads the current
		// position.
		mHolder.delete_img.setTag(position);
		mHolder.delete_img.setOnClickListener(onClickListener);
        return convertView;
    }

    static class  ViewHolder {
		LinearLayout img_lout;
        ImageView thumbImg,delete_img;
    }

}
