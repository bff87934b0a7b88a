/*
 * Shows a web page inside a layout that holds a WebView and a full-screen text button. The
 * constructor inflates that layout and finds both views, so it must run before either public
 * method. showMaterialview sets up the WebView and loads a URL, keeping link clicks inside the
 * same view. OnClickFullScreen binds the button to open a full-screen activity for a given URL and
 * store a flag in a shared cache.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.Martial_web_FullscreenActivity;

public class MaterialWebview extends LinearLayout {

    private WebView webview;
    TextView web_fullscreen;
    Context context;

    public MaterialWebview(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.material_webview, this);
        webview = (WebView) this.findViewById(R.id.materialwebview);
        web_fullscreen = (TextView)this.findViewById(R.id.web_fullscreen);
    }

    public  void showMaterialview(String showwebwiew){
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webvewsetting = webview.getSettings();
        webvewsetting.setPluginState(WebSettings.PluginState.ON);
        // The custom client keeps clicked links in this WebView rather than handing them to
        // another app.
        webview.setWebViewClient(new webViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(showwebwiew);
    }

    /**
     * This only installs a listener. The URL is captured now, so calling again with another URL
     * replaces the earlier listener.
     */
    public  void OnClickFullScreen(final String url){
        web_fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Martial_web_FullscreenActivity.class);
                intent.putExtra("url",url);
                context.startActivity(intent);
                LiteEdu.tableCache.saveString("isfullscrean","y");
            }
        });
    }

    private class webViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here tells the WebView the request is handled.
            view.loadUrl(url);
            return true;
        }
    }
}
