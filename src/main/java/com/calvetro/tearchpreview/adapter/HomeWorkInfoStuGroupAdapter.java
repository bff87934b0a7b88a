/*
 * Feeds the homework screen's list with one row per student group, each row holding a title and a
 * grid of that group's students. Tapping a student in the unsubmitted group only shows a toast.
 * Tapping one in another group records the student id and whether the group is the marked one,
 * shows a loading dialog, posts a background request for that student's work detail and arms a
 * 20-second timeout. The response reaches the handler as message 100, which checks the JSON,
 * caches its data through WorkCache and opens PreviewHomeWorkActivity with the student and
 * homework extras.
 */
package com.calvetro.tearchpreview.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.activity.PreviewHomeWorkActivity;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.iischool.view.MyGridView;
import com.calvetro.previewwork.databean.TeacherGetstudentbean;
import com.calvetro.previewwork.packet.GetworkdetailPacket;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.tearchpreview.model.HomeworkUserGroup;
import com.calvetro.worklibtrace.model.JsonRootBean;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适配器
 */
public class HomeWorkInfoStuGroupAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor; getCount and getItem index straight into it, so each
     * entry is one list row.
     */
    private List<HomeworkUserGroup> usergrouplist;
    private Context context;
    private LayoutInflater inflater;
    private String workid;
    /**
     * stuSid and hasmarked are written on each grid tap and read later in the handler, so when a
     * response is handled they describe the most recent tap.
     */
    private String stuSid;
    private String pointname;
    /**
     * Message code for the timeout, not a duration; the delay is the 20000 ms given when a tap
     * sends the request.
     */
    private static final int TIME_OUT = 1000;
    private boolean hasmarked = false;
    /**
     * Captured once at construction; if it is null, a tap posts a task that sends nothing, so only
     * the timeout message closes the loading dialog.
     */
    private PlatfromItem mPlatfromItem;

    public HomeWorkInfoStuGroupAdapter(Context context, List<HomeworkUserGroup> usergrouplist, String workid, String pointname) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.usergrouplist = usergrouplist;
        this.workid = workid;
        this.pointname = pointname;
        mPlatfromItem = PlatfromCompat.data();
    }

    @Override
    public int getCount() {
        return usergrouplist.size();
    }

    @Override
    public Object getItem(int position) {
        return usergrouplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, because a group has no id of its own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeworkUserGroup group = usergrouplist.get(position);
        ViewHolder viewHolder = null;
        // Holder reuse: a recycled row keeps its title view and grid, but the grid adapter and
        // click listener are replaced on every call so they always match the group at this
        // position.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.libpwk_homeworkusergroup, null, false);
            viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_catalog);
            viewHolder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //Group title
        final String groupletter = group.getLetter();
        viewHolder.letter.setText(groupletter);
        final List<TeacherGetstudentbean> users = group.getUsers();
        HomeworkInfoStuAdapter gridadapter = new HomeworkInfoStuAdapter(users, context);
        viewHolder.gridview.setAdapter(gridadapter);
        viewHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Not commit
                if (groupletter.equals("未提交")) {
                    Toast.makeText(context, context.getString(R.string.libpwk_unconmit), Toast.LENGTH_SHORT).show();
                } else {
                    if (groupletter.equals("已批阅")) {
                        hasmarked = true;
                    } else {
                        hasmarked = false;
                    }
                    // This position is the tapped cell inside the grid and shadows getView's row
                    // position, so it indexes this group's users.
                    TeacherGetstudentbean user = users.get(position);
                    stuSid = user.getStuid();
                    if (Lite.netWork.isNetworkAvailable()) {
                        // The timeout is armed before the dialog opens; a handled response, a
                        // failed decode or the timeout each remove it and dismiss the dialog.
                        handler.sendEmptyMessageDelayed(TIME_OUT, 20000);
                        DialogUtils.getInstance().lloading(context, context.getString(R.string.loading));
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                String json = null;
                                GetworkdetailPacket getworkdetailPacket = new GetworkdetailPacket(workid, stuSid);
                                if (mPlatfromItem != null) {
                                    getworkdetailPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newroomwork/getworkdetail"));
                                    byte[] _result = null;
                                    try {
                                        // An IOException leaves _result null; then no message is
                                        // sent, and the user sees the timeout toast 20 seconds
                                        // later.
                                        _result = Lite.http.postJSON2(getworkdetailPacket.getUrl(), getworkdetailPacket.sendJSON());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (_result != null) {
                                        try {
                                            json = new String(_result, "utf-8");
                                            Message msg = new Message();
                                            MsgBean _msgBean = new MsgBean();
                                            _msgBean.depid = workid;
                                            _msgBean.json = json;
                                            // The student name and status are copied into the
                                            // message now, while stuSid is not; the handler reads
                                            // stuSid from the field instead.
                                            _msgBean.studentname = user.getStuname();
                                            _msgBean.status = user.getStatus();
                                            msg.obj = _msgBean;
                                            msg.what = 100;
                                            handler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // If the bytes cannot be decoded, the timeout is
                                            // cancelled and the dialog closed here, with no toast.
                                            handler.removeMessages(TIME_OUT);
                                            DialogUtils.getInstance().dismsiDialog();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        if (context != null) {
                            LibToastUtils.showToast(context, context.getString(R.string.networkerror));
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Keeps the two views of a group row so getView need not look them up again when the row is
     * recycled.
     */
    public class ViewHolder {
        private TextView letter;
        private MyGridView gridview;
    }

    /**
     * Built with the no-argument constructor on the thread that creates the adapter; the activity
     * creates it inside its own main-thread handler, so this handler can start activities and show
     * toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 100) {
                MsgBean _msgBean = (MsgBean) msg.obj;
                String jsonDone = _msgBean.json;
                try {
                    JSONObject jsonObj = new JSONObject(jsonDone);
                    // Fails with JSONException when the response has no "data" object
                    jsonObj.getJSONObject("data");
                    // code 1 is the only value that leads on to the preview; any other code shows
                    // the no-work-info toast.
                    int code = jsonObj.getInt("code");
                    Intent intent = new Intent(context, PreviewHomeWorkActivity.class);
                    // depid carries the workid captured when the student was tapped; the branches
                    // differ only in which of the two they put into the extras.
                    if (StringCompat.isNotNull(_msgBean.depid)) {
                        if (code == 1) {
                            JsonRootBean jsonRootBean = JSON.parseObject(jsonDone, JsonRootBean.class);
                            // The parsed data is stored under a fixed key in WorkCache before the
                            // activity starts, while the extras carry only ids, names and flags.
                            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("objectKey", jsonRootBean.getData());
                            intent.putExtra("isEditExam", false);
                            intent.putExtra("hasmarked", hasmarked);
                            intent.putExtra("workid", _msgBean.depid);
                            intent.putExtra("stuSid", stuSid);
                            intent.putExtra("stuName", _msgBean.studentname);//添加学生姓名
                            intent.putExtra("depid", _msgBean.depid);
                            intent.putExtra("title", pointname);
                            intent.putExtra("status", _msgBean.status);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, context.getString(R.string.libpwk_unstudenworkinfo), Toast.LENGTH_SHORT).show();
                        }
                    } else if (StringCompat.isNull(workid)) {
                        Toast.makeText(context, context.getString(R.string.libpwk_unstudenworkinfo), Toast.LENGTH_SHORT).show();
                    } else {
                        if (code == 1) {
                            JsonRootBean jsonRootBean = JSON.parseObject(jsonDone, JsonRootBean.class);
                            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("objectKey", jsonRootBean.getData());
                            intent.putExtra("isEditExam", false);
                            intent.putExtra("hasmarked", hasmarked);
                            intent.putExtra("workid", workid);
                            intent.putExtra("stuSid", stuSid);
                            intent.putExtra("stuName", _msgBean.studentname);//添加学生姓名
                            intent.putExtra("depid", workid);
                            intent.putExtra("title", pointname);
                            intent.putExtra("status", _msgBean.status);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, context.getString(R.string.libpwk_unstudenworkinfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Reached after a success, a code other than 1 or a JSONException, so the dialog
                // closes once a response is handled, whether or not the preview opened.
                removeMessages(TIME_OUT);
                DialogUtils.getInstance().dismsiDialog();
            } else if (msg.what == TIME_OUT) {
                removeMessages(TIME_OUT);
                DialogUtils.getInstance().dismsiDialog();
                Toast.makeText(context, context.getString(R.string.libpwk_notNet), Toast.LENGTH_SHORT).show();
            } else {
                removeMessages(TIME_OUT);
                DialogUtils.getInstance().dismsiDialog();
            }
        }
    };

    /**
     * Carries one response from the background task to the handler, together with the tapped
     * student's name and status.
     */
    class MsgBean {
        String depid;
        String json;
        String studentname;
        int status;
    }

}
