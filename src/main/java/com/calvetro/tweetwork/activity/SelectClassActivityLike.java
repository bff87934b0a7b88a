/*
 * Lets the user pick a subject, then whole classes or (through a contact screen) single students
 * of that subject, and keeps a running head count in a label. Subjects come from the
 * ClasslistCache entry "Data" when it holds any, and otherwise from a background network request.
 * The chosen subject's classes are copied into classArray, which backs the class list. One
 * Classlist at a time goes to SelectContactActivity_Work under the cache key "classlist" and is
 * read back in onActivityResult. selectGradeId limits choices to one grade and is rebuilt by
 * setSelectNum after each change; leaving writes subjectArray back under "Data" and returns
 * RESULT_OK.
 */
package com.calvetro.tweetwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;
import com.welridex.view.widget.LibGridView;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.Classlist;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.tweetwork.NetWorkUtils;
import com.calvetro.tweetwork.cache.ClasslistCache;
import com.calvetro.tweetwork.model.Data;

import java.util.ArrayList;
import java.util.List;

public class SelectClassActivityLike extends ToolsBaseFragmentActivity implements AdapterView.OnItemClickListener{
    LibGridView work_gridview_subject;
    private TextView select_user;
    SubjectAdapter subjectAdapter;
    MyClassAdapter classAdapter;
    private int selectNum=0;
    private List<Data> subjectArray=new ArrayList<>();
    /**
     * Key for the save-check flag in ClasslistCache; it is also appended to the login sid to form
     * a per-user key in Lite.tableCache.
     */
    public static final String SAVECHECK = "SAVECHECK";

