/*
 * Request packet for the student list of one room work in one class. sendPacket serialises
 * roomworkid and classid into a JSON body, and resultPacket parses the reply with fastjson into a
 * Previewworkresultbean wrapping a list of TeacherGetstudentbean. getResultList then hands that
 * list out.
 */
package com.calvetro.previewwork.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.net.BodyPacket;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.previewwork.databean.TeacherGetstudentbean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetallstudentlistPacket extends BodyPacket {

    public static final String URL = "/TSB_ISCHOOL_LCS_SERVER/newroomwork/getroomworkstulist";
    Previewworkresultbean<List<TeacherGetstudentbean>> result;
    private String roomworkid;
    private String classid;

    public GetallstudentlistPacket(String roomworkid, String classid) {
        this.roomworkid = roomworkid;
        this.classid = classid;
    }

    @Override
    public String sendPacket() {
        JSONObject json = new JSONObject();
        try {
            json.put("roomworkid", roomworkid);
            json.put("classid", classid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void resultPacket(byte[] data) {
        if (data != null) {
            try {
                // The anonymous TypeReference keeps the full nested generic type, so list elements
                // become TeacherGetstudentbean objects. On a parse failure result is reset to
                // null, while null data leaves any earlier result in place.
                result = JSON.parseObject(data, new TypeReference<Previewworkresultbean<List<TeacherGetstudentbean>>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
    }

    public List<TeacherGetstudentbean> getResultList() {
        return (result != null) ? result.getData() : null;
    }
}
