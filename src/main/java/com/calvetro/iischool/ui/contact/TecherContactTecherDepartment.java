/*
 * Loads a department and contact tree from a server and shows it in a pull-to-refresh list, with a
 * search entry that hands the loaded list to a search screen. onCreate wires the views, reads the
 * cached login, arms a timeout that dismisses the loading dialog, and posts mDataRunnable to a
 * background task queue. That runnable builds a JSON request, posts it to one of two endpoints
 * chosen by isSchoolInFrom, and passes the raw response to parseResult. In one branch parseResult
 * hands the parsed list to the adapter; in the other it converts a nested type, year, class and
 * student tree into DepartmentBean nodes. departmentBeanArrayList is the shared state: it is
 * replaced or appended to on the UI thread, cleared on refresh, and read by the search click.
 */
package com.calvetro.iischool.ui.contact;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.compat.ContactCacheComat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.AddFriendActivity;
import com.calvetro.iischool.ui.adapter.TecherContactDepartmentListAdapter;
import com.calvetro.iischool.ui.officesms.MultiLevelMenuBean;
import com.calvetro.iischool.ui.officesms.model.Bean;
import com.calvetro.iischool.ui.officesms.model.Classbean;
import com.calvetro.iischool.ui.officesms.model.Data;
import com.calvetro.iischool.ui.officesms.model.JsonsRootBean;
import com.calvetro.iischool.ui.officesms.model.Stubean;
import com.calvetro.iischool.ui.officesms.model.Yearbean;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and search views and as the refresh listener of the
 * list.
 */
public class TecherContactTecherDepartment extends BaseActivity implements View.OnClickListener, RefreshListView.IOnRefreshListener {

    RefreshListView contact_redreshlistView;

    TecherContactDepartmentListAdapter techerContactDepartmentListAdapter;


    LoginResult loginResult;
    PlatfromItem platfromItem;
    ContactCacheComat contactCacheComatClass;
    ContactCacheComat contactDepartmentComatClass;
    EditText edit_search;
    Context context;

    String TAG = "TecherContactTecherActivity";


    /**
     * Selects both the endpoint in loadNetFriendCirleData and the parsing branch in parseResult,
     * so the two always agree on which response shape is expected.
     */
    boolean isSchoolInFrom = true;

