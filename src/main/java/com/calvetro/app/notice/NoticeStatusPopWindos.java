/*
 * Drop-down popup that offers a choice between sign-in state and SMS state. It reports the chosen
 * index to the NoticePopOnClick it was given: 0 for machine_rbt, 1 for push_rbt. It fills the
 * screen, and a touch outside its content dismisses it.
 */
package com.calvetro.app.notice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.calvetro.app.notice.interfaces.NoticePopOnClick;
import com.calvetro.lib_tools.R;

public class NoticeStatusPopWindos extends PopupWindow {

	private Context mContext;

	private LayoutInflater inflater;
	RadioGroup radiogroup;
	private LinearLayout contentView;
	public final NoticePopOnClick noticePopOnClick;

	public NoticeStatusPopWindos(Context context, NoticePopOnClick noticePopOnClick) {
		super(context);
		this.noticePopOnClick = noticePopOnClick;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		contentView = (LinearLayout) inflater.inflate(R.layout.notice_status_pop_activity, null);
		setContentView(contentView);
		radiogroup = (RadioGroup) contentView.findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's checked id, which matches checkedId, and maps the two known
				// buttons to indices; any other id is ignored.
				int id = group.getCheckedRadioButtonId();
				if (id == R.id.machine_rbt) {
					NoticeStatusPopWindos.this.noticePopOnClick.onObj(0);
				} else if (id == R.id.push_rbt) {
					NoticeStatusPopWindos.this.noticePopOnClick.onObj(1);
				}
			}
		});

		setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(LayoutParams.MATCH_PARENT);
		// 半透明背景
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#50C4C4C4"));
		setBackgroundDrawable(dw);
		// Being focusable and outside-touchable, with a background set, lets a touch outside close
		// the popup, which fires the owner's dismiss listener.
		setFocusable(true);
		setOutsideTouchable(true);

	}
}
