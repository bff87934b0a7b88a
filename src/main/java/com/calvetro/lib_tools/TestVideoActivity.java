/*
 * Test screen that pages through six prebuilt media views in a ViewPager and plays one page at a
 * time. onPageSelected uses oldIndex to stop the page being left, prepares the new page, and keeps
 * mLibVideoView pointing at the current LibMusicView or null. onPause pauses only that view, so a
 * LibVideoViewIce page is not paused there. The adapter never creates views; it adds and removes
 * the same six instances as pages come and go.
 */
package com.calvetro.lib_tools;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welridex.backends.android.media.AndroidMedia;
import com.welridex.core.Lite;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.video.LibMusicView;
import com.calvetro.video.LibVideoViewIce;
import com.calvetro.video.UriType;

import java.util.ArrayList;
import java.util.List;

public class TestVideoActivity extends ToolsBaseActivity implements ViewPager.OnPageChangeListener {

    LibMusicView mLibVideoView;

    ViewPager mViewPager;
    MeidaAdapter meidaAdapter;

    private int oldIndex;

    /**
     * Holds pages in order: indices 0 to 2 are LibMusicView and 3 to 5 are LibVideoViewIce, all on
     * the same asset.
     */
    List<View> mediaViews = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Lite.media == null) {
            Lite.media = new AndroidMedia(getApplication());
        }
        setContentView(R.layout.lib_activity_test_pager_video);
        mViewPager = findViewById(R.id.viewpager);

        for(int i=0;i < 3; i++) {
            LibMusicView _view = new LibMusicView(this);
            _view.setVideoPath(UriType.formatAssetsUri("media/big_buck_bunny.mp4"), false);
            mediaViews.add(_view);
        }
        for(int i=0;i < 3; i++) {
            LibVideoViewIce _view = new LibVideoViewIce(this);
            _view.setVideoPath(UriType.formatAssetsUri("media/big_buck_bunny.mp4"), false);
            mediaViews.add(_view);
        }
        meidaAdapter = new MeidaAdapter(mediaViews);

        mViewPager.setAdapter(meidaAdapter);
        // Right after setAdapter this is normally page 0, a LibMusicView, so onPause has a view to
        // pause before any swipe.
        oldIndex = mViewPager.getCurrentItem();
        if (mediaViews.get(oldIndex) instanceof LibMusicView)
            mLibVideoView = (LibMusicView) mediaViews.get(oldIndex);

        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //先停掉原来的
        View _view = mediaViews.get(oldIndex);
        if(_view instanceof LibMusicView) {
            LibMusicView _musicView = (LibMusicView) _view;
            _musicView.stopPlayback();
        } else if(_view instanceof LibVideoViewIce) {
            LibVideoViewIce _video = (LibVideoViewIce) _view;
            _video.stopPlayback();
        }

        View _curView = mediaViews.get(position);
        if(_curView instanceof LibMusicView) {
            LibMusicView _musicView = (LibMusicView) _curView;
            // The new music page is reset and tracked so onPause can reach it; a LibVideoViewIce
            // page clears the reference instead.
            _musicView.reset();
            mLibVideoView = _musicView;
        } else if(_curView instanceof LibVideoViewIce) {
            LibVideoViewIce ice = (LibVideoViewIce) _curView;
            mLibVideoView = null;
        }
        oldIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity as a page listener so the pager no longer calls back into it after
        // destruction.
        if(mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLibVideoView != null)
            mLibVideoView.pause();
    }

    /**
     * The page keys are the views themselves: instantiateItem returns the view it adds, so
     * isViewFromObject is a plain identity check.
     */
    private static class MeidaAdapter extends PagerAdapter {

        private List<View> mViews = new ArrayList<>();
        public MeidaAdapter(List<View> _views) {
            // Copies the references into its own list, so later changes to mediaViews do not
            // change the pages shown.
            mViews.addAll(_views);
        }
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view from the container; the instance stays in mViews and is added
            // back when the page returns.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(mViews.get(position));
            return mViews.get(position);
        }

    }
}
