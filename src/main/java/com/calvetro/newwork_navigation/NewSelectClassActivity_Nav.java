/*
 * Lets the user pick one subject and, within it, classes of a single grade, then writes the class
 * list back to WorkCache under "ClassArray". onCreate reads that list and clones every entry into
 * selectClass. It also clones entries flagged can-select into canClassArray. A deduplicated
 * subject list built from selectClass feeds the three-column subject grid, and canClassArray feeds
 * the two-column class grid. Both adapters change the shared selectClass, and the subject adapter
 * also rewrites select_subjectId and refills canClassArray. Save persists selectClass only when at
 * least one class is selected, back persists arrayClass, and both finish with result code 20.
 */
package com.calvetro.newwork_navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.entity.SeleterItem;
import com.welridex.view.widget.LibGridView;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.tearchsendwork.model.Teachermebers;

import java.util.ArrayList;
import java.util.List;

public class NewSelectClassActivity_Nav extends ToolsBaseActivity {
	/**
	 * Working copy built from clones of the cached entries; the grade check, the sync loops and
	 * save all use this list.
	 */
	private List<Teachermebers> selectClass = new ArrayList<Teachermebers>();
	/**
	 * Replaced in onCreate by whatever the cache returns, so it can be null; because all edits go
	 * to clones, it still holds the entries as read when back saves it.
	 */
	private List<Teachermebers> arrayClass = new ArrayList<>();
	/**
	 * Rows of the class grid. At first these are separate clones, so a toggle reaches selectClass
	 * only through the classid/kccode matching loop in ClassAdapter.
	 */
	private List<Teachermebers> canClassArray = new ArrayList<>();
	LibGridView work_gridview_subject, work_gridview_class;
	/**
	 * Subject code of the current subject; the last selected cached entry sets it, and it stays 0
	 * if none is selected.
	 */
	private int select_subjectId;
	private ClassAdapter classAdapter;
	private SubjectAdapter subjectAdapter;
	Toast toast;
	TextView save_tv, title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_newwork_activity_selectclass);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("发布设置");
		save_tv = (TextView) findViewById(R.id.save_tv);
		save_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnClickSave(v);
			}
		});
		findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnClickback(v);
			}
		});
		//上报页面访问统计
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("发作业");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		//ColumnWidth
		int screenWidth = display.getWidth();
		work_gridview_subject = (LibGridView) findViewById(R.id.work_gridview_subject);
		// Column width is a third of the screen width, e.g. 1080 px gives 360 px; the class grid
		// below uses half, 540 px.
		work_gridview_subject.setColumnWidth(screenWidth / 3);
		work_gridview_subject.setNumColumns(3);
		work_gridview_class = (LibGridView) findViewById(R.id.work_gridview_class);
		work_gridview_class.setColumnWidth(screenWidth / 2);
		work_gridview_class.setNumColumns(2);
		// The return value is discarded, and the static WorkCache.workCache field is read on the
		// next line.
		WorkCache.getInstance(WorkCacheEntry.class);
		arrayClass = (List<Teachermebers>) WorkCache.workCache.readObject("ClassArray");
		// On a null or empty cache no adapter is set, both grids stay empty, and save does nothing
		// because selectClass is empty.
		if (arrayClass != null && arrayClass.size() > 0) {
			for (Teachermebers teachermebers : arrayClass) {
				selectClass.add((Teachermebers) teachermebers.clone());
				if (teachermebers.isCanSelect()) {
					canClassArray.add((Teachermebers) teachermebers.clone());
				}
				if (teachermebers.isSelect()) {
					// If several entries are selected, the last one in list order sets the
					// subject.
					select_subjectId = teachermebers.getKccode();
				}
			}
			List<SeleterItem> _list = new ArrayList<SeleterItem>();
			for (int i = 0; i < selectClass.size(); i++) {
				Teachermebers _subject = selectClass.get(i);
				SeleterItem _item1 = new SeleterItem();
				_item1.setName(_subject.getKcname());
				_item1.setCode(String.valueOf(_subject.getKccode()));
				_list.add(_item1);
			}
			// Removes duplicate codes and keeps the first occurrence. j runs downward, so a
			// removal never shifts an index still to be checked. Example: codes 5,7,5,7 become
			// 5,7,7 at i=0 and then 5,7 at i=1.
			for (int i = 0; i < _list.size(); i++) {
				for (int j = _list.size() - 1; j > i; j--) {
					if (_list.get(i).getCode().equals(_list.get(j).getCode())) {
						_list.remove(j);
					}
				}
			}
			for (SeleterItem _item : _list) {
				// The codes were made from ints with String.valueOf, so parsing them back cannot
				// fail here.
				if (Integer.parseInt(_item.getCode()) == select_subjectId) {
					_item.setSelect(true);
				}
			}
			// getView is overridden and inflates its own layout, so the size passed as the second
			// argument is not used for rows.
			subjectAdapter = new SubjectAdapter(this, _list.size(), _list);
			work_gridview_subject.setAdapter(subjectAdapter);
			classAdapter = new ClassAdapter(this, canClassArray.size(), canClassArray);
			work_gridview_class.setAdapter(classAdapter);
		}
	}

	/**
	 * Counts the selected entries in selectClass; with none, a toast is shown and the screen stays
	 * open.
	 */
	void OnClickSave(View view) {
		if (selectClass != null && selectClass.size() > 0) {
			int isSelectNum = 0;
			for (Teachermebers teachermebers : selectClass) {
				if (teachermebers.isSelect()) {
					isSelectNum++;
				}
			}
			if (isSelectNum > 0) {
				Intent intent = new Intent();
				WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", selectClass);
				arrayClass.clear();
				setResult(20, intent);
				finish();
			} else {
				// Reuses one Toast, so repeated taps update the same message instead of queuing
				// new ones.
				if (toast != null) {
					toast.setText("还未选择班级");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
				} else {
					toast = Toast.makeText(this, "还未选择班级", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}
	}

	void OnClickback(View view) {
		Intent intent = new Intent();
		WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", arrayClass);
		canClassArray.clear();
		setResult(20, intent);
		finish();
	}

	class ClassAdapter extends ArrayAdapter<Teachermebers> {
		private LayoutInflater inflater;
		private Toast toast;

		public ClassAdapter(@NonNull Context context, @LayoutRes int resource,
		                    @NonNull List<Teachermebers> objects) {
			super(context, resource, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Draws a class as grade name plus class name, blue with the delete mark when selected. A
		 * tap selects or deselects it under the same-grade rule and then syncs the flag into
		 * selectClass.
		 */
		@Override
		public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			final Teachermebers teachermebers = getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.libpwk_newwork_gridview_item, null);
			}
			TextView delete_tv = LibViewHolder.get(convertView, R.id.delete_tv);
			TextView textView = LibViewHolder.get(convertView, R.id.select_class_tv);
			textView.setText(teachermebers.getGradename() + teachermebers.getClassname());
			if (teachermebers.isSelect()) {
				textView.setBackgroundResource(R.drawable.libpwk_btn_point_blue);
				delete_tv.setVisibility(View.VISIBLE);
				textView.setTextColor(textView.getResources().getColor(R.color.newwork_class));
			} else {
				textView.setBackgroundResource(R.drawable.libpwk_btn_grad);
				delete_tv.setVisibility(View.GONE);
				textView.setTextColor(textView.getResources().getColor(R.color.black));
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// To select, the grade of the first selected class in selectClass is looked
					// up, and -1 means none is selected. Example: with a grade-3 class selected,
					// tapping a grade-4 class leaves it unselected and shows the toast, while
					// another grade-3 class becomes selected. Deselecting is always allowed.
					if (teachermebers != null) {
						if (!teachermebers.isSelect()) { //当前点击班级未选中
							int gnum = -1; //已选中的班级年级
							for (Teachermebers teachermebersArray : selectClass) {
								if (teachermebersArray.isSelect()) {
									gnum = teachermebersArray.getGradenum();
									break;
								}
							}
							if (gnum != -1) { //已选中班级存在
								if (gnum != teachermebers.getGradenum()) { //未选中班级中年级和已选中班级中年级不一致
									teachermebers.setSelect(false);
									if (toast != null) {
										toast.setText("请选择年级相同的班级");
										toast.setDuration(Toast.LENGTH_SHORT);
										toast.show();
									} else {
										toast = Toast.makeText(NewSelectClassActivity_Nav.this, "请选择年级相同的班级", Toast.LENGTH_SHORT);
										toast.show();
									}
								} else { //年级一致
									teachermebers.setSelect(true);
								}
							} else {
								teachermebers.setSelect(true);
							}
						} else {
							teachermebers.setSelect(false);
						}
					}
					// The row item may be a clone, so the flag is copied to every selectClass
					// entry with the same classid and subject code; save persists those entries.
					for (Teachermebers teachermebersArray : selectClass) {
						if (teachermebers.getClassid().equals(teachermebersArray.getClassid()) && teachermebers.getKccode() == teachermebersArray.getKccode()) {
							if (teachermebers.isSelect()) {
								teachermebersArray.setSelect(true);
							} else {
								teachermebersArray.setSelect(false);
							}
						}
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Keeps its own reference to the item list so a tap can reset the selected flag on every
	 * subject.
	 */
	class SubjectAdapter extends ArrayAdapter<SeleterItem> {
		private LayoutInflater inflater;
		List<SeleterItem> _list;

		public SubjectAdapter(@NonNull Context context, @LayoutRes int resource,
		                      @NonNull List<SeleterItem> objects) {
			super(context, resource, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_list = objects;
		}

		@Override
		public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			final SeleterItem teachermebers = getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.libpwk_newwork_gridview_item, null);
			}
			TextView textView = LibViewHolder.get(convertView, R.id.select_class_tv);
			textView.setText(teachermebers.getName());
			if (teachermebers.isSelect()) {
				textView.setBackgroundResource(R.drawable.libpwk_btn_point_blue);
				textView.setTextColor(textView.getResources().getColor(R.color.newwork_class));
			} else {
				textView.setBackgroundResource(R.drawable.libpwk_btn_grad);
				textView.setTextColor(textView.getResources().getColor(R.color.black));
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the current subject does nothing. Otherwise every class of the new
					// subject becomes can-select and selected, and all other classes are cleared.
					// Example: switching from code 5 to 7 empties the class grid and refills it
					// with every code-7 class, all selected.
					if (select_subjectId != Integer.parseInt(teachermebers.getCode())) {
						canClassArray.clear();
						classAdapter.notifyDataSetChanged();
						select_subjectId = Integer.parseInt(teachermebers.getCode());
						for (SeleterItem seleterItem : _list) {
							if (Integer.parseInt(seleterItem.getCode()) == select_subjectId) {
								seleterItem.setSelect(true);
							} else {
								seleterItem.setSelect(false);
							}
						}
						for (Teachermebers teachermebersArray : selectClass) {
							int code = teachermebersArray.getKccode();
							if (code == select_subjectId) {
								teachermebersArray.setCanSelect(true);
								teachermebersArray.setSelect(true);
								// Adds the selectClass objects themselves, not clones, so later
								// toggles in the class grid change them directly.
								canClassArray.add(teachermebersArray);
							} else {
								teachermebersArray.setCanSelect(false);
								teachermebersArray.setSelect(false);
							}
						}
						notifyDataSetChanged();
						classAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}
}
