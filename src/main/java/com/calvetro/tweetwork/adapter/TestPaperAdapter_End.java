/*
 * Shows a list of exam papers attached to a piece of work and opens the chosen one in a separate
 * viewer activity. getView fills each row with the paper's subject, name and number, plus status
 * text and praise or comment counts driven by the bean's state fields. Tapping a row goes to
 * netWork. If the paper JSON is not yet on the bean, netWork posts a task that fetches the paper
 * detail and, for reviewed work, the praise and comment lists, storing the results on the bean. It
 * then hands back to the UI thread, which calls toWorkIntent; that method writes the bean's JSON
 * to the disk cache under fixed keys before starting the viewer, which reads those keys.
 */
package com.calvetro.tweetwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.UserType;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.WorkAttachBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The same list is passed to ArrayAdapter and kept as listMsg, so getView indexes the list whose
 * size the superclass reports.
 */
public class TestPaperAdapter_End extends ArrayAdapter<WorkAttachBean> {

    private LayoutInflater inflater;
    private Activity context;
    private List<WorkAttachBean> listMsg =new ArrayList<WorkAttachBean>();
    /**
     * Set true when the paper-detail response has code 1, and false when the fetch throws.
     */
    boolean isNetWorkOk = false;
    /**
     * Set by the praise and comment parsing in netWork according to each response's code.
     */
    boolean isOk = false;

    ImageLoader imageLoaderutils;
    DisplayImageOptions options;
    /**
     * Fixed at construction and applied to every row: the delete label is visible only when this
     * is true.
     */
    private boolean isDelete;


