/*
 * Fetches one student's work list between two times, asking for page 1 with up to 100 items, and
 * falls back to a disk cache. The constructor builds the JSON body once; sendPacket and sendJSON
 * both return it, and the cache key is getUrl() followed by that same text. resultPacket logs the
 * reply, then on code 1 parses it and saves the raw body under the key. For any other code, or
 * when data is null, it parses the cached text instead, and getResultList unwraps the data list.
 */
package com.calvetro.previewwork.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.previewwork.databean.Stuworklistbean;
import com.calvetro.previewwork.databean.Stuworklistdatabean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetstuworklistPacket extends BodyPacket {

    public static final String stuworklistPacketaddress = "TSB_ISCHOOL_LCS_SERVER/newroomwork/getstuworklist";
    Previewworkresultbean<Stuworklistbean<Stuworklistdatabean>> result;
    private String TAG = "GetstuworklistPacket";
    private int curpage = 1;
    private int pagesize = 100;
    private JSONObject json;

    public GetstuworklistPacket(String stuid, String begintime, String overtime) {
        json = new JSONObject();
        try {
            json.put("stuid", stuid);
            json.put("begintime", begintime);
            // Appends an end-of-day time so the range covers the whole overtime day; with overtime
            // "D" the server gets "D 23:59:59".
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
        // Logging only; a decoding failure here does not stop the parse below.
        if (data != null) {
            try {
                Lite.logger.d(TAG, "resultPacket==" + new String(data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (data != null) {
            Lite.logger.d(TAG, "NewWorkStuListBean Source Http....");
            try {
                JSONObject jb = new JSONObject(new String(data));
                // getInt throws if code is missing or not numeric; that lands in the catch below
                // and leaves result unchanged.
                if (jb.getInt("code") == 1) {
                    // Parsing happens before the save, so a body fastjson cannot read throws first
                    // and never overwrites the cached copy.
                    result = JSON.parseObject(data, new TypeReference<Previewworkresultbean<Stuworklistbean<Stuworklistdatabean>>>() {
                    }.getType());
                    // save as cache file, Note: IO operation
                    StringBuilder _buf = new StringBuilder();
                    _buf.append(getUrl()).append(sendJSON());
                    String _cacheKey = _buf.toString();
                    Lite.diskCache.saveString(_cacheKey, new String(data));
                } else {
                    // read cache file, Note: IO operation
                    StringBuilder _buf = new StringBuilder();
                    _buf.append(getUrl()).append(sendJSON());
                    String _cacheKey = _buf.toString();
                    // Any code other than 1 discards this reply and uses the text saved under the
                    // same URL-and-body key on an earlier code-1 reply.
                    String _cacheValue = Lite.diskCache.readString(_cacheKey);
                    result = JSON.parseObject(_cacheValue, new TypeReference<Previewworkresultbean<Stuworklistbean<Stuworklistdatabean>>>() {
                    }.getType());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Lite.logger.d(TAG, "NewWorkStuListBean Source DiskCache....");
            // read cache file, Note: IO operation
            StringBuilder _buf = new StringBuilder();
            _buf.append(getUrl()).append(sendJSON());
            String _cacheKey = _buf.toString();
            String _cacheValue = Lite.diskCache.readString(_cacheKey);
            try {
                result = JSON.parseObject(_cacheValue, new TypeReference<Previewworkresultbean<Stuworklistbean<Stuworklistdatabean>>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<Stuworklistdatabean> getResultList() {
        List<Stuworklistdatabean> list = null;
        try {
            // Returns an empty list when nothing was parsed or when unwrapping throws, such as
            // getData() being null; a null datalist from the bean is passed through unchanged.
            list = (result != null) ? result.getData().getDatalist() : new ArrayList<Stuworklistdatabean>();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<Stuworklistdatabean>();
        }
        return list;
    }

}
