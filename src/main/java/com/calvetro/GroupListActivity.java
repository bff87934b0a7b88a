/*
 * Lists the groups of one class, taken from the classid and classname extras, and opens
 * CreateGroupActivity either to create a group or to edit a tapped one. Each onResume calls
 * netGroupList, which on a worker thread requests the class's groups and then its ungrouped users,
 * folding the ungrouped users into one extra entry with id "NOTGROUP". The worker fills a separate
 * list, and only the UI-thread callback replaces the contents of arrayGroup, the same list object
 * the adapter wraps, before setListAdapter refreshes the view. A static Instance reference to the
 * running activity is published in onCreate.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.GroupInfo;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.support.view.LibToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends ToolsBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private TextView title_right;
    private ListView group_listview;
    /**
     * Assigned the activity in onCreate, giving other code a static reference to it.
     */
    public static GroupListActivity Instance;
    private MyAdapter adapter;
    private List<GroupInfo> arrayGroup = new ArrayList<>();

    public List<GroupInfo> getArrayGroup() {
        return arrayGroup;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header's right action starts creation mode: isCreateGroup is true and only the class
        // id is passed on.
        if (id == R.id.title_right) {
            String classid = getIntent().getStringExtra("classid");
            Intent intent = new Intent(this, CreateGroupActivity.class);
            intent.putExtra("classid", classid);
            intent.putExtra("isCreateGroup", true);
            startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libpwk_activity_my_group);
        this.Instance=this;
        group_listview = (ListView) findViewById(R.id.group_listview);
        group_listview.setOnItemClickListener(this);
        TextView class_name_group = (TextView) findViewById(R.id.class_name_group);
        String classname = getIntent().getStringExtra("classname");
        class_name_group.setText(classname);
        title_right = (TextView) findViewById(R.id.title_right);
        title_right.setOnClickListener(this);
        setListAdapter();



        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupInfo groupInfo = arrayGroup.get(position);
        String classid = getIntent().getStringExtra("classid");
        Intent intent = new Intent(this, CreateGroupActivity.class);
        intent.putExtra("classid", classid);
        intent.putExtra("isCreateGroup", false);
        intent.putExtra("groupid",groupInfo.getGroupid());
        intent.putExtra("groupname",groupInfo.getGroupname());
        intent.putExtra("groupNum",groupInfo.getGrouppersonnum());
        // The ungrouped entry built in netGroupList carries its member ids, so those are passed as
        // GroupUserId; real groups pass only their id, name and count.
        if ("NOTGROUP".equals(groupInfo.getGroupid() )){
            intent.putStringArrayListExtra("GroupUserId",groupInfo.getUserArray());
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from CreateGroupActivity.
        netGroupList();
    }

    /**
     * Set by netGroupList: true after a groups response with code 1, and false when either request
     * throws.
     */
    boolean isNetOk = false;

    /**
     *请求分组列表
     */
    private void netGroupList() {

        // Without a network the method returns before showing the loading dialog, so the list
        // keeps its previous contents.
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(this,getString(R.string.networkerror));
            return ;
        }
        DialogUtils.getInstance().lloading(this,"正在加载");
        // Starts as a copy of the current groups, so if the first response lacks code 1 or the
        // request throws, the old groups are kept and shown again.
        final List<GroupInfo> newGroup = new ArrayList<>(arrayGroup);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                String ClassId = getIntent().getStringExtra("classid");
                PlatfromItem data = PlatfromCompat.data();
                LoginResult result = (LoginResult)Lite.tableCache.readObject("_user_login");
                String teacherId=null;
                if (result !=null){
                    teacherId = result.getSid();
                }
                // Both requests send the same body: the class id and the teacher id from the
                // cached login, which is null when no login is cached.
                JSONObject object = new JSONObject();
                object.put("classid",ClassId);
                object.put("teacherid", teacherId);
            try {
                byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(data.getInterfaceurl_java(),"TSB_ISCHOOL_SMS_SERVER/classgroup/getgrouplist"), object.toString());
                JSONObject object1 = JSONObject.parseObject(new String(bytes,"UTF-8"));
                // Only a code of 1 replaces the groups; the raw bytes are then parsed a second
                // time into typed GroupInfo objects.
                if (object1.containsKey("code") && object1.getInteger("code").intValue() == 1){
                    isNetOk = true;
                    Previewworkresultbean<List<GroupInfo>> groupInfoBean = (Previewworkresultbean<List<GroupInfo>>) JSON.parseObject(bytes, new TypeReference<Previewworkresultbean<List<GroupInfo>>>() {}.getType());
                    newGroup.clear();
                    if (groupInfoBean.getData() != null && groupInfoBean.getData().size() > 0){
                        newGroup.addAll(groupInfoBean.getData());
                    }
                }

                byte[] bytes1 = Lite.http.postJSON2(StringCompat.formatURL(data.getInterfaceurl_java(),"TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers"), object.toString());
                JSONObject object2 = JSONObject.parseObject(new String(bytes1,"UTF-8"));
                // Each element's userid is collected; a data array of 3 users adds one entry with
                // a count of 3 and those three ids.
                JSONArray jsonArray = object2.getJSONArray("data");
                if (jsonArray != null && jsonArray.size() > 0){
                    GroupInfo groupInfo = null;
                    if (jsonArray.size() > 0){
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject groupInfoJson = jsonArray.getJSONObject(i);
                            String userid = groupInfoJson.getString("userid");
                            list.add(userid);
                        }
                        groupInfo = new GroupInfo();
                        groupInfo.setGroupname("未分组");
                        groupInfo.setGrouppersonnum(jsonArray.size());
                        groupInfo.setUserArray(list);
                        groupInfo.setGroupid("NOTGROUP");
                    }
                    newGroup.add(groupInfo);
                }
            }catch (Exception e){
                e.printStackTrace();
                isNetOk=false;
            }
                // Runs whether or not the requests succeeded, so the loading dialog is always
                // dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        arrayGroup.clear();
                        arrayGroup.addAll(newGroup);
                        setListAdapter();
                    }
                });
            }
        });
    }

    /**
     * The adapter is created once around arrayGroup; later updates change that list in place, so a
     * notifyDataSetChanged call is enough afterwards.
     */
    void setListAdapter() {
        if (adapter == null) {
            adapter = new MyAdapter(this, 1, arrayGroup);
            group_listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The resource argument is ignored; getView always inflates the shared class item layout and
     * shows the group name with its member count.
     */
    class MyAdapter extends ArrayAdapter<GroupInfo> {
        LayoutInflater inflater;

        public MyAdapter(Context context, int resource, @NonNull List<GroupInfo> objects) {
            super(context, 0, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            GroupInfo groupInfo = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.libpwk_myclass_item, null);
            }
            String groupname = groupInfo.getGroupname();

            TextView tv_classname = LibViewHolder.get(convertView, R.id.classname);
            TextView tv_groupnum = LibViewHolder.get(convertView, R.id.groupnum);
            tv_classname.setText(groupname);
            tv_groupnum.setText(String.valueOf(groupInfo.getGrouppersonnum())+"个组员");
            return convertView;
        }
    }
}
