/*
 * Fetches a teacher's work list for a time range and a caller-chosen page, falling back to a disk
 * cache the way GetstuworklistPacket does. The constructor copies the arguments into fields and
 * builds the JSON body once. sendJSON and sendPacket return that text, and getUrl() plus that text
 * forms the cache key, so each page and range gets its own entry. resultPacket parses and caches
 * replies whose code is 1; for any other code, or on null data, it parses the cached text.
 * getResultList unwraps the Teacherworklistbean list.
 */
package com.calvetro.previewwork.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.previewwork.databean.Stuworklistbean;
import com.calvetro.previewwork.databean.Teacherworklistbean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherGetworklistPacket extends BodyPacket {

    public static final String getTeacheworklistaddress = "TSB_ISCHOOL_LCS_SERVER/newroomwork/getteacherworklist";
    Previewworkresultbean<Stuworklistbean<Teacherworklistbean>> result;
    private String TAG = "TeacherGetworklistPacket";
    String teacherid;
    String begintime;
    String overtime;
    int curpage;
    int pagesize;
    JSONObject json;

    public TeacherGetworklistPacket(String teacherid, String begintime, String overtime, int curpage, int pagesize) {
        json = new JSONObject();
        this.teacherid = teacherid;
        this.begintime = begintime;
        this.overtime = overtime;
        this.curpage = curpage;
        this.pagesize = pagesize;
        try {
            json.put("teacherid", teacherid);
            json.put("begintime", begintime);
            // Same end-of-day suffix as the student list: overtime "D" is sent as "D 23:59:59".
            json.put("overtime", overtime + " 23:59:59");
            json.put("curpage", curpage);
            json.put("pagesize", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String sendJSON() {
        return json.toString();
    }

    @Override
    public String sendPacket() {
        return json.toString();
    }

    @Override
    public void resultPacket(byte[] data) {
        // Logs before the null check; with null data the String constructor throws
        // NullPointerException, which the empty catch below swallows, so control still reaches the
        // null branch.
        try {
            String resultJson = new String(data, "UTF-8");
            Lite.logger.d(TAG, resultJson);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        if (data != null) {

            try {
                JSONObject jb = new JSONObject(new String(data));
                // A missing or non-numeric code throws into the catch below, leaving result as it
                // was.
                if (jb.getInt("code") == 1) {
                    // Parsed before saving, so an unparseable success reply is never written to
                    // the cache.
                    result = JSON.parseObject(data, new TypeReference<Previewworkresultbean<Stuworklistbean<Teacherworklistbean>>>() {
                    }.getType());
                    Lite.logger.d(TAG, "NewWorkStuListBean Source Http....");
                    // save as cache file, Note: IO operation
                    StringBuilder _buf = new StringBuilder();
                    _buf.append(getUrl()).append(sendJSON());
                    String _cacheKey = _buf.toString();
                    Lite.diskCache.saveString(_cacheKey, new String(data));
                } else {
                    Lite.logger.d(TAG, "NewWorkStuListBean Source DiskCache....");
                    // read cache file, Note: IO operation
                    StringBuilder _buf = new StringBuilder();
                    _buf.append(getUrl()).append(sendJSON());
                    String _cacheKey = _buf.toString();
                    String _cacheValue = Lite.diskCache.readString(_cacheKey);
                    result = JSON.parseObject(_cacheValue, new TypeReference<Previewworkresultbean<Stuworklistbean<Teacherworklistbean>>>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The same cache fallback is used when no bytes arrived at all.
            Lite.logger.d(TAG, "NewWorkStuListBean Source DiskCache....");
            // read cache file, Note: IO operation
            StringBuilder _buf = new StringBuilder();
            _buf.append(getUrl()).append(sendJSON());
            String _cacheKey = _buf.toString();
            String _cacheValue = Lite.diskCache.readString(_cacheKey);
            try {
                result = JSON.parseObject(_cacheValue, new TypeReference<Previewworkresultbean<Stuworklistbean<Teacherworklistbean>>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public List<Teacherworklistbean> getResultList() {
        List<Teacherworklistbean> list = null;
        try {
            // Returns an empty list when result is null or unwrapping throws, such as a null
            // getData(); a null datalist is returned unchanged.
            list = (result != null) ? result.getData().getDatalist() : new ArrayList<Teacherworklistbean>();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<Teacherworklistbean>();
        }
        return list;
    }

}
