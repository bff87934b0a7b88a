/*
 * Screen for one wrong-answer entry. It receives an ErrorWorkItem through the intent made by
 * buildIntent, fills the mark colour, course, time, source and text views from it, and loads the
 * large image into a zoomable gesture view. The loader reports through mCall, which hides the
 * progress bar and keeps the loaded bitmap. onDestroy later detaches and recycles that bitmap. The
 * back key and the back layout both just finish the activity.
 */
package com.calvetro.errorwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.adapter.GestureSettingsMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.app.AndroidLiteFactory;
import com.calvetro.compat.CasCompat;
import com.calvetro.errorwork.adapter.ErrorWorkAdapter;
import com.calvetro.errorwork.entity.ErrorWorkItem;

public class ErrorWorkDetailsActivity extends ToolsBaseActivity implements View.OnClickListener{
    String TAG = "ErrorWorkDetailsActivity";
    GestureImageView imageView;
    RelativeLayout layoutback;
    TextView tv_color, tv_xueke, tv_source, tv_time,tv_error_text;
    TextView mTitleView;
    private GestureSettingsMenu mSettingsMenu;
    ErrorWorkItem mErrorWorkItem;
    ImageLoader imageLoader;
    Bitmap mbitmap;
    ProgressBar mProgressBar;
    /**
     * The "data" key must match the one onCreate reads; the item travels as a parcelable extra.
     */
    public static Intent buildIntent(Activity activity,ErrorWorkItem itemdata) {
        Intent intent = new Intent(activity, ErrorWorkDetailsActivity.class);
        intent.putExtra("data",itemdata);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Statistics reporting is posted to Lite.tasks rather than run inline. Any exception it
        // throws is caught and printed, so it cannot stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("错题本详情");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AndroidLiteFactory.newLiteFactory(this);
        setContentView(R.layout.activity_errorwork_details);
        Intent intent = this.getIntent();
        // Without the extra, mErrorWorkItem stays null, every view keeps its layout default and no
        // image load starts.
        if(intent.hasExtra("data")){
            mErrorWorkItem = (ErrorWorkItem)intent.getParcelableExtra("data");
        }
        imageLoader = ImageLoader.getInstance();
        mTitleView = (TextView)findViewById(R.id.title);
        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        tv_color = (TextView) findViewById(R.id.tv_color);
        tv_xueke = (TextView) findViewById(R.id.tv_xueke);
        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_time = (TextView) findViewById(R.id.tv_time);
        imageView= (GestureImageView) findViewById(R.id.imageview);
        tv_error_text = (TextView) findViewById(R.id.tv_error_text);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        // The title view may be absent from the layout, hence the null check.
        if(mTitleView != null){
            mTitleView.setText(R.string.activity_errorwork_details_label);
        }
        // Gesture settings are applied to the image view before any image is loaded into it.
        mSettingsMenu = new GestureSettingsMenu(this);
        mSettingsMenu.onSetupGestureView(imageView);
        // Each field is applied only when non-null, so a partly filled item leaves the other views
        // at their layout defaults.
        if(mErrorWorkItem != null){
            if(mErrorWorkItem.getMark() != null){
                tv_color.setBackgroundResource(ErrorWorkAdapter.makeRes(mErrorWorkItem.getMark())); // 答错颜色
            }
            if(mErrorWorkItem.getCoursename() != null){
                tv_xueke.setText(mErrorWorkItem.getCoursename());
            }
            if(mErrorWorkItem.getCreatetime() != null){
                tv_time.setText(mErrorWorkItem.getCreatetime());
            }
            if(mErrorWorkItem.getSourcecode() != null){
                String from="来源:";
                tv_source.setText(ErrorWorkAdapter.makeSourceText(mErrorWorkItem.getSourcecode(), from));
            }
            if(mErrorWorkItem.getWcontent() != null){
                tv_error_text.setText(mErrorWorkItem.getWcontent());
            }
            // The stored path goes through CasCompat.tospliceNet and then UriForamt.formatUriHttp
            // to become the URL. getOpt supplies the placeholders and caching, and mCall receives
            // the outcome.
            if(mErrorWorkItem.getBigimage() != null){
                imageLoader.displayImage(UriForamt.formatUriHttp(CasCompat.tospliceNet(mErrorWorkItem.getBigimage())),imageView,getOpt(),mCall);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layoutback){
            finish();
        }
    }

    /**
     * Created along with the activity instance, so it exists before onCreate starts the load. Both
     * outcomes hide the progress bar, but only success stores the bitmap, so onDestroy has one to
     * recycle only after a successful load.
     */
    SimpleImageLoadingListener mCall = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            if ( loadedImage != null ) {
                mbitmap =  loadedImage ;
            }
            if(mProgressBar != null){
                mProgressBar.setVisibility(View.GONE);
            }
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            if(mProgressBar != null){
                mProgressBar.setVisibility(View.GONE);
            }
            Toast.makeText(ErrorWorkDetailsActivity.this, R.string.image_loader_error, Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res=false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            res=true;
        }else{
            res=super.onKeyDown(keyCode, event);
        }
        return res;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(imageView != null){
            imageView.setImageDrawable(new ColorDrawable());
        }
        if(mbitmap != null && !mbitmap.isRecycled()){
            mbitmap.recycle();
            mbitmap = null;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Memory caching is off and disk caching on, so the bitmap recycled in onDestroy is not one
     * the loader's memory cache would hand to another view. The same placeholder shows while
     * loading and on failure, with none for an empty URI, and EXIF orientation is honoured.
     */
    DisplayImageOptions getOpt() {
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(null);
        optbuilder.showImageOnFail(R.drawable.ic_image_bg_x);
        optbuilder.showImageOnLoading(R.drawable.ic_image_bg_x);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        optbuilder.considerExifParams(true);
        return optbuilder.build();
    }
}
