package com.calvetro.iischool.ui;

import android.app.Activity;
import android.widget.TextView;

import com.calvetro.datepicker.ChangeTimeLisent;
import com.calvetro.datepicker.DataPickDialogUtils;

/**
 * 生日的日期选择框(yyyy年MM月dd日)，初始为initDateTime，确定后把日期写到textView并回调
 */
public class DateTimePickDialogUtil {
    private static final String FORMAT = "yyyy年MM月dd日";
    private Activity activity;
    private String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView textView, final MeActivity_BaseInfo.DateTimeOnClick dateTimeOnClick) {
        new DataPickDialogUtils(activity, initDateTime, false).dateTimePicKDialog(new ChangeTimeLisent() {
            @Override
            public void SurezTime(String time) {
                textView.setText(time);
                if (dateTimeOnClick != null) {
                    dateTimeOnClick.setDateTime(time);
                }
            }
        }, FORMAT);
    }
}
