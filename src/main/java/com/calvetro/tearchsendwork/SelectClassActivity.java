/*
 * Lets a teacher choose which classes to publish to, using the class list stored in the shared
 * WorkCache under "ClassArray". onCreate reads that list and clones each entry into selectClass.
 * initAdapter then shows the selectable entries as a multiple-choice list, with the already
 * selected ones checked. Tapping a row toggles the select flag on the matching clone. Saving
 * writes the clones back under the same key, while the back button or back key writes the
 * untouched originals, so leaving without saving drops every toggle; both paths finish with result
 * code 20 and an intent that carries no extras.
 */
package com.calvetro.tearchsendwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.tearchsendwork.model.Teachermebers;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级列表
 * */
public class SelectClassActivity extends ToolsBaseActivity implements OnClickListener, OnItemClickListener {
	private ListView listView;
	/**
	 * Edited clones of arrayClass. Row taps change only these, so the originals stay available to
	 * write back on leave.
	 */
	private List<Teachermebers> selectClass;
	private List<Teachermebers> arrayClass = new ArrayList<Teachermebers>();// 缓存老师班级，不会变化
	private ArrayList<Integer> checkedID = new ArrayList<Integer>();
	ArrayList<String> nameArray = new ArrayList<String>();
	/**
	 * Class ids kept in the same order as nameArray, so a list position maps to a class id; filled
	 * only in initAdapter.
	 */
	List<String> terArray = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_activity_seclectclass);
		TextView mTitleView = (TextView) findViewById(R.id.title);
		View layoutback = findViewById(R.id.layoutback);
		TextView mRightView = (TextView) findViewById(R.id.submitBtn);
		if (mTitleView != null) {
			mTitleView.setText("发布班级");
		}
		if (layoutback != null) {
			layoutback.setOnClickListener(this);
		}
		if (mRightView != null) {
			mRightView.setOnClickListener(this);
			mRightView.setText("保存");
			mRightView.setVisibility(View.VISIBLE);
		}

		checkedID.clear();
		listView = (ListView) findViewById(R.id.class_lv);
		selectClass = new ArrayList<Teachermebers>();
		// The returned instance is discarded; the next line reads through the static
		// WorkCache.workCache field instead.
		WorkCache.getInstance(WorkCacheEntry.class);
		arrayClass = (List<Teachermebers>) WorkCache.workCache.readObject("ClassArray");
		// If nothing is cached under the key, selectClass stays empty and the list shows no rows.
		if (arrayClass != null) {

			for (Teachermebers teachermebers : arrayClass) {
				selectClass.add((Teachermebers) teachermebers.clone());
			}

		}
		initAdapter();

	}

	private void initAdapter() {
		nameArray = new ArrayList<String>();
		// A row is added only for an item that is selectable and whose grade name passes
		// StringCompat.isNotNull; its label joins grade name and class name with a space.
		if (selectClass != null && selectClass.size() > 0) {
			for (Teachermebers array : selectClass) {
				if (array.isCanSelect()) {
					if (StringCompat.isNotNull(array.getGradename())) {
						nameArray.add(StringCompat.toString(array.getGradename(), " ", array.getClassname()));
						terArray.add(array.getClassid());
					}
				}
			}

		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, nameArray);
		listView.setAdapter(adapter);

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);

		// Finds each selected item's row by looking up its class id in terArray, because
		// selectClass indices stop matching list positions once items are filtered out.
		if (selectClass != null && selectClass.size() > 0) {
			for (int i = 0; i < selectClass.size(); i++) {
				if (selectClass.get(i).isSelect()) {
					String name = selectClass.get(i).getClassid();

					int index = terArray.indexOf(name);
					listView.setSelection(index);
					listView.setItemChecked(index, true);
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int vid = v.getId();
		if (vid == R.id.layoutback) { // 返回
			// Back writes the original list under the key, discarding toggles made on the clones.
			WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", arrayClass);
			selectClass.clear();
			setResult(20, intent);
			finish();
		} else if (vid == R.id.submitBtn) { // 保存
			// Save stores the toggled clones under the same key that onCreate read from.
			WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", selectClass);
			if (arrayClass != null) {
				arrayClass.clear();
			}
			setResult(20, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		boolean flag = true;
		// Only the first back-key event is handled, taking the same path as the back button;
		// repeats and other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", arrayClass);
			selectClass.clear();
			intent = new Intent();
			setResult(20, intent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes terArray, which was appended in step with nameArray, so it gives the
		// tapped row's class id.
		String classid = terArray.get(position);

		if (classid != null) {
			// Flips the select flag on every selectable clone with this class id. The row's
			// checked mark is toggled separately by the multiple-choice ListView.
			for (Teachermebers teachermebers : selectClass) {
				if (teachermebers.isCanSelect()) {
					if (classid.equals(teachermebers.getClassid())) {
						if (teachermebers.isSelect()) {
							teachermebers.setSelect(false);
						} else {
							teachermebers.setSelect(true);
						}
					}
				}

			}
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}
}
