/*
 * Shows a full-screen, untitled dialog that pages through slide thumbnails built from a list of
 * image URLs, and reports user actions through a Pptpagercallback. The constructor inflates the
 * layout, wires the back, sending and statistics buttons and the pager, and shows the dialog at
 * once. Every handler calls pptpagercallback directly, so setpptpagercallback must be called
 * before the user can tap anything. Page changes reach the callback only after the sending layout
 * has been tapped and hidden.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.ViewPagerThumbAdapter;

import java.util.ArrayList;

public class  SendPptView {
    Dialog mDialog;
    Pptpagercallback pptpagercallback;
    ViewPagerThumbAdapter mViewPagerThumbAdapter;
    Activity context;
     public LinearLayout backlayout;
      public  ViewPager action_pageThumb;
      public TextView mTvTabs;
      public LinearLayout sendinglayout;
      public   Button btn_statistical;
    public SendPptView(Activity con, ArrayList<String> pageImgUrlList){
        mDialog = new Dialog(con, android.R.style.Theme_NoTitleBar);
        context =  con;
        LayoutInflater inflater = LayoutInflater
                .from(con);
        View view = inflater.inflate(R.layout.machine_actionlist_layout,null);
        backlayout= (LinearLayout) view.findViewById(R.id.backlayout);
        mTvTabs= (TextView) view.findViewById(R.id.action_tv_tabs);
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pptpagercallback.backelayout();
                mDialog.dismiss();
            }
        });
        action_pageThumb= (ViewPager) view.findViewById(R.id.action_pageThumb);
        mViewPagerThumbAdapter = new ViewPagerThumbAdapter(pageImgUrlList,con);
        sendinglayout= (LinearLayout) view.findViewById(R.id.sendinglayout);
        // Starts visible. Tapping it calls sending() and hides it, and from then on page
        // selections are forwarded to the callback.
        sendinglayout.setVisibility(View.VISIBLE);
        sendinglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pptpagercallback.sending();
                sendinglayout.setVisibility(View.GONE);
            }
        });
        if (action_pageThumb != null) {
            // Keeps up to six pages on each side of the current one alive, so nearby thumbnails
            // are not rebuilt while paging.
            action_pageThumb.setOffscreenPageLimit(6);
            action_pageThumb.setAdapter(mViewPagerThumbAdapter);
            action_pageThumb.setVisibility(View.VISIBLE);
        }
        action_pageThumb.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageSelected(int i) {
                // isShown turns false once the sending layout is hidden, so page positions chosen
                // before sending are not reported.
                if (!sendinglayout.isShown()) {
                    pptpagercallback.pptpagercallbackposition(i);
                }
                // 显示当前tab  ex:  1 / 12
                if ((i >= 0) && (mTvTabs != null) && (mViewPagerThumbAdapter != null)) {
                    StringBuffer _text = new StringBuffer();
                    _text.append(i + 1).append("/");
                    _text.append(mViewPagerThumbAdapter.getCount());
                    mTvTabs.setText(_text.toString());
                }
            }
            public void onPageScrollStateChanged(int i) {
            }
        });
        btn_statistical= (Button) view.findViewById(R.id.btn_statistical);
        btn_statistical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pptpagercallback.statistical();
            }
        });
        // 设置当前的tabs ex:  1 / 12
        if ((pageImgUrlList != null) && (mTvTabs != null) && (mViewPagerThumbAdapter != null)) {
            StringBuffer _text = new StringBuffer();
            _text.append(1).append("/");
            _text.append(pageImgUrlList.size());
            mTvTabs.setText(_text.toString());
        }
        mDialog.setContentView(view);

        // Shows the dialog from the constructor, so creating the object is enough to display it.
        this.show();
    }

    public void dismiss(){
        mDialog.dismiss();
    }
    public void show(){
        mDialog.show();
    }

    public interface Pptpagercallback{
        public void pptpagercallbackposition(int position);
        public void sending();
        public void backelayout();
        public void statistical();
    }
    /**
     * Stores the callback used by all the click and page handlers above.
     */
    public SendPptView setpptpagercallback(Pptpagercallback sendpptpagecallback){
        this.pptpagercallback=sendpptpagecallback;
        return null;
    }
}
