/*
 * Abstract base for request classes that keeps list paging counters and reads the cached login
 * result and platform item once, when each instance is built. Both upload methods post a file to
 * the platform's upload address and parse the reply with fastjson. They take data.url, falling
 * back to data.pic_src, only when code is 1; any other outcome yields an empty string. Image
 * uploads retry themselves through a shared counter, while other files get a single attempt. Small
 * helpers wrap the table cache for string storage and strip scheme and host from a URL.
 */
package com.calvetro.app.notice.selectcontactacts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.uris.UriValue;

import java.io.File;

/**客户端接口基类，统一接口定义
 * 说明：
 * 1，接口参数定义，按照请求处理分类放入变量key和value
 * 2，参数返回使用fastjson解析
 */
public abstract  class InterfaceBean {
    String TAG="InterfaceBean";
    public int dataPageIndex = 1;//记录当前获取列表数据的页码
    public int totalPage = 0;//存储数据列表总页数，解决某些列表多页时对第一页和加载更多时操作判别
    public int totalRecord = 0;//存数据列表总数
    public int pagesize = 20;//获取数据时每页默认20个
    /**
     * Counts failed image upload attempts across nested retry calls; uploadfilePic puts it back to
     * 0 before each return.
     */
    int sendPicNubs = 0;
    /**
     * Read once from the table cache under "_user_login" when the instance is created, as is _item
     * below.
     */
    public LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
    public PlatfromItem _item = PlatfromCompat.data();

    //初始化分页参数
    public void initDta(){
        dataPageIndex = 1;//记录当前获取列表数据的页码
        totalPage = 0;//存储数据列表总页数
        totalRecord = 0;//存数据列表总数
    }
    //工具方法 是否还有下一页
    public  boolean isHaveNestPage(){
        boolean can=false;
        if(dataPageIndex<=totalPage){//可以翻页
            can=true;
        }else if(dataPageIndex>totalPage){//不可以翻页（已经最后一页）
        }
        return  can;
    }

    //上传图片，失败时最多重试3次
    public String uploadfilePic (String fileSrc) {
       String  imageHttp="";
        String _http=_item.getRes_upload();
        try {
            String result=UriValue.uploadfileImage(_http,fileSrc);
            //解析返回信息
            JSONObject _json = JSON.parseObject(result);
            Lite.logger.v(TAG,"\u56fe\u7247\u8fd4\u56dejson\uff1a"+_json);
            // getIntValue gives 0 when code is missing, so such a reply counts as a failure and is
            // retried.
            if(_json.getIntValue("code")==1) {//成功
                JSONObject _data = _json.getJSONObject("data");
                if (_data != null) {
                    if (_data.containsKey("url")) {
                        imageHttp = _data.getString("url");
                    } else if (_data.containsKey("pic_src")) {
                        imageHttp = _data.getString("pic_src");
                    }
                }
            }else {
                // Trace: attempts raise the counter to 1, 2 and 3 and recurse each time; the
                // attempt that raises it to 4 stops. One upload therefore makes at most four
                // attempts, the first plus three retries.
                sendPicNubs++;
                if(sendPicNubs<=3){
                    imageHttp = uploadfilePic(fileSrc);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            sendPicNubs++;
            if(sendPicNubs<=3){
                imageHttp = uploadfilePic(fileSrc);
            }
        }
        if (imageHttp != null) {
            Lite.logger.d("UploadIMG", imageHttp);
        }
        // The reset runs only after nested retries have returned, so it does not cut the chain
        // short, and the next upload starts again from zero.
        sendPicNubs=0;
        return imageHttp;
    }
    //上传音频视频
    public String uploadfile (String fileSrc) {
        String imageHttp="";
        String _http=_item.getRes_upload();
        // The upload base is joined with the uploadfile path here, while uploadfilePic hands the
        // bare base to UriValue.
        _http= StringCompat.formatURL(_http,"/Home/Interface/uploadfile");
        try{
            String result = Lite.http.postFile(_http,new File(fileSrc));
            //解析返回信息
            JSONObject _json = JSON.parseObject(result);
            Lite.logger.v(TAG,"\u6587\u4ef6\u8fd4\u56dejson\uff1a"+_json);
            if(_json.getIntValue("code")==1){//成功
                JSONObject _data=_json.getJSONObject("data");
                if(_data!=null){
                    if(_data.containsKey("url")){
                        imageHttp=_data.getString("url");
                    }else if(_data.containsKey("pic_src")){
                        imageHttp=_data.getString("pic_src");
                    }
                }
            }

        }catch (Exception e){
            // Failures are only printed; the caller receives an empty string, with no retry.
            e.printStackTrace();
        }
        if (imageHttp != null) {
            Lite.logger.d("Uploadfile", imageHttp);
        }
        return imageHttp;
    }

    //存数据
    public void saveData(String key,String data) {
       Lite.tableCache.saveString(key, data);
    }

    //取数据
    public String redDataString(String key) {
        return Lite.tableCache.readString(key);
    }

    //去除http前缀和主机部分
    public String removeHttp(String path) {
        String videoImagPathhttp = path;
        if (path.indexOf("http") == 0) {
            int index = path.indexOf("//");
            if (index > 0) {
                String s = path.substring(index + 2);
                index = s.indexOf("/");
                if (index > 0) {
                    videoImagPathhttp = s.substring(index);
                }
            }
        }
        return videoImagPathhttp;
    }
}
