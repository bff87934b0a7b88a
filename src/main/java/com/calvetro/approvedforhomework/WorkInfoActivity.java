/*
 * Shows one student's homework detail, opened with the work, student and class ids in the
 * launching Intent. onCreate reads the extras, builds the header and teacher-attachment panel, and
 * requests the detail from WorkNetNetWork. The result is handled on the UI thread: the teacher
 * attachments are parsed into WorkAttachBean items, grouping images together, and the student's
 * work is bound to a WorkInfoAdapter. The student adapter and the teacher adapter each stop the
 * other's audio when playback starts. Both are stopped when the teacher panel is toggled or the
 * activity stops. A signature button posts parentworksign and locks itself after it succeeds.
 */
package com.calvetro.approvedforhomework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.call.OKCall;
import com.calvetro.SortClass;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.notice.net.WorkNetNetWork;
import com.calvetro.approvedforhomework.adapter.WorkInfoAdapter;
import com.calvetro.compat.CasCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.work.StudioctataWorkInfoEnty;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.newwork.model.student.Teacherattachaddrlist;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.tweetwork.adapter.AssignmentAdapter;
import com.calvetro.tweetwork.fragment.BaseFragment;
import com.calvetro.tweetwork.listener.ViewScrollStateChangedListener;
import com.calvetro.video.LibSoundView_work;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkInfoActivity extends ToolsBaseActivity implements View.OnClickListener {
    ListView listview;
    WorkInfoAdapter workInfoAdapter;
    TextView edit_comment_tv;
    StudioctataWorkInfoEnty  studioctataWorkInfoEnty;
    WorkNetNetWork workNetNetWork;
    String roomworkid;//作业或订正id
    String stuid;//学生id
    /**
     * Sent to getworkdetail: "1" when the current user is a teacher, otherwise "0".
     */
    String isteacher ="0";//1老师0个人
    String roomclassid;//班级id

    boolean isneedsignature;
    String userimg;
    boolean isrecommend;


    private ListView teacher_work_listView;

    private List<WorkAttachBean> selectimg_and_sound_Array_teacherwork = new ArrayList<>();
    private RelativeLayout teacher_work;
    AssignmentAdapter teacherassignmentAdapter;
    private TextView teacherwork_switch_tv;
    RelativeLayout teacherwork_switch_layout;
    /**
     * Starts false, so the first tap on the switch shows the teacher panel.
     */
    boolean isShowTeacherWork = false; //老师作业是否默认显示

    /**
     * Launches this screen with the four extras. It puts no isneedsignature, isrecommend or
     * userimg extras, so onCreate falls back to false, false and null for them.
     */
    public static void openWorkInfoActivity(Context context,String roomworkid, String stuid, String roomclassid, String pointName) {
        Intent intent = new Intent(context, WorkInfoActivity.class);
        intent.putExtra("roomworkid", roomworkid);
        intent.putExtra("stuid", stuid);
        intent.putExtra("roomclassid", roomclassid);
        intent.putExtra("pointName",pointName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_info);
        roomworkid = getIntent().getStringExtra("roomworkid");
        stuid = getIntent().getStringExtra("stuid");
        roomclassid = getIntent().getStringExtra("roomclassid");
        // getBooleanExtra returns false when the extra is absent.
        isneedsignature = getIntent().getBooleanExtra("isneedsignature",false);
        isrecommend =  getIntent().getBooleanExtra("isrecommend",false);
        userimg = getIntent().getStringExtra("userimg");
        if (UserType.getInstance().isTeacher()){
            isteacher = "1";
        }
        // initTitle runs before the request so that teacherassignmentAdapter exists when the
        // result handler fills its list and when the student adapter's play listener stops its
        // audio.
        initTitle();
        workNetNetWork = new WorkNetNetWork();
        workNetNetWork.getworkdetail(roomworkid, stuid, isteacher, roomclassid, new OKCall() {
            @Override
            public void ok(Object o) {
                // A null result means the request failed, and a toast is shown instead of binding
                // data.
                if (o !=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            studioctataWorkInfoEnty  = (StudioctataWorkInfoEnty )o;
                            // The student avatar comes from the Intent, not from the server
                            // response.
                            studioctataWorkInfoEnty.setStuimg(userimg);
                            //教师作业
                            String teadictatawork = studioctataWorkInfoEnty.getTeacherAttachaddrList();
                            ArrayList<Teacherattachaddrlist> teacherattachaddrlistList =new ArrayList<>();
                            // The teacher attachments arrive as a JSON string and are parsed into
                            // Teacherattachaddrlist entries only when that string is not empty.
                            if (StringCompat.isNotNull(teadictatawork)) {
                                teacherattachaddrlistList.addAll(JsonOrEntyTools.getEntyList(teadictatawork, Teacherattachaddrlist.class));
                            }
                            if (teacherattachaddrlistList !=null&&teacherattachaddrlistList.size()>0){
                                // Fills selectimg_and_sound_Array_teacherwork, which the teacher
                                // adapter already holds, and notifies that adapter.
                                AssembleTeacherWorkData(teacherattachaddrlistList);
                            }

                            // When student audio starts, any teacher audio is stopped, so only one
                            // recording plays at a time.
                            workInfoAdapter = new WorkInfoAdapter(WorkInfoActivity.this,studioctataWorkInfoEnty,new LibSoundView_work.PlaySoundListeners() {
                                @Override
                                public void onPlay() {
                                    teacherassignmentAdapter.stopAudio();
                                }
                            });
                            listview.setAdapter(workInfoAdapter);
                            workInfoAdapter.notifyDataSetChanged();


                        }
                    });

                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WorkInfoActivity.this,"获取信息失败",Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        });
        listview = findViewById(R.id.listview);
        edit_comment_tv =  findViewById(R.id.edit_comment_tv);
        // The signature button is shown and clickable only when isneedsignature is true and
        // isrecommend is false; in every other case it is hidden.
        if (isneedsignature){
            edit_comment_tv.setVisibility(View.VISIBLE);
            if (isrecommend){
                //推荐结果页不显示
                edit_comment_tv.setVisibility(View.GONE);
            }else {
                edit_comment_tv.setOnClickListener(this);
                edit_comment_tv.setVisibility(View.VISIBLE);
            }
        }else {
            edit_comment_tv.setVisibility(View.GONE);
        }

    }

    RelativeLayout layoutback;
    ImageView back;
    CheckBox title_checkbox;
    TextView toblayout;
    TextView send_notice_tv;
    /**
     * Sets up the header labels and the collapsible teacher-attachment panel.
     * teacherassignmentAdapter is created over the shared, still-empty attachment list, which
     * AssembleTeacherWorkData fills later.
     */
    private void initTitle() {
        back = findViewById(R.id.back);//返回键
        layoutback = findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        title_checkbox = findViewById(R.id.title_checkbox);
        title_checkbox.setVisibility(View.GONE);
        toblayout = findViewById(R.id.toblayout);
        toblayout.setVisibility(View.VISIBLE);
        toblayout.setText("查看作业");
        send_notice_tv = findViewById(R.id.send_notice_tv);
        send_notice_tv.setText("一键批阅");
        send_notice_tv.setVisibility(View.GONE);
        String  pointName =getIntent().getStringExtra("pointName");
        TextView teacherwork_name =findViewById(R.id.teacherwork_name);
        teacherwork_name.setText(pointName);
        teacher_work =findViewById(R.id.teacher_work);
        teacherwork_switch_tv = findViewById(R.id.teacherwork_switch_tv);

        teacher_work_listView = findViewById(R.id.teacher_work_listView);

        // The adapter keeps a reference to selectimg_and_sound_Array_teacherwork, so adding to
        // that list and calling notifyDataSetChanged updates this view.
        teacherassignmentAdapter = new AssignmentAdapter(this, 1, selectimg_and_sound_Array_teacherwork, false);
        teacherassignmentAdapter.setPlaySoundListeners(new LibSoundView_work.PlaySoundListeners() {
            @Override
            public void onPlay() {
                // Mirrors the student adapter's listener: starting teacher audio stops student
                // audio.
                workInfoAdapter.stopAudio();
            }
        });
        teacher_work_listView.setAdapter(teacherassignmentAdapter);
        teacher_work_listView.setOnScrollListener(new ViewScrollStateChangedListener());

        teacherwork_switch_layout = findViewById(R.id.teacherwork_switch_layout);
        teacherwork_switch_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibleTeacherWork();
            }
        });
    }

    /**
     * Back closes the screen. The signature request is sent only once the detail entity has
     * loaded, using its student id and work id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutback || id == R.id.back) {
            finish();
        } else if (id == R.id.edit_comment_tv && studioctataWorkInfoEnty != null) {
            //点击签名
            workNetNetWork.parentworksign("", studioctataWorkInfoEnty.getStuid(),
                    studioctataWorkInfoEnty.getDoroomworkid(), new OKCall() {
                        @Override
                        public void ok(Object o) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null result means the signature failed.
                                    if (o == null) {
                                        Toast.makeText(WorkInfoActivity.this, "签名失败", Toast.LENGTH_SHORT).show();
                                    } else {

                                        //签字成功，通知列表刷新
                                        BaseFragment.isRefResume = true;
                                        edit_comment_tv.setText("已签字");
                                        // Removing the listener and disabling the view stops a
                                        // second signature request, and the grey background marks
                                        // the work as signed.
                                        edit_comment_tv.setOnClickListener(null);
                                        edit_comment_tv.setEnabled(false);
                                        edit_comment_tv.setBackgroundColor(Color.parseColor("#dddddd"));
                                    }
                                }
                            });
                        }
                    });
        }
    }
    /**
     * 作业列表适配器--老师作业--组装数据模型
     *
     * @param teacherAttachaddrArray 作业列表
     */
    private void AssembleTeacherWorkData(List<Teacherattachaddrlist> teacherAttachaddrArray) {
        // Converts each server attachment into a WorkAttachBean. Fields common to all types are
        // copied, and some attachment types get extra fields or a new type.
        for (Teacherattachaddrlist studentAttachaddr : teacherAttachaddrArray) {
            WorkAttachBean m_work = new WorkAttachBean();
            m_work.setAttachtype(studentAttachaddr.getAttachtype());
            if (StringCompat.isNotNull(studentAttachaddr.getAttachresabsolutepath())) {
                // The resource path is passed through CasCompat.tospliceNet only when it is not
                // empty.
                m_work.setAttachresabsolutepath(CasCompat.tospliceNet(studentAttachaddr.getAttachresabsolutepath()));//图片处理
            }

            //公有
            m_work.setVideoId(studentAttachaddr.getVideourl()); //视频ID
            m_work.setItemid(studentAttachaddr.getItemid());
            m_work.setAttachsuffix(studentAttachaddr.getAttachsuffix());
            m_work.setVideoImgPath(studentAttachaddr.getAttachrescoverimg());//视频缩略图
            // Type 4 is text: each "<br />" becomes a newline, and the result is stored in
            // localrespath.
            if (m_work.getAttachtype() == 4) {//文本
                m_work.setLocalrespath(studentAttachaddr.getTextcontent().replaceAll("<br />","\n"));
            }
            if (m_work.getAttachtype() == 2) {//语音
                m_work.setAudioLength(Long.valueOf(studentAttachaddr.getWhenlong()));
            }
            if (m_work.getAttachtype() == 3) {
                // Type 3 is reclassified by file suffix. docx, doc, xlsx, ppt, pptx and wps become
                // type 8, swf and flv become type 9, and other suffixes stay type 3 with their
                // image group set. For example, "pptx" gives 8, "flv" gives 9 and "jpg" stays 3.
                if (!"docx".equals(studentAttachaddr.getAttachsuffix())
                        && !"doc".equals(studentAttachaddr.getAttachsuffix())
                        && !"xlsx".equals(studentAttachaddr.getAttachsuffix())
                        && !"ppt".equals(studentAttachaddr.getAttachsuffix())
                        && !"pptx".equals(studentAttachaddr.getAttachsuffix())
                        && !"wps".equals(studentAttachaddr.getAttachsuffix())){
                    if("swf".equals(studentAttachaddr.getAttachsuffix()) || "flv".equals(studentAttachaddr.getAttachsuffix())){
                        m_work.setAttachtype(9);
                        m_work.setAttachsuffix(studentAttachaddr.getAttachsuffix());
                        m_work.setName(studentAttachaddr.getName());
                    }
                    else{
                        m_work.setFlaggroup(studentAttachaddr.getGroup());
                        m_work.setAttachtype(3);
                    }
                }
                else{
                    m_work.setAttachtype(8);
                    m_work.setAttachsuffix(studentAttachaddr.getAttachsuffix());
                    m_work.setName(studentAttachaddr.getName());
                }

            }

            m_work.setCreatetime(studentAttachaddr.getCreatetime());
            selectimg_and_sound_Array_teacherwork.add(m_work);
        }
        // 将附件图片放入listMap中
        Map<String, List<WorkAttachBean>> listMap = new HashMap<>();
        SortClass sortclass = new SortClass();
        // Sorting comes before grouping, so each group's list follows SortClass order.
        Collections.sort(selectimg_and_sound_Array_teacherwork, sortclass);// 附件排序
        for (WorkAttachBean attachBean : selectimg_and_sound_Array_teacherwork) {
            if (attachBean.getAttachtype() == 3) {
                List<WorkAttachBean> copyList = listMap.get(attachBean.getFlaggroup());
                if (copyList == null) {
                    copyList = new ArrayList<WorkAttachBean>();
                    copyList.add(attachBean);
                    listMap.put(attachBean.getFlaggroup(), copyList);
                } else {
                    copyList.add(attachBean);
                }
                // Every image in a group points at the same list object, so after the loop each
                // one sees the whole group. For example, three beans in group "A" all reference
                // one list of size 3.
                attachBean.setWorkAttachBeanList_image(copyList);
            }

        }

        // 同组图片只保留第一项
        for (int i = 0; i < selectimg_and_sound_Array_teacherwork.size(); i++) {
            // Removes later type-3 items that share this item's non-null group, scanning j from
            // the end so removals don't shift the indexes still to be checked. For example, [A1,
            // B1, A2, A3] becomes [A1, B1], while A1 still holds the list [A1, A2, A3]. Images
            // with a null group are not merged.
            if (selectimg_and_sound_Array_teacherwork.get(i).getAttachtype() == 3) {
                for (int j = selectimg_and_sound_Array_teacherwork.size() - 1; j > i; j--) {
                    if (selectimg_and_sound_Array_teacherwork.get(i).getFlaggroup() != null && selectimg_and_sound_Array_teacherwork.get(i).getFlaggroup().equals(selectimg_and_sound_Array_teacherwork.get(j).getFlaggroup())) {
                        selectimg_and_sound_Array_teacherwork.remove(j);
                    }
                }
            }
        }

        if (teacherassignmentAdapter != null) {
            teacherassignmentAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Flips isShowTeacherWork. Showing the panel stops student audio, hiding it stops teacher
     * audio, and the switch background changes to match the new state.
     */
    private void setVisibleTeacherWork() {
        if (isShowTeacherWork) {
            //隐藏老师作业
            isShowTeacherWork = false;
        } else {
            //显示老师作业
            isShowTeacherWork = true;
        }

        if (isShowTeacherWork) {
            if (workInfoAdapter != null) {
                workInfoAdapter.stopAudio();
            }
            teacherwork_switch_tv.setBackgroundResource(R.drawable.btn_browser_false);
            if (teacher_work != null) {
                teacher_work.setVisibility(View.VISIBLE);
            }
        } else {
            teacherassignmentAdapter.stopAudio();
            teacherwork_switch_tv.setBackgroundResource(R.drawable.btn_browser2);
            if (teacher_work != null) {
                teacher_work.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops playback from both adapters when the screen leaves view. The null checks cover a stop
     * before the detail has loaded.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (workInfoAdapter !=null){
            workInfoAdapter.stopAudio();
        }
        if (teacherassignmentAdapter !=null){
            teacherassignmentAdapter.stopAudio();
        }
    }
}
