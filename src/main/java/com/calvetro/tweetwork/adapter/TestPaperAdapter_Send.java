/*
 * Binds each attached test paper (WorkAttachBean) into a list row that shows its subject, name and
 * question count, with an optional delete button. Tapping a row opens the paper's answer sheet
 * activity, passing the paper JSON. If the bean has no paper JSON yet, a background task first
 * fetches it from the getpaperdetail endpoint and stores it on the bean, then switches back to the
 * UI thread to open the paper or show a failure toast. Deleting a row removes it from the list the
 * adapter shares with its caller, and when the list becomes empty a hosting TestPaperActivity is
 * told to show its empty layout.
 */
package com.calvetro.tweetwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.tweetwork.activity.TestPaperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 题卷adapter
 */
public class TestPaperAdapter_Send extends ArrayAdapter<WorkAttachBean> {
    private LayoutInflater inflater;;
    /**
     * Points at the same list passed to the ArrayAdapter super constructor (assigned in the
     * constructor), so a remove here changes the adapter's data and the caller's list together.
     */
    private List<WorkAttachBean> listMsg = new ArrayList<WorkAttachBean>();
    private boolean isDelete;//true 有删除按钮  false 不显示删除按钮

    /**
     * Held as an Activity rather than a plain Context because the adapter needs runOnUiThread and
     * startActivityForResult.
     */
    private Activity context;
    ImageLoader imageLoaderutils;
    DisplayImageOptions options;

