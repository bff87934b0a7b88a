/*
 * Shows a full-screen, focusable popup holding a group of three radio buttons and reports the
 * chosen one to a NoticePopOnClick. The constructor inflates the layout and pre-checks the button
 * that matches the incoming code. It then attaches a change listener that sends 1, 2 or 3 to the
 * callback, and a click on any button also dismisses the popup. showAsDropDown shortens the popup
 * on newer platforms so it runs from the anchor's bottom edge to the bottom of the screen.
 */
package com.calvetro.approvedforhomework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvetro.app.notice.interfaces.NoticePopOnClick;
import com.calvetro.previewwork.R;

public class Work_States_PopWindos extends PopupWindow {
    RadioGroup radiogroup;
    private Context mContext;
    private LinearLayout contentView;
    private LayoutInflater inflater;
    /**
     * Receives the 1-based choice from the checked-change listener, so it must be non-null before
     * any selection changes.
     */
    public final NoticePopOnClick noticePopOnClick ;

    public Work_States_PopWindos(Context context, int Typedouyt, NoticePopOnClick noticePopOnClicks) {
        super(context);
        noticePopOnClick=noticePopOnClicks;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        contentView = (LinearLayout) inflater.inflate(R.layout.work_status_popwindows, null);
        setContentView(contentView);

         radiogroup=(RadioGroup)contentView.findViewById(com.calvetro.lib_tools.R.id.radiogroup);

        RadioButton radio_bt1=(RadioButton)contentView.findViewById(R.id.radio_bt1);
        RadioButton radio_bt2=(RadioButton)contentView.findViewById(R.id.radio_bt2);
        RadioButton radio_bt3=(RadioButton)contentView.findViewById(R.id.radio_bt3);
        // A click on any button only dismisses the popup; the selection reaches the callback
        // through the group's change listener, so clicking the button that is already checked
        // closes the popup without a callback.
        radio_bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                Work_States_PopWindos.this.dismiss();
            }
        });
        radio_bt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                Work_States_PopWindos.this.dismiss();
            }
        });
        radio_bt3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                Work_States_PopWindos.this.dismiss();
            }
        });
        // Codes 0, 1 and 2 pre-select the first, second and third button, and any other value
        // leaves none checked. This runs before the change listener is attached, so the preset
        // never reaches the callback.
        if (Typedouyt == 2){
            radiogroup.check(radio_bt3.getId());
        }else if (Typedouyt == 0){
            radiogroup.check(radio_bt1.getId());
        }else if (Typedouyt == 1) {
            radiogroup.check(radio_bt2.getId());
        }


        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's current checked id rather than checkedId and reports one more
                // than the matching constructor code, so the first button gives 1 and the third
                // gives 3.
                int id = group.getCheckedRadioButtonId();
                if(id == R.id.radio_bt1){
                    noticePopOnClick.onObj(1);
                }else if (id == R.id.radio_bt2){
                    noticePopOnClick.onObj(2);
                }
                if(id == R.id.radio_bt3){
                    noticePopOnClick.onObj(3);
                }
            }
        });


        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is needed for the outside-touchable setting to take effect, so a
        // touch outside the window dismisses it; the translucent grey tint covers the whole
        // window.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50C4C4C4"));
        setBackgroundDrawable(dw);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above the height becomes the display height minus the anchor's visible
        // bottom edge in screen coordinates, for example 1920 - 300 = 1620 pixels, so the popup
        // fills only the area below the anchor; on older versions the MATCH_PARENT height from the
        // constructor stays.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }



}
