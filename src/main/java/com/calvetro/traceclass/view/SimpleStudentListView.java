/*
 * Shows a full-screen, untitled dialog that lists student groups, with a one-row grid of group
 * letters and a side letter bar that both scroll the list to the first group with a matching
 * letter. The constructor inflates the layout, wires every listener, uses the passed button id to
 * choose which header controls appear, and shows the dialog at once, so callers close it with
 * dismiss. The choose toggle writes the static ischosen flag on SimpleHeadPortraitGridView and
 * clears the static selectlist on SimpleTeacher_mainFrangment. Select-all and praise clicks are
 * forwarded to the Allprisestudent listener. Each letter jump also restarts a 500 ms timer that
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

public class SimpleStudentListView implements ContactSidebar.OnTouchingLetterChangedListener{
	
	android.app.Dialog mDialog;
	
	Activity context;
	public ListView  studentlistview;
	public LinearLayout backlayout;
	public TextView title_voice;
	public ImageView worktjimag;
	private ContactSidebar  siderbar;
    private GridView studentslectorGirdview;
    public TextView listnerningchose;  //学生分组选择
    public TextView prise_textview;  //整体奖励点赞功能
    public RelativeLayout allselectrelayout;  //全选
    public TextView selectandcellall; //全选与取消
    public TextView machine_examchosenshareall;  //拍题答案共享
    private RelativeLayout layoutgravity;
    List<StudentGroup>usergrouplist;  
    public SimpleStudentListAdapter  simpleStudentListAdapter;
    /**
     * Not a thread but a Runnable; one shared instance is kept so that removeCallbacks can cancel
     * a pending hide before a new one is posted.
     */
    private OverlayThread  overlayThread=new OverlayThread();

	@SuppressLint("WrongViewCast")
	public SimpleStudentListView(Activity context,List<StudentGroup> usergrouplist,int id) {
	    this.context = context;
	    this.usergrouplist=usergrouplist;
	    mDialog = new android.app.Dialog(context,
				android.R.style.Theme_NoTitleBar);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.simplestudentlistviewlayout, null);
		studentlistview=(ListView)view.findViewById(R.id.studentlistview);
		backlayout=(LinearLayout)view.findViewById(R.id.backlayout);
		title_voice=(TextView)view.findViewById(R.id.title_voice);
		worktjimag=(ImageView)view.findViewById(R.id.worktjimag);
		siderbar=(ContactSidebar)view.findViewById(R.id.contactsbar);
		studentslectorGirdview=(GridView)view.findViewById(R.id.studentslectorGirdview);
		listnerningchose=(TextView)view.findViewById(R.id.listnerningchose);
		prise_textview=(TextView) view.findViewById(R.id.prise_textview);
		allselectrelayout=(RelativeLayout)view.findViewById(R.id.allselectrelayout);
		selectandcellall=(TextView)view.findViewById(R.id.selectandcellall);
		machine_examchosenshareall=(TextView)view.findViewById(R.id.machine_examchosenshareall);
		
		// These tags hold 0/1 toggle state that the click handlers read back with an int cast, so
		// they must stay Integer values.
		machine_examchosenshareall.setTag(0);
		allselectrelayout.setTag(0);
		listnerningchose.setTag(0);
		final SelectstudentAdapter selectstudentAdapter=new SelectstudentAdapter(context, usergrouplist);
		// 获取屏幕密度

		int kuan = 40;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// The grid gets one 50dp cell per group, so it is as wide as its content; e.g. 4 groups at
		// density 2.0 gives 400 px, while each column is kuan, 40dp, which is 80 px.
		int chang = (int) (usergrouplist.size() * 50 * density);
		kuan = (int) (kuan * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(chang,
				LinearLayout.LayoutParams.MATCH_PARENT);
		studentslectorGirdview.setLayoutParams(params);                                  //给gridview动态设置宽度
		studentslectorGirdview.setColumnWidth(kuan);
		// One column per group keeps every letter on a single horizontal row.
		studentslectorGirdview.setNumColumns(usergrouplist.size());
		studentslectorGirdview.setAdapter(selectstudentAdapter);      //设置adapter
		studentslectorGirdview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Consuming ACTION_MOVE keeps the grid from scrolling itself, while taps still
				// reach the item click listener.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}

		});
		
		
		studentslectorGirdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Scrolls the list first, then clears every group's flag so that only the tapped
				// group stays marked before the grid redraws.
				onselecletter(usergrouplist.get(position).getLetter());
				for(StudentGroup tchosenstudentgroup:usergrouplist){
					tchosenstudentgroup.setSelecstudentletter(false);
			}
			
			usergrouplist.get(position).setSelecstudentletter(true);
			selectstudentAdapter.notifyDataSetChanged();

			}
		});
		
		siderbar.setOnTouchingLetterChangedListener(this); 
		
		layoutgravity=(RelativeLayout)view.findViewById(R.id.layoutgravity);
		
		// Each of the three checks runs on its own, so at most one of these extra controls shows
		// for a given id.
		if(id==R.id.btn_sharework){
			worktjimag.setVisibility(View.VISIBLE);
		}else{
			worktjimag.setVisibility(View.GONE);
		}
		
		if(id==R.id.btn_lisonterleaning){
			listnerningchose.setVisibility(View.VISIBLE);
		}else{
			listnerningchose.setVisibility(View.GONE);
		}
		
		if(id==R.id.btn_examchoasen){
			machine_examchosenshareall.setVisibility(View.VISIBLE);
		}else{
			machine_examchosenshareall.setVisibility(View.GONE);
		}
		
		allselectrelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {  //点击全选
				// Tag 0 means nothing is selected yet: a click selects all and switches the label,
				// and the next click undoes it. Both paths depend on the listener set through
				// setAllprisestudentlistener.
				switch((int)allselectrelayout.getTag()){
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
				
				// Tag 0 enters choose mode, hiding the back layout and showing select-all and
				// praise. Tag 1 leaves it and empties the shared selection list so no earlier
				// picks remain.
				switch((int)listnerningchose.getTag()){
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
				
				// The list adapter is refreshed so its rows can follow the new ischosen value; the
				// adapter is assigned later in the constructor, before any click can happen.
				simpleStudentListAdapter.notifyDataSetChanged();
				
			}
		});
		
		
		prise_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				allprisestudent.priseallstudentlist();               //整体点赞
			}
		});
		
		
		// The title text comes from the "ppointname" entry of Lite.tableCache.
		String ppointname=Lite.tableCache.readString("ppointname");
		title_voice.setText(ppointname);
		if(simpleStudentListAdapter==null){
		simpleStudentListAdapter= new SimpleStudentListAdapter(context, usergrouplist,id);
		}
		studentlistview.setAdapter(simpleStudentListAdapter);
		mDialog.setContentView(view);
		mDialog.show();
	}

	
	public void dismiss(){
		mDialog.dismiss();
	}


	@Override
	public void onTouchingLetterChanged(String s) {
		// Removing and then reposting restarts the 500 ms timer, so layoutgravity hides only 500
		// ms after the last letter change.
		handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread,500);
		// "↑" jumps to the top. Any other letter scrolls to its first matching group.
		if(s.equals("↑")){
			studentlistview.setSelection(0);
		}else{
		  final int position=getFirstPositionInSrc(s);
		if(position>=0){
		// The scroll is posted through the handler, so it runs on a later pass of the thread that
		// built this view. Nothing moves when no group matches.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				studentlistview.setSelection(position);
			}
		});
		}
		}
	}
	
	
	
	/**
	 * Does the same as onTouchingLetterChanged and is called when a letter in the grid is tapped.
	 */
	public void onselecletter(String s){
		handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread,500);
		if(s.equals("↑")){
			studentlistview.setSelection(0);
		}else{
		final int position=getFirstPositionInSrc(s);
		if(position>=0){                              //找到对应字母的位置才跳转
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				studentlistview.setSelection(position);
			}
		});
		}
		}
	}
	

	/**
	 * Used only for post and postDelayed; handleMessage adds no behaviour of its own.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	
	private class OverlayThread implements Runnable {
        @Override
        public void run() {
           layoutgravity.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Returns the index of the first group that matches, or -1 when none does or the list is
	 * empty. For an A–Z input it compares the upper-cased first letter of each group's letter
	 * string; for anything else it needs an exact string match. E.g. "B" against groups "A", "B"
	 * returns 1.
	 */
	public int getFirstPositionInSrc(String s){
		for(int i=0;i<usergrouplist.size();i++){
			boolean isChar=PinYinCompat.betweemAandZ(s);
			if(isChar){
				//如果是字母
			String userPingyin=PinYinCompat.getFirstLetter(usergrouplist.get(i).getLetter()).toUpperCase(Locale.US);
			if(userPingyin.equals(s)){
				return i;
			}
			}else{
				//不是字母
				String userString=usergrouplist.get(i).getLetter();
				if(userString.equals(s)){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Receives the praise and select-all actions. It must be set before those controls are
	 * clicked.
	 */
	Allprisestudent allprisestudent;
	
	public void setAllprisestudentlistener(Allprisestudent ap){
		this.allprisestudent=ap;
	}
	
	public  interface Allprisestudent
	{
		void priseallstudentlist();
		void seleallstudent(boolean isseleall);
    }
	
}
