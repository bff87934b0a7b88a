/*
 * Shows the current user's children's classes as expandable groups, each filled with that class's
 * parents, and opens a user detail screen when a parent is tapped. Loading runs in two stages on
 * background tasks: one request fetches the class list, and once that is applied on the UI thread
 * one task per class fetches its parents. Each stage uses the network when it is available and
 * caches the raw reply on disk keyed by the request JSON, or otherwise reads that cache.
 * contactEntyList is the list shared with the adapter and is refilled in place; okNubs counts
 * finished classes so the loading dialog closes when all are in, with a delayed handler message as
 * the fallback close.
 */
package com.calvetro.iischool.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.contact.StudentInfoEnty;
import com.welridex.model.contact.StudentParentInfoEnty;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.ContactCacheComat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.AddFriendActivity;
import com.calvetro.iischool.ui.UserDetailAct_New;
import com.calvetro.iischool.ui.adapter.ParentContactParentListViewAdapter;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长版本-家长 联系家长
 */

public class ParentContactParentContactActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, View.OnClickListener, RefreshListView.IOnRefreshListener, ExpandableListView.OnGroupClickListener {
    String TAG = "ParentContactParentContactActivity";
    RefreshListView contact_redreshlistView;
    TextView title;
    EditText edit_search;
    private ContactManager mContactManager;
    ParentContactParentListViewAdapter parentContactParentListViewAdapter;
    Context context;
    PlatfromItem platfromItem;
    /**
     * The list instance handed to every adapter created here; it is cleared and refilled instead
     * of replaced, so the adapter keeps seeing the current data.
     */
    List<StudentInfoEnty> contactEntyList = new ArrayList<>();
    /**
     * Two disk caches, one for class-list replies and one for parent-list replies, both keyed by
     * the request JSON string.
     */
    ContactCacheComat studentClassDataRunnableCacheComatClass;
    ContactCacheComat studentClassParentCacheComatParent;
    /**
     * Used as the message code of the timeout message, not as a delay; each send gives its own
     * delay in milliseconds.
     */
    int TIME_OUT = 1000;
    /**
     * Any message it dispatches closes the loading dialog, and the only message sent is the
     * TIME_OUT one, so it works as a timeout that network replies cancel with removeMessages.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            DialogUtils.getInstance().dismsiDialog();
        }
    };

    public static void openParentContactParentContactActivity(Context context) {
        Intent intent = new Intent(context, ParentContactParentContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // The usage statistic is sent on a background task, and any exception is printed and
        // ignored so it cannot stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("联系家长界面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        context = ParentContactParentContactActivity.this;
        initView();
        initData();
        // Arms a 20-second fallback that closes the loading dialog if no network reply removes the
        // message first.
        handler.sendEmptyMessageDelayed(TIME_OUT, 20000);
        DialogUtils.getInstance().lloading(context, "获取孩子班级信息中...");
        Lite.tasks.postRunnable(mStudentClassDataRunnable);

    }

    void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("联系家长");
        findViewById(R.id.back_lout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        SpannableString spannableString = new SpannableString(getString(R.string.search));
        spannableString.setSpan(null, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.setHint(spannableString);
        edit_search.setOnClickListener(this);
        // Not focusable, so a tap reaches onClick and opens the search screen instead of editing
        // text here.
        edit_search.setFocusable(false);
        initListView();
        platfromItem = PlatfromCompat.data();
        studentClassDataRunnableCacheComatClass = new ContactCacheComat(this, "CONTACT_STUDENT_CLASS");
        studentClassParentCacheComatParent = new ContactCacheComat(this, "CONTACT_STUDENT_CLASS_PARENTS");
    }

    void initListView() {
        contact_redreshlistView = (RefreshListView) findViewById(R.id.contact_redreshlistView);
        contact_redreshlistView.setOnRefreshListener(this);
        // The cast holds because contactEntyList is created as an ArrayList; this activity serves
        // as context, child-click and click listener.
        parentContactParentListViewAdapter = new ParentContactParentListViewAdapter(this, this, (ArrayList<StudentInfoEnty>) contactEntyList, this, ContactConstant.PARENTCONTACTPARENT);
        contact_redreshlistView.setAdapter(parentContactParentListViewAdapter);
        contact_redreshlistView.setMoreVisibility(View.GONE);
    }

    void initData() {
        mContactManager = LiteChat.chatclient.getContactManager();
        if (mContactManager != null) {
            // Registers a new AddFriendActivity instance as a listener on the chat client's
            // contact manager, only when a manager exists.
            mContactManager.addContactListener(new AddFriendActivity());
        }
    }

    /**
     * Loads the class list: from the network when available, otherwise from the class cache; a
     * cache miss closes the dialog and shows a toast.
     */
    private Runnable mStudentClassDataRunnable = new Runnable() {
        @Override
        public void run() {
            String _buildRequest = buildStudentClassRequest();
            // 判断网络情况
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadStudentClassData(_buildRequest);
                // Removes the timeout as soon as any reply returns, even a null one, because
                // parsing then takes over closing the dialog.
                handler.removeMessages(TIME_OUT);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                parseStudentClassResult(_result, true, _buildRequest);
            } else { // 无网情况下
                String _cacheKey = _buildRequest;
                try {
                    JSONObject _json = new JSONObject(_buildRequest);
                    // Re-serializes the request so the key is built the same way as the one
                    // saveDiskCache uses, params.toString().
                    _cacheKey = _json.toString();
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                    e.printStackTrace();
                }

                String _result = studentClassDataRunnableCacheComatClass.readDiskCache(_cacheKey);
                Lite.logger.i("DataTask", "Local-Result: " + _result);
                if (_result == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            ToastUtils.showToast(context, "获取班级列表信息为空");
                        }
                    });
                } else {
                    parseStudentClassResult(_result, false, _buildRequest);
                }
            }
        }
    };

    /**
     * Code 1 applies the data array as the class list, while code 0, any other code and any parse
     * failure (including a null reply) end in exceptionUpdataView.
     */
    void parseStudentClassResult(String _result, boolean saveDiskCace, String _buildRequest) {
        Lite.logger.v(TAG, "RESYLT:" + _result);
        try {
            JSONObject jsonObject = new JSONObject(_result);
            if (jsonObject.optInt("code") == 0) {
                exceptionUpdataView();
            } else if (jsonObject.optInt("code") == 1) {
                JSONArray jsonObject1 = jsonObject.optJSONArray("data");
                String jsons = jsonObject1.toString();
                final List<StudentInfoEnty> them = (List<StudentInfoEnty>) JsonOrEntyTools.getEntyList(jsons, StudentInfoEnty.class);
                // The list is changed in place on the UI thread because the adapter holds this same instance.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contactEntyList.clear();
                        contactEntyList.addAll(them);
                        parentContactParentListViewAdapter.setData((ArrayList<StudentInfoEnty>) contactEntyList);
                        // With no classes, getAllParent posts no task, so nothing else would close
                        // the dialog.
                        if (contactEntyList.isEmpty()) {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        // Parent lists load only after the class list is in place, because each task
                        // takes its class from contactEntyList.
                        getAllParent();
                    }
                });
            } else {
                exceptionUpdataView();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            exceptionUpdataView();

        }
        // Network replies are cached whatever their code, so a failure reply can later be read
        // back while offline.
        if (saveDiskCace) {
            try {
                JSONObject params = new JSONObject(_buildRequest);
                // A closed cache is skipped rather than written to.
                if (!studentClassDataRunnableCacheComatClass.isClosed()) {
                    studentClassDataRunnableCacheComatClass.saveDiskCache(params.toString(), _result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取请求参数，班级列表
     */
    String buildStudentClassRequest() {
        // Builds a request such as {"parentid":"<id>"}; if neither source gives an id, org.json
        // drops the null value and the request is {}.
        JSONObject params = new JSONObject();
        VCard vacad = VCardCompat.userVCard();
        String _userId = vacad.getUid();
        if (StringCompat.isNull(_userId)) {
            // Falls back to the user id held in the table cache when the VCard has none.
            _userId = (String) Lite.tableCache.readObject("_user");
        }
        try {
            params.put("parentid", _userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params.toString();
    }

    /**
     * 请求班级列表
     */
    String loadStudentClassData(String request) {
        // Returns null when no platform configuration is loaded, which the caller then fails to
        // parse.
        String s = null;
        if (platfromItem != null) {
            // The address is built by StringCompat.toString from the platform's interface base and
            // the two path parts.
            String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SNS_SERVER", "/family/getchildbyparentid");
            s = NetWorkHttpPost.sendData(request, _url);
        }
        return s;
    }

    /**
     * Runs on the UI thread because it may be called from background tasks; it calls exitTasks on
     * the shared runner, closes the dialog and shows a failure toast.
     */
    public void exceptionUpdataView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Lite.tasks.exitTasks();
                DialogUtils.getInstance().dismsiDialog();
                ToastUtils.showToast(context, "信息获取失败");
            }
        });
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.back_lout:
            case R.id.back:
                finish();
                break;
            case R.id.edit_search:
                // Search needs loaded classes; with none, a toast is shown and no screen opens.
                if (contactEntyList == null || contactEntyList.size() == 0) {
                    ToastUtils.showToast(this, "没有联系人可以筛选");
                    return;
                }
                Intent searchIntent = new Intent(context, SearchContactActivity.class);
                searchIntent.putExtra("islocal", true);
                searchIntent.putExtra("type", 3);
                // The whole class list, with its parent lists, travels as one Serializable extra
                // together with type 3 and islocal true.
                searchIntent.putExtra("listMsgALL", (Serializable) contactEntyList);
                startActivity(searchIntent);
                break;
            default:

                break;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns true even with no data, so the click counts as handled.
        if (contactEntyList == null || contactEntyList.size() <= 0) {
            return true;
        }
        // groupPosition indexes a class and childPosition a parent within that class's sorted
        // list.
        StudentParentInfoEnty contact = contactEntyList.get(groupPosition).getStudentParentInfoEntyList().get(childPosition);
        Contact contact1 = new Contact();
        contact1.setName(contact.getParentname());
        contact1.setChatUserid(contact.getParentid());
        contact1.setHeadicon(contact.getParentnimg());
        // The parent id serves as both the chat user id and the sid of the built contact.
        contact1.setSid(contact.getParentid());
        ContactManager contactManager = LiteChat.chatclient.getContactManager();
        boolean isFriend = contactManager.isFriendContact(contact1.getChatUserid());
        final NewFriend newFriend = new NewFriend(contact1);
        Intent intent;
        // Mode 0 is passed for an existing friend and 1 for anyone else, and the same contact goes
        // to the detail screen either way.
        if (isFriend) {
            intent = UserDetailAct_New.buildIntent((Activity) context, 0, newFriend, contact1);
        } else {
            intent = UserDetailAct_New.buildIntent((Activity) context, 1, newFriend, contact1);
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void OnRefresh() {
        // A refresh gets a 30-second fallback instead of the 20 seconds used at start.
        handler.sendEmptyMessageDelayed(TIME_OUT, 30 * 1000);
        // Resets the finished-class count so the dialog-closing check starts over for this load.
        okNubs = 0;
        DialogUtils.getInstance().lloading(context, "获取孩子班级信息中...");
        contactEntyList.clear();
        // A new adapter is built over the same emptied list and set on the view.
        parentContactParentListViewAdapter = new ParentContactParentListViewAdapter(this, this, (ArrayList<StudentInfoEnty>) contactEntyList, this, ContactConstant.PARENTCONTACTPARENT);
        contact_redreshlistView.setAdapter(parentContactParentListViewAdapter);
        if (contact_redreshlistView != null) {
            // The pull-to-refresh indicator ends at once; the loading dialog shows progress from
            // here on.
            contact_redreshlistView.onRefreshComplete();
        }
        Lite.tasks.postRunnable(mStudentClassDataRunnable);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Returning false lets the list handle group clicks itself.
        return false;
    }

    /**
     * Posts one background task per class. groupID and the class entry are fixed when the task
     * is posted, and the task fills that class's parent list.
     */
    public void getAllParent() {
        // Each pass captures its index and class entry in finals, so a task keeps its class even
        // if the loop moves on.
        for (int i = 0; i < contactEntyList.size(); i++) {
            final int finalI = i;
            final StudentInfoEnty finalEnty = contactEntyList.get(i);
            Runnable mDataParentRunnable = new Runnable() {

                int groupID = finalI;

                @Override
                public void run() {
                    final StudentInfoEnty techerClassInfoEnty = finalEnty;
                    String classid = techerClassInfoEnty.getClassid();
                    String _buildRequest = buildParentRequest(classid);
                    // 判断网络情况
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _result = loadNetParentData(_buildRequest);
                        // Any reply cancels the pending timeout. A null reply is reported through
                        // exceptionUpdataView, which dismisses the dialog.
                        handler.removeMessages(TIME_OUT);
                        Lite.logger.i("DataTask", "Net-Result: " + _result);
                        if (_result != null) {
                            parseParentResult(_result, true, _buildRequest, groupID);
                        } else {
                            // A null network reply is reported as a failure instead of being
                            // parsed.
                            exceptionUpdataView();
                        }
                    } else { // 无网情况下
                        String _cacheKey = _buildRequest;
                        try {
                            JSONObject _json = new JSONObject(_buildRequest);
                            _cacheKey = _json.toString();
                        } catch (JSONException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                }
                            });
                            e.printStackTrace();
                        }
                        // Reads the parent cache with the same normalized key the network path
                        // saves under.
                        final String _result = studentClassParentCacheComatParent.readDiskCache(_cacheKey);
                        Lite.logger.i("DataTask", "Local-Result: " + _result);
                        if (_result == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(context, "获取班级列表信息为空");
                                }
                            });
                        } else {
                            parseParentResult(_result, false, _buildRequest, groupID);
                        }
                    }

                }
            };
            Lite.tasks.postRunnable(mDataParentRunnable);
        }

    }

    /**
     * Number of classes whose parent list has been applied in the current load; compared with the
     * class count to close the dialog.
     */
    int okNubs = 0;

    /**
     * 根据班级id获取家长列表
     */
    void parseParentResult(String _result, boolean saveDiskCace, String _buildRequest, final int indexGroup) {
        Lite.logger.v(TAG, "RESYLT:" + _result);
        try {
            JSONObject jsonObject = new JSONObject(_result);
            if (jsonObject.optInt("code") == 0) {
                exceptionUpdataView();
            } else if (jsonObject.optInt("code") == 1) {
                JSONArray jsonObject1 = jsonObject.optJSONArray("data");
                String jsons = jsonObject1.toString();
                final List<StudentParentInfoEnty> them = (List<StudentParentInfoEnty>) JsonOrEntyTools.getEntyList(jsons, StudentParentInfoEnty.class);
//排序
                Collections.sort(them, new UserComparator());
                // Replaces this class's parents in place on the UI thread, then refreshes the
                // adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An index no longer in the list is neither counted nor written.
                        if (indexGroup < contactEntyList.size()) {
                            okNubs++;
                            contactEntyList.get(indexGroup).getStudentParentInfoEntyList().clear();
                            contactEntyList.get(indexGroup).getStudentParentInfoEntyList().addAll(them);
                        }
                        // With 3 classes the dialog closes after the third applied reply; if one
                        // fails, the count stops at 2 and the dialog is closed by
                        // exceptionUpdataView or the timeout.
                        if (contactEntyList.size() == okNubs) {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        // The adapter is refreshed after every class, so parents appear class by
                        // class.
                        parentContactParentListViewAdapter.setData((ArrayList<StudentInfoEnty>) contactEntyList);
                    }
                });
            } else {
                exceptionUpdataView();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            exceptionUpdataView();

        }
        // As with classes, any network reply is cached under its request JSON.
        if (saveDiskCace) {
            try {
                JSONObject params = new JSONObject(_buildRequest);
                if (!studentClassParentCacheComatParent.isClosed()) {
                    studentClassParentCacheComatParent.saveDiskCache(params.toString(), _result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取请求参数，班级家长列表
     */
    String buildParentRequest(String classid) {
        // Builds a request such as {"classid":"<id>"} for one class.
        JSONObject params = new JSONObject();
        try {
            params.put("classid", classid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params.toString();
    }

    /**
     * 根据班级id获取家长列表
     */
    String loadNetParentData(String request) {
        // Null when no platform configuration is loaded; the calling task then reports a failure.
        String s = null;
        if (platfromItem != null) {
            String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SNS_SERVER", "/family/getparentlistbyclassid");
            s = NetWorkHttpPost.sendData(request, _url);
        }
        return s;

    }


    /**
     * Orders parents by the first-letter spelling PinYinCompat gives for each parent name;
     * elements must be StudentParentInfoEnty or the casts fail.
     */
    class UserComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            StudentParentInfoEnty map1 = (StudentParentInfoEnty) lhs;
            StudentParentInfoEnty map2 = (StudentParentInfoEnty) rhs;

            // The spellings are compared as plain strings, so order follows String.compareTo on
            // those letters.
            return PinYinCompat.converterToFirstSpell(map1.getParentname()).compareTo(PinYinCompat.converterToFirstSpell(map2.getParentname()));
        }

    }

}
