/*
 * Lists WorkAttachBean test papers and opens the chosen paper in NewWorkSelectWorkActivity_LiKe,
 * fetching the paper's JSON first if the bean doesn't hold it yet. Each row shows subject, name
 * and number. The bean's localstats decides whether the play button or the state label appears,
 * and parent users see neither. When the adapter is built with isDelete true, rows also get a
 * delete button that removes the paper from the shared list. Tapping the row or the play button
 * calls netPaper. If the bean has no paper JSON, netPaper posts a fetch to a worker, stores the
 * result on the bean and in the disk cache, and then calls toWorkIntent on the UI thread; if the
 * bean already has it, netPaper calls toWorkIntent directly. toWorkIntent passes paper and answer
 * JSON partly through the disk cache keys NEWWORK and ANSWERWORK, so those entries must be written
 * before the activity starts.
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
import com.calvetro.UserType;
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
 * Title:查看试卷列表数据
 */
public class TestPaperAdapter extends ArrayAdapter<WorkAttachBean> {
    private LayoutInflater inflater;
    private Activity context;
    /**
     * The constructor replaces this with the same list passed to ArrayAdapter, so removals here
     * also change the adapter's own data.
     */
    private List<WorkAttachBean> listMsg = new ArrayList<>();
    private boolean isDelete; // 试卷编辑状态显示

    ImageLoader imageLoaderutils;
    DisplayImageOptions options;
    /**
     * Written by the worker thread in netPaper and read by the UI-thread runnable it posts
     * afterwards.
     */
    boolean isNetWorkOk = false;

    public TestPaperAdapter(Activity context, int resource, List<WorkAttachBean> objects, boolean isDelete) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        listMsg = objects;
        imageLoaderutils = ImageLoader.getInstance();
        options = ImageLoaderCompat.getWorkOpt();
        this.isDelete = isDelete;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        /**
         * 数据UI盛放处
         */

