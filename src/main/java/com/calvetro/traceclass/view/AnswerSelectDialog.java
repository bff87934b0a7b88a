/*
 * Lets the user compose an answer from option buttons and passes it to a listener. Letters A to F
 * are appended in click order, each at most once, while √ and × are exclusive marks that replace
 * everything; a letter clicked after a mark clears the mark first. The buffer is copied into a
 * disabled text field after every change. Confirm sends that text and clears it, clear resets it,
 * and close resets it and then dismisses. Views exist only after onCreate, and
 * setOnSelectButtonClickListener must be called before confirm is pressed.
 */
package com.calvetro.traceclass.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

/**
 * 选择题选项
 */
public class AnswerSelectDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * Kept for the tablet check that picks the layout in onCreate.
	 */
	private Context context;
	private EditText selectedAnswer;
	private Button selected_a;
	private Button selected_b;
	private Button selected_c;
	private Button selected_d;
	private Button selected_e;
	private Button selected_f;
	private Button selected_right;
	private Button selected_wrong;
	private Button selected;
	private Button clear;
	private ImageButton close_dialog;
	
	/**
	 * The current selection; every branch that changes it writes it back into selectedAnswer.
	 */
	private StringBuffer stringBuffer = new StringBuffer();

	public AnswerSelectDialog(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.selected) {//选择确定按钮
			// Reads the field rather than the buffer; the two match because every change writes
			// the buffer into the field.
			String selectStr = selectedAnswer.getText()
					.toString();
			//监听选择确定按钮
			onSelectButtonClickListener.onSelectedClick(true, selectStr);
			//清空所有选择
			stringBuffer.setLength(0);
			selectedAnswer.setText(stringBuffer);

		} else if (v.getId() == R.id.clear) {//选择清空按钮
			stringBuffer.setLength(0);
			selectedAnswer.setText(stringBuffer);

		} else if (v.getId() == R.id.selected_a) {//选项A
			// Repeats are ignored, so clicking C, A, C yields "CA". After a mark, "√" followed by
			// A yields "A".
			if (stringBuffer.indexOf("A") == -1) {
				if (stringBuffer.indexOf("√") != -1 || stringBuffer.indexOf("×") != -1) {
					stringBuffer.setLength(0);
				}
				stringBuffer.append("A");
				selectedAnswer.setText(stringBuffer);
			}

		} else if (v.getId() == R.id.selected_b) {//选项B
			if (stringBuffer.indexOf("B") == -1) {
				if (stringBuffer.indexOf("√") != -1 || stringBuffer.indexOf("×") != -1) {
					stringBuffer.setLength(0);
				}
				stringBuffer.append("B");
				selectedAnswer.setText(stringBuffer);
			}

		} else if (v.getId() == R.id.selected_c) {//选项C
			if (stringBuffer.indexOf("C") == -1) {
				if (stringBuffer.indexOf("√") != -1 || stringBuffer.indexOf("×") != -1) {
					stringBuffer.setLength(0);
				}
				stringBuffer.append("C");
				selectedAnswer.setText(stringBuffer);
			}

		} else if (v.getId() == R.id.selected_d) {//选项D
			if (stringBuffer.indexOf("D") == -1) {
				if (stringBuffer.indexOf("√") != -1 || stringBuffer.indexOf("×") != -1) {
					stringBuffer.setLength(0);
				}
				stringBuffer.append("D");
				selectedAnswer.setText(stringBuffer);
			}

		} else if (v.getId() == R.id.selected_e) {//选项E
			if (stringBuffer.indexOf("E") == -1) {
				if (stringBuffer.indexOf("√") != -1 || stringBuffer.indexOf("×") != -1) {
					stringBuffer.setLength(0);
				}
				stringBuffer.append("E");
				selectedAnswer.setText(stringBuffer);
			}
		} else if (v.getId() == R.id.selected_f) {//选项F
			if (stringBuffer.indexOf("F") == -1) {
				if(stringBuffer.indexOf("√") != -1 || stringBuffer.indexOf("×") != -1){
					stringBuffer.setLength(0);
				}
				stringBuffer.append("F");
				selectedAnswer.setText(stringBuffer);
			}
		} else if (v.getId() == R.id.selected_right) {//选项√
			if (stringBuffer.indexOf("√") == -1) {
				// Clicking √ while the answer is "AB" yields "√"; clicking √ again changes
				// nothing.
				stringBuffer.setLength(0);
				stringBuffer.append("√");
				selectedAnswer.setText(stringBuffer);
			}

		} else if (v.getId() == R.id.selected_wrong) {//选项×
			if (stringBuffer.indexOf("×") == -1) {
				stringBuffer.setLength(0);
				stringBuffer.append("×");
				selectedAnswer.setText(stringBuffer);
			}

		}else if(v.getId() == R.id.close_dialog){
			// Clearing before dismiss means the next show starts with an empty answer.
			stringBuffer.setLength(0);
			selectedAnswer.setText(stringBuffer);
			dismiss();
		}
	}

	public interface OnSelectButtonClickListener {
		public void onSelectedClick(boolean selected, String answer);
	}

	private OnSelectButtonClickListener onSelectButtonClickListener;

	/**
	 * Replaces any earlier listener; confirm calls it with true and the current text.
	 */
	public void setOnSelectButtonClickListener(
			OnSelectButtonClickListener onSelectButtonClickListener) {
		this.onSelectButtonClickListener = onSelectButtonClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView一定要在findViewById之前
		if(CommonTool.isTablet(context)){
			setContentView(R.layout.answer_select_dialog_pad);
		}else{
			setContentView(R.layout.answer_select_dialog);
		}
		selectedAnswer = (EditText) findViewById(R.id.selected_answer);
		// Disabled so the answer can change only through the buttons.
		selectedAnswer.setEnabled(false);
		selected_a = (Button) findViewById(R.id.selected_a);
		selected_b = (Button) findViewById(R.id.selected_b);
		selected_c = (Button) findViewById(R.id.selected_c);
		selected_d = (Button) findViewById(R.id.selected_d);
		selected_e = (Button) findViewById(R.id.selected_e);
		selected_f = (Button) findViewById(R.id.selected_f);
		selected_right = (Button) findViewById(R.id.selected_right);
		selected_wrong = (Button) findViewById(R.id.selected_wrong);
		selected = (Button) findViewById(R.id.selected);
		clear = (Button) findViewById(R.id.clear);
		close_dialog = (ImageButton) findViewById(R.id.close_dialog);

		// All eleven buttons route to this class's onClick, which tells them apart by id.
		selected_a.setOnClickListener(this);
		selected_b.setOnClickListener(this);
		selected_c.setOnClickListener(this);
		selected_d.setOnClickListener(this);
		selected_e.setOnClickListener(this);
		selected_f.setOnClickListener(this);
		selected_right.setOnClickListener(this);
		selected_wrong.setOnClickListener(this);
		selected.setOnClickListener(this);
		clear.setOnClickListener(this);
		close_dialog.setOnClickListener(this);

	}

}
