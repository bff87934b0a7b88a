/*
 * Shows a two-button confirmation dialog. Its message, button labels and confirm-button colour
 * come from the constructor and are applied in onCreate once the layout is set. Either button
 * dismisses the dialog and then reports through the optional OKCall: null for the left button,
 * true for the right one. Any value left unset keeps whatever the layout defines.
 */
package com.calvetro.lib_tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welridex.core.call.OKCall;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

public class NoticeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView notice_publish_can, label_save;
    TextView contenttext;
    private String title, content, lefte, reter;
    /**
     * Zero means keep the layout's colour, so a fully transparent colour (0) cannot be requested.
     */
    int coler = 0;
    OKCall okCall;


    public NoticeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public NoticeDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public NoticeDialog(Context context, int themeResId, String content, OKCall okCall) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.okCall = okCall;
    }

    public NoticeDialog(Context context, int themeResId, String content, String lefte, String reter, int retercoler, OKCall okCall) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.lefte = lefte;
        this.reter = reter;
        this.okCall = okCall;
        this.coler=retercoler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_dialog);
        // Taps outside do not close the dialog, but the back key still cancels it by Dialog
        // default, and that path never calls okCall.
        setCanceledOnTouchOutside(false);

        initView();
    }

    /**
     * Must run after setContentView, because the lookups read the inflated layout. Texts that
     * StringCompat.isNotNull rejects leave the layout's own text in place.
     */
    private void initView() {
        notice_publish_can = (TextView) findViewById(R.id.notice_publish_can);
        label_save = (TextView) findViewById(R.id.label_save);
        contenttext = (TextView) findViewById(R.id.contenttext);
        if (coler != 0)
            label_save.setTextColor(coler);
        if (StringCompat.isNotNull(lefte))
            notice_publish_can.setText(lefte);
        if (StringCompat.isNotNull(reter))
            label_save.setText(reter);
        if (StringCompat.isNotNull(content))
            contenttext.setText(content);
        notice_publish_can.setOnClickListener(this);
        label_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notice_publish_can) {
            // The dialog is dismissed before the callback runs. The left button reports null
            // rather than false, so handlers must test for true.
            dismiss();
            if (okCall != null)
                okCall.ok(null);
        } else if (v.getId() == R.id.label_save) {
            dismiss();
            if (okCall != null)
                okCall.ok(true);
        }
    }
}
