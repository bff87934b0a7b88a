/*
 * Abstract contract for homework network calls, built on InterfaceBean so implementations inherit
 * its paging counters, cached login result, platform item and upload helpers. Each operation takes
 * its identifiers as strings and reports through the OKCall passed last. markdictatework takes a
 * list of WorkEnty plus an int, and getstudictateworklist takes its page index as a String
 * alongside an int page size.
 */
package com.calvetro.app.notice.interfaces;

import com.welridex.core.call.OKCall;
import com.calvetro.enty.work.WorkEnty;

import java.util.ArrayList;

public abstract class WorkNetInterface extends InterfaceBean {


    public abstract void markdictatework(ArrayList<WorkEnty> submitList, int i, String classId, String reason, String basePath, OKCall httpResult);

    public abstract void recommendwork(String baseworkId, String classId, String studentId, String basePath, OKCall httpResult);

    public abstract void markdictateworkinstant(String baseworkId, String classId, String studentId, String reason, OKCall httpResult);

    public abstract void sendremind(String baseworkId, String classId, String studentId, OKCall httpResult);

    public abstract void parentworksign(String baseworkId, String classId, String userId, OKCall curUser);

    public abstract void getworkdetail(String classId, String baseworkId, String reason, String basePath, OKCall httpResult);

    public abstract void getstudictateworklist(String classId, String pageindex, int pagesize, OKCall curUser);

    public abstract void cancelworkcommend(String userId,String classId,String baseWorkId,String path,String url,OKCall okCall);

    public abstract void workcomment(ArrayList arrayList,OKCall okCall);
}
