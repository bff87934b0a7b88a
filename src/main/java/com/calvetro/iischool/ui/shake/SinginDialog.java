package com.calvetro.iischool.ui.shake;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

import com.calvetro.iischool.R;

/**
 * 签到成功对话框，close_singinbt为关闭按钮
 */
public class SinginDialog extends Dialog {
    public Button close_singinbt;

    public SinginDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_singin);
        close_singinbt = (Button) findViewById(R.id.close_singinbt);
    }
}
