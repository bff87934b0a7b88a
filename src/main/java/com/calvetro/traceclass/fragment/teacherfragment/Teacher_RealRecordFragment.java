/*
 * Shows the teacher's stored records from the local database and turns taps on each row's buttons
 * into actions. onCreateView reads every RealRecordBean row through getrelrecordlist and passes
 * the list to loadreakrecorddata, which binds it to the ListView through a RealRecordViewAdapter
 * whose two listener callbacks come back to this fragment. classroomactivityinteraction picks an
 * action by the tapped button's text: it forwards most work to the parent ViewPageFragment,
 * updates database rows, and sends commands whose payload setSendDataHashMap builds from fields
 * set just before the send. updateView redraws one row in place when that row is on screen.
 */
package com.calvetro.traceclass.fragment.teacherfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.RealRecordViewAdapter;
import com.calvetro.traceclass.db.ActionBean;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.view.RealrecordImageTextButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with the adapter as both the row-button listener and the show-button listener,
 * so adapter callbacks arrive at classroomactivityinteraction and updatashowibtnstata.
 */
public class Teacher_RealRecordFragment extends BaseFragment implements RealRecordViewAdapter.Classroomactivityinteractionlistener,RealRecordViewAdapter.Updatasowibtnlistener {
    public LinearLayout nodatalayout;
    public RealRecordViewAdapter realRecordViewAdapter;
    public ListView realrecordlist;
    /**
     * Starts empty and is replaced by the query result in getrelrecordlist; updateView searches it
     * to find a row's position.
     */
    List<RealRecordBean> realRecordBeenlist=new ArrayList<RealRecordBean>();
    Context context;
    /**
     * Set through setSuperFragemnt; the resend, analysis, share, review and collect branches call
     * into it, so it must be set before those buttons are used.
     */
    ViewPageFragment superFragemnt;
    public Teacher_RealRecordFragment(){
    }
    public Teacher_RealRecordFragment(Context context){
          this.context=context;
    }
    public void setSuperFragemnt(ViewPageFragment superFragemnt) {
        this.superFragemnt = superFragemnt;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // With a null parent the root's XML layout params are not applied against the container;
        // the list is filled from the database before the view is returned.
        View mview=inflater.inflate(R.layout.realrecordlayout,null);
        realrecordlist=(ListView) mview.findViewById(R.id.realrecordlist);
        nodatalayout=(LinearLayout)mview.findViewById(R.id.nodatalayout);
        loadreakrecorddata(getrelrecordlist());
        return mview;
    }
    /**
     * 加载装态数据
     */
    public void loadreakrecorddata(List<RealRecordBean> realRecordBeenlist){
        // The adapter is built only on the first call. Later calls hand it the given list, so it
        // keeps matching this fragment's list, and re-attach the adapter and listener.
        if (realRecordViewAdapter==null){
            realRecordViewAdapter=new RealRecordViewAdapter(getActivity(),realRecordBeenlist);
            realRecordViewAdapter.setUpdatasowibtnlistener(this);
        }else{
            realRecordViewAdapter.realoaddata(realRecordBeenlist);
        }
        realRecordViewAdapter.setClassroomactivityinteractionlistener(this);
        realrecordlist.setAdapter(realRecordViewAdapter);
    }
    /**
     * 查询所有的例子（即收屏旧数据）
     */
    public List<RealRecordBean> getrelrecordlist() {
        DbUtils db = DbUtilCompat.getDbUtils();

        // If the query throws, the field keeps its earlier value, so a failed first load returns
        // the initial empty list.
        try {
            this.realRecordBeenlist = db.findAll(
                    Selector.from(RealRecordBean.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (this.realRecordBeenlist != null) {
            // Reverses the list in place, so rows the query returned last appear first; rows A, B,
            // C are shown as C, B, A.
            Collections.reverse(this.realRecordBeenlist);
            return this.realRecordBeenlist;
        } else {
            return null;
        }
    }
    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        dataBean.getPid();
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        return null;
    }

    @Override
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {
        // Each key reads a field that classroomactivityinteraction assigns just before calling
        // onSendCMD with the matching command type; other command types add nothing.
        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_TEACHER_HANDIN_NET:
                sendHashMap.put("rweburl", url);
                break;
            case YJSCommandType.CMD_TYPE_BBT_BBZS:
                sendHashMap.put("rstate", realrecordbtntag);
                sendHashMap.put("rtaskid", taskId);
                break;
        }
    }

    /**
     * 1 when the row's show button is selected, 0 otherwise; it is sent as rstate.
     */
    int realrecordbtntag;
    String taskId;

    @Override
    public void classroomactivityinteraction(RealrecordImageTextButton v, RealRecordBean realRecordBean) {
        if (realRecordBean != null) {
            // The branch is chosen by exact comparison of the tapped button's label, so a label
            // not listed here does nothing.
            if(v.getText().equals("重发")){
                // Website packages are resent as an ActionBean built from the record's package
                // type, value and name, and the row is redrawn; any other package goes back to the
                // parent as the record itself.
                if (realRecordBean.getPpackagetype()!=null&&realRecordBean.getPpackagetype().equals("website")){
                    ActionBean actionBean = new ActionBean();
                    actionBean.setPpackagetype(realRecordBean.getPpackagetype());
                    actionBean.setPpackvalue(realRecordBean.getPpackvalue());
                    actionBean.setActionName(realRecordBean.getActionName());
                    superFragemnt.sendNeturl(actionBean);
                    updateView(realRecordBean, false);
                }else {
                    superFragemnt.aginissued(realRecordBean);
                }
            }else if(v.getText().equals("学情")){
                List<RealRecordBean> learningAnalysisList = new ArrayList<>();
                learningAnalysisList.add(realRecordBean);
                superFragemnt.showlearningview(learningAnalysisList);
            }else if(v.getText().equals("展示")){
                DbUtils db = DbUtilCompat.getDbUtils();
               if(realRecordBean.isShowbtnselected()){//改为选中状态
                   realrecordbtntag=1;
               }else{//未选中状态
                   realrecordbtntag=0;
               }
                try {
                    // Only the showbtnselected column is written, for rows sharing this task id; a
                    // database error is printed and the command is still sent.
                    db.update(realRecordBean, WhereBuilder.b("actionTaskid", "=", realRecordBean.getActionTaskid()), "showbtnselected");
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // taskId is assigned before the send so setSendDataHashMap can put it as rtaskid.
                taskId=realRecordBean.getActionTaskid();
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_BBZS, null);

            }else if(v.getText().equals("分享")||v.getText().equals("阅评")){
                // Stays -1 if nothing below matches. Package type is checked first, and types 2, 6
                // and 7 are used only when no known package type matched, so a website record of
                // type 2 gets CMD_TYPE_TEACHER_JISHICE here.
                int viewid = -1;
                if (realRecordBean!=null){
                    if(realRecordBean.getPpackagetype() != null
                        && realRecordBean.getPpackagetype().equals("examination")) {
                    viewid = YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO;
                }else if(realRecordBean.getPpackagetype() != null
                        && realRecordBean.getPpackagetype().equals("activity")){
                    viewid =YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED;
                }else if(realRecordBean.getPpackagetype() != null
                        && realRecordBean.getPpackagetype().equals("selfprobe")){
                   viewid =YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU;
                } else if (realRecordBean.type == 2||realRecordBean.type == 6||realRecordBean.type == 7) {
                    viewid = YJSCommandType.CMD_TYPE_TEACHER_JISHICE;
                }
                superFragemnt.setworkstates(false);
                superFragemnt.onChangeToStudnetList(viewid,realRecordBean.getActionTaskid(),true);
                }
            }else if (v.getText().equals("收卷")){//收卷
                // Unlike the share branch, the default is 0 and the type check runs only when the
                // package type is null, so the same website record of type 2 gets 0 here.
                int viewid = 0;
                if (realRecordBean.getPpackagetype() != null) {
                    if (realRecordBean.getPpackagetype().equals("examination")) {
                        viewid = YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO;
                    } else if (realRecordBean.getPpackagetype().equals("activity")) {
                        viewid = YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED;
                    } else if (realRecordBean.getPpackagetype().equals("selfprobe")) {
                        viewid = YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU;
                    }
                }else if (realRecordBean.type == 2 ||realRecordBean.type == 6||realRecordBean.type == 7) {
                    viewid = YJSCommandType.CMD_TYPE_TEACHER_JISHICE;
                }
                superFragemnt.recyclingpaper(realRecordBean.getActionTaskid(), null, viewid);
                updateView(realRecordBean, false);
            } else if (v.getText().equals("统计")) {
                //老师端统计。
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHICE_TONGJI, null);
            }else if (v.getText().equals("收回")){
                // url must be set before onSendCMD, because setSendDataHashMap reads it as rweburl
                // for this command.
                url = realRecordBean.getPpackvalue();
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_HANDIN_NET, null);
                // Only hour and minute are kept, for example 14:05.
                SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                String endtime = sdfs.format(new Date());
                DbUtils db = DbUtilCompat.getDbUtils();
                try {
                    // The first matching row supplies the changed values, but the update's where
                    // clause covers every row with this package value, so all of them get state 2
                    // and the same end time. The ActionBean table is updated the same way, and an
                    // exception in the first lookup skips the second.
                    RealRecordBean _realbean = db.findFirst(Selector.from(RealRecordBean.class).where("ppackvalue", "=", url));
                    if (_realbean != null) {
                        _realbean.setState(2);
                        _realbean.setActionendtime(endtime);
                        db.update(_realbean, WhereBuilder.b("ppackvalue", "=", url), "state","actionendtime");
                    }

                    ActionBean _actionbean = db.findFirst(Selector.from(ActionBean.class).where("ppackvalue", "=", url));
                    if (_actionbean != null) {
                        _actionbean.setState(2);
                        _actionbean.setActionendtime(endtime);
                        db.update(_actionbean, WhereBuilder.b("ppackvalue", "=", url), "state","actionendtime");
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }
                updateView(realRecordBean, false);
            }
        }
    }



    String url;
    public void updateView(RealRecordBean realRecordBean, boolean isupdatashowbtn) throws NullPointerException {
        // The index is looked up in this fragment's list. This is the same list the adapter
        // holds, so it matches the adapter's positions.
        int itemIndex = realRecordBeenlist.indexOf(realRecordBean);
        if (itemIndex >= 0) {
            // 获取ListView可见项位置
            int visiblePosition = realrecordlist.getFirstVisiblePosition();
            // 只有当要更新的view在可见位置时才更新，不可见时，跳过不更新
            if(itemIndex-visiblePosition>=0) {
                // The child index is the list index minus the first visible position; with
                // itemIndex 7 and first visible position 5, the row is child 2.
                View view = realrecordlist.getChildAt(itemIndex-visiblePosition);
                realRecordViewAdapter.updateView(view, itemIndex, isupdatashowbtn);
            }
        }
    }

    @Override
    public void updatashowibtnstata(RealRecordBean realRecordBean) {
        // Called by the adapter when a show button changes; it redraws the row with the
        // show-button flag set.
        updateView(realRecordBean,true);
    }
}
