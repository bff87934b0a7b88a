/*
 * Shows a screen whose button opens a contact-selection popup anchored to the toolbar view. The
 * popup is built once in onCreate and reused on every click, so its settings carry over between
 * openings.
 */
package com.calvetro.iischool.ui.officesms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calvetro.app.notice.selectcontactacts.SelectContactsPopwindows;
import com.calvetro.iischool.R;
import com.welridex.core.call.OKCall;

public class SelatContentActivity extends Activity {
    RelativeLayout toolbar_message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selat_content);
        Button button=(Button)this.findViewById(R.id.button);
        toolbar_message=(RelativeLayout)this.findViewById(R.id.toolbar_message);
        // Declared final so the anonymous click listener can capture it. Creating it once means
        // every click reopens the same instance instead of building a new one.
        final SelectContactsPopwindows selectContactsPopwindows=new SelectContactsPopwindows(this,new OKCall() {
            @Override
            public void ok(Object o) {
            }
        });
        selectContactsPopwindows.setData(true,true,true,2);
       button.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Anchors to toolbar_message, which onCreate sets before the listener is
               // registered.
               selectContactsPopwindows.showAsDropDown(toolbar_message);
           }
       });

    }


}
