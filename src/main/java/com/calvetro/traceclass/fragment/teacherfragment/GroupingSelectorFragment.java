/*
 * Builds a dialog without a title bar for picking students to put into one group, loading every
 * stored student, ordered by group id, from the local database. The constructor fills mGroupDatas
 * for the list adapter and fills mSelecterStudens with students already in the target group. It
 * then draws one avatar-and-name item per selected student in a horizontal strip. The adapter
 * reports each tick or untick through onSelectStudent, which adds or removes strip items so the
 * strip follows the selection. The right toolbar button writes the chosen group to the selected
 * students in STUDENT_ADD mode, closes the dialog and requests fresh group info; the left button
 * only closes.
 */
package com.calvetro.traceclass.fragment.teacherfragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.StringCompat;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.GroupingAdapter;
import com.calvetro.traceclass.call.CommandCallManager;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;

import java.util.ArrayList;
import java.util.List;

/*
 模块名     : 分组-人员选择器
 实现功能   : 分组编辑界面
 */

public class GroupingSelectorFragment implements View.OnClickListener, GroupingAdapter.OnSelectListener {
    private Activity mActivity;
    /**
     * Mode value; onClick compares it by reference with GroupingAdapter.STUDENT_ADD to decide
     * whether the selection is saved.
     */
    Student mType;
    String mGroupName, mGroupId, TAG = "GroupingSelectorFragment";
    ImageLoader imageLoader;
    TextView btn_left, btn_right,mTvGroupInfo;
    ListView listview;

    /**
     * Rows for the list, built once by makeData from every stored student.
     */
    List<GroupingAdapter.GroupingItem> mGroupDatas = new ArrayList<GroupingAdapter.GroupingItem>();

    /**
     * Students already in group mGroupId when the dialog opens; handed to the adapter as its
     * starting selection and used to seed the strip.
     */
    List<Student> mSelecterStudens = new ArrayList<Student>();

    GroupingAdapter mGroupingAdapter;

    Dialog mDialog = null;

    LinearLayout scrollLayout;

    HorizontalScrollView mHorizontalScrollView;

    GroupingFragment.SendGroupIngCalback groupIngCalback;

    public GroupingSelectorFragment(Activity _context, Student _type, String _groupName, String _groupId) {
        mActivity = _context;

        mType = _type;

        mGroupName = _groupName;

        mGroupId = _groupId;

        imageLoader = ImageLoader.getInstance();

        LayoutInflater inflater = LayoutInflater.from(_context);

        View _rootView = inflater.inflate(R.layout.teacher_ft_selector_grouping, null);

        mDialog = new Dialog(_context, android.R.style.Theme_NoTitleBar);

        mDialog.getWindow().setWindowAnimations(R.style.PopupWindowOne);

        mDialog.setContentView(_rootView);

        // 查找页面组件
        btn_left = (TextView) _rootView.findViewById(R.id.toolbar_btn_left);

        btn_right = (TextView) _rootView.findViewById(R.id.toolbar_btn_right);

        mHorizontalScrollView = (HorizontalScrollView) _rootView.findViewById(R.id.hs_group_info);

        // Strip items go into this layout inside the scroll view, one child per student, each
        // tagged with its Student object.
        scrollLayout = (LinearLayout) mHorizontalScrollView.findViewById(R.id.hs_group_info_layout);

        mTvGroupInfo = (TextView)_rootView.findViewById(R.id.tv_group_info);

        mTvGroupInfo.setText(StringCompat.toString("请选择人员添加到",mGroupName));

        listview = (ListView) _rootView.findViewById(R.id.list);

        // 监听页面行为
        btn_left.setOnClickListener(this);

        btn_right.setOnClickListener(this);

        // 初始化学生信息
        makeData();

        // makeData must have run before this point, because the adapter takes mGroupDatas and the
        // preselected list as they stand now.
        if (mGroupingAdapter == null) {
            mGroupingAdapter = new GroupingAdapter(_context, listview, mGroupDatas);

            mGroupingAdapter.setSelectorMode(0);

            mGroupingAdapter.setSelectorStudents(mSelecterStudens);

            mGroupingAdapter.setOnSelectListener(this);

            listview.setAdapter(mGroupingAdapter);

        } else {
            mGroupingAdapter.setSelectorStudents(mSelecterStudens);

            mGroupingAdapter.notifyDataSetChanged();
        }

        // The strip is built only after makeData has filled mSelecterStudens; with an empty list
        // it adds nothing.
        createSelectorLayout();
    }

    public void setonGroupIngCalback(GroupingFragment.SendGroupIngCalback _groupIngCalback) {

        groupIngCalback = _groupIngCalback;
    }

