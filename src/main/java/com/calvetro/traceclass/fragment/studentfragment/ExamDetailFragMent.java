/*
 * Builds a read-only view of a stored exam paper, showing the student's saved answers next to each
 * question. processData must run before the view is created, because onCreateView calls
 * initPaperData, which needs paperId, and the back button uses the parent fragment. initPaperData
 * reads the cached paper tree and the answer map, both keyed by paperId, and joins every section's
 * question groups into one list. For each question it adds a title, then widgets chosen by qatype:
 * blanks (40), a matching view (60), or option rows. Correct answers are appended unless the
 * stored finish id equals paperId, and a successful stop-exam reply rebuilds everything.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.data.ExamAnswerData;
import com.calvetro.traceclass.data.ExamContentData;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.exam.view.FillBlankLayout;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.CopulationView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 试卷详情
 *
 */
public class ExamDetailFragMent extends BaseFragment {

	private TextView mAccuracy;
	private TextView mTestWhen;
	private Button mClose;
	private Button mScreen;
	/**
	 * Container that initPaperData clears and refills with one or more views per question; it must
	 * be found before initPaperData runs.
	 */
	private LinearLayout examcontent;

	/**
	 * Parent pager fragment set by processData; the back row calls backMainActivity on it, so it
	 * must be set before the user can click.
	 */
	private StudentViewPageFragment fragment;
	/**
	 * Id read from the login store under "student_exam_finish"; when it equals paperId, every
	 * correct-answer and explanation block is left out.
	 */
	private String notWindingPaperId;

	/**
	 * Maps a question's paqacloudnum to the student's answer string; it must be non-null whenever
	 * the paper tree for paperId exists, since it is read for every question.
	 */
	private HashMap stuAnswer;
	private String totalTime;


	/**
	 * Key into both ExamContentData and ExamAnswerData, so paper and answers are matched by this
	 * one id.
	 */
	private String paperId;
	private String paperName;
	private String totalScore;

	/**
	 * Tablets get the pad layout, phones the plain layout with the scroll bar hidden; the content
	 * is built right away, not later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = null;
		if (CommonTool.isTablet(getActivity()))
			view = inflater.inflate(R.layout.view_exam_detail_pad, null);
		else
			view = inflater.inflate(R.layout.view_exam_detail, null);

		examcontent = (LinearLayout) view.findViewById(R.id.examcontent);

		ScrollView scrollView = (ScrollView)view.findViewById(R.id.exam);
		if (!CommonTool.isTablet(getActivity()))
			scrollView.setVerticalScrollBarEnabled(false);

		LinearLayout cancel = (LinearLayout) view
				.findViewById(R.id.comeBack);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fragment.backMainActivity();
			}
		});
		// Depends on examcontent (found above) and on the fields set by processData.
		initPaperData();

		return view;
	}

	/**
	 * Only stores its arguments; nothing is drawn until the view is created.
	 */
	public void processData(StudentViewPageFragment fragment, String paperId, String paperName) {
		this.fragment = fragment;
		this.paperId = paperId;
		this.paperName = paperName;
	}

	/**
	 * Incremented once per image resolved, so each saved PNG gets its own numbered file name; it
	 * is never reset, so the numbers keep rising across rebuilds.
	 */
	int imageCount = 0;
	/**
	 * Html.fromHtml calls this for each image source. The text after "base64," is decoded when
	 * that marker is found past position 0, else the whole source. A PNG copy is written to
	 * external storage, and the zoomed drawable is returned, or null when decoding gives no
	 * bitmap.
	 */
	protected final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Log.i("test","source:"+source);
			Drawable drawable = null;
			Bitmap bitmap = null;
			String regex = "base64,";
			int index = source.indexOf(regex);
			// Example: for "data:image/png;base64,XYZ" the marker is at index 15, so the substring
			// starts at 15 + 7 = 22, leaving just "XYZ".
			String b64 = index > 0 ? source.substring(regex.length() + index) : source;
			bitmap = ImageUtils.base64ToBitmap(b64);

