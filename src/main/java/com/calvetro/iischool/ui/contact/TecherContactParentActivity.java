/*
 * Shows a teacher's classes as groups of an expandable list, with each class's parents as its
 * children, and starts UserDetailAct_New when a parent is tapped. Loading runs in two stages on
 * background tasks. mDataClassRunnable fetches the user's classes, and parseClassResult merges
 * duplicate class entries and publishes them into contactEntyList on the UI thread. getAllParent
 * then posts one task per class, and parseParentResult writes each reply into that class's child
 * list. Each stage posts to the server when the network is up and caches the raw reply under the
 * normalized request JSON, or reads that cache when offline; the loading dialog closes on timeout,
 * failure, an empty class list, or once okNubs equals the class count.
 */
package com.calvetro.iischool.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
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
import com.welridex.model.contact.StudentParentInfoEnty;
import com.welridex.model.contact.TecherClassInfoEnty;
import com.welridex.model.contact.TecherSubjectEnty;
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
import com.calvetro.iischool.ui.adapter.ContactRedreshListViewAdapter;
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
 * One instance serves as the listener for refresh, group clicks, child clicks and view clicks, and
 * is handed to the adapter alongside the class list.
 */
public class TecherContactParentActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        View.OnClickListener, RefreshListView.IOnRefreshListener,ExpandableListView.OnGroupClickListener {


    RefreshListView contact_redreshlistView;
    Context context;
    EditText edit_search;
    String TAG = "ContactActivity";
    ContactRedreshListViewAdapter contactRedreshListViewAdapter;
    PlatfromItem platfromItem;
    /**
     * This same list object is given to the adapter, so later code clears and refills it in place
     * rather than assigning a new list. Each entry is a class whose child list holds that class's
     * parents.
     */
    List<TecherClassInfoEnty> contactEntyList=new ArrayList<>();
    private ContactManager mContactManager;
    /**
     * Two disk caches with separate names: this one holds class-list replies, the next holds
     * parent-list replies, each keyed by the request JSON string.
     */
    ContactCacheComat contactCacheComatClass;
    ContactCacheComat  contactCacheComatParent;