    private List<Classlist> classArray=new ArrayList<>();
    /**
     * Grade id of the classes that currently have students chosen; null means nothing is locked,
     * so a class of any grade may be picked. setSelectNum rebuilds it.
     */
    private String selectGradeId=null;
    /**
     * The subject click handler compares against this to ignore taps on the subject already
     * chosen; SubjectAdapter.getView also sets it whenever it draws the selected subject.
     */
    private String select_subjectId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libpwk_activity_selectclass);
        ListView listView= (ListView) findViewById(R.id.listview);
        findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the whole subject list, with each class's chosen count, is what lets the
                // "Data" read below restore the same selection on a later visit.
                ClasslistCache.saveObjectData("Data",subjectArray);
                setResult(RESULT_OK);
                SelectClassActivityLike.this.finish();
            }
        });
        select_user = (TextView) findViewById(R.id.select_user);

        final TextView save_check = (TextView) findViewById(R.id.save_check);

        // The flag is stored as the string "true" or "false". The view's tag mirrors it as a
        // Boolean, which the click listener casts, so every branch here must set a tag.
        String isCheckflag = (String) ClasslistCache.readObject(SAVECHECK);
        if (StringCompat.isNotNull(isCheckflag)) {
            if ("true".equals(isCheckflag)) {
                save_check.setSelected(true);
                save_check.setTag(true);
            } else {
                save_check.setSelected(false);
                save_check.setTag(false);
            }
        } else {
            // With no cached flag, fall back to a per-user key built from the login sid. Any
            // non-empty string stored there counts as checked, and the result is cached so the
            // first branch is taken next time.
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            String useridkey = null;
            if (loginResult != null) {
                useridkey = loginResult.getSid() + SAVECHECK;
            }
            if (StringCompat.isNotNull(Lite.tableCache.readString(useridkey))) {
                save_check.setSelected(true);
                save_check.setTag(true);
                ClasslistCache.saveObjectData(SAVECHECK, "true");
            } else {
                save_check.setSelected(false);
                save_check.setTag(false);
                ClasslistCache.saveObjectData(SAVECHECK, "false");
            }
        }
        save_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = (boolean) v.getTag();
                if (isSelect) {
                    v.setSelected(false);
                    v.setTag(false);
                    ClasslistCache.saveObjectData(SAVECHECK, "false");
                } else {
                    v.setSelected(true);
                    v.setTag(true);
                    ClasslistCache.saveObjectData(SAVECHECK, "true");
                }
            }
        });
        // The adapter wraps classArray itself, so later clear and addAll calls on classArray only
        // need notifyDataSetChanged to show.
        classAdapter=new MyClassAdapter(this,1,classArray);
        listView.setAdapter(classAdapter);
        listView.setOnItemClickListener(this);

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        work_gridview_subject = (LibGridView) findViewById(R.id.work_gridview_subject);
        // Three equal columns, each a third of the screen width.
        work_gridview_subject.setColumnWidth(screenWidth / 3);
        work_gridview_subject.setNumColumns(3);
        subjectAdapter =new SubjectAdapter(this,subjectArray.size(),subjectArray);
        work_gridview_subject.setAdapter(subjectAdapter);
        List<Data> _array= (List<Data>) ClasslistCache.readObject("Data");
        if (null!=_array&&_array.size()>0){
            subjectArray.addAll(_array);
            boolean isOneSelect=true;
            // Restore the first subject marked selected. Its classes fill classArray, and the
            // first class with a positive count supplies the grade lock.
            for (Data data:subjectArray){
                if (data.isSelect()){
                    isOneSelect=false;
                    classArray.addAll(data.getClasslist());
                    select_subjectId=data.getSubjectid();
                    List<Classlist> classlistArray=data.getClasslist();
                    if (classlistArray!=null&&classlistArray.size()>0){
                        for (Classlist classlist:classlistArray){
                            if (classlist.getSelectNum()>0){
                                selectGradeId=classlist.getGradeid();
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            // No subject was marked, so default to the first one; the size check above guarantees
            // it exists.
            if (isOneSelect){
                subjectArray.get(0).setSelect(true);
                classArray.clear();
                classArray.addAll(subjectArray.get(0).getClasslist());
                select_subjectId=subjectArray.get(0).getSubjectid();
            }
            subjectAdapter.notifyDataSetChanged();
            classAdapter.notifyDataSetChanged();
        }else {
            // Nothing cached: load subjects from the network. Both lists stay empty until that
            // answer arrives.
            initListView();
        }
        // Sets the label and rebuilds selectGradeId; with an empty class list the label shows 0
        // and no grade is locked.
        setSelectNum();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same save-and-return path as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClasslistCache.saveObjectData("Data",subjectArray);
            setResult(RESULT_OK);
            SelectClassActivityLike.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Classlist classlist=classArray.get(position);
        // A class opens only when no grade is locked or it belongs to the locked grade. The class
        // goes to the contact screen through the "classlist" cache entry, and request code 989 is
        // matched in onActivityResult.
        if (classlist.getGradeid().equals(selectGradeId)||selectGradeId==null){
            ClasslistCache.saveObjectData("classlist", classlist);
            Intent intent = new Intent(SelectClassActivityLike.this, SelectContactActivity_Work.class);
            startActivityForResult(intent, 989);
        }else {
            ToastUtils.showToast(this,"暂不支持跨年级");
        }
    }

    /**
     * Draws subjects as grid cells and switches the active subject on click, changing the
     * activity's classArray and selection fields directly.
     */
    class SubjectAdapter extends ArrayAdapter<Data> {
        private LayoutInflater inflater;
        List<Data> _list;
        public SubjectAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Data> objects ) {
            super(context, resource,objects );
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this._list = objects;
        }

        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final Data teachermebers = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.libpwk_newwork_gridview_item, null);
            }
            final TextView textView = LibViewHolder.get(convertView, R.id.select_class_tv);
            textView.setText(teachermebers.getSubjectname());
            if (teachermebers.isSelect()){
                select_subjectId=teachermebers.getSubjectid();
                textView.setBackgroundResource(R.drawable.libpwk_btn_point_org);
                textView.setTextColor(textView.getResources().getColor(R.color.white));
            }else {
                textView.setBackgroundResource(R.drawable.libpwk_btn_grad);
                textView.setTextColor(textView.getResources().getColor(R.color.black));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Otherwise the grade lock is dropped and only the clicked subject stays
                    // selected. Every class of the old subject has its choice and count reset
                    // before classArray is refilled.
                    if (!select_subjectId.equals(teachermebers.getSubjectid())) {
                        selectGradeId = null;
                        select_subjectId = teachermebers.getSubjectid();
                        teachermebers.setSelect(true);
                        for (Data teachermebers : _list) {
                            if (!select_subjectId.equals(teachermebers.getSubjectid())) {
                                teachermebers.setSelect(false);
                            }
                        }
                        if (classArray != null && classArray.size() > 0) {
                            for (Classlist classlist : classArray) {
                                classlist.setSelect(false);
                                classlist.setSelectNum(0);
                            }
                            classArray.clear();
                        }
                        // The loop variable is out of scope here, so this reads the classes of the
                        // clicked subject.
                        classArray.addAll(teachermebers.getClasslist());
                        SubjectAdapter.this.notifyDataSetChanged();
                        classAdapter.notifyDataSetChanged();
                        // The old counts were zeroed above, so this normally shows 0 and clears
                        // the lock until a class is chosen.
                        setSelectNum();
                    }
                }
            });
            return convertView;
        }


    }

    /**
     * Draws one row per class with chosen and total student counts, plus a toggle that picks or
     * drops the whole class.
     */
    class MyClassAdapter extends ArrayAdapter<Classlist>{
        private LayoutInflater inflater;
        public MyClassAdapter(@NonNull Context context, int resource, @NonNull List<Classlist> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.libpwk_listview_item_selectclass_like, null);
            }
            final Classlist classSelectBean=getItem(position);
            LinearLayout right_layout=LibViewHolder.get(convertView,R.id.right_layout);
            right_layout.setVisibility(View.VISIBLE);
            final TextView selsect_layout= (TextView) LibViewHolder.get(convertView,R.id.selsect_layout);
            TextView classname=LibViewHolder.get(convertView,R.id.classname);
            final TextView selectuser_num= (TextView) LibViewHolder.get(convertView,R.id.selectuser_num);
            TextView user_num= (TextView) LibViewHolder.get(convertView,R.id.user_num);

            classname.setText(classSelectBean.getGradename()+classSelectBean.getClassname());
            user_num.setText("/"+classSelectBean.getStucount());
            selectuser_num.setText(String.valueOf(classSelectBean.getSelectNum()));
            if (classSelectBean.isSelect()){
                selsect_layout.setSelected(true);
            }else {
                selsect_layout.setSelected(false);
            }
            selsect_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same grade lock as onItemClick. Picking sets the count to the class's
                    // student total and dropping sets it to 0; e.g. a class of 40 shows 40 /40
                    // after one tap and 0 /40 after a second.
                    if(classSelectBean.getGradeid().equals(selectGradeId)||selectGradeId==null){
                        if (selsect_layout.isSelected()){
                            classSelectBean.setSelect(false);
                            classSelectBean.setSelectNum(0);
                        }else {
                            classSelectBean.setSelect(true);
                            classSelectBean.setSelectNum(classSelectBean.getStucount());
                        }
                        notifyDataSetChanged();
                        setSelectNum();
                    }else {
                        ToastUtils.showToast(getContext(),"暂不支持跨年级");
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Adds the chosen counts of the listed classes for the label and rebuilds the grade lock from
     * the classes with a positive count, the last one found winning. Example: counts 12, 0 and 30
     * give "人数：42人" and the grade of the class with 30.
     */
    public void setSelectNum(){
        int num=0;
        selectGradeId=null;
        if (classArray!=null&&classArray.size()>0){
            for (Classlist classlist:classArray){
                num+=classlist.getSelectNum();
                if (classlist.getSelectNum()>0){
                    selectGradeId=classlist.getGradeid();
                }
            }
        }
        select_user.setText("人数："+num+"人");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact screen saves its edited Classlist under "classlist" before returning. The
        // entry with the same class id is replaced so its new count and student choices show.
        if (requestCode == 989 && resultCode == RESULT_OK) {
            selectGradeId=null;
            Classlist classlist = (Classlist) ClasslistCache
                    .readObject("classlist");
            for (int i = 0; i < classArray.size(); i++) {
                if (classlist.getClassid().equals(classArray.get(i).getClassid())){
                    classArray.set(i,classlist);
                    break;
                }
            }
            if (classAdapter!=null){
                classAdapter.notifyDataSetChanged();
            }
            setSelectNum();
        }
    }

    /**
     * 学程老师班级数据
     */
    private void initListView() {
        // The worker fills only this local list; subjectArray and classArray are changed inside
        // runOnUiThread, so the adapters' lists change on the UI thread.
        final List<Data> _subjectArray = new ArrayList<>();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure is printed and leaves the list empty, which the UI step treats
                    // as no data.
                    List<Data> _list=new NetWorkUtils().netTeacherInfo(null,null);
                    if (null!=_list&&_list.size()>0){
                        _subjectArray.addAll(_list);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Skip the UI update if the activity is finishing or, on API 17 and above where
                // isDestroyed exists, already destroyed.
                if (!isFinishing()){
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (isDestroyed()) {
                            return ;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same default as a cache restore: the first subject is selected and
                            // its classes are shown.
                            if (_subjectArray.size()>0) {
                                subjectArray.addAll(_subjectArray);
                                subjectArray.get(0).setSelect(true);
                                classArray.clear();
                                classArray.addAll(subjectArray.get(0).getClasslist());
                                select_subjectId=subjectArray.get(0).getSubjectid();
                                if (subjectAdapter!=null) {
                                    subjectAdapter.notifyDataSetChanged();
                                }
                                if (classAdapter!=null) {
                                    classAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
        };
        // With no network the request is not posted and only a toast appears, so the lists stay
        // empty.
        if (Lite.netWork.isNetworkAvailable()) {
            Lite.tasks.postRunnable(runnable);
        } else {
            ToastUtils.showToast(SelectClassActivityLike.this, getString(R.string.network_error));
        }
    }
}
