package com.calvetro.app.notice.util;

import android.app.Activity;

import com.calvetro.app.notice.interfaces.TextTimeClick;
import com.calvetro.datepicker.ChangeTimeLisent;
import com.calvetro.datepicker.DataPickDialogUtils;

/**
 * 通知定时发送的日期时间选择框(yyyy年MM月dd日 HH:mm)，初始为initDateTime，确定后回调选中的时间
 */
public class DateTimePickDialogUtil {
    private static final String FORMAT = "yyyy年MM月dd日 HH:mm";
    private Activity activity;
    private String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextTimeClick textTimeClick) {
        new DataPickDialogUtils(activity, initDateTime, true).dateTimePicKDialog(new ChangeTimeLisent() {
            @Override
            public void SurezTime(String time) {
                if (textTimeClick != null) {
                    textTimeClick.OntextView(time);
                }
            }
        }, FORMAT);
    }
}
