/*
 * Screen for browsing an organisation tree as a flat list that expands in place. onCreate sets the
 * layout, posts a statistics call, shows a loading dialog and binds the back button and list view.
 * showOrg turns an Org into GroupItems through ListViewManager and binds a CusAllAdapter to the
 * manager's temp list. Tapping a group row expands or collapses it, and tapping a user row opens a
 * chat with that user.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.UserDB;
import com.calvetro.iischool.manager.ListViewManager;
import com.calvetro.iischool.ui.adapter.CusAllAdapter;
import com.calvetro.iischool.ui.adapter.MultExpandeAdapter;
import com.calvetro.im.model.GroupItem;
import com.calvetro.im.model.Org;
import com.calvetro.im.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The height-change callback from MultExpandeAdapter is accepted but does nothing.
 */
public class OrgStructureActivity extends BaseActivity implements android.view.View.OnClickListener,MultExpandeAdapter.OnHeightChange{
    private RelativeLayout layoutback;
    private ListView orgList;
    private ScrollView orgScrollView;
    Context mContext;
    List<GroupItem> listE;
    List<GroupItem> listItem;
    Handler refreshOrgHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_org);
        // Exceptions from the statistics call are caught and printed inside the task.
        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {
                try {
                    LiteChat.
                            chatclient.
                            activityStatistics("学校组织页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mContext = this;
        DialogUtils.getInstance().loading(this, getString(R.string.get_group_information));
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        orgList= (ListView) findViewById(R.id.expand_listview);
        listE = new ArrayList<GroupItem>();
    }


    private void showOrg(final Org org){
        // Final because the click listener below keeps using the same manager, and thus the same
        // temp list, across clicks.
        final ListViewManager listViewManager=new ListViewManager();
        listViewManager.makeGroupItem(org);
        final CusAllAdapter cusAllAdapter=new CusAllAdapter(this, listViewManager.getTempList());
        orgList.setAdapter(cusAllAdapter);
        orgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Re-read on every click, so position indexes the manager's temp list, the list
                // the adapter was built on.
                listItem = listViewManager.getTempList();
                GroupItem groupItem=listItem.get(position);
                // Rows with isShow set are treated as group rows to toggle; the others are treated
                // as user rows.
                if (groupItem.isShow()) {
                    boolean isLastUser = true;
                    // A group with a node count of 0 is refreshed with isLastUser false, and any
                    // other count with true. For example, nodeNum 3 passes true.
                    if (groupItem.getNodeNum() == 0) {
                        isLastUser = false;
                    }
                    listViewManager.refreshListView(groupItem,isLastUser);
                    // After the manager reshapes its list, the adapter is told to redraw it.
                    cusAllAdapter.notifyDataSetChanged();
                }
                else if (!groupItem.isShow()){

                    UserDB user = listItem.get(position).getUser();
                    // A row without a user does nothing on tap.
                    if (user != null)
                    {
                        Intent intent = new Intent(OrgStructureActivity.this,IMChatActivity.class);
                        // The chat screen receives the row's UserDB under the extra key user.
                        intent.putExtra("user", user);
                        OrgStructureActivity.this.startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                this.finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void heightChange(int height) {

    }

}
