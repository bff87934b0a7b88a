/*
 * Turns each block of text received from the server into a NetWorkDataBean and acts on it by
 * command type. processData decodes the bytes and announces that data arrived. It cuts the text
 * down to its JSON part and hands it to jsonData, then branches on pid: it reads a trailing image
 * from the same stream, caches exam data, records task feedback in SharedPreferences, maps
 * reconnection status to broadcasts, and forwards the rest to activities through
 * sendBoastToActivity. jsonData drops repeated messages using stored pmsgid values, and the two
 * readData overloads recursively turn nested JSON into HashMap and ArrayList values. The
 * singleton's context field is shared between calls, so all of processData runs under the instance
 * lock.
 */
package com.calvetro.traceclass.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;

import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.application.AppData;
import com.calvetro.traceclass.application.StudentCacheData;
import com.calvetro.traceclass.application.YJSApplication;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.data.ReceiverCacheData;
import com.calvetro.traceclass.data.StatusFileCacheData;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.tool.DataTool;
import com.calvetro.traceclass.tool.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 网络数据处理类
 */

public class BusinessManager {
    /**
     * Single shared instance, created by the first getInstance call and reused for every later
     * message.
     */
    private static BusinessManager instance;
    /**
     * Replaced at the start of each processData call inside the lock; the dispatch branches pass
     * this field, not the parameter, to the cache classes and broadcasts.
     */
    private Context context;

