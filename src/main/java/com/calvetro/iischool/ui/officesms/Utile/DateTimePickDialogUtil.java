package com.calvetro.iischool.ui.officesms.Utile;

import android.app.Activity;
import android.widget.TextView;

import com.calvetro.datepicker.ChangeTimeLisent;
import com.calvetro.datepicker.DataPickDialogUtils;
import com.calvetro.iischool.ui.officesms.OfficeSMSHomeFragment;

/**
 * 定时发送的日期时间选择框(yyyy年MM月dd日 HH:mm)，初始为initDateTime，
 * 确定后把时间写到textView并回调
 */
public class DateTimePickDialogUtil {
    private static final String FORMAT = "yyyy年MM月dd日 HH:mm";
    private Activity activity;
    private String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView textView, final OfficeSMSHomeFragment.TextTimeClick textTimeClick) {
        new DataPickDialogUtils(activity, initDateTime, true).dateTimePicKDialog(new ChangeTimeLisent() {
            @Override
            public void SurezTime(String time) {
                textView.setText(time);
                if (textTimeClick != null) {
                    textTimeClick.OntextView(time);
                }
            }
        }, FORMAT);
    }
}
