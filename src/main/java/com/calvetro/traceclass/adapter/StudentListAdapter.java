/*
 * Backs a list of StudentGroup rows, each with a letter header, a group-share label and a
 * HeadPortraitGridView built from the group's students, showStudentidSet and funselectimg. Taps,
 * long presses and share-label clicks all report to a Callback_Onclick. The adapter also drives a
 * floating drag image. startDrag adds an ImageView to the WindowManager at screen coordinates, and
 * mTouchListener, fed raw touches by the host, moves it by the finger's delta on each move. On
 * release it reports the image's final top-left and the dragged Student to OnStudentMoveListener,
 * then removes the image. The share label changes flags inside usergrouplist, and updateView works
 * on the grid of the last bound row.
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

import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.teacherfragment.ViewPageFragment;
import com.calvetro.traceclass.listener.OnItemDragListener;
import com.calvetro.traceclass.view.HeadPortraitGridView;

import java.util.List;
import java.util.Set;

public class StudentListAdapter extends BaseAdapter implements HeadPortraitGridView.Clickstudentitemback {
    private Context context;
    private LayoutInflater inflater;
    public List<StudentGroup> usergrouplist;//全组数据
    private List<Student> htStudents;
    /**
     * Id set handed to every grid's refreshData on each bind.
     */
    private Set<String> showStudentidSet;
    private String loginStudentId;
    ViewHolder viewHolder;
    private boolean isLogin;
    private Callback_Onclick callback;
    public OnStudentMoveListener onStudentMoveListener;
    public OnItemDragListener onDragListener;
    public int windowX;
    public int windowY;
    public int imgid=0;
    /**
     * Passed to refreshData for every row on its next bind; it stays 0 until reloadfunselect sets
     * it.
     */
    int funselectimg;

    public StudentListAdapter(Context context, List<StudentGroup> usergrouplist, Set<String> showStudentid) {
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
        this.usergrouplist = usergrouplist;
        this.showStudentidSet = showStudentid;
    }

    public void setpraiseorpreview(int mimgid) {
        this.imgid=mimgid;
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

    /**
     * Takes effect at the next getView, so rows already on screen keep the old value until the
     * list is redrawn.
     */
    public void reloadfunselect(int mfunselectimg){
    this.funselectimg=mfunselectimg;
    }

    public void reloadAnswer(String studentId) {
    }

    public void clearAnswer() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Returns no view for a null list or a position past the end. A position equal to size
            // reaches get and is handled by the IndexOutOfBoundsException catch at the end of the
            // method.
            if ((null != usergrouplist && position > usergrouplist.size()) || null == usergrouplist)
                return null;
            StudentGroup group = usergrouplist.get(position);
            Log.v("main", "studentList adapter getView");
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if(CommonTool.isTablet(context)){
                    convertView = inflater.inflate(R.layout.student_head_portrait, null, false);
                }else {
                    convertView = inflater.inflate(R.layout.student_head_portrait, null, false);
                }
                viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_catalog);
                viewHolder.tv_priseallgroup = (TextView) convertView.findViewById(R.id.tv_priseallgroup);
                viewHolder.gridview = (HeadPortraitGridView) convertView.findViewById(R.id.head_portait_gridview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The share label is hidden when the cached "pisgroup" value or
            // ViewPageFragment.classversion equals "0". The null checks mean a missing value never
            // hides the label. Otherwise the label is shown, with its text chosen by the group's
            // shareallgroup flag.
            if((null!=LiteEdu.tableCache.readString("pisgroup")&&LiteEdu.tableCache.readString("pisgroup").equals("0"))|| (null!=ViewPageFragment.classversion&&ViewPageFragment.classversion.equals("0"))){
                viewHolder.tv_priseallgroup.setVisibility(View.GONE);
            }else {
                viewHolder.tv_priseallgroup.setVisibility(View.VISIBLE);
                if (usergrouplist.get(position).isShareallgroup()) {
                    viewHolder.tv_priseallgroup.setText("取消分享");
                } else {
                    viewHolder.tv_priseallgroup.setText("全组分享");
                }
            }

            // The group index comes from the label's tag, which is set again on every bind, so a
            // recycled label acts on the group it currently shows. Each click reports the
            // students, the letter, the preview drawable and the new state, then flips the group's
            // flag and the label text in place without a redraw.
            viewHolder.tv_priseallgroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    List<Student> _students = usergrouplist.get(position).getUsers();
                    String groupname = usergrouplist.get(position).getLetter();
                    if (!usergrouplist.get(position).isShareallgroup()) {
                        callback.operationllgroup(_students, groupname, R.drawable.icon_btn_preview,true);
                        usergrouplist.get(position).setShareallgroup(true);
                        ((TextView) v).setText("取消分享");
                    } else {
                        callback.operationllgroup(_students, groupname, R.drawable.icon_btn_preview,false);
                        usergrouplist.get(position).setShareallgroup(false);
                        ((TextView) v).setText("全组分享");
                    }

                }
            });

            viewHolder.letter.setText(group.getLetter());
            // Must run on every bind, because the click listener above reads the group index from
            // this tag.
            viewHolder.tv_priseallgroup.setTag(position);
            htStudents = group.getUsers();
            // Cell taps handled inside the grid come back through clickstudentdataback, which
            // forwards them to callback.
            viewHolder.gridview.setClickstudentitemback(this);
            viewHolder.gridview.refreshData(htStudents, showStudentidSet,funselectimg);

            // The tapped cell view is passed as both view arguments.
            viewHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    Student stubean = (Student) view.getTag(R.id.student_bean);
                    callback.clickCallBack(position, stubean,view, view);
                }
            });
            // When classversion is "0", this returns false, so the long press is not consumed.
            // Otherwise it turns on multi-select in the grid, clears the student's isselected
            // flag, reports longclickCallBack, redraws all rows and returns true, so no click
            // follows.
            viewHolder.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if(null!=ViewPageFragment.classversion&&ViewPageFragment.classversion.equals("0")){
                    }else {
                        viewHolder.gridview.ismulticlect = true;
                        Student stubean = (Student) view.getTag(R.id.student_bean);
                        stubean.setIsselected(false);
                        callback.longclickCallBack(position, stubean);
                        notifyDataSetChanged();
                        return true;
                    }


                    return false;
                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public class ViewHolder {
        private TextView letter,tv_priseallgroup;
        private HeadPortraitGridView gridview;
    }

    public interface Callback_Onclick {
        void clickCallBack(int position, Student str,View view, View ontainview);

        void longclickCallBack(int position, Student str);

        void operationllgroup(List<Student> _students, String groupname, int imgid,boolean ispriseall);
    }

    /**
     * Last touch point: set on every down event and on each move during a drag, so each move uses
     * the delta from the previous event.
     */
    private int lastX;
    private int lastY;
    /**
     * The host must forward touch events here; without them the overlay never moves or ends. For
     * example, a down at (100,200) followed by a move to (110,195) calls onDrag(10,-5), shifting
     * the image 10 px right and 5 px up. onStudentMoveListener must be set before a drag starts,
     * because a move calls onStudentItemMoving directly.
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
                        onStudentMoveListener.onStudentItemMoving();
                        lastX = x;
                        lastY = y;
                        break;
                    // Reports the overlay's top-left from windowParams, not the finger position,
                    // together with the Student kept in the image's tag.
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
     * The overlay is this many times the bitmap size: a 100x80 bitmap gets a 120x96 window.
     */
    private double dragScale = 1.2;// 拖拽的图标放大的倍数
    private ImageView dragImageView = null;// 被拖拽的视图
    private WindowManager windowManager = null;// windows窗口控制类
    private WindowManager.LayoutParams windowParams = null;// 用于控制拖拽项的显示的参数

    /**
     * Calls stopDrag first so at most one overlay exists. With TOP|LEFT gravity and
     * FLAG_LAYOUT_IN_SCREEN, x and y are screen coordinates of the image's top-left.
     * FLAG_NOT_TOUCHABLE lets touches pass to the views below, so the host keeps feeding
     * mTouchListener. The Student is stored as the image's tag so the release step can report it.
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
            // Alpha is set to 0.8 on every move, so the image turns translucent from its first
            // move onward.
            windowParams.alpha = 0.8f;
            windowParams.x += dx;
            windowParams.y += dy;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
    }

    /**
     * 点击发送数据
     * @param position
     * @param str
     * @param v
     * @param ontainview
     */
    @Override
    public void clickstudentdataback(int position, Student str,View v, View ontainview) {
        // Forwards the grid's tap report to callback unchanged.
        callback.clickCallBack(position,  str,v,ontainview);
    }

    public interface OnStudentMoveListener {
        void onStudentItemMoveOver(int x, int y, Student studentGroup);
        void onStudentItemMoving();
    }

    /**
     * 刷新gridview某Item数据
     */

    public void updateView(int position) throws NullPointerException {
        // 第一个可见的位置
        int firstVisiblePosition = viewHolder.gridview.getFirstVisiblePosition();

        // 在看见范围内才更新，不可见的滑动后自动会调用getView方法更新
        if (position - firstVisiblePosition >= 0) {
            // 得到要更新的item的view
            View view = viewHolder.gridview.getChildAt(position - firstVisiblePosition);
            viewHolder.gridview.adapter.updateView(view, position);
        }
    }

}
