/*
 * Shows the broadcast-lesson pages to a student as full-screen images and follows the teacher's
 * page changes. Each entry of the image list becomes one ImageView page in a ViewPager, loaded
 * through Picasso. Server commands arrive in processBaseNetWorkData, which turns each page number
 * into a call to loadImage. loadImage moves the pager and, when given a URL, swaps the picture of
 * the page on screen. A stop-sync command saves the current page index on the owning
 * StudentViewPageFragment and hands control back to it.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广播课堂学生端正文Fragment
 */
@SuppressLint("ValidFragment")
public class BroadCastContextFragment extends BaseFragment {
    /**
     * 定义ViewPager对象
     */
    private NoScrollViewPager viewPager;
    /**
     * 定义ViewPager的适配器
     */
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Adapter data source: one entry per page, loaded as an image URL when that page is created,
     * so its size is the page count.
     */
    private ArrayList<String> pageImgList = new ArrayList<String>();
    /**
     * Indexed with a 1-based page number minus one when a start-sync command names a page.
     */
    private ArrayList<String> pageImgUrlList = new ArrayList<String>();
    private Context context;
    private StudentViewPageFragment fragment;
    /**
     * 1-based page shown first; initViewPager converts it to pager index firstPage - 1.
     */
    private int firstPage;

    @SuppressLint("ValidFragment")
    public BroadCastContextFragment(Context context,StudentViewPageFragment fragment,int firstPage,ArrayList<String> imgList,ArrayList<String> urlList) {
        this.context = context;
        this.pageImgList = imgList;
        this.fragment = fragment;
        this.firstPage = firstPage;
        this.pageImgUrlList = urlList;
    }

    /**
     * Makes the first CMD_TYPE_STUDENT_MT_START_SYNC a no-op, so only later start-sync commands
     * move the pager.
     */
    private boolean isFirst=true;

    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] xmlData) {
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_STUDENT_MT_START_SYNC:
                // 第一次通知忽略
                if(isFirst){
                    isFirst=false;
                    return;
                }
                // "ppagenum" is 1-based. For a value of 3, the URL comes from
                // pageImgUrlList.get(2), and loadImage(3, url) selects pager index 2 and loads
                // that URL into the page on screen. A value of 0, or one above the list size,
                // throws IndexOutOfBoundsException, which loadImage's catch does not cover.
                Integer pagenum = (Integer) dataBean.getParams().get("ppagenum");
                if (pagenum != null) {
                    int page = pagenum.intValue();
                    loadImage(page, pageImgUrlList.get(page - 1));
                }
                break;
            case YJSCommandType.CMD_TYPE_PAGE_CHANGED:// 服务器通知翻到哪一页更新图片
                // "ppage" is 0-based, hence the +1. A value of 0 becomes loadImage(1, null), which
                // only selects pager index 0 and leaves its image untouched.
                Integer pagenum1 = (Integer) dataBean.getParams().get("ppage");
                if (pagenum1 != null) {
                    int page = pagenum1.intValue();
                    loadImage(page + 1, null);
                }
                break;
            case YJSCommandType.CMD_TYPE_PAGE_ANIMATION_CHANGED:
                HashMap<String, Object> params1 = dataBean.getParams();
                // Same 0-based page as CMD_TYPE_PAGE_CHANGED, plus "purl", a replacement image for
                // that page. A missing "purl" gives a null url, and then only the page changes.
                Integer pagenum2 = (Integer) params1.get("ppage");
                String url = (String) params1.get("purl");//图片url
                if (pagenum2 != null) {
                    int page = pagenum2.intValue();
                    loadImage(page + 1, url);
                }
                break;
            case YJSCommandType.CMD_TYPE_STUDENT_MT_STOP_SYNC:
                // viewPager is null until onCreateView has run. In that case no page number is
                // stored, but the fragment still returns to the main screen.
                if (viewPager != null) {
                    int currentPage = viewPager.getCurrentItem();
                    fragment.setBroadCastPageNum(currentPage);
                }
                fragment.backMainActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        // Returns null, so this fragment supplies no loading message for any command.
        return null;
    }

    /**
     * Left empty: none of the commands from this fragment carry extra fields.
     */
    public void setSendDataHashMap(Object obj, int cmdType,
                                   HashMap<String, Object> sendHashMap) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.broadcase_context, null);
        initViewPager(view);
        return view;
    }

    /**
     * 初始化ViewPager
     *
     * @param view
     */
    private void initViewPager(View view) {
        viewPager = (NoScrollViewPager) view.findViewById(R.id.vPager);
        // Page changes happen through setCurrentItem, called here and from loadImage.
        viewPager.setNoScroll(true);
        // The adapter is built once per fragment instance and kept across view re-creation. A
        // later call only refreshes it.
        if (myViewPagerAdapter == null) {
            myViewPagerAdapter = new MyViewPagerAdapter(getActivity());
            viewPager.setAdapter(myViewPagerAdapter);
        } else {
            myViewPagerAdapter.notifyDataSetChanged();
        }
        // Converts the 1-based firstPage to a 0-based pager index.
        viewPager.setCurrentItem(firstPage-1);
    }


    /**
     * Inner class, so it reads the fragment's pageImgList directly. Each page is a bare ImageView
     * that serves as both the page view and its key.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private Context context;

        public MyViewPagerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getCount() {
            return pageImgList.size();
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the key, so the identity check suffices.
            return arg0 == arg1;
        }

        private View mCurrentView;
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager reports which page is on screen. loadImage reads this view back when it
            // has to replace that page's picture.
            mCurrentView = (View) object;
        }
        public View getPrimaryItem(){
            return this.mCurrentView;
        }

        @Override
        public ImageView instantiateItem(ViewGroup arg0, int arg1) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            arg0.addView(imageView);
            String url = pageImgList.get(arg1);
            // Picasso's memory cache for this URL is cleared first, so re-creating a page fetches
            // the image again instead of reusing a cached bitmap.
            Picasso.with(context).invalidate(url);
            Picasso.with(context).load(url).placeholder(R.drawable.ic_image_bg_x).error(R.drawable.ic_image_bg_x).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView created in instantiateItem; the key and the view are the same
            // object.
            container.removeView((View) object);
        }

    }

    /**
     * page is 1-based and selects pager index page - 1. animUrl, when not null, is loaded into the
     * page the adapter last reported as primary. With a null animUrl the call only moves the
     * pager.
     */
    public void loadImage(int page, String animUrl) {
        try {
            if (viewPager != null) {
                viewPager.setCurrentItem(page - 1);
            }
            if(animUrl != null){
                // The primary item is null until the pager has reported one, and then nothing is
                // loaded.
                ImageView imageView = (ImageView) myViewPagerAdapter.getPrimaryItem();
                if(imageView == null || animUrl == null){
                    return;
                }
                if(imageView.getDrawable() != null){
                    // The cast assumes the current drawable is a BitmapDrawable. The drawable is
                    // cleared before Picasso loads the new URL into the same view.
                    Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                    imageView.setImageDrawable(null);
                    if(bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
                Picasso.with(context).load(animUrl).placeholder(R.drawable.ic_image_bg_x).error(R.drawable.ic_image_bg_x).into(imageView);
                // Asks the pager to re-check its pages after the image swap.
                myViewPagerAdapter.notifyDataSetChanged();
            }

        } catch (IllegalStateException e) {

            // An IllegalStateException raised while moving the pager or loading is only logged, so
            // the call ends silently.
            e.printStackTrace();
        }
    }
}
