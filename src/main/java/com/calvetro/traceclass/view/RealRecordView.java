/*
 * A fragment that lists every RealRecordBean row stored in the local database. onCreateView
 * inflates the layout and passes the rows read by getrelrecordlist straight to a
 * RealRecordViewAdapter. The rows are read once each time the view is created, so later database
 * changes appear only when the view is rebuilt. The network hooks inherited from BaseFragment are
 * left empty.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.RealRecordViewAdapter;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.tool.DbUtilCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RealRecordView extends BaseFragment{
    public ListView realrecordlist;
    Context context;
    /**
     * Starts as an empty list, which is what getrelrecordlist returns if its very first query
     * fails.
     */
    List<RealRecordBean> realRecordBeenlist = new ArrayList<>();
    public RealRecordView(Context context){
        this.context = context;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mview = inflater.inflate(R.layout.realrecordlayout,null);
        realrecordlist = (ListView) mview.findViewById(R.id.realrecordlist);

        // The adapter gets its context from getActivity, not from the context passed to the
        // constructor.
        RealRecordViewAdapter realRecordViewAdapter = new RealRecordViewAdapter(getActivity(),getrelrecordlist());

        realrecordlist.setAdapter(realRecordViewAdapter);

        realrecordlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        return mview;
    }

    public List<RealRecordBean> getrelrecordlist(){

        DbUtils db= DbUtilCompat.getDbUtils();
        try {
            // findAll with a plain Selector reads the whole table, with no filter or ordering.
            realRecordBeenlist= db.findAll(Selector.from(RealRecordBean.class));
        } catch (DbException e) {
            // On a database error, the field keeps its previous contents and those are returned.
            e.printStackTrace();
        }

        // Both branches of the null check return the same reference, so callers get the list, or
        // null, unchanged.
        return (realRecordBeenlist!=null)?realRecordBeenlist:null;
    }

    @Override
    public void processBaseNetWorkData(NetWorkDataBean netWorkDataBean, byte[] Data) {
        //网络回调的数据处理
    }

    @Override
    public String getSendLoadingMsg(int layoutid) {
        //设置自定义加载中提示字符串
        return null;
    }

    @Override
    public void setSendDataHashMap(Object con, int layoutid, HashMap<String, Object> hashMap) {
        //设置各种的请求服务器的键值
    }

}
