/*
 * Runs a full-screen dialog with three tabs of students, each backed by its own list, and shows
 * all three through one shared grid adapter. loadstudent files incoming records into a list by
 * their ptype. Tab taps switch the adapter to a list and queue message 100, which recolours the
 * tab buttons, slides an underline under the chosen tab and sets tag. Grid taps toggle selection
 * in the list that tag names, and getselectstudent reads the picks back out of that list. Back
 * closes the dialog, clears all three lists and calls the registered listener.
 */
package com.calvetro.traceclass.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.IndependentViewAdapter;
import com.calvetro.traceclass.bean.Selfopretionbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndependentView implements  View.OnClickListener, AdapterView.OnItemClickListener {
    public   GridView bbt_independetopgridview;
    Activity context;
    android.app.Dialog mDialog;
    private Button btnyulan,btnbiaoyang, btnqieping;
    public Button opretionselectsure;
    Onclickbacktoslisontner onclickbacktoslisontner;
    public   LinearLayout turnback;
    /**
     * Position of the tapped tab in button order: 0 preview, 1 prise, 2 cutscreen. Only the
     * handler reads it.
     */
    private int tabIndex=0;
    private View tabbottomView;
    public List<Selfopretionbean> priselist = new ArrayList<>();
    /**
     * Names the list on show: 0 priselist, 1 previewlist, 2 cutscreenlist. It starts at 0,
     * matching the adapter built on priselist. The handler sets it from tabIndex, so tab 0 gives
     * tag 1 and tab 1 gives tag 0.
     */
    public  int tag;
    List<Selfopretionbean> previewlist = new ArrayList<>();
    List<Selfopretionbean> cutscreenlist = new ArrayList<>();
    public IndependentViewAdapter independentViewAdapter;

    /**
     * The message is handled from the queue after the click returns, so the recolour and slide
     * follow the adapter's list swap. Within this class tag is changed only here.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 100:
                    int tx = -1;
                    switch (tabIndex){
                        case 0:
                            tag = 1;
                            int x = (int) (btnyulan.getX() + btnyulan.getWidth() / 2);
                            // Centres the underline under the button. For example, a button at x
                            // 360 with width 360 has its centre at 540, so a 360-wide underline
                            // gets x 540 − 180 = 360.
                            tx = x - tabbottomView.getWidth() / 2;
                            btnyulan.setTextColor(Color.parseColor("#3dc2d5"));
                            btnbiaoyang.setTextColor(Color.parseColor("#8c8c8c"));
                            btnqieping.setTextColor(Color.parseColor("#8c8c8c"));
                            break;

                        case 1:
                            tag = 0;
                            int ly = (int) (btnbiaoyang.getX() + btnbiaoyang.getWidth() / 2);
                            tx = ly - tabbottomView.getWidth() / 2;
                            btnyulan.setTextColor(Color.parseColor("#8c8c8c"));
                            btnbiaoyang.setTextColor(Color.parseColor("#3dc2d5"));
                            btnqieping.setTextColor(Color.parseColor("#8c8c8c"));
                            break;

                        case 2:
                            tag = 2;
                            int ry = (int) (btnqieping.getX() + btnqieping.getWidth() / 2);
                            tx = ry - tabbottomView.getWidth() / 2;
                            btnyulan.setTextColor(Color.parseColor("#8c8c8c"));
                            btnbiaoyang.setTextColor(Color.parseColor("#8c8c8c"));
                            btnqieping.setTextColor(Color.parseColor("#3dc2d5"));
                            break;
                        default:
                            break;
                    }
                    // tx stays -1 only when tabIndex is outside 0 to 2, and then the underline
                    // does not move.
                    if (tx != -1) {
                        // Each slide starts from the underline's current x and lasts 400 ms, so a
                        // quick second tap moves on from wherever the first slide stopped.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(tabbottomView, "x", tabbottomView.getX(), tx);
                        anim.setDuration(400);
                        anim.start();
                    }
                    break;
            }
        }
    };

    public IndependentView(Activity context) {

        this.context = context;
        // Theme_NoTitleBar gives a dialog filling the window with no title. The decor root is
        // painted white after the content is set.
        mDialog = new android.app.Dialog(context,android.R.style.Theme_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.independentselectlayout, null);
        mDialog.setContentView(view);
        mDialog.getWindow().getDecorView().getRootView().setBackgroundColor(Color.WHITE);
       tabbottomView = view.findViewById(R.id.tabbottom);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabbottomView.getLayoutParams();
        // The underline is one third of the screen width, the share of each of the three tab
        // buttons. The cast requires tabbottom's parent in the layout to be a RelativeLayout.
        layoutParams.width=width/3;
        tabbottomView.setLayoutParams(layoutParams);
        btnyulan = (Button) view.findViewById(R.id.bbt_btnpreview);
        btnbiaoyang = (Button) view.findViewById(R.id.bbt_btnprise);
        btnqieping = (Button) view.findViewById(R.id.bbt_btncutscreen);
        opretionselectsure = (Button)view.findViewById(R.id.opretionselectsure);
        turnback = (LinearLayout)view.findViewById(R.id.turnback);
        turnback.setOnClickListener(this);
        opretionselectsure.setOnClickListener(this);
        btnyulan.setOnClickListener(this);
        btnbiaoyang.setOnClickListener(this);
        btnqieping.setOnClickListener(this);
        bbt_independetopgridview = (GridView)view.findViewById(R.id.bbt_independetopgridview);
        bbt_independetopgridview.setOnItemClickListener(this);
        independentViewAdapter = new IndependentViewAdapter(context,priselist);
        bbt_independetopgridview.setAdapter(independentViewAdapter);
    }
    public void show(){
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bbt_btnpreview) {
            tabIndex = 0;
            handler.sendEmptyMessage(100);
            independentViewAdapter.loadstudent(previewlist);
            independentViewAdapter.notifyDataSetChanged();

        } else if (i == R.id.bbt_btnprise) {
            tabIndex = 1;
            handler.sendEmptyMessage(100);
            independentViewAdapter.loadstudent(priselist);
            independentViewAdapter.notifyDataSetChanged();

        } else if (i == R.id.bbt_btncutscreen) {
            tabIndex = 2;
            handler.sendEmptyMessage(100);
            independentViewAdapter.loadstudent(cutscreenlist);
            independentViewAdapter.notifyDataSetChanged();

        } else if (i == R.id.turnback) {
            // Back empties all three lists after closing, so the next records start from nothing.
            // The listener is called without a null check, so setOnclickbacktoslisontner must have
            // run first.
            mDialog.dismiss();
            priselist.clear();
            previewlist.clear();
            cutscreenlist.clear();
            onclickbacktoslisontner.sendquisttoservice();

        }
    }

    /**
     * Builds a Selfopretionbean from one record and files it by ptype: 1 goes to priselist, 2 to
     * previewlist and 3 to cutscreenlist. Any other ptype builds the bean but keeps it nowhere.
     * pstudentid and pstudentname must be present, since toString is called on them. ptype must
     * hold an Integer, because the int cast unboxes it.
     */
    public void loadstudent(HashMap map) {

        Selfopretionbean selfopretionbean = new Selfopretionbean();
        selfopretionbean.setStudentid(map.get("pstudentid").toString());
        selfopretionbean.setStudentname(map.get("pstudentname").toString());
        selfopretionbean.setType((int) map.get("ptype"));
        // The adapter is switched to the list that grew, and redrawn, only when tag shows that
        // list.
        if (((int) map.get("ptype")) == 1) {
            priselist.add(selfopretionbean);
            if (tag == 0) {
                independentViewAdapter.loadstudent(priselist);
                independentViewAdapter.notifyDataSetChanged();
            }
        } else if (((int) map.get("ptype")) == 2) {
            previewlist.add(selfopretionbean);
            if (tag == 1) {
                independentViewAdapter.loadstudent(previewlist);
                independentViewAdapter.notifyDataSetChanged();

            }

        } else if (((int) map.get("ptype")) == 3) {
            cutscreenlist.add(selfopretionbean);
            if (tag == 2) {
                independentViewAdapter.loadstudent(cutscreenlist);
                independentViewAdapter.notifyDataSetChanged();

            }

        }
    }
    
    /**
     * Toggles the tapped row in the list that tag names. position indexes that list directly, so
     * the adapter must be showing the same list. On tag 2 at most one student stays picked.
     * Picking a row stores it in selfopretionbean and clears every row with a different student
     * id, and un-picking sets that field to null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(tag==0){
            if(  priselist.get(position).isSelect()){
                priselist.get(position).setSelect(false);
            }else {
                priselist.get(position).setSelect(true);
            }
            independentViewAdapter.loadstudent(priselist);

        }else if(tag==1){
            if(  previewlist.get(position).isSelect()){
                previewlist.get(position).setSelect(false);
            }else {
                previewlist.get(position).setSelect(true);
            }
        }else if(tag==2){
            if(  cutscreenlist.get(position).isSelect()){
                cutscreenlist.get(position).setSelect(false);
                selfopretionbean=null;
            }else {
                selfopretionbean=null;
                cutscreenlist.get(position).setSelect(true);
                selfopretionbean=cutscreenlist.get(position);
                for (Selfopretionbean selfopretionbean : cutscreenlist){
                    if(!this.selfopretionbean.getStudentid().equals(selfopretionbean.getStudentid())){
                        selfopretionbean.setSelect(false);
                    }

                }

            }
        }

        independentViewAdapter.notifyDataSetChanged();
    }
    /**
     * Called by the back button after the dialog is closed and the lists are cleared.
     */
    public interface Onclickbacktoslisontner{
        void sendquisttoservice();
    }

    public void setOnclickbacktoslisontner(Onclickbacktoslisontner onclickbacktoslisontner) {
        this.onclickbacktoslisontner = onclickbacktoslisontner;
    }

    /**
     * Holds the row picked on the cutscreen tab, or null after it is un-picked. It starts as an
     * empty bean, not null.
     */
    public Selfopretionbean selfopretionbean = new Selfopretionbean();
    /**
     * Reused by every getselectstudent call, so callers all get the same list object.
     */
    List<HashMap<String ,String>> selfoprationlist = new ArrayList<>();

    /**
     * For tag 0 or 1, rebuilds the list from the selected rows, each as a map with rstudentid and
     * rstudentname. contains compares maps by content, so two selected rows with the same id and
     * name give one map. For tag 2 nothing is rebuilt and the list comes back as it was. The
     * cutscreen pick is kept in selfopretionbean.
     */
    public List<HashMap<String,String>> getselectstudent(){

        switch (tag){
            case 0:
                 selfoprationlist.clear();
                for (Selfopretionbean selfopretionbean : priselist){
                    if(selfopretionbean.isSelect()){
                        HashMap<String ,String> hm = new HashMap<>();
                        hm.put("rstudentid",selfopretionbean.getStudentid());
                        hm.put("rstudentname",selfopretionbean.getStudentname());
                        if(!selfoprationlist.contains(hm)){
                            selfoprationlist.add(hm);
                        }

                    }

                }

                break;
            case 1:
                selfoprationlist.clear();
                for (Selfopretionbean selfopretionbean : previewlist){
                    if(selfopretionbean.isSelect()){
                        HashMap<String ,String> hm = new HashMap<>();
                        hm.put("rstudentid",selfopretionbean.getStudentid());
                        hm.put("rstudentname",selfopretionbean.getStudentname());
                        if(!selfoprationlist.contains(hm)){
                            selfoprationlist.add(hm);
                        }

                    }

                }
                break;
            case 2:

                break;


        }
        return selfoprationlist;
    }


}
