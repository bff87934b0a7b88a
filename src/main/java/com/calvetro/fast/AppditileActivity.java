/*
 * Shows one store app's details. onCreate reads appid, userid and btnstate from the intent, binds
 * the views and sets up the buy button according to btnstate, then schedules loadnewdata. That
 * method posts a JSON request on a worker thread, stores the parsed result in appdetileData and
 * sends message 100 to the handler, which runs updataUI on the main thread to fill the text, the
 * icon and the screenshot pager. Message 200 updates the static lists held by AppMarketAdapter for
 * this appid.
 */
package com.calvetro.fast;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.fast.adapter.AppMarketAdapter;
import com.calvetro.fast.adapter.AppstoreCutimgAdapter;
import com.calvetro.fast.entity.AppStoreAdapterBean;
import com.calvetro.fast.entity.AppdetileData;
import com.calvetro.fast.entity.AppdetilsBean;
import com.calvetro.fast.entity.StoreBase;
import com.calvetro.fast.packet.AppstoreDetilePacket;
import com.calvetro.hxy.R;
import com.calvetro.im.service.HttpService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppditileActivity extends ToolsBaseActivity {
	ImageLoader imageLoader;
	private String appid;
    public TextView versionname;
	Button btn_buy;
	public TextView updatatime;
	private PlatfromItem mPlatfromItem;
	public TextView tv_sise;
	public TextView appdetile_content;
	AppdetileData appdetileData;
	public TextView dev_auther;
	public ImageView appicon;
	public TextView appname;
	public TextView appnametitle;
	public TextView tv_price;
	public TextView appdownNum;
	public String appicurl;
	public String appapkurl;
	public String appcuticurl = null;
	public ViewPager appdetile_viewpager;
	public List<String>  appcuticurlList=new ArrayList<String>();
    Context context;
    int btnState;
    String ImgPath=null;
    String userid;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch
     * views.
     */
    Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by loadnewdata only after a non-null result has been stored in appdetileData.
			case 100:
			    updataUI(appdetileData);
				break;
			// Drops this app from the hand-bought list and sets its order state to 0 in the first
			// list.
			case 200:
				for(AppStoreAdapterBean appStoreAdapterBean:AppMarketAdapter.appStorehandbuyList){
					if(appStoreAdapterBean.getId().equals(appid)){
						AppMarketAdapter.appStorehandbuyList.remove(appStoreAdapterBean);
					}
				}
				for(AppStoreAdapterBean appStoreAdapterBean:AppMarketAdapter.appStorefirstList){
					if(appStoreAdapterBean.getId().equals(appid)){
						appStoreAdapterBean.setOrderState(0);
					}
				}
				break;
			}
		}

    };

    /**
     * Builds the request from appid and userid and posts it on a new thread. An IOException leaves
     * bytes null; in that case, or when parsing yields null, no message is sent and the views keep
     * their layout defaults.
     */
    void loadnewdata() {
        new Thread(new Runnable() {

            @Override
            public void run() {
            	AppdetilsBean appstoreBean = new AppdetilsBean();
            	appstoreBean.setId(appid);
        		appstoreBean.setUserid(userid);
                AppstoreDetilePacket schoolNewsListPacket = new AppstoreDetilePacket(appstoreBean);
                // Without a platform item the packet keeps the URL it already holds.
                if (mPlatfromItem != null) {
                    schoolNewsListPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_STORE_SERVER/application/getapplicationdetails"));
                }
                byte[] bytes = null;
                                try {
                                    bytes = Lite.http.postJSON2(schoolNewsListPacket.getUrl(),schoolNewsListPacket.sendPacket() );
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                if (bytes != null) {
                    schoolNewsListPacket.resultPacket(bytes);
                    appdetileData = schoolNewsListPacket.getResult();

                    // The field is written on the worker thread and read by the handler after this
                    // message arrives.
                    if (appdetileData != null)
                        handler.sendEmptyMessage(100);
                }
            }
        }) {
        }.start();
    }
    /**
     * Replaces the loaded bitmap with a non-circular RoundedBitmapDrawable; views that are not
     * ImageViews keep what the loader set.
     */
    private SimpleImageLoadingListener mImageLoaderListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            RoundedBitmapDrawable _drawable = RoundedBitmapDrawableFactory.create(view.getContext().getResources(), loadedImage);
            _drawable.setCircular(false);
            if (view instanceof ImageView) {
                ImageView _imageView = (ImageView) view;
                _imageView.setImageDrawable(_drawable);
            }
        }
    };
    
    /**
     * JELLY_BEAN is the level that added View.setBackground, used below for the button.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =this;
        setContentView(R.layout.appdatailslayout);
        // May be null; loadnewdata checks before using it.
        mPlatfromItem = PlatfromCompat.data();
        imageLoader = ImageLoader.getInstance();
        appid =getIntent().getStringExtra("appid");
        userid =getIntent().getStringExtra("userid");
        // Defaults to 0 when the extra is absent.
        btnState =  getIntent().getIntExtra("btnstate",0);
        // Initialises the shared loader with default settings only if nothing has done so yet; it
        // must be initialised before any displayImage call.
        if(!imageLoader.isInited()){
        	ImageLoaderConfiguration config =  ImageLoaderConfiguration.createDefault(context);
        	imageLoader.init(config);
        }
        appicon = (ImageView) findViewById(R.id.appicon);
        appname = (TextView) findViewById(R.id.appname);
        appdownNum = (TextView) findViewById(R.id.appdownNum);
        tv_price = (TextView) findViewById(R.id.tv_price);
        appdetile_viewpager = (ViewPager) findViewById(R.id.appdetile_viewpager);
        appdetile_content = (TextView) findViewById(R.id.appdetile_content);
        appnametitle = (TextView) findViewById(R.id.appnametitle);
        updatatime = (TextView) findViewById(R.id.updatatime);
        dev_auther = (TextView) findViewById(R.id.dev_auther);
        tv_sise = (TextView) findViewById(R.id.tv_sise);
        versionname = (TextView) findViewById(R.id.versionname);
        btn_buy = (Button) findViewById(R.id.btn_buy);

        // State 2 shows "退订"; a click only switches the label and background to "订购" and sends
        // nothing.
        if(btnState==2) {
			btn_buy.setText("退订");
			btn_buy.setBackground(context.getResources().getDrawable(
					R.drawable.item_appstore_tuiding_btn_bg));
			btn_buy.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					btn_buy.setText("订购");
					btn_buy.setBackground(context.getResources().getDrawable(
							R.drawable.item_appstore_buy_btn_bg));
				}
			});
		}
        // State 1 shows "打开" and opens InDevActivity on each click.
        if(btnState==1) {
    		btn_buy.setText("打开");
        	btn_buy.setBackground(context.getResources().getDrawable(
					R.drawable.item_appstore_unsubscribe_btn_bg));
        	btn_buy.setOnClickListener(new OnClickListener() {						
        		public void onClick(View v) {
        			  Intent it = new Intent(AppditileActivity.this, InDevActivity.class);
        	    	  startActivity(it);
        		}
        	});
        }
        // State 0 keeps the layout's label. The first click switches to the state-1 look and
        // replaces this listener, so the second click opens InDevActivity.
        if(btnState == 0) {
        	btn_buy.setOnClickListener(new OnClickListener() {
        		public void onClick(View v) {
        			btn_buy.setText("打开");
                	btn_buy.setBackground(context.getResources().getDrawable(
							R.drawable.item_appstore_unsubscribe_btn_bg));
                	btn_buy.setOnClickListener(new OnClickListener() {						
                		public void onClick(View v) {
                			  Intent it = new Intent(AppditileActivity.this, InDevActivity.class);
                	    	  startActivity(it);
                		}
                	});
        		}
        	});
        }

    	findViewById(R.id.layoutback).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	// loadnewdata starts its own thread, so the request never runs on the thread this runnable
    	// is posted to.
    	Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				loadnewdata();
			}
		});
    }

    /**
     * Attribute type 3 is the icon, 1 is a screenshot and 2 is the apk. Only the icon entry
     * sets ImgPath, and that path is what the icon view loads. Only type 1 entries are
     * collected for the screenshot pager.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void updataUI(AppdetileData appdetileData) {
    	// The list is created with the field and never reassigned, so it is non-null; clearing
    	// stops a repeat call from appending duplicate screenshots.
    	if(appcuticurlList!=null) {
    		appcuticurlList.clear();
    	}
        List<StoreBase> list = appdetileData.getList();
        // With a null list nothing is updated, including the name and text fields.
        if (list != null) {
        	for(StoreBase storbase:list) {
        		// Entries are read in order, so when several type-3 entries exist the last one
        		// sets ImgPath, and screenshots keep their list order.
        		if(storbase.getExtattrtype()==3) {
        			appicurl=storbase.getExtattrval1();
        			 ImgPath = StringCompat.formatURL(HttpService.getRes_download(),appicurl);
        		}else if(storbase.getExtattrtype()==1) {
        			appcuticurl=storbase.getExtattrval1();
        			 String cutPath = StringCompat.formatURL(HttpService.getRes_download(),appcuticurl);
        			 appcuticurlList.add(cutPath);
        		}else if(storbase.getExtattrtype()==2) {
        			appapkurl=storbase.getExtattrval1();
        		}
        	}
        	// A new pager adapter is built on each call, so the pager shows only the URLs
        	// collected in this call.
        	AppstoreCutimgAdapter appstatapter = new AppstoreCutimgAdapter(this, appcuticurlList);
        	appstatapter.setPageWidth(0.4f);
        	appdetile_viewpager.setAdapter(appstatapter);
        	imageLoader.displayImage(UriForamt.formatUriHttp(ImgPath), appicon, mImageLoaderListener);
        	appname.setText(appdetileData.getName());
        	// String.valueOf gives text for numbers; an int passed to setText directly would be
        	// read as a resource id.
        	appdownNum.setText(String.valueOf(appdetileData.getTotal()));
        	tv_price.setText(String.valueOf(appdetileData.getPrice()));
        	appdetile_content.setText(appdetileData.getContent());
        	appnametitle.setText(appdetileData.getName());
        	dev_auther.setText(appdetileData.getStorename());
        	versionname.setText(appdetileData.getVersion());
        	updatatime.setText(appdetileData.getAddedtime());
        }
    }
}
