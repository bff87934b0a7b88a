/*
 * Lists the teacher's classes so one can be picked for grouping; tapping a class opens
 * GroupListActivity with its id and a display name. Each onResume starts a thread that loads the
 * classes through LitePreview.sendWorkManager, removes entries with repeated class ids, and then
 * asks the server for each class's group count. The UI thread then replaces the contents of array,
 * which the adapter wraps, and shows a notice when no class remains.
 */
package com.calvetro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.LitePreview;
import com.calvetro.previewwork.R;
import com.calvetro.tearchsendwork.manager.SendWorkManagerIpm;
import com.calvetro.tearchsendwork.model.Teachermebers;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 组建分组界面
 */

public class MyClassActivity extends ToolsBaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    MyAdapter adapter;
    List<Teachermebers> array = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libpwk_activity_my_class);
        listView = (ListView) findViewById(R.id.class_listview);
        // The adapter wraps array from the start, so later refreshes only change that list in
        // place.
        adapter = new MyAdapter(this, 1, array);
        listView.setAdapter(adapter);
        // The loading dialog opens only here, while every fetch dismisses it when it finishes.
        DialogUtils.getInstance().lloading(this, "正在获取班级...");
        // Must be assigned before getTearchClass runs in onResume, because that thread reads this
        // shared manager.
        LitePreview.sendWorkManager = new SendWorkManagerIpm();
        listView.setOnItemClickListener(this);
        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards taps while the list is still empty; the extras are the class id and the grade
        // name followed by the class name.
        if (array != null && array.size() > 0){
            Teachermebers teachermebers = array.get(position);
            String classid = teachermebers.getClassid();
            Intent intent = new Intent(this, GroupListActivity.class);
            intent.putExtra("classid",classid);
            String classname = teachermebers.getGradename() + teachermebers.getClassname() ;
            String kcname = teachermebers.getKcname();
            intent.putExtra("classname",classname);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTearchClass();
    }

    private void getTearchClass() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty if the loader throws; if a later step throws, it keeps whatever was
                // already added and deduplicated.
                final List<Teachermebers> result = new ArrayList<>();
                try {
                    List<Teachermebers> teachermebersList = LitePreview.sendWorkManager.loaderNetClassInfoNew();
                    result.addAll(teachermebersList);
                    if (result.size() > 0) {
                        // Removes later entries whose class id equals an earlier one, scanning j
                        // from the end so removals don't shift indexes that are still to be
                        // checked; for ids A, B, A, C, B the result is A, B, C in first-seen
                        // order.
                        for (int i = 0; i < result.size(); i++) {
                            for (int j = result.size() - 1; j > i; j--) {
                                if (result.get(i).getClassid().equals(result.get(j).getClassid())) {
                                    result.remove(j);
                                }
                            }
                        }
                    }

                    //请求班级分组组数
                    LoginResult userLoginInfo = (LoginResult)Lite.tableCache.readObject("_user_login");
                    String teacherId = null;
                    if (userLoginInfo != null){
                        teacherId = userLoginInfo.getSid();
                    }
                    JSONObject reqJsonObject = new JSONObject();
                    reqJsonObject.put("teacherid",teacherId);
                    PlatfromItem data = PlatfromCompat.data();
                    byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(data.getInterfaceurl_java(),"TSB_ISCHOOL_SMS_SERVER/classgroup/getclassgroupcounts"), reqJsonObject.toString());
                    JSONObject jsonObject = JSONObject.parseObject(new String(bytes,"UTF-8"));
                    // With code 1, data is read as an object keyed by class id whose value is that
                    // class's group count.
                    if (jsonObject.containsKey("code") && jsonObject.getInteger("code").intValue() == 1){
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        if (result.size() > 0){
                            for (Teachermebers teachermebers : result){
                                teachermebers.setGroupNum(dataJsonObject.getInteger(teachermebers.getClassid()));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        array.clear();
                        array.addAll(result);
                        // An empty result still refreshes the adapter so stale rows disappear,
                        // then tells the user the teacher has no classes to group.
                        if (array != null && array.size() > 0) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MyAdapter(MyClassActivity.this, 1, array);
                                listView.setAdapter(adapter);
                            }
                        } else {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            ToastUtils.showToast(MyClassActivity.this, "当前教师没有任教班级，无法进行分组操作");
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * The resource argument is ignored; each row shows the grade name followed by the class name.
     */
    class MyAdapter extends ArrayAdapter<Teachermebers> {
        LayoutInflater inflater;

        public MyAdapter(Context context, int resource, @NonNull List<Teachermebers> objects) {
            super(context, 0, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            Teachermebers teachermebers = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.libpwk_myclass_item, null);
            }
            String classname = teachermebers.getGradename() + teachermebers.getClassname() ;
            String kcname = teachermebers.getKcname();

            TextView tv_classname = LibViewHolder.get(convertView, R.id.classname);
            tv_classname.setText(classname);
            return convertView;
        }
    }
}
