/*
 * Lists apps already ordered and runs the cancel flow. Each row shows the same fields as the store
 * list with a fixed "退订" button that opens a full-screen confirm popup. Confirming removes the
 * bean from this adapter's list and sets order state back to 0 on each bean in
 * AppMarketAdapter.appStorefirstList with the same id, so the store list offers it again when it
 * next redraws. Here both the row count and row contents come from the list passed in.
 */
package com.calvetro.fast.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.fast.entity.AppStoreAdapterBean;
import com.calvetro.hxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购应用应用Adapter
 */
public class AppMarkethadbuyAdapter extends BaseAdapter {

    Activity context;
    List<AppStoreAdapterBean> appStoreList;
    ImageLoader imageLoader;

    public static List<AppStoreAdapterBean> appStorehandbuyList = new ArrayList<AppStoreAdapterBean>();

    PopupWindow exitPopupWindow;

    public AppMarkethadbuyAdapter(Activity context, List<AppStoreAdapterBean> appStoreList, ImageLoader imageLoader) {
        super();
        this.context = context;
        this.appStoreList = appStoreList;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return appStoreList != null ? appStoreList.size() : 0;
    }

    /**
     * Swaps the data and redraws; this list object is also the one the confirm button later
     * removes from.
     */
    public void refresh(List<AppStoreAdapterBean> appStoreList) {
        this.appStoreList = appStoreList;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return appStoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows and count both come from appStoreList, so removals show after the next
        // notifyDataSetChanged.
        final AppStoreAdapterBean appStoreAdapterBean = appStoreList.get(position);
        ViewHolder holder = null;//内部创建的一个ViewHolder 类
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.appstoreadapterlayout, null);
            holder = new ViewHolder();
            holder.appName = (TextView) convertView.findViewById(R.id.appname);
            holder.action_img = (ImageView) convertView.findViewById(R.id.appicon);
            holder.appDic = (TextView) convertView.findViewById(R.id.appdic);
            holder.appDownloadNum = (TextView) convertView.findViewById(R.id.appdownNum);

            holder.appPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.appbuy_btn = (Button) convertView.findViewById(R.id.btn_buy);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //给view设置数据
        holder.appDic.setText(appStoreAdapterBean.getAppDic());
        holder.appName.setText(appStoreAdapterBean.getAppName());
        holder.appPrice.setText(String.valueOf(appStoreAdapterBean.getAppPrice()));

        holder.appDownloadNum.setText(String.valueOf(appStoreAdapterBean.getAppDownloadNum()));

        //给view设置监听器
        holder.appbuy_btn.setOnClickListener(new View.OnClickListener() {
            // The bean is captured at each bind, so a recycled button always confirms for the row
            // it was last bound to.
            @Override
            public void onClick(View v) {

                //弹出退订确认框
                showPopupWindow(appStoreAdapterBean, appStoreAdapterBean.getAppName());

            }
        });

        // Every row here is ordered, so the label and background are the same for each row.
        holder.appbuy_btn.setText("退订");
        // setBackground needs API 16, which the JELLY_BEAN target on getView covers.
        holder.appbuy_btn.setBackground(context.getResources().getDrawable(R.drawable.item_appstore_tuiding_btn_bg));

        imageLoader.displayImage(UriForamt.formatUriHttp(appStoreAdapterBean.getIconUrl()), holder.action_img, mImageLoaderListener);
        return convertView;
    }

    /**
     * Same wrap of each loaded icon in a RoundedBitmapDrawable as in the store adapter.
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
     * Builds a new popup on each call, sized to the full display from its metrics, and stores it
     * in exitPopupWindow so the confirm handler can dismiss it.
     */
    public void showPopupWindow(final AppStoreAdapterBean appStoreAdapterBean, String appname) {

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        //加载需要显示的布局
        View menuView = LayoutInflater.from(context).inflate(R.layout.popup_window, null);

        exitPopupWindow = new PopupWindow(menuView, width, height);  //参数为1.View 2.宽度 3.高度
        exitPopupWindow.setOutsideTouchable(false);//满屏显示，点击外部无效

        //确定按钮执行退订
        TextView tvTitle = (TextView) menuView.findViewById(R.id.txtTitle);
        tvTitle.setText("确定要退订" + appname + "应用吗?");
        Button btOk = (Button) menuView.findViewById(R.id.btnYes);

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitPopupWindow.dismiss();
                // List.remove drops the first element equal to the bean; nothing happens if none
                // matches.
                appStoreList.remove(appStoreAdapterBean);
                // Matches by id, so each store entry with this id goes back to state 0, not only
                // the same object; getId must not return null here.
                if (AppMarketAdapter.appStorefirstList != null) {
                    for (AppStoreAdapterBean aBean : AppMarketAdapter.appStorefirstList) {
                        if (aBean.getId().equals(appStoreAdapterBean.getId())) {
                            aBean.setOrderState(0);
                        }
                    }
                }
                // Only this list is redrawn; the store list shows the reset state at its next
                // getView.
                notifyDataSetChanged();
            }
        });

        // 第一个参数：要为哪个控件呼出pop layout 布局
        // 第二个参数：pop的显示位置 重力，Gravity.CENTER：居中
        // 第三，四个参数：x，y的偏移量
        exitPopupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public class ViewHolder {
        TextView appName, appDic, appDownloadNum, appPrice;
        ImageView action_img;
        Button appbuy_btn;
    }

}
