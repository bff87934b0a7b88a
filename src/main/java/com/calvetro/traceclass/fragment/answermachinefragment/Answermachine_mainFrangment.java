/*
 * Drives the teacher's answer-machine screen. Buttons start questioning, praise, sharing, a timed
 * exam and learning statistics, and a round menu sends remote-control codes. Each action stores
 * its details in fields such as type, studentid, remotetype or rstatus and then calls
 * onSendCMDListener.onSendCMD. setSendDataHashMap copies those fields into the payload for that
 * command type. Replies come back through processBaseNetWorkData. Student lists are reloaded from
 * the local database on each open and grouped either by group name or by the first pinyin letter
 * of the name. The static selectlist and ismachinenexamchose are shared by every instance of this
 * fragment.
 */
package com.calvetro.traceclass.fragment.answermachinefragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.Studentworkdata;
import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.UserType;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.GrouppriseAdapter;
import com.calvetro.traceclass.adapter.InitiativeAnswerAdapter;
import com.calvetro.traceclass.adapter.MachineLearningListAdapter;
import com.calvetro.traceclass.adapter.SimpleStudentListAdapter;
import com.calvetro.traceclass.bean.StudentBean;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.db.PPtControl;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.fragment.teacherfragment.GroupingFragment;
import com.calvetro.traceclass.fragment.teacherfragment.ViewPageFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.PinyinComparator;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.tool.gaussianblurutil.UtilScreenCapture;
import com.calvetro.traceclass.view.AnswerQuestionDialog;
import com.calvetro.traceclass.view.AnswermachinepriseView;
import com.calvetro.traceclass.view.AnswermachineshareView;
import com.calvetro.traceclass.view.GroupView;
import com.calvetro.traceclass.view.Groupprise;
import com.calvetro.traceclass.view.InitiativeAnswerView;
import com.calvetro.traceclass.view.RoundMenuView;
import com.calvetro.traceclass.view.SimpleHeadPortraitGridView;
import com.calvetro.traceclass.view.SimpleStudentListView;
import com.calvetro.traceclass.view.SimpletoGroupView;
import com.calvetro.traceclass.view.StatisticaLearningView;
import com.calvetro.traceclass.view.WorkTjView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Besides click handling, this class implements callbacks for bulk praise and select-all from the
 * student list, for results from the grouping dialog, and for long presses on the round menu.
 */
public class Answermachine_mainFrangment extends BaseFragment implements View.OnClickListener,SimpleStudentListView.Allprisestudent,GroupingFragment.SendGroupIngCalback,RoundMenuView.Onremotecontrollongclick{
     /**
      * Root view, inflated once and then reused. onCreateView hands back the same instance on
      * later calls, so its listeners are bound only the first time.
      */
     View mview=null;
    public int learningtype;
    /**
     * Code of the last remote-control action: 0 for the centre item and 1 to 4 for the outer
     * items. It starts at -1 until an item is pressed and is sent as rtype.
     */
    int remotetype=-1;
    /**
     * Students picked in multi-select mode. Because the field is static, every instance of this
     * fragment shares it. priseallstudentlist empties it after a successful bulk praise.
     */
    public  static List<Student> selectlist=new ArrayList<>();
    /**
     * 1 while a round-menu item is held down and 0 after release. It is sent as rstatus with the
     * long-click command.
     */
    int rstatus;
    /**
     * Set once the exam button is pressed. From then on, student feedback packets mark students as
     * committed. It is static, and nothing in this class sets it back to false.
     */
    private static  boolean ismachinenexamchose=false;
    /**
     * Target student for the question and praise payloads. It is overwritten by every list click
     * that carries a student and by every praise from the initiative-question view.
     */
    String studentid;

    /**
     * Group count reported by the grouping dialog. It is sent as rgroupcount.
     */
    int groupnum;
    /**
     * Task id of the statistics entry last chosen in the learning view. It is sent as rtestid.
     */
    String learningtaskid=null;


    /**
     * Students chosen for work preview, one map per student with the keys rstudentid and
     * rstudentname. The click handler refuses to add a third entry.
     */
    public List<HashMap<String,String>> selStudentsList;
    public List<HashMap> groupinfo;
    List<RealRecordBean> learningAnalysisList;
    AnswermachinepriseView answermachinepriseView;
    AnswermachineshareView answermachineshareView;
    AnswerQuestionDialog answerQuestionDialog;
    GrouppriseAdapter grouppriseAdapter;
    InitiativeAnswerView initiativeAnswerView;
    public SimpleStudentListView simpleStudentListView;
    GroupView groupView;
    Context context;
    InitiativeAnswerAdapter initiativeAnswerAdapter;
    RelativeLayout remotecontrol;
    TextView learninganalysis;
    TextView btn_answerquestion;
    TextView btn_firstanswer;
    TextView btn_randomanswer;
    TextView btn_selfanswer;
    TextView btn_examchoasen;
    TextView btn_prise;
    TextView btn_share;
    Groupprise groupprise;
    ViewPageFragment superFragemnt;
    /**
     * Slot 0 holds the student name, or null when there is none. Slot 1 holds the fixed sentence
     * shown after it in the question dialog.
     */
    String[] strings =new String[2];
  /**
   * Groups built by sortStudent. The method clears and refills this same list object on every
   * call, so anything still holding it sees the new contents.
   */
  public  List<StudentGroup> usergroups =new ArrayList<StudentGroup>();
  /**
   * Index from group key (a group name or a first letter) to its StudentGroup. It is used while
   * sortStudent builds usergroups.
   */
  Map<String,StudentGroup> mapletter=new HashMap<String,StudentGroup>();
    List<Student> prisestudent =new ArrayList<>();
    List<String> groupnamelist=new ArrayList<>();
    PinyinComparator pinyinComparator;
    /**
     * Flat, sorted list of every student from the database. getStudent fills it, and it is the
     * reference set for select-all and feedback marking.
     */
    List<Student> htStudents = new ArrayList<Student>();
    /**
     * Scratch list of StudentBean copies that getStudent sorts before copying them into
     * htStudents.
     */
    List<StudentBean> mSortListall = new ArrayList();
    /**
     * Grouping result from the dialog. It is sent as rgroupinfo with the final-grouping command.
     */
    List<HashMap> rgroupinfo;
    /**
     * Students who raised a question during a self-answer round. It is emptied each time the round
     * starts and filled from incoming packets.
     */
    List<Student> initiativestudentlist=new ArrayList<>();
    public void setSuperFragemnt(ViewPageFragment superFragemnt) {
        this.superFragemnt = superFragemnt;
    }
    /**
     * Question or praise kind sent as rtype. It is 1 to 4 depending on whether the student was
     * chosen by name, by first answer, at random or by asking on their own.
     */
    int type ;