			imageCount++;
			File file = new File(Environment.getExternalStorageDirectory(), "savebitmap"+imageCount);
			FileOutputStream fOut = null;
			try
			{
				fOut = new FileOutputStream(file);
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			// A failed open leaves fOut null, and then the file step is skipped while the image is
			// still returned; the quality 80 has no effect for PNG.
			if(bitmap != null && fOut != null){
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
			}
			if (fOut != null) {
				try
				{
					fOut.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			if(bitmap != null){
				//按一定比例生成。
				drawable = zoomDrawable(bitmap);
				// Bounds use the zoomed bitmap's intrinsic size, so the inline image takes its
				// scaled size in the text layout.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			return drawable;
		}
	};

	// 显示考试数据
	private void initPaperData() {
		LoginData loginData = LoginData.getInstance();
		notWindingPaperId = loginData.getStringValue(getActivity(), "student_exam_finish");

		ExamContentData examData = ExamContentData.getInstance();
		// Paper tree for this id; when it is null nothing is built and any views already in
		// examcontent stay as they are.
		HashMap retMap = (HashMap)examData.getObjectValue(getActivity(), paperId);

		StringBuffer sb = new StringBuffer();
		HashMap base64Map = new HashMap();

		if (retMap != null) {
			stuAnswer = (HashMap) ExamAnswerData.getInstance().getObjectValue(getActivity(), paperId);
			// Each section holds a pacont list; they are joined in order, so section boundaries do
			// not show in the output.
			ArrayList palevel = (ArrayList)retMap.get("palevel");
			Iterator<HashMap> it = palevel.iterator();

			ArrayList pacont = new ArrayList();
			while (it.hasNext()) {
				HashMap paperlevel = it.next();
				pacont.addAll((ArrayList)paperlevel.get("pacont"));
			}

			int pacontsize = pacont.size();
			if (examcontent != null)
				examcontent.removeAllViews();
			for (int i = 0; i < pacontsize; i++){
				HashMap paContMap = (HashMap)pacont.get(i);

				String pamaincont = (String)paContMap.get("pamaincont");
				ArrayList paqacont = (ArrayList)paContMap.get("paqacont");
				// Each group's paqacont entries each hold a paqamaincont list, and each entry of
				// that list is one rendered question.
				int size = paqacont.size();
				for (int j = 0; j < size; j++){
					HashMap paqacontmap = (HashMap)paqacont.get(j);

					ArrayList paqamaincontlist = (ArrayList)paqacontmap.get("paqamaincont");

					for (int w = 0; w < paqamaincontlist.size(); w++) {
						HashMap paqamainmap = (HashMap)paqamaincontlist.get(w);
						HashMap paqaitemmap = (HashMap)paqamainmap.get("paqaitem");
						ArrayList qadetailList = (ArrayList)paqaitemmap.get("qadetail");
						String qaitemdetail = null;
						// The explanation is the qaitemcont of the last qadetail entry; with none
						// it stays null and only the label is shown later.
						if (qadetailList.size() > 0) {
							HashMap qadetailmap = (HashMap)qadetailList.get(qadetailList.size() - 1);
							qaitemdetail = (String)qadetailmap.get("qaitemcont");
						}
						// This id links the question to the student's answer in stuAnswer.
						String paperQuestionId = (String)paqamainmap.get("paqacloudnum");
						int qatype = (Integer)paqaitemmap.get("qatype");
						String qans = null;
						String qafrom = (String) paqaitemmap.get("qafrom");


						// With qafrom "from", qans is stored as a plain string; otherwise it is a
						// list of maps and the text comes from a qaitemcont value.
						if (qafrom.equals("from")) {
							qans = (String) paqaitemmap.get("qans");
						} else {

							ArrayList qansList = (ArrayList) paqaitemmap.get("qans");
							for (int k = 0; k < qansList.size(); k++) {
								HashMap qansMap = (HashMap) qansList.get(0);
								qans = (String) qansMap.get("qaitemcont");
							}
						}

						String stuAnswerContent = (String)stuAnswer.get(paperQuestionId);

						// sb and base64Map are scratch buffers shared by all questions and
						// options; they are cleared here so placeholder keys and text from the
						// previous question cannot carry over.
						base64Map.clear();
						ArrayList qamainList = (ArrayList) paqaitemmap.get("qamain");

						int qamainListsize = qamainList.size();
						sb.delete(0, sb.length());
						// Title text joins the qamain parts with flag 1 or 2 as raw HTML; parts
						// with any other flag are dropped.
						for (int k = 0; k < qamainListsize; k++) {
							HashMap qamainMap = (HashMap) qamainList.get(k);
							int qaflag = (Integer) qamainMap.get("qaflag");
							String qaitemcont = (String) qamainMap.get("qamaincont");
							switch (qaflag) {
								case 1:
									if (k == 0) {
										qaitemcont = qaitemcont.substring(0);
									}
									sb.append(qaitemcont);
									break;
								case 2:
									sb.append(qaitemcont);
									break;
								default:
									break;
							}
						}

						//显示内容.
						FragmentActivity myActivity = getActivity();
						TextView mainTitle = new TextView(myActivity);
						mainTitle.setTextColor(this.getResources().getColor(R.color.view_textcolor));
						mainTitle.setTextSize(22);
						String suContent = sb.toString();

						suContent = getTextParser().parserText(suContent);

						// Embedded img tags in the title are resolved through imageGetter.
						mainTitle.setText(Html.fromHtml(suContent, imageGetter, null));

						examcontent.addView(mainTitle);
						sb.delete(0, sb.length());
						base64Map.clear();

						// Fill-in-the-blank question.
						if (qatype == 40){
							// 填空题
							FragmentActivity activity = this.getActivity();
							LinearLayout llayout = new LinearLayout(activity);
							llayout.setOrientation(LinearLayout.VERTICAL);
							llayout.setGravity(Gravity.LEFT);
							int itemNum = 1;
							// Blank count is the number of pieces qans splits into on "#GAP#";
							// e.g. "a#GAP#b#GAP#c" gives 3, and without the marker it is 1. Java's
							// split drops trailing empty pieces.
							if (qans.contains("#GAP#")) {
								String [] items = qans.split("#GAP#");
								itemNum = items.length;
							}
							String [] stuAns = new String[itemNum];
							for (int item = 0; item < itemNum; item++)
								stuAns[item] = "";
							// The student's answer is split on the same marker; "^SPACE^" marks a
							// blank left empty and is shown as "". Without a saved answer every
							// blank shows "".
							if (stuAnswerContent != null) {
								if (stuAnswerContent.contains("#GAP#")) {
									stuAns = stuAnswerContent.split("#GAP#");
								} else {
									stuAns[0] = stuAnswerContent;
								}

								for (int item = 0; item < itemNum; item++) {
									if (stuAns[item].equals("^SPACE^"))
										stuAns[item] = "";
								}
							}

							// One non-editable FillBlankLayout per blank, labelled "(1) ", "(2) "
							// and so on.
							for (int item = 0; item < itemNum; item++) {
								String numStr = "("+ (item + 1) + ") ";
								String answer = stuAns[item];
								FillBlankLayout.FillBlankBean fillBlankBean = new FillBlankLayout.FillBlankBean(numStr, answer);
								activity = this.getActivity();
								LinearLayout answerView = new FillBlankLayout(activity, fillBlankBean, false, null);
								llayout.addView(answerView);
							}
							examcontent.addView(llayout);

							// 显示正确答案
							if (notWindingPaperId == null || !notWindingPaperId.equals(paperId)) {
								activity = this.getActivity();
								TextView tView = new TextView(activity);
								StringBuffer rightAnswer = new StringBuffer();
								// A single blank is labelled " (0) "; several blanks are listed as
								// " (1) ", " (2) " from the split pieces.
								if (itemNum == 1) {
									rightAnswer.append(" (0) " + qans + " \n");
								} else {
									String [] items = qans.split("#GAP#");
									for (int item = 0; item < items.length; item++)
										rightAnswer.append(" (" + ( item + 1) + ") " + items[item] + " \n");
								}
								String rightcont = " " + this.getString(R.string.textview_txt_right_answer) + " \n" + Html.fromHtml(rightAnswer.toString(), imageGetter, null);
								tView.setText(rightcont);
								tView.setTextColor(this.getResources().getColor(R.color.red));
								tView.setTextSize(18);
								examcontent.addView(tView);
							}

						} else if (qatype == 60) {
							// 连连看
							FragmentActivity activity = this.getActivity();
							// Matching question: each qaitemlistline entry is one column that
							// becomes a CopulationBean holding one BitmapBean per option.
							LinearLayout llayout = new LinearLayout(activity);
							llayout.setOrientation(LinearLayout.VERTICAL);
							// must set the gravity the left
							llayout.setGravity(Gravity.LEFT);

							ArrayList qaitemlistline = (ArrayList) paqaitemmap.get("qaitemlistline");
							CopulationView.CopulationBean mCopulationBean = null;
							ArrayList<CopulationView.CopulationBean> copulationList = new ArrayList<CopulationView.CopulationBean>();
							copulationList.removeAll(copulationList);

							int qaitemlistlinesize = qaitemlistline.size();
							for (int h = 0; h < qaitemlistline.size(); h ++) {
								HashMap qaitemlinemap = (HashMap)qaitemlistline.get(h);
								String qachoose = (String)qaitemlinemap.get("qachoose");
								ArrayList qasubchoose = (ArrayList)qaitemlinemap.get("qasubchoose");

								mCopulationBean = new CopulationView.CopulationBean();
								mCopulationBean.beanList = new ArrayList<CopulationView.BitmapBean>();
								int qasubchoosesize = qasubchoose.size();
								for (int m = 0; m < qasubchoose.size(); m ++) {
									HashMap qasubitemMap = (HashMap)qasubchoose.get(m);
									String qasubchoosenum = ((Integer)qasubitemMap.get("qasubchoosenum")).toString();
									ArrayList qasubitem = (ArrayList)qasubitemMap.get("qasubitem");
									for (int ii = 0; ii < qasubitem.size(); ii ++) {
										HashMap qasubitemItemMap = (HashMap)qasubitem.get(ii);
										int qaflag = (Integer)qasubitemItemMap.get("qaflag");
										String qaitemcont = (String)qasubitemItemMap.get("qaitemcont");
										// Flag 1 adds text; flag 2 adds a placeholder key plus a
										// space and keeps the base64 image in base64Map under that
										// key, so it can later be swapped for an ImageSpan.
										switch(qaflag) {
											case 1:
												sb.append(qaitemcont);
												break;
											case 2:
												// Key is the current milliseconds with the part
												// index appended; e.g. time 1000 and ii 2 give
												// "10002".
												String picKey = String.valueOf(System.currentTimeMillis()) + ii;
												sb.append(picKey);
												sb.append(" ");
												base64Map.put(picKey, qaitemcont);
												break;
											default:
												break;
										}
									}
									activity = this.getActivity();
									TextView itemTitle = new TextView(activity);
									itemTitle.setTextColor(this.getResources().getColor(R.color.view_textcolor));
									itemTitle.setTextSize(18);
									String subcontTemp = sb.toString();
									sb.delete(0, sb.length());

									// "&nbsp;" is removed before the HTML is parsed.
									subcontTemp = subcontTemp.replaceAll("&nbsp;","");
									SpannableString spanbleString = new SpannableString(Html.fromHtml(getTextParser().parserText(subcontTemp), imageGetter, null));
									// Each placeholder's image is decoded from the text after its
									// first comma and spanned over the key's first match in the
									// rendered text; a key that is not found gets no span.
									Iterator picIter = base64Map.keySet().iterator();
									while (picIter.hasNext()) {
										String picIndex = (String)picIter.next();
										String picStr = (String)base64Map.get(picIndex);
										int index = picStr.indexOf(",");
										if (index > 0)
											picStr = picStr.substring(index + 1);
										byte[] pic = Base64.decode(picStr, Base64.DEFAULT);
										Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
										Drawable drawable = new BitmapDrawable(bitmap);
										drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
										ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
										int strartIndex = spanbleString.toString().indexOf(picIndex);
										if (strartIndex >= 0) {
											int endIndex = strartIndex + picIndex.length();
											spanbleString.setSpan(span, strartIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
										}

									}
									if (itemTitle != null) {
										itemTitle.setText(spanbleString);
										itemTitle.setBackgroundResource(R.drawable.textview_edging);
										itemTitle.setGravity(Gravity.CENTER);
										itemTitle.setPadding(10, 10, 10, 10);
										// Each option is kept both as its bordered TextView and as
										// the bitmap from CopulationView.getBitmap, which the
										// matching view draws.
										CopulationView.BitmapBean bean = new CopulationView.BitmapBean();
										bean.textView = itemTitle;
										bean.bitmap = CopulationView.getBitmap(itemTitle);
										mCopulationBean.beanList.add(bean);
									}
								}
								copulationList.add(mCopulationBean);
							}
							activity = this.getActivity();
							// The student's lines come from stuAnswerContent; the same
							// copulationList is used again below with qans to draw the correct
							// lines.
							CopulationView sView = new CopulationView(activity, null, copulationList, stuAnswerContent, false);
							LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							sView.setLayoutParams(layoutParms);
							llayout.addView(sView);

							// 显示正确答案
							if (notWindingPaperId == null || !notWindingPaperId.equals(paperId)) {
								activity = this.getActivity();
								TextView tView = new TextView(activity);
								tView.setText(" " + this.getString(R.string.textview_txt_right_answer) + "\n");
								tView.setTextColor(this.getResources().getColor(R.color.red));
								tView.setTextSize(18);
								llayout.addView(tView);

								activity = this.getActivity();
								CopulationView rightsView = new CopulationView(activity, null, copulationList, qans, false);
								rightsView.setLayoutParams(layoutParms);
								llayout.addView(rightsView);
							}


							examcontent.addView(llayout);
						}else {
							LinearLayout llayout = null;
							FragmentActivity activity;
							// Types 10 and 30 put the options in a RadioGroup; 20 and any other
							// type use a plain LinearLayout.
							switch (qatype) {
								case 10://单选;考试卷需要加单选按钮;
									activity = this.getActivity();
									llayout = new RadioGroup(activity);
									break;
								case 30:
									activity = this.getActivity();
									llayout = new RadioGroup(activity);
									break;
								default:
									activity = this.getActivity();
									llayout = new LinearLayout(activity);
									break;
							}
							llayout.setOrientation(LinearLayout.VERTICAL);
							// must set the gravity the left
							llayout.setGravity(Gravity.LEFT);
							// Each qaitemlist entry is one option: qachoose is its choice key and
							// qaitem its text and image parts.
							ArrayList qaitemaList = (ArrayList) paqaitemmap.get("qaitemlist");

							int qaitemaListsize = qaitemaList.size();

							for (int k = 0; k < qaitemaListsize; k++) {

								String rightKey = null;
								HashMap qaitemaMap = (HashMap) qaitemaList.get(k);
								String qachoose = (String) qaitemaMap.get("qachoose");
								ArrayList qaitem = (ArrayList) qaitemaMap.get("qaitem");
								// 设置单选按钮显示内容和数据
								int qachooseitemSize = qaitem.size();
								for (int y = 0; y < qachooseitemSize; y++) {
									HashMap qachooseitemmap = (HashMap) qaitem.get(y);
									int qaflag = (Integer) qachooseitemmap.get("qaflag");
									String qaitemcont = (String) qachooseitemmap.get("qaitemcont");
									// For type 30, when qans equals this option's key, rightKey
									// takes the content of the option's parts, the last part
									// winning; after the option is added qans is replaced by it,
									// so the correct answer shows option text, e.g. "B" becomes
									// "True".
									switch (qatype) {
										case 30:
											if (qans != null && qans.equals(qachoose))
												rightKey = qaitemcont;
											break;
										default:
											break;
									}
									switch (qaflag) {
										case 1:
											//不用设置，默认就是纯文本的样式
											sb.append(qaitemcont);
											break;
										case 2:

											// Same placeholder scheme as the matching options:
											// millisecond key plus part index, with the image kept
											// in base64Map.
											String picKey = String.valueOf(System.currentTimeMillis()) + y;
											sb.append(picKey);
											sb.append(" ");
											base64Map.put(picKey, qaitemcont);
											break;
										default:
											break;
									}
								}

								activity = this.getActivity();
								// Only types 10, 30 and 20 create a row; for other types textview
								// stays null and the option is built but never added.
								TextView textview = null;
								switch (qatype)
								{
									case 10://单选;考试卷需要加单选按钮;
										textview =new RadioButton(activity);
										textview.setGravity(Gravity.TOP|Gravity.LEFT);
										textview.setPadding(38, 6, 0, 0);
										textview.setTextColor(this.getResources().getColor(R.color.view_textcolor));
										textview.setTextSize(18);
										textview.setEnabled(false);
										// Checked by substring test, so a saved answer "AC" checks
										// both the A and C options; all rows are disabled, so the
										// view is read-only.
										if(stuAnswerContent!=null){
											if(stuAnswerContent.contains(qachoose))
												((CompoundButton) textview).setChecked(true);
										}
										break;
									case 30:
										textview =new RadioButton(activity);
										textview.setGravity(Gravity.TOP|Gravity.LEFT);
										textview.setPadding(38, 6, 0, 0);
										textview.setTextColor(this.getResources().getColor(R.color.view_textcolor));
										textview.setTextSize(18);
										textview.setEnabled(false);
										if(stuAnswerContent!=null){
											if(stuAnswerContent.contains(qachoose))
												((CompoundButton) textview).setChecked(true);
										}
										break;
									case 20:
										textview =new CheckBox(activity);
										textview.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
										textview.setTextColor(this.getResources().getColor(R.color.view_textcolor));
										textview.setTextSize(18);
										textview.setEnabled(false);

										if(stuAnswerContent!=null){
											if(stuAnswerContent.contains(qachoose))
												((CompoundButton) textview).setChecked(true);

										}
										break;
									default:
										break;
								}

								suContent = sb.toString();
								sb.delete(0, sb.length());

								suContent = suContent.replaceAll("&nbsp;","");
								SpannableString spanbleString = new SpannableString(Html.fromHtml(getTextParser().parserText(suContent), imageGetter, null));
								Iterator picIter = base64Map.keySet().iterator();
								while (picIter.hasNext()) {
									String picIndex = (String)picIter.next();
									String picStr = (String)base64Map.get(picIndex);
									int index = picStr.indexOf(",");
									if (index > 0)
										picStr = picStr.substring(index + 1);
									byte[] pic = Base64.decode(picStr, Base64.DEFAULT);
									Drawable drawable = null;
									// Option images are shown at their decoded size when qafrom is
									// "from" or "1"; otherwise they are enlarged by zoomDrawable.
									if (qafrom.equals("from") || qafrom.equals("1")) {
										Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
										drawable = new BitmapDrawable(bitmap);
									} else {
										drawable = zoomDrawable(BitmapFactory.decodeByteArray(pic, 0, pic.length));
									}
									drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
									ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
									int strartIndex = spanbleString.toString().indexOf(picIndex);
									if (strartIndex >= 0) {
										int endIndex = strartIndex + picIndex.length();
										spanbleString.setSpan(span, strartIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
									}

								}
								if (textview != null) {
									textview.setText(spanbleString);

									llayout.addView(textview);

									switch (qatype) {
										case 30:
											if (rightKey !=null)
												qans = rightKey;
											break;
										default:
											break;
									}
								}
							}
							examcontent.addView(llayout);

							// 显示正确答案和解析
							if (notWindingPaperId == null || !notWindingPaperId.equals(paperId)) {
								activity = this.getActivity();
								TextView tView = new TextView(activity);
								activity = this.getActivity();
								TextView parsingtv = new TextView(activity);
								qans = getTextParser().parserText(qans);
								tView.setText(Html.fromHtml(this.getString(R.string.exam_right_ansercont) + qans, imageGetter, null));

								if (qaitemdetail == null) {
									parsingtv.setText(Html.fromHtml("" + this.getString(R.string.exampare), imageGetter, null));
								} else {
									parsingtv.setText(Html.fromHtml(this.getString(R.string.exampare) + qaitemdetail, imageGetter, null));
								}
								tView.setTextColor(this.getResources().getColor(R.color.red));
								tView.setTextSize(18);
								parsingtv.setTextColor(this.getResources().getColor(R.color.red));
								parsingtv.setTextSize(18);
								examcontent.addView(tView);
								examcontent.addView(parsingtv);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * This screen sends no request data, so the send map is left unchanged.
	 */
	@Override
	public void setSendDataHashMap(Object obj, int cmdType,
								   HashMap<String, Object> sendHashMap) {

	}

	/**
	 * No loading message for any command type.
	 */
	@Override
	public String getSendLoadingMsg(int cmdType) {
		return null;
	}

	/**
	 * Forces the window's decor view to the display size, turns on its drawing cache and returns a
	 * copy of that cache as a new bitmap.
	 */
	private Bitmap shot(){
		View view = this.getActivity().getWindow().getDecorView();
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		view.layout(0, 0, display.getWidth(), display.getHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());

		return bmp;
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap, using RGB_565 only when it
	 * reports itself opaque, else ARGB_8888; a zero or negative intrinsic size makes createBitmap
	 * throw.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * 	去掉html标签
	 *
	 * @param content
	 * @return
	 */
	protected String replaceHtmlTag(String content) {
		// Order matters: escaped br and b tags and "&amp;nbsp;" are removed before "&lt;" and
		// "&gt;" are decoded, so they vanish instead of becoming tags; e.g. "&lt;i&gt;x" becomes
		// "<i>x".
		content = content.replaceAll("&nbsp;","").replaceAll("&lt;br&gt;","")
				.replaceAll("&lt;/b&gt;","")
				.replaceAll("&amp;nbsp;","")
				.replaceAll("&lt;b&gt;","")
				.replaceAll("&lt;","<")
				.replaceAll("&gt;",">");
		return content;
	}

	private Drawable  zoomDrawable(Bitmap  bmp) {
		//获取此设备的各项参数

		DisplayMetrics  dm =  getResources().getDisplayMetrics();
		Matrix matrix =  new  Matrix();
		// Both axes scale by 1.9 × screen density; at density 2.0 a 100×50 bitmap becomes 380×190.
		float   scaleWidth  =  1.9F * dm.density;
		float   scaleHeight  =  1.9F * dm.density;
		matrix.postScale(scaleWidth, scaleHeight);
		// Filtering is on for smoother scaling; the source bitmap is recycled right after, so
		// callers must not use it again.
		Bitmap  newbmp  =  Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		if (bmp != null&&!bmp.isRecycled()) {
			bmp.recycle();
		}
		// Only a hint to the VM to collect the freed source bitmap.
		System.gc();
		return  new  BitmapDrawable(newbmp);
	}

	@Override
	public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
		// Only the stop-exam command is handled. ret 1 with error code 0 reloads the stored paper
		// and answers and rebuilds the view; ret 0 with error code 1 shows the server message as a
		// toast; other combinations are ignored.
		switch (dataBean.getPid()) {
			case YJSCommandType.CMD_TYPE_STUDENT_MT_EXAM_STOP:
				if (dataBean.getRet() == 1) {
					int errcode = dataBean.getPbserrcode();
					if (errcode == 0) {
						this.initPaperData();
					}
				} else if (dataBean.getRet() == 0) {
					int errcode = dataBean.getPbserrcode();
					if (errcode == 1) {
						String msg = dataBean.getPbserrmsg();
						ToastUtils.getInstance(getActivity()).showToast(getActivity(),msg);
					}
				}

				break;
			default:
				break;
		}
	}

}
