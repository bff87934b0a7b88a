/*
 * Shows one student's name with two choices and reports the choice as a score: the good button
 * sends 100 and the bad button sends 0 through the callback, then the dialog dismisses itself. The
 * constructor stores the name and screen width, and onCreate applies them, setting the panel width
 * from the screen width. setOnStudentMutalCalBack must be called before the user taps a button,
 * since both handlers call the callback directly.
 */
package com.calvetro.traceclass.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

public class StudentMutalDialog extends AlertDialog {

    private LinearLayout main_layout;
    private Context context;
    TextView studentname_tv;
    String studentname;
    StudnetMutalCalBack studentMutalCalBack;
    /**
     * Screen width in pixels used to size the panel; it is fixed at construction.
     */
    private int screenWidth;
    public void setOnStudentMutalCalBack(StudnetMutalCalBack studentMutalCalBack) {
        this.studentMutalCalBack = studentMutalCalBack;
    }

    public StudentMutalDialog(Context context,String studentname,
                              int screenWidth) {
        super(context);
        this.context = context;
        this.studentname = studentname;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studentmutallayout);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        // Tablets get two fifths of the screen width and other devices four fifths: with
        // screenWidth 1000 that is 400 or 800 pixels, and integer division drops any remainder.
        if (CommonTool.isTablet(context)) {
            main_layout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth * 2 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            main_layout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RelativeLayout good_btn = (RelativeLayout)findViewById(R.id.good_btn);
        RelativeLayout bad_btn = (RelativeLayout)findViewById(R.id.bad_btn);
        studentname_tv = (TextView)findViewById(R.id.studentname_tv);
        studentname_tv.setText(studentname);
        good_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The score is reported before dismissing, so the callback runs while the dialog
                // is still showing.
                studentMutalCalBack.StudentMutalCalBack(100);
                dismiss();
            }
        });
        bad_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentMutalCalBack.StudentMutalCalBack(0);
                dismiss();
            }
        });

    }

    public interface StudnetMutalCalBack{
        public void StudentMutalCalBack(int score);
    }
}
