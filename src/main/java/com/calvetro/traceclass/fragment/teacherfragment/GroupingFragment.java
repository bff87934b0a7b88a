/*
 * Shows a full-screen dialog where a teacher sorts students from the local database into groups,
 * and writes each change back to the Student rows. makeData loads students ordered by group id,
 * and one of two builders turns them into display rows of at most four cells, each non-zero group
 * ending with the STUDENT_ADD placeholder. updateUI then stores the ids those rows carry. Groups
 * are made automatically by autoGrouping, reset to group 0 for self-chosen grouping, or edited per
 * group through GroupingSelectorFragment. Command callbacks registered in the constructor trigger
 * rebuilds until dismiss unregisters them, and the finish button reports per-student group maps
 * through SendGroupIngCalback.
 */
package com.calvetro.traceclass.fragment.teacherfragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.eduroom.LiteEdu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.compat.DrawableCompat;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.GroupingAdapter;
import com.calvetro.traceclass.adapter.GroupingAdapter.DismissGroupingListener;
import com.calvetro.traceclass.adapter.GroupingAdapter.GroupingItem;
import com.calvetro.traceclass.call.CommandCallBack;
import com.calvetro.traceclass.call.CommandCallManager;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.calvetro.traceclass.adapter.GroupingAdapter.STUDENT_ADD;

/**
 * 分组中心
 *
 */
public class GroupingFragment implements View.OnClickListener, DismissGroupingListener, CommandCallBack {

	/**
	 * 组数
	 */
	int groupnum;

	String TAG= GroupingFragment.class.getSimpleName();
	/**
	 * 组界面适配器
	 */
	GroupingAdapter mGroupingAdapter;

	/**
	 * Rows shown by the adapter. The adapter is built on this same list instance, so it is cleared
	 * and refilled in place and never replaced.
	 */
	List<GroupingItem> mGroupDatas = new ArrayList<>();

	/**
	 * 分组界面对话框
	 */
	Dialog mDialog = null;

	/**
	 * 上边栏
	 */
	RelativeLayout toolbar;

	ListView listview;

	/**
	 * 左部 使用btn模拟
	 */
	TextView btn_left;

	TextView btn_edit;

	/**
	 * 右部 使用btn模拟
	 */
	TextView btn_right;

	/**
	 * 添加新组 按钮
	 */

	TextView btn_add;

	Button btn_auto_group;

	Button btn_self_group;

	private Activity mActivity;

	/**
	 * 组数量输入框
	 */
	EditText groupnum_edittext;

	/**
	 * 创建组的类型
	 */
	int grouptype;

	/**
	 *好了按钮
	 */
	public Button groupnum_sure_btn;

	/**
	 * 确认分组数量的弹窗
	 */
	PopupWindow setGroupnumwindow;

	/**
	 * 选择自动分组或自主分组的弹窗
	 */
	PopupWindow setGroupwindow;

	/**
	 * 打开分组界面的同时是否打开分组方式选择的弹窗,若为true,打开.false不打开
	 */
	Boolean isopenview;

	/**
	 * One-shot flag set by the group-info command so that the next updateUI builds rows from the
	 * stored ids without renumbering; updateUI resets it after one use.
	 */
	boolean isstudentselfselect = false;

