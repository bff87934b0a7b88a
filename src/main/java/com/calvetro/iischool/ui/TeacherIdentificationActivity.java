/*
 * Collects a teacher's real name, ID number, school and one or more teaching assignments, then
 * submits them as a teacher occupation application. onClick checks the inputs and hands the
 * submission to a background task (attestationData). That task finds the platform, gets a session
 * id, and posts a JSON body. School and assignment choices come back through onActivityResult: the
 * child screens write their selections into RegisterCache under fixed keys, and this activity
 * reads them back. The assignment list is cleared whenever the school changes. After a successful
 * submission the activity either finishes at once or first runs an audit call, depending on the
 * school; both paths clear RegisterCache and return RESULT_OK to the caller.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.app.register.RegisterCache;
import com.calvetro.app.register.RegisterHttp;
import com.calvetro.app.register.SelectTearchInfoBean;
import com.calvetro.app.register.selectclassbean.Classlist;
import com.calvetro.app.register.selectgradebean.Data;
import com.calvetro.app.register.selectschoolbean.Datalist;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.StudentAuthenticationOKEnty;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.R;
import com.calvetro.iischool.network.RegisterNetwork;
import com.calvetro.iischool.ui.adapter.SelectTearchInfoAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Handles clicks for back, school selection, adding an assignment and submitting, so one onClick
 * dispatches on the view id.
 */
public class TeacherIdentificationActivity extends ToolsBaseActivity implements View.OnClickListener{

