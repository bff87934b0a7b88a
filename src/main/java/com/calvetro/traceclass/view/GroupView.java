/*
 * Builds and immediately shows a dialog from groupviewlayout in the constructor. Its text views
 * and two relative layouts are public fields, so the caller can fill them and attach handlers
 * after construction. Only the close image is wired here, and it dismisses the dialog.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class GroupView {
    public TextView cencel,sure;//取消和确定
    public TextView student_name;//学生的名字
    public TextView curentdown;//当前的在线总人数
    public RelativeLayout finshclasslayouone,finshclasslayouttwo;//弹出的按钮需要识别，切换
    public TextView closegroup,modifygroup;//组合方式

    ImageView closebtn;//关闭
    /**
     * Created and shown in the constructor; dismiss delegates to it.
     */
    android.app.Dialog mDialog;

    Activity context;

    public GroupView(Activity context){
        this.context=context;
        mDialog = new android.app.Dialog(context, R.style.fdialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.groupviewlayout, null);
        cencel = (TextView) view.findViewById(R.id.cencel);
        sure = (TextView) view.findViewById(R.id.sure);
        student_name = (TextView) view.findViewById(R.id.student_name);
        curentdown = (TextView) view.findViewById(R.id.curentdown);
        finshclasslayouone = (RelativeLayout) view.findViewById(R.id.finshclasslayouone);
        finshclasslayouttwo = (RelativeLayout) view.findViewById(R.id.finshclasslayouttwo);
        closegroup = (TextView) view.findViewById(R.id.closegroup);
        modifygroup = (TextView) view.findViewById(R.id.modifygroup);
        closebtn = (ImageView) view.findViewById(R.id.closebtn);
        // Only the close button gets a listener here; cencel, sure and the other views need
        // handlers from the caller.
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDialog.setContentView(view);
        mDialog.show();
        // Outside-touch cancel is turned off right after show, still inside the constructor.
        // Nothing here disables back-button cancel.
        mDialog.setCanceledOnTouchOutside(false);
    }
    public void dismiss(){
        mDialog.dismiss();
    }
}
