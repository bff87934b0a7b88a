package com.calvetro.app.notice.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入框字数限制：超过 maxLen 个字时截掉多出的字并提示；有内容时发送按钮可点
 */
public class MaxLengthWatcher implements TextWatcher {

    private Context context;
    private int maxLen;
    private EditText editText;
    private Button sendBt;

    public MaxLengthWatcher(Context context, int maxLen, EditText editText) {
        this.context = context;
        this.maxLen = maxLen;
        this.editText = editText;
    }

    public void setSendBt(Button sendBt) {
        this.sendBt = sendBt;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            int selEnd = editText.getSelectionEnd();
            s.delete(maxLen, s.length());
            editText.setSelection(Math.min(selEnd, maxLen));
            Toast.makeText(context, "字数不能超过" + maxLen, Toast.LENGTH_SHORT).show();
        }
        if (sendBt != null) {
            if (s.toString().trim().length() == 0) {
                sendBt.setEnabled(false);
                sendBt.setTextColor(Color.parseColor("#C9CDD4"));
                sendBt.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                sendBt.setEnabled(true);
                sendBt.setTextColor(Color.parseColor("#ffffff"));
                sendBt.setBackgroundColor(Color.parseColor("#f9b64a"));
            }
        }
    }
}