	/**
	 * Builds the dialog and its rows but does not show it; show must be called. isopenview must be
	 * non-null, because show unboxes it.
	 */
	public GroupingFragment(Activity _context, Boolean isopenview)
	{
		this.isopenview = isopenview;
		this.mActivity = _context;

		mDialog = new Dialog(_context, android.R.style.Theme_NoTitleBar);
		mDialog.getWindow().setWindowAnimations(R.style.PopupWindowOne); // 设置窗口弹出动画
		LayoutInflater inflater = LayoutInflater.from(_context);
		View _rootView = inflater.inflate(R.layout.teacher_ft_grouping, null);
		mDialog.setContentView(_rootView);
		toolbar = (RelativeLayout) _rootView.findViewById(R.id.toolbar);
		btn_left = (TextView) _rootView.findViewById(R.id.toolbar_btn_left);
		btn_right = (TextView) _rootView.findViewById(R.id.toolbar_btn_right);
		btn_edit = (TextView) _rootView.findViewById(R.id.toolbar_btn_edit);
		listview = (ListView) _rootView.findViewById(R.id.list);
		btn_add = (TextView) _rootView.findViewById(R.id.btn_grouping_add);
		mDialog.getWindow().getDecorView().getRootView().setBackgroundColor(Color.WHITE);

		btn_add.setBackgroundDrawable(DrawableCompat.newColorSelector("#EEEEEE", "#DDDDDD"));

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        // Fills mGroupDatas before the adapter exists, so the first adapter is built with data;
        // updateUI below clears and rebuilds it.
        makeData(false);

		// The adapter field is still null here, so the first branch runs in the constructor, and
		// this is where the dismiss listener is attached.
		if (mGroupingAdapter == null) {
			mGroupingAdapter = new GroupingAdapter(_context, listview, mGroupDatas);
			mGroupingAdapter.setOnAddClickListener(mAddListener);
			mGroupingAdapter.setDismissGroupingListener(this);
			listview.setAdapter(mGroupingAdapter);

		} else {
			mGroupingAdapter.notifyDataSetChanged();
		}
		// Rebuilds once more through updateUI, which persists the renumbering shown, so the group
		// ids the rows pass on are the stored ones.
		updateUI(true);

		// Stays registered until dismiss, so matching commands rebuild the rows from construction
		// onward, including before show.
		CommandCallManager.getInstance().addCommandCallBack(this);

	}




	@Override
	public void onDismissGrouping(List<GroupingItem> _remove) {
		List<GroupingItem> _copy = new ArrayList(_remove);
		DbUtils _dbutils = DbUtilCompat.getDbUtils();
		List<Student> _students = new ArrayList<>();
		for (GroupingItem _item : _copy) {
			List<Student> _list = new ArrayList<>(_item.list);

			for (Student _st : _list) {
				if (_st != STUDENT_ADD) {
					_st.setGroupid(String.valueOf(0));
					_st.setGroupname("未分组");
					try {
						_dbutils.update(_st, WhereBuilder.b("studentId", "=", _st.getStudentId()), "groupname", "groupid");
					} catch (DbException e) {
						e.printStackTrace();
					}
					_students.add(_st);
				}
			}

		}

		updateUI(true);

	}



	public void clearData() {
		if (mGroupDatas != null) {
			mGroupDatas.clear();
		}
	}

	/**
	 * Rebuilds the rows from the database, then writes each row's groupId and groupName to every
	 * student in it, so ids renumbered by createGroupItems become the stored ones. With clear
	 * false, the new rows are appended after the existing ones. A database failure is logged for
	 * that student and the loop continues.
	 */
	public void updateUI(boolean clear) {
		if (clear) {
			clearData();
		}
		// The self-select builder is used for exactly one rebuild after the group-info command.
		if (isstudentselfselect) {
			makeData(true);
			isstudentselfselect = false;
		} else {
			makeData(false);
		}

		if (mGroupingAdapter == null) {
			mGroupingAdapter = new GroupingAdapter(mActivity, listview, mGroupDatas);
			mGroupingAdapter.setOnAddClickListener(mAddListener);
			listview.setAdapter(mGroupingAdapter);

		} else {
			mGroupingAdapter.notifyDataSetChanged();
		}

		List<GroupingItem> _copy = new ArrayList<>(mGroupDatas);
		DbUtils _dbutils = DbUtilCompat.getDbUtils();
		for (GroupingItem _item : _copy) {
			List<Student> _mStudents = _item.list;

			if (_mStudents != null) {
				if (_mStudents.size() > 0) {
					for (Student _st : _mStudents) {
						try {
							_st.setGroupid(_item.groupId);
							_st.setGroupname(_item.groupName);
							_dbutils.update(_st, WhereBuilder.b("studentId", "=", _st.getStudentId()), "groupname", "groupid");
						} catch (DbException e) {
							e.printStackTrace();
						}

					}
				}

			}

		}

	}




