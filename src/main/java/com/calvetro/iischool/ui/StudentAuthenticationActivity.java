/*
 * Lets a student enter a real name, ID card number and enrollment number, pick a school, grade and
 * class, and submit an authentication request. The school comes back from a separate selection
 * screen through onActivityResult and the shared RegisterCache. Grade and class lists are fetched
 * on a Lite.tasks background task; the handling is posted to the UI thread, stored in gradeArray
 * or classArray and shown in a list dialog whose row taps fill selectGradeArray or
 * selectClassArray. A grade must be picked before classes can be fetched, because the class
 * request sends the chosen grade's dicid. A successful submit sets RESULT_OK, sends a broadcast
 * and finishes.
 */
package com.calvetro.iischool.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.app.register.RegisterCache;
import com.calvetro.app.register.RegisterHttp;
import com.calvetro.app.register.selectclassbean.Classlist;
import com.calvetro.app.register.selectgradebean.Data;
import com.calvetro.app.register.selectgradebean.JsonsRootBean;
import com.calvetro.app.register.selectschoolbean.Datalist;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.R;
import com.calvetro.iischool.network.RegisterNetwork;
import com.calvetro.iischool.ui.adapter.RegisterAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StudentAuthenticationActivity extends ToolsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Flags handed to RegisterAdapter in showListAlert and compared with the tapped row's tag in
     * onItemClick, so one item listener can serve both the grade dialog and the class dialog.
     */
    public static final String CLASS = "CLASS";
    public static final String GRADE = "GEADE";
    /**
     * Starts the screen for a result under the caller's request code; isRegister is read back in
     * onCreate, defaulting to true when the extra is absent, and is forwarded unchanged to the
     * submit call.
     */
    public static void openStudentAuthenticationActivity(Activity activity, int requestCode, boolean isRegister) {
        Intent intent=new Intent(activity, StudentAuthenticationActivity.class);
        intent.putExtra("isRegister", isRegister);
        activity.startActivityForResult(intent,requestCode);
    }


    ImageView back;
    TextView teacherIdentification;
    LinearLayout back_lout;
    EditText realNameET;
    EditText identityID_ed;//身份证号码
    EditText enrollment_number_ed;//学籍号
    TextView select_iishcool;
    TextView select_group;//选择年级
    TextView select_class;//选择班级
    /**
     * Request codes for activities started from here; only SHOOL_CODE is used to launch one, from
     * onClick, and only that code's branch does any work in onActivityResult.
     */
    int GROUP_CODE = 1;
    int CLASS_CODE = 2;
    int SHOOL_CODE = 3;
    RegisterNetwork registerNetwork;
    /**
     * Dept id of the chosen school, set in onActivityResult; it stays empty until a school is
     * picked and is sent as is on submit.
     */
    String schoolid = "";
    /**
     * Rows shown by the list dialog; each successful fetch clears and refills the matching list
     * before the dialog opens.
     */
    private List<Classlist> classArray = new ArrayList<>();
    private List<Data> gradeArray = new ArrayList<>();
    /**
     * Each holds at most one entry, the user's current pick, replaced on every row tap; the class
     * fetch and the submit read index 0.
     */
    private List<Data> selectGradeArray = new ArrayList<>();
    private List<Classlist> selectClassArray = new ArrayList<>();

    /**
     * Most recent list dialog, replaced by each showListAlert call and dismissed from onItemClick
     * or onKeyDown.
     */
    Dialog dialog = null;


    boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_authentication);
        // The statistics report runs on the task pool, off the main thread; any exception from it
        // is only printed.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("学生认证");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        isRegister = getIntent().getBooleanExtra("isRegister", true);
        initView();
        registerNetwork = new RegisterNetwork();
    }

    private void initView(){
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("学生认证");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        back_lout = (LinearLayout) findViewById(R.id.back_lout);
        back_lout.setOnClickListener(this);
        teacherIdentification = (TextView) findViewById(R.id.teacherIdentification);
        teacherIdentification.setOnClickListener(this);
        realNameET = (EditText) findViewById(R.id.realNameET);
        identityID_ed = (EditText) findViewById(R.id.identityID_ed);
        enrollment_number_ed = (EditText) findViewById(R.id.enrollment_number_ed);
        select_iishcool = (TextView) findViewById(R.id.select_iishcool);
        select_group = (TextView) findViewById(R.id.select_group);
        select_class = (TextView) findViewById(R.id.select_class);
        select_group.setOnClickListener(this);
        select_iishcool.setOnClickListener(this);
        select_class.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_iishcool:
                Intent intent = new Intent(StudentAuthenticationActivity.this, SelectSchoolActivity.class);
                intent.putExtra("studentOrParent", false);
                startActivityForResult(intent, SHOOL_CODE);
                break;
            case R.id.select_group:
                // The loading dialog opened here is dismissed by initGradeData's UI-thread
                // callbacks, on success, on IOException and when no school is cached.
                DialogUtils.getInstance().lloading(StudentAuthenticationActivity.this, "正在获取年级");
                // initGradeData calls RegisterHttp.netCity, which returns the response body
                // directly, so it is run as a background task.
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        initGradeData();
                    }
                });
                break;
            case R.id.select_class:
                // The class request needs the selected grade's dicid, so no loading dialog or
                // request is started until a grade has been picked.
                if (selectGradeArray.isEmpty()) {
                    ToastUtils.showToast(StudentAuthenticationActivity.this, "请选择年级");
                    break;
                }
                DialogUtils.getInstance().lloading(StudentAuthenticationActivity.this, "正在获取班级");
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        initClassData();
                    }
                });

                break;
            case R.id.back_lout:
            case R.id.back:
                // Both back views finish without calling setResult, so the caller of
                // startActivityForResult receives RESULT_CANCELED.
                StudentAuthenticationActivity.this.finish();
                break;
            case R.id.teacherIdentification:
                //1.先判断必填项
                String name = realNameET.getText().toString().trim();
                String identityID = identityID_ed.getText().toString().trim();
                String enrollment_number = enrollment_number_ed.getText().toString().trim();
                String select_shcool = select_iishcool.getText().toString().trim();
                String select_groupname = select_group.getText().toString().trim();
                String select_classname = select_class.getText().toString().trim();
                // Checks run class, grade, school, name, ID, enrollment number, and only the first
                // empty field (or an ID that is no ID card number) is reported, so the toast order
                // follows this chain.
                if (StringCompat.isNull(select_classname)) {
                    ToastUtils.showToast(StudentAuthenticationActivity.this, "请选择班级");
                    return;
                } else if (StringCompat.isNull(select_groupname)) {
                    ToastUtils.showToast(StudentAuthenticationActivity.this, "请选择年级");
                    return;
                } else if (StringCompat.isNull(select_shcool)) {
                    ToastUtils.showToast(StudentAuthenticationActivity.this, "请选择学校");
                    return;
                }else if (StringCompat.isNull(name)) {
                    ToastUtils.showToast(StudentAuthenticationActivity.this, "请填写姓名");
                    return;
                } else if (StringCompat.isNull(identityID) || !StringCompat.idCardNumber(identityID)) {
                    ToastUtils.showToast(StudentAuthenticationActivity.this, "请填写正确身份证号");
                    return;
                }else if (StringCompat.isNull(enrollment_number)){
                    ToastUtils.showToast(StudentAuthenticationActivity.this, "请填写学籍号");
                    return;
                }
                //学生--职位传2
                DialogUtils.getInstance().lloading(StudentAuthenticationActivity.this, "正在认证");
                // Sends grade dicid, class id, occupation 2 for a student, schoolid, enrollment
                // number, name and ID card number. Only ok is overridden on the callback, and its
                // work is posted to the UI thread because it dismisses dialogs and shows toasts.
                // The result object is cast to String: "ok" means success, and any other text is
                // shown to the user as the toast message.
                registerNetwork.addtempmemberoccupation(isRegister, selectGradeArray.get(0).getDicid(),
                        selectClassArray.get(0).getClassid(), 2, schoolid,
                        enrollment_number, name, identityID, new OKCall() {
                            @Override
                            public void ok(final Object o) {
                                StudentAuthenticationActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.getInstance().cancelLoading();
                                        DialogUtils.getInstance().dismsiDialog();
                                        String mssge = (String) o;
                                        // setResult runs before finish so the opener gets
                                        // RESULT_OK; the broadcast action lets any receiver
                                        // registered for it react to the passed identification.
                                        if (mssge.equals("ok")) {
                                            setResult(RESULT_OK);
                                            ToastUtils.showToast(StudentAuthenticationActivity.this, "认证成功");
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.identificationPassed");
                                            sendBroadcast(intent);
                                            finish();
                                        } else {
                                            ToastUtils.showToast(StudentAuthenticationActivity.this, mssge);
                                        }
                                    }
                                });
                            }
                        });
                break;

        }
    }

    /**
     * Runs on a task thread: reads the cached school, builds the URL from the matched platform's
     * Java interface base plus the grade path, and posts a body like
     * {"companycode":<deptid>,"code":0}. Parsing and list updates happen in the runOnUiThread
     * block, so gradeArray is only changed on the UI thread.
     */
    private void initGradeData() {
        Datalist datalist = RegisterCache.getSchoolMap("DATALISTKEY");
        if (datalist == null) {
            showSelectSchoolFirst();
        } else {
            Platform<PlatfromItem, Context> platformManager = Platform.getInstance();
            String version = IISchoolApplication.getInstance().getPlatformNum();
            PlatfromItem plat = platformManager.matchingPlatform(null, version);
            final String url = StringCompat.formatURL(plat.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER/school/getschoolgrade");
            JSONObject json = new JSONObject();
            json.put("companycode", datalist.getDeptid());
            json.put("code", 0);
            try {
                String result = RegisterHttp.netCity(url, json.toJSONString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.getInstance().dismsiDialog();

                        // Three outcomes: a null bean or null data gives the fetch-failed toast,
                        // an empty list gives the no-grade toast, and only a non-empty list
                        // replaces gradeArray and opens the GRADE dialog.
                        JsonsRootBean jsonsRootBean = JSON.parseObject(result, JsonsRootBean.class);
                        if (jsonsRootBean == null || jsonsRootBean.getData() == null) {
                            ToastUtils.showToast(StudentAuthenticationActivity.this, "获取年级信息失败");
                        } else {
                            List<Data> gradeList = jsonsRootBean.getData();
                            if (gradeList != null && gradeList.size() > 0) {
                                gradeArray.clear();
                                gradeArray.addAll(gradeList);
                                showListAlert(GRADE);
                            } else {
                                ToastUtils.showToast(StudentAuthenticationActivity.this, "没有年级信息");
                            }

                        }
                    }
                });
            } catch (IOException e) {
                // On a network failure the loading dialog is closed and no toast is shown.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.getInstance().dismsiDialog();

                    }
                });
            }


        }

    }

    /**
     * Same flow as initGradeData but for classes. The body carries companycode, type 0, the
     * selected grade's dicid as gradenum, and curpage 1 with pagesize 1000, so one request returns
     * up to 1000 classes of that grade.
     */
    private void initClassData() {
        Datalist datalist = RegisterCache.getSchoolMap("DATALISTKEY");
        if (datalist == null) {
            showSelectSchoolFirst();
        } else {
            Platform<PlatfromItem, Context> platformManager = Platform.getInstance();
            String version = IISchoolApplication.getInstance().getPlatformNum();
            PlatfromItem plat = platformManager.matchingPlatform(null, version);
            final String url = StringCompat.formatURL(plat.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER/school/getclasses");
            JSONObject json = new JSONObject();
            json.put("companycode", datalist.getDeptid());
            json.put("type", 0);
            json.put("gradenum", selectGradeArray.get(0).getDicid());
            json.put("curpage", 1);
            json.put("pagesize", 1000);
            try {
                String result = RegisterHttp.netCity(url, json.toJSONString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.getInstance().dismsiDialog();
                        JSONObject jsonObject = JSON.parseObject(result);
                        // The reply counts as successful only when it has a "code" key equal to 1;
                        // classes are read from data.dataList. If code is 1 but data is missing,
                        // the dialog is closed with no toast.
                        if (jsonObject != null && jsonObject.containsKey("code") && jsonObject.getInteger("code") == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                JSONArray jsonArray = data.getJSONArray("dataList");
                                // The JSON array is turned back into a string and parsed as
                                // Classlist beans; a missing dataList leaves _classlists null and
                                // falls through to the no-class toast.
                                List<Classlist> _classlists = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(), Classlist.class);
                                if (_classlists != null && _classlists.size() > 0) {
                                    classArray.clear();
                                    classArray.addAll(_classlists);
                                    showListAlert(CLASS);
                                } else {
                                    ToastUtils.showToast(StudentAuthenticationActivity.this, "没有班级信息");
                                }
                            }

                        } else {
                            ToastUtils.showToast(StudentAuthenticationActivity.this, "获取班级信息失败");
                        }

                    }
                });
            } catch (IOException e) {
                // As with grades, an IOException only closes the loading dialog.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();

                    }
                });
            }

        }

    }

    /**
     * Called from the background fetch methods, so both the dismissal and the toast are posted to
     * the UI thread.
     */
    private void showSelectSchoolFirst() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                ToastUtils.showToast(StudentAuthenticationActivity.this, "请先选择学校");
            }
        });
    }

    /**
     * Builds a new dialog each time over gradeArray or classArray, chosen by flag. Its size comes
     * from the display size with integer division: a 1080x1920 screen gives 1080/3*2 = 720 by 960,
     * and a width of 1000 gives 333*2 = 666.
     */
    public void showListAlert(String flag) {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3 * 2, height / 2);


        RegisterAdapter adapter = null;
        if (GRADE.equals(flag)) {
            adapter = new RegisterAdapter<Data>(StudentAuthenticationActivity.this, R.layout.selectcity_adapter, gradeArray, flag);
        } else if (CLASS.equals(flag)) {
            adapter = new RegisterAdapter<Classlist>(StudentAuthenticationActivity.this, R.layout.selectcity_adapter, classArray, flag);
        }
        View view = LayoutInflater.from(StudentAuthenticationActivity.this).inflate(R.layout.selectcity_listview, null);
        dialog = new Dialog(StudentAuthenticationActivity.this, R.style.registerlistviewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = (ListView) view.findViewById(R.id.register_city_listview);
        list.setAdapter(adapter);
        // Row taps go to this activity's onItemClick, where position indexes the same list that
        // was given to the adapter.
        list.setOnItemClickListener(this);
        // A touch outside does not close the dialog; it closes on a row tap or on the back key
        // handled in onKeyDown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, layoutParams);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GROUP_CODE) {

        } else if (requestCode == CLASS_CODE) {

        } else if (requestCode == SHOOL_CODE) {
            // The selection screen leaves the chosen school in RegisterCache under "DATALISTKEY";
            // its name is shown and its dept id kept in schoolid before
            // RegisterCache.deleteCache() is called.
            if (resultCode == RESULT_OK) {
                Datalist datalist = RegisterCache.getSchoolMap("DATALISTKEY");
                if (datalist != null) {
                    select_iishcool.setText(datalist.getDeptname());
                    schoolid = datalist.getDeptid();
                }
                RegisterCache.deleteCache();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is closed first. The row's tag then says which list was shown, and position
        // picks the item from gradeArray or classArray.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        TextView tv = LibViewHolder.<TextView>get(view, R.id.register_city);
        Object obj = tv.getTag();
        if (GRADE.equals(obj)) {
            selectGradeArray.clear();
            // The single-entry list is rebuilt so that index 0 always holds the latest pick, which
            // initClassData and the submit read.
            selectGradeArray.add(gradeArray.get(position));
            Data data = gradeArray.get(position);
            select_group.setText(data.getDicname());
        } else if (CLASS.equals(obj)) {
            selectClassArray.clear();
            // classArray.get(position) provides the classid sent on submit and the class name
            // written to select_class.
            selectClassArray.add(classArray.get(position));
            Classlist classlist = classArray.get(position);
            select_class.setText(classlist.getClassname());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a list dialog open, the back key only closes it and returns false. Otherwise the
        // default handling runs, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
