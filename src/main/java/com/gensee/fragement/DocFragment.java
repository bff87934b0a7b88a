/*
 * Shows a live session's document view, taken from a Player passed to the constructor, with an
 * overlay of controls: a fullscreen button, a top bar with a back button, and a hand-raise button
 * with a countdown. It starts with a "no document" placeholder and the doc view hidden. haveDoc()
 * must run once a document exists, because until then setLayoutVisibility does nothing. A single
 * tap on the document toggles the overlay, and every show schedules an auto-hide 5 seconds later
 * through playerHandler. Fullscreen state lives in isFullScreen and is reported to
 * LivePlayActivity.Instance, which must be set before the fullscreen or back buttons are used.
 */
package com.gensee.fragement;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.LivePlayActivity;
import com.gensee.pdu.GSDocView;
import com.gensee.player.Player;
import com.gensee.rtmpresourcelib.R;
import com.gensee.view.GSDocViewGx;
import com.welridex.core.Lite;
import com.calvetro.support.view.NoDataBar;

@SuppressLint("ValidFragment")
public class DocFragment extends Fragment implements View.OnClickListener {

    public final String TAG = "DocFragment";

    private GSDocViewGx mGlDocView;
    private View mView;
    private Player mPlayer;

    RelativeLayout jushou_layout;
    TextView txtnum;
    LinearLayout playerTopLayout;
    private ImageView backPlayList;
    NoDataBar mNoDataBar;
    /**
     * Gate for setLayoutVisibility; it stays false until haveDoc(), so the overlay never appears
     * over the placeholder.
     */
    boolean isHaveDoc = false;
    private ImageView doc_fullscreen;
    /**
     * Holds the last isDisplay passed to setLayoutVisibility; the single-tap handler reads it to
     * choose between hide and show.
     */
    private boolean isshowView = false;

    /**
     * Posted with a 5000 ms delay each time the overlay is shown, and hides it again.
     */
    private Runnable hidePlayRunnable = new Runnable() {
        @Override
        public void run() {
            setLayoutVisibility(View.GONE, false);

        }
    };
    /**
     * Only used to post and cancel hidePlayRunnable; the dispatchMessage override just delegates
     * to super.
     */
    Handler playerHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    public boolean isFullScreen = false;