    /**
     * Keeps the Context for the group-praise adapter and the bulk-praise toast. Views are built
     * from getActivity() instead.
     */
    public Answermachine_mainFrangment(Context context) {
        this.context=context;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and binds the view. Later calls skip this block and return
        // the cached view.
        if(mview==null){
            mview=inflater.inflate(R.layout.machineteacher_main,null);
            btn_answerquestion= (TextView) mview.findViewById(R.id.btn_answerquestion);
            btn_answerquestion.setOnClickListener(this);
            btn_firstanswer= (TextView) mview.findViewById(R.id.btn_firstanswer);
            btn_firstanswer.setOnClickListener(this);
            btn_randomanswer= (TextView) mview.findViewById(R.id.btn_randomanswer);
            btn_randomanswer.setOnClickListener(this);
            btn_selfanswer= (TextView) mview.findViewById(R.id.btn_selfanswer);
            btn_selfanswer.setOnClickListener(this);
            btn_prise= (TextView) mview.findViewById(R.id.btn_prise);
            btn_prise.setOnClickListener(this);
            btn_share= (TextView) mview.findViewById(R.id.btn_share);
            btn_share.setOnClickListener(this);
            btn_examchoasen= (TextView) mview.findViewById(R.id.btn_examchoasen);
            btn_examchoasen.setTag(0);
            btn_examchoasen.setOnClickListener(this);
            remotecontrol= (RelativeLayout) mview.findViewById(R.id.remotecontrol);
            // The round remote-control menu is created in code and placed inside the layout's
            // container.
            remotecontrol.addView(createremotecontrol());
            learninganalysis= (TextView) mview.findViewById(R.id.learninganalysis);
            learninganalysis.setOnClickListener(this);
        }
        return mview;
    }

