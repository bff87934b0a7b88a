package com.calvetro.app.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.ResultData;
import com.welridex.model.result.ResultDataList;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeReadStatusActivity extends ToolsBaseActivity implements View.OnClickListener {

    private TextView mTitleView;
    private RelativeLayout layoutback,belowRelativeLayout,topRelativeLayout;
    private PlatfromItem mPlatfromItem;
    private String noticeid;//通知ID
    private TextView readNum;//已读Num
    private TextView unReadNum;//未读Num
    private GridView readGV;//已读
    private GridView unReadGV;//未读
    private NoticeGridViewAdapter readAdapter,unreadAdapter;
    private List<NoticeReadItem> unReadDataSource = new ArrayList<NoticeReadItem>();//未读数据
    private List<NoticeReadItem> readDataSource = new ArrayList<NoticeReadItem>();//已读数据
    String TAG="NoticeReadStatusActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("通知阅读状态展示");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        setContentView(R.layout.lib_activity_notice_read_status);
        mPlatfromItem = PlatfromCompat.data();
        if(mPlatfromItem != null){
            String cas_login = mPlatfromItem.getCas_login();
            if(cas_login != null){
                Lite.tableCache.saveString("authentication",cas_login);
            }else{
                String iip = mPlatfromItem.getIiprefix();
                if("25".equals(iip)){
                    Lite.tableCache.saveString("authentication","http://login-north.example/cas/login?service=");
                }else{
                    Lite.tableCache.saveString("authentication","http://login-south.example:8080/cas/login?service=");
                }
            }

        }
        noticeid=getIntent().getStringExtra("noticeid");

        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText("查看人员");

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        if(layoutback != null){
            layoutback.setOnClickListener(this);
        }

        topRelativeLayout  = (RelativeLayout)findViewById(R.id.topRelativeLayout);
        belowRelativeLayout  = (RelativeLayout)findViewById(R.id.belowRelativeLayout);

        readNum = (TextView)findViewById(R.id.readNum);
        unReadNum = (TextView)findViewById(R.id.unReadNum);

        readGV = (GridView)findViewById(R.id.readGridView);
        unReadGV = (GridView)findViewById(R.id.unReadGridView);

        readAdapter = new NoticeGridViewAdapter(this,readDataSource);
        unreadAdapter = new NoticeGridViewAdapter(this,unReadDataSource);
        readGV.setAdapter(readAdapter);
        unReadGV.setAdapter(unreadAdapter);

        DialogUtils.getInstance().lloading(this,getString(R.string.loading));
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                //后台获取
                loadNetNoticeMessageList();
            }
        });
    }
    //获取已读未读Grid头像
    void loadNetNoticeMessageList() {
        Lite.logger.i(TAG,"-->loadNetNoticeMessageList");
        PlatfromItem _p = PlatfromCompat.data();
        if(LiteChat.chatclient != null){
            if (_p != null) {
                String _url						= StringCompat.formatURL(_p.getInterfaceurl_java(), "/TSB_ISCHOOL_SNS_SERVER/myspace/getnoticesreadstatus");
                JSONObject _jsonUnread                    = new JSONObject();
                JSONObject _jsonRead                    = new JSONObject();
                _jsonUnread.put("readstatus", 0);//已读 0：未读 1：已读
                _jsonUnread.put("noticeid", noticeid);//通知ID
                _jsonUnread.put("curpage", 1);
                _jsonUnread.put("pagesize", 100);

                _jsonRead.put("readstatus", 1);//已读 0：未读 1：已读
                _jsonRead.put("noticeid", noticeid);//通知ID
                _jsonRead.put("curpage", 1);
                _jsonRead.put("pagesize", 100);

                String _stringReadJSON			= null;
                String _stringUnreadJSON		= null;
                boolean _saveDisk				= false;
                //加载数据
                try {
                    String _sendUnreadJSON = _jsonUnread.toJSONString();
                    String _sendReadJSON = _jsonRead.toJSONString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        byte[] bytesUnread = Lite.http.postJSON2(_url,_sendUnreadJSON);
                        byte[] bytesRead = Lite.http.postJSON2(_url,_sendReadJSON);
                        _stringUnreadJSON = new String(bytesUnread, "utf-8");
                        _stringReadJSON = new String(bytesRead, "utf-8");
                        _saveDisk = true;
                    } else {
                        String _diseCacheReadJSON = Lite.diskCache.readString(_sendReadJSON);
                        String _diseCacheUnreadJSON = Lite.diskCache.readString(_sendUnreadJSON);

                        if (StringCompat.isNotNull(_diseCacheReadJSON)) {
                            _stringReadJSON = _diseCacheReadJSON;
                        }
                        if (StringCompat.isNotNull(_diseCacheUnreadJSON)) {
                            _stringUnreadJSON = _diseCacheUnreadJSON;
                        }
                    }
                    //解析服务器数据
                    if (StringCompat.isNotNull(_stringUnreadJSON)) {
                        parseResult(_p,_sendUnreadJSON,_stringUnreadJSON,_saveDisk,false);
                    }
                    if (StringCompat.isNotNull(_stringReadJSON)) {
                        parseResult(_p,_sendReadJSON,_stringReadJSON,_saveDisk,true);
                    }
                    callMakeUI(0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    callMakeUI(0);
                }
            }
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        }
    }

    private void parseResult(PlatfromItem _p,String _sedjson,String _stringJSON,boolean _saveDisk,boolean read){
        // json解析
        ResultDataList<ResultData<NoticeReadItem>> _result = JSON.parseObject(_stringJSON, new TypeReference<ResultDataList<ResultData<NoticeReadItem>>>() {
        }
                .getType());
        ResultData<NoticeReadItem> _data = _result.getData();
        if (_data != null) {
            if (_saveDisk) {// 保存新数据到磁盘
                Lite.diskCache.saveString(_sedjson, _stringJSON);
            }

            // 拼接图片地址
            List<NoticeReadItem> _datalist	= _data.getDataList();
            for (NoticeReadItem _notice : _datalist) {
                if (StringCompat.isNotNull(_notice.getUsericon())) {
                    _notice.setUsericon(StringCompat.formatURL(_p.getRes_download(), _notice.getUsericon()));
                }
                if(read){
                    readDataSource.add(_notice);
                }else{
                    unReadDataSource.add(_notice);
                }

            }
        }
    }
    //填充GridView
    void callMakeUI(final int what){
        if(what == 0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(readDataSource != null && readDataSource.size() > 0)
                    {
                        //设置Num
                        readNum.setText("("+String.valueOf(readDataSource.size())+")");
                        readAdapter.notifyDataSetChanged();
                        topRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    if(unReadDataSource != null && unReadDataSource.size() > 0)
                    {
                        unReadNum.setText("("+String.valueOf(unReadDataSource.size())+")");
                        unreadAdapter.notifyDataSetChanged();
                        belowRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
            finish();
        }
    }
}
