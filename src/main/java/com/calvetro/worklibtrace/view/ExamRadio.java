/*
 * Renders a single-choice question as a vertical RadioGroup with one RadioButton per qaitemlist
 * entry. Each button's text joins that entry's parsed item contents. Checking a button writes the
 * chosen value, its correctness and its score into examBean, then notifies onViewChangeListener.
 * In edit mode it also posts a one-second delayed move to the next question through the handler.
 * getAnswerContent and isCorrect read the checked button back from chooseList. initAnswer restores
 * a saved answer through the group that initExam stores as a view tag, so initExam must run first.
 */
package com.calvetro.worklibtrace.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.ExamAnswerChoose;
import com.calvetro.worklibtrace.BaseExamBean_lib;
import com.calvetro.worklibtrace.model.Qaitem;
import com.calvetro.worklibtrace.model.Qaitemlist;
import com.calvetro.worklibtrace.model.Qans;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择单选题
 */
public class ExamRadio extends BaseExam_lib {
	private boolean isNotFirst = false;
	/**
	 * Message 0 is posted one second after a button becomes checked. On delivery it moves to the
	 * next question only when isEditExam is set. initAnswer removes it so that restoring a saved
	 * answer does not advance.
	 */
	private Handler handler = new Handler() {
		// 延迟进入下一题
		@Override
		public void handleMessage(Message msg) {
			if (isEditExam) {
				onViewChangeListener.changeNextView(examBean);
			}
		}
	};

	public ExamRadio(Context context, final BaseExamBean_lib examBean,
			boolean isEditExam) {
		super(context, examBean, isEditExam);
	}

