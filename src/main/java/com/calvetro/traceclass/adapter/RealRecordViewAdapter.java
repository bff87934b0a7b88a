/*
 * Shows RealRecordBean records as list rows, each with an icon, a name, a start time, an optional
 * end time, a status label and up to four image-text buttons whose labels and visibility depend on
 * the record's kind and state. getItemViewType sorts each record into one of six kinds. getView
 * inflates the same layout for every kind, tags it with a holder for that kind, and binds it in
 * three passes: package-type buttons, numeric-kind buttons, then shared text. Every button click
 * goes to the Classroomactivityinteractionlistener with the button and the bean. Selecting a show
 * button first clears the other selections through updatashowibtn and the Updatasowibtnlistener.
 * updateView either resets a row's show button or moves its state between 1 and 2, writes the new
 * state through DbUtils, and then reloads the whole table, reversed, through getrelrecordlist and
 * realoaddata.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.compat.StringCompat;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.ActionBean;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.view.RealrecordImageTextButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Per-row view state lives only in the holder stored as each row's tag. The bean list is the only
 * source for positions, kinds and bound values.
 */
public class RealRecordViewAdapter extends BaseAdapter{
    int oldposition=0;
    /**
     * Used both to inflate rows and to resolve colours. It is held for the adapter's whole
     * lifetime.
     */
    Context context;
    /**
     * Row kinds 0 to 5; only EXAM is public. The switch statements in getView and updateView use
     * the literal numbers 0 to 5 as case labels, not these fields, and getViewTypeCount returns 6.
     * Any new value must therefore stay inside 0–5 and match its literal case in both switches.
     */
    public int EXAM=0;
    int ACTIVITYANDPROBE=1;
    int MUILTISELECT=2;
    int TAKEPHONE=3;
    int RECORDING=4;
    int NETWORK=5;
    /**
     * Backing list for every position lookup, held by reference and replaced whole by realoaddata.
     * After any database write in this adapter it becomes the same object as realRecordBeenlist.
     * It may be null, which getCount reports as zero rows.
     */
    List<RealRecordBean> actionBeanList;
    /**
     * Target of getrelrecordlist. It starts empty and is replaced by each successful findAll
     * result; the list it holds is then reversed in place.
     */
    List<RealRecordBean> realRecordBeenlist=new ArrayList<>();
    /**
     * Receives every button click of every kind. It is read inside the click handlers rather than
     * at bind time, so it must be set before the first click, not before the first bind.
     */
    Classroomactivityinteractionlistener classroomactivityinteractionlistener;
    /**
     * Notified by updatashowibtn once for each bean whose show selection is being cleared.
     */
    Updatasowibtnlistener updatasowibtnlistener;
    /**
     * One callback serves all buttons of all kinds. An implementation tells the actions apart only
     * by which RealrecordImageTextButton it receives and by the bean. For example, imagetextbtn3
     * of an exam row is the show toggle, while imagetextbtn3 of a multi-select row is the
     * statistics button.
     */
    public interface Classroomactivityinteractionlistener {
        void classroomactivityinteraction(RealrecordImageTextButton view, RealRecordBean actionBean);
    }
    /**
     * Keeps the given list by reference. Later changes the caller makes to it appear once
     * notifyDataSetChanged runs. A null list is accepted and gives an empty adapter.
     */
    public RealRecordViewAdapter(Context context, List<RealRecordBean> actionBeanList) {
        this.actionBeanList = actionBeanList;
        this.context = context;
    }
    /**
     * The field is dereferenced without a check inside every click handler, so this must be called
     * before any row can be clicked.
     */
    public void setClassroomactivityinteractionlistener(Classroomactivityinteractionlistener classaciteractionlistener){
        this.classroomactivityinteractionlistener=classaciteractionlistener;
    }
    /**
     * Swaps in a new backing list and asks the attached list view to rebind every row. The
     * database helpers pass the freshly read, reversed table. Any flag that was set only in memory
     * on the old beans, such as showbtnselected after a show click, is therefore replaced by what
     * the database holds.
     */
    public void realoaddata(List<RealRecordBean> actionBeanList){
        this.actionBeanList=actionBeanList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return null == actionBeanList ? 0 : actionBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the live bean, not a copy, so changes made through it affect what the next
        // getView binds.
        return actionBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it names a slot, not a record. After realoaddata
        // reorders the list, the same id can point to a different bean.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct non-negative values getItemViewType can return. The
        // list view keeps a separate pool of recycled rows for each value, and that is why getView
        // can cast a recycled row's tag to the holder class of the current kind.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Precedence decides the row kind: package type "examination" wins first (0), then
        // "activity" or "selfprobe" (1), then numeric type 2, 6 and 7 (2, 3, 4), and "website"
        // only after those (5). For example, a bean with package type "website" and type 6 becomes
        // kind 3, not 5. Anything else yields -1, the framework's ignore value, which lies outside
        // the 0–5 range of getViewTypeCount and matches no case in updateView; getView gives it a
        // bare row.
        return actionBeanList.get(position).getPpackagetype() != null && actionBeanList.get(position).getPpackagetype().equals("examination") ? EXAM : actionBeanList.get(position).getPpackagetype() != null && (actionBeanList.get(position).getPpackagetype().equals("activity") || actionBeanList.get(position).getPpackagetype().equals("selfprobe")) ? ACTIVITYANDPROBE : actionBeanList.get(position).getType() == 2 ? MUILTISELECT : actionBeanList.get(position).getType() == 6 ? TAKEPHONE : actionBeanList.get(position).getType() == 7 ? RECORDING : actionBeanList.get(position).getPpackagetype() != null && actionBeanList.get(position).getPpackagetype().equals("website") ? NETWORK : -1;
    }