    /**
     * Adds four outer items and one centre item. Every item uses the same colours, and each click
     * stores its code and sends the remote-control command. In order of adding, the outer items
     * use the codes 2, 3, 1 and 4, and the centre item uses 0. The long-press handlers map states
     * 0 to 3 to the same codes, so the order in which items are added must stay in step with those
     * switches.
     */
    public RoundMenuView createremotecontrol() {
        RoundMenuView roundMenuView=new RoundMenuView(getActivity());
        roundMenuView.setonlongclick(this);
        RoundMenuView.RoundMenu roundMenu=new RoundMenuView.RoundMenu();
        roundMenu.selectSolidColor=getResources().getColor(R.color.roundclickcoler);
        roundMenu.strokeColor=getResources().getColor(R.color.btn_back);
        Drawable drawable1 = getResources().getDrawable(R.drawable.image_right);
        // The cast requires the resource to load as a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        BitmapDrawable bd=(BitmapDrawable)  drawable1;
        Bitmap bmm = bd.getBitmap();
        roundMenu.icon=bmm;
        roundMenu.onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setSendDataHashMap puts remotetype into the payload for this command, which is
                // why it is assigned before the send.
                remotetype=2;
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL,null);
            }
        };
        roundMenuView.addRoundMenu(roundMenu);


        RoundMenuView.RoundMenu roundMenu1=new RoundMenuView.RoundMenu();
        roundMenu1.selectSolidColor=getResources().getColor(R.color.roundclickcoler);
        roundMenu1.strokeColor=getResources().getColor(R.color.btn_back);
        Drawable drawable11 = getResources().getDrawable(R.drawable.image_right);
        BitmapDrawable bd1=(BitmapDrawable)  drawable11;
        Bitmap bmm1 = bd1.getBitmap();
        roundMenu1.icon=bmm1;
        roundMenu1.onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remotetype=3;
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL,null);
            }
        };
        roundMenuView.addRoundMenu(roundMenu1);
        RoundMenuView.RoundMenu roundMenu2=new RoundMenuView.RoundMenu();
        roundMenu2.selectSolidColor=getResources().getColor(R.color.roundclickcoler);
        roundMenu2.strokeColor=getResources().getColor(R.color.btn_back);
        Drawable drawable2 = getResources().getDrawable(R.drawable.image_right);
        BitmapDrawable bd2=(BitmapDrawable)  drawable2;
        Bitmap bmm2 = bd2.getBitmap();
        roundMenu2.icon=bmm2;
        roundMenu2.onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remotetype=1;
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL,null);
            }
        };
        roundMenuView.addRoundMenu(roundMenu2);

        RoundMenuView.RoundMenu roundMenu3=new RoundMenuView.RoundMenu();
        roundMenu3.selectSolidColor=getResources().getColor(R.color.roundclickcoler);
        roundMenu3.strokeColor=getResources().getColor(R.color.btn_back);
        Drawable drawable3 = getResources().getDrawable(R.drawable.image_right);
        BitmapDrawable bd3=(BitmapDrawable)  drawable3;
        Bitmap bmm3 = bd3.getBitmap();
        roundMenu3.icon=bmm3;
        roundMenu3.onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remotetype=4;
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL,null);
            }
        };
        roundMenuView.addRoundMenu(roundMenu3);
        Drawable drawable5 = getResources().getDrawable(R.drawable.switchbtnimg);
        BitmapDrawable bd5=(BitmapDrawable)  drawable5;
        Bitmap bmm5 = bd5.getBitmap();
        // The centre item sends code 0 with the same command as the outer items.
        roundMenuView.setCoreMenu(getResources().getColor(R.color.witeswitch),getResources().getColor(R.color.roundclickcoler),getResources().getColor(R.color.btn_back), 2, 0.43, bmm5, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remotetype=0;
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL,null);
            }
        });
       return roundMenuView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 matches the startActivityForResult call in showshareview. On return, the
        // teacher id is copied from the LiteEdu cache into the Lite cache under userid, whether or
        // not a result came back.
        if (requestCode == 2) {
            String teacherid = LiteEdu.tableCache.readString("teacherid");
            Lite.tableCache.saveString("userid", teacherid);
            // data is null when the work activity closes without setting a result. In that case no
            // student state is changed.
            if (data != null) {
                Bundle bundle = data.getExtras();
                ArrayList<Studentworkdata> list = bundle.getParcelableArrayList("workstudent");
                String workname = data.getStringExtra("workname");

                // Earlier preview picks are dropped, so the share-work list that opens next starts
                // with nothing selected.
                if (selStudentsList != null) {
                    selStudentsList.clear();
                }
                updatastudentstate(list,true,workname);
            }
        }
    }
    /**
     * For each returned record, finds the Student with the same studentId and writes only the
     * examinestate and workid columns. Records with no matching student are skipped, and a
     * database error on one record is logged while the loop goes on. A null list changes nothing
     * and opens no view.
     */
    public void updatastudentstate(ArrayList<Studentworkdata> list, boolean iswork, String worname) {
        DbUtils db = DbUtilCompat.getDbUtils();

        if (list != null) {

            for (Studentworkdata studentworkdata1 : list) {
                studentworkdata1.getStudentname();
               String studentid=studentworkdata1.getStudentid();
                int stats = studentworkdata1.getStats();
                String workid = studentworkdata1.getWorkid();
                try {
                    Student student =db.findFirst(Selector.from(Student.class).where("studentId", "=",studentid));
                    if(student!=null){
                        student.setExaminestate(stats);
                        student.setWorkid(workid);
                        db.update(student,WhereBuilder.b("studentId","=",studentid),"examinestate","workid");
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }

            }
            // Reopens the student list in share-work mode, where clicks toggle preview selection
            // using the new examine states.
            showsimplestudentlistview(R.id.btn_sharework);

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Of the views bound in onCreateView, only
        // btn_answerquestion reaches the final else branch.
        int id = v.getId();
        if (id == R.id.btn_prise) {
                //展示表扬界面
                showpriseview();
        } else if (id == R.id.learninganalysis) {
                //查询数据库中的学习测验并展示
                DbUtils db = DbUtilCompat.getDbUtils();
                try {
                    db.findAll(Selector.from(PPtControl.class));
                    List<PPtControl> datalist=new ArrayList<>();
                    List<PPtControl> pptexamlist=new ArrayList<PPtControl>();
                    try {
                        datalist = db.findAll(Selector.from(PPtControl.class));
                        if (datalist != null) {
                            for (PPtControl pPtControl : datalist) {
                                // Only PPtControl rows with task type 1 or 2 are kept for the
                                // statistics list.
                                if (pPtControl.getPtasktype() == 1 || pPtControl.getPtasktype() == 2) {
                                    pptexamlist.add(pPtControl);
                                }
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (pptexamlist != null) {
                        showlearningview(pptexamlist);
                    } else {
                        ToastUtils.showToast(getActivity(), "暂无测验活动");
                    }
                } catch (DbException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.btn_examchoasen) {
                //点击后发送开启考试的协议
                String feedbacktaskid = UUID.randomUUID().toString();
                RealRecordBean realRecordBean = new RealRecordBean();
                realRecordBean.setActionTaskid(feedbacktaskid);
                realRecordBean.setState(2);
                realRecordBean.setType(2);
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHICE,realRecordBean);
                //展示学生列表
              showsimplestudentlistview(v.getId());
                //标记已进入考试选择状态
                ismachinenexamchose=true;
        } else if (id == R.id.btn_share) {
                showshareview();
        } else if (id == R.id.btn_firstanswer) {
                // Static field on ViewPageFragment, set to 1 before the first-answer command is
                // sent.
                ViewPageFragment.askintimetype=1;
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHIWEN,null);
        } else if (id == R.id.btn_selfanswer) {
                    // The command goes out first, and then the shared list is emptied rather than
                    // replaced when it exists. The adapter is built from this list object, and
                    // students arriving in packets are added to it.
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_INITIATIVE_QUESTION,null);
                if(initiativestudentlist==null){
                    initiativestudentlist=new ArrayList<>();
                }else{
                    initiativestudentlist.clear();
                }

                showinitaictiveanswerview(initiativestudentlist);

        } else if (id == R.id.btn_randomanswer) {
                  // Random selection is handled entirely by the parent fragment.
                  superFragemnt.randomselect();
        } else {
                // Opens the student list in the mode named by the clicked id, so a click on a
                // student there asks that student the question.
                showsimplestudentlistview(v.getId());

        }

    }

    /**
     * Shows a blurred overlay with two choices. Lesson praise opens the student list in praise
     * mode. Group praise opens the group view when grouping is on (pisgroup "1"), and otherwise
     * offers to start grouping.
     */
    public void showpriseview() {
        //展示上课表扬界面
        answermachinepriseView = new AnswermachinepriseView(getActivity());
        answermachinepriseView.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answermachinepriseView.dismiss();
            }
        });
       // Blurs the screen into the overlay's image view, which also closes the overlay when
       // tapped.
       UtilScreenCapture.gaussianblur(getActivity(),answermachinepriseView.imageView);
        answermachinepriseView.lessonprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answermachinepriseView.dismiss();
                showsimplestudentlistview(R.id.lessonpriselayout);

            }
        });
        answermachinepriseView.groupprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                answermachinepriseView.dismiss();
                if (pisgroup != null && pisgroup.equals("1")) {
                    // Group data comes from the parent fragment, not from sortStudent.
                    List<StudentGroup> usergroups = superFragemnt.getusergroupinfo();
                    showgrouppriseview(usergroups);


                } else {
                    // Without groups, the teacher can start the grouping dialog. Its results come
                    // back through sendGroupnum and completepacket.
                    final SimpletoGroupView simpletoGroupView = new SimpletoGroupView(getActivity());
                    simpletoGroupView.startrandom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupingFragment mGroupingFragment = new GroupingFragment(getActivity(), true);
                            mGroupingFragment.setonGroupIngCalback(Answermachine_mainFrangment.this);
                            mGroupingFragment.show();
                            simpletoGroupView.dismiss();
                        }
                    });
                    simpletoGroupView.closebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpletoGroupView.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the statistics list. The no-data layout is visible for an empty list and hidden for a
     * non-empty one; a null list leaves it as the view defines it. Choosing an entry stores its
     * type and task id and then sends either the open or the finish statistics command, depending
     * on the open flag.
     */
    public void showlearningview(List<PPtControl> learningAnalysisList) {
        final StatisticaLearningView statisticaLearningView=new StatisticaLearningView(getActivity());
        if (learningAnalysisList != null) {
            if (learningAnalysisList.size() == 0) {
                statisticaLearningView.nodatalayout.setVisibility(View.VISIBLE);
            } else {
                statisticaLearningView.nodatalayout.setVisibility(View.GONE);
            }
        }
        MachineLearningListAdapter learningListAdapter = new MachineLearningListAdapter(getActivity(),learningAnalysisList);
           learningListAdapter.setViewthelearninglisteaner(new MachineLearningListAdapter.Viewthelearninglisteaner() {
               @Override
               public void Viewthelearning(PPtControl pPtControl,int type,boolean open) {
                   // These two fields feed rtype and rtestid in the statistics payload, so they
                   // are set before either send.
                   learningtype=type;
                   learningtaskid=pPtControl.getPtaskid();
                   if(open){
                       onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC,null);
                   }else{
                       onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC_FINISH,null);
                   }

               }
           });
        statisticaLearningView.learninglist.setAdapter(learningListAdapter);
        statisticaLearningView.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticaLearningView.dismiss();
                // Closing the view always sends the finish command, even when no entry was opened.
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC_FINISH,null);
            }
        });
    }


    /**
     * Shows a blurred overlay with two sharing paths: pictures through the parent's multimedia
     * box, or graded work through a separate activity.
     */
    public void showshareview() {
        answermachineshareView=new AnswermachineshareView(getActivity());

        answermachineshareView.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answermachineshareView.dismiss();
            }
        });

        UtilScreenCapture.gaussianblur(getActivity(),answermachineshareView.imageView);
       answermachineshareView.sharepicturerec.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               answermachineshareView.dismiss();
               superFragemnt.showmultimediabox();
           }
       });
       answermachineshareView.shareworkpic.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               answermachineshareView.dismiss();

               String pmode = LiteEdu.tableCache.readString("pmode");
               // Mode "1" opens the work activity by class name and waits for its result under
               // request code 2. Mode "2" shows a toast, and any other value does nothing.
               if (pmode.equals("1")) {
                   Intent intenttalent = new Intent();
                   intenttalent.setClassName(getContext(), "com.calvetro.phonegap.likework.WorkTabActivity");
                   // The istraceclass flag is saved in the cache before the activity starts.
                   LiteEdu.tableCache.saveString("istraceclass", "true");
                   startActivityForResult(intenttalent, 2);
               } else if (pmode.equals("2")) {
                   ToastUtils.showToast(getActivity(), "独立版不支持查看作业");
               }


           }
       });


    }

    /**
     * Each call reloads students from the database through sortStudent and builds a new list view
     * in the mode given by id. That id is captured by every listener below and decides what a
     * student click does.
     */
    public void showsimplestudentlistview(final int id) {
        simpleStudentListView=new SimpleStudentListView(getActivity(),sortStudent(),id);
        simpleStudentListView.setAllprisestudentlistener(this);
        simpleStudentListView.machine_examchosenshareall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is toggled between 0 and 1. With 0, all students are shared and the
                // label changes to cancel-all; with 1, the share is withdrawn. The preview command
                // is sent in both cases.
                if(((Integer)simpleStudentListView.machine_examchosenshareall.getTag())==0){
                    simpleStudentListView.machine_examchosenshareall.setTag(1);
                    simpleStudentListView.machine_examchosenshareall.setText("全部取消");
                 superFragemnt.machinepreview(true,htStudents);

                }else{
                    simpleStudentListView.machine_examchosenshareall.setTag(0);
                    simpleStudentListView.machine_examchosenshareall.setText("全部分享");
                    superFragemnt.machinepreview(false,htStudents);

                }
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW,null);

            }
        });
        // Opens the work-statistics popup. Its listeners drive two switches, whole-class work and
        // whole-class rank, through superFragemnt.type and superFragemnt.state.
        simpleStudentListView.worktjimag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final WorkTjView workTjView = new WorkTjView(getActivity());
                workTjView.closebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workTjView.dismiss();

                        // Closing turns both switches off: type 2 with state 0 is sent, then type
                        // 1 with state 0.
                        superFragemnt.type=2;
                        superFragemnt.state=0;
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI,null);
                        superFragemnt.type=1;
                        superFragemnt.state=0;
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI,null);

                    }
                });
            workTjView.allworklinerlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag must be a non-null Integer for this unboxing to work. When the work
                    // switch is off (0), rank is turned off (type 2, state 0) before work is
                    // turned on (type 1, state 1), so at most one switch is active. When it is on
                    // (1), both are reset to 0.
                    int i= (Integer) workTjView.allworklinerlayout.getTag();

                    switch (i){
                        case 0:
                            workTjView.allranklinerlayout.setTag(0);
                            workTjView.allrankimg.setBackgroundResource(R.drawable.simpleallclassranknormal);
                            superFragemnt.type=2;
                            superFragemnt.state=0;
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI,null);
                            workTjView.allworklinerlayout.setTag(1);
                            workTjView.allworkimg.setBackgroundResource(R.drawable.simpleallclassworkpress);
                            superFragemnt.type=1;
                            superFragemnt.state=1;
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI,null);
                            break;
                        case 1:
                            workTjView.allworklinerlayout.setTag(0);
                            workTjView.allworkimg.setBackgroundResource(R.drawable.simpleallclassworknormal);
                            superFragemnt.type=2;
                            superFragemnt.state=0;
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI,null);
                            workTjView.allranklinerlayout.setTag(0);
                            workTjView.allrankimg.setBackgroundResource(R.drawable.simpleallclassranknormal);
                            superFragemnt.type=1;
                            superFragemnt.state=0;
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI,null);
                            break;
                    }

                }
            });
            workTjView.allranklinerlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Mirrors the work switch. Turning rank on first turns work off with type 1,
                    // state 0, and then sends type 2, state 1. Turning it off resets both tags and
                    // sends state 0 for types 2 and 1.
                    int i= (Integer) workTjView.allranklinerlayout.getTag();

                    switch (i){
                        case 0:
                            workTjView.allworklinerlayout.setTag(0);
                            workTjView.allworkimg.setBackgroundResource(R.drawable.simpleallclassworknormal);
                            superFragemnt.type=1;
                            superFragemnt.state=0;
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI,null);
                            workTjView.allranklinerlayout.setTag(1);
                            workTjView.allrankimg.setBackgroundResource(R.drawable.simpleallclassrankpress);
                            superFragemnt.type=2;
                            superFragemnt.state=1;
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI,null);
                            break;
                        case 1:
                            workTjView.allworklinerlayout.setTag(0);
                            workTjView.allranklinerlayout.setTag(0);
                            workTjView.allrankimg.setBackgroundResource(R.drawable.simpleallclassranknormal);
                            workTjView.allworkimg.setBackgroundResource(R.drawable.simpleallclassworknormal);
                            superFragemnt.type=2;
                            superFragemnt.state=0;
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI,null);
                            superFragemnt.type=1;
                            superFragemnt.state=0;
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI,null);
                            break;
                    }

                }
            });
            }
        });
        // Student clicks are routed by the mode id captured when the list was built.
        simpleStudentListView.simpleStudentListAdapter.setclickcallback(new SimpleStudentListAdapter.Onclick_Callback() {
            @Override
            public void clickCallBack(int position, Student studentBean) {
               // studentid is updated only for a non-null student. Otherwise the previous value is
               // used in the payload.
               if(studentBean!=null){
                   studentid=studentBean.getStudentId();
               }
             // Each question mode sets rtype (1 for a named student, 2 for first answer, 3 for
             // random, 4 for self-answer), sends the question command and shows the dialog with
             // the same number.
             if(id==R.id.btn_answerquestion){
                 type=1;
                 onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERQUESTION,null);
                 showquestiondialog(1,studentBean);
             }else if(id==R.id.btn_firstanswer){
                 type=2;
                 onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERQUESTION,null);
                 showquestiondialog(2,studentBean);
             }else if(id==R.id.btn_randomanswer){
                 type=3;
                 onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERQUESTION,null);
                 showquestiondialog(3,studentBean);
             }else if(id==R.id.btn_selfanswer){
                 type=4;
                 onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERQUESTION,null);
                 showquestiondialog(4,studentBean);
             }else if(id==R.id.lessonpriselayout){
                 // Praise mode wraps the single student in a list for the parent and then
                 // refreshes both of the parent's student lists.
                 List<Student> studentlist=new ArrayList<>();
                 studentlist.add(studentBean);
                 superFragemnt.teacherprisestudent(studentlist,2);
                 onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISESTUDENT,null);
                 superFragemnt.refreshTheSimplesecondstudentlist();
                 superFragemnt.refreshstudentlistdata();
             }else if(id==R.id.btn_sharework){

                 // Share-work mode toggles preview selection. Deselecting is always allowed.
                 // Selecting requires an examine state of 2 and fewer than two students already
                 // chosen; for example, with two picked, a third click shows a toast and returns
                 // without sending. After any change, the list is redrawn and the examine command
                 // carries the current picks.
                 if(studentBean.isselected()){
                     studentBean.setIsselected(false);
                     removeStudentsId(studentBean.getStudentId());
                 }else{
                     if(studentBean.getExaminestate()!=2){
                         ToastUtils.showToast(getActivity(),"此学生还未批阅");
                         return;
                     }
                     if(getSelStudentsList()!=null&&getSelStudentsList().size()>=2){
                         ToastUtils.showToast(getActivity(),"最多预览2人");
                         return ;
                     }
                     studentBean.setIsselected(true);
                     addSelStudentsId(studentBean.getStudentId(),studentBean.getStudentName());
                 }
                 simpleStudentListView.simpleStudentListAdapter.notifyDataSetChanged();
                 onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_EXAMINES,null);
             }
            }

            // Keeps the static selectlist in step with the student's multi-select flag, using
            // contains to avoid adding twice. The select-all label switches when the counts match;
            // with 30 students in htStudents and 30 picked, the tag becomes 1.
            @Override
            public void muiticlickcallback(Student studentBean) {
                if (studentBean.ismultiselected()) {
                    if (!selectlist.contains(studentBean)) {
                        selectlist.add(studentBean);
                    }
                } else {
                    if (selectlist.contains(studentBean)) {
                        selectlist.remove(studentBean);
                    }
                }

                if (selectlist.size() == htStudents.size()) {
                    simpleStudentListView.allselectrelayout.setTag(1);
                    simpleStudentListView.selectandcellall.setText("取消全部");
                } else {
                    simpleStudentListView.allselectrelayout.setTag(0);
                    simpleStudentListView.selectandcellall.setText("全选");
                }
            }

        });


       // Leaving the list in exam mode withdraws the preview, closes the PC window and collects
       // the papers. If any preview picks exist, the close-window command is sent as well, so exam
       // mode with picks sends it twice.
       simpleStudentListView.backlayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(id==R.id.btn_examchoasen){
                   superFragemnt.machinepreview(false,htStudents);
                   onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW,null);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW,null);
                   onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHICE_SHOUJUAN,null);
               }
               if (getSelStudentsList() != null && getSelStudentsList().size() > 0) {

                   onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW,null);
               }
               simpleStudentListView.dismiss();
           }
       });
    }
    /**
     * Returns null both when nothing was ever chosen and when the list is empty, so callers only
     * test for null. The examine payload then carries a null rstudents.
     */
    public List<HashMap<String, String>> getSelStudentsList() {
        if (selStudentsList != null && selStudentsList.size() > 0) {
            return selStudentsList;
        } else {
            return null;
        }
    }

    /**
     * Creates the list on first use. contains compares map contents, so the same id with the same
     * name is not added twice, while the same id with a different name would be.
     */
    public void addSelStudentsId(String stuId, String stuName) {
        if (selStudentsList == null) {
            selStudentsList = new ArrayList<>();
        }

        HashMap<String, String> hm = new HashMap<>();
        hm.put("rstudentid", stuId);
        hm.put("rstudentname", stuName);
        if (!selStudentsList.contains(hm)) {
            selStudentsList.add(hm);
        }
    }
    /**
     * Removes every entry whose rstudentid equals stuId. stuId must be non-null because equals is
     * called on it.
     */
    public void removeStudentsId(String stuId) {
        if (selStudentsList != null) {
            Iterator<HashMap<String, String>> it = selStudentsList.iterator();
            while (it.hasNext()) {
                HashMap<String, String> next = it.next();
                if (stuId.equals(next.get("rstudentid"))) {
                    it.remove();
                }
            }
        }
    }
    /**
     * Builds the message as the student name in a fixed colour followed by the fixed sentence, or
     * the sentence alone when the name is null. The title is chosen by type 1 to 4, and other
     * values leave the dialog's own title. Confirming closes the dialog and the list and sends
     * praise, using the type and studentid set before.
     */
    public void showquestiondialog(int type,Student studentBean) {
        answerQuestionDialog=new AnswerQuestionDialog(getActivity());
       strings[0]=null;
       if(studentBean.getStudentName()!=null){
        strings[0]=studentBean.getStudentName();
       }
        strings[1]="学生回答了问题!";
        SpannableString ss =null;
        if(strings[0]!=null){
        ss= new SpannableString(strings[0]);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#3dc2d5"));
        // The colour span covers the whole name, from 0 to its length.
        ss.setSpan(fcs, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if(ss==null){
            ssb.append("").append(strings[1]);

        }else{
            ssb.append(ss).append(strings[1]);
        }

       if(type==1){
           answerQuestionDialog.qutiontitle.setText("指定回答");
       }
        if(type==2){
            answerQuestionDialog.qutiontitle.setText("举手抢答");
        }
        if(type==3){
            answerQuestionDialog.qutiontitle.setText("随机回答");
        }
        if(type==4){
            answerQuestionDialog.qutiontitle.setText("主动提问");
        }
        answerQuestionDialog.studentanswer.setText(ssb);
       answerQuestionDialog.startrandom.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(answerQuestionDialog!=null){
                   answerQuestionDialog.dismiss();
               }
               if(simpleStudentListView!=null){
                   simpleStudentListView.dismiss();
               }

               onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISE,null);
           }
       });

    }

    /**
     * Clears all three collections, reloads htStudents from the database and groups every student
     * except the "all" entry by key. The groups are then sorted by key string. For example, keys
     * L, W and L give two groups, L with two students and W with one, with L first. If the
     * database read fails, htStudents stays empty and an empty list is returned.
     */
    public List<StudentGroup> sortStudent() {
        usergroups.clear();
        mapletter.clear();
        htStudents.clear();
        try {
            getStudent();
        } catch (DbException e) {
            e.printStackTrace();
        }
        String letter;
        List<Student> usertemp;
        for (Student stubean : htStudents) {
            // getStudentId is dereferenced here, so each stored student needs a non-null id.
            if(!stubean.getStudentId().equals("all")){
                // The grouping mode is read from the cache for every student. Grouped mode keys by
                // group name, using a fixed label for students with none; the normal mode uses the
                // uppercased first letter.
                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                if (pisgroup != null && pisgroup.equals("1")) {//分组模式下按组名归类
                    if (stubean.getGroupname() == null) {
                        letter = "未分组";
                    } else {
                        letter = stubean.getGroupname();
                    }

                } else {//常态下按姓名首字母归类
                    letter = PinYinCompat.getFirstLetter(stubean.getStudentName()).toUpperCase();
                }
                if (mapletter.get(letter) == null) {
                    usertemp = new ArrayList<>();
                    usertemp.add(stubean);
                    StudentGroup group = new StudentGroup();
                    group.setLetter(letter);
                    group.setUsers(usertemp);
                    mapletter.put(letter, group);
                } else {
                    StudentGroup group = mapletter.get(letter);
                    group.getUsers().add(stubean);
                }
            }
        }
        // HashMap iteration order is arbitrary, which is why the groups are sorted afterwards.
        for (Map.Entry<String, StudentGroup> entry : mapletter.entrySet()) {
            usergroups.add(entry.getValue());
        }
        Collections.sort(usergroups, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                StudentGroup user1 = (StudentGroup) lhs;
                StudentGroup user2 = (StudentGroup) rhs;
                // Groups with a null key compare as equal to any other group.
                if (user1.getLetter() != null && user2.getLetter() != null) {
                    return user1.getLetter().compareTo(user2.getLetter());
                }
                return 0;
            }

        });

        return usergroups;
    }



    /**
     * The count is stored for every type, but only the self-chosen-group type sends a command, and
     * that command carries rgroupcount.
     */
    @Override
    public void sendGroupnum(int type, int num) {
        groupnum=num;
        switch (type){
            case YJSCommandType.CMD_TYPE_TEACHER_SELFCHOSE_GROUP:
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_SELFCHOSE_GROUP,null);
                break;
        }

    }
    /**
     * prisestudent and groupnamelist are rebuilt from the groups already marked selected. A click
     * on a group toggles its flag, and it adds or removes the group's students and name. Members
     * are removed only when every one of them is present, and added when at least one is missing.
     */
    public void showgrouppriseview(final List<StudentGroup> usergroups) {

        groupprise=new Groupprise(getActivity());
        prisestudent=new ArrayList<>();
        groupnamelist=new ArrayList<>();
        if(usergroups!=null){
            for(StudentGroup group:usergroups){
                if(group!=null&&group.isSelectallgroup()){
                    prisestudent.addAll(group.getUsers());
                    groupnamelist.add(group.getLetter());
                }
            }
        }
        grouppriseAdapter=new GrouppriseAdapter(context,usergroups);
        groupprise.bbt_independetopgridview.setAdapter(grouppriseAdapter);
        groupprise.bbt_independetopgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(usergroups.get(position)!=null){
                    if(usergroups.get(position).isSelectallgroup()){
                        //取消全选
                        usergroups.get(position).setSelectallgroup(false);

                        if(prisestudent.containsAll(usergroups.get(position).getUsers())){
                            prisestudent.removeAll(usergroups.get(position).getUsers());
                        }
                        if(groupnamelist.contains(usergroups.get(position).getLetter())){
                            groupnamelist.remove(usergroups.get(position).getLetter());


                        }



                    }else{
                        //全选
                        usergroups.get(position).setSelectallgroup(true);
                        if(!prisestudent.containsAll(usergroups.get(position).getUsers())){
                            prisestudent.addAll(usergroups.get(position).getUsers());
                        }
                        if(!groupnamelist.contains(usergroups.get(position).getLetter())){
                            groupnamelist.add(usergroups.get(position).getLetter());

                        }


                    }


                    // Reloads the adapter so the grid shows the toggled selection.
                    grouppriseAdapter.reload(usergroups);

                }
            }

        });
        groupprise.sureprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the chosen group names with "、". For example, A, B and C become "A、B、C",
                // and an empty selection gives "". prisestudent and groupnamelist are rebuilt
                // each time this view opens, from the groups already marked selected.
                StringBuffer groupnamebuffer=new StringBuffer();
                for(int i=0;i<groupnamelist.size();i++){
                    if(i==0){
                        groupnamebuffer.append(groupnamelist.get(i));
                    }else{
                        groupnamebuffer.append("、"+groupnamelist.get(i));
                    }
                }
                // The parent fragment receives the chosen students and the joined group names.
                superFragemnt.priseallgroup(prisestudent,groupnamebuffer.toString());
            }
        });

    }

    /**
     * The same grouping result is kept in both fields. The group-state command is sent before
     * final grouping, whose payload reads rgroupinfo, and then the parent's list is refreshed.
     */
    @Override
    public void completepacket( List<HashMap> rgroupinfo) {
       this.rgroupinfo=rgroupinfo;
        this.groupinfo=rgroupinfo;
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_GROUP_STATA,null);
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_FINAL_GROUPING,null);
        superFragemnt.refreshstudentlistdata();
    }

    /**
     * Press-down on a menu item: rstatus becomes 1 and the state is mapped as in
     * createremotecontrol, for example state 2 to remotetype 1. A state above 3 keeps the previous
     * remotetype but still sends, while a negative state sends nothing.
     */
    @Override
    public void menueonlongclickdown(int onClickState) {
        rstatus=1;
        switch (onClickState){
            case 0:
                remotetype=2;
                break;
            case 1:
                remotetype=3;
                break;
            case 2:
                remotetype=1;
                break;
            case 3:
                remotetype=4;
                break;
        }
        if(onClickState>=0){
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROLONLONGCLICK,null);
        }
    }

    /**
     * Release of a held item: the same mapping applies, with rstatus 0, so the receiver can pair
     * it with the matching press.
     */
    @Override
    public void menuonlongclickup(int onClickState) {
        rstatus=0;
        switch (onClickState){
            case 0:
                remotetype=2;
                break;
            case 1:
                remotetype=3;
                break;
            case 2:
                remotetype=1;
                break;
            case 3:
                remotetype=4;
                break;
        }
        if(onClickState>=0){
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROLONLONGCLICK,null);
        }
    }

    /**
     * An empty selection shows a toast. Otherwise the parent praises the picked students and the
     * command is sent. If the list view or its adapter is gone, the method returns at that point
     * and selectlist keeps its entries; otherwise the multi-select UI is reset, selectlist is
     * cleared and the parent's lists are refreshed.
     */
    @Override
    public void priseallstudentlist() {
        if(selectlist!=null){
            if(selectlist.size()==0){
                ToastUtils.showToast(context,"请选择学生");

            }else{
                superFragemnt.teacherprisestudent(selectlist,2);
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISESTUDENT,null);
                if(simpleStudentListView==null||simpleStudentListView.simpleStudentListAdapter==null){
                    return;
                }
                    simpleStudentListView.listnerningchose.setTag(0);
                    simpleStudentListView.listnerningchose.setText("选择");
                    simpleStudentListView.backlayout.setVisibility(View.VISIBLE);
                    simpleStudentListView.allselectrelayout.setVisibility(View.GONE);
                simpleStudentListView.prise_textview.setVisibility(View.GONE);
                // Static flag on SimpleHeadPortraitGridView, turned off together with this list's
                // choose mode.
                SimpleHeadPortraitGridView.ischosen=false;
                    simpleStudentListView.allselectrelayout.setTag(0);
                    simpleStudentListView.selectandcellall.setText("全选");
                    selectlist.clear();
                superFragemnt.refreshTheSimplesecondstudentlist();
                superFragemnt.refreshstudentlistdata();


            }
        }
    }

    /**
     * Sets every student's multi-select flag and adds or removes each one from selectlist to
     * match. Nothing happens and nothing is redrawn when htStudents is empty.
     */
    @Override
    public void seleallstudent(boolean isall) {
        if(htStudents!=null&&htStudents.size()>0){
            for(Student student:htStudents){
                if(isall){
                    student.setIsmultiselected(true);
                    if(!selectlist.contains(student)){
                        selectlist.add(student);
                    }
                }else{
                    student.setIsmultiselected(false);
                    if(selectlist.contains(student)){
                        selectlist.remove(student);
                    }
                }
            }
            simpleStudentListView.simpleStudentListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Reads every Student row, makes a StudentBean copy with a sort key and with the commit,
     * cut-screen and preview flags reset, sorts the copies with PinyinComparator and puts them
     * into the htStudents field. Because a StudentBean is added to a List of Student, it is a
     * Student subtype. The method returns null when the query returns null, and then the field is
     * left untouched.
     */
    public List<Student> getStudent() throws DbException {
        // This local shadows the field. The result is the field only after a non-null query.
        List<Student> htStudents = null;
        DbUtils db = DbUtilCompat.getDbUtils();
        List<Student> dbStudents = db.findAll(Selector.from(Student.class));

        mSortListall.clear();

        if (dbStudents != null) {
            String sortString;
            for (Student dbStudent : dbStudents) {
                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                if (pisgroup != null && pisgroup.equals("1")) {
                    sortString = dbStudent.getGroupname();
                    if (sortString == null) {
                        sortString = "未分组";
                    }

                } else {
                    sortString = PinYinCompat.getFirstLetter(dbStudent.getStudentName()).toUpperCase();
                }

                StudentBean studentbean=new StudentBean();
                studentbean.setSortLetters(sortString);
                // Every reload resets these flags, so commit marks set by exam feedback are lost
                // when the list is reopened.
                studentbean.setCommit(false);
                studentbean.setCutScreen(false);
                studentbean.setPreview(false);
                studentbean.setStudentId(dbStudent.getStudentId());
                studentbean.setStudentName(dbStudent.getStudentName());
                studentbean.setGender(dbStudent.getGender());
                studentbean.setGroupid(dbStudent.getGroupid());
                studentbean.setLogin(dbStudent.isLogin());
                studentbean.setId(dbStudent.getId());
                studentbean.setLock(dbStudent.isLock());
                studentbean.setPriseNumber(dbStudent.getPriseNumber());
                studentbean.setGroupname(dbStudent.getGroupname());
                studentbean.setExaminestate(dbStudent.getExaminestate());
                studentbean.setWorkid(dbStudent.getWorkid());
                studentbean.setPreviewworkNumber(dbStudent.getPreviewworkNumber());
                studentbean.setCutscreanNumber(dbStudent.getCutscreanNumber());
                studentbean.setPreviewNumber(dbStudent.getPreviewNumber());
                mSortListall.add(studentbean);

            }
            if (pinyinComparator == null) {
                pinyinComparator = new PinyinComparator();
            }
            if (mSortListall != null && mSortListall.size() > 0) {
                Collections.sort(mSortListall, pinyinComparator);
            }
            // The field is replaced only when at least one row exists. sortStudent has already
            // cleared it, so an empty table leaves it empty.
            if (mSortListall.size() != 0) {
                this.htStudents.clear();
                for (StudentBean stub : mSortListall) {
                    this.htStudents.add(stub);
                }
            }
            htStudents = this.htStudents;
        }
        return htStudents;
    }

    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_TEACHERPRISE:
                // A successful praise shows a toast, and when the error code is 0, the parent
                // refreshes the praise count of the last studentid. A failure with error code 1
                // shows the server's message.
                if (dataBean.getRet()==1) {
                    ToastUtils.showToast(getActivity(),"表扬成功");
                    int errcode = dataBean.getPbserrcode();

                    if (errcode == 0) {
                      superFragemnt.refreshstudentlistprise(studentid);


                    }
                } else if(dataBean.getRet()==0){

                    int errcode = dataBean.getPbserrcode();
                    if (errcode == 1) {
                        String msg = dataBean.getPbserrmsg();
                        ToastUtils.showToast(getActivity(), msg);

                    }

                }
                break;

            case YJSCommandType.CMD_TYPE_STUDENT_FEEDBACK:
                // Feedback counts only after the exam button has set the flag. The matching
                // student in htStudents is marked as committed and the open list is redrawn, which
                // requires simpleStudentListView to exist.
                if(ismachinenexamchose){
                    HashMap<String, Object> hashMap = dataBean.getParams();

                    String stuId = (String) hashMap.get("pstudentid");
                    String ptaskid = (String) hashMap.get("ptaskid");

                    for (Student student : htStudents) {
                        if (stuId.equals(student.getStudentId())) {
                            student.setCommit(true);
                        }
                    }
                    simpleStudentListView.simpleStudentListAdapter.notifyDataSetChanged();

                }

                break;
            case YJSCommandType.CMD_TYPE_STUDENT_INITIATIVE_QUESTION:

                // A Student is built from the packet's id and name and added unless the list
                // already contains an equal one. The adapter was built from this same list object,
                // so notifying it is enough to show the change.
                if (dataBean.getParams() != null) {
                    String pstudentid = (String) dataBean.getParams().get("pstudentid");
                    String pstudentname = (String) dataBean.getParams().get("pstudentname");
                      Student student=new Student();
                    student.setStudentId(pstudentid);
                    student.setStudentName(pstudentname);
                    if(initiativestudentlist!=null){
                        if(!initiativestudentlist.contains(student)){
                            initiativestudentlist.add(student);
                        }
                    }

                     if(initiativeAnswerAdapter!=null){
                          initiativeAnswerAdapter.notifyDataSetChanged();
                     }
                }
                break;
        }
    }

    /**
     * Shows students who asked on their own. Praising one sets studentid and type 4 before sending
     * praise, and closing sends the command that ends the self-answer round.
     */
    public void showinitaictiveanswerview(List<Student> initiativestudentlist) {
      initiativeAnswerView=new InitiativeAnswerView(getActivity());
        initiativeAnswerAdapter=new InitiativeAnswerAdapter(getActivity(),initiativestudentlist);
        initiativeAnswerAdapter.setprisecallback(new InitiativeAnswerAdapter.Prisecallbacke() {
            @Override
            public void prisesutudent(Student student) {
                studentid=student.getStudentId();
                type=4;
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISE,null);

            }
        });
        initiativeAnswerView.bbt_independetopgridview.setAdapter(initiativeAnswerAdapter);
        initiativeAnswerView.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             initiativeAnswerView.dismiss();
             onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERE_CLOSE_SELFEANSWER,null);
            }
        });
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        // No loading message is supplied for any command type.
        return null;
    }

    @Override
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {

        switch (cmdType) {

            case YJSCommandType.CMD_TYPE_TEACHER_JISHICE:
                RealRecordBean feedback = (RealRecordBean) obj;
                // A null bean adds no task id or type.
                if (feedback != null) {
                    sendHashMap.put("rtaskid", feedback.getActionTaskid());
                    sendHashMap.put("rtype", feedback.getType());
                }

                break;
            case YJSCommandType.CMD_TYPE_TEACHERQUESTION:
                sendHashMap.put("rtype",type);
                sendHashMap.put("rstudentid",studentid);
                break;
            case YJSCommandType.CMD_TYPE_TEACHERPRISE:
                sendHashMap.put("rtype",type);
                sendHashMap.put("rstudentid",studentid);
                // Praise always carries a score of 100.
                sendHashMap.put("rscore",100);

                break;
            case YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC:
                sendHashMap.put("rtype", learningtype);
                sendHashMap.put("rtestid", learningtaskid);
                // These keys are put explicitly with null values.
                sendHashMap.put("rquestionid", null);
                sendHashMap.put("ruserid", null);
                sendHashMap.put("roptionkey", null);
                break;
            case YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL:
                sendHashMap.put("rtype",remotetype);
                break;
            case YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROLONLONGCLICK:
                sendHashMap.put("rtype",remotetype);
                sendHashMap.put("rstatus",rstatus);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_GROUP_STATA:
                // A cached value of "1" is sent as rstate 1. A non-numeric value would make
                // parseInt throw NumberFormatException.
                if(LiteEdu.tableCache.readString("pisgroup")!=null){
                    sendHashMap.put("rstate", Integer.parseInt(LiteEdu.tableCache.readString("pisgroup")));
                }


                break;
            case YJSCommandType.CMD_TYPE_TEACHER_SELFCHOSE_GROUP:
                sendHashMap.put("rgroupcount",groupnum);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_FINAL_GROUPING:
                sendHashMap.put("rgroupinfo",rgroupinfo);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_WORK_EXAMINES:
                // Examine details are added only when classversion is "2". rver is "1" when user
                // function type 0 returns 3, and "2" otherwise; the break inside the if skips the
                // second put.
                if (ViewPageFragment.classversion != null && ViewPageFragment.classversion.equals("2")) {
                    List<HashMap<String, String>> lists = getSelStudentsList();
                    sendHashMap.put("rstudents", lists);
                    String workid = LiteEdu.tableCache.readString("traceclassworkid");
                    sendHashMap.put("rworkid", workid);
                    String roomclassid = LiteEdu.tableCache.readString("roomclassid");
                    sendHashMap.put("rroomclassid", roomclassid);
                    if (UserType.getInstance().getUserFunctionType(0) == 3) {
                        sendHashMap.put("rver", "1");
                        break;
                    }
                    sendHashMap.put("rver", "2");
                }
                break;

        }
    }

    /**
     * When the cached groupSize is "0", the dialog asks whether to group. Otherwise it shows the
     * current group count and offers to modify or close the groups.
     */
    public void showgroupview() {
       groupView=new GroupView(getActivity());
       groupView.cencel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
            groupView.dismiss();
           }
       });
        String groupnum= LiteEdu.tableCache.readString("groupSize");
        if(!groupnum.equals("0")){
           groupView.finshclasslayouone.setVisibility(View.GONE);
            groupView.student_name.setText("当前已有"+groupnum+"个小组");
           groupView.finshclasslayouttwo.setVisibility(View.VISIBLE);
       }else{
            groupView.finshclasslayouone.setVisibility(View.VISIBLE);
            groupView.student_name.setText("是否分组?");
           groupView.finshclasslayouttwo.setVisibility(View.GONE);
       }
        groupView.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               GroupingFragment mGroupingFragment = new GroupingFragment(getActivity(), true);
                mGroupingFragment.setonGroupIngCalback(Answermachine_mainFrangment.this);
               mGroupingFragment.show();
               groupView.dismiss();
            }
        });
        groupView.modifygroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               GroupingFragment mGroupingFragment = new GroupingFragment(getActivity(), true);
                mGroupingFragment.setonGroupIngCalback(Answermachine_mainFrangment.this);
               mGroupingFragment.show();
             groupView.dismiss();
              // The group-state command is sent after the grouping dialog opens, carrying the
              // cached pisgroup.
              onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_GROUP_STATA,null);
            }
        });
       groupView.closegroup.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Both cache values are set to "0" before the group-state command is sent, so its
               // payload reads rstate 0. The parent then dissolves the groups.
               LiteEdu.tableCache.saveString("pisgroup", "0");
               LiteEdu.tableCache.saveString("groupSize", "0");
               onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_GROUP_STATA,null);
               superFragemnt.dissolutiongroup();
               groupView.dismiss();

           }
       });
   }
}
