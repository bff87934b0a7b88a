/*
 * Shows student groups as list rows: each row holds up to four student slots, and a header with
 * the group's name, a colour tag and a dissolve control. The header is shown only where a row's
 * group name differs from the row above. In selection mode, taps on slots add students to or
 * remove them from the shared mSelectorStudents list and report each change through
 * OnSelectListener. Tapping dissolve slides every on-screen row of that group off to the left,
 * then removes all rows with that group name and reports them through DismissGroupingListener.
 * Rows that were animated are flagged so that getView inflates them fresh. Avatars load through
 * ImageLoader and are shown as circles; offline students get a greyscale copy that is cached on
 * disk.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.util.UriForamt;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.FileCompat;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.TraceBookInfo;
import com.calvetro.traceclass.db.Student;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupingAdapter extends ArrayAdapter<GroupingAdapter.GroupingItem> implements View.OnClickListener {

    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Used by onClick to find the on-screen views of rows and by delViewItem for the slide
     * distance.
     */
    ListView listview;
    private OnSelectListener mOnSelectListener;
    private DismissGroupingListener mDismissGroupingListener;
    /**
     * Shared selection state: onClick toggles it, getView reads it through isSelecterStudent, and
     * selecterStudents hands out this same list object.
     */
    List<Student> mSelectorStudents = new ArrayList<Student>();
    private View.OnClickListener onAddClickListener;
    /**
     * Marker student compared by identity (==), not equals: a slot holding this exact instance
     * gets the add icon and onAddClickListener instead of selection handling.
     */
    public final static Student STUDENT_ADD = new Student();

    static {
        STUDENT_ADD.setStudentName("");
    }

    /**
     * Only slots bound by later getView calls pick up this listener, through setupAddRemove.
     */
    public void setOnAddClickListener(View.OnClickListener onAddClick) {
        onAddClickListener = onAddClick;
    }

    public void setDismissGroupingListener(DismissGroupingListener dismissListener) {
        mDismissGroupingListener = dismissListener;
    }

    /**
     * 设置勾选按钮的可见性，0（可见）时进入选择模式
     *
     * @param mode View 的可见性取值
     */
    public void setSelectorMode(int mode) {
        // No refresh is triggered here; the new value shows only once rows are rebound in getView.
        mSelectorMode = mode;
    }

    /**
     * Passed straight to setVisibility of every filled slot's check button. VISIBLE also turns on
     * toggling in onClick and hides the dissolve control.
     */
    private int mSelectorMode = View.GONE;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }



    /**
     * The resource id passed up is 0 because getView inflates item_grouping itself and never uses
     * ArrayAdapter's default view.
     */
    public GroupingAdapter(Context context, ListView listview, List<GroupingItem> objects) {
        super(context, 0, objects);
        this.listview = listview;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Maps the group ids "0" through "10" to fixed colours and any other id to dark grey, with
     * corner radius 25. A null index throws NullPointerException at the first equals call.
     */
    public Drawable newColorDrawable(String index) {
        PaintDrawable pd = null;
        if (index.equals("0")) {
            pd = new PaintDrawable(Color.parseColor("#D8D8D8"));
        } else if (index.equals("1")) {
            pd = new PaintDrawable(Color.parseColor("#E6544C"));
        } else if (index.equals("2")) {
            pd = new PaintDrawable(Color.parseColor("#26A4E3"));
        } else if (index.equals("3")) {
            pd = new PaintDrawable(Color.parseColor("#EE901E"));
        } else if (index.equals("4")) {
            pd = new PaintDrawable(Color.parseColor("#53BA2B"));
        } else if (index.equals("5")) {
            pd = new PaintDrawable(Color.parseColor("#BE67CD"));
        } else if (index.equals("6")) {
            pd = new PaintDrawable(Color.parseColor("#6873E7"));
        } else if (index.equals("7")) {
            pd = new PaintDrawable(Color.parseColor("#EABC16"));
        } else if (index.equals("8")) {
            pd = new PaintDrawable(Color.parseColor("#2DC4AA"));
        } else if (index.equals("9")) {
            pd = new PaintDrawable(Color.parseColor("#E46CB7"));
        } else if (index.equals("10")) {
            pd = new PaintDrawable(Color.parseColor("#AD9840"));
        } else {
            pd = new PaintDrawable(Color.DKGRAY);
        }
        pd.setCornerRadius(25);

        return pd;
    }

    /**
     * Appends to the current selection without clearing it or checking for duplicates.
     */
    public void setSelectorStudents(List<Student> students) {
        mSelectorStudents.addAll(students);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupingItem item = getItem(position);
        ViewTag viewTag = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grouping, null);
            setViewHolder(convertView);
        } else {
            viewTag = (ViewTag) convertView.getTag();
            // needInflate is set once a view has been slid off by delViewItem; that view keeps its
            // translation, so a new one is inflated instead of reusing it.
            if (viewTag.needInflate) {
                convertView = inflater.inflate(R.layout.item_grouping, null);
                setViewHolder(convertView);
            }
        }
        // Read again because convertView may have just been replaced by a fresh inflate.
        viewTag = (ViewTag) convertView.getTag();
        // onClick reads this position back to know which group to dissolve.
        viewTag.tvDissolution.setTag(position);
        // Slots beyond the list size are cleared. For example, a list of 2 fills slots 1 and 2 and
        // makes slots 3 and 4 INVISIBLE, which keeps their layout space. Only the first four
        // students are ever shown.
        for (int i = 0; i < 4; i++) {
            if (i < item.list.size()) {
                if (i == 0) {
                    Student student = itemStudent(item, 0);
                    viewTag.item_1.setVisibility(View.VISIBLE);
                    viewTag.item_1.setTag(item);
                    // The plain tag holds the row's item. The tag keyed by item_group_01 holds the
                    // student, and every slot uses that same key so that onClick can read it
                    // whatever slot was tapped.
                    viewTag.item_1.setTag(R.id.item_group_01, student);
                    viewTag.item_tv_1.setText(student.getStudentName());
                    viewTag.item_tv_1.setSelected(true);
                    viewTag.item_btn_1.setVisibility(mSelectorMode);
                    // The check button's selected state mirrors whether the student is in
                    // mSelectorStudents.
                    viewTag.item_btn_1.setSelected(isSelecterStudent(student));
                    // Only the add marker gets the external listener. Other slots get the
                    // adapter's own listener back.
                    setupAddRemove(viewTag.item_1, student);
                    loadStudioImageView(imageLoader, mImageLoadingListener, viewTag.item_iv_1, student);
                } else if (i == 1) {
                    Student student = itemStudent(item, 1);
                    viewTag.item_2.setVisibility(View.VISIBLE);
                    viewTag.item_2.setTag(item);
                    viewTag.item_2.setTag(R.id.item_group_01, student);
                    viewTag.item_tv_2.setText(student.getStudentName());
                    viewTag.item_tv_2.setSelected(true);
                    viewTag.item_btn_2.setVisibility(mSelectorMode);
                    viewTag.item_btn_2.setSelected(isSelecterStudent(student));
                    setupAddRemove(viewTag.item_2, student);
                    loadStudioImageView(imageLoader, mImageLoadingListener, viewTag.item_iv_2, student);
                } else if (i == 2) {
                    Student student = itemStudent(item, 2);
                    viewTag.item_3.setVisibility(View.VISIBLE);
                    viewTag.item_3.setTag(item);
                    viewTag.item_3.setTag(R.id.item_group_01, student);
                    viewTag.item_tv_3.setText(student.getStudentName());
                    viewTag.item_tv_3.setSelected(true);
                    viewTag.item_btn_3.setVisibility(mSelectorMode);
                    viewTag.item_btn_3.setSelected(isSelecterStudent(student));
                    setupAddRemove(viewTag.item_3, student);
                    loadStudioImageView(imageLoader, mImageLoadingListener, viewTag.item_iv_3, student);
                } else if (i == 3) {
                    Student student = itemStudent(item, 3);
                    viewTag.item_4.setVisibility(View.VISIBLE);
                    viewTag.item_4.setTag(item);
                    viewTag.item_4.setTag(R.id.item_group_01, student);
                    viewTag.item_tv_4.setText(student.getStudentName());
                    viewTag.item_tv_4.setSelected(true);
                    viewTag.item_btn_4.setVisibility(mSelectorMode);
                    viewTag.item_btn_4.setSelected(isSelecterStudent(student));
                    setupAddRemove(viewTag.item_4, student);
                    loadStudioImageView(imageLoader, mImageLoadingListener, viewTag.item_iv_4, student);
                }
            } else {
                if (i == 0) {
                    viewTag.item_1.setVisibility(View.INVISIBLE);
                    // Tags are cleared so that a tap on a recycled empty slot carries no stale
                    // student.
                    viewTag.item_1.setTag(null);
                    viewTag.item_1.setTag(R.id.item_group_01, null);
                    viewTag.item_tv_1.setText("");
                    viewTag.item_btn_1.setVisibility(View.GONE);
                    viewTag.item_btn_1.setSelected(false);
                } else if (i == 1) {
                    viewTag.item_2.setVisibility(View.INVISIBLE);
                    viewTag.item_2.setTag(null);
                    viewTag.item_2.setTag(R.id.item_group_01, null);
                    viewTag.item_tv_2.setText("");
                    viewTag.item_btn_2.setVisibility(View.GONE);
                    viewTag.item_btn_2.setSelected(false);
                } else if (i == 2) {
                    viewTag.item_3.setVisibility(View.INVISIBLE);
                    viewTag.item_3.setTag(null);
                    viewTag.item_3.setTag(R.id.item_group_01, null);
                    viewTag.item_tv_3.setText("");
                    viewTag.item_btn_3.setVisibility(View.GONE);
                    viewTag.item_btn_3.setSelected(false);
                } else if (i == 3) {
                    viewTag.item_4.setVisibility(View.INVISIBLE);
                    viewTag.item_4.setTag(null);
                    viewTag.item_4.setTag(R.id.item_group_01, null);
                    viewTag.item_tv_4.setText("");
                    viewTag.item_btn_4.setVisibility(View.GONE);
                    viewTag.item_btn_4.setSelected(false);
                }
            }
        }
        // Row 0 always shows the header. Later rows show it only when groupName differs from the
        // row above, so rows of one group must be adjacent. For example, names A, A, B put headers
        // on rows 0 and 2.
        viewTag.tagTextView.setText(item.groupName);
        if (position == 0) {
            viewTag.tagView.setVisibility(View.VISIBLE);
            viewTag.tagColor.setBackgroundDrawable(newColorDrawable(item.groupId));
        } else {
            GroupingItem itemTop = getItem(position - 1);
            if (item.groupName.equals(itemTop.groupName)) {
                viewTag.tagView.setVisibility(View.GONE);
            } else {
                viewTag.tagView.setVisibility(View.VISIBLE);
            }
            viewTag.tagColor.setBackgroundDrawable(newColorDrawable(item.groupId));
        }
        // Dissolving is not offered in selection mode or for group id "0" (GROUP_ID_NONE);
        // INVISIBLE keeps the header's layout unchanged.
        if (mSelectorMode == View.VISIBLE) {
            viewTag.tvDissolution.setVisibility(View.INVISIBLE);
        } else {
            if (item.groupId.equals("0")) {
                viewTag.tvDissolution.setVisibility(View.INVISIBLE);
            } else {
                viewTag.tvDissolution.setVisibility(View.VISIBLE);
            }
        }


        return convertView;
    }

    /**
     * Relies on Student.equals through List.contains.
     */
    boolean isSelecterStudent(Student student) {
        return mSelectorStudents.contains(student);
    }

    public List<Student> selecterStudents() {
        return mSelectorStudents;
    }

    /**
     * Needed on every bind: setViewHolder gives each slot the adapter as its listener, and a
     * recycled slot that once held STUDENT_ADD must get that listener back.
     */
    void setupAddRemove(View item, Student student) {
        if (student == STUDENT_ADD) {
            item.setOnClickListener(onAddClickListener);
        } else {
            item.setOnClickListener(this);
        }
    }

    /**
     * Only a completed load is handled: the bitmap is wrapped in a circular RoundedBitmapDrawable
     * before it is set, and the other callbacks do nothing.
     */
    ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String location, View view) {
        }
        @Override
        public void onLoadingFailed(String location, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String location, View view, Bitmap loadedImage) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                RoundedBitmapDrawable rd = RoundedBitmapDrawableFactory.create(view.getResources(), loadedImage);
                rd.setCircular(true);
                imageView.setImageDrawable(rd);
            }
        }

        @Override
        public void onLoadingCancelled(String location, View view) {
        }
    };

    /**
     * The avatar path is TraceBookInfo.STUDENT + id + ".jpg". The add marker gets the add icon. A
     * logged-in student gets the file if it exists, otherwise head_default. An offline student
     * gets a greyscale copy at id + "_1.jpg", or the offline drawable when no source file exists.
     */
    public static void loadStudioImageView(ImageLoader imageLoader, ImageLoadingListener imageLoadingListener, ImageView ivPerson, Student student) {

        File pic;
        String studentid = student.getStudentId();
        if (student == STUDENT_ADD) {
            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.ic_iconfont_add), ivPerson, imageLoadingListener);
        } else {
            if (student.isLogin()) {
                pic = new File(TraceBookInfo.STUDENT + studentid + ".jpg");
                if (pic.exists()) {
                    imageLoader.displayImage(UriForamt.foramtUriFile(pic.getPath()), ivPerson, imageLoadingListener);
                } else {
                    imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.head_default), ivPerson, imageLoadingListener);
                }
            } else {
                File pic_offline = new File(TraceBookInfo.STUDENT + studentid + ".jpg");
                if (pic_offline.exists()) {
                    // 离线学生使用灰度头像，并缓存为 _1.jpg
                    File dstFile = new File(TraceBookInfo.STUDENT + studentid + "_1.jpg");
                    // On the first offline display the greyscale bitmap is saved and set directly,
                    // bypassing ImageLoader and so the circular crop. Later displays load the
                    // cached _1.jpg through ImageLoader.
                    if (!dstFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(pic_offline.getPath());
                        bitmap = ImageUtils.toGrayscale(bitmap);
                        // A null result (for example, when decoding fails) falls back to the
                        // offline drawable and nothing is cached, so the next bind tries again.
                        if (bitmap != null) {
                            FileCompat.saveBitmap(dstFile.getPath(), bitmap);
                            ivPerson.setImageBitmap(bitmap);
                        } else {
                            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.offline), ivPerson, imageLoadingListener);
                        }

                    } else {
                        imageLoader.displayImage(UriForamt.foramtUriFile(dstFile.getPath()), ivPerson, imageLoadingListener);
                    }
                } else {
                    imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.offline), ivPerson, imageLoadingListener);
                }
            }
        }
    }

    /**
     * Returns "" when the index is outside the list.
     */
    String name(GroupingItem item, int index) {
        List<Student> students = item.list;
        String name = "";
        if (students.size() > 0 && index < students.size()) {
            name = students.get(index).getStudentName();
        }
        return name;
    }

    /**
     * Returns null when the index is outside the list; getView calls it only with i < list size.
     */
    Student itemStudent(GroupingItem item, int index) {
        List<Student> students = item.list;
        Student name = null;
        if (students.size() > 0 && index < students.size()) {
            name = students.get(index);
        }
        return name;
    }

    @NonNull
    private void setViewHolder(View convertView) {
        ViewTag viewTag = new ViewTag();
        viewTag.needInflate = false;
        viewTag.tagView = convertView.findViewById(R.id.item_group_tag);
        viewTag.tagTextView = (TextView) viewTag.tagView.findViewById(R.id.item_group_name);
        viewTag.tagColor = (TextView) viewTag.tagView.findViewById(R.id.tv_color);
        viewTag.tvDissolution = (TextView) viewTag.tagView.findViewById(R.id.tv_dissolution);
        viewTag.item_1 = (ViewGroup) convertView.findViewById(R.id.item_group_01);
        viewTag.item_2 = (ViewGroup) convertView.findViewById(R.id.item_group_02);
        viewTag.item_3 = (ViewGroup) convertView.findViewById(R.id.item_group_03);
        viewTag.item_4 = (ViewGroup) convertView.findViewById(R.id.item_group_04);
        // The adapter handles taps on dissolve and on all four slots; setupAddRemove may later
        // swap a slot's listener.
        viewTag.tvDissolution.setOnClickListener(this);
        viewTag.item_1.setOnClickListener(this);
        viewTag.item_2.setOnClickListener(this);
        viewTag.item_3.setOnClickListener(this);
        viewTag.item_4.setOnClickListener(this);
        viewTag.item_tv_1 = (TextView) viewTag.item_1.getChildAt(1);
        viewTag.item_tv_2 = (TextView) viewTag.item_2.getChildAt(1);
        viewTag.item_tv_3 = (TextView) viewTag.item_3.getChildAt(1);
        viewTag.item_tv_4 = (TextView) viewTag.item_4.getChildAt(1);
        viewTag.item_iv_1 = (ImageView) viewTag.item_1.getChildAt(0);
        viewTag.item_iv_2 = (ImageView) viewTag.item_2.getChildAt(0);
        viewTag.item_iv_3 = (ImageView) viewTag.item_3.getChildAt(0);
        viewTag.item_iv_4 = (ImageView) viewTag.item_4.getChildAt(0);
        viewTag.item_btn_1 = (Button) viewTag.item_1.getChildAt(2);
        viewTag.item_btn_2 = (Button) viewTag.item_2.getChildAt(2);
        viewTag.item_btn_3 = (Button) viewTag.item_3.getChildAt(2);
        viewTag.item_btn_4 = (Button) viewTag.item_4.getChildAt(2);
        convertView.setTag(viewTag);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dissolution) {
            Toast.makeText(getContext(), "点击了-解散", Toast.LENGTH_SHORT).show();
            // Collects every row whose groupName matches the tapped row. Their on-screen views are
            // found by offsetting from the first visible position. getChildAt gives null for rows
            // that are off screen, and those are not animated.
            Integer position = (Integer) v.getTag();
            if (position != null) {
                // Keeps each remove() in the animation-end handler from refreshing the list on its
                // own; one notifyDataSetChanged follows the loop.
                setNotifyOnChange(false);
                GroupingItem item = getItem(position);
                List<GroupingItem> remove = new ArrayList<>();
                List<View> views = new ArrayList<>();
                for (int i = 0; i < getCount(); i++) {
                    GroupingItem itemTemp = getItem(i);
                    // Matches by groupName, not groupId. For example, if rows 3 and 4 are both
                    // named "A", tapping dissolve on row 3 queues both.
                    if (itemTemp.groupName.equals(item.groupName)) {
                        remove.add(itemTemp);
                        View itemView = listview.getChildAt(i - listview.getFirstVisiblePosition());
                        if (itemView != null) {
                            views.add(itemView);
                        }
                    }
                }
                try {
                    delViewItem(views, remove);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.item_group_01 || id == R.id.item_group_02 || id == R.id.item_group_04 || id == R.id.item_group_03 || id == R.id.item_group_01) {
            if (mSelectorMode == View.VISIBLE) {
                // The student comes from the keyed tag that getView set on every filled slot.
                Student student = (Student) v.getTag(R.id.item_group_01);
                boolean selected = mSelectorStudents.contains(student);
                if (selected) {
                    mSelectorStudents.remove(student);
                    selected = false;
                } else {
                    mSelectorStudents.add(student);
                    selected = true;
                }
                // Redraws the rows so the check buttons reflect the new membership before the
                // listener is told.
                notifyDataSetChanged();
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelectStudent(selected, student);
                }
            }
        }
    }

    /**
     * Slides every given view left by the list's width together over 300 ms. When the animation
     * ends, the given items are removed from the adapter.
     */
    void delViewItem(final List<View> views, final List<GroupingItem> remove) {
        final AnimatorSet animSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        for (View view : views) {
            Animator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -listview.getWidth());
            animatorList.add(animator);
        }
        if (animSet != null) {
            animSet.playTogether(animatorList);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    for (View v : views) {
                        ViewTag viewTag = (ViewTag) v.getTag();
                        // The views stay translated off screen after the animation, so they are
                        // flagged for getView to inflate new ones rather than rebind them.
                        viewTag.needInflate = true;
                    }
                    for (int i = 0; i < remove.size(); i++) {
                        GroupingItem itemDel = remove.get(i);
                        // ArrayAdapter.remove drops each queued row from the backing list.
                        remove(itemDel);
                    }
                    notifyDataSetChanged();
                    if (mDismissGroupingListener != null) {
                        // The listener receives the same list of removed rows that was taken out
                        // of the adapter.
                        mDismissGroupingListener.onDismissGrouping(remove);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animSet.setDuration(300).start();
        }
    }

    /**
     * Per-row view cache stored as the row view's tag; needInflate marks views that must not be
     * reused.
     */
    private static class ViewTag {

        public boolean needInflate = false;
        public ViewGroup item_1;
        public ViewGroup item_2;
        public ViewGroup item_3;
        public ViewGroup item_4;
        public View tagView;
        public TextView tagColor;
        public TextView tvDissolution;
        public TextView tagTextView;
        public TextView item_tv_1;
        public ImageView item_iv_1;
        public TextView item_tv_2;
        public ImageView item_iv_2;
        public TextView item_tv_3;
        public ImageView item_iv_3;
        public TextView item_tv_4;
        public ImageView item_iv_4;
        public Button item_btn_1;
        public Button item_btn_2;
        public Button item_btn_3;
        public Button item_btn_4;
    }

    public interface DismissGroupingListener {
        void onDismissGrouping(List<GroupingItem> dismiss);
    }

    public interface OnSelectListener {
        public void onSelectStudent(boolean selected, Student student);
    }

    /**
     * One list row. Several rows can share a groupName and are then drawn under one header; list
     * holds the row's students, of which only the first four are shown.
     */
    public static class GroupingItem {

        /**
         * Rows with this id show no dissolve control.
         */
        public static final String GROUP_ID_NONE = "0";
        public String groupName = "";
        public String groupId = GROUP_ID_NONE;
        public List<Student> list;
        public int color;
    }
}
