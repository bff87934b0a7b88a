/*
 * Shows a grid of student head portraits through one adapter that binds each Student in the
 * current list: background, multi-select icon, counter badges, commit, answer and login flags,
 * then StudentHeadView status. The three refresh methods set the shared list and flag fields that
 * getView reads; refreshData reuses the adapter, while the other two replace it. Binding writes
 * the commit, answer and login flags back into the Student objects, so repeated binds matter. Head
 * taps go to a Clickstudentitemback that must be set beforehand, and onMeasure makes the grid take
 * its full content height.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.tool.AlwaysMarqueeTextView;

import java.util.List;
import java.util.Set;

//头像的gridview
public class  HeadPortraitGridView extends GridView {
    /**
     * Stays null until a refresh is called. refreshData creates it once, and the other refresh
     * methods create a new one each time.
     */
    public StuGridViewAdapter adapter;

    List<Student> htStudents;
    /**
     * Ids whose commit flag is set during binding, unless funselectimg is the icon_btn_takephoto
     * or icon_btn_recoding drawable.
     */
    private Set<String> showStudentidSet;
    /**
     * Drawable resource id compared in getView; the two photo and recording icons force every
     * commit flag off.
     */
    int funselectimg;
    private boolean isLogin;
    private String loginStudentId;
    /**
     * Id whose answer flag is toggled on that student's next bind. It is then cleared, so a
     * re-bind does not toggle it again.
     */
    private String answerStudentId;

    /**
     * Static, so every instance of this grid shares the multi-select icon visibility; a change
     * shows only once rows are bound again.
     */
    public static  boolean ismulticlect;//表示是不是多选
    Clickstudentitemback clickstudentitemback;
    public HeadPortraitGridView(Context context) {
        super(context);
    }

    public HeadPortraitGridView(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadPortraitGridView(Context context,
                                AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * 刷新列表
     */
    public void refreshData(List<Student> htStudents,Set<String> showstudentidset,int funselectimg) {
        // Stores the inputs, then attaches a new adapter on the first call or notifies the
        // existing one. With a null list and no adapter nothing happens; with a null list and an
        // adapter, getCount returns 0 and the grid empties.
        this.htStudents = htStudents;
        this.showStudentidSet=showstudentidset;
        this.funselectimg=funselectimg;//表示是拍照还是录屏，或者其它

        if (htStudents != null) {
            if(adapter==null){
                adapter = new StuGridViewAdapter(getContext());
                setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }

        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Replaces the adapter on each call, so every row is rebuilt and the matching student's answer
     * flag flips during that bind.
     */
    public void refreshAnswerData(List<Student> htStudents,String answerStudentId) {
        this.htStudents = htStudents;
        this.answerStudentId=answerStudentId;
        adapter = new StuGridViewAdapter(getContext());
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The login value for the given id is applied on every bind of that student, because
     * loginStudentId is never cleared here.
     */
    public void refreshLoginData(List<Student> htStudents,String loginStudentId,boolean isLogin) {
        this.htStudents = htStudents;
        this.loginStudentId=loginStudentId;
        this.isLogin=isLogin;
        adapter = new StuGridViewAdapter(getContext());
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size lets GridView measure every row, so its height grows
        // with its content and it does not scroll by itself. The shift keeps the size within
        // MeasureSpec's size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    public   class StuGridViewAdapter extends BaseAdapter{
        Context context;
        public StuGridViewAdapter(Context context){
            this.context=context;
        }
        @Override
        public int getCount() {
            // A null list gives 0 rows, so the adapter can exist before any data does.
            return  htStudents==null?0:htStudents.size();
        }

        @Override
        public Object getItem(int position) {
            return htStudents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The Student is fetched first because every setting below depends on it.
            final Student studentbean=htStudents.get(position);
            ViewHolder holder;
            if(convertView==null){
                holder=new ViewHolder();
                if(CommonTool.isTablet(context)){
                    convertView=LayoutInflater.from(context).inflate(R.layout.view_item, null);
                }else {
                    convertView=LayoutInflater.from(context).inflate(R.layout.view_item, null);
                }

                holder.headview=(StudentHeadView)convertView.findViewById(R.id.headview);
                holder.layout_examines=(LinearLayout)convertView.findViewById(R.id.layout_examines);
                holder.layout_studentselected=(LinearLayout)convertView.findViewById(R.id.layout_studentselected);
                holder.studentName=(AlwaysMarqueeTextView)convertView.findViewById(R.id.studentName);
                holder.studentnoselectimg=(ImageView)convertView.findViewById(R.id.studentnoselectimg);//多选
                holder.conmitedendimgview=(ImageView)convertView.findViewById(R.id.conmitedendimgview);
                holder.share_btn = (RelativeLayout) convertView.findViewById(R.id.share_btn);
                holder.prise_btn = ((RelativeLayout) convertView.findViewById(R.id.prise_btn));
                holder.cutscrean_btn = ((RelativeLayout) convertView.findViewById(R.id.cutscrean_btn));
                holder.previewwork_btn=(RelativeLayout) convertView.findViewById(R.id.previewwork_btn);

                holder.previewnumtext=(TextView) convertView.findViewById(R.id.previewnumtext);
                holder.praisenumtext = ((TextView) convertView.findViewById(R.id.praisenumtext));
                holder.cutscreannumtext = ((TextView) convertView.findViewById(R.id.cutscreannumtext));
                holder.previewworknumtext = ((TextView) convertView.findViewById(R.id.previewworknumtext));





                // The holder goes in the untagged slot. updateView finds a row by walking up
                // parents until that tag is a ViewHolder.
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder) convertView.getTag();
            }
            //选择学生是否高亮显示
            if(studentbean.isselected()){
                convertView.setBackgroundColor(getResources().getColor(R.color.greay_light));
            }else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // Every state below is set in both branches because a recycled view keeps whatever the
            // previous student left on it.
            if(studentbean.ismultiselected()){
                holder.studentnoselectimg.setBackgroundResource(R.drawable.student_selected);
            }else {
                holder.studentnoselectimg.setBackgroundResource(R.drawable.student_noselected);
            }

            // The icon's visibility follows the static flag, while its image follows each
            // student's own multi-select state.
            if(ismulticlect){
                holder.studentnoselectimg.setVisibility(View.VISIBLE);
            }else {
                holder.studentnoselectimg.setVisibility(View.GONE);
            }
            if (studentbean.issharepreview()) {
                holder.layout_studentselected.setVisibility(View.VISIBLE);
            }else
            {
                holder.layout_studentselected.setVisibility(View.GONE);
            }
            // A zero counter hides its badge; any other value shows it with the number. For
            // example, 3 previews shows the share badge with "3".
            if (studentbean.getPreviewNumber() == 0) {
                holder.share_btn.setVisibility(View.GONE);
            } else {

                holder.share_btn.setVisibility(View.VISIBLE);
                holder.previewnumtext.setText(String.valueOf(studentbean
                        .getPreviewNumber()));
            }
            if (studentbean.getPriseNumber() == 0) {
                holder.prise_btn.setVisibility(View.GONE);
            } else {

                holder.prise_btn.setVisibility(View.VISIBLE);
                holder.praisenumtext.setText(String.valueOf(studentbean
                        .getPriseNumber()));

            }
            if (studentbean.getCutscreanNumber() == 0) {
                holder.cutscrean_btn.setVisibility(View.GONE);
            } else {
                holder.cutscrean_btn.setVisibility(View.VISIBLE);
                holder.cutscreannumtext.setText(String.valueOf(studentbean
                        .getCutscreanNumber()));

            }
            if (studentbean.getPreviewworkNumber() == 0) {
                holder.previewwork_btn.setVisibility(View.GONE);
            } else {
                holder.previewwork_btn.setVisibility(View.VISIBLE);
                holder.previewworknumtext.setText(String.valueOf(studentbean
                        .getPreviewworkNumber()));

            }




            // Commit is recomputed on every bind and written back to the Student. Photo or
            // recording mode forces false; otherwise it is true only for ids in showStudentidSet,
            // so a null set clears every commit flag.
            if(funselectimg==R.drawable.icon_btn_takephoto||funselectimg==R.drawable.icon_btn_recoding){
                studentbean.setCommit(false);
            }else {
                if (showStudentidSet != null && showStudentidSet.contains(studentbean.getStudentId())) {
                    studentbean.setCommit(true);
                } else {
                    studentbean.setCommit(false);
                }
            }


            // getStudentId() must be non-null here. The flag is toggled once, after which
            // answerStudentId is cleared.
            if (studentbean.getStudentId().equals(answerStudentId)) {
                //切换该学生的答题状态
                if (studentbean.isAnswer()) {
                    studentbean.setAnswer(false);
                } else {
                    studentbean.setAnswer(true);
                }
                answerStudentId = null;
            }


            // Unlike the answer toggle, this sets a fixed value, so re-binds are harmless; a null
            // loginStudentId matches no student.
            if(studentbean.getStudentId().equals(loginStudentId)){
                if(isLogin){
                    studentbean.setLogin(true);
                }else {
                    studentbean.setLogin(false);
                }
            }
            holder.studentName.setText(studentbean.getStudentName());

            // StudentHeadView gets the flags written just above, so this call must come after the
            // commit, answer and login steps.
            holder.headview.setStatus(studentbean.isCutScreen(),
                    studentbean.isLock(), studentbean.isPreview(),
                    studentbean.isCommit(),
                    studentbean.getPriseNumber(),
                    studentbean.isLogin(),
                    studentbean.isAnswer(),
                    studentbean.getStudentId(),
                    studentbean.getExaminestate(),studentbean.isBbtsubmite());

            // 考试状态为 2 时显示考试布局
            if (studentbean.getExaminestate() == 2) {
                holder.layout_examines.setVisibility(View.VISIBLE);
            } else {
                holder.layout_examines.setVisibility(View.GONE);
            }
            // Reads the commit flag computed above, so the completion icon matches
            // showStudentidSet for this bind.
            if (studentbean.isCommit()) {
                holder.conmitedendimgview.setVisibility(View.VISIBLE);
            } else {
                holder.conmitedendimgview.setVisibility(View.GONE);
            }

            // A new listener per bind captures this position and Student. The callback gets null
            // as its last argument, and a tap throws if no callback was set.
            holder.headview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickstudentitemback.clickstudentdataback(position,studentbean,view,null);
                }
            });
            // The Student is stored under a separate key so it does not overwrite the ViewHolder
            // tag that updateView looks for.
            convertView.setTag(R.id.student_bean, studentbean);
            return convertView;
        }
        /**
         * 切换分享和截屏按钮的选中背景
         */
        public void updateView(View view, int itemIndex) {
            // Takes a clicked child view and climbs its parents to the row that holds the
            // ViewHolder, returning quietly if none is found.
            if (view != null) {
                View row = view;
                while (row != null && !(row.getTag() instanceof ViewHolder)) {
                    row = row.getParent() instanceof View ? (View) row.getParent() : null;
                }
                if (row == null) {
                    return;
                }
                ViewHolder holder = (ViewHolder) row.getTag();

                if (view.getId() == R.id.share_btn) {


                    // The button's own tag tracks the toggle: null or 0 switches to 1 with
                    // btnyellowbg, and 1 switches back to 0 with realrecordbtnbg. Tags live on
                    // recycled views, so the state follows the view, not the student.
                    if (holder.share_btn.getTag()==null || (Integer)holder.share_btn.getTag()==0) {

                        holder.share_btn.setTag(1);
                        holder.share_btn
                                .setBackgroundResource(R.drawable.btnyellowbg);

                    }else if ((Integer)holder.share_btn.getTag()==1) {

                        holder.share_btn.setTag(0);
                        holder.share_btn
                                .setBackgroundResource(R.drawable.realrecordbtnbg);

                    }



                } else if (view.getId() == R.id.cutscrean_btn) {
                    // Same two-state toggle as the share button, kept on the cutscrean_btn tag.
                    if (holder.cutscrean_btn.getTag()==null || (Integer)holder.cutscrean_btn.getTag()==0) {

                        holder.cutscrean_btn.setTag(1);
                        holder.cutscrean_btn
                                .setBackgroundResource(R.drawable.btnyellowbg);
                    }else if ((Integer)holder.cutscrean_btn.getTag()==1) {

                        holder.cutscrean_btn.setTag(0);
                        holder.cutscrean_btn
                                .setBackgroundResource(R.drawable.realrecordbtnbg);
                    }

                }

            }

        }
    }


    /**
     * Holds one row's views, looked up once per inflated view and reused when that view is
     * recycled.
     */
    public class ViewHolder {
        StudentHeadView headview;
        ImageView studentnoselectimg;//是否多选
        TextView studentName;
        LinearLayout layout_examines;//考试
        ImageView conmitedendimgview;//完成
        LinearLayout layout_studentselected;//被选中的学生相亮度改变


        RelativeLayout share_btn,prise_btn,cutscrean_btn,previewwork_btn;
        TextView previewnumtext,praisenumtext ,cutscreannumtext,previewworknumtext;


    }
    /**
     * Must be set before any head is tapped, since the click handler calls it without a check.
     */
    public void  setClickstudentitemback(Clickstudentitemback clickstudentitemback){
        this.clickstudentitemback=clickstudentitemback;
    }
    public  interface Clickstudentitemback{
        void clickstudentdataback(int position,Student studentbean,final View v, View convertView);
    }

}