	@Override
	public void initExam() {

		// The cast assumes getQaitemlist returns an ArrayList. A null or empty list returns early,
		// leaving the view with no options and no tag for initAnswer.
		List<Qaitemlist> qaitemList = (ArrayList<Qaitemlist>) paqaitem
				.getQaitemlist();
		if (qaitemList == null || qaitemList.size() == 0)
			return;
		final int qaitemSize = qaitemList.size();
		final StringBuffer sb = new StringBuffer();
		RadioButton view = null;
		// A RadioGroup makes checking one button uncheck the others. It is held as a LinearLayout,
		// which is also the type initAnswer casts the tag back to.
		final LinearLayout llayout = new RadioGroup(getContext());
		llayout.setOrientation(LinearLayout.VERTICAL);
		llayout.setGravity(Gravity.LEFT | Gravity.TOP);

		for (int k = 0; k < qaitemSize; k++) {

			final String qachoose = qaitemList.get(k).getQachoose();

			List<Qaitem> qaitem = qaitemList.get(k).getQaitem();
			int qachooseitemSize = qaitem.size();
			final String content;
			// The buffer is shared across options, so it is cleared before collecting each
			// option's parts and again after they are read out.
			sb.delete(0, sb.length());
			for (int l = 0; l < qachooseitemSize; l++) {

				String qaitemcont = qaitem.get(l).getQaitemcont();
				qaitemcont = getTextParser().parserText(qaitemcont);
				sb.append(qaitemcont);
			}

			// When initExam runs again with the same number of options, the earlier buttons are
			// reused and detached from their old parent so they can join the new group. Otherwise
			// a new button is inflated and paired with its qachoose in chooseList.
			if (chooseList.size() == qaitemSize) {
				view = (RadioButton) chooseList.get(k).view;
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
			} else {
				view = (RadioButton) mLayoutInflater.inflate(
						R.layout.item_radiobutton, null);
				view.setTextColor(getResources().getColor(R.color.view_textcolor));

				ExamAnswerChoose choose = new ExamAnswerChoose(qachoose, view);
				chooseList.add(choose);
			}

			content = sb.toString();
			sb.delete(0, sb.length());

			String html = replaceHtmlTag(content);

			// The option label is taken from chooses at the same index k and drawn into both the
			// normal and the pressed indicator. setBounds is needed because setCompoundDrawables
			// draws nothing for a drawable without bounds.
			final String ansChoose = String.valueOf(chooses[k]);// 选项
			final Drawable normal = createDrawable(R.drawable.radio_normal,
					ansChoose, getResources().getColor(R.color.green));
			normal.setBounds(0, 0, normal.getMinimumWidth(),
					normal.getMinimumHeight());
			final Drawable press = createDrawable(R.drawable.radio_press,
					String.valueOf(chooses[k]), getResources().getColor(R.color.white));
			press.setBounds(0, 0, press.getMinimumWidth(),
					press.getMinimumHeight());
			// The listener fires for the newly checked button and also for the one being
			// unchecked. The answer is therefore recomputed from chooseList each time rather than
			// taken from buttonView.
			view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					examBean.setShowResult(false);
					examBean.setAnswerData(getAnswerContent());
					examBean.setIsCorrect(isCorrect());
					// A correct answer earns the full qascore, and a wrong or missing answer
					// scores 0. For example, qascore "2" with the right option checked gives
					// selfScore 2.0.
					if (isCorrect() != null && isCorrect()) {
						if (examBean.getQascore() != null)
							examBean.setSelfScore(Float.parseFloat(examBean
									.getQascore()));
					} else {
						examBean.setSelfScore(0f);
					}
					if (onViewChangeListener != null) {
						onViewChangeListener.onViewChange(examBean);
					}
					CommonTool.isTablet(getContext());
					if (!isChecked) {
						buttonView.setCompoundDrawables(normal, null, null,
								null);
					} else {
						handler.sendEmptyMessageDelayed(0, 1000);
						buttonView.setCompoundDrawables(press, null, null, null);
					}

				}
			});
			if (view != null) {
				// The id is the option index k, so the ids within this group run from 0 to n-1.
				view.setId(k);
				view.setText(Html.fromHtml(html, imageGetter, null));
				// 判断有没有选择
				if (examBean.getAnswerData() != null
						&& examBean.getAnswerData().equals(ansChoose)) {
					view.setCompoundDrawables(press, null, null, null);
					view.setSelected(false);
				} else {
					view.setCompoundDrawables(normal, null, null, null);
					view.setSelected(true);
				}
				view.setGravity(Gravity.CENTER_VERTICAL);
				llayout.addView(view);
				// The LayoutParams are read only after addView because the button was inflated
				// with a null parent, and the group assigns its params when the button is added.
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) view
						.getLayoutParams();
				lp.width = 1000;
				lp.topMargin = 5;
				lp.bottomMargin = 5;
			}

		}
		// initAnswer finds the option group through this tag.
		this.setTag(R.id.tag_view_xuanxiang, llayout);
		addView(llayout);

	}

	@Override
	public String getAnswerContent() {
		// Returns the qachoose of the first checked button, or null when no button is checked.
		int count = chooseList.size();
		ExamAnswerChoose choose = null;
		View view = null;
		for (int k = 0; k < count; k++) {
			choose = chooseList.get(k);
			view = choose.view;
			if (view instanceof RadioButton) {
				RadioButton rb = (RadioButton) view;
				if (rb.isChecked()) {
					Lite.logger.i("test", "答案：" + choose.choose);
					return choose.choose;
				}
			}
		}
		return null;
	}

	@Override
	public Boolean isCorrect() {
		// 正确性
		Boolean isCorrect = null;
		// 获取到答案，如果答案没给，就不能要求正确性
		String answer = getAnswerContent();
		// A null result lets callers treat an unanswered question as neither right nor wrong.
		// Otherwise the answer is true only when the first Qans qaitemcont exactly equals the
		// selected qachoose.
		if (answer == null) {
			isCorrect = null;
		} else {
			// 有答案就做正确性判断
			isCorrect = false;
			List<Qans> qans = this.examBean.getQans();
			if (qans.size() > 0) {
				Qans qan = qans.get(0);
				String qaitemcont = qan.getQaitemcont();
				if (qaitemcont != null) {
					if (qaitemcont.equals(answer)) {
						isCorrect = true;
					}
				}
			}
		}
		return isCorrect;
	}

	@Override
	public void initAnswer(String answer) {
		if (answer == null)
			return;
		// Maps the saved answer to an option index by comparing it with each label in chooses. An
		// unmatched answer leaves the index at -1, and nothing gets checked.
		int index = -1;
		for (int i = 0; i < chooses.length; i++) {

			if (answer.equals(String.valueOf(chooses[i]))) {
				index = i;
				break;
			}
		}
		LinearLayout layout = (LinearLayout) this
				.getTag(R.id.tag_view_xuanxiang);
		if (index >= 0 && layout != null) {
			View view = layout.getChildAt(index);
			if (view != null) {
				( (RadioButton) view).setChecked(true);
				// setChecked runs the change listener, which posts the delayed advance. Removing
				// message 0 right after it keeps a restored answer from jumping to the next
				// question.
				handler.removeMessages(0);
			}
		}
	}

}
