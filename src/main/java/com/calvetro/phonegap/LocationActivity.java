/*
 * Shows one image page chosen by the "member" int extra: 666 selects the member-centre picture
 * with the button hidden, and any other value, including the default 0 when the extra is absent,
 * shows the child-track picture with a button that swaps in a result picture.
 */
package com.calvetro.phonegap;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.ToolsBaseActivity;

public class LocationActivity extends ToolsBaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private Button button;
    private  TextView titletv;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must still be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_content);
        imageView = (ImageView) findViewById(R.id.dialog_img);
        titletv = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.layoutback).setOnClickListener(this);
        button = (Button) findViewById(R.id.child_location_bt);
        button.setOnClickListener(this);

        flag = getIntent().getIntExtra("member",0);
        if(flag==666){
            imageView.setImageResource(R.drawable.icon_location_pay);
            button.setVisibility(View.GONE);
            titletv.setText("会员中心");
        }else{
            imageView.setImageResource(R.drawable.icon_location_list);
            titletv.setText("孩子轨迹");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.child_location_bt:
                // The button is one-shot: after showing the result image it is hidden and cannot
                // be tapped again.
                imageView.setImageResource(R.drawable.icon_location_result);
                button.setVisibility(View.GONE);

                break;
            case R.id.layoutback:
                finish();

                break;
        }
    }
}
