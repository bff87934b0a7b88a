/*
 * Requests a student's practice work list and turns the reply into Datalist records, with a
 * disk-cached copy as the fallback. The constructor builds the JSON request body. The caller sets
 * the URL, posts the body and hands the reply bytes, or null, to resultPacket, which fills result.
 * getResultList then reads the records out of result. The cache key is the URL followed by the
 * request JSON, so the URL must be set before resultPacket runs or lookups will not match the
 * saved entries.
 */
package com.calvetro.studentpractice.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.studentpractice.bean.Data;
import com.calvetro.studentpractice.bean.Datalist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeGetstuworklistPacket extends BodyPacket{
    /**
     * curpage当前页	Int
     * pagesize	每页多少条记录	Int
     * stuid	学生id
     * tasktypes	任务类型/状态
     * examyear学期id
     * */
    private String TAG = "GetstuworklistPacket";

    public static final String stuworklistPacketaddress="TSB_ISCHOOL_LCS_SERVER/newroomwork/getstuworklist";
    /**
     * The parsed reply; it stays null when neither the reply nor the cache yields a value, and
     * getResultList turns that into an empty list.
     */
    Previewworkresultbean<Data> result;
    private int curpage=1;
    private int pagesize=100;
    private JSONObject json = new JSONObject();

    /**
     * In the request body tasktypes holds "3" and "2", curpage is 1 and pagesize is 100, so only
     * the first page of up to 100 records is requested; a JSONException is only printed.
     */
    public PracticeGetstuworklistPacket(String stuid, String examyear, String lessonnum){
        try {
            json.put("stuid", stuid);
            json.put("flag", 0);
            json.put("examyear", examyear);
            json.put("curpage", curpage);
            json.put("pagesize", pagesize);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("3");
            jsonArray.put("2");
            json.put("tasktypes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * This text serves as the POST body in PracticeManagerIpm and as the second half of the cache
     * key, and it equals what sendPacket returns.
     */
    public String sendJSON() {
        return json.toString();
    }

    @Override
    public String sendPacket() {
        return json.toString();
    }

    @Override
    public void resultPacket(byte[] buf) {

        if (buf != null) {
            Lite.logger.d(TAG,"NewWorkStuListBean Source Http....");
            try {
                String source = new String(buf,"UTF-8");

                JSONObject json =  new JSONObject(new String(buf));
                int code = json.getInt("code");
                // Only code 1 counts as success: the raw reply is parsed and saved under the
                // URL-plus-body key, and any other code reads the saved copy instead.
                if(code == 1){
                    result = JSON.parseObject(buf, new TypeReference<Previewworkresultbean<Data>>() {}.getType());
                    StringBuilder _buf = new StringBuilder();
                    _buf.append(getUrl()).append(sendJSON());
                    String _cacheKey = _buf.toString();
                    Lite.diskCache.saveString(_cacheKey, new String(buf));//保存一个
                }else {
                    StringBuilder _buf = new StringBuilder();
                    _buf.append(getUrl()).append(sendJSON());
                    String _cacheKey = _buf.toString();
                    String _cacheValue = Lite.diskCache.readString(_cacheKey);
                    result = JSON.parseObject(_cacheValue, new TypeReference<Previewworkresultbean<Data>>() {}.getType());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null buf means there was no reply, so the last saved reply for the same URL and
            // body is parsed; if nothing usable is stored, getResultList falls back to an empty
            // list.
            StringBuilder _buf = new StringBuilder();
            Lite.logger.d(TAG,"NewWorkStuListBean Source DiskCache....");
            _buf.append(getUrl()).append(sendJSON());
            String _cacheKey = _buf.toString();

            String _cacheValue = Lite.diskCache.readString(_cacheKey);
            try {
                result = JSON.parseObject(_cacheValue, new TypeReference<Previewworkresultbean<Data>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Walks result, data, the stuexamlist and its list, and returns a new empty ArrayList when any
     * link is null or throws, so callers never receive null.
     */
    public  List<Datalist> getResultList(){
        List<Datalist> list = null;
        try {
            if (result != null && result.getData() != null && result.getData().getStuexamlist() != null&&result.getData().getStuexamlist().getDataList()!=null) {
                list = result.getData().getStuexamlist().getDataList();
            } else {
                list = new ArrayList();
            }
        } catch (Exception e) {
             e.printStackTrace();
            list = new ArrayList();
        }
        return list;

    }
}
