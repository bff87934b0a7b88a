/*
 * Shows one news item: the title, an HTML body and a header image come from the launching Intent
 * built by buildIntent. The body is parsed off the main thread because imageGetter downloads each
 * embedded image synchronously, and the parsed text is then posted back to the UI thread. Relative
 * image paths, both in the body and for the header, are resolved against the resource download
 * base of the platform item read in onCreate, so that item must be set before the parse thread
 * starts.
 */
package com.calvetro.fast;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.hxy.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class SchoolNewsInfoActivity extends ToolsBaseActivity {

    /**
     * Written by imageGetter for each embedded image and read right after in the same call; the
     * local url in onCreate is a separate variable.
     */
    URL url;
    private TextView title_tv, title_content_tv, content_tv;
    private ImageView img;
    private PlatfromItem mPlatfromItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports the screen visit on a background task; any exception is printed and dropped, so
        // a failed report cannot stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("资讯详情");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_schoonewslinfo);
        // Read before the parse thread starts below, since imageGetter uses this field to resolve
        // relative image paths.
        mPlatfromItem = PlatfromCompat.data();
        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.top_title);
        title_content_tv = (TextView) findViewById(R.id.content_title);
        content_tv = (TextView) findViewById(R.id.content_tv);
        img = (ImageView) findViewById(R.id.content_img);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            // Two leading spaces indent the first line of the body text.
            final String context = "  " + intent.getStringExtra("content");
            String url = intent.getStringExtra("img");
            title_content_tv.setText(title);
            // Html.fromHtml calls imageGetter, which opens network streams, so the parse runs on
            // its own thread; Android refuses network access on the main thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    final CharSequence test = android.text.Html.fromHtml(context, imageGetter, null);
                    // Views may only be changed on the UI thread, so the parsed text is handed
                    // back there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            content_tv.setText(test);
                        }
                    });
                }
            }.start();
            // The header image loads only when the intent carried a path and the platform item is
            // known, since the path is joined to its download base.
            if (url != null && mPlatfromItem != null) {
                String imgurl = StringCompat.formatURL(mPlatfromItem.getRes_download(), url);
                ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayImageOptions options = ImageLoaderCompat.getOpt();
                imageLoader.displayImage(imgurl, img, options);
            }
        }


    }

    /**
     * Packs the three extras that onCreate reads back; the keys "title", "content" and "img" must
     * match on both sides.
     */
    public static Intent buildIntent(Context context, String title, String content, String img) {
        Intent intent = new Intent(context, SchoolNewsInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("img", img);
        return intent;

    }


    protected final android.text.Html.ImageGetter imageGetter
            = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                if(StringCompat.isNotNull(source)) {
                    if(source.startsWith("http://")) {
                        url = new URL(source);
                    } else if(mPlatfromItem != null) {
                        String _source = StringCompat.formatURL(mPlatfromItem.getRes_download(), source);
                        url = new URL(_source);
                    }
                }
                if (url != null) {
                    // Downloads synchronously on the calling thread, which is the parse thread
                    // started in onCreate.
                    drawable = Drawable.createFromStream(
                            url.openStream(), null);
                    if (drawable != null) {
                        // The span draws within these bounds, so they are set to the intrinsic
                        // size to show the image at its natural pixel size.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return drawable;
        }
    };

}