    public TestPaperAdapter_End(Activity context, int txtViewResourceId,
                                List<WorkAttachBean> objects, boolean isDelete) {
        super(context, txtViewResourceId, objects);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listMsg=objects;
        // ImageLoader.getInstance returns the library's shared loader, and the display options
        // come from ImageLoaderCompat.
        imageLoaderutils = ImageLoader.getInstance();
        options = ImageLoaderCompat.getWorkOpt();
        this.isDelete=isDelete;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the row's click listener can capture the bean for this position.
        final WorkAttachBean bean = listMsg.get(position);
        // A recycled row is reused as is. Both branches inflate the same layout, but only the
        // tablet branch catches InflateException, printing its trace.
        if (convertView == null) {
            if (CommonTool.isTablet(context)){
                try {
                    convertView = inflater.inflate(
                            R.layout.libpwk_testpaper_adapter_item, null);
                } catch (InflateException e) {
                    e.printStackTrace();
                }
            } else {
                convertView = inflater.inflate(
                        R.layout.libpwk_testpaper_adapter_item, null);
            }
        }

        // Each view is fetched from the row by id through LibViewHolder on every bind.
        RelativeLayout item_work_layout=(RelativeLayout) LibViewHolder.get(convertView,R.id.item_work_layout);
        TextView work_subject =(TextView) LibViewHolder.get(convertView,R.id.work_subject);
        TextView work_name =(TextView) LibViewHolder.get(convertView,R.id.work_name);
        TextView work_num_tv =(TextView) LibViewHolder.get(convertView,R.id.work_num_tv);
        TextView play_work_tv =(TextView) LibViewHolder.get(convertView,R.id.play_work_tv);
        TextView work_state =(TextView) LibViewHolder.get(convertView,R.id.work_state);
        TextView delete_tv =(TextView) LibViewHolder.get(convertView,R.id.delete_tv);
        TextView work_paisenum_tv =(TextView) LibViewHolder.get(convertView,R.id.work_paisenum_tv);
        TextView work_commentnum_tv =(TextView) LibViewHolder.get(convertView,R.id.work_commentnum_tv);


        // Only stats 2 shows the praise and comment counts; every other value hides both views.
        int stats = bean.getStats();
        if(stats == 2){
            work_commentnum_tv.setVisibility(View.VISIBLE);
            work_paisenum_tv.setVisibility(View.VISIBLE);
        }else{
            work_commentnum_tv.setVisibility(View.GONE);
            work_paisenum_tv.setVisibility(View.GONE);
        }
        // Text is set only for stats 2. Other rows hide these views with GONE, so old text on a
        // recycled row is never visible; for example, commendcount 3 gives "表扬(3)".
        if(stats==2){
            work_paisenum_tv.setText("表扬(" + String.valueOf(bean.getCommendcount()) + ")");
            work_commentnum_tv.setText("评价(" + String.valueOf(bean.getCommentcount()) + ")");
        }

            // localstats 0 hides the state text, 1 shows the fixed pending label, and 2 shows the
            // score; for example, workScore 85 becomes "85分". play_work_tv is hidden in all three
            // cases.
            if(bean.getLocalstats()==0){
                play_work_tv.setVisibility(View.GONE);
                work_state.setVisibility(View.GONE);
            }else if(bean.getLocalstats()==1){
                play_work_tv.setVisibility(View.GONE);
                work_state.setVisibility(View.VISIBLE);
                work_state.setTextColor(Color.parseColor("#808080"));
                work_state.setText("待批阅");
            }else if(bean.getLocalstats()==2){
                play_work_tv.setVisibility(View.GONE);
                work_state.setVisibility(View.VISIBLE);
                work_state.setText(String.valueOf(bean.getWorkScore())+"分");
                work_state.setTextColor(Color.parseColor("#FDB653"));
            }


        work_subject.setText(bean.getTest_paper_subject());
        work_name.setText(bean.getTest_paper_name());
        work_num_tv.setText(bean.getTest_paper_num());

        // A new listener is set on every bind, so a recycled row always opens the bean and
        // position it currently shows.
        item_work_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netWork(bean,position);
            }
        });

        if (isDelete){
            delete_tv.setVisibility(View.VISIBLE);
        }else{
            delete_tv.setVisibility(View.GONE);
        }

        return convertView;
    }

    // Caches the paper, answers, comments and scores, then opens the work viewer
    private void toWorkIntent(WorkAttachBean bean,int index) {

        // A null bean writes no cache entries and starts nothing.
        if (bean !=null){
            // A student takes the id and name from the cached login result, and they stay null if
            // there is none. Other users take them from the hosting activity's "studentId" and
            // "studentName" extras.
            LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            String anstuid = null;
            String aname=null;

            if(UserType.getInstance().isStudent()){
                if (localLoginResult != null) {
                    anstuid = localLoginResult.getSid();
                    aname = localLoginResult.getName();
                }
            }else{
                anstuid = context.getIntent().getStringExtra("studentId");
                aname = context.getIntent().getStringExtra("studentName");
            }

            // Each of the four cache keys is either overwritten with this bean's JSON or removed,
            // so a key never keeps data from a previously opened paper. These writes come before
            // startActivity, so they are in place before the viewer is launched.
            if(bean.getPaperjsonObject()!=null){
                Lite.diskCache.saveString("NEWWORK",bean.getPaperjsonObject().toJSONString());
            }else{
                Lite.diskCache.remove("NEWWORK");
            }
            if (bean.getAnswerjsonOnject()!=null){
                Lite.diskCache.saveString("ANSWERWORK",bean.getAnswerjsonOnject().toJSONString());
            }else{
                Lite.diskCache.remove("ANSWERWORK");
            }

            if(bean.getWorkcomment()!=null){
                Lite.diskCache.saveString("commentres",bean.getWorkcomment().toJSONString());
            }else{
                Lite.diskCache.remove("commentres");
            }

            if(bean.getAnsArray()!=null){
                Lite.diskCache.saveString("scorejson",bean.getAnsArray().toJSONString());
            }else{
                Lite.diskCache.remove("scorejson");
            }


            // Besides the paper's identity, the viewer gets the bean's stats, isteacher set to
            // false, and the list position as index.
            Intent intent=new Intent();
            intent.putExtra("anstuid", anstuid);
            intent.putExtra("read_work", "true");
            intent.putExtra("anstuid", anstuid);
            intent.putExtra("index", index);
            intent.putExtra("paper_name",bean.getTest_paper_name());
            intent.putExtra("paper_num",bean.getTest_paper_num());
            intent.putExtra("subject_name",bean.getTest_paper_subject());
            intent.putExtra("anuuid", bean.getWorkId());
            intent.putExtra("stats",bean.getStats());
            intent.putExtra("isteacher",false);
            intent.putExtra("depid",bean.getDepid());

            // The work package id comes from the hosting activity's "doworkid" extra, when that
            // activity has an intent.
            if(context!=null && context.getIntent()!=null){
                intent.putExtra("WorkPackget",context.getIntent().getStringExtra("doworkid"));
            }
            intent.putExtra("aname", aname);
            // The target is named by a string, so the name must match a registered activity; the
            // compiler cannot check it.
            intent.setClassName(context, "com.calvetro.phonegap.NewWorkSelectWorkActivity_LiKe");
            context.startActivity(intent);

        }
    }

    // Loads the paper detail (and, for reviewed work, praise and comments) before opening it
    private void netWork(final WorkAttachBean bean,int position) {

        // The fetch runs only while the bean has no paper JSON. After a successful fetch stores
        // it, a second tap on the same row goes straight to toWorkIntent without any network
        // calls.
        if (bean.getPaperjsonObject() == null){
            // The loading dialog stays up until the UI runnable below dismisses it. That runnable
            // is posted after the try/catch, so it runs whether the fetch succeeded or failed.
            DialogUtils.getInstance().lloading(context, "正在获取试卷");
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    String stuid=null;
                    try {
                        if(UserType.getInstance().isStudent()){
                            LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                            if (localLoginResult!=null){
                                stuid = localLoginResult.getSid();
                            }
                        }else{
                            stuid=context.getIntent().getStringExtra("studentId");
                        }

                        // The request body has two fields, stuid and paperid; paperid is the
                        // bean's work id.
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("stuid",stuid);
                        jsonObject.put("paperid",bean.getWorkId());
                        PlatfromItem mPlatfromItem = PlatfromCompat.data();
                        String url=null;
                        // The endpoint is built on the platform's Java interface base URL from
                        // PlatfromCompat.
                        if (mPlatfromItem!=null){
                            url = StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getpaperdetail");
                        }
                        byte[] bytes = Lite.http.postJSON2(url, jsonObject.toString());
                        // The response is decoded as UTF-8 and treated as a success only when it
                        // has a "code" key equal to 1.
                        JSONObject jsonObjectResult= JSONObject.parseObject(new String(bytes, "utf-8"));
                        if(jsonObjectResult.containsKey("code") && jsonObjectResult.getInteger("code")==1){
                            isNetWorkOk = true;
                            JSONObject jsonData=jsonObjectResult.getJSONObject("data");

                            // The paper comes from data.workInfoBean.paperbean and the answers
                            // from data.doWorkInfoBean.answerbean. doepid fills the bean's depid
                            // only when depid is empty, so an existing depid is kept.
                            JSONObject jsonWorkInfo = jsonData.getJSONObject("workInfoBean");
                            JSONObject doWorkInfoBean = jsonData.getJSONObject("doWorkInfoBean");
                            String doepid=doWorkInfoBean.getString("doepid");
                            JSONObject answerbean=doWorkInfoBean.getJSONObject("answerbean");
                            JSONObject jsonPaper = jsonWorkInfo.getJSONObject("paperbean");

                            bean.setPaperjsonObject(jsonPaper);
                            bean.setAnswerjsonOnject(answerbean);
                            if(StringCompat.isNull(bean.getDepid())){
                                bean.setDepid(doepid);
                            }

                            // For reviewed work, the same getcommentlist endpoint is called twice:
                            // type "2" requests comments and type "1" requests praise. Both
                            // requests use depid as thworkid, which may have been filled from
                            // doepid just above.
                            int stats = bean.getStats();
                            if(stats == 2){
                                JSONObject commentjsonObject=new JSONObject();
                                commentjsonObject.put("doroomworkid",bean.getDoroomworkid());
                                commentjsonObject.put("thworkid",bean.getDepid());
                                commentjsonObject.put("ownertype","2");
                                commentjsonObject.put("type","2");
                                commentjsonObject.put("stuid",stuid);

                                JSONObject praiseObject=new JSONObject();
                                praiseObject.put("doroomworkid",bean.getDoroomworkid());
                                praiseObject.put("thworkid",bean.getDepid());
                                praiseObject.put("ownertype","2");
                                praiseObject.put("type","1");
                                praiseObject.put("stuid",stuid);

                                byte[] commentbytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommentlist"), commentjsonObject.toJSONString());
                                byte[] praisebytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommentlist"), praiseObject.toJSONString());
                                String commentMedia=new String(commentbytes,"UTF-8");
                                String praiseMedia=new String(praisebytes,"UTF-8");

                                // Praise and comments are merged into one array, told apart by
                                // each entry's type field, and stored under "comments".
                                JSONObject workObject =new JSONObject();
                                JSONArray workArray =new JSONArray();

                                if (StringCompat.isNotNull(praiseMedia)){
                                    JSONObject praiseCommentResult = JSONObject.parseObject(praiseMedia);
                                    if(praiseCommentResult.containsKey("code") && praiseCommentResult.getInteger("code")==1){
                                        isOk=true;
                                        JSONObject data =praiseCommentResult.getJSONObject("data");
                                        JSONArray jsonArray=data.getJSONArray("commendlist");
                                        // Only entries whose commendnum is 1 become praise items,
                                        // each holding just ownerid and type "1". For example,
                                        // commendnum values 1, 0, 1 produce two items.
                                        if (jsonArray.size()>0){
                                            for (int i=0;i<jsonArray.size();i++){
                                                JSONObject commentJson = jsonArray.getJSONObject(i);
                                                int num =commentJson.getInteger("commendnum");
                                                if (num==1){
                                                    JSONObject praise=new JSONObject();
                                                    praise.put("ownerid",commentJson.getString("ownerid"));
                                                    praise.put("type","1");
                                                    workArray.add(praise);
                                                }
                                            }
                                        }
                                    }  else{
                                        isOk =true;
                                    }
                                }

                                if (StringCompat.isNotNull(commentMedia)){
                                    JSONObject mediaCommentResult = JSONObject.parseObject(commentMedia);
                                    if(mediaCommentResult.containsKey("code") && mediaCommentResult.getInteger("code")==1){
                                        isOk=true;
                                        JSONObject data =mediaCommentResult.getJSONObject("data");
                                        JSONArray jsonArray=data.getJSONArray("commentlist");
                                        // Every comment entry is copied with its ownerid,
                                        // commenttype, comment text and voicetime, and marked type
                                        // "2".
                                        if (jsonArray.size()>0){
                                            for (int i=0;i<jsonArray.size();i++){
                                                JSONObject commentJson = jsonArray.getJSONObject(i);
                                                JSONObject _jsonObject=new JSONObject();
                                                _jsonObject.put("ownerid",commentJson.getString("ownerid"));
                                                _jsonObject.put("type","2");
                                                _jsonObject.put("commenttype",commentJson.getString("commenttype"));
                                                _jsonObject.put("comment",commentJson.getString("comment"));
                                                _jsonObject.put("voicetime",commentJson.getString("voicetime"));
                                                workArray.add(_jsonObject);
                                            }
                                        }
                                    }else{
                                        isOk =false;
                                    }
                                }

                                // The bean's comment object is replaced only when at least one
                                // entry was collected. Otherwise it keeps its earlier value, and
                                // toWorkIntent removes "commentres" when that value is null.
                                if (workArray.size()>0){
                                    workObject.put("comments",workArray);
                                    bean.setWorkcomment(workObject);
                                }
                            }
                        }
                    }catch (Exception e) {
                            e.printStackTrace();
                            isNetWorkOk = false;
                    }
                    // Dismissing the dialog and starting the activity touch the UI, so they are
                    // sent back through the activity's runOnUiThread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            toWorkIntent(bean,position);
                        }
                    });
                }
            });
        }else{
            // The paper is already on the bean, so no dialog or request is needed.
            toWorkIntent(bean,position);
        }
    }


}