    /**
     * The Player must be non-null: onCreateView registers the doc view with it, and the hand-raise
     * button calls it.
     */
    public DocFragment(Player player) {
        mPlayer = player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            mView = inflater.inflate(R.layout.imdoc, null);

            mGlDocView = (GSDocViewGx) mView.findViewById(R.id.imGlDocView);
            mGlDocView.setBackgroundColor(Color.WHITE);

            //适应高度长度在屏幕左对齐
            mGlDocView.showAdaptViewHeightAlignLeft();
            //适应宽度长度在屏幕上对齐
            mGlDocView.showAdaptViewWidthAlignTop();

            // Registered with the Player while still hidden; the view only becomes visible in
            // haveDoc().
            mPlayer.setGSDocViewGx(mGlDocView);

            mNoDataBar = new NoDataBar();
            mNoDataBar.onCreate(mView);
            mNoDataBar.setText("没有文档,去别处看看");
            mNoDataBar.setImageView(R.drawable.there_is_no_friend);
            mNoDataBar.show();
            mGlDocView.setVisibility(View.GONE);
            jushou_layout = (RelativeLayout) mView.findViewById(R.id.jushou_layout);
            jushou_layout.setOnClickListener(this);
            jushou_layout.setVisibility(View.GONE);
            txtnum = (TextView) mView.findViewById(R.id.txtnum);
            playerTopLayout = (LinearLayout) mView.findViewById(R.id.playerTopLayout);
            playerTopLayout.setVisibility(View.GONE);
            backPlayList = (ImageView) mView.findViewById(R.id.backPlayList);
            backPlayList.setOnClickListener(this);

            mGlDocView.setOnDocViewClickedListener(new GSDocView.OnDocViewEventListener() {

                @Override
                public boolean onSingleClicked(GSDocView pageView) {
                    Lite.logger.d(TAG, "onSingleClicked");
                    // Each tap flips the overlay: shown means hide now, hidden means show and
                    // restart the 5-second timer.
                    if (isshowView) {
                        setLayoutVisibility(View.GONE, false);
                    } else {
                        setLayoutVisibility(View.VISIBLE, true);
                    }
                    return false;
                }

                @Override
                public boolean onEndHDirection(GSDocView arg0, int arg1, int arg2) {
                    Lite.logger.d(TAG, "onEndHDirection");
                    return false;
                }

                @Override
                public boolean onDoubleClicked(GSDocView pageView) {
                    Lite.logger.d(TAG, "onDoubleClicked");
                    return false;
                }
            });


            doc_fullscreen = (ImageView) mView.findViewById(R.id.doc_fullscreen);
            doc_fullscreen.setOnClickListener(this);
            doc_fullscreen.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();

            mView = inflater.inflate(R.layout.doc_fragment, null);

            mNoDataBar = new NoDataBar();
            mNoDataBar.onCreate(mView);
            mNoDataBar.setText("没有文档,去别处看看");
            mNoDataBar.setImageView(R.drawable.there_is_no_friend);
            mNoDataBar.show();
            jushou_layout = (RelativeLayout) mView.findViewById(R.id.jushou_layout);
            jushou_layout.setOnClickListener(this);
            jushou_layout.setVisibility(View.GONE);
            txtnum = (TextView) mView.findViewById(R.id.txtnum);
            playerTopLayout = (LinearLayout) mView.findViewById(R.id.playerTopLayout);
            playerTopLayout.setVisibility(View.GONE);
            backPlayList = (ImageView) mView.findViewById(R.id.backPlayList);
            backPlayList.setOnClickListener(this);
            doc_fullscreen = (ImageView) mView.findViewById(R.id.doc_fullscreen);
            doc_fullscreen.setVisibility(View.GONE);

            // Has no effect unless haveDoc() already ran, since isHaveDoc gates it.
            setLayoutVisibility(View.GONE, false);
        }
        return mView;
    }

    /**
     * Swaps the placeholder for the document and shows the overlay, which starts its auto-hide.
     * onCreateView must have run first, because mNoDataBar is used without a null check.
     */
    public void haveDoc() {
        if (mGlDocView != null)
            mGlDocView.setVisibility(View.VISIBLE);
        isHaveDoc = true;
        mNoDataBar.hide();
        setLayoutVisibility(View.VISIBLE, true);
    }


    /**
     * visibilityFlag goes to the fullscreen button and, only in fullscreen, to the top bar; the
     * hand-raise layout is hidden in both modes. Example: a show at 0 s and another at 3 s leave
     * one pending hide, so the overlay hides at 8 s, not 5 s.
     */
    public void setLayoutVisibility(final int visibilityFlag, final boolean isDisplay) {
        if (!isHaveDoc) {
            return;
        }
        isshowView = isDisplay;
        // Cancels any pending hide first, so repeated shows restart the timer instead of stacking
        // hides.
        playerHandler.removeCallbacks(hidePlayRunnable);
        if (isDisplay) {
            playerHandler.postDelayed(hidePlayRunnable, 5000);
        }
        doc_fullscreen.setVisibility(visibilityFlag);
        if (isFullScreen) {
            jushou_layout.setVisibility(View.GONE);
            playerTopLayout.setVisibility(visibilityFlag);
        } else {
            jushou_layout.setVisibility(View.GONE);
            playerTopLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Both branches end by showing the overlay, so a fullscreen toggle always restarts the
     * auto-hide.
     */
    public void setFullScreen(boolean fbool) {
        if (fbool) {
            isFullScreen = true;
            LivePlayActivity.Instance.docFullScreen(true);
            doc_fullscreen.setImageResource(com.gensee.rtmpresourcelib.R.drawable.smalscreen);
            setLayoutVisibility(View.VISIBLE, true);
        } else {
            isFullScreen = false;
            LivePlayActivity.Instance.docFullScreen(false);
            doc_fullscreen.setImageResource(com.gensee.rtmpresourcelib.R.drawable.quanping);
            setLayoutVisibility(View.VISIBLE, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.doc_fullscreen) {
            if (isFullScreen) {
                setFullScreen(false);
            } else {
                setFullScreen(true);
            }
        } else if (v.getId() == R.id.jushou_layout) {
            // Stops any running countdown, whether a new one is about to start or the hand is
            // being lowered.
            if (handRun != null) {
                jushou_layout.removeCallbacks(handRun);
            }
            // The layout's selected state tracks whether the hand is currently raised.
            if (v.isSelected() == false) {
                // Cancels the pending auto-hide, so the overlay stays as it is while the hand is
                // up.
                playerHandler.removeCallbacks(hidePlayRunnable);

                mPlayer.handUp(true, null);
                jushou_layout.setSelected(true);
                txtnum.setVisibility(View.VISIBLE);
                // Each tick shows the current value and then decrements it. Trace: the first tick
                // shows "(60)" and leaves 59. The 61st tick, about 60 seconds later, shows "(0)"
                // and leaves -1, so it calls handDown instead of reposting.
                handRun = new Runnable() {
                    private int time = 60;

                    @Override
                    public void run() {
                        txtnum.setText("(" + time + ")");
                        time--;
                        if (time < 0) {
                            handDown();
                        } else {
                            jushou_layout.postDelayed(this, 1000);
                        }
                    }
                };
                // post rather than postDelayed, so "(60)" appears immediately.
                jushou_layout.post(handRun);
            } else {
                handDown();
                // After a manual lower, the overlay is shown again with a fresh auto-hide.
                setLayoutVisibility(View.VISIBLE, true);
            }

        } else if (v.getId() == R.id.backPlayList) {
            // Back only leaves fullscreen; outside fullscreen this button does nothing.
            if (isFullScreen) {
                isFullScreen = false;
                LivePlayActivity.Instance.docFullScreen(false);
                setLayoutVisibility(View.VISIBLE, true);
            }


        }
    }

    /**
     * Holds the current countdown so a later click can remove its pending posts; it is not cleared
     * after handDown.
     */
    private Runnable handRun = null;

    /**
     * Does not cancel handRun itself. The countdown stops either because handDown was its last
     * step or because onClick removed it first.
     */
    private void handDown() {

        txtnum.setVisibility(View.GONE);
        mPlayer.handUp(false, null);
        jushou_layout.setSelected(false);
    }
}
