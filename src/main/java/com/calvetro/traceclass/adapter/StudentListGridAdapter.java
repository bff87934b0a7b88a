/*
 * Turns students into alphabetized grid rows for a list view. sortStudent groups students by the
 * uppercased first pinyin letter of their name and sorts the groups, then formatData cuts each
 * group into rows of at most gridItem students. The constructor and setData both rebuild
 * mFormatData through that same two-step path, and getCount, getItem and getView read only from
 * it. getView renders one row per position: a letter header appears only on the first row of each
 * letter, and the row's ViewHolder fills the cells of a fixed grid layout and hides the cells a
 * short row does not use.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.compat.PinYinCompat;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.view.StudentHeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StudentListGridAdapter extends BaseAdapter {
	String TAG = "StudentListGridAdapter";
	private Context context;

	// 格式化数据
	private List<ItemInfo> mFormatData;

	private List<Student> htStudents;

	public List<StudentGroup> usergrouplist;

	private LayoutInflater inflater;
	/**
	 * Column count per row; it is both the split size passed to formatData and the value
	 * getGridItemLayout uses to pick the row layout, so changing it changes row length and layout
	 * together.
	 */
	private int gridItem = 4; // 4,8,12

	private Set<String> showStudentidSet;

	/**
	 * One rendered row: the group letter plus up to gridItem students; the letter is repeated on
	 * every row of a group so getView can compare neighbouring rows to decide where a header
	 * starts.
	 */
	private static class ItemInfo {
		public String letter = "";
		public List<Student> students = new ArrayList<Student>();
	}

	public StudentListGridAdapter(Context context, List<StudentGroup> usergrouplist, Set<String> showStudentid) {
		Log.v(TAG, "new StudentListGridAdapter....");
		mFormatData = new ArrayList<ItemInfo>();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.usergrouplist = usergrouplist;
		this.showStudentidSet = showStudentid;
		// 排序
		mFormatData.addAll(formatData(sortStudent(), gridItem));
	}

	/**
	 * Replaces the stored references and rebuilds the rows in place; it does not call
	 * notifyDataSetChanged, so the caller must do so before the list shows the new rows.
	 */
	public void setData(List<StudentGroup> usergrouplist, Set<String> showStudentid) {
		Log.v(TAG, "setData....");
		this.usergrouplist = usergrouplist;
		this.showStudentidSet = showStudentid;
		mFormatData.clear();
		mFormatData.addAll(formatData(sortStudent(), gridItem));
	}

	/**
	 * Builds 100 students, each named with a single surname character, with ids "0" to "99", all
	 * marked logged in.
	 */
	private List<Student> geTestStudent() {

		String[] s = new String[] { "李", "王", "张", "刘", "陈", "杨", "黄", "赵", "吴", "周", "徐", "孙", "马", "朱", "胡", "郭",
				"何", "高", "林", "罗", "郑", "梁", "谢", "宋", "唐", "许", "韩", "冯", "邓", "曹", "彭", "曾", "萧", "田", "董", "潘",
				"袁", "于", "蒋", "蔡", "余", "杜", "叶", "程", "苏", "魏", "吕", "丁", "任", "沈", "姚", "卢", "姜", "崔", "钟",
				"谭", "陆", "汪", "范", "金", "石", "廖", "贾", "夏", "韦", "傅", "方", "白", "邹", "孟", "熊", "秦", "邱", "江",
				"尹", "薛", "阎", "段", "雷", "侯", "龙", "史", "陶", "黎", "贺", "顾", "毛", "郝", "龚", "邵", "万", "钱", "严",
				"覃", "河", "戴", "莫", "孔", "向", "汤" };

		List<Student> _list = new ArrayList<Student>();
		// The bound of 100 matches the array's 100 entries; a shorter array would throw
		// ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < 100; i++) {
			Student stu = new Student();
			stu.setStudentName(s[i]);
			stu.setStudentId("" + i);
			stu.setLogin(true);
			_list.add(stu);
		}
		return _list;
	}

	/**
	 * 按首字符分组 排序
	 */
	public List<StudentGroup> sortStudent() {
		// Students come from geTestStudent.
		List<Student> sourceLIST = geTestStudent();
		Map<String, StudentGroup> mapletter = new HashMap<String, StudentGroup>();
		List<StudentGroup> mStudentGroup = new ArrayList<StudentGroup>();

		for (Student stubean : sourceLIST) {

			// getStudentId must be non-null here, or equals throws NullPointerException.
			if(stubean.getStudentId().equals("all"))
			{
				//全部学生过滤
				continue;
			}
			// 取首字母
			String letter = PinYinCompat.getFirstLetter(stubean.getStudentName()).toUpperCase();

			// The first student for a letter creates its group in the map; later ones append to
			// that group's list, so students keep their source order within a group.
			if (mapletter.get(letter) == null) {
				List<Student> usertemp = new ArrayList<Student>();
				usertemp.add(stubean);
				StudentGroup group = new StudentGroup();
				group.setLetter(letter);
				group.setUsers(usertemp);
				mapletter.put(letter, group);
			} else {
				StudentGroup group = mapletter.get(letter);
				group.getUsers().add(stubean);
			}

		}

		// HashMap iteration order is unspecified, so the groups are collected here and sorted
		// afterwards; for letters "Z" and "L" the sort puts "L" first.
		for (Map.Entry<String, StudentGroup> entry : mapletter.entrySet()) {
			mStudentGroup.add(entry.getValue());
		}
		// 排序
		Collections.sort(mStudentGroup, new UserComparator() {
		});
		return mStudentGroup;
	}

	@Override
	public void notifyDataSetChanged() {
		Log.v(TAG, "notifyDataSetChanged....S");
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts rows, not students: 10 students under one letter with 4 columns give 3 rows.
		return mFormatData.size();
	}

	@Override
	public Object getItem(int position) {
		return mFormatData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps the column count to a row layout: up to 4 uses the 4-column layout, 5 to 8 the 8-column
	 * one, 9 to 12 the 12-column one, and anything above 12 falls back to the 4-column layout.
	 */
	int getGridItemLayout() {
		int _resLayout = gridItem <= 4 ? R.layout.v16_view_listgrid_item_4 : (gridItem <= 8 ? R.layout.v16_view_listgrid_item_8
				: (gridItem <= 12 ? R.layout.v16_view_listgrid_item_12 : R.layout.v16_view_listgrid_item_4));
		return _resLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemInfo _item = mFormatData.get(position);
		Log.v(TAG, "getView...");
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			int _resLayout = getGridItemLayout();
			convertView = inflater.inflate(_resLayout, null, false);

			viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_catalog);
			viewHolder.gridLayout = (LinearLayout) convertView.findViewById(R.id.listgrid_item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The header letter is shown at position 0 and wherever the row above has a different
		// letter; for rows lettered A, A, B it shows at positions 0 and 2 only. Visibility is set
		// in every branch because a recycled view may still carry the previous row's state.
		if (position == 0) {
			viewHolder.letter.setVisibility(View.VISIBLE);
			viewHolder.letter.setText(_item.letter);
		} else {
			ItemInfo _topGroup = mFormatData.get(position - 1);
			if (_topGroup.letter.equals(_item.letter)) {
				viewHolder.letter.setVisibility(View.GONE);
				viewHolder.letter.setText(_item.letter);
			} else {
				viewHolder.letter.setVisibility(View.VISIBLE);
				viewHolder.letter.setText(_item.letter);
			}
		}
		viewHolder.update(_item.students, position);
		return convertView;
	}

	/**
	 * Holds the header TextView and the row's grid container, found once per inflated view and
	 * stored as that view's tag.
	 */
	public class ViewHolder {
		private TextView letter;

		private LinearLayout gridLayout;

		/**
		 * Walks every cell child of the grid rather than the students, so each cell ends up either
		 * filled or hidden; each cell used for a student must be a RelativeLayout for the cast
		 * below.
		 */
		public void update(List<Student> _list, int position) {
			int _groupSize = _list.size();
			int _girdItemCount = gridLayout.getChildCount();
			// The weight sum equals the column count, so the cells' layout weights are measured
			// against gridItem parts.
			gridLayout.setWeightSum(gridItem);

			for (int i = 0; i < _girdItemCount; i++) {
				if (i < _groupSize) {
					final Student _student = _list.get(i);
					RelativeLayout _groupItemView = (RelativeLayout) gridLayout.getChildAt(i);
					_groupItemView.setVisibility(View.VISIBLE);
					StudentHeadView mStudentHeadView = null;
					TextView mAlwaysMarqueeTextView = null;
					// Finds the avatar and name views by type among the cell's children; if
					// several match, the last one wins, and the cell is filled only when both were
					// found.
					for (int j = 0; j < _groupItemView.getChildCount(); j++) {
						View _tmpView = _groupItemView.getChildAt(j);
						if (_tmpView instanceof StudentHeadView) {
							mStudentHeadView = (StudentHeadView) _tmpView;
						}
						if (_tmpView instanceof TextView) {
							mAlwaysMarqueeTextView = (TextView) _tmpView;
						}
					}
					if (mStudentHeadView != null && mAlwaysMarqueeTextView != null) {
						// 显示学生名
						mAlwaysMarqueeTextView.setText(_student.getStudentName());
						// 显示学生状态
						mStudentHeadView.setStatus(_student.isCutScreen(), _student.isLock(), _student.isPreview(), _student.isCommit(),
								_student.getPriseNumber(), _student.isLogin(), _student.isAnswer());
					}
					_groupItemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Log.i("item", "OnClick()...");
						}
					});
				} else {
					// Unused cells within the column count stay INVISIBLE so a short row keeps its
					// column widths, e.g. a 2-student row in a 4-column grid leaves cells 2 and 3
					// invisible; cells beyond the column count are GONE. The click listener is
					// cleared so a recycled cell stops responding.
					View _groupItemView = gridLayout.getChildAt(i);
					if (i < gridItem) {
						_groupItemView.setVisibility(View.INVISIBLE);
					} else {
						_groupItemView.setVisibility(View.GONE);
					}
					_groupItemView.setOnClickListener(null);
				}
			}

		}
	}

	/**
	 * 将每组学生按列数拆分成多行
	 */
	List<ItemInfo> formatData(List<StudentGroup> _sourcelist, int cloum) {
		List<ItemInfo> _list = new ArrayList<ItemInfo>();
		for (StudentGroup _group : _sourcelist) {
			List<Student> _itemLines = new ArrayList<Student>();
			List<Student> _stLIST = _group.getUsers();
			for (int i = 0; i < _stLIST.size(); i++) {
				Student _get = _stLIST.get(i);
				_itemLines.add(_get);
				// A row is emitted each time the buffer reaches cloum students; a group of 10 with
				// cloum 4 yields two rows of 4 here and leaves a remainder of 2 for the step
				// below.
				if (_itemLines.size() >= cloum) {
					ItemInfo _newGroupLine = new ItemInfo();
					_newGroupLine.letter = _group.getLetter();
					_newGroupLine.students.addAll(_itemLines);
					_itemLines.clear();
					_list.add(_newGroupLine);
				}
			}

			// Flushes the remainder as a shorter final row; an empty group produces no rows at
			// all.
			if (_itemLines.size() > 0) {
				ItemInfo _newGroupLine = new ItemInfo();
				_newGroupLine.letter = _group.getLetter();
				_newGroupLine.students.addAll(_itemLines);
				_itemLines.clear();
				_list.add(_newGroupLine);
			}
		}

		return _list;
	}

	/**
	 * 按首字母排序
	 */
	class UserComparator implements Comparator<Object> {

		@SuppressWarnings({ "unchecked" })
		@Override
		public int compare(Object lhs, Object rhs) {
			// Casts both arguments to StudentGroup, so the comparator works only on group lists;
			// letters compare by String.compareTo, which for single uppercase ASCII letters is
			// alphabetical order, and a null letter on the left throws NullPointerException.
			StudentGroup map1 = (StudentGroup) lhs;
			StudentGroup map2 = (StudentGroup) rhs;
			return map1.getLetter().compareTo(map2.getLetter());
		}
	}
}
