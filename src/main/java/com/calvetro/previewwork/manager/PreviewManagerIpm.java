/*
 * Implements PreviewManager with one pattern: build a request packet, post it with
 * Lite.http.postJSON2, which returns the response bytes directly, and let the packet parse those
 * bytes. Endpoint URLs are built from the platform item read once in the constructor. A failed
 * post is passed to the packet as null, and both list methods return an empty list instead of
 * null. netChildInfo returns the packet's result without that substitution.
 */
package com.calvetro.previewwork.manager;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.mychild.model.JsonRootBean;
import com.calvetro.mychild.packet.GetMyChildInfoPacket;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.calvetro.previewwork.databean.Teacherworklistbean;
import com.calvetro.previewwork.packet.GetstuworklistPacket;
import com.calvetro.previewwork.packet.TeacherGetworklistPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreviewManagerIpm implements PreviewManager
{
    /**
     * Null when the platform data is missing; the builders then leave the packets' URLs unset.
     */
    private PlatfromItem mPlatfromItem;

    public PreviewManagerIpm()
    {
        mPlatfromItem = PlatfromCompat.data();
    }

    @Override
    public List<Teacherworklistbean> netTearchData(final String userid, final String start, final String end)
    {
        TeacherGetworklistPacket visitListPacket = buildTeacherGetworklistPacket(userid, start, end);
        // If the post throws IOException, data stays null and resultPacket gets null.
        byte data[] = null;
        try
        {
            data = Lite.http.postJSON2(visitListPacket.getUrl(), visitListPacket.sendJSON());
        }
        catch (IOException e)
        {
        }
        visitListPacket.resultPacket(data);
        List<Teacherworklistbean> resultList = visitListPacket.getResultList();
        // Callers always get a list from this method, empty when the packet produced none.
        if (resultList == null)
        {
            resultList = new ArrayList<Teacherworklistbean>();
        }
        return resultList;
    }

    TeacherGetworklistPacket buildTeacherGetworklistPacket(final String userid, final String begintime, final String endtime)
    {
        TeacherGetworklistPacket visitListPacket = new TeacherGetworklistPacket(userid, begintime, endtime, 1, 100);
        if (mPlatfromItem != null)
        {
            // formatURL joins the platform's Java interface base with the teacher work-list
            // endpoint path.
            visitListPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newroomwork/getteacherworklist"));
        }
        return visitListPacket;
    }

    @Override
    public List<Stuworklistdatabean> netStudentData(final String userid, final String starttime, final String endtime)
    {
        GetstuworklistPacket packet = buildGetstuworklistPacket(userid, starttime, endtime);
        // Catches any Exception, so a failure while parsing the reply also ends in
        // resultPacket(null) rather than escaping.
        try
        {
            byte[] resultdata = Lite.http.postJSON2(packet.getUrl(), packet.sendJSON());
            packet.resultPacket(resultdata);
        }
        catch (Exception e)
        {
            packet.resultPacket(null);
        }
        List<Stuworklistdatabean> resultList = packet.getResultList();
        if (resultList == null)
        {
            resultList = new ArrayList<Stuworklistdatabean>();
        }
        return resultList;
    }

    GetstuworklistPacket buildGetstuworklistPacket(final String userid, final String begintime, final String endtime)
    {
        GetstuworklistPacket getstuworklistPacket = new GetstuworklistPacket(userid, begintime, endtime);
        if (mPlatfromItem != null)
        {
            getstuworklistPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newroomwork/getstuworklist"));
        }
        return getstuworklistPacket;
    }
    @Override
    public JsonRootBean netChildInfo(final String iinum)
    {
        // No URL is set here; the post goes to whatever getUrl reports and sends sendPacket rather
        // than sendJSON.
        GetMyChildInfoPacket packet=new GetMyChildInfoPacket(iinum);
        try {
            byte[] resultdata = Lite.http.postJSON2(packet.getUrl(), packet.sendPacket());
            packet.resultPacket(resultdata);
        } catch (IOException e) {
            // On IOException the packet is handed null, and getResult below still runs and its
            // value is returned.
            packet.resultPacket(null);
            e.printStackTrace();
        }
        return packet.getResult();
    }
}
