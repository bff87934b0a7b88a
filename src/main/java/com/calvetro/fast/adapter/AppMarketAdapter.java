/*
 * Lists apps for ordering and runs the order flow. Each row shows name, description, price,
 * download count and an icon; its button either opens an ordered app or asks for confirmation in a
 * full-screen popup. Confirming sets the bean's order state to 1, appends it to the static
 * appStorehandbuyList and redraws, so the row switches to "打开". Rows are read from the static
 * appStorefirstList while getCount uses the list passed in, so both must keep the same length and
 * order; the bought-apps adapter resets order state on beans in appStorefirstList, linking the two
 * screens through these shared statics.
 */
package com.calvetro.fast.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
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
import com.calvetro.fast.InDevActivity;
import com.calvetro.fast.entity.AppStoreAdapterBean;
import com.calvetro.hxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店Adapter
 */
public class AppMarketAdapter extends BaseAdapter {

    /**
     * An Activity rather than a plain Context, since the popup needs its window manager and decor
     * view.
     */
    Activity context;
    List<AppStoreAdapterBean> appStoreList;
    ImageLoader imageLoader;
    /**
     * Holds the latest popup so its confirm button can dismiss it.
     */
    PopupWindow exitPopupWindow;

    /**
     * Shared across screens: appStorefirstList supplies the rows drawn here and
     * appStorehandbuyList gathers every app confirmed as ordered.
     */
    public static List<AppStoreAdapterBean> appStorehandbuyList = new ArrayList<AppStoreAdapterBean>(), appStorefirstList = new ArrayList<AppStoreAdapterBean>();

    public AppMarketAdapter(Activity context, List<AppStoreAdapterBean> appStoreList, ImageLoader imageLoader) {
        super();
        this.context = context;
        this.appStoreList = appStoreList;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return appStoreList != null ? appStoreList.size() : 0;
    }

    /**
     * Replaces the list that sets the row count; the row contents still come from
     * appStorefirstList.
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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean comes from the static list, not appStoreList, so appStorefirstList must hold at
        // least getCount() entries.
        final AppStoreAdapterBean appStoreAdapterBean = appStorefirstList.get(position);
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

        // The position is stored on the button because holders and buttons are reused for other
        // rows; each click handler reads it back from the view.
        holder.appbuy_btn.setTag(position);
        //给view设置数据
        holder.appDic.setText(appStoreAdapterBean.getAppDic());
        holder.appName.setText(appStoreAdapterBean.getAppName());
        holder.appPrice.setText(String.valueOf(appStoreAdapterBean.getAppPrice()));
        holder.appDownloadNum.setText(String.valueOf(appStoreAdapterBean.getAppDownloadNum()));

        //给view设置监听器
        holder.appbuy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // This first listener is always replaced by one of the two set below before the
                // view is returned.
                if (appStoreAdapterBean.getOrderState() == 0) {
                    AppStoreAdapterBean appStoreAdapterBean = appStorefirstList.get(position);
                    showPopupWindow(appStoreAdapterBean, appStoreAdapterBean.getAppName());
                }
            }
        });
        //已购买的应用设置一个打开的点击事件
        if (appStoreAdapterBean.getOrderState() == 1) {
            // Order state 1 means ordered: the button opens the app screen instead of starting an
            // order.
            holder.appbuy_btn.setText("打开");
            holder.appbuy_btn.setBackgroundResource(R.drawable.item_appstore_unsubscribe_btn_bg);

            holder.appbuy_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, InDevActivity.class);
                    context.startActivity(it);
                }
            });
        } else {
            // Any other state offers ordering; the handler opens the popup only while the state is
            // still 0, so a second tap after confirming does nothing.
            holder.appbuy_btn.setText("订购");
            holder.appbuy_btn.setBackgroundResource(R.drawable.item_appstore_buy_btn_bg);
                //给view设置监听器
            holder.appbuy_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (appStoreAdapterBean.getOrderState() == 0) {
                        AppStoreAdapterBean appStoreAdapterBean = appStorefirstList.get(position);
                        showPopupWindow(appStoreAdapterBean, appStoreAdapterBean.getAppName());
                    }
                }
            });
        }
        // The icon URL is normalised by formatUriHttp and loaded asynchronously;
        // mImageLoaderListener swaps in a wrapped drawable once the bitmap arrives.
        imageLoader.displayImage(UriForamt.formatUriHttp(appStoreAdapterBean.getIconUrl()), holder.action_img, mImageLoaderListener);
        return convertView;
    }

    /**
     * Wraps each loaded bitmap in a RoundedBitmapDrawable with circular cropping off before
     * placing it in the ImageView.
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
     * Sizes the popup to the full display from its metrics, for example 1080 by 1920 pixels on
     * such a screen. Each call builds a new popup and overwrites exitPopupWindow.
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

        //确定按钮执行订购
        TextView tvTitle = (TextView) menuView.findViewById(R.id.txtTitle);
        tvTitle.setText("确定要订购" + appname + "应用吗?");
        Button btOk = (Button) menuView.findViewById(R.id.btnYes);

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitPopupWindow.dismiss();
                // The bean passed in is the same object held in appStorefirstList, so after
                // notifyDataSetChanged its row is redrawn with the open button.
                appStoreAdapterBean.setOrderState(1);
                appStorehandbuyList.add(appStoreAdapterBean);
                notifyDataSetChanged();
            }
        });

        // 第一个参数：要为哪个控件呼出pop layout 布局
        // 第二个参数：pop的显示位置 重力，Gravity.CENTER：居中
        // 第三，四个参数：x，y的偏移量
        exitPopupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView appName, appDic, appDownloadNum, appPrice;
        ImageView action_img;
        Button appbuy_btn;
    }

}