    public static BusinessManager getInstance() {
        if (null == BusinessManager.instance) {
            instance = new BusinessManager();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private BusinessManager() {

    }

    /***
     * 网络数据的处理方法
     *
     * @param indentext 上下文
     * @param bytes     接收到的数据的字节流
     * @return 接收到的数据转成的字符串
     */
    public String processData(Application application, Context indentext, int len, byte[] bytes, InputStream inputStream) throws UnsupportedEncodingException {
        // The whole method holds the instance lock, so messages are processed one at a time and
        // the context field cannot change mid-dispatch. It returns the JSON part of the text. It
        // returns null when len is zero or negative, when the text has no '{', or when jsonData
        // reports an already-seen message.
        synchronized (this) {
            this.context = indentext;
            String result = null; // 结果集合
            // With len of zero or less, result stays null; it is still logged and the arrival
            // broadcast below still fires before the null check returns.
            if (len > 0) {
                result = new String(bytes, 0, len, "UTF-8");
            }

            LogUtils.i("NetWorkProcess", "数据内容：" + result);
            LogUtils.saveNetWorkLogs(result);

            // The receive time is stored before any parsing, so text that later fails to parse or
            // is a duplicate still updates YJSService.beginRecordTime.
            YJSService.beginRecordTime = System.currentTimeMillis();
            Intent intent = new Intent();
            intent.setAction(YJSBroadcastAction.ACTION_TRACECLASS_NETWORK_DATA);
            // setPackage limits delivery to receivers inside this app's own package.
            intent.setPackage(indentext.getPackageName());
            indentext.sendBroadcast(intent);

            // Everything before the first '{' is dropped, e.g. "ab{\"pret\":1}" becomes
            // "{\"pret\":1}"; text with no brace ends processing here with null.
            int indexjson = result == null ? -1 : result.indexOf("{");
            if (indexjson < 0)
                return null;
            result = result.substring(indexjson);

            Log.i("test", "网络反馈数据：" + result);
            // jsonData returns null only for a repeated pmsgid; malformed JSON still yields a
            // non-null, partly filled bean.
            NetWorkDataBean data = jsonData(indentext, result);
            if (data == null)
                return null;

            switch (data.getPid()) {
                // For this command the image bytes follow the JSON on the same stream: a 4-byte
                // length decoded by DataTool.Bytes2Int, then that many bytes.
                case YJSCommandType.CMD_TYPE_STUDENT_READ_COURSEWARE: // 读取随后传来的图片数据
                    byte[] inputByte = new byte[1024];
                    ByteArrayOutputStream inoutbyte = new ByteArrayOutputStream();
                    try {
                        inputStream.read(inputByte, 0, 4);
                        int len2 = DataTool.Bytes2Int(inputByte, 0);
                        inoutbyte = new ByteArrayOutputStream();
                        while (true) {
                            // Math.min stops the loop from consuming bytes beyond the image; e.g.
                            // a length of 2500 is read as 1024, 1024 and then 452. The loop also
                            // stops early if the stream ends (-1).
                            int nlen = inputStream.read(inputByte, 0, Math.min(inputByte.length, len2));
                            if (nlen == -1)
                                break;
                            inoutbyte.write(inputByte, 0, nlen);
                            len2 = len2 - nlen;
                            if (len2 <= 0)
                                break;
                        }
                        byte[] inbyte = inoutbyte.toByteArray();

                        inoutbyte.close();
                        // The bytes are decoded to a Bitmap, re-encoded with
                        // ImageUtils.Bitmap2Bytes and decoded again, and the result is stored on
                        // the application. The application must be a YJSApplication; otherwise the
                        // ClassCastException is caught below.
                        Bitmap inbitmap = ImageUtils.Bytes2Bimap(inbyte);
                        byte[] inbytes = ImageUtils.Bitmap2Bytes(inbitmap);
                        Bitmap bitmap = ImageUtils.Bytes2Bimap(inbytes);
                        ((YJSApplication) application).setTempBitmap(bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when reading or decoding failed, because both catch blocks only
                    // print the stack trace.
                    sendBoastToActivity(context, YJSBroadcastAction.ACTION_TRACECLASS_BUSINESS_NETWORKDATA, data);
                    break;

                case YJSCommandType.CMD_TYPE_TEACHER_STUDENT_LOGIN:
                    // A login reply is forwarded only when both pret is 1 and pbserrcode is 0; any
                    // other reply is dropped with no broadcast.
                    if (data.getRet() == 1 && data.getPbserrcode() == 0)
                        sendBoastToActivity(context, YJSBroadcastAction.ACTION_TRACECLASS_BUSINESS_NETWORKDATA, data);
                    break;

                case YJSCommandType.CMD_TYPE_STUDENT_MT_CUTSCREEN:
                    sendBoastToActivity(context, YJSBroadcastAction.ACTION_TRACECLASS_BUSINESS_NETWORKDATA, data);
                    break;

                case YJSCommandType.CMD_TYPE_STUDENT_MT_EXAM: // 课程正在考试中
                    // The student cache is cleared first, so the full JSON text stored under
                    // "exam" is the only entry left in it.
                    StudentCacheData.getInstance().clearData(context);
                    StudentCacheData.getInstance().setStringValue(context, "exam", result);
                    sendBoastToActivity(context, YJSBroadcastAction.ACTION_TRACECLASS_BUSINESS_NETWORKDATA, data);
                    break;
                case YJSCommandType.CMD_TYPE_STUDENT_MT_EXAM_STOP: // 课程考试完成
                    StudentCacheData.getInstance().clearData(context);
                    // Stopping an exam clears the same cache and writes the student_exam_finish
                    // key into LoginData before notifying activities.
                    LoginData.getInstance().setStringValue(context, "student_exam_finish", "");
                    sendBoastToActivity(context, YJSBroadcastAction.ACTION_TRACECLASS_BUSINESS_NETWORKDATA, data);
                    break;

                case YJSCommandType.CMD_TYPE_RELOGIN: // 重连状态反馈
                    // pstatus picks the reconnection broadcast: 1 means OK and 2 means class
                    // finished. 6 sends nothing, and any other value, including a missing pstatus
                    // treated as -1, sends the error action. Nothing is sent when pret is not 1 or
                    // params is null.
                    if (data.getRet() == 1) {
                        HashMap<String, Object> params = data.getParams();
                        if (null != params) {
                            Integer pstatus = (Integer) params.get("pstatus");
                            int status = -1;
                            if (null != pstatus) {
                                status = pstatus.intValue();
                            }
                            switch (status) {
                                case 1:
                                    sendBoastToActivity(context, YJSBroadcastAction.ACTION_TRACECLASS_NETWORK_RECONNECTION_OK, data);
                                    break;
                                case 2:
                                    sendBoastToActivity(context, YJSBroadcastAction.ACTION_TRACECLASS_NETWORK_RECONNECTION_CLASSFINISH, data);
                                    break;
                                case 6:
                                    break;
                                default:
                                    sendBoastToActivity(context, YJSBroadcastAction.ACTION_TRACECLASS_NETWORK_RECONNECTION_ERROR, data);
                                    break;
                            }
                        }
                    }
                    break;

                default:
                    // All other command types are forwarded to activities. STUDENT_FEEDBACK is
                    // additionally recorded first; the nested locks on the same object are
                    // reentrant.
                    synchronized (this) {
                        switch (data.getPid()) {
                            case YJSCommandType.CMD_TYPE_STUDENT_FEEDBACK: // 记录学生的任务状态
                                synchronized (this) {
                                    HashMap<String, Object> params = data.getParams();
                                    if (data.getRet() == 1 && data.getPbserrcode() == 0) {
                                        // On success, the student id is written as a key into a
                                        // SharedPreferences file named after the task id, and the
                                        // task id is registered in StatusFileCacheData. An empty
                                        // or missing ptaskid skips the recording but still
                                        // broadcasts.
                                        String stuId = (String) params.get("pstudentid");
                                        String taskid = (String) params.get("ptaskid");
                                        if (taskid != null && taskid.length() > 0) {
                                            SharedPreferences preferences = context.getSharedPreferences(taskid, Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString(stuId, "_");
                                            // commit writes synchronously, so receivers of the
                                            // broadcast below already see the new entry.
                                            editor.commit();
                                            StatusFileCacheData.getInstance().setStringValue(context, taskid, "");
                                        }
                                    }
                                }
                                break;

                        }
                        sendBoastToActivity(context, YJSBroadcastAction.ACTION_TRACECLASS_BUSINESS_NETWORKDATA, data);
                    }
                    break;
            }

            // Returns the text starting at the first '{', not the raw decoded string.
            return result;

        }
    }

    /***
     * 解析网络传输的JSON数据
     *
     * @param context 上下文
     * @param result  JSON字符串
     */
    public NetWorkDataBean jsonData(Context context, String result) {

        // The bean is filled field by field, each only when its key exists and is not JSON null,
        // so absent fields keep the bean's defaults. Any exception is printed and the partly
        // filled bean is returned.
        NetWorkDataBean data = new NetWorkDataBean();
        try {

            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.isNull("pver")) {
                String ver = jsonObject.getString("pver");
                data.setVer(ver);
            }

            // pidType is the second decimal digit of ppid, e.g. ppid 2105 gives "2105" and '1',
            // which selects the duplicate check. A one-digit ppid makes charAt(1) throw, and the
            // bean comes back with only pver set.
            char pidType = 0;
            if (!jsonObject.isNull("ppid")) {
                int ppid = jsonObject.getInt("ppid");
                String sppid = String.valueOf(ppid);
                pidType = sppid.charAt(1);
                data.setPid(ppid);
            }

            if (pidType == '1') { // 业务流程
                if (!jsonObject.isNull("pmsgid")) {
                    long pmsgId = jsonObject.getLong("pmsgid");

                    // app_msgid keeps the highest pmsgid ever seen and is raised before the
                    // duplicate check.
                    long localMsgId = AppData.getInstance().getLongValue(context, "app_msgid");
                    if (localMsgId < pmsgId) {
                        AppData.getInstance().setLongValue(context, "app_msgid", pmsgId);
                    }

                    // 已经接收过的消息不再处理
                    if (ReceiverCacheData.getInstance().contains(context, pmsgId + ""))

                        return null;

                    // The id is recorded only after the check, so the first arrival passes and
                    // every later copy returns null. Messages whose pidType is not '1' are never
                    // deduplicated.
                    ReceiverCacheData.getInstance().setStringValue(context, pmsgId + "", "");
                }
            }

            if (!jsonObject.isNull("pret")) {
                int pret = jsonObject.getInt("pret");
                data.setRet(pret);
            }

            if (!jsonObject.isNull("pkey")) {
                String pkey = jsonObject.getString("pkey");
                data.setKey(pkey);
            }

            if (!jsonObject.isNull("perrorcode")) {
                String perrorcode = jsonObject.getString("perrorcode");
                if (perrorcode != null)
                    data.setPerrorcode(perrorcode);
            }

            if (!jsonObject.isNull("perrormessage")) {
                String perrormessage = jsonObject.getString("perrormessage");
                if (perrormessage != null)
                    data.setPerrormessage(perrormessage);
            }

            // Only keys under presp.pdata become params; e.g. {"pstatus":1,"list":[{"a":2}]} gives
            // pstatus as 1 and list as an ArrayList holding a map with a=2. JSON null values are
            // skipped.
            if (!jsonObject.isNull("presp")) {
                HashMap<String, Object> paramsMap = new HashMap<String, Object>();

                JSONObject respObj = jsonObject.getJSONObject("presp");
                if (!respObj.isNull("pdata")) {

                    JSONObject jongobj = respObj.getJSONObject("pdata");

                    JSONArray jongarry = jongobj.names();// 获得JSONObject中的属性名

                    // 判断此次返回的JSON中如果包含有属性数据
                    if ((jongarry != null) && (jongarry.length() > 0)) {
                        Object jobj = null; // json的属性

                        for (int j = 0; j < jongarry.length(); j++) {
                            String key = jongarry.getString(j); // 获得JSONObject中的键
                            jobj = jongobj.get(key);

                            // 如果json数据为空。则跳过
                            if (null == jobj || jobj.equals(null))
                                continue;

                            // 判断属性数据是否为JSONArray（JSON中的一个对象，
                            // 在JSON中为JSONArray或JSONObject中的值）
                            if (jobj instanceof JSONArray) {
                                JSONArray jarray = (JSONArray) jobj;
                                ArrayList listData = readData(jarray);
                                paramsMap.put(key, listData);
                            } else if (jobj instanceof JSONObject) {
                                JSONObject jobj2 = (JSONObject) jobj;
                                HashMap<String, Object> hashData = readData(jobj2);

                                paramsMap.put(key, hashData);
                            } else {
                                paramsMap.put(key, jobj);
                            }
                        }
                    }
                    // Set whenever pdata exists, even when it has no keys; without pdata, params
                    // is left untouched.
                    data.setParams(paramsMap);
                }

                // pbserrcode and pbserrmsg are read from inside presp, not from the top-level
                // object.
                if (!respObj.isNull("pbserrcode")) {
                    int errorCode = respObj.getInt("pbserrcode");
                    data.setPbserrcode(errorCode);
                }

                if (!respObj.isNull("pbserrmsg")) {
                    String bserrcodemsg = respObj.getString("pbserrmsg");
                    data.setPbserrmsg(bserrcodemsg);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    // 当JSON属性有可能是JSON格式的数据时，则需要使用此方法进行循环读取数据到拥有的数据集中（数组）
    public static HashMap<String, Object> readData(JSONObject jsonObject) throws JSONException {
        // Recursive counterpart of the pdata loop. JSONObject.NULL equals null, so null-valued
        // keys are left out of the map rather than stored.
        JSONArray jongarry = jsonObject.names();
        Object jobj = null; // json的属性
        HashMap<String, Object> hashData; // 存储数据的HashMap
        hashData = new HashMap<String, Object>();
        for (int k = 0; jongarry != null && k < jongarry.length(); k++) {
            String objname = (String) jongarry.get(k);
            jobj = jsonObject.get(objname);

            // 如果json数据为空。则跳过
            if (null == jobj || jobj.equals(null))
                continue;

            if (jobj instanceof JSONArray) {
                JSONArray jobj2 = (JSONArray) jobj;
                hashData.put(objname, readData(jobj2));
            } else if (jobj instanceof JSONObject) {
                JSONObject jobj2 = (JSONObject) jobj;
                hashData.put(objname, readData(jobj2));
            } else {
                hashData.put(objname, jobj);
            }
        }
        return hashData;
    }

    // 当JSON属性有可能是JSON格式的数据时，则需要使用此方法进行循环读取数据(数组对象)到拥有的数据集中（数组）
    public static ArrayList readData(JSONArray jsonArray) throws JSONException {
        // Non-object elements, including nested arrays and JSON nulls, are added unchanged. Object
        // elements are converted with the same key loop as readData(JSONObject).
        final int length = jsonArray.length();
        ArrayList<Object> data = new ArrayList<Object>();
        for (int i = 0; i < length; i++) {

            Object elem = jsonArray.get(i);
            if (!(elem instanceof JSONObject)) {
                data.add(elem);
                continue;
            }
            JSONObject jobj2 = (JSONObject) elem;

            JSONArray jongarry = jobj2.names();
            Object jobj = null; // json的属性
            HashMap<String, Object> hashData; // 存储数据的HashMap
            hashData = new HashMap<String, Object>();
            for (int k = 0; jongarry != null && k < jongarry.length(); k++) {
                String objname = (String) jongarry.get(k);
                jobj = jobj2.get(objname);

                // 如果json数据为空。则跳过
                if (null == jobj || jobj.equals(null))
                    continue;

                if (jobj instanceof JSONArray) {
                    JSONArray jobj3 = (JSONArray) jobj;
                    hashData.put(objname, readData(jobj3));
                } else if (jobj instanceof JSONObject) {
                    JSONObject jobj3 = (JSONObject) jobj;
                    hashData.put(objname, readData(jobj3));
                } else {
                    hashData.put(objname, jobj);
                }
            }
            data.add(hashData);
        }
        return data;
    }

    /***
     * 向相应的Activity发生广播
     *
     * @param context 上下文
     * @param action  Intent的action
     */
    public void sendBoastToActivity(Context context, String action, Parcelable data) {
        // The bean travels under the "info" extra, which is what YJSBroadcastAction.execute reads.
        // A null bean leaves the extra out, and the broadcast goes only to this app's package.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        if (data != null)
            intent.putExtra("info", data);
        context.sendBroadcast(intent);
    }

}
