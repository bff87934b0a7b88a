/*
 * Lists cached push messages as rows, each showing the message text and a remote image loaded by
 * Universal Image Loader. The constructor fixes one set of display options and one image size for
 * every row, both taken from the screen. getView applies them on each bind, reuses convertView and
 * finds child views through LibViewHolder.
 */
package com.calvetro.jpush.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.model.chat.entity.ChatMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;

public class JPushAdapter extends ArrayAdapter<ChatMessage> {

    private Context context;
    private LayoutInflater inflater;
    private List<ChatMessage> chatMessageslist = new ArrayList<ChatMessage>();
    private ImageLoader imageLoaderutils;
    private float height;
    private float width;
    DisplayImageOptions options;

    public JPushAdapter(Context context, int resource, List<ChatMessage> objects) {
        super(context, resource, objects);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoaderutils = ImageLoader.getInstance();
        // Shared by every row. A missing URL or a failed load shows the placeholder drawable.
        // Images are cached on disk only, decoded as RGB_565, and stretched to the exact view
        // size.
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(R.drawable.ic_image_bg_x);
        optbuilder.showImageOnFail(R.drawable.ic_image_bg_x);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optbuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        optbuilder.considerExifParams(true);
        options = optbuilder.build();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Both sizes come from the display height. On a screen 1920 pixels high, width is 1920 ×
        // 0.9 = 1728 and height is 1728 / 3 = 576, so every image box is three times as wide as it
        // is tall.
        height =  (float) (wm.getDefaultDisplay().getHeight() * 0.9)/3;
        width  =  (float)(wm.getDefaultDisplay().getHeight() * 0.9);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage sessionItem = getItem(position);
        String title = sessionItem.getMsg();
        String imgurl= sessionItem.getRemoteUrl();
        // Inflates a row with a null parent only when no recycled view is given; otherwise the old
        // row's views are rebound in place.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_listview_jpush, null);
        }

        TextView textView = (TextView) LibViewHolder.get(convertView, R.id.title_tv_adapter_jpush);
        textView.setText(title);

        ImageView imageView=(ImageView) LibViewHolder.get(convertView, R.id.img_adapter_jpush);
        // The cast requires the image to sit directly in a RelativeLayout in
        // adapter_listview_jpush.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = (int) height;
        layoutParams.width =  (int)width;
        imageView.setLayoutParams(layoutParams);

        TextView timeTextView=(TextView) LibViewHolder.get(convertView, R.id.message_time);
        // The image loads asynchronously into the view after this method has returned.
        imageLoaderutils.displayImage(imgurl,imageView,options);
        return convertView;
    }
}
