/*
 * Builds and shows a full-screen dialog that lists student groups. A one-row strip of group
 * letters and a letter sidebar both scroll the list to the first matching group. id1 picks which
 * extra controls appear. A choose toggle turns selection mode on and off through the static
 * SimpleHeadPortraitGridView.ischosen flag, then redraws the list adapter. Select-all and prise
 * are passed to the Allprisestudent listener, and each letter jump restarts a 500 ms timer that
 * hides layoutgravity.
 */
package com.calvetro.traceclass.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.SelectstudentAdapter;
import com.calvetro.traceclass.adapter.SimpleStudentListAdapter;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.fragment.simpleteacherfragment.SimpleTeacher_mainFrangment;

import java.util.List;
import java.util.Locale;

public class MachineStudentListView implements ContactSidebar.OnTouchingLetterChangedListener {
    Activity context;
    android.app.Dialog mDialog;
    public ListView studentlistview;
    private ContactSidebar siderbar;
    List<StudentGroup> usergrouplist;
    public   LinearLayout backlayout;
    public TextView title_voice;
    public ImageView worktjimag;
    private GridView studentslectorGirdview;
    public   TextView listnerningchose,prise_textview;
    public   RelativeLayout allselectrelayout;
    public  TextView selectandcellall,
            machine_examchosenshareall;
    /**
     * Both select-all and prise call this without a null check, so setAllprisestudentlistener must
     * run before either is tapped.
     */
    Allprisestudent allprisestudent;
    private RelativeLayout layoutgravity;
    /**
     * A Runnable rather than a thread; it runs on handler's looper and hides layoutgravity.
     */
    private OverlayThread overlayThread = new OverlayThread();
    public  SimpleStudentListAdapter simpleStudentListAdapter;
    /**
     * Handles no messages itself; it is used only to post Runnables, some of them delayed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
    @SuppressLint("WrongViewCast")
    public MachineStudentListView(Activity context, List<StudentGroup> usergrouplist,int id1 ) {

        this.context = context;
        this.usergrouplist = usergrouplist;
        mDialog = new android.app.Dialog(context, android.R.style.Theme_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.simplestudentlistviewlayout, null);
        studentlistview = (ListView)view.findViewById(R.id.studentlistview);
        backlayout = (LinearLayout)view.findViewById(R.id.backlayout);
        title_voice = (TextView)view.findViewById(R.id.title_voice);
        worktjimag = (ImageView)view.findViewById(R.id.worktjimag);
        siderbar = (ContactSidebar)view.findViewById(R.id.contactsbar);
        studentslectorGirdview = (GridView)view.findViewById(R.id.studentslectorGirdview);
        listnerningchose = (TextView)view.findViewById(R.id.listnerningchose);
        prise_textview = (TextView)view.findViewById(R.id.prise_textview);
        allselectrelayout = (RelativeLayout)view.findViewById(R.id.allselectrelayout);
        selectandcellall = (TextView)view.findViewById(R.id.selectandcellall);
        machine_examchosenshareall = (TextView)view.findViewById(R.id.machine_examchosenshareall);
        // Tags 0 and 1 record the off and on states of the toggles below. The share-all view gets
        // a tag here but no listener in this class.
        machine_examchosenshareall.setTag(0);
        allselectrelayout.setTag(0);
        listnerningchose.setTag(0);
        final SelectstudentAdapter selectstudentAdapter = new SelectstudentAdapter(context, usergrouplist);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int size=usergrouplist.size();         //获取GridView里Item的个数
        // Gives the strip 50 dp per group and one column per group, so it stays a single row. For
        // example, 6 groups at density 2 make it 600 px wide, with 80 px columns from the 40 dp
        // width.
        final int gridviewWidth =(int)(size * (50) * (dm.density));//item宽度50dp
        final int allwidth =(int)(40 * (dm.density));

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        studentslectorGirdview.setLayoutParams(params);
        studentslectorGirdview.setColumnWidth(allwidth);
        studentslectorGirdview.setNumColumns(size);
        studentslectorGirdview.setAdapter(selectstudentAdapter);

        // Consuming ACTION_MOVE keeps the strip from scrolling on drags. Down and up events return
        // false, so taps still reach the item click listener.
        studentslectorGirdview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_MOVE == event.getAction()){
                    return true;
                }
                return false;
            }
        });
        studentslectorGirdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scrolls the list first, then clears every group's flag and sets only the tapped
                // one, so the strip highlights a single letter.
                onselecletter(usergrouplist.get(position).getLetter());
                for (StudentGroup studentGroup : usergrouplist) {

                    studentGroup.setSelecstudentletter(false);
                }
                usergrouplist.get(position).setSelecstudentletter(true);
                selectstudentAdapter.notifyDataSetChanged();

            }
        });
        siderbar.setOnTouchingLetterChangedListener(this);
        layoutgravity = (RelativeLayout)view.findViewById(R.id.layoutgravity);
        // Each check compares id1 with one button id and shows its control only for that button.
        if(id1==R.id.btn_sharework){
            worktjimag.setVisibility(View.VISIBLE);
        }else {
            worktjimag.setVisibility(View.GONE);
        }
       if(id1==R.id.btn_lisonterleaning){
            listnerningchose.setVisibility(View.VISIBLE);
        }else {
            listnerningchose.setVisibility(View.GONE);
        }
       if(id1==R.id.btn_examchoasen){
           machine_examchosenshareall.setVisibility(View.VISIBLE);
       }else {
           machine_examchosenshareall.setVisibility(View.GONE);
       }
        allselectrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 means select-all is off: a tap sets tag 1, swaps the label and asks the
                // listener to select all. Tag 1 reverses this. The int cast relies on the Integer
                // tags set above.
                switch ((int)allselectrelayout.getTag()){
                    case 0:
                        allselectrelayout.setTag(1);
                        selectandcellall.setText("取消全部");
                        allprisestudent.seleallstudent(true);
                        break;
                    case 1:
                        allselectrelayout.setTag(0);
                        selectandcellall.setText("全选");
                        allprisestudent.seleallstudent(false);
                        break;

                }
            }
        });
        listnerningchose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering choose mode hides the back row, shows select-all and prise and sets the
                // shared ischosen flag. Leaving restores the rows and, when it has entries,
                // empties SimpleTeacher_mainFrangment.selectlist so no earlier picks remain.
                switch ((int)listnerningchose.getTag()){
                    case 0:
                        listnerningchose.setTag(1);
                        listnerningchose.setText("取消");
                        backlayout.setVisibility(View.GONE);
                        allselectrelayout.setVisibility(View.VISIBLE);
                        prise_textview.setVisibility(View.VISIBLE);
                        SimpleHeadPortraitGridView.ischosen=true;
                        break;
                    case 1:
                        listnerningchose.setTag(0);
                        listnerningchose.setText("选择");
                        backlayout.setVisibility(View.VISIBLE);
                        allselectrelayout.setVisibility(View.GONE);
                        prise_textview.setVisibility(View.GONE);
                        SimpleHeadPortraitGridView.ischosen=false;
                        if(SimpleTeacher_mainFrangment.selectlist!=null&&SimpleTeacher_mainFrangment.selectlist.size()>0){
                            SimpleTeacher_mainFrangment.selectlist.clear();
                        }
                        break;

                }
                // The redraw lets rows pick up the new ischosen value. simpleStudentListAdapter is
                // assigned later in the constructor, before the dialog is shown and can be tapped.
                simpleStudentListAdapter.notifyDataSetChanged();
            }
        });

        prise_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allprisestudent.priseallstudentlist();

            }
        });

        // The title is the string read from Lite.tableCache under the key ppointname.
        String ppointname = Lite.tableCache.readString("ppointname");
        title_voice.setText(ppointname);
        if(simpleStudentListAdapter==null){

            simpleStudentListAdapter = new SimpleStudentListAdapter(context,usergrouplist,id1);
        }

        studentlistview.setAdapter(simpleStudentListAdapter);
        mDialog.setContentView(view);
        mDialog.show();
    }
    public void dismiss(){
        mDialog.dismiss();
    }
    /**
     * Each call cancels the pending hide and schedules a new one 500 ms later, so layoutgravity
     * hides half a second after the last letter change. ↑ jumps straight to the top. Any other
     * letter is looked up, and a -1 result leaves the list where it is.
     */
    @Override
    public void onTouchingLetterChanged(final String s) {

        handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread, 500);
        if(s.equals("↑")){
          studentlistview.setSelection(0);
        }else {
            int position = getFirstPositionInSrc(s);
            if (position >= 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                       // Sidebar jumps land on the group index itself, like onselecletter.
                       studentlistview.setSelection(position);
                    }
                });
            }

        }



    }
    /**
     * Same jump as the sidebar callback, used by the letter strip. The matching row is selected
     * through a posted Runnable, not at once.
     */
    public void onselecletter(final String s) {

        handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread, 500);
        if(s.equals("↑")){
           studentlistview.setSelection(0);
        }else {
            int position = getFirstPositionInSrc(s);
            if (position >= 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        studentlistview.setSelection(position);
                    }
                });
            }

        }



    }

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            layoutgravity.setVisibility(View.GONE);
        }

    }
    /**
     * Returns the index of the first group matching s, or -1 if none does. When betweemAandZ(s) is
     * false, the group letter must equal s exactly. Otherwise, getFirstLetter of the group letter
     * is upper-cased and must equal s. Locale.US keeps that upper-casing independent of the device
     * language.
     */
    public int getFirstPositionInSrc(String s) {
        for (int i = 0; i < usergrouplist.size(); i++) {
            boolean letterlabel = PinYinCompat.betweemAandZ(s);
            if (letterlabel == false) {
                if (usergrouplist.get(i).getLetter().equals(s)) {
                    return i;
                }
            } else {
                if (PinYinCompat.getFirstLetter(usergrouplist.get(i).getLetter())
                        .toUpperCase(Locale.US).equals(s)) {
                    return i;
                }
            }

        }
        return -1;


    }

    public  void setAllprisestudentlistener(Allprisestudent allprisestudent){
      this.allprisestudent=allprisestudent;
    }


    /**
     * priseallstudentlist runs on the prise tap. seleallstudent gets true when select-all turns on
     * and false when it turns off.
     */
    public interface Allprisestudent{
        void priseallstudentlist();
        void seleallstudent(boolean isalL);
    }
}
