/*
 * Implements PracticeManager by building a request packet, posting its JSON through
 * Lite.http.postJSON2 on the calling thread and passing the reply bytes to the packet's
 * resultPacket. Each method then reads the parsed result back from the packet. Platform settings
 * are read once when the object is created, and the builders use their Java interface URL as the
 * base for each endpoint path. The two list methods substitute an empty list for null, while
 * netChildInfo returns the packet's result unchanged.
 */
package com.calvetro.studentpractice.manager;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.mychild.model.JsonRootBean;
import com.calvetro.mychild.packet.GetMyChildInfoPacket;
import com.calvetro.newwork.packet.NewTeacherGetworklistPacket;
import com.calvetro.previewwork.databean.Teacherworklistbean;
import com.calvetro.studentpractice.bean.Datalist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PracticeManagerIpm implements PracticeManager{
   /**
    * Read once at construction; when it is null the builders leave each packet's URL unset.
    */
   private PlatfromItem mPlatfromItem=PlatfromCompat.data();

    /**
     * 网络老师获取作业
     * @param userid
     * @return
     */
    @Override
    public List<Teacherworklistbean> netTearchData(String userid,String begintime, String endtime)  {
        NewTeacherGetworklistPacket packet=buildTeacherGetworklistPacket(userid,begintime,endtime);
        byte[] buf = null;
        try {
            // An IOException leaves buf null, and resultPacket receives that null in the same way
            // as a missing reply.
            buf = Lite.http.postJSON2(packet.getUrl(), packet.sendJSON());
        } catch (IOException e) {
        }
        packet.resultPacket(buf);
        List<Teacherworklistbean> list=packet.getResultList();
        if (list==null){
            list=new ArrayList<>();
        }
        return list;
    }
    /**
     * 组装老师获取作业数据包
     * @param userid
     * @param starttime
     * @param endtime
     * @return
     */
    NewTeacherGetworklistPacket buildTeacherGetworklistPacket(String userid, String starttime, String endtime) {
        NewTeacherGetworklistPacket mGetTeacherWorkListPacket=new NewTeacherGetworklistPacket(userid, starttime, endtime, 1, 100);
        if (mPlatfromItem!=null){
            mGetTeacherWorkListPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getteacherworklist"));
        }
        return mGetTeacherWorkListPacket;
    }
    /**
     * 网络学生获取作业
     * @param stuid
     * @return
     */
    @Override
    public List<Datalist> netStudentData(String stuid, String examyear, String lessonnum) {
        PracticeGetstuworklistPacket packet= buildGetstuworklistPacket(stuid,examyear,lessonnum);
        // Any exception from the post, not only an IOException, leads to resultPacket(null), so
        // the packet falls back to the reply cached for the same URL and body.
        try {
            byte[] buf = Lite.http.postJSON2(packet.getUrl(), packet.sendJSON());
            packet.resultPacket(buf);
        } catch (Exception e) {
            packet.resultPacket(null);
        }
        List<Datalist> newWorkStuListBean = packet.getResultList();
        if (newWorkStuListBean == null) {
            newWorkStuListBean = new ArrayList<>();
        }
        return newWorkStuListBean;
    }
/**
 * 组装学生获取作业数据包
 */
    PracticeGetstuworklistPacket buildGetstuworklistPacket(String stuid, String examyear, String lessonnum){
        PracticeGetstuworklistPacket mGetstuworklistPacket=new PracticeGetstuworklistPacket(stuid,examyear,lessonnum);
        if (mPlatfromItem!=null){
            // StringCompat.formatURL joins the platform's Java interface base URL with this
            // exam-server path.
            mGetstuworklistPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_EXAM_SERVER/stuexam/getstuexamlistapp"));
        }
        return  mGetstuworklistPacket;
    }


    /**
     * 获取孩子信息
     * @param iinum
     * @return
     */
    @Override
    public JsonRootBean netChildInfo(String iinum){
        GetMyChildInfoPacket infoPacket=new GetMyChildInfoPacket(iinum);
        try {
            // Unlike the list methods, this one posts the text from sendPacket and catches only
            // IOException, so other exceptions from the post reach the caller; on an IOException
            // it passes null to resultPacket.
            byte[] buf = Lite.http.postJSON2(infoPacket.getUrl(), infoPacket.sendPacket());
            infoPacket.resultPacket(buf);
        } catch (IOException e) {
            infoPacket.resultPacket(null);
            e.printStackTrace();
        }
        // No default is substituted here, unlike the two list methods, which replace null with an
        // empty list.
        return infoPacket.getResult();
    }


}