    /**
     * Adds no intent flags, so the given context is expected to be an Activity.
     */
    public static void openTecherContactTecherDepartment(Context _context) {
        Intent _intent = new Intent(_context, TecherContactTecherDepartment.class);
        _context.startActivity(_intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techer_contact_techer);

        // The statistics call runs on the task queue, and its exceptions are caught and printed so
        // a failure there cannot break activity creation.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("老师联系老师界面");
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });


        // Assigned before initView and the network load because toasts and the search intent use
        // this field.
        context = TecherContactTecherDepartment.this;

        initView();

        initData();

        // After 20000 ms the handler dismisses the loading dialog whether or not data has arrived.
        // The message what is TIME_OUT (1000), but the handler does not check it.
        handler.sendEmptyMessageDelayed(TIME_OUT, 20000);

        DialogUtils.getInstance().lloading(TecherContactTecherDepartment.this, getString(R.string.loadingdata));

        // Posted last, so the loading dialog already exists when a fast response tries to dismiss
        // it.
        Lite.tasks.postRunnable(mDataRunnable);
    }

    void initView() {

        TextView _title = (TextView) findViewById(R.id.title);
        _title.setText("联系教师");

        findViewById(R.id.back_lout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        SpannableString _spannableString = new SpannableString(getString(R.string.search));
        _spannableString.setSpan(null, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.setHint(_spannableString);
        // Making the field non-focusable means a tap opens no keyboard and reaches onClick
        // instead, which launches the search screen.
        edit_search.setOnClickListener(this);
        edit_search.setFocusable(false);

        initListView();

        // Supplies the base interface URL read by loadNetFriendCirleData. It is set here before
        // onCreate posts the runnable that needs it.
        platfromItem = PlatfromCompat.data();
        contactCacheComatClass = new ContactCacheComat(this, "CONTACT_DEPARTMENT");

        contactDepartmentComatClass = new ContactCacheComat(this, "CONTACT_DEPARTMENT_CONTEACT");
    }

    void initListView() {

        contact_redreshlistView = (RefreshListView) findViewById(R.id.contact_redreshlistView);
        contact_redreshlistView.setOnRefreshListener(this);

        techerContactDepartmentListAdapter = new TecherContactDepartmentListAdapter(TecherContactTecherDepartment.this);

        contact_redreshlistView.setAdapter(techerContactDepartmentListAdapter);


        // Hides the list's "more" footer, since the whole tree arrives in one request.
        contact_redreshlistView.setMoreVisibility(View.GONE);

    }

    private ContactManager mContactManager;

    void initData() {

        // May be null when nothing is cached under "_user_login"; buildRequest then sends an empty
        // JSON object.
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");

        mContactManager = LiteChat.chatclient.getContactManager();
        // Registers a new AddFriendActivity instance as contact listener, but only when the chat
        // client returns a manager.
        if (mContactManager != null)
            mContactManager.addContactListener(new AddFriendActivity());

    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lout:
            case R.id.back:
                finish();
                break;
            case R.id.edit_search:

                // Search filters the list it is given, so with a null or empty list it shows a
                // toast and never starts.
                if (departmentBeanArrayList == null || departmentBeanArrayList.size() == 0) {
                    com.calvetro.traceclass.tool.ToastUtils.showToast(TecherContactTecherDepartment.this, "没有联系人可以筛选");
                    return;
                }

                Intent searchIntent = new Intent(context, SearchContactActivity.class);
                searchIntent.putExtra("islocal", true);
                searchIntent.putExtra("type", 0);

                // Resolves to the Serializable overload of putExtra, because ArrayList is
                // Serializable, so the DepartmentBean elements must also be serializable.
                searchIntent.putExtra("listMsgALL", departmentBeanArrayList);

                startActivity(searchIntent);
                break;


        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void postNetWork() {
        Lite.tasks.postRunnable(mDataRunnable);
    }

    int TIME_OUT = 1000;

    // Dismisses the loading dialog when the delayed timeout message arrives
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Any message delivered to this handler dismisses the dialog, not only the timeout
            // one. It is created on the main thread during activity construction, so it runs
            // there.
            super.dispatchMessage(msg);
            DialogUtils.getInstance().dismsiDialog();
        }
    };

    /**
     * Every change to this list happens on the main thread, in runOnUiThread blocks or in UI
     * callbacks.
     */
    ArrayList<DepartmentBean> departmentBeanArrayList = new ArrayList<>();

    /**
     * A null argument stands for failure or no data and produces the "no data" toast; otherwise
     * the list is shown. It is posted to the UI thread because parseResult runs on the task
     * thread.
     */
    private void makeNewData(final MultiLevelMenuBean multiLevelMenuBean) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().cancelLoading();
                DialogUtils.getInstance().dismsiDialog();
                if (multiLevelMenuBean == null || multiLevelMenuBean.getData().getDepartmentlist() == null || multiLevelMenuBean.getData().getDepartmentlist().size() == 0) {
                    ToastUtils.showToast(context, "暂无数据");

                } else {

                    // The field now refers to the bean's own list object, replacing whatever list
                    // was there before.
                    departmentBeanArrayList = (ArrayList<DepartmentBean>) multiLevelMenuBean.getData().getDepartmentlist();

                    techerContactDepartmentListAdapter.setData(departmentBeanArrayList);
                }
            }
        });

    }


    /**
     * Runs on the task thread. When the flag is true, only code 1 counts as success; code 0, any
     * other code, or any exception leads to makeNewData(null). For example, {"code":1,...} fills
     * the list, while {"code":0} shows the toast. A null bean fails on getCode and also ends in
     * the catch.
     */
    void parseResult(String _result, boolean saveDiskCace, String _buildRequest) {

        if (isSchoolInFrom) {
            try {
                MultiLevelMenuBean multiLevelMenuBean = JSON.parseObject(_result, new TypeReference<MultiLevelMenuBean>() {
                }.getType());

                if (multiLevelMenuBean.getCode() == 0) {

                    makeNewData(null);

                } else if (multiLevelMenuBean.getCode() == 1) {

                    makeNewData(multiLevelMenuBean);

                } else {

                    makeNewData(null);

                }


            } catch (Exception ex) {

                ex.printStackTrace();

                makeNewData(null);


            }

        } else {

            // This parse is not wrapped in try, so a parse exception propagates out of parseResult
            // to the runnable.
            JsonsRootBean jsonsRootBean = JSON.parseObject(_result, JsonsRootBean.class);

            // A code other than 1, or a null bean, shows the toast. When data itself is null,
            // nothing is posted, and the loading dialog stays until the timeout message dismisses
            // it.
            if (jsonsRootBean != null && jsonsRootBean.getCode() == 1) {

                final Data data = jsonsRootBean.getData();

                if (data != null) {

                    final List<Bean> array = data.getBean();

                    // The conversion runs on the UI thread because it appends to the shared list
                    // that the UI reads.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();

                            // Builds four levels. Each Bean becomes a top node, each Yearbean a
                            // child in its departmentlist, each Classbean a grandchild, and each
                            // Stubean a DepartmentBean3 member in depmemberlist. For example, one
                            // type with 2 years, each holding 3 classes of 30 students, yields 1
                            // top node, 2 year nodes, 6 class nodes and 180 members.
                            for (Bean bean : array) {
                                DepartmentBean departmentBeen01 = new DepartmentBean();
                                // Top nodes take their superior from the enclosing data id, while
                                // lower levels copy superior from their own source objects.
                                departmentBeen01.setSuperior(data.getId());
                                departmentBeen01.setDepartmentname(bean.getTypename());
                                List<DepartmentBean> departmentBeanList01 = new ArrayList<>();
                                departmentBeen01.setDepartmentlist(departmentBeanList01);
                                departmentBeen01.setDepartmentid(bean.getId());
                                List<Yearbean> yearbeans = bean.getYearbean();
                                if (yearbeans != null && yearbeans.size() > 0) {
                                    for (Yearbean yearbean : yearbeans) {

                                        DepartmentBean departmentBeen02 = new DepartmentBean();
                                        departmentBeen02.setDepartmentname(yearbean.getYearname());
                                        List<DepartmentBean> departmentBeanList02 = new ArrayList<>();
                                        departmentBeen02.setDepartmentlist(departmentBeanList02);
                                        departmentBeen02.setSuperior(yearbean.getSuperior());
                                        departmentBeen02.setDepartmentid(yearbean.getId());
                                        List<Classbean> yyearbeanArray = yearbean.getClassbean();
                                        if (yyearbeanArray != null && yyearbeanArray.size() > 0) {
                                            for (Classbean classbean : yyearbeanArray) {
                                                DepartmentBean departmentBeen03 = new DepartmentBean();
                                                departmentBeen03.setDepartmentname(classbean.getClassname());
                                                departmentBeen03.setDepartmentid(classbean.getClassid());
                                                List<DepartmentBean3> departmentBeanList03 = new ArrayList<>();
                                                departmentBeen03.setDepmemberlist(departmentBeanList03);
                                                departmentBeen03.setSuperior(classbean.getSuperior());
                                                departmentBeen03.setClassID(classbean.getClassid());
                                                // Overwrites the departmentid set above with the
                                                // class bean's own id. After this, the class id
                                                // survives only in classID and in each member's
                                                // classid.
                                                departmentBeen03.setDepartmentid(classbean.getId());

                                                List<Stubean> stubeenArray = classbean.getStubean();
                                                if (stubeenArray != null && stubeenArray.size() > 0) {

                                                    for (Stubean stubean : stubeenArray) {
                                                        DepartmentBean3 departmentBean3 = new DepartmentBean3();
                                                        departmentBean3.setClassid(classbean.getClassid());
                                                        departmentBean3.setUsername(stubean.getUsername());
                                                        departmentBean3.setUserid(stubean.getUserid());
                                                        departmentBean3.setImg(stubean.getUserimg());
                                                        departmentBean3.setSuperior(stubean.getSuperior());

                                                        departmentBeanList03.add(departmentBean3);
                                                    }
                                                }
                                                departmentBeanList02.add(departmentBeen03);
                                            }
                                        }
                                        departmentBeanList01.add(departmentBeen02);
                                    }
                                }
                                // Appends rather than replaces, so the list starts empty only
                                // because it is new in onCreate or cleared by OnRefresh.
                                departmentBeanArrayList.add(departmentBeen01);

                            }

                            Lite.logger.v(TAG, "第一层多少组织：" + departmentBeanArrayList.size());
                        }
                    });
                }

            } else {

                makeNewData(null);


            }

        }
    }

    /**
     * Yields {"companycode": slid, "existmobile": 1} for a cached login and "{}" without one. If
     * getUserDetail throws, for example on null, the exception is caught and the object is
     * returned as built so far.
     */
    String buildRequest() {
        JSONObject paramJson = new JSONObject();
        try {
            if (loginResult != null) {
                paramJson.put("companycode", loginResult.getUserDetail().getSlid());
                paramJson.put("existmobile", 1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return paramJson.toString();
    }

    /**
     * Builds the URL from the platform's java interface URL, a service path and the endpoint
     * chosen by isSchoolInFrom, then makes a blocking post, so it must run off the main thread.
     */
    String loadNetFriendCirleData(String request) {
        String responseData = null;

        String _url = "";


        if (isSchoolInFrom) {
            _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER", "/department/deptreedetail");
        } else {
            _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER", "/school/getstudentstree");
        }

        responseData = NetWorkHttpPost.sendData(request, _url);

        return responseData;
    }

    /**
     * Shared by onCreate, postNetWork and OnRefresh, and always executed on the Lite.tasks queue.
     * When offline, only a toast is shown, and the loading dialog stays until the timeout fires.
     */
    private Runnable mDataRunnable = new Runnable() {

        @Override
        public void run() {
            String _buildRequest = buildRequest();
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadNetFriendCirleData(_buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                parseResult(_result, true, _buildRequest);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, "请检查网络");
                    }
                });
            }
        }
    };

    /**
     * Arms a 30000 ms timeout, longer than the initial 20000 ms, and clears the list before
     * posting the reload so the append branch starts from empty. The refresh header is completed
     * immediately, and the loading dialog then stands in for progress until data or the timeout
     * dismisses it.
     */
    @Override
    public void OnRefresh() {
        handler.sendEmptyMessageDelayed(TIME_OUT,30000);
        departmentBeanArrayList.clear();
        DialogUtils.getInstance().lloading(TecherContactTecherDepartment.this, getString(R.string.loadingdata));
        if (contact_redreshlistView != null)
            contact_redreshlistView.onRefreshComplete();
        Lite.tasks.postRunnable(mDataRunnable);
    }
}