    /**
     * Builds or recycles the row, then binds it in three passes that each write only to the one
     * non-null holder for this row's kind. Most click handlers capture the bean bound now. The
     * show handlers instead capture the position and re-read actionBeanList when clicked, so they
     * act on whatever bean sits in that slot at click time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        // Only the holder for this row's kind gets assigned below; the other five stay null for
        // the whole call.
        ViewHolder holder=null;
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        ViewHolder5 holder5 = null;
        // Computed once and reused by the inflate switch, the recycle switch and every binding
        // pass, so all of them agree on one kind within this call.
        int type = getItemViewType(position);
        // A null convertView means the list view has no recycled row of this kind to offer. The
        // row is inflated, each child is looked up once, and the holder is stored as the tag. All
        // kinds inflate the same layout; only the holder class differs.
        if (convertView == null) {
            switch (type) {
                case 0:
                     inflater = LayoutInflater.from(context);
                     // Inflating with a null parent means the root's layout attributes from the
                     // XML are not applied as layout params.
                     convertView=inflater.inflate(R.layout.realrecord_actionlist,null);
                     holder=new ViewHolder();
                     holder.iv_actionimg=(ImageView)convertView.findViewById(R.id.iv_actionicon);
                     holder.tv_actionname=(TextView)convertView.findViewById(R.id.tv_actionname);
                     holder.tv_actionstata=(TextView)convertView.findViewById(R.id.tv_actionstata);
                    holder.actionstarttime=(TextView)convertView.findViewById(R.id.actionstarttime);
                    holder.actionendtime=(TextView)convertView.findViewById(R.id.actionendtime);
                    holder.endtimetext=(TextView)convertView.findViewById(R.id.endtimetext);
                    holder.imagetextbtn1=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn1);
                    holder.imagetextbtn2=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn2);
                    holder.imagetextbtn3=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn3);
                    holder.imagetextbtn4=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn4);
                     // The else branch reads this tag back when the view is later recycled for
                     // another row of the same kind.
                     convertView.setTag(holder);
                break;
                case 1:
                    inflater = LayoutInflater.from(context);
                    convertView=inflater.inflate(R.layout.realrecord_actionlist,null);
                    holder1=new ViewHolder1();
                    holder1.iv_actionimg=(ImageView)convertView.findViewById(R.id.iv_actionicon);
                    holder1.tv_actionname=(TextView)convertView.findViewById(R.id.tv_actionname);
                    holder1.tv_actionstata=(TextView)convertView.findViewById(R.id.tv_actionstata);
                    holder1.actionstarttime=(TextView)convertView.findViewById(R.id.actionstarttime);
                    holder1.actionendtime=(TextView)convertView.findViewById(R.id.actionendtime);
                    holder1.endtimetext=(TextView)convertView.findViewById(R.id.endtimetext);
                    holder1.imagetextbtn1=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn1);
                    holder1.imagetextbtn2=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn2);
                    holder1.imagetextbtn3=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn3);
                    holder1.imagetextbtn4=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn4);
                    convertView.setTag(holder1);
                    break;
                case 2:
                    inflater = LayoutInflater.from(context);
                    convertView=inflater.inflate(R.layout.realrecord_actionlist,null);
                    holder2=new ViewHolder2();
                    holder2.iv_actionimg=(ImageView)convertView.findViewById(R.id.iv_actionicon);
                    holder2.tv_actionname=(TextView)convertView.findViewById(R.id.tv_actionname);
                    holder2.tv_actionstata=(TextView)convertView.findViewById(R.id.tv_actionstata);
                    holder2.actionstarttime=(TextView)convertView.findViewById(R.id.actionstarttime);
                    holder2.actionendtime=(TextView)convertView.findViewById(R.id.actionendtime);
                    holder2.endtimetext=(TextView)convertView.findViewById(R.id.endtimetext);
                    holder2.imagetextbtn1=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn1);
                    holder2.imagetextbtn2=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn2);
                    holder2.imagetextbtn3=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn3);
                    holder2.imagetextbtn4=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn4);
                    convertView.setTag(holder2);
                    break;
                case 3:
                    inflater = LayoutInflater.from(context);
                    convertView=inflater.inflate(R.layout.realrecord_actionlist,null);
                    holder3=new ViewHolder3();
                    holder3.iv_actionimg=(ImageView)convertView.findViewById(R.id.iv_actionicon);
                    holder3.tv_actionname=(TextView)convertView.findViewById(R.id.tv_actionname);
                    holder3.tv_actionstata=(TextView)convertView.findViewById(R.id.tv_actionstata);
                    holder3.actionstarttime=(TextView)convertView.findViewById(R.id.actionstarttime);
                    holder3.actionendtime=(TextView)convertView.findViewById(R.id.actionendtime);
                    holder3.endtimetext=(TextView)convertView.findViewById(R.id.endtimetext);
                    holder3.imagetextbtn1=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn1);
                    holder3.imagetextbtn2=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn2);
                    holder3.imagetextbtn3=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn3);
                    holder3.imagetextbtn4=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn4);
                    convertView.setTag(holder3);
                    break;
                case 4:
                    inflater = LayoutInflater.from(context);
                    convertView=inflater.inflate(R.layout.realrecord_actionlist,null);
                    holder4=new ViewHolder4();
                    holder4.iv_actionimg=(ImageView)convertView.findViewById(R.id.iv_actionicon);
                    holder4.tv_actionname=(TextView)convertView.findViewById(R.id.tv_actionname);
                    holder4.tv_actionstata=(TextView)convertView.findViewById(R.id.tv_actionstata);
                    holder4.actionstarttime=(TextView)convertView.findViewById(R.id.actionstarttime);
                    holder4.actionendtime=(TextView)convertView.findViewById(R.id.actionendtime);
                    holder4.endtimetext=(TextView)convertView.findViewById(R.id.endtimetext);
                    holder4.imagetextbtn1=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn1);
                    holder4.imagetextbtn2=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn2);
                    holder4.imagetextbtn3=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn3);
                    holder4.imagetextbtn4=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn4);
                    convertView.setTag(holder4);
                    break;
                // default falls through into case 5, so a freshly inflated row of a kind outside
                // 0–5, such as -1, gets a ViewHolder5. The list view does not recycle rows of kind
                // -1, so such rows always take this path.
                default:
                case 5:
                    inflater = LayoutInflater.from(context);
                    convertView=inflater.inflate(R.layout.realrecord_actionlist,null);
                    holder5=new ViewHolder5();
                    holder5.iv_actionimg=(ImageView)convertView.findViewById(R.id.iv_actionicon);
                    holder5.tv_actionname=(TextView)convertView.findViewById(R.id.tv_actionname);
                    holder5.tv_actionstata=(TextView)convertView.findViewById(R.id.tv_actionstata);
                    holder5.actionstarttime=(TextView)convertView.findViewById(R.id.actionstarttime);
                    holder5.actionendtime=(TextView)convertView.findViewById(R.id.actionendtime);
                    holder5.endtimetext=(TextView)convertView.findViewById(R.id.endtimetext);
                    holder5.imagetextbtn1=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn1);
                    holder5.imagetextbtn2=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn2);
                    holder5.imagetextbtn3=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn3);
                    holder5.imagetextbtn4=(RealrecordImageTextButton)convertView.findViewById(R.id.imagetextbtn4);
                    convertView.setTag(holder5);
                    break;
            }
        }else{
            // A recycled view comes only from the pool of the same kind, so its tag is always the
            // matching holder class and the cast holds.
            switch (type){
                case 0:
                    holder=(ViewHolder)convertView.getTag();
                    break;
                case 1:
                    holder1=(ViewHolder1)convertView.getTag();
                    break;
                case 2:
                    holder2=(ViewHolder2)convertView.getTag();
                    break;
                case 3:
                    holder3=(ViewHolder3)convertView.getTag();
                    break;
                case 4:
                    holder4=(ViewHolder4)convertView.getTag();
                    break;
                case 5:
                    holder5=(ViewHolder5)convertView.getTag();
                    break;
            }
        }
        // Captured once for most click handlers. Those handlers keep this bean even if realoaddata
        // later swaps the list.
        final RealRecordBean actionBean = actionBeanList.get(position);
        // Final copies are needed because the holder variables are assigned more than once, and
        // anonymous listeners may only capture final or effectively final locals.
        final ViewHolder finalHolder = holder;
        final ViewHolder1 finalHolder1 = holder1;
        final ViewHolder2 finalHolder2 = holder2;
        final ViewHolder3 finalHolder3 = holder3;
        final ViewHolder4 finalHolder4 = holder4;
        final ViewHolder5 finalHolder5 = holder5;
        // Two independent sections bind the buttons. This one keys on the package type string and
        // the one below on the kind that the numeric type gives. Each touches only the holder its own condition
        // implies, so both must keep the same precedence as getItemViewType; otherwise a section
        // would reach a holder that is null for this row.
        String actiontype = actionBean.getPpackagetype();
        // The equals calls below run only when this check passes. A row whose package type is not
        // exam, activity or selfprobe gets nothing from this section.
        if(StringCompat.isNotNull(actiontype)){
            // Exam rows set the icon and all four buttons: button 1 collects or resends, button 2
            // is "学情", button 3 is the show toggle and button 4 shares. None of the three
            // package-type branches changes button visibility.
            if (actiontype.equals("examination")){
                    holder.iv_actionimg.setBackgroundResource(R.drawable.exambg);
                    // Clears the handler left by the row this recycled view showed before, so
                    // button 1 gets a click action only in states 1 and 2.
                    holder.imagetextbtn1.setOnClickListener(null);
                    //收卷
                    if(actionBean.getState()==1){
                        holder.imagetextbtn1.setText("收卷");
                        holder.imagetextbtn1.setImgResource(R.drawable.realrecordsj);
                        holder.imagetextbtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener field is read here at click time. Replacing it
                                // after binding changes which object receives clicks from rows
                                // that are already shown.
                                classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder.imagetextbtn1,actionBean);
                            }
                        });
                    }else if(actionBean.getState()==2){
                        holder.imagetextbtn1.setText("重发");
                        holder.imagetextbtn1.setImgResource(R.drawable.realrecordcf);
                        holder.imagetextbtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder.imagetextbtn1,actionBean);
                            }
                        });
                    }
                //学情
                    holder.imagetextbtn2.setText("学情");
                    // The learning-status button is bound the same way in every state of an exam
                    // row.
                    holder.imagetextbtn2.setImgResource(R.drawable.realrecordxq);
                    holder.imagetextbtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder.imagetextbtn2,actionBean);
                        }
                    });
                //展示
                    holder.imagetextbtn3.setText("展示");
                // The show button's first look comes from the bean's showbtnselected flag, so a
                // selection survives scrolling while the bean stays in the list.
                if(actionBeanList.get(position).isShowbtnselected()){
                    holder.imagetextbtn3.setImgResource(R.drawable.realrecordzsselected);
                    holder.imagetextbtn3.setbtnbacground(R.drawable.btnyellowbg);
                    holder.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    holder.imagetextbtn3.setImgResource(R.drawable.realrecordzs);
                    holder.imagetextbtn3.setbtnbacground(R.drawable.realrecordbtnbg);
                    holder.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.text_color));
                }
                holder.imagetextbtn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles based on the flag read at click time from the list slot, not
                        // from the captured bean. Deselecting flips only this row. Selecting first
                        // clears every other selected row through updatashowibtn, then sets this
                        // flag. The listener then receives the bean in its new state; for example,
                        // a false-to-true click passes a bean whose isShowbtnselected() is true.
                        if(actionBeanList.get(position).isShowbtnselected()){
                            //在这里设置显示背景
                            finalHolder.imagetextbtn3.setImgResource(R.drawable.realrecordzs);
                            //在这里设置显示背景
                            finalHolder.imagetextbtn3.setbtnbacground(R.drawable.realrecordbtnbg);
                            finalHolder.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.text_color));
                            actionBeanList.get(position).setShowbtnselected(false);
                        }else{
                            //在这里设置显示背景
                            finalHolder.imagetextbtn3.setImgResource(R.drawable.realrecordzsselected);
                            //在这里设置显示背景
                            finalHolder.imagetextbtn3.setbtnbacground(R.drawable.btnyellowbg);
                            finalHolder.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.white));
                            // Must run before the flag below is set. Otherwise the clearing loop
                            // would find this row selected, notify the other listener about it and
                            // reset it to false. The true flag set next is kept only in memory;
                            // nothing in this handler writes it to the database.
                            updatashowibtn();
                            actionBeanList.get(position).setShowbtnselected(true);
                        }
                        classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder.imagetextbtn3,actionBeanList.get(position));
                    }
                });
                //分享
                holder.imagetextbtn4.setText("分享");
                holder.imagetextbtn4.setImgResource(R.drawable.realrecordfx);
                // The share button sends the bean captured at bind time, not the current occupant
                // of the slot.
                holder.imagetextbtn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder.imagetextbtn4,actionBean);
                    }
                });
            }else if(actiontype.equals("activity")){
                // Activity rows use the same four-button pattern as exam rows. Only the icon and
                // button 2, labelled "阅评" instead of "学情", differ. Writes go to holder1 because
                // getItemViewType maps activity to kind 1.
                holder1.iv_actionimg.setBackgroundResource(R.drawable.practicebg);
                holder1.imagetextbtn1.setOnClickListener(null);
                //收卷
                if(actionBean.getState()==1){
                    holder1.imagetextbtn1.setText("收卷");
                    holder1.imagetextbtn1.setImgResource(R.drawable.realrecordsj);
                    holder1.imagetextbtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn1,actionBean);
                        }
                    });
                }else if(actionBean.getState()==2){
                    holder1.imagetextbtn1.setText("重发");
                    holder1.imagetextbtn1.setImgResource(R.drawable.realrecordcf);
                    holder1.imagetextbtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn1,actionBean);
                        }
                    });
                }
                //阅评
                holder1.imagetextbtn2.setText("阅评");
                holder1.imagetextbtn2.setImgResource(R.drawable.realrecordyp);
                holder1.imagetextbtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn2,actionBean);
                    }
                });
                //展示
                holder1.imagetextbtn3.setText("展示");
                if(actionBeanList.get(position).isShowbtnselected()){
                    holder1.imagetextbtn3.setImgResource(R.drawable.realrecordzsselected);
                    holder1.imagetextbtn3.setbtnbacground(R.drawable.btnyellowbg);
                    holder1.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.white));

                }else{
                    holder1.imagetextbtn3.setImgResource(R.drawable.realrecordzs);
                    holder1.imagetextbtn3.setbtnbacground(R.drawable.realrecordbtnbg);
                    holder1.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.text_color));
                }
                // Same toggle as for exam rows. Selecting clears other rows before setting this
                // one, and the listener receives the slot's bean after the change.
                holder1.imagetextbtn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(actionBeanList.get(position).isShowbtnselected()){
                            //在这里设置显示背景
                            finalHolder1.imagetextbtn3.setImgResource(R.drawable.realrecordzs);
                            //在这里设置显示背景
                            finalHolder1.imagetextbtn3.setbtnbacground(R.drawable.realrecordbtnbg);
                            finalHolder1.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.text_color));
                            actionBeanList.get(position).setShowbtnselected(false);
                        }else{
                            //在这里设置显示背景
                            finalHolder1.imagetextbtn3.setImgResource(R.drawable.realrecordzsselected);
                            //在这里设置显示背景
                            finalHolder1.imagetextbtn3.setbtnbacground(R.drawable.btnyellowbg);
                            finalHolder1.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.white));
                            updatashowibtn();
                            actionBeanList.get(position).setShowbtnselected(true);
                        }
                        classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn3,actionBeanList.get(position));
                    }
                });
                //分享
                holder1.imagetextbtn4.setText("分享");
                holder1.imagetextbtn4.setImgResource(R.drawable.realrecordfx);
                holder1.imagetextbtn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn4,actionBean);
                    }
                });
            }else if(actiontype.equals("selfprobe")) {
            //自主探究
                holder1.iv_actionimg.setBackgroundResource(R.drawable.probebg);
                holder1.imagetextbtn1.setOnClickListener(null);
                //收卷
                if(actionBean.getState()==1){
                    holder1.imagetextbtn1.setText("收卷");
                    holder1.imagetextbtn1.setImgResource(R.drawable.realrecordsj);
                    holder1.imagetextbtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn1,actionBean);
                        }
                    });
                }else if(actionBean.getState()==2){
                    holder1.imagetextbtn1.setText("重发");
                    holder1.imagetextbtn1.setImgResource(R.drawable.realrecordcf);
                    holder1.imagetextbtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn1,actionBean);
                        }
                    });
                }
                //阅评
                holder1.imagetextbtn2.setText("阅评");
                holder1.imagetextbtn2.setImgResource(R.drawable.realrecordyp);
                holder1.imagetextbtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn2,actionBean);
                    }
                });
                //展示
                holder1.imagetextbtn3.setText("展示");
                if(actionBeanList.get(position).isShowbtnselected()){
                    holder1.imagetextbtn3.setImgResource(R.drawable.realrecordzsselected);
                    holder1.imagetextbtn3.setbtnbacground(R.drawable.btnyellowbg);
                    holder1.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.white));

                }else{
                    holder1.imagetextbtn3.setImgResource(R.drawable.realrecordzs);
                    holder1.imagetextbtn3.setbtnbacground(R.drawable.realrecordbtnbg);
                    holder1.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.text_color));
                }
                // Same show toggle again. Because kinds 0 and 1 share the logic, a change to it
                // needs to be made in all three branches.
                holder1.imagetextbtn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(actionBeanList.get(position).isShowbtnselected()){
                            //在这里设置显示背景
                            finalHolder1.imagetextbtn3.setImgResource(R.drawable.realrecordzs);
                            //在这里设置显示背景
                            finalHolder1.imagetextbtn3.setbtnbacground(R.drawable.realrecordbtnbg);
                            finalHolder1.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.text_color));
                            actionBeanList.get(position).setShowbtnselected(false);
                        }else{
                            //在这里设置显示背景
                            finalHolder1.imagetextbtn3.setImgResource(R.drawable.realrecordzsselected);
                            //在这里设置显示背景
                            finalHolder1.imagetextbtn3.setbtnbacground(R.drawable.btnyellowbg);
                            finalHolder1.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.white));
                            updatashowibtn();
                            actionBeanList.get(position).setShowbtnselected(true);
                        }
                        classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn3, actionBeanList.get(position));
                    }
                });
                //分享
                holder1.imagetextbtn4.setText("分享");
                holder1.imagetextbtn4.setImgResource(R.drawable.realrecordfx);
                holder1.imagetextbtn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn4, actionBean);
                    }
                });
            }
        }
        //多选题
        if(type==MUILTISELECT){
            holder2.iv_actionimg.setBackgroundResource(R.drawable.realrecordchoolse);
            // Button 1 is GONE, which removes it from the layout for this kind. Button 2 is shown
            // only while the state is 1. In state 2 it becomes INVISIBLE, which keeps its space in
            // the layout, whereas GONE removes it; an invisible button also receives no clicks.
            holder2.imagetextbtn1.setVisibility(View.GONE);
            if(actionBean.getState()==1){
                holder2.imagetextbtn2.setVisibility(View.VISIBLE);
                holder2.imagetextbtn2.setText("收卷");
                holder2.imagetextbtn2.setImgResource(R.drawable.realrecordsj);
                holder2.imagetextbtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder2.imagetextbtn2,actionBean);
                    }
                });
            }else if(actionBean.getState()==2){
                holder2.imagetextbtn2.setVisibility(View.INVISIBLE);
            }
            // Button 3 of a multi-select row is labelled "统计" and has no selected state, unlike
            // the show button of kinds 0 and 1.
            holder2.imagetextbtn3.setText("统计");
            holder2.imagetextbtn3.setImgResource(R.drawable.realrecordtj);
            holder2.imagetextbtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder2.imagetextbtn3,actionBean);
                }
            });
            holder2.imagetextbtn4.setText("分享");
            holder2.imagetextbtn4.setImgResource(R.drawable.realrecordfx);
            holder2.imagetextbtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder2.imagetextbtn4,actionBean);
                }
            });
        }else if(type==TAKEPHONE){
            //照相
            holder3.iv_actionimg.setBackgroundResource(R.drawable.realrecordphone);
            holder3.imagetextbtn1.setVisibility(View.GONE);
            if(actionBean.getState()==1){
                holder3.imagetextbtn2.setText("收卷");
                holder3.imagetextbtn2.setVisibility(View.VISIBLE);
                holder3.imagetextbtn2.setImgResource(R.drawable.realrecordsj);
                holder3.imagetextbtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder3.imagetextbtn2,actionBean);
                    }
                });
            }else if(actionBean.getState()==2){
                holder3.imagetextbtn2.setVisibility(View.INVISIBLE);
            }
        //阅评
            holder3.imagetextbtn3.setText("阅评");
            holder3.imagetextbtn3.setImgResource(R.drawable.realrecordyp);
            holder3.imagetextbtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder3.imagetextbtn3,actionBean);
                }
            });
        //分享
            holder3.imagetextbtn4.setText("分享");
            holder3.imagetextbtn4.setImgResource(R.drawable.realrecordfx);
            holder3.imagetextbtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder3.imagetextbtn4,actionBean);
                }
            });
        }else if(type==RECORDING){
            //录音
            holder4.iv_actionimg.setBackgroundResource(R.drawable.realrecordly);
            // With buttons 1 and 2 removed, button 3 carries the collect action for recording
            // rows. Its text is set only in state 1, while its image and handler are set in every
            // state. In state 2 it is INVISIBLE, so the handler cannot be reached then.
            holder4.imagetextbtn1.setVisibility(View.GONE);
            holder4.imagetextbtn2.setVisibility(View.GONE);
            if(actionBean.getState()==1){
                holder4.imagetextbtn3.setVisibility(View.VISIBLE);
                holder4.imagetextbtn3.setText("收卷");
            }else if(actionBean.getState()==2){
                holder4.imagetextbtn3.setVisibility(View.INVISIBLE);
            }
            holder4.imagetextbtn3.setImgResource(R.drawable.realrecordsj);
            holder4.imagetextbtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder4.imagetextbtn3,actionBean);
                }
            });
            holder4.imagetextbtn4.setText("分享");
            holder4.imagetextbtn4.setImgResource(R.drawable.realrecordfx);
            holder4.imagetextbtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder4.imagetextbtn4,actionBean);
                }
            });
        }else if(actionBean.getPpackagetype() != null && actionBean.getPpackagetype().equals("website")){
            //网络
            holder5.iv_actionimg.setBackgroundResource(R.drawable.pushnet);
            // Only button 4 stays in the layout for website rows. It uses the same image in both
            // states; its text is "收回" for state 1 and "重发" for state 2.
            holder5.imagetextbtn1.setVisibility(View.GONE);
            holder5.imagetextbtn2.setVisibility(View.GONE);
            holder5.imagetextbtn3.setVisibility(View.GONE);
            holder5.imagetextbtn4.setImgResource(R.drawable.realrecordsj);
            if(actionBean.getState()==1){
                holder5.imagetextbtn4.setText("收回");
            }else if(actionBean.getState()==2){
                holder5.imagetextbtn4.setText("重发");
            }
            holder5.imagetextbtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder5.imagetextbtn4, actionBean);
                }
            });
        }
        // Third pass: fields that every kind shows, namely the name, the start time, the optional
        // end time and the status label.
        switch (type){
            case 0:
                    holder.tv_actionname.setText(actionBean.getActionName());
                    holder.actionstarttime.setText(actionBean.getActionstarttime());
                    // The end-time label and value are hidden together when the bean has no end
                    // time, so a recycled row that had one does not keep showing it.
                    if(actionBean.getActionendtime()!=null){
                        holder.endtimetext.setVisibility(View.VISIBLE);
                        holder.actionendtime.setText(actionBean.getActionendtime());
                        holder.actionendtime.setVisibility(View.VISIBLE);
                    }else{
                        holder.endtimetext.setVisibility(View.GONE);
                        holder.actionendtime.setVisibility(View.GONE);
                    }
                    // State 0 sets only the text, while states 1 and 2 also set a colour. Any
                    // other state value changes nothing here, so the label keeps what the recycled
                    // view showed.
                    if(actionBean.getState()==0){
                        holder.tv_actionstata.setText("未完成");
                    }else if(actionBean.getState()==1){
                        holder.tv_actionstata.setText("进行中");
                        holder.tv_actionstata.setTextColor(context.getResources().getColor(R.color.goingtextcoler));
                    }else if(actionBean.getState()==2){
                        holder.tv_actionstata.setText("已完成");
                        holder.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                    }
                break;
            case 1:
                    holder1.tv_actionname.setText(actionBean.getActionName());
                    holder1.actionstarttime.setText(actionBean.getActionstarttime());
                    if(actionBean.getActionendtime()!=null){
                        holder1.endtimetext.setVisibility(View.VISIBLE);
                        holder1.actionendtime.setVisibility(View.VISIBLE);
                        holder1.actionendtime.setText(actionBean.getActionendtime());
                    }else{
                        holder1.endtimetext.setVisibility(View.GONE);
                        holder1.actionendtime.setVisibility(View.GONE);
                    }
                    if(actionBean.getState()==0){
                        holder1.tv_actionstata.setText("未完成");
                    }else if(actionBean.getState()==1){
                        holder1.tv_actionstata.setText("进行中");
                        holder1.tv_actionstata.setTextColor(context.getResources().getColor(R.color.goingtextcoler));
                    }else if(actionBean.getState()==2){
                        holder1.tv_actionstata.setText("已完成");
                        holder1.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                    }
                break;
            case 2:
                    holder2.tv_actionname.setText(actionBean.getActionName());
                    holder2.actionstarttime.setText(actionBean.getActionstarttime());
                    if(actionBean.getActionendtime()!=null){
                        holder2.endtimetext.setVisibility(View.VISIBLE);
                        holder2.actionendtime.setVisibility(View.VISIBLE);
                        holder2.actionendtime.setText(actionBean.getActionendtime());
                    }else{
                        holder2.endtimetext.setVisibility(View.GONE);
                        holder2.actionendtime.setVisibility(View.GONE);
                    }
                    if(actionBean.getState()==0){
                        holder2.tv_actionstata.setText("未完成");
                    }else if(actionBean.getState()==1){
                        holder2.tv_actionstata.setText("进行中");
                        holder2.tv_actionstata.setTextColor(context.getResources().getColor(R.color.goingtextcoler));
                    }else if(actionBean.getState()==2){
                        holder2.tv_actionstata.setText("已完成");
                        holder2.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                    }
                break;
            case 3:
                    holder3.tv_actionname.setText(actionBean.getActionName());
                    holder3.actionstarttime.setText(actionBean.getActionstarttime());
                    if(actionBean.getActionendtime()!=null){
                        holder3.endtimetext.setVisibility(View.VISIBLE);
                        holder3.actionendtime.setVisibility(View.VISIBLE);
                        holder3.actionendtime.setText(actionBean.getActionendtime());
                    }else{
                        holder3.endtimetext.setVisibility(View.GONE);
                        holder3.actionendtime.setVisibility(View.GONE);
                    }
                    if(actionBean.getState()==0){
                        holder3.tv_actionstata.setText("未完成");
                    }else if(actionBean.getState()==1){
                        holder3.tv_actionstata.setText("进行中");
                        holder3.tv_actionstata.setTextColor(context.getResources().getColor(R.color.goingtextcoler));
                    }else if(actionBean.getState()==2){
                        holder3.tv_actionstata.setText("已完成");
                        holder3.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                    }
            break;
            case 4:
                    holder4.tv_actionname.setText(actionBean.getActionName());
                    holder4.actionstarttime.setText(actionBean.getActionstarttime());
                    if(actionBean.getActionendtime()!=null){
                        holder4.endtimetext.setVisibility(View.VISIBLE);
                        holder4.actionendtime.setText(actionBean.getActionendtime());
                        holder4.actionendtime.setVisibility(View.VISIBLE);
                    }else{
                        holder4.endtimetext.setVisibility(View.GONE);
                        holder4.actionendtime.setVisibility(View.GONE);
                    }
                    if(actionBean.getState()==0){
                        holder4.tv_actionstata.setText("未完成");
                    }else if(actionBean.getState()==1){
                        holder4.tv_actionstata.setText("进行中");
                        holder4.tv_actionstata.setTextColor(context.getResources().getColor(R.color.goingtextcoler));
                    }else if(actionBean.getState()==2){
                        holder4.tv_actionstata.setText("已完成");
                        holder4.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                    }
                break;
            case 5:
                    // Compares against the literal string "NULL", not a null reference. A website
                    // bean named "NULL" shows its ppackvalue in the name field instead; otherwise
                    // the name is used as for other kinds.
                    if(actionBean.getActionName().equals("NULL")){
                        holder5.tv_actionname.setText(actionBean.getPpackvalue());
                    }else{
                        holder5.tv_actionname.setText(actionBean.getActionName());
                    }
                    holder5.actionstarttime.setText(actionBean.getActionstarttime());
                    if(actionBean.getActionendtime()!=null){
                        holder5.endtimetext.setVisibility(View.VISIBLE);
                        holder5.actionendtime.setText(actionBean.getActionendtime());
                        holder5.actionendtime.setVisibility(View.VISIBLE);
                    }else{
                        holder5.endtimetext.setVisibility(View.GONE);
                        holder5.actionendtime.setVisibility(View.GONE);
                    }
                    if(actionBean.getState()==0){
                        holder5.tv_actionstata.setText("未完成");
                    }else if(actionBean.getState()==1){
                        holder5.tv_actionstata.setText("进行中");
                        holder5.tv_actionstata.setTextColor(context.getResources().getColor(R.color.goingtextcoler));
                    }else if(actionBean.getState()==2){
                        holder5.tv_actionstata.setText("已完成");
                        holder5.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                        }
                break;
        }
        return convertView;
    }
    /**
     * Updates one visible row in place; a null view returns at once. With isupdatashowbtn true,
     * kinds 0 and 1 only reset the show button to its unselected look, and the other kinds ignore
     * the flag. Otherwise kinds 0, 1 and 5 swap between states 1 and 2, while kinds 2 to 4 only go
     * from 1 to 2. Every database write reloads the list.
     */
    public void updateView(View view, int itemIndex,boolean isupdatashowbtn) {
        if(null == view){
            return;
        }
        try {
            // The kind is read from the current list at itemIndex, so the view passed must be the
            // one showing that index for its tag to be the holder class this switch casts to.
            int type =getItemViewType(itemIndex);
            switch(type) {
                case 0:
                    ViewHolder holder = (ViewHolder) view.getTag();
                    final RealRecordBean actionBean = actionBeanList.get(itemIndex);
                    final ViewHolder finalHolder = holder;
                    // Resetting the show button takes priority over any state change, and this
                    // path writes nothing to the database.
                    if(isupdatashowbtn){
                        holder.imagetextbtn3.setImgResource(R.drawable.realrecordzs);
                        holder.imagetextbtn3.setbtnbacground(R.drawable.realrecordbtnbg);
                        holder.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.text_color));
                    }else if(actionBean.getState()==2){
                        holder.imagetextbtn1.setText("收卷");
                        holder.imagetextbtn1.setImgResource(R.drawable.realrecordsj);
                        holder.imagetextbtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finalHolder.tv_actionstata.setText("已完成");
                                finalHolder.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                                classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder.imagetextbtn1,actionBean);
                            }
                        });
                        // Runs after the on-screen changes because it reloads the list and calls
                        // notifyDataSetChanged. The rebind that follows redraws this row from the
                        // stored state and can replace what was just set.
                        updatarealrecordbean(actionBean.getActionTaskid(),1);
                    }else if(actionBean.getState()==1){
                        holder.imagetextbtn1.setText("重发");
                        holder.imagetextbtn1.setImgResource(R.drawable.realrecordcf);
                        holder.imagetextbtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder.imagetextbtn1,actionBean);
                            }
                        });
                        updatarealrecordbean(actionBean.getActionTaskid(),2);
                        holder.tv_actionstata.setText("已完成");
                        holder.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                    }
                    break;
                case 1:
                    ViewHolder1 holder1 = (ViewHolder1) view.getTag();
                    final RealRecordBean actionBean1 = actionBeanList.get(itemIndex);
                    final ViewHolder1 finalHolder1 = holder1;
                    if(isupdatashowbtn){
                        holder1.imagetextbtn3.setImgResource(R.drawable.realrecordzs);
                        holder1.imagetextbtn3.setbtnbacground(R.drawable.realrecordbtnbg);
                        holder1.imagetextbtn3.setTextColor(context.getResources().getColor(R.color.text_color));
                    }else if(actionBean1.getState()==2){
                        holder1.imagetextbtn1.setText("收卷");
                        holder1.imagetextbtn1.setImgResource(R.drawable.realrecordsj);
                        holder1.imagetextbtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finalHolder1.tv_actionstata.setText("已完成");
                                finalHolder1.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                                classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn1, actionBean1);
                            }
                        });
                        updatarealrecordbean(actionBean1.getActionTaskid(),1);
                    }else if(actionBean1.getState()==1){
                        holder1.imagetextbtn1.setText("重发");
                        holder1.imagetextbtn1.setImgResource(R.drawable.realrecordcf);
                        holder1.imagetextbtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder1.imagetextbtn1,actionBean1);
                            }
                        });
                        updatarealrecordbean(actionBean1.getActionTaskid(), 2);
                        holder1.tv_actionstata.setText("已完成");
                        holder1.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                    }
                    break;
                case 2:
                    ViewHolder2 holder2 = (ViewHolder2) view.getTag();
                    final RealRecordBean actionBean2 = actionBeanList.get(itemIndex);
                    // Kinds 2 to 4 only close a running record. State 1 hides the collect button,
                    // marks the row "已完成" and stores state 2. Any other state leaves the row and
                    // the database unchanged.
                    if(actionBean2.getState()==1){
                        holder2.imagetextbtn2.setVisibility(View.INVISIBLE);
                        holder2.tv_actionstata.setText("已完成");
                        holder2.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                        updatarealrecordbean(actionBean2.getActionTaskid(),2);
                    }
                    break;
                case 3:
                    ViewHolder3 holder3 = (ViewHolder3) view.getTag();
                    final RealRecordBean actionBean3 = actionBeanList.get(itemIndex);
                    if(actionBean3.getState()==1){
                        holder3.imagetextbtn2.setVisibility(View.INVISIBLE);
                        holder3.tv_actionstata.setText("已完成");
                        holder3.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                        updatarealrecordbean(actionBean3.getActionTaskid(), 2);
                    }
                    break;
                case 4:
                    ViewHolder4 holder4 = (ViewHolder4) view.getTag();
                    final RealRecordBean actionBean4 = actionBeanList.get(itemIndex);
                    if(actionBean4.getState()==1){
                        // For recording rows, the hidden button is button 3 because that is where
                        // getView put the collect action.
                        holder4.imagetextbtn3.setVisibility(View.INVISIBLE);
                        holder4.tv_actionstata.setText("已完成");
                        holder4.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                        updatarealrecordbean(actionBean4.getActionTaskid(), 2);
                    }
                    break;
                case 5:
                    ViewHolder5 holder5 = (ViewHolder5) view.getTag();
                    final RealRecordBean actionBean5 = actionBeanList.get(itemIndex);
                    final ViewHolder5 finalHolder5 = holder5;
                    // Website rows are keyed by ppackvalue rather than actionTaskid and are
                    // written through updatarealrecordnetbean, which also updates ActionBean rows.
                    // State 2 returns to 1 with "收回", and state 1 moves to 2 with "重发".
                    if(actionBean5.getState()==2){
                        holder5.imagetextbtn4.setText("收回");
                        holder5.imagetextbtn4.setImgResource(R.drawable.realrecordsj);
                        holder5.imagetextbtn4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finalHolder5.tv_actionstata.setText("已完成");
                                finalHolder5.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                                classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder5.imagetextbtn4, actionBean5);
                            }
                        });
                        updatarealrecordnetbean(actionBean5.ppackvalue, 1);
                    }else if(actionBean5.getState()==1){
                        holder5.imagetextbtn4.setText("重发");
                        holder5.imagetextbtn4.setImgResource(R.drawable.realrecordcf);
                        holder5.imagetextbtn4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                classroomactivityinteractionlistener.classroomactivityinteraction(finalHolder5.imagetextbtn4, actionBean5);
                            }
                        });
                        updatarealrecordnetbean(actionBean5.ppackvalue, 2);
                        holder5.tv_actionstata.setText("已完成");
                        holder5.tv_actionstata.setTextColor(context.getResources().getColor(R.color.overtextcoler));
                    }
                    break;

            }
        } catch(NullPointerException e){
            e.printStackTrace();
        }
    }
    /**
     * Sets the state column of records matching url in both the RealRecordBean and ActionBean
     * tables, then reloads. findFirst only tests that a match exists and carries the new value.
     * The WhereBuilder makes each update apply to every row with that ppackvalue, and the trailing
     * column name limits the write to state.
     */
    void updatarealrecordnetbean(String url,int stata){
        DbUtils db = null;
        db = DbUtilCompat.getDbUtils();
        RealRecordBean _realbean;
        try {
            _realbean = db.findFirst(Selector.from(RealRecordBean.class).where("ppackvalue","=",url));
            // With no match, nothing is written to this table, but the second table and the reload
            // are still handled.
            if(_realbean != null){
                _realbean.setState(stata);
                db.update(_realbean, WhereBuilder.b("ppackvalue","=",url), "state");
            }
            ActionBean _actionbean = db.findFirst(Selector.from(ActionBean.class).where("ppackvalue","=",url));
            if(_actionbean != null){
                _actionbean.setState(stata);
                db.update(_actionbean,WhereBuilder.b("ppackvalue","=",url),"state");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Replaces actionBeanList with a fresh, reversed read of the whole RealRecordBean table
        // and notifies the list, so every row, not just the changed one, is rebound from the
        // database.
        realoaddata(getrelrecordlist());
    }
    /**
     * Same steps as updatarealrecordnetbean, but keyed by actionTaskid and touching only the
     * RealRecordBean table. The new state is written to every row with that id.
     */
    void updatarealrecordbean(String realbeanid,int stata){
        DbUtils db = null;
        db = DbUtilCompat.getDbUtils();
        RealRecordBean realRecordBean;
        try {
            realRecordBean = db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", realbeanid));
            if (realRecordBean != null) {
                realRecordBean.setState(stata);
                db.update(realRecordBean, WhereBuilder.b("actionTaskid", "=", realbeanid), "state");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        realoaddata(getrelrecordlist());
    }
/**
 * Reads every RealRecordBean row, reverses the list in place and returns the stored list. For
 * example, findAll giving [A, B, C] returns [C, B, A]. When findAll gives null the method returns
 * null, which getCount treats as no rows.
 */
public List<RealRecordBean> getrelrecordlist(){
    DbUtils db = null;
    db = DbUtilCompat.getDbUtils();
    try {
        // On a DbException the field keeps its previous list. That list is then reversed again
        // below and returned, so its order flips relative to the last call.
        realRecordBeenlist=db.findAll(Selector.from(RealRecordBean.class));
    } catch (DbException e) {
        e.printStackTrace();
    }
    if(realRecordBeenlist!=null){
        // The reversal is in place, and realoaddata then installs this same object as
        // actionBeanList, so both fields share one list after any reload.
        Collections.reverse(realRecordBeenlist);
        return realRecordBeenlist;
    }
    return null;
}
    /**
     * Caches the row's child views found at inflation so that rebinding skips findViewById. The
     * six holder classes have the same fields. Separate classes tie each cast in getView and
     * updateView to one kind.
     */
    public class ViewHolder{
        private ImageView iv_actionimg;
        private TextView tv_actionname;
        private TextView tv_actionstata;
        private TextView actionstarttime;
        private TextView actionendtime;
        private TextView endtimetext;
        private RealrecordImageTextButton imagetextbtn1;
        private RealrecordImageTextButton imagetextbtn2;
        private RealrecordImageTextButton imagetextbtn3;
        private RealrecordImageTextButton imagetextbtn4;
    }
    /**
     * Holder for kind 1, shared by activity and selfprobe rows.
     */
    public class ViewHolder1{
        private ImageView iv_actionimg;
        private TextView tv_actionname;
        private TextView tv_actionstata;
        private TextView actionstarttime;
        private TextView actionendtime;
        private TextView endtimetext;
        private RealrecordImageTextButton imagetextbtn1;
        private RealrecordImageTextButton imagetextbtn2;
        private RealrecordImageTextButton imagetextbtn3;
        private RealrecordImageTextButton imagetextbtn4;
    }
    /**
     * Holder for kind 2, numeric type 2. Its imagetextbtn1 is GONE once bound.
     */
    public class ViewHolder2{
        private ImageView iv_actionimg;
        private TextView tv_actionname;
        private TextView tv_actionstata;
        private TextView actionstarttime;
        private TextView actionendtime;
        private TextView endtimetext;
        private RealrecordImageTextButton imagetextbtn1;
        private RealrecordImageTextButton imagetextbtn2;
        private RealrecordImageTextButton imagetextbtn3;
        private RealrecordImageTextButton imagetextbtn4;
    }
    /**
     * Holder for kind 3, numeric type 6. Its imagetextbtn1 is GONE once bound.
     */
    public class ViewHolder3{
        private ImageView iv_actionimg;
        private TextView tv_actionname;
        private TextView tv_actionstata;
        private TextView actionstarttime;
        private TextView actionendtime;
        private TextView endtimetext;
        private RealrecordImageTextButton imagetextbtn1;
        private RealrecordImageTextButton imagetextbtn2;
        private RealrecordImageTextButton imagetextbtn3;
        private RealrecordImageTextButton imagetextbtn4;
    }
    /**
     * Holder for kind 4, numeric type 7. Buttons 1 and 2 are GONE, and button 3 carries the
     * collect action.
     */
    public class ViewHolder4{
        private ImageView iv_actionimg;
        private TextView tv_actionname;
        private TextView tv_actionstata;
        private TextView actionstarttime;
        private TextView actionendtime;
        private TextView endtimetext;
        private RealrecordImageTextButton imagetextbtn1;
        private RealrecordImageTextButton imagetextbtn2;
        private RealrecordImageTextButton imagetextbtn3;
        private RealrecordImageTextButton imagetextbtn4;
    }
    /**
     * Holder for kind 5, the website rows. Freshly inflated rows of kind -1 also get it through
     * the default case. Only imagetextbtn4 stays in the layout once bound as a website row.
     */
    public class ViewHolder5{
        private ImageView iv_actionimg;
        private TextView tv_actionname;
        private TextView tv_actionstata;
        private TextView actionstarttime;
        private TextView actionendtime;
        private TextView endtimetext;
        private RealrecordImageTextButton imagetextbtn1;
        private RealrecordImageTextButton imagetextbtn2;
        private RealrecordImageTextButton imagetextbtn3;
        private RealrecordImageTextButton imagetextbtn4;
    }
    /**
     * Clears the show selection on every bean in actionBeanList that has it. Each such bean is
     * passed to the listener while its flag is still true, then set false in memory, and then only
     * its showbtnselected column is written for rows with its actionTaskid. It redraws no rows
     * itself. A failed write is printed and the loop moves on to the next bean.
     */
    public void updatashowibtn(){
        DbUtils db = DbUtilCompat.getDbUtils();
        for(RealRecordBean realRecordBeanL:actionBeanList){
                if(realRecordBeanL.isShowbtnselected()){
                    // Called before the flag is cleared, so the listener sees isShowbtnselected()
                    // as true. The field is dereferenced without a check, so it must be set before
                    // any show button is selected.
                    updatasowibtnlistener.updatashowibtnstata(realRecordBeanL);
                            realRecordBeanL.setShowbtnselected(false);
                            try {
                                db.update(realRecordBeanL, WhereBuilder.b("actionTaskid", "=", realRecordBeanL.getActionTaskid()), "showbtnselected");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                }
        }
    }
    /**
     * Receives one call for each bean whose show selection updatashowibtn clears, in list order.
     */
    public interface Updatasowibtnlistener {
        void updatashowibtnstata(RealRecordBean actionBean);
    }
    /**
     * Must be set before a show button is selected, because updatashowibtn calls the listener
     * without checking it.
     */
    public void setUpdatasowibtnlistener(Updatasowibtnlistener updatasowibtnlistener){
        this.updatasowibtnlistener=updatasowibtnlistener;
    }
}
