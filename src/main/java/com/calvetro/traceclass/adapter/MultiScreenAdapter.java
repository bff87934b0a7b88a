/*
 * Shows a grid of screens, where each screen can hold a group of students kept in a map keyed by
 * the screen's screenIndex rather than by its list position. Callers add, remove and look up
 * students by list position, and those methods turn the position into a screenIndex first.
 * exchange reorders the screen list for drag-and-drop, and while a drag is shown the target cell
 * is hidden. Each cell shows the main-screen background, the first one or two student names, and
 * three buttons. All three buttons report to one callback with the cell position and its student
 * list.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Screen;
import com.calvetro.traceclass.db.Student;
import com.calvetro.im.util.CircularImage;
import com.calvetro.traceclass.tool.GroupHeadTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiScreenAdapter extends BaseAdapter {
    private List<Screen> screenList;
    /**
     * Filled once in the constructor from the screens' screenIndex values in their starting order;
     * exchange does not update it.
     */
    private ArrayList<Integer> screenIndexList;
    private ArrayList<Student> studentList;
    /**
     * Set by exchange and never cleared here; with holdPosition it decides which cell getView
     * hides.
     */
    private boolean isChanged = false;
    private int holdPosition;
    private LayoutInflater mInflater;
    /**
     * Points at the mutual button of whichever row getView bound last.
     */
    public Button students_mutual;

    /**
     * When true, the cell at holdPosition stays visible even after an exchange.
     */
    private boolean ShowItem = false;
    private Context context;
    /**
     * Keyed by Screen.screenIndex, so a group of students stays with its screen when exchange
     * moves that screen to another position.
     */
    private ArrayMap<Integer, ArrayList<Student>> screenMap = new ArrayMap<Integer, ArrayList<Student>>();

    /**
     * With a null list, screenIndexList stays null and getCount reports zero.
     */
    public MultiScreenAdapter(Context mContext, List<Screen> list) {
        context = mContext;
        screenList = list;
        if (screenList != null) {
            screenIndexList = new ArrayList<Integer>();
            for (Screen screen : screenList) {
                screenIndexList.add(screen.screenIndex);
            }
        }
        if (context != null) {
            mInflater = LayoutInflater.from(context);
        }
    }


    /**
     * One callback serves all three buttons in a cell; the receiver tells them apart by the
     * clicked view.
     */
    public interface OnclickCallBacke {
        void clickCallBack(View view, int position, ArrayList<Student> arrayList);
    }

    OnclickCallBacke onClickCallBack;

    public void SetOnclickCallBacke(OnclickCallBacke onclickCallBack) {
        onClickCallBack = onclickCallBack;
    }

    public ArrayList<Integer> getScreenIndexList() {
        return screenIndexList;
    }

    public List<Screen> getScreenList() {
        return screenList;
    }

    @Override
    public int getCount() {
        return screenList == null ? 0 : screenList.size();
    }

    @Override
    public Object getItem(int position) {
        return screenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow list positions, so an exchange changes the id of every screen it moves.
        return position;
    }

    /**
     * Chooses the cell position whose interactive layout getView shows, provided that screen's
     * isShow is also set.
     */
    public void setSelectIndex(int index) {
        this.index = index;
    }

    public ArrayMap<Integer, ArrayList<Student>> getScreenMap() {
        return screenMap;
    }

    /**
     * Returns the screenIndex of the first main screen, or 0 if no screen is marked main.
     * getMainIndex does the same scan but returns -1 in that case.
     */
    public int getInsertIndex() {
        for (Screen screen : screenList) {
            if (1 == screen.isMainScreen) {
                return screen.screenIndex;
            }
        }
        return 0;
    }

    public int getMainIndex() {
        for (Screen screen : screenList) {
            if (1 == screen.isMainScreen) {
                return screen.screenIndex;
            }
        }
        return -1;
    }

    public void clearScreenMap() {
        screenMap.clear();
    }

    /**
     * Replaces the map's entries while keeping this adapter's own map instance; the student lists
     * themselves are shared with the caller's map, not copied.
     */
    public void updateScreenMap(Map<Integer, ArrayList<Student>> screenMap) {
        this.screenMap.clear();
        this.screenMap.putAll(screenMap);
    }

    /**
     * 往集合中添加一个学生
     */
    public ArrayList<Student> addStudent(boolean isClearBefore, int screenListIndex, Student student) {
        // Returns a copy of the screen's students as they were before this call, or null if that
        // screen had no students or the position is out of range.
        ArrayList<Student> oldStudentList = null;
        // A position at or past the end changes nothing and returns null.
        if (screenListIndex >= screenList.size()) {
            return oldStudentList;
        }

        Screen screen = null;
        try {
            screen = screenList.get(screenListIndex);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        //从集合中获取对应学生群集合
        if (screen != null) {
            // The list position is turned into the screen's screenIndex; a missing group is
            // created and stored before use, so later calls see the same list.
            ArrayList<Student> studentList1 = screenMap.get(screen.screenIndex);
            if (studentList1 == null) {
                studentList1 = new ArrayList<Student>();
                screenMap.put(screen.screenIndex, studentList1);
            }
            //记录调整之前的数据
            if (studentList1.size() > 0) {
                // The copy is taken before clearing or adding. For example, with [A] stored and
                // isClearBefore true, adding B leaves [B] stored and returns [A].
                oldStudentList = new ArrayList<Student>();
                oldStudentList.addAll(studentList1);
            }

            // With isClearBefore the screen ends up holding only this student; without it the
            // student joins the existing group.
            if (isClearBefore) {
                studentList1.clear();
            }
            // Duplicates are skipped by equals, so adding the same student twice leaves one entry.
            if (!studentList1.contains(student)) {
                studentList1.add(student);
            }
        }
        return oldStudentList;
    }

    /**
     * Removes the screen's whole group and returns it, or null if the screen had none.
     */
    public ArrayList<Student> removeStudentByIndex(int index) {
        ArrayList<Student> studentList1 = null;
        try {
            Screen screen = screenList.get(index);
            studentList1 = screenMap.get(screen.screenIndex);
            screenMap.remove(screen.screenIndex);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return studentList1;
    }

    /**
     * Returns null for a position past the end or a screen with no group. The returned list is the
     * stored one, so changing it changes what getView shows.
     */
    public ArrayList<Student> getStudentListByIndex(int index) {
        ArrayList<Student> studentList1 = null;
        try {
            if (index < screenList.size()) {
                Screen screen = screenList.get(index);
                if (screenMap != null) {
                    studentList1 = screenMap.get(screen.screenIndex);
                }
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return studentList1;
    }

    /**
     * Removes the student from each group that holds it. The loop ends at the first group left
     * empty, because that group's entry has been removed from the map it is iterating over.
     */
    public Student removeStudentByStudent(Student student) {
        for (Map.Entry<Integer, ArrayList<Student>> item : screenMap.entrySet()) {
            ArrayList<Student> studentList1 = item.getValue();
            int index = item.getKey();
            int position = studentList1.indexOf(student);
            if (position >= 0) {
                studentList1.remove(position);
            }
            if (studentList1.size() == 0) {
                screenMap.remove(index);
                break;
            }
        }
        return student;
    }

    /**
     * Moves the screen from startPosition to endPosition. For example, start 1 and end 3: the
     * screen is inserted at 4, then the original at 1 is removed, and it lands at 3. Start 3 and
     * end 1: it is inserted at 1, the original shifts to 4 and is removed there.
     */
    public void exchange(int startPosition, int endPosition) {
        holdPosition = endPosition;

        Object startObject = getItem(startPosition);
        if (startPosition < endPosition) {
            screenList.add(endPosition + 1, (Screen) startObject);
            screenList.remove(startPosition);//删除原位置的
        } else {
            screenList.add(endPosition, (Screen) startObject);
            screenList.remove(startPosition + 1);//删除原位置的数据
        }
        // From now on the cell at holdPosition is drawn invisible unless showDropItem(true) has
        // been called.
        isChanged = true;
        notifyDataSetChanged();

    }

    /**
     * 设置删除的状态
     */
    public void showDropItem(boolean isChanged) {
        // The parameter only sets ShowItem; it does not change the adapter's isChanged field.
        ShowItem = isChanged;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Student student;
        try {
            // A new row is inflated on every call, chosen by tablet or phone layout, so
            // convertView is never reused.
            if (CommonTool.isTablet(context)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cutscreen_pad, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cutscreen, null);
            }
        } catch (InflateException e) {
            e.printStackTrace();
        }
        Screen screen = screenList.get(position);
        // A screen with isMainScreen equal to 1 gets the main-screen background.
        if (1 == screen.isMainScreen) {
            ((FrameLayout) convertView.findViewById(R.id.studentHeadBg)).setBackgroundResource(R.drawable.screen_main);
        } else {
            ((FrameLayout) convertView.findViewById(R.id.studentHeadBg)).setBackgroundResource(R.drawable.screen);
        }
        ArrayList<Student> studentList = screenMap.get(screen.screenIndex);
        if (studentList != null) {
            if (studentList.size() > 0) {
                CircularImage headImg = (CircularImage) convertView.findViewById(R.id.ivStudentIcon);
                headImg.setVisibility(View.VISIBLE);
                // Two or more students show as "first、second" plus the and_so_on string, with a
                // combined group avatar. One student shows just that name with the default head
                // image.
                if (studentList.size() > 1) {
                    Student student1 = studentList.get(0);
                    Student student2 = studentList.get(1);
                    ((TextView) convertView.findViewById(R.id.tvStudentName)).setText(student1.getStudentName() + "、" + student2.getStudentName() + context.getString(R.string.and_so_on));
                    Bitmap bitmap = GroupHeadTool.getInstance(context).getGroupHeadBitmap(studentList);
                    headImg.setImageBitmap(bitmap);
                } else {
                    student = studentList.get(0);
                    ((TextView) convertView.findViewById(R.id.tvStudentName)).setText(student.getStudentName());
                    headImg.setImageResource(R.drawable.head_default);
                }

            } else {
                ((TextView) convertView.findViewById(R.id.tvStudentName)).setText("");
                convertView.findViewById(R.id.ivStudentIcon).setVisibility(View.GONE);
            }

        } else {
            ((TextView) convertView.findViewById(R.id.tvStudentName)).setText("");
            convertView.findViewById(R.id.ivStudentIcon).setVisibility(View.GONE);
        }

        // Hides the drop target while a drag is in progress, so the moved screen leaves a gap at
        // its new position.
        if (isChanged && (position == holdPosition) && !ShowItem) {
            convertView.setVisibility(View.INVISIBLE);
        }

        // All three click handlers pass the same student list, which is null when the screen has
        // no group.
        final ArrayList<Student> finalStudentList = studentList;
        convertView.findViewById(R.id.cancel_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCallBack.clickCallBack(view, position, finalStudentList);
            }
        });

        students_mutual = (Button) convertView.findViewById(R.id.students_mutual);
        if (iswork) {
            students_mutual.setVisibility(View.GONE);
        } else {
            students_mutual.setVisibility(View.VISIBLE);
        }
        students_mutual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCallBack.clickCallBack(view, position, finalStudentList);
            }
        });

        convertView.findViewById(R.id.prise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCallBack.clickCallBack(view, position, finalStudentList);
            }
        });

        // The interactive layout is shown for only one cell: the one chosen by setSelectIndex, and
        // only if its screen has isShow set.
        if (index == position && screen.isShow) {
            ((LinearLayout) convertView.findViewById(R.id.interactive_layout)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) convertView.findViewById(R.id.interactive_layout)).setVisibility(View.GONE);
        }

        // Stores the student list on the row under the studentlist id, so code holding only the
        // view can read the screen's students.
        convertView.setTag(R.id.studentlist, finalStudentList);

        return convertView;

    }

    /**
     * Cell position chosen through setSelectIndex; it starts at 0.
     */
    int index;

    /**
     * When true, the mutual button is hidden in every cell.
     */
    public boolean iswork;
}