  /**
   * Needs no extras, because the user id is read from the stored VCard when the request is built.
   */
  public static void openTecherContactParentActivity(Context context){
       Intent intent=new Intent(context, TecherContactParentActivity.class);
       context.startActivity(intent);
  }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Reports the screen visit off the main thread; any exception is only printed.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("老师联系家长界面");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        context = this;
        initView();
        initData();
        // Arms the dialog timeout before loading. A network reply removes this message, but the
        // offline path leaves it pending until it fires.
        handler.sendEmptyMessageDelayed(TIME_OUT, 20000);
        Lite.tasks.postRunnable(mDataClassRunnable);
    }


    void initView() {
        TextView title_bar = (TextView) findViewById(R.id.title);
        title_bar.setText("联系家长");
        findViewById(R.id.back_lout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        SpannableString span = new SpannableString(getString(R.string.search));
        span.setSpan(null, 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.setHint(span);
        edit_search.setOnClickListener(this);
        // Not focusable, so a tap reaches onClick and opens the search screen instead of editing
        // text.
        edit_search.setFocusable(false);
        initListView();
        platfromItem = PlatfromCompat.data();
        // Both caches are created here, before mDataClassRunnable is posted in onCreate, so the
        // background task always finds them set.
        contactCacheComatClass=new ContactCacheComat(this,"CONTACT_TEACHER_CLASS");
        contactCacheComatParent=new ContactCacheComat(this,"CONTACT_TEACHER_CLASS_CONTACT_PARENTS");
    }

    void initListView() {
        contact_redreshlistView = (RefreshListView) findViewById(R.id.contact_redreshlistView);
        contact_redreshlistView.setOnRefreshListener(this);
        // The cast holds because the field is initialized as an ArrayList.
        contactRedreshListViewAdapter  = new ContactRedreshListViewAdapter(this, this,  (ArrayList<TecherClassInfoEnty>) contactEntyList, this);
        contact_redreshlistView.setAdapter(contactRedreshListViewAdapter);
        contact_redreshlistView.setMoreVisibility(View.GONE);

    }

    void initData() {
        // Listener registration is skipped when the chat client has no contact manager yet.
        mContactManager = LiteChat.chatclient.getContactManager();
        if (mContactManager != null) {
            mContactManager.addContactListener(new AddFriendActivity());
        }
    }

    /**
     * Used as the Message what value, not a delay; the delays are passed separately (20000 ms in
     * onCreate, 30000 ms in OnRefresh).
     */
    int TIME_OUT = 1000;
    // 超时后关闭加载框
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Every message dispatched here dismisses the dialog, whatever its what value, so any
            // pending TIME_OUT acts as a timeout.
            super.dispatchMessage(msg);
            DialogUtils.getInstance().dismsiDialog();
        }
    };


    /**
     * Posts to the UI thread, so the background tasks and parse methods can call it directly.
     */
    public void exceptionUpdataView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                ToastUtils.showToast(context, "信息获取失败");
            }
        });
    }



    /**
     * Left empty: this screen handles no broadcast network data and registers no extra filters.
     */
    @Override
    public void processNetWorkData(Intent intent) {

    }
    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
            case R.id.back_lout:
                finish();
                break;
            case R.id.edit_search:
                // Opening search with nothing loaded would pass an empty list, so a toast is shown
                // instead.
                if(contactEntyList!=null&&contactEntyList.size()!=0) {
                    Intent searchIntent = new Intent(context, SearchContactActivity.class);
                    searchIntent.putExtra("islocal", true);
                    searchIntent.putExtra("type",1);
                    // ArrayList is Serializable; the class entries and their parent lists must be
                    // too for this extra to be written.
                    searchIntent.putExtra("listMsgALL", (Serializable) contactEntyList);
                    startActivity(searchIntent);
                }else
                {
                    ToastUtils.showToast(this,"没有联系人可以筛选");
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Returning false keeps the default expand and collapse behavior on group taps.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition and childPosition index straight into contactEntyList and its child list,
        // so this relies on the adapter showing the list in the same order.
        if (contactEntyList != null && contactEntyList.size() > 0) {
            StudentParentInfoEnty studentParentInfoEnty = contactEntyList.get(groupPosition).getStudentParentInfoEntyList().get(childPosition);
            Contact contact = new Contact();
            contact.setName(studentParentInfoEnty.getParentname());
            contact.setChatUserid(studentParentInfoEnty.getParentid());
            contact.setHeadicon(studentParentInfoEnty.getParentnimg());

            contact.setSid(studentParentInfoEnty.getParentid()); //家长id
            contact.setChatUserid(studentParentInfoEnty.getParentid());//家长id
            ContactManager contactManager = LiteChat.chatclient.getContactManager();
            // Existing friends open the detail screen in mode 0, others in mode 1, both with the
            // same contact and NewFriend wrapper.
            boolean isFriend = contactManager.isFriendContact(contact.getChatUserid());
            NewFriend friend = new NewFriend(contact);
            Intent intent;
            if (isFriend )
                intent = UserDetailAct_New.buildIntent((Activity) context, 0, friend, contact);
            else
                intent = UserDetailAct_New.buildIntent((Activity) context, 1, friend, contact);
            startActivity(intent);
        }
        // The click is always reported as handled, even when the list is empty and nothing opens.
        return true;
    }

    @Override
    public void OnRefresh() {
        // 开启刷新数据任务
        handler.sendEmptyMessageDelayed(TIME_OUT, 30000);
        // Resets the per-class reply count so the dismissal check in parseParentResult counts only
        // this load's replies.
        okNubs=0;
        DialogUtils.getInstance().lloading(context, "获取孩子班级信息中...");
        contactEntyList.clear();

        // A fresh adapter is bound to the same, now empty, list, so stale groups vanish at once.
        contactRedreshListViewAdapter  = new ContactRedreshListViewAdapter(this, this,  (ArrayList<TecherClassInfoEnty>) contactEntyList, this);
        contact_redreshlistView.setAdapter(contactRedreshListViewAdapter);
        if (contact_redreshlistView != null)
            contact_redreshlistView.onRefreshComplete();

        Lite.tasks.postRunnable(mDataClassRunnable);
    }


    // 获取班级信息
    private Runnable mDataClassRunnable = new Runnable() {
        @Override
        public void run() {
            // The request is a JSON object holding only userid; its string form also serves as the
            // cache key.
            String _buildRequest =buildClassRequest();
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadClassData(_buildRequest);
                // A reply, even a null one, counts as the end of waiting, so the timeout is
                // cancelled before parsing.
                handler.removeMessages(TIME_OUT);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                // A null result (no platform item or no reply) is neither parsed nor cached. The
                // dialog is closed with the failure toast.
                if (_result != null) {
                    parseClassResult(_result, true, _buildRequest);
                } else {
                    exceptionUpdataView();
                }
            } else {
                // Offline, the request is re-parsed and re-serialized so the key has the same form
                // as the one saveDiskCache received from parseClassResult.
                String key = _buildRequest;
                try {
                    JSONObject _json = new JSONObject(_buildRequest);
                    key = _json.toString();
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                    e.printStackTrace();
                }
                String _result = contactCacheComatClass.readDiskCache(key);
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
                    parseClassResult(_result, false, _buildRequest);
                }
            }
        }
    };


    /**
     * Runs on the background task. It parses, merges and hands the list to the UI thread, then
     * saves the raw reply when saveDiskCace is true; the cache write runs even if parsing failed.
     */
    void parseClassResult(String _result, boolean saveDiskCace, String _buildRequest) {
        Lite.logger.v(TAG, "RESYLT:" + _result);
        try {
            JSONObject jsonObject = new JSONObject(_result);
            // code 0 and any code other than 1 both end in the failure toast; only code 1 is
            // parsed.
            if (jsonObject.optInt("code") == 0) {
                exceptionUpdataView();
            } else if (jsonObject.optInt("code") == 1) {
                // A missing data object or classes field raises a NullPointerException, which the
                // catch below turns into the failure toast.
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                String jsons=   jsonObject1.optString("classes");
                List<TecherClassInfoEnty> them = (List<TecherClassInfoEnty>) JsonOrEntyTools.getEntyList(jsons,TecherClassInfoEnty.class);
                Map<String,TecherClassInfoEnty>  hashMap =new HashMap();

                // 同一班级合并为一条，角色拼接显示
                for (TecherClassInfoEnty me:them
                     ) {
                    TecherClassInfoEnty me1 =null;
                    // Entries are merged by classid, so a teacher listed for one class several
                    // times appears as one group.
                    me1=hashMap.get(me.getClassid());
               if(me1==null){

                       // Example: an entry with isheader "1" and subjects Math and Physics gets
                       // role 班主任,Math,Physics; with isheader "0" and only Math, the role is Math.
                       String role="";
                       // A null isheader throws here and the whole parse ends in the failure
                       // toast.
                       if(me.getIsheader().equals("1")){
                           role="班主任";
                       }
                       for (TecherSubjectEnty techerSubjectEnty:me.getSubjects()){
                           if(StringCompat.isNull(role)){
                               role= techerSubjectEnty.getSubjectname();
                           }else {
                               role=role+","+ techerSubjectEnty.getSubjectname();
                           }
                       }
                       me.setRole(role);

                    hashMap.put(me.getClassid(),me);

                   }else{
                       // For a repeated class, only the head flag is merged, by prepending the
                       // label; the subjects of the later entry are not added. Example: first
                       // entry role Math, second isheader "1", result 班主任,Math.
                       String role1= me1.getRole();
                       if(me.getIsheader().equals("1")){

                           me1.setRole("班主任,"+role1);
                       }
                       hashMap.put(me.getClassid(),me1);
                   }
                }
               them.clear();


                // The rebuilt list follows HashMap iteration order, not the order the server
                // returned.
                Iterator iter = hashMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry =(Map.Entry)iter.next();
                    them.add((TecherClassInfoEnty)entry.getValue());
                }
                final List<TecherClassInfoEnty> merged = them;
                // The list is replaced on the UI thread because the adapter reads it there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contactEntyList.clear();
                        contactEntyList.addAll(merged);
                        contactRedreshListViewAdapter.setData((ArrayList<TecherClassInfoEnty>) contactEntyList);
                        // With no classes, getAllParent posts no tasks and okNubs never gets a
                        // chance to close the dialog, so it is closed here.
                        if (contactEntyList.isEmpty()) {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        // Called on the UI thread after the list is filled, so each parent task
                        // captures a settled index and entry.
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

        // The key is the request re-serialized through JSONObject, matching the offline lookup in
        // mDataClassRunnable.
        if (saveDiskCace) {
            JSONObject params = null;
            try {
                params = new JSONObject(_buildRequest);
                if (!contactCacheComatClass.isClosed()) {
                    contactCacheComatClass.saveDiskCache(params.toString(), _result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 获取班级信息URL参数
    String buildClassRequest() {
        JSONObject params = new JSONObject();
        VCard vacad = VCardCompat.userVCard();
        String _userId = vacad.getUid();
        // Falls back to the user id stored in the table cache when the VCard has none.
        if (StringCompat.isNull(_userId))
            _userId = (String) Lite.tableCache.readObject("_user");

        try {
            params.put("userid", _userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    // 根据请求获取班级数据
    String loadClassData(String request) {
        String _result = null;
        // Returns null when no platform item was loaded, which the caller treats like a failed
        // request.
        if (platfromItem != null) {

            String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_MOOC_SERVER", "/notice/getsubjects");
            _result = NetWorkHttpPost.sendData(request, _url);
        }
        return _result;
    }
    //家长信息


    void parseParentResult(String _result, boolean saveDiskCace, String _buildRequest,final int indexGroup) {
        // Same flow as parseClassResult, but the data field is an array of parents for the single
        // class at indexGroup.
        Lite.logger.v(TAG, "RESYLT:" + _result);
        try {
            JSONObject jsonObject = new JSONObject(_result);
            if (jsonObject.optInt("code") == 0) {
                exceptionUpdataView();
            } else if (jsonObject.optInt("code") == 1) {
                // A missing data array raises a NullPointerException here, which is caught and
                // reported as a failure.
                JSONArray jsonObject1 = jsonObject.optJSONArray("data");
                String jsons=   jsonObject1.toString();
                final List<StudentParentInfoEnty> them = (List<StudentParentInfoEnty>) JsonOrEntyTools.getEntyList(jsons,StudentParentInfoEnty.class);
                // Parents are sorted by the pinyin initials of their names before they reach the
                // UI.
                Collections.sort(them, new UserComparator());

                // Replaces the children of the class at indexGroup in place on the UI thread. The
                // adapter then receives the same list object.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh may have emptied the list since this task was posted. Counted
                        // before the check below, so it sees this class.
                        if (indexGroup < contactEntyList.size()) {
                            okNubs=okNubs+1;
                            contactEntyList.get(indexGroup).getStudentParentInfoEntyList().clear();
                            contactEntyList.get(indexGroup).getStudentParentInfoEntyList().addAll(them);
                        }
                        // The dialog closes once every class has had a reply applied. Example:
                        // with 3 classes, the third applied reply makes okNubs 3 and closes it.
                        if(contactEntyList.size()==okNubs){
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        // The adapter is updated even when the index check failed, so it always
                        // reflects the current list.
                        contactRedreshListViewAdapter.setData( (ArrayList<TecherClassInfoEnty>) contactEntyList);
                    }
                });
            } else {
                exceptionUpdataView();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            exceptionUpdataView();
        }

        if (saveDiskCace) {
            JSONObject params = null;
            try {
                params = new JSONObject(_buildRequest);
                if (!contactCacheComatParent.isClosed()) {
                    contactCacheComatParent.saveDiskCache(params.toString(), _result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 获取家长信息URL参数
    String buildParentRequest(String classid) {
        // The request JSON holds only classid; as with classes, its string form is the cache key.
        JSONObject params = new JSONObject();

        try {
            params.put("classid", classid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    // 根据请求获取家长数据
    String loadNetParentData(String request) {
        String _result = null;
        // Returns null without a platform item; the parent task then shows the failure toast.
        if (platfromItem != null) {
            String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SNS_SERVER", "/family/getparentlistbyclassid");
            _result = NetWorkHttpPost.sendData(request, _url);
        }
        return _result;
    }
    /**
     * Counts classes whose parent list has been applied. It is written only inside the UI-thread
     * runnable in parseParentResult and reset in OnRefresh.
     */
    int okNubs=0;
    // 为每个班级分别加载家长列表
    public void getAllParent(){

        // Posts one independent task per class, so replies can arrive in any order; each one
        // writes only to its own group index.
        for(int i=0;i<contactEntyList.size();i++){
            final int finalI = i;
            // The entry and index are captured when the task is posted, so the background task
            // never reads contactEntyList itself.
            final TecherClassInfoEnty finalEnty = contactEntyList.get(i);
            Runnable mDataParentRunnable= new Runnable() {
                int groupID=finalI;
                @Override
                public void run() {

                    TecherClassInfoEnty techerClassInfoEnty=     finalEnty;

                        String request =    techerClassInfoEnty.getClassid();

                        String _buildRequest =buildParentRequest(request);
                        if (Lite.netWork.isNetworkAvailable()) {
                            String _result = loadNetParentData(_buildRequest);
                            // Any class's network reply cancels the dialog timeout, even while
                            // other classes are still loading.
                            handler.removeMessages(TIME_OUT);
                            Lite.logger.i("DataTask", "Net-Result: " + _result);
                            if (_result != null) {
                                parseParentResult(_result, true, _buildRequest,groupID);
                            }else
                            {
                                exceptionUpdataView();
                            }
                        } else {
                            // Offline path mirrors mDataClassRunnable: normalize the key, read the
                            // parent cache, and toast when nothing is stored.
                            String key = _buildRequest;
                            try {
                                JSONObject _json = new JSONObject(_buildRequest);
                                key = _json.toString();
                            } catch (JSONException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.getInstance().dismsiDialog();
                                    }
                                });
                                e.printStackTrace();
                            }
                            String _result = contactCacheComatParent.readDiskCache(key);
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
                                parseParentResult(_result, false, _buildRequest,groupID);
                            }
                        }


                }
            };
            Lite.tasks.postRunnable(mDataParentRunnable);
        }
    }
    /**
     * Orders parents by the first-spell pinyin string of their names.
     */
    class UserComparator implements Comparator<Object> {

        @Override
        public int compare(Object arg1, Object arg2) {
            // The arguments are swapped into map1 and map2 and then swapped back in the
            // comparison, so the net result is ascending order by arg1 against arg2.
            StudentParentInfoEnty map1 = (StudentParentInfoEnty) arg2;
            StudentParentInfoEnty map2 = (StudentParentInfoEnty) arg1;
            String firstleter1 = PinYinCompat.converterToFirstSpell(map2.getParentname());
            String firstleter2 = PinYinCompat.converterToFirstSpell(map1.getParentname());
            return firstleter1.compareTo(firstleter2);
        }

    }


}
