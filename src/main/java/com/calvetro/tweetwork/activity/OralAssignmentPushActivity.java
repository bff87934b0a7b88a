/*
 * Lets a teacher publish an oral assignment: it collects a text description, a publish time, a
 * deadline and two parent flags, then builds a JSON request from cached selections and attachments
 * and posts it to the platform's work service. onCreate wires the views and the shared date
 * picker. The text watcher and the picker callback both recolor the publish button through
 * isPushWork, which also gates submission in onClick. netPlusWork checks the times on the UI
 * thread, then does uploads and HTTP posts on a background task and comes back to the UI thread to
 * clear caches and either finish or show an error. Each time field keeps its chosen "yyyy-MM-dd
 * HH:mm" string in its view tag, and every check and request reads that tag, not the displayed
 * text.
 */
package com.calvetro.tweetwork.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.selectperson.CacheSelectData;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.datepicker.CustomDatePicker;
import com.calvetro.enty.ClassGroupEnty;
import com.calvetro.enty.Classlist;
import com.calvetro.enty.StusdentEnty;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.tearchsendwork.model.C2SRoomWorkAttachBean;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.tweetwork.cache.ClasslistCache;
import com.calvetro.tweetwork.fragment.BaseFragment;
import com.calvetro.tweetwork.model.Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The activity is its own click listener and onClick dispatches on view id, so any new clickable
 * view needs a listener registration and its own branch there.
 */
public class OralAssignmentPushActivity extends ToolsBaseActivity implements View.OnClickListener {
    /**
     * Logger tag used for the response and report debug output.
     */
    String TAG = "OralAssignmentPushActivity";
    TextView start_time;
    TextView end_time;
    /**
     * Last accepted content of inputText; the watcher restores it when an edit contains emoji, so
     * it must be updated on every accepted change or a rejected edit would roll back too far.
     */
    String oldeditText = "";
    EditText inputText;
    /**
     * Filled inside the background task from the first selected Data entry and sent as subjectid;
     * it stays empty when no cached entry is selected.
     */
    String subjectId = "";

