/*
 * Adapts a list of account names for a list view, showing each name next to a circular avatar. The
 * constructor resolves each avatar URI once: it looks up the SHA-encoded name in Lite.tableCache
 * and uses the cached URL as an HTTP URI, or the default icon drawable when nothing is stored.
 * getView then binds the name, loads the precomputed URI through ImageLoader, and replaces the
 * loaded bitmap with a circular drawable.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.backends.android.HttpUtil;
import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;

import java.util.List;

public class AccountAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater;


    /**
     * Maps list position to avatar URI. It is filled only in the constructor, so it follows the
     * item order given then and is not rebuilt if items change later.
     */
    SparseArray<String>  imageSparseIntArray=new SparseArray<>();
    ImageLoader imageLoader;
    public AccountAdapter(Context context, List<String> objects){
        super(context,0,objects);
        inflater=LayoutInflater.from(context);
        imageLoader=ImageLoader.getInstance();

        for (int i=0;i<objects.size();i++){
            String item=objects.get(i);
            String url= Lite.tableCache.readString(HttpUtil.shaEncode(item));
            if (StringCompat.isNotNull(url)){
                imageSparseIntArray.put(i, UriForamt.formatUriHttp(url));
            }else{
                imageSparseIntArray.put(i, UriForamt.formatUriDrawable(R.drawable.icon_default));
            }

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item=getItem(position);
        if (convertView==null){
            // Inflated without a parent; the row layout must provide android.R.id.text1 for the
            // name and R.id.image_account for the avatar.
            convertView=inflater.inflate(R.layout.item_account,null);
        }
        TextView textView= (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(item);
        final ImageView imageView=(ImageView) convertView.findViewById(R.id.image_account);
        imageLoader.displayImage(imageSparseIntArray.get(position), imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Wraps the loaded bitmap in a drawable clipped to a circle and sets it in place
                // of the square image ImageLoader displayed.
                RoundedBitmapDrawable  roundDrawable= RoundedBitmapDrawableFactory.create(imageView.getResources(),loadedImage);
                roundDrawable.setCircular(true);
                imageView.setImageDrawable(roundDrawable);
            }
        });
        return convertView;
    }
}
