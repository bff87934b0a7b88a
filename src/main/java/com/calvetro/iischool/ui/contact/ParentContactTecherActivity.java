/*
 * Shows a parent the teachers of each of their children's classes, grouped by class in an
 * expandable, pull-to-refresh list. On create or refresh, a background task fetches the parent's
 * class list by parent id. It uses the network when one is available and otherwise a disk cache
 * keyed by the request JSON. On the UI thread it then replaces contactEntyList and posts one
 * background task per class to fetch that class's teachers the same way. Each teacher response is
 * de-duplicated by id, sorted and written into its class; okNubs counts the filled classes, and
 * the adapter is refreshed once every class has arrived. A delayed handler message dismisses the
 * loading dialog if the network is slow, and network responses are saved to the disk caches for
 * offline reads.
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
import com.welridex.model.contact.TecherInfoEnty;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for child and group clicks, button clicks and pull-to-refresh.
 * contactEntyList is changed in OnRefresh and inside runOnUiThread blocks, and the adapter and the
 * search screen are handed that same list object.
 */
public class ParentContactTecherActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, View.OnClickListener, RefreshListView.IOnRefreshListener,
        ExpandableListView.OnGroupClickListener{

    RefreshListView contact_redreshlistView;
    String TAG = "ParentContactTecherActivity";
    Context context;
    private ContactManager mContactManager;
    /**
     * Holds one StudentInfoEnty per class, which is one list group. Its getTecherInfoEntyList
     * holds that group's children. The list is replaced in place, never reassigned, so the adapter
     * keeps seeing it.
     */
    List<StudentInfoEnty> contactEntyList = new ArrayList<StudentInfoEnty>();
    EditText edit_search;
    ParentContactParentListViewAdapter parentContactParentListViewAdapter;
    /**
     * 平台数据
     */
    PlatfromItem platfromItem;

    /**
     * Disk cache for raw class-list responses, keyed by the normalized request JSON.
     */
    ContactCacheComat studentClassDataRunnableCacheComatClass;
    /**
     * Disk cache for raw per-class teacher responses, keyed by the normalized {"classid":...}
     * request.
     */
    ContactCacheComat studentClassParentCacheComatParent;

    /**
     * 进入联系页面
     */
    public static void openParentContactParentContactActivity(Context context) {
        Intent intent = new Intent(context, ParentContactTecherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Reports this screen through activityStatistics on a background task. Any exception is
        // only printed, so it cannot stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("联系老师界面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        context = this;
        // initView must run before the class task is posted, because that task reads platfromItem
        // and the disk caches that initView creates.
        initView();
        initData();
        // If no response arrives within 20 seconds, the TIME_OUT message fires and the handler
        // dismisses the loading dialog. The network branch removes this message as soon as a
        // response returns.
        handler.sendEmptyMessageDelayed(TIME_OUT, 20 * 1000);
        Lite.tasks.postRunnable(mStudentClassDataRunnable);
    }

    void initView() {
        ((TextView) findViewById(R.id.title)).setText("联系教师");
        findViewById(R.id.back_lout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        SpannableString spannableString = new SpannableString(getString(R.string.search));
        spannableString.setSpan(null, 0, 0, 17);
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.setHint(spannableString);
        edit_search.setOnClickListener(this);
        // With focus disabled, a tap on the field reaches onClick and opens the search screen
        // instead of starting text entry.
        edit_search.setFocusable(false);
        //初始化列表
        initListView();
        //获取平台数据
        platfromItem = PlatfromCompat.data();
        //初始化本地DB
        studentClassDataRunnableCacheComatClass = new ContactCacheComat(this, "CONTACT_STUDENT_CLASS");
        studentClassParentCacheComatParent = new ContactCacheComat(this, "CONTACT_STUDENT_CLASS_PARENTS");
    }

    /**
     * listview 初始化设置
     */
    void initListView() {
        contact_redreshlistView = (RefreshListView) findViewById(R.id.contact_redreshlistView);
        contact_redreshlistView.setOnRefreshListener(this);
        // The adapter gets this activity as its listener and the same contactEntyList object, so
        // later in-place changes show up once setData is called.
        parentContactParentListViewAdapter = new ParentContactParentListViewAdapter(this, this, (ArrayList<StudentInfoEnty>) contactEntyList, this, 1);
        contact_redreshlistView.setAdapter(parentContactParentListViewAdapter);
        contact_redreshlistView.setMoreVisibility(View.GONE);
    }

    void initData() {
        mContactManager = LiteChat.chatclient.getContactManager();
        if (mContactManager != null) {
            mContactManager.addContactListener(new AddFriendActivity());
        }
    }

    public void erroUpView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                ToastUtils.showToast(context, "获取信息失败");
            }
        });
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {

    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_lout:
            case R.id.back:
                finish();
                break;
            case R.id.edit_search:
                //跳到查找界面
                if (contactEntyList == null || contactEntyList.size() == 0) {
                    ToastUtils.showToast(this, "没有联系人可以筛选");
                } else {
                    Intent searchIntent = new Intent(context, SearchContactActivity.class);
                    searchIntent.putExtra("islocal", true);
                    searchIntent.putExtra("type", 2);
                    // The whole loaded class/teacher list is passed along, so the search screen
                    // filters locally rather than asking the server.
                    searchIntent.putExtra("listMsgALL", (Serializable) contactEntyList);
                    startActivity(searchIntent);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // While a refresh has emptied the list, clicks are ignored rather than indexing into it.
        if (contactEntyList != null && contactEntyList.size() > 0) {
            // groupPosition picks the class and childPosition picks the teacher inside that
            // class's teacher list.
            TecherInfoEnty contact = contactEntyList.get(groupPosition).getTecherInfoEntyList().get(childPosition);
            Contact contact1 = new Contact();
            contact1.setName(contact.getName());
            // The teacher id serves as both the chat user id and the sid of the Contact built for
            // the detail screen.
            contact1.setChatUserid(contact.getId());
            contact1.setHeadicon(contact.getImg());
            contact1.setSid(contact.getId());
            //判断是否为好友
            ContactManager contactManager = LiteChat.chatclient.getContactManager();
            // The friend check chooses the detail screen's mode: 0 for an existing friend, 1
            // otherwise. Both modes receive the same NewFriend and Contact.
            boolean isFriend = contactManager.isFriendContact(contact1.getChatUserid());
            NewFriend newFriend = new NewFriend(contact1);
            if (isFriend) {
                Intent intent = UserDetailAct_New.buildIntent((Activity) context, 0, newFriend, contact1);
                startActivity(intent);
            } else
                startActivity(UserDetailAct_New.buildIntent((Activity) context, 1, newFriend, contact1));
        }
        // Returning true marks the child click as handled in both branches.
        return true;
    }

    @Override
    public void OnRefresh() {
        // A refresh allows 30 seconds before the TIME_OUT message dismisses the dialog, against 20
        // on first load.
        handler.sendEmptyMessageDelayed(TIME_OUT, 30 * 1000);
        // The completion check compares okNubs with the new class count, so counts left over from
        // an earlier load must be dropped here.
        okNubs = 0;
        DialogUtils.getInstance().lloading(context, "获取孩子班级信息中...");
        contactEntyList.clear();
        // A fresh adapter over the emptied list clears the old groups from the screen before new
        // data arrives.
        parentContactParentListViewAdapter = new ParentContactParentListViewAdapter(this, this, (ArrayList<StudentInfoEnty>) contactEntyList, this, 1);
        contact_redreshlistView.setAdapter(parentContactParentListViewAdapter);
        if (contact_redreshlistView != null) {
            // The pull header closes at once, and the loading dialog shows progress from here on.
            contact_redreshlistView.onRefreshComplete();
        }
        Lite.tasks.postRunnable(mStudentClassDataRunnable);
    }

    /**
     * TIME_OUT is the message code used to post and cancel the timeout, not a delay in
     * milliseconds.
     */
    int TIME_OUT = 1000;
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            DialogUtils.getInstance().dismsiDialog();
        }
    };


    /**
     * Orders teachers by the string converterToFirstSpell returns for each name. It casts both
     * arguments, so it only suits lists of TecherInfoEnty.
     */
    class UserComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            TecherInfoEnty map1 = (TecherInfoEnty) lhs;
            TecherInfoEnty map2 = (TecherInfoEnty) rhs;
            return PinYinCompat.converterToFirstSpell(map1.getName()).compareTo(PinYinCompat.converterToFirstSpell(map2.getName()));
        }

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the list's default expand and collapse behaviour on group taps.
        return false;
    }

    /**
     * 学生信息获取线程
     */
    private Runnable mStudentClassDataRunnable = new Runnable() {
        @Override
        public void run() {
            // The request carries the current parent id and is built on the worker thread each
            // time the task runs, so a refresh picks up the current user.
            String buildRequest = buildStudentClassRequest();
            //判断网络
            if (Lite.netWork.isNetworkAvailable()) {
                String result = loadStudentClassData(buildRequest);
                // Once a network response (or null) is back, the pending timeout is no longer
                // needed and is cancelled.
                handler.removeMessages(TIME_OUT);
                Lite.logger.i("DataTask", "Net-Result: " + result);
                parseStudentClassResult(result, true, buildRequest);
            } else {
                // The raw request is re-serialized so the read key matches the key
                // parseStudentClassResult writes under. If the request is not valid JSON, the raw
                // string is kept as the key and the dialog is dismissed.
                String cacheKey = buildRequest;
                try {
                    JSONObject params = new JSONObject(buildRequest);
                    cacheKey = params.toString();
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                    e.printStackTrace();
                }
                String result = studentClassDataRunnableCacheComatClass.readDiskCache(cacheKey);
                Lite.logger.i("DataTask", "Local-Result: " + result);
                // A cache miss while offline ends the load with the empty-list toast; no teacher
                // tasks are posted.
                if (result == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            ToastUtils.showToast(context,"获取班级列表信息为空");
                        }
                    });
                } else
                    parseStudentClassResult(result, false, buildRequest);
            }
        }

    };

    /**
     * 构建带当前用户ID的请求参数
     */
    String buildStudentClassRequest() {
        JSONObject params = new JSONObject();
        VCard vacad = VCardCompat.userVCard();
        String userId = vacad.getUid();
        // When the VCard has no uid, the id stored under "_user" in the table cache is used
        // instead.
        if (StringCompat.isNull(userId)) {
            userId = (String) Lite.tableCache.readObject("_user");
        }
        try {
            // For example, a user id "1024" gives the request {"parentid":"1024"}.
            params.put("parentid", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 加载学生班级信息数据
     */
    String loadStudentClassData(String request) {
        String result = null;
        // Without platform data no URL can be built, and null is returned without any request.
        if (platfromItem != null) {
            // The endpoint is assembled by StringCompat.toString from the platform's Java
            // interface URL and the two path parts.
            String url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SNS_SERVER", "/family/getchildbyparentid");
            result = NetWorkHttpPost.sendData(request, url);
        }
        return result;
    }

    /**
     * 解析学生班级信息
     */
    void parseStudentClassResult(String result, boolean saveDiskCace, String buildRequest) {
        Lite.logger.v(TAG, "RESYLT:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only code 1 counts as success. Code 0, any other code, a missing code and anything
            // that fails to parse all end in exceptionUpdataView.
            if (jsonObject.optInt("code") == 0) {
                exceptionUpdataView();
            } else if (jsonObject.optInt("code") == 1) {
                JSONArray jsonObject1 = jsonObject.optJSONArray("data");
                String jsons = jsonObject1.toString();
                final List<StudentInfoEnty> them = (List<StudentInfoEnty>) JsonOrEntyTools.getEntyList(jsons, StudentInfoEnty.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is refilled in place so the adapter, which already holds this
                        // object, sees the new classes.
                        contactEntyList.clear();
                        contactEntyList.addAll(them);
                        parentContactParentListViewAdapter.setData((ArrayList<StudentInfoEnty>) contactEntyList);
                        // With no classes, getAllParent posts nothing and the okNubs check never
                        // runs, so the dialog has to be dismissed here.
                        if (contactEntyList.isEmpty()) {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        // This runs only after the class list has been replaced, because each task takes
                        // its class from contactEntyList when it is posted.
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
        // Only network results are written, because cache reads pass false. The raw response is
        // stored under the re-serialized request key, and only while the cache is still open.
        if (saveDiskCace) {
            try {
                JSONObject params = new JSONObject(buildRequest);
                if (!studentClassDataRunnableCacheComatClass.isClosed()) {
                    studentClassDataRunnableCacheComatClass.saveDiskCache(params.toString(), result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 异常处理更新界面
     */
    public void exceptionUpdataView() {
        // Runs its work on the UI thread, so worker tasks can call it directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Lite.tasks.exitTasks();
                DialogUtils.getInstance().dismsiDialog();
                ToastUtils.showToast(context, "信息获取失败");
            }
        });
    }


    /**
     * Counts the classes whose teacher list has been filled in this load. It is reset only by
     * OnRefresh.
     */
    int okNubs = 0;

    /**
     * Must run on the UI thread after contactEntyList has been replaced, since it reads the list's
     * size and entries while posting the tasks.
     */
    public void getAllParent() {
        // 一个线程获取一个班级的老师
        for (int i = 0; i < contactEntyList.size(); i++) {
            // Each task keeps its own index and class, so it fetches and fills exactly one class.
            final int finalI = i;
            final StudentInfoEnty finalEnty = contactEntyList.get(i);
            Runnable mDataParentRunnable = new Runnable() {
                int groupID = finalI;

                @Override
                public void run() {
                    StudentInfoEnty techerClassInfoEnty = finalEnty;
                    String classid = techerClassInfoEnty.getClassid();
                    // For example, class id "c7" becomes the request {"classid":"c7"}.
                    String buildRequest = buildTecherRequest(classid);
                    //判断网络
                    if (Lite.netWork.isNetworkAvailable()) {
                        String result = loadNetTecherData(buildRequest);
                        // The first teacher response from the network cancels the pending timeout
                        // for the whole load.
                        handler.removeMessages(TIME_OUT);
                        Lite.logger.i("DataTask", "Net-Result: " + result);
                        parseTecherResult(result, true, buildRequest, groupID);
                    } else {
                        // The key is normalized the same way as in parseTecherResult's save step,
                        // so offline reads find what online loads stored.
                        String cacheKey = buildRequest;
                        try {
                            JSONObject params = new JSONObject(buildRequest);
                            cacheKey = params.toString();
                        } catch (JSONException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                }
                            });
                            e.printStackTrace();
                        }
                        String result = studentClassParentCacheComatParent.readDiskCache(cacheKey);
                        Lite.logger.i("DataTask", "Local-Result: " + result);
                        // On a cache miss this class is never counted in okNubs, and the
                        // empty-list toast is shown.
                        if (result == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(context,"获取班级列表信息为空");
                                }
                            });
                        } else
                            parseTecherResult(result, false, buildRequest, groupID);
                    }
                }

            };
            Lite.tasks.postRunnable(mDataParentRunnable);
        }
    }


    void parseTecherResult(String result, boolean saveDiskCace, String buildRequest, final int indexGroup) {
        Lite.logger.v(TAG, "RESYLT:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The same code rules as the class list apply: only 1 fills the class, and every other
            // outcome goes to exceptionUpdataView and is not counted.
            if (jsonObject.optInt("code") == 0) {
                exceptionUpdataView();
            } else if (jsonObject.optInt("code") == 1) {
                JSONArray jsonObject1 = jsonObject.optJSONArray("data");
                String jsons = jsonObject1.toString();
                List<TecherInfoEnty> them = (List<TecherInfoEnty>) JsonOrEntyTools.getEntyList(jsons, TecherInfoEnty.class);
                //处理重复老师
                HashMap<String, TecherInfoEnty> hashMap = new HashMap<String, TecherInfoEnty>();
                for (TecherInfoEnty enty : them) {
                    // Teachers are merged by id. A teacher listed twice, with kcname "Math" and
                    // "Physics", becomes one entry with kcname "Math/Physics".
                    TecherInfoEnty entymap = hashMap.get(enty.getId());
                    if (entymap == null) {
                        hashMap.put(enty.getId(), enty);
                    } else {
                        // If either kcname is empty, the first entry's kcname is kept unchanged.
                        // The merge edits the first entity in place.
                        if (StringCompat.notEmpty(entymap.getKcname()) && StringCompat.notEmpty(enty.getKcname())) {
                            entymap.setKcname(entymap.getKcname() + "/" + enty.getKcname());
                        }
                        hashMap.put(enty.getId(), entymap);
                    }
                }

                //重新加入
                them.clear();
                Iterator<Map.Entry<String, TecherInfoEnty>> iter = hashMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, TecherInfoEnty> entry = iter.next();
                    them.add(entry.getValue());
                }

                Collections.sort(them, new UserComparator());
                //处理结束
                final List<TecherInfoEnty> sorted = them;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh may have emptied the list since this task was posted.
                        if (indexGroup < contactEntyList.size()) {
                            // okNubs rises only when the class slot still exists and gets filled.
                            okNubs++;
                            contactEntyList.get(indexGroup).getTecherInfoEntyList().clear();
                            contactEntyList.get(indexGroup).getTecherInfoEntyList().addAll(sorted);
                        }
                        // With 3 classes, whichever response arrives third triggers the single
                        // setData and dismisses the dialog, whatever order the classes finish in.
                        if (contactEntyList.size() == okNubs) {
                            DialogUtils.getInstance().dismsiDialog();
                            parentContactParentListViewAdapter.setData((ArrayList<StudentInfoEnty>) contactEntyList);
                        }
                    }
                });
            } else {
                exceptionUpdataView();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            exceptionUpdataView();
        }
        // Teacher responses from the network are saved under the normalized classid request. Cache
        // reads pass false and are not written back.
        if (saveDiskCace) {
            try {
                JSONObject params = new JSONObject(buildRequest);
                if (!studentClassParentCacheComatParent.isClosed()) {
                    studentClassParentCacheComatParent.saveDiskCache(params.toString(), result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 构建班级老师请求参数
     */
    String buildTecherRequest(String classid) {
        JSONObject params = new JSONObject();
        try {
            params.put("classid", classid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 加载班级老师数据
     */
    String loadNetTecherData(String request) {
        String result = null;
        // Returns null when platform data is missing, and the request is then never sent.
        if (platfromItem != null) {
            // Same base URL and server path as the class request, with the teacher-by-class path
            // in place of the child-by-parent path.
            String url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SNS_SERVER", "/family/getteacherlistbyclassid");
            result = NetWorkHttpPost.sendData(request, url);
        }
        return result;
    }
}
