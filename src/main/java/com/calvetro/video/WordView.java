/*
 * Shows a list of images downloaded from URLs, each stretched to fill most of the screen.
 * init_WordView stores the URL list, inflates a ListView layout into this view and binds an
 * adapter to ListBitMap. It then calls loaderImg, which asks the image loader for every URL. Each
 * finished image is scaled, appended to ListBitMap and the adapter is told to refresh, so rows
 * appear in completion order rather than URL order. loaderImg depends on list_url and adapter, so
 * init_WordView must run first. DistoryBitMap recycles the held bitmaps once the caller is done
 * with them.
 */
package com.calvetro.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;

public class WordView extends RelativeLayout implements AdapterView.OnItemClickListener{

	private List<String> list_url;
	MyAdapter adapter;
	private List<Bitmap> ListBitMap = new ArrayList<Bitmap>();
	
	LayoutInflater inflate = LayoutInflater.from(getContext());
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Target size is fixed when the view is constructed: 90% of display width and 80% of height,
     * so a 1080x1920 display gives 972x1536.
     */
    float width = (float) (wm.getDefaultDisplay().getWidth()*0.9);
    float height = (float) (wm.getDefaultDisplay().getHeight()*0.8);
    
	private ImageLoader loader;
	private DisplayImageOptions opt;
	private Context context;
	public WordView(Context context) {
		super(context);
		this.context = context;
	}
	public WordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public WordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	
	/**
	 * Recycles every non-null bitmap that is not yet recycled; the entries themselves stay in the
	 * list.
	 */
	public void DistoryBitMap(){
		if(ListBitMap.size()>0){
			for(int i = 0;i<ListBitMap.size();i++){
				if(ListBitMap.get(i)!=null){
					if(!ListBitMap.get(i).isRecycled()){
						ListBitMap.get(i).recycle();
					}
				}
			}
		}
	}
	
	
    public void init_WordView(List<String> list_url){
      	this.list_url = list_url;
      	
      	View imageview = inflate.inflate(R.layout.lib_view_listview, this);
      	
      	loader = ImageLoader.getInstance();
      	opt = ImageLoaderCompat.getOpt();
      	
      	ListView listview = (ListView) imageview.findViewById(R.id.lv_view_listview);
      	// The adapter wraps ListBitMap itself, so bitmaps added later in loaderImg show up after
      	// notifyDataSetChanged.
      	adapter = new MyAdapter(context, R.layout.lib_item_preview_lv, ListBitMap);
      	listview.setAdapter(adapter);
      	listview.setOnItemClickListener(this);
      	
      	loaderImg();
    }
    class MyAdapter extends ArrayAdapter<Bitmap> {

		public MyAdapter(Context context, int textViewResourceId,
				List<Bitmap> urllist) {
			super(context, textViewResourceId, urllist);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Bitmap url = getItem(position);            
			// A row is inflated only when the list offers no recycled view to reuse.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.lib_item_preview_lv, null);
			}
			ImageView iv = LibViewHolder.get(convertView, R.id.iv_item_preview_lv);
			if (url != null) {
				iv.setImageBitmap(url);
			}
			return convertView;
		}
	}
    
    
    public void loaderImg(){
    	// Clearing first makes a repeated call rebuild the list instead of appending to earlier
    	// results.
    	ListBitMap.clear();
		for(int i = 0;i<list_url.size();i++){
			ImageLoader.getInstance().loadImage(list_url.get(i), new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// Each axis gets its own factor, so the aspect ratio is not kept: a 500x1000
					// image with a 972x1536 target is scaled by 1.944 and 1.536.
					float _width = width / loadedImage.getWidth();
					float _height = height / loadedImage.getHeight();
					Bitmap _bit = big(loadedImage, _width, _height);
					if(_bit!=null){
						ListBitMap.add(_bit);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
    }
    
    
    
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	/**
	 * Returns a new bitmap of the source drawn through a scale matrix with filtering, sized
	 * original times factor on each axis.
	 */
	private static Bitmap big(Bitmap bitmap,float width,float height) {  
        Matrix matrix = new Matrix();  
        matrix.postScale(width, height); 
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }  
}
