/*
 * Renders one of three kinds of cell for a list of HashMaps, chosen once per adapter by count.
 * Kind 0 shows a question with its correct-answer rate, and kind 1 shows an answer option with its
 * share, colored against the right answer. Kind 2 shows an answering student's name and avatar.
 * Because count is fixed for the adapter's life, every recycled view carries the holder type
 * created under the same count, so the getTag casts match. getView first creates or recovers the
 * holder, then fills it from the map at that position.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.data.LoginData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TongJiGridViewAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements getView casts to HashMap; which keys are read depends on count.
	 */
	private ArrayList itemList;
	private LayoutInflater mInflater;
	/**
	 * Selects the cell kind in getView: 0, 1 or 2.
	 */
	int count;
	private Context context;
	/**
	 * Option text treated as the right answer in kind 1; null means no answer is marked and
	 * default colors are used.
	 */
	private String rightString;
	@SuppressWarnings("unused")
	private String TAG = "MyListAdapter";

	public TongJiGridViewAdapter(Context context, ArrayList itemList, int count, String rightAnswer) {
		this.context = context;
		this.itemList = itemList;
		this.count = count;
		rightString = rightAnswer;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList == null ? null : itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each element must be a HashMap, or this cast throws ClassCastException.
		HashMap map = (HashMap) itemList.get(position);

		CellHolder cellHolder = null;
		CellHolder2 cellHolder2 = null;
		CellHolder3 cellHolder3 = null;// 答题学生

		// A new view is inflated per kind: kinds 0 and 1 share the question row layout, with kind
		// 1 also binding tvOptionContent, while kind 2 uses the student layout.
		if (convertView == null) {
			switch (count) {
				case 0 :
					cellHolder = new CellHolder();
					convertView = mInflater.inflate(R.layout.listview_item_question, null);

					cellHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					cellHolder.pbRate = (ProgressBar) convertView.findViewById(R.id.pbRate);
					cellHolder.tvRaTe = (TextView) convertView.findViewById(R.id.tvPercent);

					convertView.setTag(cellHolder);
					break;
				case 1 :
					cellHolder2 = new CellHolder2();
					convertView = mInflater.inflate(R.layout.listview_item_question, null);

					cellHolder2.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					cellHolder2.tvOptionContent = (TextView) convertView.findViewById(R.id.tvOptionContent);
					cellHolder2.pbRate = (ProgressBar) convertView.findViewById(R.id.pbRate);
					cellHolder2.tvRaTe = (TextView) convertView.findViewById(R.id.tvPercent);

					convertView.setTag(cellHolder2);
					break;
				case 2 :
					cellHolder3 = new CellHolder3();
					convertView = mInflater.inflate(R.layout.listview_item_answer_students, null);

					cellHolder3.tvName = (TextView) convertView.findViewById(R.id.itemText);
					cellHolder3.ivIcon = (ImageView) convertView.findViewById(R.id.itemImage);
					convertView.setTag(cellHolder3);
					break;
			}
		} else {

			switch (count) {
				case 0 :
					cellHolder = (CellHolder) convertView.getTag();
					break;
				case 1 :
					cellHolder2 = (CellHolder2) convertView.getTag();
					break;
				case 2 :
					cellHolder3 = (CellHolder3) convertView.getTag();
					break;

			}

		}

		switch (count) {
			case 0 :
				Object prightscale = map.get("prightscale");

				// The rate may arrive as Double, Float or Integer. The progress bar gets the value
				// truncated to int while the text keeps the decimals, so a Double 66.7 gives
				// progress 66 and "66.7%", and an Integer 50 gives "50%". Any other type or a
				// missing key leaves both widgets as they were.
				if (prightscale instanceof Double) {

					Double rightScaleD = (Double) prightscale;

					if (rightScaleD != null) {
						int rightScale = rightScaleD.intValue();
						cellHolder.pbRate.setProgress(rightScale);
						cellHolder.tvRaTe.setText((rightScaleD.doubleValue() + 0) + "%");
					} else {

						cellHolder.pbRate.setProgress(0);
						cellHolder.tvRaTe.setText("0%");
					}
				} else if (prightscale instanceof Float) {
					Float rightScaleF = (Float) prightscale;

					if (rightScaleF != null) {
						int rightScale = rightScaleF.intValue();
						cellHolder.pbRate.setProgress(rightScale);
						cellHolder.tvRaTe.setText((rightScaleF.floatValue() + 0) + "%");
					} else {

						cellHolder.pbRate.setProgress(0);
						cellHolder.tvRaTe.setText("0%");
					}
				} else if (prightscale instanceof Integer) {
					Integer rightScaleI = (Integer) prightscale;

					if (rightScaleI != null) {
						int rightScale = rightScaleI.intValue();
						cellHolder.pbRate.setProgress(rightScale);
						cellHolder.tvRaTe.setText(rightScale + "%");
					} else {

						cellHolder.pbRate.setProgress(0);
						cellHolder.tvRaTe.setText("0%");
					}
				}

				cellHolder.tvTitle.setText((String) map.get("pquestion"));
				break;
			case 1 :
				String contentString = (String) map.get("pcontent");
				String pcontent_text = (String) map.get("pcontent_text");

				// The title shows pcontent_text followed by a colon, but only when pcontent is
				// present; the option text is cleared for every row.
				if (contentString != null) {
					cellHolder2.tvTitle.setText(pcontent_text + ":");
				}
				cellHolder2.tvOptionContent.setText("");

				Object pscale = map.get("pscale");
				if (pscale instanceof Double) {
					Double scaleD = (Double) pscale;

					if (scaleD != null) {
						int scale = scaleD.intValue();
						cellHolder2.pbRate.setProgress(scale);
						cellHolder2.tvRaTe.setText((scaleD.doubleValue() + 0) + "%");
					} else {
						cellHolder2.pbRate.setProgress(0);
						cellHolder2.tvRaTe.setText("0%");
					}
				} else if (pscale instanceof Float) {
					Float scaleF = (Float) pscale;
					if (scaleF != null) {
						int scale = scaleF.intValue();
						cellHolder2.pbRate.setProgress(scale);
						cellHolder2.tvRaTe.setText((scaleF.floatValue() + 0) + "%");
					} else {
						cellHolder2.pbRate.setProgress(0);
						cellHolder2.tvRaTe.setText("0%");
					}

				} else if (pscale instanceof Integer) {
					Integer scaleI = (Integer) pscale;
					if (scaleI != null) {
						int scale = scaleI.intValue();
						cellHolder2.pbRate.setProgress(scale);
						cellHolder2.tvRaTe.setText(scale + "%");
					} else {
						cellHolder2.pbRate.setProgress(0);
						cellHolder2.tvRaTe.setText("0%");
					}

				}

				// Every branch sets all four colors and the progress drawable, because a recycled
				// row may still carry a previous option's green or red. The option equal to
				// rightString is green and the others are red; with no right answer, all use the
				// default.
				if (rightString != null) {
					if (rightString.equals(pcontent_text)) {
						cellHolder2.tvTitle.setTextColor(context.getResources().getColor(R.color.green));
						cellHolder2.tvOptionContent.setTextColor(context.getResources().getColor(R.color.green));
						cellHolder2.pbRate.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_green));
						cellHolder2.tvRaTe.setTextColor(context.getResources().getColor(R.color.green));
					} else {
						cellHolder2.tvTitle.setTextColor(context.getResources().getColor(R.color.red));
						cellHolder2.tvOptionContent.setTextColor(context.getResources().getColor(R.color.red));
						cellHolder2.pbRate.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_red));
						cellHolder2.tvRaTe.setTextColor(context.getResources().getColor(R.color.red));

					}
				} else {
					cellHolder2.tvTitle.setTextColor(context.getResources().getColor(R.color.view_textcolor));
					cellHolder2.tvOptionContent.setTextColor(context.getResources().getColor(R.color.view_textcolor));
					cellHolder2.pbRate.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_default));
					cellHolder2.tvRaTe.setTextColor(context.getResources().getColor(R.color.view_textcolor));
				}
				break;
			default :
				break;
			case 2 :
				String name = (String) map.get("pstudentname");
				Integer gender = (Integer) map.get("pstudentgender");
				String studentId = (String) map.get("pstudentid");
				// 设置头像
				// 优先从本地读取
				final File file = new File(LoginData.STUDENT + studentId + ".jpg");
				if (file.exists()) // 本地存在，直接显示
				{
					cellHolder3.ivIcon.setImageDrawable(BitmapDrawable.createFromPath(file.getPath()));
				} else {
					int genderValue = -1;
					if (gender != null) {
						genderValue = gender.intValue();
					}
					// Gender 1 gives the boy icon and 2 the girl icon; null or any other value
					// falls back to the boy icon.
					if (genderValue == 1) {
						cellHolder3.ivIcon.setImageResource(R.drawable.boy);
					} else if (genderValue == 2) {
						cellHolder3.ivIcon.setImageResource(R.drawable.girl);
					} else {
						cellHolder3.ivIcon.setImageResource(R.drawable.boy);
					}
				}
				cellHolder3.tvName.setText(name);
				break;
		}
		int height = convertView.getHeight();
		return convertView;

	}
}
