/*
 * Backs a list of StudentGroup rows, each with a letter header and a HeadPortraitGridView bound
 * with showStudentidSet and a fixed third argument of 0. Taps in a grid report
 * Callback_Onclick.clickCallBack with the cell view. A long press snapshots the pressed cell into
 * a bitmap and starts a floating drag overlay at the cell's screen position. mTouchListener, fed
 * touches by the host, moves the overlay by the finger's deltas. On release it hands the overlay's
 * final top-left and the Student to OnStudentMoveListener, then removes the overlay. callback must
 * be set before any tap, because both click paths call it directly.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.listener.OnItemDragListener;
import com.calvetro.traceclass.view.HeadPortraitGridView;

import java.util.List;
import java.util.Set;

public class StudentListAdapterCopy extends BaseAdapter implements HeadPortraitGridView.Clickstudentitemback {
    private Context context;
    private LayoutInflater inflater;
    public List<StudentGroup> usergrouplist;//全组数据
    private List<Student> htStudents;
    private Set<String> showStudentidSet;
    private String loginStudentId;
    ViewHolder viewHolder;
    private boolean isLogin;
    private Callback_Onclick callback;
    public OnStudentMoveListener onStudentMoveListener;
    public OnItemDragListener onDragListener;
    public int windowX;
    public int windowY;

    public StudentListAdapterCopy(Context context, List<StudentGroup> usergrouplist, Set<String> showStudentid) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.usergrouplist = usergrouplist;
        this.showStudentidSet = showStudentid;
    }

    public void setOnItemDragListener(OnItemDragListener onDragListener){
        this.onDragListener=onDragListener;
    }

    public void setCallbackOnclick(Callback_Onclick callback) {
        this.callback = callback;
    }

    public void setOnStudentMoveListener(OnStudentMoveListener onStudentMoveListener) {
        this.onStudentMoveListener = onStudentMoveListener;
    }


//接口传入参数
    public void setData(List<StudentGroup> usergrouplist, Set<String> showStudentid) {
        // Replaces both the groups and the id set; rows show them only after notifyDataSetChanged.
        this.usergrouplist = usergrouplist;
        this.showStudentidSet = showStudentid;
    }

    @Override
    public void notifyDataSetChanged() {
        Log.v("main", "studentList notifyDataSetChanged");
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return usergrouplist.size();
    }

    @Override
    public Object getItem(int position) {
        return usergrouplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps only the id set and keeps the group list.
     */
    public void reloeadConmit(Set<String> showStudentid) {
        this.showStudentidSet = showStudentid;
    }

    public void reloeadStudents(Set<String> showStudentid, List<StudentGroup> usergroups) {
        this.usergrouplist = usergroups;
        this.showStudentidSet = showStudentid;
    }

    public void reloadAnswer(String studentId) {
    }

    public void clearAnswer() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // There is no bounds or null check here, so the list must be set and the position must be
        // inside it.
        StudentGroup group = usergrouplist.get(position);
        Log.v("main", "studentList adapter getView");
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.student_head_portrait, null, false);
            viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_catalog);
            viewHolder.gridview = (HeadPortraitGridView) convertView.findViewById(R.id.head_portait_gridview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.letter.setText(group.getLetter());
        htStudents = group.getUsers();
        // Taps on a head come back through clickstudentdataback, which forwards them to callback.
        viewHolder.gridview.setClickstudentitemback(this);
        // The third refreshData argument is always 0 in this adapter.
        viewHolder.gridview.refreshData(htStudents, showStudentidSet, 0);

        viewHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                Student stubean = (Student) view.getTag(R.id.student_bean);
                // The tapped cell view is passed as the only view argument.
                callback.clickCallBack(position, stubean,view);
            }
        });
        viewHolder.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The student comes from the cell's R.id.student_bean tag and is carried through
                // the drag as the overlay's tag.
                Student student = (Student) view.getTag(R.id.student_bean);

                // Dropping the old cache before enabling it makes getDrawingCache render the
                // cell's current look. A background color of 0 is fully transparent in ARGB.
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(true);
                view.setDrawingCacheBackgroundColor(0);
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
                int[] location = new int[2];
                // Screen coordinates match the overlay's TOP|LEFT screen placement, so the dragged
                // copy appears exactly over the pressed cell. Returning true consumes the press,
                // so no click follows.
                view.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                startDrag(bitmap, left, top,student);
                return true;
            }
        });

        return convertView;
    }

    public class ViewHolder {
        private TextView letter;
        private HeadPortraitGridView gridview;
    }

    @Override
    public void clickstudentdataback(int position, Student str, View v, View ontainview) {
        // The grid's second view argument is dropped; only v reaches callback.
        callback.clickCallBack(position, str, v);
    }

    public interface Callback_Onclick {
        void clickCallBack(int position, Student str,View ontainview);
    }

    /**
     * Last touch point: set on every down event and on each move during a drag, so each move uses
     * the delta from the previous event.
     */
    private int lastX;
    private int lastY;
    /**
     * The host must forward touch events here. For example, a down at (50,50) followed by a move
     * to (47,60) calls onDrag(-3,10), moving the image 3 px left and 10 px down. Events with no
     * overlay showing only update the down point.
     */
    public TraceClassActivity.MyTouchListener mTouchListener = new TraceClassActivity.MyTouchListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            // 记录触摸点坐标
            int x = (int) event.getX();
            int y = (int) event.getY();
            // 获取手指手势
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 触摸屏幕时刻
                    lastX = x;
                    lastY = y;
                    break;
            }
            if (dragImageView != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 图标拖拽过程
                        int dX = x - lastX;
                        int dY = y - lastY;
                        onDrag(dX, dY);
                        lastX = x;
                        lastY = y;
                        break;
                    // Reports the overlay's top-left from windowParams, not the finger position,
                    // and only when a move listener is set. The overlay is removed either way.
                    case MotionEvent.ACTION_UP:
                        // 图标拖拽终止
                        if (onStudentMoveListener != null) {
                            Student object = (Student) dragImageView.getTag();
                            onStudentMoveListener.onStudentItemMoveOver(windowParams.x, windowParams.y, object);
                        }
                        stopDrag();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopDrag();
                        break;
                    default:
                        break;
                }
            }
        }

    };
    /**
     * The overlay is this many times the bitmap size: a 90x90 snapshot gets a 108x108 window.
     */
    private double dragScale = 1.2;// 拖拽的图标放大的倍数
    private ImageView dragImageView = null;// 被拖拽的视图
    private WindowManager windowManager = null;// windows窗口控制类
    private WindowManager.LayoutParams windowParams = null;// 用于控制拖拽项的显示的参数

    /**
     * Calls stopDrag first so at most one overlay exists. x and y are the screen top-left of the
     * image. FLAG_NOT_TOUCHABLE lets touches reach the views below, so the host keeps feeding
     * mTouchListener. onDragListener is told only after the overlay has been added.
     */
    public void startDrag(Bitmap dragBitmap, int x, int y, Student headportrait) {
        stopDrag();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;// 这里的坐标系为左上角

        windowParams.x = x;
        windowParams.y = y;
        windowParams.width = (int) (dragScale * dragBitmap.getWidth());
        windowParams.height = (int) (dragScale * dragBitmap.getHeight());
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON// 保持屏幕常亮
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;// 支持透明
        windowParams.windowAnimations = 0;// 窗口所使用的动画设置
        ImageView iv = new ImageView(context);
        iv.setImageBitmap(dragBitmap);
        windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, windowParams);// 根据上述的参数构造View
        dragImageView = iv;
        dragImageView.setTag(headportrait);
        if (onDragListener != null) {
            onDragListener.onDragStart();
        }
    }

    // 从屏幕上删除拖拽的image
    private void stopDrag() {
        // Does nothing when no drag is active, so it can run before every start and on both up and
        // cancel.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    // 拖动image
    private void onDrag(int dx, int dy) {
        if (dragImageView != null) {
            // Alpha is set to 0.8 on every move, and each move shifts the position by the given
            // deltas before updating the layout.
            windowParams.alpha = 0.8f;
            windowParams.x += dx;
            windowParams.y += dy;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
    }

    public interface OnStudentMoveListener {
        void onStudentItemMoveOver(int x, int y, Student studentGroup);
    }

}