        final WorkAttachBean bean = listMsg.get(position);
        if (convertView == null) {
            // Both branches inflate the same layout; only the tablet branch catches
            // InflateException.
            if (CommonTool.isTablet(context)) {// 平板界面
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

        RelativeLayout item_work_layout = (RelativeLayout) LibViewHolder.get(convertView,
                R.id.item_work_layout);
        TextView work_subject = (TextView) LibViewHolder.get(convertView,
                R.id.work_subject);
        TextView work_name = (TextView) LibViewHolder.get(convertView,
                R.id.work_name);
        TextView work_num_tv = (TextView) LibViewHolder.get(convertView,
                R.id.work_num_tv);
        TextView play_work_tv = (TextView) LibViewHolder.get(convertView,
                R.id.play_work_tv);
        TextView work_state = LibViewHolder.get(convertView, R.id.work_state);
         // Localstats 0 hides both views, 1 shows only the play button, and 2 shows only the state
         // label; any other value leaves both as the recycled row had them.
         if (bean.getLocalstats() == 0) {
            play_work_tv.setVisibility(View.GONE);
            work_state.setVisibility(View.GONE);
        } else if (bean.getLocalstats() == 1) {
            play_work_tv.setVisibility(View.VISIBLE);
            work_state.setVisibility(View.GONE);
        } else if (bean.getLocalstats() == 2) {
            play_work_tv.setVisibility(View.GONE);
            work_state.setVisibility(View.VISIBLE);
        }

        // Parent users never see the play button or the state label, whatever localstats says.
        if (UserType.getInstance().isParent()) {
            play_work_tv.setVisibility(View.GONE);
            work_state.setVisibility(View.GONE);
        }

        TextView delete_tv = (TextView) LibViewHolder.get(convertView,
                R.id.delete_tv);
        if (isDelete) {
            delete_tv.setVisibility(View.VISIBLE);
        } else {
            delete_tv.setVisibility(View.GONE);
        }

        // The listener captures the position at bind time; notifyDataSetChanged rebinds the rows
        // afterwards, so the remaining rows pick up their new positions.
        delete_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listMsg != null && listMsg.size() > 0) {
                    listMsg.remove(position);
                    Toast.makeText(context, R.string.libpwk_delete_data,
                            Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                    // After the last paper is removed, only a TestPaperActivity host is told to
                    // show its empty-state layout.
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

        work_subject.setText(bean.getTest_paper_subject());
        work_name.setText(bean.getTest_paper_name());
        work_num_tv.setText(bean.getTest_paper_num());

        // The whole row and the play button both lead to the same path through netPaper.
        item_work_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                netPaper(bean,position);
            }
        });
        play_work_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                netPaper(bean,position);
            }
        });


        return convertView;
    }


    /**
     * Expects the bean's paper JSON to be present whenever localstats is not 0, because it is
     * cached under NEWWORK without a null check.
     */
    private void toWorkIntent(WorkAttachBean workAttachBean, int position) {
        if (workAttachBean != null) {

            // Localstats 0 sends the paper JSON inline as "work" plus push_index, and starts the
            // activity with request code 8005.
            if (workAttachBean.getLocalstats() == 0) {

                Intent intent = new Intent();
                if (workAttachBean.getPaperjsonObject() != null) {
                    intent.putExtra("work", workAttachBean.getPaperjsonObject().toJSONString());
                }

                intent.putExtra("push_index", position);

                intent.setClassName(context,
                        "com.calvetro.phonegap.NewWorkSelectWorkActivity_LiKe");
                context.startActivityForResult(intent, 8005);
            } else {
                String userid = null;
                String userName = null;

                // Students take their id and name from the cached login; other users take
                // studentId and studentName from the host activity's intent.
                LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                if (UserType.getInstance().isStudent()) {
                    // 学生模式
                    if (localLoginResult != null) {
                        userid = localLoginResult.getSid();
                        userName = localLoginResult.getName();
                    }
                } else {
                    // 非学生模式拿家长选择的孩子ID
                    userid = context.getIntent().getStringExtra("studentId");
                    userName = context.getIntent().getStringExtra("studentName");
                }

                Intent intent = new Intent();
                // Stats 1 or higher always opens in read mode. At stats 0, a parent gets read_work
                // and any other user gets play_work. For example, a student with stats 0 plays,
                // while a parent with stats 0 only reads.
                if (workAttachBean.getStats() >= 1) {
                    intent.putExtra("read_work", "true");
                } else {
                    if (UserType.getInstance().isParent()) {
                        intent.putExtra("read_work", "true");
                    } else {
                        intent.putExtra("play_work", "play_work");
                    }
                }

                intent.putExtra("anstuid", userid);
                intent.putExtra("index", position);
                intent.putExtra("paper_name", workAttachBean.getTest_paper_name());
                intent.putExtra("paper_num", workAttachBean.getTest_paper_num());
                intent.putExtra("subject_name", workAttachBean.getTest_paper_subject());
                intent.putExtra("anuuid", workAttachBean.getWorkId());
                intent.putExtra("anstuid", userid);
                intent.putExtra("stats", workAttachBean.getStats());
                // The login is read again here, and aname is added only when a cached login
                // exists.
                LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                if (loginResult != null)
                    intent.putExtra("aname", loginResult.getName());

                // When the bean holds answers, they are flagged with isstart and cached under
                // ANSWERWORK; otherwise that key is removed, so answers cached for an earlier
                // paper are not picked up.
                if (workAttachBean.getAnswerjsonOnject() != null) {
                    intent.putExtra("isstart", "true");
                    Lite.diskCache.saveString("ANSWERWORK", workAttachBean.getAnswerjsonOnject().toJSONString());
                } else {
                    Lite.diskCache.remove("ANSWERWORK");
                }
                Lite.diskCache.saveString("NEWWORK", workAttachBean.getPaperjsonObject().toJSONString());
                intent.setClassName(context,
                        "com.calvetro.phonegap.NewWorkSelectWorkActivity_LiKe");
                // This branch uses request code 10086, which differs from the 8005 used for
                // localstats 0.
                context.startActivityForResult(intent, 10086);
            }
        }
    }

    /**
     * Fetches the paper only when the bean lacks it. A successful fetch is stored on the bean, so
     * later taps skip the network.
     */
    private void netPaper(final WorkAttachBean bean, final int position) {
        if (bean.getPaperjsonObject() == null) {
            if (context != null) {
                // The loading dialog is shown before the work is posted, and each branch that
                // reaches the UI-thread runnables below dismisses it.
                DialogUtils.getInstance().lloading(context, "正在获取试卷");
                // The request runs in a runnable posted to Lite.tasks, and the results come back
                // through runOnUiThread.
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String userid = null;
                        LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                        if (UserType.getInstance().isStudent()) {
                            // 学生模式
                            if (localLoginResult != null) {
                                userid = localLoginResult.getSid();
                            }
                        } else {
                            // 非学生模式拿家长选择的孩子ID
                            userid =context.getIntent().getStringExtra("studentId");
                        }
                        //获取试卷
                        JSONObject jsonObject = new JSONObject();
                        // The request body carries the student id resolved above and the paper's
                        // work id.
                        jsonObject.put("stuid", userid);
                        jsonObject.put("paperid", bean.getWorkId());
                        PlatfromItem mPlatfromItem = PlatfromCompat.data();
                        if (mPlatfromItem != null) {
                            byte[] returnData;
                            // Reset before each request, so an earlier success doesn't carry over
                            // to this one.
                            isNetWorkOk = false;
                            try {
                                returnData = Lite.http.postJSON2(
                                        StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(),
                                                "/TSB_ISCHOOL_LCS_SERVER/newwork/getpaperdetail"),
                                        jsonObject.toString());
                                // A null response leaves the flag false, which leads to the
                                // failure toast.
                                if (returnData != null) {
                                    String strResult = new String(returnData, "utf-8");
                                    JSONObject jsonObjectResult = JSONObject.parseObject(strResult);
                                    Integer result = jsonObjectResult.getInteger("code");
                                    // A response without "code" unboxes null and throws a
                                    // NullPointerException, which the catch turns into a failure.
                                    if (result == 1) {
                                        isNetWorkOk = true;
                                        // The paper is read from data.workInfoBean.paperbean, kept
                                        // on the bean, and cached under NEWWORK for the launched
                                        // screen.
                                        JSONObject jsonPaper = jsonObjectResult.getJSONObject("data").getJSONObject("workInfoBean")
                                                .getJSONObject("paperbean");
                                        bean.setPaperjsonObject(jsonPaper);
                                        Lite.diskCache.saveString("NEWWORK", jsonPaper.toJSONString());
                                    } else {
                                        isNetWorkOk = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                isNetWorkOk = false;
                            }
                            // Dismisses the dialog and then either opens the paper or reports the
                            // failure, on the UI thread.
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
                            // Without platform data no request is made, and the user only sees the
                            // failure toast.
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
            }
        }else{
            // The bean already holds the paper, so it opens at once without a network call.
            toWorkIntent(bean, position);
        }
    }
}
