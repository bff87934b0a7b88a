/*
 * Opens a full-screen, untitled dialog on construction that lists the given students through
 * AnswerMachineSinginAdapter. The list view, back layout and adapter are public so the caller can
 * react to clicks and refresh the list. dismiss closes the dialog.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.AnswerMachineSinginAdapter;
import com.calvetro.traceclass.db.Student;

import java.util.ArrayList;
import java.util.List;

public class AnswerMachineSinginInView {
	Activity context;
	public LinearLayout backlayout;
	public ListView singinstudentlistview;
	 android.app.Dialog mDialog;
	/**
	 * The empty default list is replaced by the constructor argument before the adapter is built.
	 */
	List<Student> liststudent = new ArrayList<Student>();
	public AnswerMachineSinginAdapter answerMachineSinginAdapter;
	public AnswerMachineSinginInView(Activity mcontext,List<Student> mliststuent) {
		context = mcontext;
		liststudent = mliststuent;
		mDialog = new android.app.Dialog(context, android.R.style.Theme_NoTitleBar);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.machinesingininlayout, null);
		singinstudentlistview = (ListView) view.findViewById(R.id.singinstudentlistview);
		backlayout =(LinearLayout) view.findViewById(R.id.backlayout);
		answerMachineSinginAdapter = new AnswerMachineSinginAdapter(context, liststudent);
		singinstudentlistview.setAdapter(answerMachineSinginAdapter);
		// show runs inside the constructor, so each new instance opens a dialog.
		mDialog.setContentView(view);
		mDialog.show();
		
	}
	

	public void dismiss(){
		mDialog.dismiss();
	}
}