	/**
	 * Shows the dialog. When isopenview is true, the method-selection popup opens under the
	 * toolbar after a 600 ms delay. The Handler binds to the calling thread's Looper, so this must
	 * run on a thread that has one, normally the UI thread.
	 */
	public void show() {
		mDialog.show();

     if (isopenview) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

					showsetGroupWindow(mActivity, toolbar);



			}
		}, 600);
	}

	}

	/**选择分组方式的PopupWindow
	 * 分组的方式、自动分组还是自助分组
	 */
	public void showsetGroupWindow(final Activity fragmentActivity, View view) {
		// The popup spans the full screen width and a quarter of the screen height.
		DisplayMetrics dm = new DisplayMetrics();
		fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		View menuView = LayoutInflater.from(fragmentActivity).inflate(R.layout.setgrouplayout, null);

		btn_auto_group = (Button) menuView.findViewById(R.id.btn_auto_group);
		btn_auto_group.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Type 0 selects the automatic branch of showGroupingnumview, which splits the
				// students with autoGrouping. The count popup is anchored under the add button.
				showGroupingnumview(0, fragmentActivity, btn_add);
				grouptype = 0;
				setGroupwindow.dismiss();

			}

		});

		btn_self_group = (Button) menuView.findViewById(R.id.btn_self_group);

		// Self-chosen grouping is hidden when the shared class version equals "0"; a null version
		// keeps the button visible.
		if(ViewPageFragment.classversion !=null && ViewPageFragment.classversion.equals("0"))
		{
			btn_self_group.setVisibility(View.GONE);
		}else{
			btn_self_group.setVisibility(View.VISIBLE);
		}
		btn_self_group.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Passing the self-choose command type makes the count popup reset every student
				// to group 0 instead of splitting them.
				showGroupingnumview(YJSCommandType.CMD_TYPE_TEACHER_SELFCHOSE_GROUP, fragmentActivity, btn_add);
				grouptype = 1;

				setGroupwindow.dismiss();

			}

		});


		Drawable _leftDrawable = btn_auto_group.getBackground();
		Drawable _rightDrawable = btn_self_group.getBackground();


		btn_auto_group.setBackgroundDrawable(DrawableCompat.tintDrawable(_leftDrawable, DrawableCompat.newColorStateList(Color.parseColor("#8AB7ED"), Color.parseColor("#769CCA"))));
		btn_self_group.setBackgroundDrawable(DrawableCompat.tintDrawable(_rightDrawable, DrawableCompat.newColorStateList(Color.parseColor("#5AA440"), Color.parseColor("#509239"))));

		setGroupwindow = new PopupWindow(menuView, width, height / 4);
		setGroupwindow.setAnimationStyle(R.style.popup_animation);
		setGroupwindow.setOutsideTouchable(true);
		setGroupwindow.setFocusable(true);
		// An empty BitmapDrawable background, together with outside-touchable and focusable, lets
		// a tap outside or the back key close the popup.
		setGroupwindow.setBackgroundDrawable(new BitmapDrawable());

		// With a null anchor, the popup is built and stored but not shown.
		if (view != null) {
			setGroupwindow.showAsDropDown(view);
		}
	}

	/**输入分组个数的PopupWindow
	 * 用户输入需要分的组数
	 */
	public void showGroupingnumview(final int type, final Activity fragmentActivity, View view) {
		// Popup for the group count. Its confirm button validates the number, notifies the
		// callback, rewrites every student's group in the database and refreshes the rows.
		DisplayMetrics dm = new DisplayMetrics();
		fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		View menuView = LayoutInflater.from(fragmentActivity).inflate(R.layout.setgroupnumlayout, null);

		groupnum_edittext = (EditText) menuView.findViewById(R.id.groupnum_edittext);
		groupnum_sure_btn = (Button) menuView.findViewById(R.id.groupnum_sure_btn);
		groupnum_sure_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DbUtils db = DbUtilCompat.getDbUtils();
				String numm = groupnum_edittext.getText().toString();

				try {
					List<Student> students = db.findAll(Selector.from(Student.class));
					// A null result from findAll aborts with a toast, leaving the popup open.
					if (students == null) {
						ToastUtils.showToast(mActivity, "完成分组失败，无学生");
						return;
					}
					// Empty input skips parsing, the limit checks and sendGroupnum. groupnum then
					// keeps the value from an earlier confirm, starting at 0, so an empty first
					// entry in automatic mode stops at the greater-than-0 check below.
					if (numm.equals("")) {
					} else {
						try {
							groupnum = Integer.parseInt(groupnum_edittext.getText().toString());
							// Both limits, 10 groups and the student count, return before anything
							// is saved, so the popup stays open for another entry.
							if (groupnum > 10) {
								ToastUtils.showToast(mActivity, "最多分成10组,请重新输入");
								return;
							}
						} catch (NumberFormatException e) {
							ToastUtils.showToast(mActivity, "你输入的不是数字");
							e.printStackTrace();
							return;
						}

						if (groupnum > students.size()) {
							ToastUtils.showToast(mActivity, "输入的组数不能超过学生数");
							return;
						}
						// groupIngCalback must have been set through setonGroupIngCalback, since
						// it is called without a null check. The call happens in both modes,
						// before the branch below.
						groupIngCalback.sendGroupnum(type, groupnum);
					}

					// Self-chosen mode stores every student as group 0 "未分组", so all of them start
					// ungrouped.
					if (type == YJSCommandType.CMD_TYPE_TEACHER_SELFCHOSE_GROUP) {
						for (Student student : students) {

							student.setGroupid("0");
							student.setGroupname("未分组");
							db.update(student, WhereBuilder.b("studentId", "=", student.getStudentId()), "groupname", "groupid");

						}
					} else {
						if (groupnum <= 0) {
							ToastUtils.showToast(mActivity, "您输入的数必须大于0");
							return;
						}
						// The keys run from "1" to groupnum and become both the id and the name
						// prefix. For example, key "2" stores groupid "2" and groupname "2组".
						Map<String, List<Student>> groupmap = autoGrouping(students, groupnum);
						Set<String> _keys = groupmap.keySet();

						for (String _key : _keys) {
							List<Student> _studentlist = groupmap.get(_key);
							for (Student _st : _studentlist) {
								_st.setGroupid(_key);
								_st.setGroupname(_key + "组");
								db.update(_st, WhereBuilder.b("studentId", "=", _st.getStudentId()), "groupname", "groupid");
							}
						}

					}

				} catch (DbException e) {
					e.printStackTrace();
				}
				// Reached after success or after a logged DbException; the early returns above
				// skip it.
				setGroupnumwindow.dismiss();
				updateUI(true);
			}
		});

		setGroupnumwindow = new PopupWindow(menuView, width, height / 3);
		setGroupnumwindow.setBackgroundDrawable(fragmentActivity.getResources().getDrawable(R.drawable.bg_dialog_serverlist));
		setGroupnumwindow.setAnimationStyle(R.style.popup_animation_contrary);
		setGroupnumwindow.setOutsideTouchable(true);
		setGroupnumwindow.setSoftInputMode(16);
		setGroupnumwindow.setFocusable(true);
		if (view != null) {
			setGroupnumwindow.showAsDropDown(view);
		}

	}

	/**
	 * 关闭
	 */
	public void dismiss() {
		// After this, command callbacks no longer reach this instance.
		mDialog.dismiss();
		CommandCallManager.getInstance().removeCommandCallBack(this);
	}

	/**
	 * 初始化需要的填充数据
	 */
	void makeData(boolean isstudentselfslect) {


		// Appends to mGroupDatas rather than replacing it, so callers clear first through
		// updateUI. A null DbUtils leaves the rows untouched. Ordering by groupid puts group-0
		// students first, which the renumbering in createGroupItems relies on.
		DbUtils _db = DbUtilCompat.getDbUtils();
		if (_db != null) {
			try {
				List<Student> _list = _db.findAll(Selector.from(Student.class).orderBy("groupid"));
				if (_list != null) {

					for (Student _st : _list) {
						Log.i(TAG, "Name=" + _st.getStudentName() + ",Groupid=" + _st.getGroupid()+",GroupName"+_st.getGroupname());
					}
                    if (isstudentselfslect) {
                        // maxsize 4 matches the four item cells that mAddListener handles.
                        mGroupDatas.addAll(createstudentselectGroupItems(_list, 4, true));
                    }else{
                        mGroupDatas.addAll(createGroupItems(_list, 4, true));
                    }
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Renumbers the stored groups to consecutive ids in the order they appear and splits each
	 * group into rows of maxsize cells. It sets the id and name on the passed Student objects
	 * themselves. Null ids become "0" and null names become "未分组". Example with sorted ids 0, 0,
	 * 3, 3, 7: the new ids are 0, 0, 1, 1, 2, with names 未分组, 未分组, 1组, 1组, 2组.
	 */
	public final static List<GroupingItem> createGroupItems(List<Student> _studenslist, int maxsize, boolean edit) {
		List<GroupingItem> _newlist = new ArrayList();
		Map<String, List<Student>> _map = new HashMap<>();
        int _groupId = 0;
		Map<Integer, String> _cache = new HashMap<>();

		for (int z = 0; z < _studenslist.size(); z++) {

			Student _st = _studenslist.get(z);


			if (_st.getGroupid() == null) {
				_st.setGroupid(String.valueOf(0));
			}
			if (_st.getGroupname() == null) {
				_st.setGroupname("未分组");
			}


            // The cache holds each student's id before it is overwritten below, so neighbours are
            // compared by their stored ids.
            _cache.put(z, _st.getGroupid());
            // A non-zero id starts a new number when it differs from the previous student's stored
            // id, and the first student gets 1. In the example, index 2 compares "0" with "3" and
            // moves to 1, index 3 stays at 1, and index 4 moves to 2.
            if (!_st.getGroupid().equals("0")) {
                if (z == 0) {
                    _groupId = _map.size() + 1;
                } else {
                    String _topGroupId = _cache.get(z - 1);
                    boolean _incrementIndex = !_topGroupId.equals(_st.getGroupid());
                    if (_incrementIndex) {
                        _groupId += 1;
                    }

                }
            }
            // A group-0 student is only kept at 0 while no grouped student has come before it, so
            // this depends on the input being ordered with group 0 first.
            _st.setGroupid(String.valueOf(_groupId));
            if (_groupId == 0) {
                _st.setGroupname("未分组");
            } else {
                _st.setGroupname(_groupId + "组");
            }

            List<Student> _groups;
            if (_map.get(_st.getGroupid()) == null) {
                _groups = new ArrayList<>();
            } else {
                _groups = _map.get(_st.getGroupid());
            }
            _groups.add(_st);
            _map.put(String.valueOf(_groupId), _groups);
        }

		// The keys are contiguous, from 0 or 1 up to the last number, so looping up to the map
		// size inclusive covers them. When group 0 is present, the extra last key finds no list
		// and is skipped.
		for (int ak = 0; ak <= _map.size(); ak++) {
			String _key = String.valueOf(ak);
			List<Student> _studens = _map.get(_key);
			if (_studens != null) {
				if (edit) {
					if (!_key.equals(String.valueOf(0))) {
						// In edit mode, each non-zero group list gets the STUDENT_ADD placeholder
						// appended as its last cell.
						_studens.add(STUDENT_ADD);
					}
				}
				GroupingItem _newItem = null;
				int _size = _studens.size();
				for (int i = 0; i < _size; i++) {
					Student _var = _studens.get(i);
					if (_newItem == null) {
						_newItem = new GroupingItem();
						_newItem.groupName = _var.getGroupname();
						_newItem.groupId = _var.getGroupid();
						_newItem.list = new ArrayList<>();
					}
					_newItem.list.add(_var);
					// Each full row is copied out and a fresh row is started with the same id and
					// name. For example, 5 students plus the placeholder give 6 cells, which
					// become rows of 4 and 2.
					if (_newItem.list.size() == maxsize) {
						GroupingItem _copy = new GroupingItem();
						_copy.list = new ArrayList<>();
						_copy.list.addAll(_newItem.list);
						_copy.groupName = _newItem.groupName;
						_copy.groupId = _newItem.groupId;
						_newlist.add(_copy);
						_newItem = new GroupingItem();
						_newItem.groupName = _var.getGroupname();
						_newItem.groupId = _var.getGroupid();
						_newItem.list = new ArrayList<>();
					}
				}
				// When the cell count is an exact multiple of maxsize, the last fresh row is empty
				// and is dropped.
				if (_newItem != null) {
					if (_newItem.list.size() > 0) {
						_newlist.add(_newItem);
					}
				}

			}

		}
		return _newlist;
	}

	/**
	 * Builds rows from the stored ids without renumbering, and rebuilds each non-zero group's name
	 * as id + "组". Empty ids are skipped, so stored ids 2 and 5 make the loop below run from 0 to
	 * 5 but give rows only for groups 2 and 5. Rows are split into maxsize cells as in
	 * createGroupItems.
	 */
	public final static List<GroupingItem> createstudentselectGroupItems(List<Student> _studenslist, int maxsize, boolean edit) {
		List<GroupingItem> _newlist = new ArrayList();
		int _maxKey = 0;
		Map<String, List<Student>> _map = new HashMap<>();
		Map<Integer, String> _cache = new HashMap<>();

		for (int z = 0; z < _studenslist.size(); z++) {

			Student _st = _studenslist.get(z);




			if (_st.getGroupid() == null) {
				_st.setGroupid(String.valueOf(0));
			}else{
			    // The stored name of a grouped student is replaced, so the name shown always
			    // follows the id.
			    if (!_st.getGroupid().equals("0")) {
                    _st.setGroupname(_st.getGroupid() + "组");
                }

			}
			if (_st.getGroupname() == null) {
				_st.setGroupname("未分组");
			}



			_cache.put(z, _st.getGroupid());


			List<Student> _groups;
			if (_map.get(_st.getGroupid()) == null) {
				_groups = new ArrayList<>();
			} else {
				_groups = _map.get(_st.getGroupid());
			}
			_groups.add(_st);
			// The key is normalised through Integer.parseInt, so a non-numeric group id throws
			// NumberFormatException; groups are emitted for keys 0 up to the highest id.
			_map.put(String.valueOf(Integer.parseInt(_st.getGroupid())), _groups);
			_maxKey = Math.max(_maxKey, Integer.parseInt(_st.getGroupid()));
		}

		for (int ak = 0; ak <= _maxKey; ak++) {
			String _key = String.valueOf(ak);
			List<Student> _studens = _map.get(_key);

			if (_studens != null) {
				if (edit) {
					if (!_key.equals(String.valueOf(0))) {
						_studens.add(STUDENT_ADD);
					}
				}
				GroupingItem _newItem = null;
				int _size = _studens.size();
				for (int i = 0; i < _size; i++) {
					Student _var = _studens.get(i);
					if (_newItem == null) {
						_newItem = new GroupingItem();
						_newItem.groupName = _var.getGroupname();
						_newItem.groupId = _var.getGroupid();
						_newItem.list = new ArrayList<>();
					}
					_newItem.list.add(_var);
					if (_newItem.list.size() == maxsize) {
						GroupingItem _copy = new GroupingItem();
						_copy.list = new ArrayList<>();
						_copy.list.addAll(_newItem.list);
						_copy.groupName = _newItem.groupName;
						_copy.groupId = _newItem.groupId;
						_newlist.add(_copy);
						_newItem = new GroupingItem();
						_newItem.groupName = _var.getGroupname();
						_newItem.groupId = _var.getGroupid();
						_newItem.list = new ArrayList<>();
					}
				}
				if (_newItem != null) {
					if (_newItem.list.size() > 0) {
						_newlist.add(_newItem);
					}
				}

			}

		}
		return _newlist;
	}

	/**
	 * Returns a single row for a new, empty group whose only cell is the placeholder.
	 */
	public final static List<GroupingItem> createGroup(String groupId, String groupName) {
		List<GroupingItem> _newlist = new ArrayList();
		List<Student> _studens = new ArrayList<>();
		_studens.add(STUDENT_ADD);
		GroupingItem _newItem = new GroupingItem();
		_newItem.groupName = groupName;
		_newItem.groupId = groupId;
        _newItem.list = new ArrayList<>();
		_newItem.list.addAll(_studens);
		_newlist.add(_newItem);
		return _newlist;
	}

	/**
	 * Returns size copies of tag; a size of zero or less gives an empty list.
	 */
	List<String> createGroups(String tag, int size) {
		List<String> _list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			_list.add(tag);
		}
		return _list;
	}

	/**
	 * Toolbar edit reopens the method popup, left closes the dialog, right finishes grouping, and
	 * the add row opens a selector for a new group.
	 */
	public void onClick(View v) {
		int _id = v.getId();
		if (_id == R.id.toolbar_btn_edit) {
				showsetGroupWindow(mActivity, toolbar);
		} else if (_id == R.id.toolbar_btn_left) {
				dismiss();
		} else if (_id == R.id.toolbar_btn_right) {
				List<HashMap> groupinfoList = new ArrayList<HashMap>();

				DbUtils _db = DbUtilCompat.getDbUtils();
				groupinfoList.clear();

				try {
					List<Student> _list = _db.findAll(Selector.from(Student.class));
					if (_list == null) {
						ToastUtils.showToast(mActivity, "完成分组失败！无学生");
						return;
					}

					Map<String, String> _groupSize = new HashMap<>();

					for (Student _st : _list) {
						HashMap groupmap = new HashMap();

						if (_st.getGroupid() == null) {
							// A null id is reported as the Integer 0 and other ids as their
							// String, so readers of rgroupid may see either type.
							groupmap.put("rgroupid", 0);
						} else {
							groupmap.put("rgroupid", _st.getGroupid());
						}

						groupmap.put("rgroupname", _st.getGroupname());
						groupmap.put("rstudentid", _st.getStudentId());
						groupmap.put("rstudentname", _st.getStudentName());
						groupinfoList.add(groupmap);
						// Collects the distinct group ids as keys of _groupSize.
						_groupSize.put(_st.getGroupid(), _st.getStudentName());
					}
					int _studnetGrupSize = 0;
					// If everyone is in group 0, pisgroup "0" and groupSize "0" are saved. If
					// group 0 is mixed with other groups, a toast is shown and the method returns
					// with the dialog open and no callback. Otherwise pisgroup is "1" and
					// groupSize is the count of distinct ids, so ids 1, 1, 2 and 3 save "3". An
					// empty student list reaches the last branch and saves "0".
					if (_groupSize.size() == 1 && _groupSize.get("0") != null) {
						LiteEdu.tableCache.saveString("pisgroup", "0");
					} else if (_groupSize.size() >= 1 && _groupSize.get("0") != null) {
						ToastUtils.showToast(mActivity, "还有学生未进行分组，暂不能完成分组！");
						return;
					} else {
						LiteEdu.tableCache.saveString("pisgroup", "1");
						_studnetGrupSize = _groupSize.size();
					}

					LiteEdu.tableCache.saveString("groupSize", String.valueOf(_studnetGrupSize));
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Also runs after a logged DbException, with whatever maps were gathered. The
				// callback must already be set.
				groupIngCalback.completepacket(groupinfoList);
				dismiss();

		} else if (_id == R.id.btn_grouping_add) {

                // The new group takes the number after the last row's id, so rows with ids 0, 1, 1
                // and 2 open "3组" with id "3".
                int _groupCount=getGroupCount();
                _groupCount+=1;
                GroupingSelectorFragment _mGroupingSelectorFragment = new GroupingSelectorFragment(mActivity, STUDENT_ADD, _groupCount + "组", String.valueOf(_groupCount));
                _mGroupingSelectorFragment.show();

		}
	}

	/**
	 * Returns the parsed id of the last row whose id is numeric. Rows come out in ascending id
	 * order, so this is the highest group number, or 0 when there are no rows.
	 */
	int getGroupCount() {
        int _count = 0;
        List<GroupingItem> _copy = new ArrayList(mGroupDatas);
        for (GroupingItem _item : _copy) {
            try {
                _count = Integer.parseInt(_item.groupId);

            } catch (Exception e) {

            }
        }
        return _count;
    }



	/**
	 * Each of the four cells of a row carries its GroupingItem as the view tag, so a tap opens the
	 * selector for that row's group.
	 */
	View.OnClickListener mAddListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int _id = v.getId();
			if (_id == R.id.item_group_01 || _id == R.id.item_group_02 || _id == R.id.item_group_03 || _id == R.id.item_group_04) {
				GroupingItem _item = (GroupingItem) v.getTag();
				GroupingSelectorFragment _mGroupingSelectorFragment = new GroupingSelectorFragment(mActivity, STUDENT_ADD, _item.groupName, _item.groupId);
				_mGroupingSelectorFragment.show();
			}
		}
	};

	/**
	 * completepacket receives one map per student on finish; sendGroupnum receives the grouping
	 * type and the confirmed count.
	 */
	public interface SendGroupIngCalback {

		void completepacket(List<HashMap> groupinfoList);
		void sendGroupnum(int type, int groupnum);
	}

	public void setonGroupIngCalback(SendGroupIngCalback groupIngCalback) {
		this.groupIngCalback = groupIngCalback;

	}

	SendGroupIngCalback groupIngCalback;


	@Override
	public void onCommandCall(int cmd) {
			switch(cmd)
			{
				case YJSCommandType.CMD_TYPE_TEACHER_STUDENT_LOGIN:
					updateUI(true);
					break;
				case YJSCommandType.CMD_TYPE_TEACHER_GETSTUDENT_GROUPINFO:

					isstudentselfselect= true;
					updateUI(true);
					break;

				default:
					break;
			}



    }



	/**
	 * 自动分组
	 *
	 * @param _list
	 * @param groupCount
	 */

	public static Map<String, List<Student>> autoGrouping(List<Student> _list, int groupCount) {

		float count = _list.size();
		int _minCount = _list.size() / groupCount;
		// _maxCount is at least one more than _minCount. For 10 students in 3 groups, min is 3 and
		// round(3.33) is 3, which is raised to 4; for 11 students, min is 3 and round(3.67) gives
		// 4.
		int _maxCount = Math.round(count / (float) groupCount);

		if (_maxCount == _minCount) {
			_maxCount++;
		}
		System.out.println("Size:" + _list.size());
		System.out.println("minCount:" + _minCount);
		System.out.println("maxCount:" + _maxCount);

		int max = _list.size();
		int min = 0;
		int randomNumber;
		List<String> _indexs = new ArrayList();
		Random random = new Random();
		for (int i = 0; i < max; ) {
			// With min 0, the modulo by max + 1 leaves nextInt(max) unchanged. Repeats are
			// rejected until every index from 0 to size - 1 appears once, which gives a random
			// order of the students; an empty list skips the loop.
			randomNumber = random.nextInt(max) % (max - min + 1) + min;
			if (!_indexs.contains(String.valueOf(randomNumber))) {
				_indexs.add(String.valueOf(randomNumber));
				System.out.println("randomNumber=" + randomNumber);
				i++;
			}
		}


		Map<String, List<Student>> _gorupMap = new HashMap<>();

		int _groupIndex = 1;
		int _startIndex;
		for (_startIndex = 0; _startIndex < _indexs.size(); _startIndex++) {
			List<Student> _values;
			if (_gorupMap.containsKey(String.valueOf(_groupIndex))) {
				_values = _gorupMap.get(String.valueOf(_groupIndex));
			} else {
				_values = new ArrayList<>();
			}
			// Students are dealt in that random order, and each group is filled to _minCount
			// before the next one starts. For 10 students in 3 groups, positions 0 to 2 go to
			// group 1, 3 to 5 to group 2, and 6 to 8 to group 3.
			if (_values.size() < _minCount) {
				int _index = Integer.parseInt(_indexs.get(_startIndex));
				_values.add(_list.get(_index));
				_gorupMap.put(String.valueOf(_groupIndex), _values);
			} else {
				_groupIndex += 1;
				// The break leaves _startIndex on the student that was not placed; position 9 in
				// the example. When the count divides exactly, the loop ends at the list size and
				// no students are left over.
				if (_groupIndex > groupCount) {
					break;
				}
				List<Student> _newValues = new ArrayList<>();
				int _index = Integer.parseInt(_indexs.get(_startIndex));
				_newValues.add(_list.get(_index));
				_gorupMap.put(String.valueOf(_groupIndex), _newValues);
			}
		}


		Random r = new Random();
		// Fewer than groupCount students are left over, and every group exists with _minCount
		// members while _maxCount is larger, so each leftover student finds a group with room. A
		// group is drawn at random until one has fewer than _maxCount members.
		for (int i = _startIndex; i < _indexs.size(); i++) {
			int _index = Integer.parseInt(_indexs.get(i));
			Student _var = _list.get(_index);
			boolean _has = true;
			while (_has) {

				int groupIndex = r.nextInt(groupCount) + 1;
				List<Student> _varlist = _gorupMap.get(String.valueOf(groupIndex));
				System.out.println("groupIndex=" + groupIndex);
				System.out.println("_varlistSize=" + _varlist.size());
				if (_varlist.size() < _maxCount) {
					_varlist.add(_var);
					_gorupMap.put(String.valueOf(groupIndex), _varlist);
					_has = false;
				}

			}
		}
		System.out.println("---------------------------");
		System.out.println("_gorupMap-count=" + _gorupMap.size());
		System.out.println("_indexs-count=" + _indexs.size());
		return _gorupMap;
	}

}
