/*
 * Shows the groups and students of one class, read from the "classlist" cache entry, and lets the
 * user tick single students. On load each group is linked back to the class and each student to
 * its group, so a tap can reach upward to mark a group or the class as fully chosen. After each
 * tap setSelectNum writes the number of distinct chosen user ids into the class's count. The back
 * button or back key saves the class again under "classlist", clears the groups' expand flags and
 * returns RESULT_OK, which SelectClassActivityLike reads to refresh its list.
 */
package com.calvetro.tweetwork.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.chat.entity.Contact;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.db.GroupInfo;
import com.calvetro.enty.ClassGroupEnty;
import com.calvetro.enty.Classlist;
import com.calvetro.enty.StusdentEnty;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.previewwork.R;
import com.calvetro.tweetwork.adapter.SelectUserExpandableListViewAdapter;
import com.calvetro.tweetwork.cache.ClasslistCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Discription：选择联系人
 *
 */
public class SelectContactActivity_Work extends ToolsBaseActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private ExpandableListView friendsListView;
    private List<String> groupList;
    private final int TIME_OUT = 1000;
    private List<Contact> selectUserList;
    private ListView group_listview;
    private ChatMessage toChatMsg = null;
    private List<GroupInfo> arrayGroup = new ArrayList<GroupInfo>();
    boolean isNetOk=false;
    ArrayList<ClassGroupEnty> arrayList=new ArrayList<>();
    Classlist classlist;
    SelectUserExpandableListViewAdapter selectUserExpandableListViewAdapter=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libpwk_activity_select_contact_work);
        // Reports the page visit on a background task; any failure is only printed.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("选择联系人页面");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both exit paths save the class first, then clear every group's expand flag
                // before finishing.
                if (classlist!=null) {
                    ClasslistCache.saveObjectData("classlist", classlist);
                }
                if (arrayList!=null&&arrayList.size()>0){
                    for (int i=0;i<arrayList.size();i++){
                        arrayList.get(i).setExpand(false);
                    }
                }
                setResult(RESULT_OK);
                SelectContactActivity_Work.this.finish();
            }
        });
        TextView class_name_tv= (TextView) findViewById(R.id.class_name_tv);
        classlist = (Classlist) ClasslistCache
                .readObject("classlist");
        if (classlist!=null) {
            class_name_tv.setText(classlist.getGradename() + classlist.getClassname());
            if (classlist!=null){
                // These back-references let onChildClick reach a student's group, and a group's
                // class, without searching.
                List<ClassGroupEnty> _arrayList=classlist.getGroupEntyArrayList();
                if (_arrayList!=null&&_arrayList.size()>0){
                    for (ClassGroupEnty classGroupEnty:_arrayList){
                        classGroupEnty.setClasslist(classlist);
                        arrayList.add(classGroupEnty);
                        ArrayList<StusdentEnty> _array= classGroupEnty.getArrayList();
                        if (_array!=null&&_array.size()>0){
                            for (StusdentEnty stusdentEnty:_array){
                                stusdentEnty.setClassGroupEnty(classGroupEnty);
                            }
                        }
                    }
                }
            }
        }

        friendsListView = (ExpandableListView) findViewById(R.id.lstmain);
        selectUserExpandableListViewAdapter=new SelectUserExpandableListViewAdapter(arrayList, this);
        friendsListView.setAdapter(selectUserExpandableListViewAdapter);
        friendsListView.setOnChildClickListener(SelectContactActivity_Work.this);
        friendsListView.setOnGroupClickListener(this);
        // Expand and collapse are copied into each group's expand flag, and the adapter is
        // refreshed after each change.
        friendsListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                arrayList.get(groupPosition).setExpand(true);
                if (selectUserExpandableListViewAdapter!=null){
                    selectUserExpandableListViewAdapter.notifyDataSetChanged();
                }
            }
        });
        friendsListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                arrayList.get(groupPosition).setExpand(false);
                if (selectUserExpandableListViewAdapter!=null){
                    selectUserExpandableListViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Keys the map by user id so that a student ticked in two groups counts once; e.g. ids u1, u2
     * and u1 again give a count of 2.
     */
    public void setSelectNum(){
        Map<String ,String> _map=new HashMap<>();
        if (arrayList!=null&&arrayList.size()>0){
            for (ClassGroupEnty classGroupEnty:arrayList){
                List<StusdentEnty> stuArray=classGroupEnty.getArrayList();
                if (stuArray!=null&&stuArray.size()>0){
                    for (StusdentEnty stusdentEnty:stuArray){
                        if (stusdentEnty.isSelect()){
                            _map.put(stusdentEnty.getUserid(),stusdentEnty.getUserid());
                        }
                    }
                }
            }
        }
        if (classlist!=null){
            classlist.setSelectNum(_map.size());
        }
    }
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {

        }
        // Returning false leaves expanding and collapsing to the ExpandableListView.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        ClassGroupEnty itemEntry= arrayList.get(groupPosition);
        List<StusdentEnty> _list=itemEntry.getArrayList();
        StusdentEnty _stusdentEnty = _list.get(childPosition);
        // Unticking one student clears the full-selection flag of its group and of the class.
        if (_stusdentEnty.isSelect()) {
            _stusdentEnty.setSelect(false);
            itemEntry.setSelectChild(false);
            if (itemEntry.getClasslist()!=null) {
                itemEntry.getClasslist().setSelectChild(false);
            }

        }else {
            _stusdentEnty.setSelect(true);
            int i=0;
            for (StusdentEnty stusdentEnty:_list){
                if (stusdentEnty.isSelect()){
                    i++;
                }
            }
            // The group is marked only when every student in it is ticked. The class is then
            // marked only if every group reports isSelect().
            if (i==_list.size()){
                if (_stusdentEnty.getClassGroupEnty()!=null) {
                    _stusdentEnty.getClassGroupEnty().setSelectChild(true);
                }
                int j=0;
                for (ClassGroupEnty classGroupEnty:arrayList){
                    if (classGroupEnty.isSelect()){
                        j++;
                    }
                }
                // All groups were linked to the same Classlist in onCreate, so the first group's
                // reference reaches it.
                if (j==arrayList.size()&&arrayList.get(0).getClasslist()!=null){
                    arrayList.get(0).getClasslist().setSelectChild(true);
                }

            }
        }
        // Redraws the ticks, then updates the class's count from the current student flags.
        selectUserExpandableListViewAdapter.notifyDataSetChanged();
       setSelectNum();
        return false;
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any dialog held by the shared DialogUtils instance when the screen leaves the
        // foreground.
        if (DialogUtils.getInstance() != null) {
            DialogUtils.getInstance().dismsiDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogUtils.getInstance().dismsiDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (classlist!=null) {
                ClasslistCache.saveObjectData("classlist", classlist);
            }
            if (arrayList!=null&&arrayList.size()>0){
                for (int i=0;i<arrayList.size();i++){
                    arrayList.get(i).setExpand(false);
                }
            }
            setResult(RESULT_OK);
            SelectContactActivity_Work.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 邀请成员加入群
     */
    public void inviteJoinQun() {
        // Copies the chat user id of each contact in selectUserList, in list order, into the
        // members array.
        int length = selectUserList.size();
        String[] members = new String[length];
        List<String> chooseList = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            chooseList.add(selectUserList.get(i).getChatUserid());
        }
        chooseList.toArray(members);

    }





    /**
     * 对list中的user进行按照字母排序
     *
     */
    class UserComparator implements Comparator<Object> {

        /**
         * Orders contacts by the first-spell form of their names from PinYinCompat. Both arguments
         * must be Contact instances, or the casts throw ClassCastException.
         */
        public int compare(Object _o1, Object _o2) {
            Contact map1 = (Contact) _o1;
            Contact map2 = (Contact) _o2;
            return PinYinCompat.converterToFirstSpell(
                    map1.getName()).compareTo(
                    PinYinCompat.converterToFirstSpell(map2.getName()));
        }

    }

}