    /**
     * Toggle views whose Boolean tag mirrors their selected state; netPlusWork reads the tag, not
     * the selected state, to set issignature and isnotify, so both views must always carry a
     * Boolean tag for the casts to work.
     */
    TextView parent_sign;
    TextView parent_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libpwk_activity_oral_assignment_push);

        // The title comes from the TitleName extra of the launching intent.
        String TitleName = getIntent().getStringExtra("TitleName");
        TextView title = (TextView)findViewById(R.id.title_tv);
        title.setText(TitleName);

        // initView binds the time, input and publish views, seeds the start time and builds the
        // picker; it has to run before any click can arrive because onClick uses customDatePicker2
        // without a null check.
        initView();

        parent_sign = (TextView)findViewById(R.id.parent_sign);
        parent_notice = (TextView)findViewById(R.id.parent_notice);

        // Both toggles start selected, so by default an assignment asks for a parent signature and
        // a parent notification.
        parent_sign.setSelected(true);
        parent_sign.setTag(true);

        parent_notice.setSelected(true);
        parent_notice.setTag(true);

        parent_sign.setOnClickListener(this);
        parent_notice.setOnClickListener(this);

        RelativeLayout parent_notice_layout = (RelativeLayout)findViewById(R.id.parent_notice_layout);
        // Only operator users see the notification option; for everyone else it is hidden and
        // forced off, so their requests carry isnotify 0.
        if(UserType.getInstance().isOperator()){
            parent_notice_layout.setVisibility(View.VISIBLE);
        }else{
            parent_notice_layout.setVisibility(View.GONE);
            parent_notice.setSelected(false);
            parent_notice.setTag(false);
        }
    }

    /**
     * Binds views and listeners, shows the publish button in its grey inactive color, seeds the
     * start time with the current minute and installs the emoji-rejecting text watcher.
     */
    void initView(){
        RelativeLayout layoutback = (RelativeLayout)findViewById(R.id.layoutback_re);
        layoutback.setOnClickListener(this);

        start_time = (TextView)findViewById(R.id.start_time);
        end_time = (TextView)findViewById(R.id.end_time);
        push_work = (TextView)findViewById(R.id.push_work);
        inputText = (EditText)findViewById(R.id.inputText);

        findViewById(R.id.start_layout).setOnClickListener(this);
        findViewById(R.id.end_layout).setOnClickListener(this);
        push_work.setOnClickListener(this);

        // Grey marks the form as incomplete; the color is only a hint, since onClick rechecks
        // isPushWork before publishing.
        push_work.setTextColor(Color.parseColor("#dddddd"));


        // Neither time view has a tag yet; only start_time gets one below, so the form stays
        // incomplete until a deadline is picked.
        start_time.setText(null);
        end_time.setText(null);

        /**当前日期**/
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // For example at 14:05 the start text and tag both become the current date followed by
        // "14:05", the same pattern the picker returns and netPlusWork parses.
        long systemtime = System.currentTimeMillis();
        String time = sdf.format(new Date(systemtime));
        start_time.setText(time);
        start_time.setTag(time);

        // The picker must exist before the first start or end click.
        initDatePicker();

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // When the new text contains emoji, a toast says it is not supported and the
                // previous accepted text is put back with the cursor at its end; that setText runs
                // this watcher again, which then sees clean text and just stores it.
                if (StringCompat.isEmoji(s.toString())) {
                    LibToastUtils.showToast((Context)OralAssignmentPushActivity.this, "暂不支持输入表情");
                    inputText.setText(oldeditText);
                    inputText.setSelection(oldeditText.length());
                }else {
                    oldeditText = s.toString();
                }

                // The button is recolored after every edit, so clearing the text turns it grey
                // again.
                if (isPushWork()) {
                    push_work.setTextColor(Color.parseColor("#f9b64a"));
                } else {
                    push_work.setTextColor(Color.parseColor("#dddddd"));
                }
            }
        });
    }

    /**
     * The form counts as complete when the input is non-empty by StringCompat.isNotNull and both
     * time views carry a tag; the times are not compared here, only at submit in netPlusWork.
     */
    private boolean isPushWork(){
        if(StringCompat.isNotNull(String.valueOf(inputText.getText())) && end_time.getTag() != null && start_time.getTag() != null){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutback_re) {//返回
            finish();
        } else if (id == R.id.start_layout) {
            // The picker opens at the current start tag, or at the current minute if there is
            // none.
            if (start_time.getTag() != null) {
                String atarttime = (String) start_time.getTag();
                customDatePicker2.show(atarttime);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                long systemtime = System.currentTimeMillis();
                String time = sdf.format(new Date(systemtime));
                customDatePicker2.show(time);
            }
            // The shared picker callback reads this flag to decide whether its result goes to the
            // start or the end field.
            isStartTime = true;
        } else if (id == R.id.end_layout) {
            if (end_time.getTag() != null) {
                String time = (String) end_time.getTag();
                customDatePicker2.show(time);
            } else {
                // With no deadline chosen yet, the picker opens at today's date plus " 23:59", so
                // the suggested deadline is the end of the current day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(new Date());
                customDatePicker2.show(time + " 23:59");
            }
            isStartTime = false;
        } else if (id == R.id.parent_sign) {
            // The tag flips between true and false and the selected state follows it; the notice
            // toggle below uses the same logic and both rely on the Boolean tag set in onCreate.
            boolean isSelect = (boolean) v.getTag();
            if (isSelect) {
                v.setSelected(false);
                v.setTag(false);
            } else {
                v.setSelected(true);
                v.setTag(true);
            }
        } else if (id == R.id.parent_notice) {
            boolean isSelect = (boolean) v.getTag();
            if (isSelect) {
                v.setSelected(false);
                v.setTag(false);
            } else {
                v.setSelected(true);
                v.setTag(true);
            }
        } else if (id == R.id.push_work) {
            // A tap is ignored while the form is incomplete, which matches the grey button state.
            if (isPushWork()) {
                netPlusWork();
            }
        }
    }

    /**
     * Which field the next picker result is written to; onClick sets it each time it opens the
     * picker.
     */
    boolean isStartTime;
    /**
     * One picker instance serves both the start and the end field.
     */
    CustomDatePicker customDatePicker2;
    TextView push_work;
    /**
     * 初始化时间选择
     */
    private void initDatePicker() {
        // The handler writes the chosen string to both the text and the tag of the field named by
        // isStartTime, then recomputes the button color; the string is stored as given, so it must
        // already be in the "yyyy-MM-dd HH:mm" form netPlusWork parses.
        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if(isStartTime) {
                    /** 开始时间 **/
                    String tag = (String) end_time.getTag();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        start_time.setText(time);
                        start_time.setTag(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    String tag = (String) start_time.getTag();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        end_time.setText(time);
                        end_time.setTag(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isPushWork()) {
                    push_work.setTextColor(Color.parseColor("#f9b64a"));
                } else {
                    push_work.setTextColor(Color.parseColor("#dddddd"));
                }
            }
        }, "1000-01-01 00:00", "3000-01-01 00:00"); // 日期格式：yyyy-MM-dd HH:mm
        customDatePicker2.showSpecificTime(true); // 显示时和分
        customDatePicker2.setIsLoop(true); // 允许循环滚动
    }

    /**
     * Outcome flag written on the background thread and read in the UI callback; it ends true only
     * when the add request returns code 1 and, when the follow-up edit call runs and answers, that
     * call also returns code 1.
     */
    boolean isNetOk;
    /**
     * Comma-separated ids of all selected students, built while the request is assembled and later
     * sent as receiverIds in the report.
     */
    StringBuffer stringBuffer = null;
    /**
     * 口头布置作业发布
     */
    private void netPlusWork(){
        // Both tags are parsed with the pattern the fields were filled with; the deadline must be
        // later than now and later than the start, else a toast is shown and nothing is sent.
        // Example: start 09:00 and end 08:30 on the same future day pass the first check but fail
        // the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try{
            String start = start_time.getTag().toString();
            String end = end_time.getTag().toString();
            Date start_date = dateFormat.parse(start);
            Date end_date = dateFormat.parse(end);
            if(end_date.getTime() <= System.currentTimeMillis()){
                ToastUtils.showToast(OralAssignmentPushActivity.this,"截止时间必须大于当前时间");
                return ;
            }
            if(end_date.getTime() <= start_date.getTime()){
                ToastUtils.showToast(OralAssignmentPushActivity.this,"截止时间必须大于发布时间");
                return ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Without a connection only a toast appears; otherwise a loading dialog is shown and the
        // work runs on Lite.tasks so uploads and HTTP posts stay off the UI thread.
        if(!Lite.netWork.isNetworkAvailable()){
            LibToastUtils.showToast((Context)OralAssignmentPushActivity.this,"无网络连接，请检查网络");
        }else {
            DialogUtils.getInstance().lloading((Context) OralAssignmentPushActivity.this,"正在发布作业...");
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray groupuserlist = new JSONArray();
                        // roomworktype starts at 2 and becomes 1 once any attachment of type 5 is
                        // met.
                        int roomworktype = 2;
                        String gradenum = "";
                        stringBuffer = new StringBuffer();

                        // Attachments and the class and student selection are read from
                        // ClasslistCache under the keys "push_data" and "Data"; the casts assume
                        // those entries hold lists of WorkAttachBean and Data.
                        List<WorkAttachBean> selectimg_and_sound_Array = (List<WorkAttachBean>) ClasslistCache.readObject("push_data");
                        /**选择的班级和学生**/
                        List<Data> _array = (List<Data>) ClasslistCache.readObject("Data");

                        // Only the first selected Data entry is used: its subject id is taken and
                        // the loop breaks after it, so selections in later entries are ignored.
                        if(null != _array && _array.size() > 0){
                            for (Data data:_array) {
                                if(data.isSelect()){
                                    subjectId = data.getSubjectid();
                                    List<Classlist> classlist = data.getClasslist();
                                    if(null != classlist && classlist.size() > 0) {
                                        for (Classlist _classlist:classlist) {
                                            // gradenum is overwritten for each class, so the
                                            // request carries the grade of the last class
                                            // processed.
                                            gradenum = _classlist.getGradenum();
                                            JSONObject userObject = new JSONObject();
                                            JSONArray userArray = new JSONArray();

                                            /**班级和分组信息**/
                                            ArrayList<ClassGroupEnty> arrayList = _classlist.getGroupEntyArrayList();
                                            // Selected students from every group of the class go
                                            // into one array, so a student listed in two groups
                                            // appears twice until the duplicate removal below.
                                            if(null != arrayList && arrayList.size() > 0){
                                                for (ClassGroupEnty classGroupEnty:arrayList) {
                                                   List<StusdentEnty> arrayList_stuArray = classGroupEnty.getArrayList();
                                                    if(null != arrayList_stuArray && arrayList_stuArray.size() > 0){
                                                        for (StusdentEnty stusdentEnty:arrayList_stuArray) {
                                                            if(stusdentEnty.isSelect()){
                                                                userArray.add(stusdentEnty.getUserid());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // A class with no selected students is left out of
                                            // groupuserlist. For a class with students, a comma
                                            // first separates its ids from the previous class's
                                            // ids in stringBuffer.
                                            if(userArray.size() > 0) {
                                                if(stringBuffer.length() > 0)
                                                stringBuffer.append(",");
                                                // For each position i, later duplicates are removed
                                                // scanning from the end back to i+1, so removals
                                                // never shift indexes still to be checked, and each
                                                // kept id is appended with commas between. Example:
                                                // [a, b, a, c] becomes [a, b, c] and appends
                                                // "a,b,c".
                                                for(int i = 0 ; i < userArray.size() ; i ++){
                                                    for (int j = userArray.size() - 1 ; j > i ; j --){
                                                        if(userArray.get(i).equals(userArray.get(j))){
                                                            userArray.remove(j);
                                                        }
                                                    }
                                                    stringBuffer.append(userArray.get(i));
                                                    if(i < userArray.size() - 1)
                                                    stringBuffer.append(",");
                                                }
                                                // Each class entry carries its deduplicated user
                                                // ids, its class id and the same start and end
                                                // strings from the view tags.
                                                userObject.put("userid", userArray);
                                                userObject.put("classid", _classlist.getClassid());
                                                userObject.put("starttime", start_time.getTag().toString());
                                                userObject.put("endtime", end_time.getTag().toString());
                                                groupuserlist.add(userObject);
                                            }

                                        }
                                    }
                                    break ;
                                }
                            }
                        }

                        // Without platform data the task stops here before any request is built.
                        PlatfromItem temp_PlatfromItem = PlatfromCompat.data();
                        if(temp_PlatfromItem == null){
                            return ;
                        }

                        JSONArray jsonArrayWork = new JSONArray();
                        JSONArray jsonArrayFile = new JSONArray();
                        // Each attachment is converted by attachtype: 2 carries an audio length
                        // and may need an upload, 3 holds a list of images, 4 text, 1 video, 5 a
                        // paper JSON; any other type is skipped.
                        for (WorkAttachBean workAttachBean: selectimg_and_sound_Array ) {
                            if(workAttachBean.getAttachtype() == 2){
                                String _url = workAttachBean.getLocalrespath();
                                if(!_url.startsWith("http://")){
                                    _url = uploadfile(OralAssignmentPushActivity.this,workAttachBean.getLocalrespath());
                                    if(!StringCompat.isNotNull(_url)){
                                        isNetOk = false;
                                        throw new Exception("audio upload failed");
                                    }
                                }
                                if(StringCompat.isNotNull(_url)){
                                    C2SRoomWorkAttachBean c2SRoomWorkAttachBean = new C2SRoomWorkAttachBean();
                                    c2SRoomWorkAttachBean.setAttachpath(_url);
                                    c2SRoomWorkAttachBean.setAttachrespath(_url);
                                    c2SRoomWorkAttachBean.setAttachtype(workAttachBean.getAttachtype());
                                    // The name is the text after the last slash, e.g.
                                    // "x/y/rec.amr" gives "rec.amr"; a URL without a slash keeps
                                    // its whole text.
                                    c2SRoomWorkAttachBean.setName(_url.substring( _url.lastIndexOf("/") + 1));
                                    c2SRoomWorkAttachBean.setWhenlong(String.valueOf(workAttachBean.getAudioLength()));
                                    c2SRoomWorkAttachBean.setCreatetime(workAttachBean.getCreatetime());
                                    c2SRoomWorkAttachBean.setGroup("0");
                                    jsonArrayFile.add(JSONObject.toJSON(c2SRoomWorkAttachBean));
                                }
                            }else if(workAttachBean.getAttachtype() == 3){
                                // Each image in the group becomes its own entry from its absolute
                                // path, with its group flag sent as the group value.
                                List<WorkAttachBean> _arrayimage = workAttachBean.getWorkAttachBeanList_image();
                                if(_arrayimage != null && _arrayimage.size() > 0){
                                    for (WorkAttachBean workAttachBean2: _arrayimage ){
                                        String _url = workAttachBean2.getAttachresabsolutepath();
                                        C2SRoomWorkAttachBean c2SRoomWorkAttachBean = new C2SRoomWorkAttachBean();
                                        c2SRoomWorkAttachBean.setAttachpath(_url);
                                        c2SRoomWorkAttachBean.setAttachrespath(_url);
                                        c2SRoomWorkAttachBean.setAttachtype(workAttachBean2.getAttachtype());
                                        c2SRoomWorkAttachBean.setName(_url.substring( _url.lastIndexOf("/") + 1));
                                        c2SRoomWorkAttachBean.setCreatetime(workAttachBean2.getCreatetime());
                                        c2SRoomWorkAttachBean.setGroup(String.valueOf(workAttachBean2.getFlaggroup()));
                                        jsonArrayFile.add(JSONObject.toJSON(c2SRoomWorkAttachBean));
                                    }
                                }
                            }else if(workAttachBean.getAttachtype() == 4){
                                /**文本类**/
                                C2SRoomWorkAttachBean c2SRoomWorkAttachBean = new C2SRoomWorkAttachBean();
                                // Text attachments send their text as textcontent, read from the
                                // local resource path field of the bean.
                                c2SRoomWorkAttachBean.setAttachtype(workAttachBean.getAttachtype());
                                c2SRoomWorkAttachBean.setTextcontent(workAttachBean.getLocalrespath());
                                c2SRoomWorkAttachBean.setCreatetime(workAttachBean.getCreatetime());
                                jsonArrayFile.add(JSONObject.toJSON(c2SRoomWorkAttachBean));
                                c2SRoomWorkAttachBean.setGroup("0");
                            }else if(workAttachBean.getAttachtype() == 1){
                                /**视频类*/
                                C2SRoomWorkAttachBean c2SRoomWorkAttachBean = new C2SRoomWorkAttachBean();
                                // Video attachments reuse the resource path for both path fields
                                // and send the video's cover image address.
                                c2SRoomWorkAttachBean.setAttachtype(workAttachBean.getAttachtype());
                                c2SRoomWorkAttachBean.setAttachrespath(workAttachBean.getAttachrespath());
                                c2SRoomWorkAttachBean.setAttachpath(workAttachBean.getAttachrespath());
                                c2SRoomWorkAttachBean.setName(workAttachBean.getName());
                                c2SRoomWorkAttachBean.setWhenlong("2266");
                                c2SRoomWorkAttachBean.setAttachrescoverimg(workAttachBean.getVideoImpHttp());
                                c2SRoomWorkAttachBean.setCreatetime(workAttachBean.getCreatetime());
                                jsonArrayFile.add(JSONObject.toJSON(c2SRoomWorkAttachBean));
                                c2SRoomWorkAttachBean.setGroup("0");
                            }else if(workAttachBean.getAttachtype() == 5){
                                // A paper marks the assignment as roomworktype 1 and goes to
                                // paperbeanlist instead of attachaddrlist; its JSON object is
                                // stamped in place with the attachment's createtime.
                                roomworktype = 1;
                                JSONObject jsonObject = workAttachBean.getPaperjsonObject();
                                jsonObject.put("createtime", workAttachBean.getCreatetime());
                                jsonArrayWork.add(jsonObject);
                            }
                        }

                        // classidlist is sent empty; the target classes and students travel in
                        // groupuserlist with grouptype 2.
                        JSONArray jsonArrayClass = new JSONArray();
                        /**具体发布**/
                        JSONObject jsonObject = new JSONObject();
                        String teacherId = null;
                        // The teacher id is the sid of the cached login result; with no cached
                        // login, teacherid holds null.
                        LoginResult loginResult = (LoginResult)Lite.tableCache.readObject("_user_login");
                        if(null != loginResult){
                            teacherId = loginResult.getSid();
                        }
                        jsonObject.put("teacherid", teacherId);
                        // The same input text fills both the title and the content fields.
                        jsonObject.put("qutitle", inputText.getText().toString());
                        jsonObject.put("qucontent", inputText.getText().toString());
                        jsonObject.put("type", 4);
                        jsonObject.put("paperbeanlist", jsonArrayWork);
                        jsonObject.put("classidlist", jsonArrayClass);
                        jsonObject.put("groupuserlist", groupuserlist);
                        jsonObject.put("grouptype", 2);
                        jsonObject.put("subjectid", subjectId);
                        jsonObject.put("gradenum", gradenum);
                        // A non-empty "pointed" extra is forwarded as pointid.
                        if(getIntent().hasExtra("pointed") && StringCompat.isNotNull(getIntent().getStringExtra("pointed"))){
                            jsonObject.put("pointid", getIntent().getStringExtra("pointed"));
                        }

                        // The toggle tags become 1 or 0 flags; the notice toggle of non-operators
                        // was forced to false in onCreate and is hidden, so they send isnotify 0.
                        boolean isSign = (boolean) parent_sign.getTag();//家长签名
                        boolean isNotice = (boolean) parent_notice.getTag();//家长通知
                        int issignature = 0;
                        int isnotify = 0;
                        if(isSign){
                            issignature = 1;
                        }
                        if(isNotice){
                            isnotify = 1;
                        }

                        jsonObject.put("issignature", issignature);
                        jsonObject.put("isnotify", isnotify);

                        jsonObject.put("roomworktype", roomworktype);
                        jsonObject.put("attachaddrlist", jsonArrayFile);
                        jsonObject.put("terminalmsg", 2);
                        jsonObject.put("terminaltype", 2);

                        PlatfromItem mPlatfromItem = PlatfromCompat.data();
                        // The response is read as UTF-8 and counts as success only when it has a
                        // code field equal to 1; a null response, a missing code or any other code
                        // sets isNetOk false.
                        byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(),"/TSB_ISCHOOL_LCS_SERVER/newwork/addworknew"),
                                jsonObject.toJSONString());
                        /**解析发布结果**/
                        if(null != bytes) {
                            Lite.logger.d(TAG,"resultPacket=="+new String(bytes, "UTF-8"));
                            JSONObject resultJson = JSON.parseObject(new String(bytes, "UTF-8"));
                            if (resultJson.containsKey("code")) {
                                if (1 == resultJson.getInteger("code")) {
                                    isNetOk = true;
                                }else{
                                    isNetOk = false;
                                }
                            }else{
                                isNetOk = false;
                            }
                        }else{
                            isNetOk = false;
                        }

                        /**更新状态**/
                        if(isNetOk && getIntent().getBooleanExtra("unStartr",false)){
                            JSONObject _jsonObject = new JSONObject();
                            _jsonObject.put("roomworkid", getIntent().getStringExtra("roomworkid"));
                            _jsonObject.put("classid", getIntent().getStringExtra("classid"));
                            try{
                                byte[] _bytes = Lite.http.postJSON2(StringCompat.formatURL(temp_PlatfromItem.getInterfaceurl_java(),"TSB_ISCHOOL_LCS_SERVER/newwork/editdelroomwork"),
                                        _jsonObject.toString());
                                if (_bytes != null) {
                                    JSONObject delresult = JSONObject.parseObject(new String(_bytes, "UTF-8"));
                                    if (delresult.containsKey("code")) {
                                        if (1 == delresult.getInteger("code")) {
                                            isNetOk = true;
                                        }else{
                                            isNetOk = false;
                                        }
                                    }else{
                                        isNetOk = false;
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                isNetOk = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the activity is finishing or destroyed by now, nothing more runs;
                    // isDestroyed exists only from API 17, hence the version check.
                    if (OralAssignmentPushActivity.this.isFinishing()) return;
                    if (Build.VERSION.SDK_INT >= 17 && OralAssignmentPushActivity.this.isDestroyed()) return;
                    OralAssignmentPushActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed and the work and selection caches are cleared
                            // whether or not the publish succeeded.
                            DialogUtils.getInstance().dismsiDialog();
                            WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
                            CacheSelectData.deleteAll();
                            if(isNetOk){
                                // On success the SAVECHECK value in ClasslistCache decides whether
                                // a per-user key, the login sid followed by "SAVECHECK", is saved
                                // in Lite.tableCache with the key itself as its value, or deleted.
                                String isCheckflag =  (String) ClasslistCache.readObject("SAVECHECK");
                                LoginResult loginResult = (LoginResult)Lite.tableCache.readObject("_user_login");
                                String useridkey = null;
                                if(null != loginResult){
                                    useridkey = loginResult.getSid()+"SAVECHECK";
                                }
                                if("true".equals(isCheckflag)){
                                    String str = useridkey;
                                    Lite.tableCache.saveString(useridkey,str);
                                }else{
                                    Lite.tableCache.deleteValue(useridkey);
                                }
                                // The report runs on a background task with event "P10003",
                                // carrying the mapped subject code, the subject name extra, the
                                // receiver id list, the start time and the text; a failure there
                                // is only logged and does not affect the result.
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("subjectId", replactSubject(getIntent().getStringExtra("subjectName")));   //作业所属科目
                                            object.put("subjectName", getIntent().getStringExtra("subjectName"));
                                            object.put("receiverIds", stringBuffer.toString());
                                            object.put("sendTime", start_time.getTag().toString());
                                            object.put("content", inputText.getText().toString());
                                            Lite.logger.d(TAG,object.toString());
                                            LiteChat.chatclient.hxyDataAcquisition("P10003",object);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                Lite.tasks.postRunnable(runnable);
                                // Only this success path returns RESULT_OK and closes the screen;
                                // on failure the activity stays open with a server-busy toast.
                                BaseFragment.isRefResume = true;
                                setResult(RESULT_OK);
                                finish();
                            }else{
                                LibToastUtils.showToast(OralAssignmentPushActivity.this,"服务器繁忙请稍后再试");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Maps a subject display name to a code through a table rebuilt on each call; a name that
     * StringCompat.isNull rejects, or one not in the table, gives "GS000", the same code the table
     * lists for "其他". For example "数学" returns "GS002".
     */
    private String replactSubject(String subjectName){
        if(StringCompat.isNull(subjectName)){
            return "GS000";
        }
        Map<String,String> _map = new HashMap<>();
        _map.put("科学","GS043");
        _map.put("其他","GS000");
        _map.put("语文","GS001");
        _map.put("数学","GS002");
        _map.put("物理","GS003");
        _map.put("化学","GS004");
        _map.put("政治","GS005");
        _map.put("历史","GS006");
        _map.put("地理","GS007");
        _map.put("生物","GS008");
        _map.put("英语","GS009");
        _map.put("日语","GS010");
        _map.put("俄语","GS011");
        _map.put("自然","GS012");
        _map.put("音乐","GS013");
        _map.put("体育","GS014");
        _map.put("美术","GS015");
        _map.put("劳技","GS016");
        _map.put("思想品德","GS017");
        _map.put("信息技术","GS018");
        _map.put("社会","GS019");
        _map.put("职业技术","GS020");
        _map.put("综合实践活动","GS021");
        _map.put("研究性学习","GS022");
        _map.put("社区服务与社会实践","GS023");
        _map.put("品德与生活","GS024");
        _map.put("历史与社会","GS025");
        _map.put("品德与社会","GS026");
        _map.put("通用技术","GS028");
        _map.put("思想政治","GS029");
        _map.put("安全教育","GS030");
        _map.put("幼儿教育","GS031");
        _map.put("教育科学规划","GS032");
        _map.put("高中研究性学习","GS033");
        _map.put("写字","GS034");
        _map.put("阅读","GS035");
        _map.put("汉语","GS036");
        _map.put("语言","GS037");
        _map.put("艺术","GS038");
        _map.put("健康","GS039");
        _map.put("多元智能","GS041");
        _map.put("体育与健康","GS042");

        // The lookup is exact, so a name with extra spaces or another spelling falls back to the
        // default.
        String subjectId = _map.get(subjectName);
        if (!StringCompat.isNotNull(subjectId)){
            subjectId = "GS000";
        }
        return subjectId;
    }
    /**
     * 上传文件
     */
    public String uploadfile(Context context,String fileSrc){
        String url = "";
        PlatfromItem _item = PlatfromCompat.data();
        String _http = _item.getRes_upload();
        try {
            String JsonStr = UriValue.uploadfile2(context, _http, fileSrc);
            if(StringCompat.isNotNull(JsonStr)){
                Lite.logger.d("UploadIMG",JsonStr+"=========fileSrc="+fileSrc);
                // The response is parsed with org.json rather than fastjson; getInt throws when
                // code is missing, and that JSONException is caught and yields the empty result.
                org.json.JSONObject _jsonObject = new org.json.JSONObject(JsonStr);
                if(_jsonObject.getInt("code") == 1){
                    org.json.JSONObject object = _jsonObject.getJSONObject("data");
                    if(object.has("url")){
                        url = object.getString("url");
                    }else if(object.has("pic_src")){
                        url = object.getString("pic_src");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
