/*
 * Shows a screen asking the user to order a package before using a feature. The title, the bottom
 * hint text and a child id come from the launching Intent. The top hint text and the order
 * button's visibility are chosen from UserType's getIip value and whether the user is a parent.
 * Tapping the order button opens TaoCanActivity, passing the child id on, and closes this screen.
 */
package com.calvetro.fast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.StringCompat;
import com.calvetro.hxy.R;

public class OrderHintActivity extends ToolsBaseActivity implements View.OnClickListener {
    private LinearLayout orderHint;
    private Button orderBtn;
    private String childId;
    private TextView hintContentTopTV, hintContentBottomTV;
    private String hintContentBottomStr;
    private String title;
    private RelativeLayout layoutback;
    private TextView titleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("套餐订购");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_order_hint);
        orderHint = (LinearLayout) findViewById(R.id.orderHint);
        orderHint.setVisibility(View.VISIBLE);
        titleTV = (TextView) findViewById(com.welridex.model.R.id.title);
        // A missing title extra leaves the layout's own title text in place.
        title = getIntent().getStringExtra("title");
        if (title != null) {
            titleTV.setText(title);

        }
        hintContentBottomTV = (TextView) findViewById(R.id.hint_content_bottom);
        // Read now but shown only in the first branch below; for other getIip values it is
        // ignored.
        hintContentBottomStr = getIntent().getStringExtra("hintContent");

        hintContentTopTV = (TextView) findViewById(R.id.hint_content_top);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        if (layoutback != null) {
            layoutback.setOnClickListener(this);
        }
        childId = getIntent().getStringExtra("childId");
        orderBtn = (Button) findViewById(R.id.order_btn);
        orderBtn.setOnClickListener(this);
        // The getIip value decides the texts. The first two values take the parent check and the
        // intent's bottom text. The third value gets fixed top and bottom texts. Any other value
        // leaves both hint views as the layout sets them.
        if ("836".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip())) {
            if (UserType.getInstance().isParent()) {
                hintContentTopTV.setText("该功能需要为孩子订购");
                // Only a parent gets the button made visible here; for a non-parent its visibility
                // stays as the layout sets it.
                orderBtn.setVisibility(View.VISIBLE);
            } else {
                hintContentTopTV.setText("该功能需要通知家长订购");
            }
            if (StringCompat.isNotNull(hintContentBottomStr)) {
                hintContentBottomTV.setText(hintContentBottomStr);
            }
        } else if ("845".equals(UserType.getInstance().getIip())) {
            hintContentTopTV.setText("该功能需要登录到广西和教育");
            hintContentBottomTV.setText("订购“课堂直播”套餐");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.order_btn) {
            Intent intent = new Intent();
            // The target is named by a string, so it is resolved only at launch and not checked
            // when compiling.
            intent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
            // childId is passed through as received, null included if the extra was absent.
            intent.putExtra("childId",childId);
            startActivity(intent);
            // Finishing after the launch means Back from the order screen skips this hint screen.
            finish();
        }
    }


}
