/*
 * Shows a student's name and a hint in a dialog with two buttons: a close button whose label comes
 * from the caller and a praise button. Either click is passed to the registered listener as false
 * for close or true for praise. onClick never dismisses the dialog, so the listener decides what
 * happens next. On tablets a separate layout is used, with its content width set to one third of
 * the screen.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

public class ShowStudentDialogBox extends AlertDialog implements
        android.view.View.OnClickListener {
    private Button cancleBtn,praiseStudent;
    private TextView answerStudentTV,answer_hint;
    private String  studentName,hint,closeStr;
    private OnButtonClickListener onButtonClickListener;
    private Activity activity;

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Calling this again replaces the previous listener; passing null makes both buttons do
     * nothing.
     */
    public void setOnButtonClickListener(
            OnButtonClickListener onConfirmClickListener) {
        this.onButtonClickListener = onConfirmClickListener;

    }

    /**
     * The name, hint and close label are only stored here and are applied to the views in
     * onCreate.
     */
    public ShowStudentDialogBox(Activity context, String studentName, String hint, String closeStr) {
        super(context);
        this.activity = context;
        this.studentName = studentName;
        this.hint = hint;
        this.closeStr = closeStr;
    }

    /**
     * Receives true when the praise button is pressed and false when the close button is pressed.
     */
    public interface OnButtonClickListener {
        void onConfirmClick(boolean praise);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On tablets the content is narrowed to a fraction of the screen width; phones keep the
        // layout's own sizing.
        if(CommonTool.isTablet(activity)) {
            setContentView(R.layout.answer_success_student_dialog_pad);
            DisplayMetrics dm = new DisplayMetrics();
            int mDialogWidth = activity.getResources().getDisplayMetrics().widthPixels;

            LinearLayout linearLayout =(LinearLayout) findViewById(R.id.view_dialog_confirm);
            // A third of the screen width in pixels, using integer division; for example, 1280 px
            // gives 426 px, with the remainder dropped.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mDialogWidth * 1 / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
        }else{
            setContentView(R.layout.answer_success_student_dialog);
        }

        answerStudentTV=(TextView) findViewById(R.id.student_name);
        answerStudentTV.setText(studentName);
        answer_hint=(TextView) findViewById(R.id.answer_hint);
        answer_hint.setText(hint);

        cancleBtn=(Button)findViewById(R.id.konwBtn);
        cancleBtn.setText(closeStr);
        praiseStudent=(Button)findViewById(R.id.praise_student);
        // Both buttons share this dialog's onClick, which tells them apart by view id.
        cancleBtn.setOnClickListener(this);
        praiseStudent.setOnClickListener(this);
    }

    /**
     * Without a listener, clicks are ignored and the dialog stays open.
     */
    public void onClick(View v) {
        if (onButtonClickListener != null) {
            if(v.getId() == R.id.konwBtn){
                onButtonClickListener.onConfirmClick(false);
            }
            if(v.getId() ==R.id.praise_student){
                onButtonClickListener.onConfirmClick(true);
            }
        }
    }
}
