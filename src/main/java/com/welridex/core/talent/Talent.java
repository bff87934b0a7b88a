/*
 * Video resource API: getClassificationTalent fetches categories, getvideolist fetches a filtered,
 * paged list, and pushVideo uploads a video's metadata. Each reports through an OKCall callback,
 * and reset clears state for a given message type.
 */
package com.welridex.core.talent;

import com.welridex.core.call.OKCall;

public interface Talent {
    public void getClassificationTalent(OKCall callback);

    public void getvideolist(String typelevel, String name, int pageNumber, String startTime, String endTime,String gradename,String levelname,String subjectname,OKCall callback);

    public void pushVideo(String title, String typelevel, String gradename, String gradenum, String levelname, String subjectname, String imgpath, String videourl, OKCall callback);

    /**
     * 资源消息重置，即根据具体的消息进行重置
     */
    public void reset(int apiMessageResTypePush);
}
