/*
 * Shows one notice in a full-screen WebView, either by rendering its HTML body or by opening a
 * URL. The static buildIntent factories pack extras, and inIntent copies them into fields before
 * the layout is set. onCreate then configures the WebView and picks a load path from the mode
 * field. In notice HTML, every image tag is forced to a square a third of the screen wide. The
 * page reloads on every resume, and loading stops on destroy.
 */
package com.calvetro.app.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.app.notice.enty.NoticeNewItemEnty;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

public class NoticeDetailsNewActivity extends ToolsBaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by the buildIntent factories and inIntent; the notice item itself travels
     * under the literal key "data".
     */
    public static String EXTRA_TITLE = "EXTRA_TITLE";
    public static String EXTRA_BASE_URL = "baseUrl";
    public static String EXTRA_URL = "Url";
    public static String EXTRA_MODE = "EXTRA_MODE";

    /**
     * Values of the EXTRA_MODE extra: MODE_BASE_URL renders the parcelled notice's HTML and
     * MODE_URL loads mUrl; any other value falls through to the fallback branch in onCreate.
     */
    public static final int MODE_BASE_URL = 1;
    public static final int MODE_URL = 2;
    private String mTitle = "";
    WebView mWebView;
    String baseUrl;
    String mUrl;
    /**
     * Stays MODE_BASE_URL when the intent carries no mode extra.
     */
    private int mode = MODE_BASE_URL;
    WebSettings mSettings;
    private NoticeNewItemEnty mdata;

    /**
     * Builds an intent for this screen in HTML mode; the item's notice content becomes the page
     * body, and baseUrl resolves its relative links and images.
     */
    public static Intent buildIntent(Activity aty, NoticeNewItemEnty _item, String baseUrl) {
        Intent _mIm = new Intent(aty, NoticeDetailsNewActivity.class);
        _mIm.putExtra("data", _item);
        _mIm.putExtra(EXTRA_BASE_URL, baseUrl);
        _mIm.putExtra(EXTRA_MODE, MODE_BASE_URL);
        return _mIm;
    }

    /**
     * Packs a URL and a title with MODE_URL under the same keys inIntent reads, addressed to the
     * NoticeDetailsActivity screen.
     */
    public static Intent buildIntent(Activity aty, String _url, String _title) {
        Intent _mIm = new Intent(aty, NoticeDetailsActivity.class);
        _mIm.putExtra(EXTRA_URL, _url);
        _mIm.putExtra(EXTRA_MODE, MODE_URL);
        _mIm.putExtra(EXTRA_TITLE, _title);
        return _mIm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen-view statistic is posted to Lite.tasks instead of running inline, and any
        // exception is caught and printed so a failing report never escapes the runnable.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("通知详情");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Intent intent = getIntent();
        // Android requires window features to be requested before setContentView, and inIntent
        // must run before the title view is filled below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inIntent(intent);
        setContentView(R.layout.lib_activity_notice_details);
        mWebView = (WebView) findViewById(R.id.webview);
        mSettings = mWebView.getSettings();
        TextView mTitleView = (TextView) findViewById(R.id.title);
        RelativeLayout layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        if (layoutback != null)
            layoutback.setOnClickListener(this);
        if (mTitleView != null) {
            // A missing or empty EXTRA_TITLE falls back to the default notice title resource.
            if (StringCompat.isNotNull(mTitle)) {
                mTitleView.setText(mTitle);
            } else
                mTitleView.setText(R.string.title_aty_notice_details);
        }
        // JavaScript, zoom, geolocation and the app cache are enabled for the loaded page; the
        // SINGLE_COLUMN layout fits content to the screen width.
        mSettings.setJavaScriptEnabled(true);
        // 初始化缩放
        mSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 放大缩小
        mSettings.setSupportZoom(true);
        mSettings.setSupportMultipleWindows(false);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置地理位置
        mSettings.setGeolocationEnabled(true);
        mSettings.setAppCacheEnabled(true);
        mSettings.setLoadsImagesAutomatically(true);
        mSettings.supportMultipleWindows();
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true after loadUrl keeps every link navigation inside this WebView instead of
        // handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        if (mode == MODE_BASE_URL) {
            DisplayMetrics _dm = getResources().getDisplayMetrics();
            String showSource = mdata.getNoticecontent();
            StringBuffer _buf = new StringBuffer();
            // Integer division happens before the float conversion: a 1080-pixel-wide screen gives
            // 360, so each "<img" becomes "<img  height="360" width="360" " placed ahead of the
            // tag's own attributes.
            float imgWidth = _dm.widthPixels / 3;
            _buf.append("<img ").append(" height=\"").append((int) imgWidth).append("\"");
            _buf.append(" width=\"").append((int) imgWidth).append("\"").append(" ");
            // A null notice body skips the rewrite and is passed to the WebView as it is.
            if (showSource != null)
                showSource = showSource.replaceAll("<img", _buf.toString());
            // With a base URL, relative references in the HTML resolve against it; without one,
            // loadData renders the body with no base.
            if (baseUrl != null)
                mWebView.loadDataWithBaseURL(baseUrl, showSource, "text/html", "utf-8", null);
            else
                mWebView.loadData(showSource, "text/html", "utf-8");
        } else if (mode == MODE_URL) {
            mWebView.loadUrl(mUrl);
        } else {
            // Unknown modes try mUrl first, then baseUrl as a page address, and show a
            // parameter-error toast when neither is set.
            if (StringCompat.isNotNull(mUrl))
                mWebView.loadUrl(mUrl);
            else if (StringCompat.isNotNull(baseUrl))
                mWebView.loadUrl(baseUrl);
            else
                Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each field keeps its default when its extra is absent, so a partial intent leaves mTitle
     * empty and mode at MODE_BASE_URL.
     */
    private void inIntent(Intent intent) {
        if (intent.hasExtra("data")) {
            mdata = intent.getParcelableExtra("data");
        }
        if (intent.hasExtra(EXTRA_BASE_URL)) {
            baseUrl = intent.getStringExtra(EXTRA_BASE_URL);
        }
        if (intent.hasExtra(EXTRA_URL)) {
            mUrl = intent.getStringExtra(EXTRA_URL);
        }
        if (intent.hasExtra(EXTRA_MODE)) {
            mode = intent.getIntExtra(EXTRA_MODE, MODE_BASE_URL);
        }
        if (intent.hasExtra(EXTRA_TITLE)) {

            mTitle = intent.getStringExtra(EXTRA_TITLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload also runs on the first resume, just after onCreate has started the initial
        // load.
        if (mWebView != null)
            mWebView.reload();
    }

    @Override
    public void onClick(View v) {
        // Only layoutback is given this listener in onCreate; a click on it closes the screen.
        if (v.getId() == R.id.layoutback || v.getId() == R.id.back)
            finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any in-flight page load once the activity is destroyed.
        if (mWebView != null)
            mWebView.stopLoading();
    }
}