    public TestPaperAdapter_Send(Activity context, int resource, List<WorkAttachBean> objects,boolean isDelete) {
        super(context, resource, objects);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listMsg = objects;
        this.imageLoaderutils = ImageLoader.getInstance();
        this.options = ImageLoaderCompat.getWorkOpt();
        this.isDelete = isDelete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is looked up by position on every bind and captured by the click listeners
        // below, so each listener acts on the item it was bound with.
        final WorkAttachBean bean = this.listMsg.get(position);
        View view = null;
        // Inflates only when there is no recycled row to reuse; on tablets an InflateException is
        // caught and printed instead of thrown.
        if (convertView == null) {
            if(CommonTool.isTablet(context)){
                try{
                    view = this.inflater.inflate(R.layout.libpwk_testpaper_adapter_item, null);
                }catch(InflateException  e){
                    e.printStackTrace();
                }
            }else{
                view = this.inflater.inflate(R.layout.libpwk_testpaper_adapter_item, null);
            }
        } else{
            view = convertView;
        }
        final RelativeLayout item_work_layout = (RelativeLayout) LibViewHolder.get(view, R.id.item_work_layout);
        final TextView work_subject = (TextView) LibViewHolder.get(view, R.id.work_subject);
        final TextView work_name = (TextView) LibViewHolder.get(view, R.id.work_name);
        final TextView work_num_tv = (TextView) LibViewHolder.get(view, R.id.work_num_tv);
        final TextView play_work_tv = (TextView) LibViewHolder.get(view, R.id.play_work_tv);//去作答按钮
        final TextView work_state = (TextView) LibViewHolder.get(view, R.id.work_state);
        // The answer button and state label are hidden for every row here; only the delete
        // button's visibility depends on isDelete.
        play_work_tv.setVisibility(View.GONE);
        work_state.setVisibility(View.GONE);
        final  TextView delete_tv = (TextView) LibViewHolder.get(view, R.id.delete_tv);
        if(isDelete){
            delete_tv.setVisibility(View.VISIBLE);
        }else{
            delete_tv.setVisibility(View.GONE);
        }
            // The listener is set again on every bind, so it removes the item at the position of
            // the latest bind, shows a toast and redraws the list.
            delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listMsg != null && listMsg.size() > 0) {
                    listMsg.remove(position);
                    Toast.makeText(context, R.string.libpwk_delete_data, Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                    // Only after the last item is removed is a TestPaperActivity host switched to
                    // its empty layout; any other host activity is left unchanged.
                    if (listMsg.size() == 0) {
                        try {
                            if (context instanceof TestPaperActivity) {
                                ((TestPaperActivity) context).no_work_layout_VisibLE(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        work_subject.setText(bean.getTest_paper_subject());                //学科
        work_name.setText(bean.getTest_paper_name());                      //试卷名字
        work_num_tv.setText(bean.getTest_paper_num());                     //题数
        item_work_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     //点击整个列表项时打开试卷
                // After one successful fetch the paper JSON is cached on the bean, so later taps
                // on the same row open it without a network call.
                if (bean.getPaperjsonObject() == null) { //当没有paperjsonObject；进入此判断，通过网络获取
                    DialogUtils.getInstance().lloading(context, "正在获取试卷");
                    // The request runs on Lite.tasks, off the UI thread. Every path back posts to
                    // the UI thread and dismisses the loading dialog shown just before.
                    Lite.tasks.postRunnable(new Runnable() {//然后到 获取试卷详情接口
                        @Override
                        public void run() {
                            // The student id is the sid of the login result cached under
                            // "_user_login"; with no cached login it stays null and is sent as
                            // such.
                            String userid = null;
                            LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                            if (localLoginResult != null) {
                                userid = localLoginResult.getSid();
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("stuid", userid);
                            jsonObject.put("paperid", bean.getWorkId());
                            PlatfromItem mPlatfromItem = PlatfromCompat.data();
                            if (mPlatfromItem != null) {
                                try {
                                    // The URL is the platform's Java interface base URL plus the
                                    // getpaperdetail path; the body holds stuid and paperid (the
                                    // bean's work id).
                                    String strtUrl = StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getpaperdetail");

                                    byte[] bytes = Lite.http.postJSON2(strtUrl, jsonObject.toString());

                                    if (bytes != null) {
                                        String strResult = new String(bytes, "utf-8");
                                        JSONObject jsonObjectResult = JSONObject.parseObject(strResult);
                                        // Only code 1 counts as success, and the paper is read
                                        // from data.workInfoBean.paperbean. A missing key, a
                                        // missing code (unboxing throws) or a parse error lands in
                                        // the catch and counts as failure.
                                        if (jsonObjectResult.getInteger("code") == 1) {
                                            isNetWorkOk = true;
                                            JSONObject jsonObject1 = jsonObjectResult.getJSONObject("data");
                                            JSONObject workInfoBean = jsonObject1.getJSONObject("workInfoBean");
                                            JSONObject paperbean = workInfoBean.getJSONObject("paperbean");//试卷对象
                                            bean.setPaperjsonObject(paperbean);
                                        } else {
                                            isNetWorkOk = false;
                                        }
                                    } else {
                                        isNetWorkOk = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isNetWorkOk = false;
                                }
                                // The UI runnable reads isNetWorkOk, which this task has just set
                                // on every path above.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.getInstance().dismsiDialog();
                                        if (isNetWorkOk) {
                                            toWorkIntent(bean, position);
                                        } else {
                                            LibToastUtils.showToast(context, "获取试卷失败");
                                        }
                                    }
                                });
                            } else {
                                // Without a platform item no request is sent; the dialog is
                                // dismissed and the failure toast is shown.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.getInstance().dismsiDialog();
                                        LibToastUtils.showToast(context, "获取试卷失败");
                                    }
                                });
                            }
                        }
                    });
                }else{
                    toWorkIntent(bean,position);
                }
            }
        });
        return view;
    }
   /**
    * Adapter-wide flag, written by the background fetch and read in the UI callback that the fetch
    * posts.
    */
   boolean isNetWorkOk = false;
    /**
     * Needs a non-null paper JSON, which both callers provide: one checks for it and the other
     * runs only after a successful fetch has stored it. The paper goes in as a JSON string under
     * "work" and the row position under "push_index". The target is named by a class string, and
     * its result comes back to the host activity with request code 8005.
     */
    private void toWorkIntent(WorkAttachBean workAttachBean,int position) {//跳转到 选择题答题卡
        Intent intent = new Intent();
        intent.putExtra("work",  workAttachBean.getPaperjsonObject().toJSONString());
        intent.putExtra("push_index",position);
        intent.setClassName(context,"com.calvetro.phonegap.NewWorkSelectWorkActivity");
        context.startActivityForResult(intent, 8005);
    }
   
}