    public static final String TAG = "TeacherIdentificationActivity";
    private RelativeLayout layoutback;
    private TextView schoolET;
    private EditText realNameET;
    private EditText idNumberET;
    private Button addTeacherInformation;
    private TextView teacherIdentification;
    /**
     * Comes from the launching intent and defaults to true when the extra is absent; it is only
     * passed on to SelectSchoolActivity as "ifLanchuang".
     */
    boolean isparent ;
    private RelativeLayout nameLayout;
    /**
     * When the launching intent supplies this, the name row is hidden and the value is submitted
     * as is; otherwise it is overwritten from realNameET on each submit.
     */
    private String teacherName;
    private boolean isRegister;
    private ListView listView;
    /**
     * These request codes let onActivityResult tell a school selection (1) apart from a newly
     * entered teaching assignment (2).
     */
    final int REQUEST_CODE1 = 1;
    final int REQUEST_CODE2 = 2;
    /**
     * This field is replaced on every submit that has assignments, so it never carries entries
     * over from an earlier attempt.
     */
    JSONArray jsonarray = new JSONArray();
    /**
     * The adapter is built on this same list instance, so the list is changed in place with clear
     * and add followed by notifyDataSetChanged; assigning a new list would leave the ListView
     * showing stale rows.
     */
    private List<SelectTearchInfoBean> selectTearchInfoBeanList = new ArrayList<>();
    /**
     * Stays null until the first assignment is added, which is why both onActivityResult branches
     * check it before notifying.
     */
    SelectTearchInfoAdapter selectTearchInfoAdapter =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_teacher_identification);
        // The statistics call runs on a background task, and any exception is printed and
        // swallowed so that a reporting failure cannot stop the page from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("教师认证页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realNameET = (EditText)findViewById(R.id.realNameET);
        idNumberET = (EditText)findViewById(R.id.idNumberET);
        schoolET = (TextView)findViewById(R.id.schoolET);
        schoolET.setOnClickListener(this);
        addTeacherInformation = (Button)findViewById(R.id.addTeacherInformation);
        addTeacherInformation.setOnClickListener(this);
        teacherIdentification = (TextView)findViewById(R.id.teacherIdentification);
        teacherIdentification.setOnClickListener(this);
        layoutback = (RelativeLayout)findViewById(R.id.layoutback);
        // The back layout may be absent from the inflated layout, so the listener is attached only
        // when the view is found.
        if (layoutback!=null){
            layoutback.setOnClickListener(this);
        }
        isparent = getIntent().getBooleanExtra("isparent",true);
        listView = (ListView)findViewById(R.id.select_info_lv);
        nameLayout=(RelativeLayout)findViewById(R.id.name_layout);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        teacherName = getIntent().getStringExtra("teacherName");
        // A name supplied by the caller hides the manual name entry, and onClick then skips both
        // the field read and the empty-name check.
        if(StringCompat.isNotNull(teacherName)){
            nameLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.layoutback||v.getId() == R.id.back){
            finish();
        }else if (v.getId()==R.id.addTeacherInformation){
            // An assignment can only be added after a school has been cached under "DATALISTKEY";
            // otherwise a toast is shown and the entry screen does not open.
            Datalist datalist = RegisterCache.getSchoolMap("DATALISTKEY");
            if (datalist==null){
                ToastUtils.showToast(this,"请选择学校");
                return;
            }
            Intent intent = new Intent(this,TeacherIdentificationInformationActivity.class);
            startActivityForResult(intent,REQUEST_CODE2);

        }else if (v.getId() == R.id.teacherIdentification){
            if(nameLayout.getVisibility()== View.VISIBLE){
                teacherName = realNameET.getText().toString().trim();
            }
            final String idnum = idNumberET.getText().toString().trim();

            // The empty check applies only when the name row is visible, but the special-character
            // check below applies to the name from either source.
            if(nameLayout.getVisibility()== View.VISIBLE && StringCompat.isNull(teacherName)){
                ToastUtils.showToast(this, "请输入真实姓名");
                return;
            }
            if(StringCompat.isConSpeCharacters(teacherName)){
                ToastUtils.showToast(this, "姓名不能包含特殊字符");
                return;
            }
            if(StringCompat.isNull(idnum)){
                ToastUtils.showToast(this, "请输入身份证号");
                return;
            }
            // This is always true after the empty check above, so the ID number format is
            // validated on every submit that gets this far.
            if(StringCompat.isNotNull(idnum)){
                if(!StringCompat.idCardNumber(idnum)){
                    ToastUtils.showToast(this,"请输入正确的身份证号");
                    return;
                }
            }

            String schoolName = schoolET.getText().toString().trim();

            if(StringCompat.isNull(schoolName)){
                ToastUtils.showToast(this, "请选择学校");
                return;
            }
            // At least one teaching assignment is required; the list starts out empty and is
            // emptied again whenever a new school is chosen.
            if(selectTearchInfoBeanList!=null && selectTearchInfoBeanList.size()==0){
                ToastUtils.showToast(this,"请添加任教信息");
                return;
            }
            // The loading dialog is shown here on the UI thread, and the paths in attestationData
            // dismiss it through runOnUiThread.
            DialogUtils.getInstance().lloading(this,"正在认证");

            // The submission does blocking HTTP calls, so it runs on a background task rather than
            // on the UI thread.
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    attestationData(teacherName,idnum);
                }
            });

        }
        // This is a separate if rather than part of the else-if chain, but the school view's id
        // matches none of the branches above, so only this one runs for it.
        if(v.getId()==R.id.schoolET){
            Intent intent = new Intent(this,SelectSchoolActivity.class);
            intent.putExtra("isTeacher",true);
            intent.putExtra("ifLanchuang",isparent);
            startActivityForResult(intent,REQUEST_CODE1);
        }

    }

    /**
     * Runs on a background thread. Every UI change goes through runOnUiThread, and the school
     * comes from RegisterCache rather than from the text shown in schoolET.
     */
    private void attestationData(String name,String idnum) {
        Datalist datalist = RegisterCache.getSchoolMap("DATALISTKEY");
        Platform<PlatfromItem, Context> platformManager = Platform.getInstance();
        String version = IISchoolApplication.getInstance().getPlatformNum();

        // The platform is matched by the application's platform number; without a match there is
        // no endpoint, so it reports failure and returns before any request is sent.
        PlatfromItem plat = platformManager.matchingPlatform(null, version);
        if (plat == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(TeacherIdentificationActivity.this,"认证失败");
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
            return;
        }
        String url = StringCompat.formatURL(plat.getInterfaceurl_java(),"/TSB_ISCHOOL_SMS_SERVER/register/addtempmemberoccupation");
        JSONObject json = new JSONObject();
        String httpUrl  = "";
        String sid = "";

        // The session id sent as "userid" is obtained in one of two ways. In the registration flow
        // it comes from an Auth request built from the cached credentials query string; otherwise
        // it comes from the login object cached under "_user_login". An IOException or an empty
        // reply leaves sid as "" and the submission still goes ahead.
        if(isRegister){
            if (plat != null) {
                httpUrl = StringCompat.formatURL(plat.getIm_http(), "/Auth?"+RegisterCache.getiinum_pwdMap("iinum_pwd"));
            }
            try {
                String loginresule = Lite.http.get(httpUrl);
                if (loginresule != null) {
                    // The TypeReference keeps the generic LoginResult type, so getRes() yields a
                    // typed LoginResult rather than a plain map.
                    IMHttpData<LoginResult> im = JSON.parseObject(loginresule, new TypeReference<IMHttpData<LoginResult>>() {}.getType());
                    if(im!=null && im.getRes()!=null){
                        sid =im.getRes().getSid();
                        im.getRes().getUserDetail().getSlid();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            LoginResult currentUser = (LoginResult)Lite.tableCache.readObject("_user_login");
            if(currentUser!=null){
                sid = currentUser.getSid();
                currentUser.getUserDetail().getSlid();
            }
        }

        String sholid = datalist.getDeptid();

        // The body carries the school id, session id, name, occupation 1 and type 0, plus the
        // optional certificate id and assignment list added below.
        json.put("schoolid",datalist.getDeptid());
        //判断创建还是进入登入创建
        json.put("userid",sid);

        //真实姓名
        json.put("name",name);
        //身份
        json.put("occupation",1);
        // The certificate id is added only when it is non-empty, although onClick has already
        // rejected an empty ID number.
        if(idnum!=null&&!idnum.equals("")){
            json.put("certificateid",idnum);
        }
        //申请类型
        json.put("type",0);


        //班级数组
        if (selectTearchInfoBeanList!=null&&
                selectTearchInfoBeanList.size()>0){
            // The beans are serialized to a JSON string and parsed back into a JSONArray, so the
            // field names sent under "list" are the ones fastjson derives from
            // SelectTearchInfoBean.
            jsonarray = JSONArray.parseArray(JSON.toJSONString(selectTearchInfoBeanList));
            json.put("list",jsonarray);
        }

        try {
            // A blank or null reply matches none of the branches below, so nothing further is done
            // for it here.
            String result = RegisterHttp.netCity(url, json.toJSONString());
            Lite.logger.d(TAG,result);
            if (StringCompat.isNotNull(result)) {
                final JSONObject jsonObject = JSON.parseObject(result);
                // A code of 1 means the application was accepted; any other code shows the
                // server's "errorMessage" text as a toast.
                int code = jsonObject.getInteger("code");
                String dataString = jsonObject.getString("data");
                final String errorMessage = jsonObject.getString("errorMessage");
                if (code == 1) {//如果提交成功
                    final RegisterNetwork registerNetwork = new RegisterNetwork();
                    StudentAuthenticationOKEnty studentAuthenticationOKEnty = JsonOrEntyTools.getEnty(dataString,StudentAuthenticationOKEnty.class);
                    // The school id decides the next step: for schools this call approves, the
                    // activity finishes at once; for all others the application is followed by an
                    // audit call.
                    final boolean isLanchuang = registerNetwork.isLianChuangSchool(sholid);
                    if(isLanchuang){

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(TeacherIdentificationActivity.this,"认证申请成功");
                                // Clearing the registration cache here means a later visit starts
                                // with no school or assignment selected.
                                RegisterCache.deleteCache();
                                Intent intent = new Intent();
                                setResult(RESULT_OK,intent);
                                LoginResult loginResult =(LoginResult) Lite.tableCache.readObject("_user_login");
                                // The broadcast is sent only when a logged-in user with a chat
                                // user id is cached, so the registration flow without a login
                                // finishes silently.
                                if(loginResult!=null && loginResult.getChatUserid()!=null){
                                    Intent intent2 = new Intent();
                                    intent2.setAction("android.intent.action.identificationPassed");
                                    sendBroadcast(intent2);
                                }
                                finish();
                            }
                        });

                    }else {
                        // The "list" array is read from the response data with org.json; if that
                        // parse fails, the empty array created here is what gets sent to the
                        // audit.
                        org.json.JSONArray jsonArray=new org.json.JSONArray();
                        try {
                            org.json.JSONObject jsonObject1 = new org.json.JSONObject(dataString);
                            jsonArray = jsonObject1.optJSONArray("list");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A final copy is needed so the anonymous callback below can reuse the
                        // same array for the second audit call.
                        final org.json.JSONArray finalJsonArray=jsonArray;
                        // The audit is sent for the member id of the first entry in the returned
                        // student info list, with the fixed arguments 1 and 1, and its reply
                        // arrives in the OKCall callback.
                        registerNetwork.audittempmemberoccupation(jsonArray, studentAuthenticationOKEnty.getStudentInfoEntyArrayList().get(0).getMemberid(), 1, 1,
                                new OKCall<Object>() {
                                    @Override
                                    public void ok(Object parameter) {

                                        final String str = (String) parameter;
                                        // Only the exact string "OK" counts as a passed audit; any
                                        // other returned string is treated as a message to show to
                                        // the user.
                                        if (str.equals("OK")) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtils.getInstance().dismsiDialog();
                                                    ToastUtils.showToast(TeacherIdentificationActivity.this,"审核成功！");
                                                    RegisterCache.deleteCache();
                                                    Intent intent = new Intent();
                                                    setResult(RESULT_OK,intent);
                                                    LoginResult loginResult =(LoginResult) Lite.tableCache.readObject("_user_login");
                                                    if(loginResult!=null && loginResult.getChatUserid()!=null){
                                                        Intent intent2 = new Intent();
                                                        intent2.setAction("android.intent.action.identificationPassed");
                                                        sendBroadcast(intent2);
                                                    }
                                                    finish();
                                                }
                                            });

                                        }else {
                                            // When the audit does not return "OK", the same audit
                                            // request is sent once more with an empty callback,
                                            // and the first reply string is then shown as a toast.
                                            registerNetwork.audittempmemberoccupation(finalJsonArray, studentAuthenticationOKEnty.getStudentInfoEntyArrayList().get(0).getMemberid(), 1, 1, new OKCall<Object>() {
                                                @Override
                                                public void ok(Object parameter) {

                                                }
                                            });
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtils.getInstance().dismsiDialog();
                                                    ToastUtils.showToast(TeacherIdentificationActivity.this,str);
                                                }
                                            });

                                        }
                                    }
                                });
                    }

                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            ToastUtils.showToast(TeacherIdentificationActivity.this,errorMessage);
                        }
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A network failure during submission is printed, then reported with a generic failure
            // toast, and the loading dialog is dismissed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(TeacherIdentificationActivity.this,"认证失败");
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A school picked in SelectSchoolActivity is read back from RegisterCache rather than from
        // the result intent. The assignment list is then cleared, because the assignments entered
        // so far belonged to the previously chosen school.
        if (requestCode == REQUEST_CODE1) {
            switch (resultCode) {
                case RESULT_OK :
                    Datalist datalist = RegisterCache.getSchoolMap("DATALISTKEY");
                    if(datalist!=null){
                        schoolET.setText(datalist.getDeptname());
                    }
                    selectTearchInfoBeanList.clear();
                    if(selectTearchInfoAdapter!=null){
                        selectTearchInfoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }else if(requestCode == REQUEST_CODE2){
            switch (resultCode) {
                case RESULT_OK :
                    // The entry screen sets "flag" to true only when an assignment was completed;
                    // a missing extra defaults to false and nothing is added.
                    boolean flag = data.getBooleanExtra("flag",false);
                    if(flag){
                        // Each selection made in the entry screen is read from its own
                        // RegisterCache map. Grade and class fields stay unset when their entry is
                        // missing, while subject and version fall back to an empty name and an id
                        // of 0.
                        Data gradedata = RegisterCache.getGradeMap("DATALISTKEY");
                        Classlist classlist = RegisterCache.getClassMap("DATALISTKEY");
                        com.calvetro.app.register.selectsubjectbean.Data subjectData = RegisterCache.getSubjectMap("DATALISTKEY");
                        com.calvetro.app.register.selectversionbean.Data versionData = RegisterCache.getVersionMap("DATALISTKEY");
                        String tearchType = RegisterCache.getTearchtypeMap("TEARCHTYPE");
                        SelectTearchInfoBean selectTearchInfoBean = new SelectTearchInfoBean();
                        if(gradedata!=null){
                            selectTearchInfoBean.setGradename(gradedata.getDicname());
                            // The grade's dictionary id is stored as a long, so it is parsed from
                            // the string that the cache returns.
                            selectTearchInfoBean.setGradeid(Long.parseLong(gradedata.getDicid()));
                        }
                        if(classlist!=null){
                            selectTearchInfoBean.setClassname(classlist.getClassname());
                            selectTearchInfoBean.setClassid(classlist.getClassid());
                        }
                        if(subjectData!=null){
                            selectTearchInfoBean.setSubjectname(subjectData.getValue());
                            selectTearchInfoBean.setSubjectid(subjectData.getCode());
                        }else {
                            selectTearchInfoBean.setSubjectname("");
                            selectTearchInfoBean.setSubjectid("0");
                        }
                        if(versionData!=null){
                            selectTearchInfoBean.setVersionname(versionData.getVersionname());
                            selectTearchInfoBean.setVersionid(versionData.getVersionid());
                        }else {
                            selectTearchInfoBean.setVersionname("");
                            selectTearchInfoBean.setVersionid(0L);
                        }
                        // The teacher type is stored as a long in isheader and is set only when a
                        // non-empty value was cached.
                        if(StringCompat.isNotNull(tearchType)){
                            selectTearchInfoBean.setIsheader(Long.parseLong(tearchType));
                        }

                        // With the adapter built once over this same list, later additions need
                        // only notifyDataSetChanged; the first addition creates the adapter and
                        // attaches it to the ListView.
                        selectTearchInfoBeanList.add(selectTearchInfoBean);
                        if (selectTearchInfoAdapter != null) {
                            selectTearchInfoAdapter.notifyDataSetChanged();
                        }else {
                            selectTearchInfoAdapter = new SelectTearchInfoAdapter(this,R.layout.select_tearchinfo_item,selectTearchInfoBeanList);
                            listView.setAdapter(selectTearchInfoAdapter);
                        }

                        // The cache is cleared only after every selection has been copied into the
                        // bean; clearing it earlier would add an entry whose fields are empty or
                        // defaulted.
                        RegisterCache.deleteCache();
                    }
                    break;
            }
        }
    }
}