    /**
     * Adds one strip item per preselected student; the casts rely on child 0 of the inflated item
     * being the ImageView and child 1 the TextView.
     */
    void createSelectorLayout() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        for (Student _st : mSelecterStudens) {

            ViewGroup _viewGroup = (ViewGroup) inflater.inflate(R.layout.item_grouping_sc, null);

            _viewGroup.setTag(_st);

            scrollLayout.addView(_viewGroup);

            ImageView _image = (ImageView) _viewGroup.getChildAt(0);

            TextView _tv = (TextView) _viewGroup.getChildAt(1);

            _tv.setText(_st.getStudentName());

            // Selected state is set only on these initial items, not on the ones onSelectStudent
            // adds later.
            _tv.setSelected(true);

            GroupingAdapter.loadStudioImageView(imageLoader, mImageLoadingListener, _image, _st);
        }
    }

    /**
     * Called by the adapter on each selection change. Adding appends a new item at the end of the
     * strip, tagged with the student. Removing deletes the first item whose tag is the same
     * Student object by reference, so an equal but different instance is not matched, and nothing
     * is removed when no item matches.
     */
    @Override
    public void onSelectStudent(boolean add, Student _unStudent) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        if (add) {

            ViewGroup _viewGroup = (ViewGroup) inflater.inflate(R.layout.item_grouping_sc, null);

            _viewGroup.setTag(_unStudent);

            scrollLayout.addView(_viewGroup);

            ImageView _image = (ImageView) _viewGroup.getChildAt(0);

            TextView _tv = (TextView) _viewGroup.getChildAt(1);

            _tv.setText(_unStudent.getStudentName());

            GroupingAdapter.loadStudioImageView(imageLoader, mImageLoadingListener, _image, _unStudent);

        } else {
            // The count is taken once; the loop returns straight after a removal, so the shrinking
            // child list is never indexed past its end.
            int _size = scrollLayout.getChildCount();

            for (int i = 0; i < _size; i++) {
                View _view = scrollLayout.getChildAt(i);

                Student _tag = (Student) _view.getTag();

                if (_tag != null && _tag == _unStudent) {
                    scrollLayout.removeViewAt(i);
                    return;
                }
            }
        }
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {

        mDialog.dismiss();
    }

    /**
     * Reads every Student row ordered by groupid. When DbUtilCompat gives no database or the query
     * throws, both lists stay empty and the dialog shows an empty list and strip.
     */
    void makeData() {
        DbUtils _db = DbUtilCompat.getDbUtils();

        if (_db != null) {
            try {
                List<Student> _list = _db.findAll(Selector.from(Student.class).orderBy("groupid"));

                if (_list != null) {
                    // Rows keep the stored group ids, the ones the grouping page passes as mGroupId.
                    List<GroupingAdapter.GroupingItem> _copy = GroupingFragment.createstudentselectGroupItems(_list, 4, false);

                    // A null result leaves the list empty, while the preselection below still
                    // runs.
                    if (_copy != null) {
                        mGroupDatas.addAll(_copy);
                    }

                    for (Student _st : _list) {

                        // A student whose stored groupid equals mGroupId counts as already in the
                        // group; for example, with mGroupId "3", every row with groupid "3" lands
                        // in mSelecterStudens.
                        if (mGroupId.equals(_st.getGroupid())) {

                            mSelecterStudens.add(_st);
                        }
                    }
                }
            } catch (DbException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Only a completed load does anything: the bitmap becomes a circular RoundedBitmapDrawable on
     * the ImageView, while start, failure and cancel leave the view as it is.
     */
    ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view instanceof ImageView) {

                ImageView _imageView = (ImageView) view;
                RoundedBitmapDrawable _drawable = RoundedBitmapDrawableFactory.create(view.getResources(), loadedImage);

                _drawable.setCircular(true);

                _imageView.setImageDrawable(_drawable);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    @Override
    public void onClick(View v) {
        int _id = v.getId();

        if (_id == R.id.toolbar_btn_left) {

            dismiss();

        } else if (_id == R.id.toolbar_btn_right) {

            boolean update = false;

            // The selection is saved only in STUDENT_ADD mode; in any other mode the right button
            // just closes the dialog, like the left one.
            if (mType == GroupingAdapter.STUDENT_ADD) {

                DbUtils _dbutils = DbUtilCompat.getDbUtils();

                // Takes the selection as the adapter holds it at click time.
                List<Student> _copy = mGroupingAdapter.selecterStudents();

                if (_copy != null && _copy.size() > 0) {
                    for (Student _st : _copy) {
                        try {
                            _st.setGroupid(mGroupId);
                            _st.setGroupname(mGroupName);
                            // Only the groupname and groupid columns are written, on the row whose
                            // studentId matches; a failure for one student is printed and the loop
                            // goes on.
                            _dbutils.update(_st, WhereBuilder.b("studentId", "=", _st.getStudentId()), "groupname", "groupid");
                        } catch (DbException e) {

                            e.printStackTrace();
                        }
                    }

                    // Set once the selection is non-empty, even if some updates failed, so the
                    // refresh request below still goes out.
                    update = true;
                }
            }

            // The dialog is closed before the refresh request is posted.
            dismiss();

            if (update) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posts a request for student group info through CommandCallManager after
                        // the database has been written.
                        CommandCallManager.getInstance().postCall(YJSCommandType.CMD_TYPE_TEACHER_GETSTUDENT_GROUPINFO);
                    }
                });
            }
        }
    }
}
