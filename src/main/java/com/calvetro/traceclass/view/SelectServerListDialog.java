/*
 * Shows a dialog that lists the classroom servers known to LiteEdu.eduRoomManager in a one-row
 * GridView, lets the user pick one, and passes the pick to an OnServerCheckedListener. onCreate
 * inflates a phone or tablet layout and wires the views. It then posts a first refresh to the
 * handler and registers the dialog as a server-info listener, so each later onChange posts another
 * refresh. Each refresh copies the manager's list into serverList, gives every server its own
 * column and redraws the adapter. dismiss unregisters the listener, so a closed dialog stops
 * receiving updates.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.eduroom.LiteEdu;
import com.welridex.core.eduroom.OnServerInfoListener;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.ServerInfo;
import com.calvetro.traceclass.tool.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectServerListDialog extends AlertDialog implements View.OnClickListener, OnServerInfoListener {

    private GridView listView;
    private Button finishBtn, beginClassBtn;
    private View.OnClickListener onClickListener;
    private ServerInfoAdapter serverInfoAdapter;
    private TextView serverNameText, classNameText, teacherNameText,loadingText;
    private ProgressBar loadingBar;
    private ServerInfo currentServerBean;
    /**
     * Shared by the adapter and the handler; readServerList clears and refills it in place, so the
     * adapter keeps reading the same list instance.
     */
    private List<ServerInfo> serverList = new ArrayList<ServerInfo>();
    private OnServerCheckedListener onServerCheckedListener;
    private Activity mActivity;
    private String userid;
    private LinearLayout mainLayout;
    /**
     * Built without a Looper, so its messages run on the thread that constructed the dialog.
     * handleMessage reads views found in onCreate, so no message may be handled before onCreate
     * has run.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            readServerList();
            // 计算GridView的宽度
            // 计算gridview单个Item的宽度与间隙
            int gridviewCount = serverList.size();
            int gridviewWidth = 130;
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;

            int gridviewItemSmallWidth = dip2px(mActivity, 10);

            // Column width is 130 plus a 10dp gap in pixels, then scaled by density. With density
            // 2 the gap is 20 and the width is (130+20)*2 = 300, so three servers give a grid 900
            // pixels wide. The compound *= truncates the float product back to an int.
            gridviewWidth += gridviewItemSmallWidth;
            gridviewWidth *= density;
            int allWidth = gridviewWidth * gridviewCount;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
            params.width = allWidth;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            listView.setColumnWidth(gridviewWidth);
            listView.setHorizontalSpacing(gridviewItemSmallWidth);
            listView.setNumColumns(gridviewCount);


            // The spinner is hidden and the prompt changed only when at least one server is known;
            // an empty list leaves the loading state unchanged.
            if(serverList.size()>0){
                loadingBar.setVisibility(View.GONE);
                loadingText.setText(mActivity.getString(R.string.choose_classroom));
            }
            listView.setNumColumns(serverList.size());
            serverInfoAdapter.notifyDataSetChanged();

            // Finds the entry that ServerInfo's equals matches to a ServerInfo built from userid,
            // and fills the detail texts from it. When there is no match (index -1), the texts
            // keep their previous values.
            ServerInfo serverinfo = new ServerInfo(userid);
            int index = serverList.indexOf(serverinfo);
            if (index >= 0) {
                ServerInfo serverBean = serverList.get(index);
                serverNameText.setText(serverBean.getPservername());
                classNameText.setText(serverBean.getPclassname());
                teacherNameText.setText(serverBean.getPteachername());
            }
        }
    };


    public int getHeight() {
        return beginClassBtn.getHeight();
    }

    public SelectServerListDialog(Activity activity, String userid) {
        super(activity);
        this.mActivity = activity;
        this.userid = userid;
    }

    @Override
    public void onChange() {
        if (handler != null)
            handler.sendEmptyMessage(0);

    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);

    }

    /**
     * Call this before the dialog is first shown. onCreate attaches onClickListener to the close
     * button only if it is already set, and both the back key and the begin button use
     * onServerCheckedListener.
     */
    public void setOnListViewItemClickListener(OnServerCheckedListener onServerCheckedListener, View.OnClickListener onClickListener) {
        this.onServerCheckedListener = onServerCheckedListener;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On tablets the root layout is set to 40 percent of the screen width; a screen 1280
        // pixels wide gives 512.
        if (CommonTool.isTablet(mActivity)) {
            setContentView(R.layout.view_dialog_chooselist_pad);
            mainLayout = (LinearLayout) this.findViewById(R.id.main_layout);
            DisplayMetrics dm = new DisplayMetrics();
            int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            mainLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth * 4 / 10, FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(R.layout.view_dialog_chooselist);
        }
        loadingText = (TextView) this.findViewById(R.id.loadingText);
        listView = (GridView) this.findViewById(R.id.chooseListView);
        finishBtn = (Button) this.findViewById(R.id.closeBtn);
        beginClassBtn = (Button) this.findViewById(R.id.beginClassBtn);
        serverNameText = (TextView) this.findViewById(R.id.serverNameText);
        classNameText = (TextView) this.findViewById(R.id.classNameText);
        teacherNameText = (TextView) this.findViewById(R.id.teacherNameText);
        loadingBar = (ProgressBar) this.findViewById(R.id.loadingBar);
        beginClassBtn.setOnClickListener(this);
        if (onClickListener != null) {
            finishBtn.setOnClickListener(onClickListener);
        }
        if (serverInfoAdapter == null)
            serverInfoAdapter = new ServerInfoAdapter(getContext());
        listView.setNumColumns(serverList.size());
        listView.setAdapter(serverInfoAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's ViewHolder carries the ServerInfo bound in getView, so the
                // selection comes from the view rather than from the position.
                ServerInfo serverInfo = ((ServerInfoAdapter.ViewHolder) view.getTag()).serverInfoBean;
                setCurrentServerText(serverInfo);
            }
        });
        // Fills the list right away, because the listener registered next reports only later
        // changes.
        handler.sendEmptyMessage(0);
        if (LiteEdu.eduRoomManager != null)
            LiteEdu.eduRoomManager.addOnServerInfoListener(this);
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel. 10dp at density 1.5 gives (int)(15 +
     * 0.5) = 15, and at density 2.75 gives (int)(27.5 + 0.5) = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Remembers the chosen server for the begin button and shows its details. An id of -1 marks
     * the demo entry, which makes the button show the simulation-class text instead of the confirm
     * text.
     */
    public void setCurrentServerText(ServerInfo serverBean) {
        currentServerBean = serverBean;
        if (serverBean.getId() == -1) {
            beginClassBtn.setText(mActivity.getString(R.string.simulation_class));
        } else {
            beginClassBtn.setText(mActivity.getString(R.string.confirm_class));
        }
        serverNameText.setText(serverBean.getPservername());
        classNameText.setText(serverBean.getPclassname());
        teacherNameText.setText(serverBean.getPteachername());
    }

    /**
     * Replaces serverList with the manager's current list. A null list empties it, and with no
     * manager the old contents are kept.
     */
    public void readServerList() {
        if (LiteEdu.eduRoomManager != null) {
            List<ServerInfo> list = LiteEdu.eduRoomManager.getServerInfos();
            serverList.clear();
            if (list != null)
                serverList.addAll(list);
        }
    }


    /**
     * Begin-class button: with no selection, a toast asks the user to choose; otherwise the
     * selected server goes to onServerCheckedListener if one is set.
     */
    @Override
    public void onClick(View v) {
        if (currentServerBean == null) {
            Toast.makeText(getContext(), mActivity.getString(R.string.choose_course), Toast.LENGTH_SHORT).show();
        } else {
            if (onServerCheckedListener != null)
                onServerCheckedListener.onServerChecked(this.currentServerBean);
        }
    }


    /**
     * Unregisters before dismissing, so later server changes no longer post to this dialog's
     * handler.
     */
    @Override
    public void dismiss() {
        if (LiteEdu.eduRoomManager != null)
            LiteEdu.eduRoomManager.removeOnServerInfoListener(this);
        super.dismiss();
    }

    public interface OnServerCheckedListener {


        void onServerChecked(ServerInfo serverBean);

        void finshClass();
    }

    /**
     * The first back press (repeat count 0) dismisses the dialog and then calls finshClass.
     * Held-key repeats and all other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.dismiss();
            onServerCheckedListener.finshClass();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    class ServerInfoAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ServerInfoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return serverList.size();
        }

        @Override
        public Object getItem(int position) {
            return serverList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses convertView when one is given, reading its ViewHolder from the tag; only new
         * cells inflate the phone or tablet item layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServerInfo bean = serverList.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (CommonTool.isTablet(mActivity)) {
                    convertView = inflater.inflate(R.layout.item_serverinfo_pad, null, false);
                } else {
                    convertView = inflater.inflate(R.layout.item_serverinfo, null, false);
                }
                viewHolder.serverName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.serverName);
                viewHolder.greadName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.greadName);
                viewHolder.teacherName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.teacherName);
                viewHolder.serverLayout = (RelativeLayout) convertView.findViewById(R.id.serverLayout);
                viewHolder.demoLayout = (RelativeLayout) convertView.findViewById(R.id.demoLayout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The demo entry (id -1) shows demoLayout and hides serverLayout, and every other
            // entry does the reverse. Both branches set both views because a recycled cell may
            // arrive in either state.
            if (bean.getId() == -1) {
                viewHolder.demoLayout.setVisibility(View.VISIBLE);
                viewHolder.serverLayout.setVisibility(View.GONE);
            } else {
                viewHolder.demoLayout.setVisibility(View.GONE);
                viewHolder.serverLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.serverName.setText(bean.getPservername());
            viewHolder.greadName.setTextColor(context.getResources().getColor(R.color.list_textcolor));
            viewHolder.greadName.setText(bean.getPclassname());
            viewHolder.teacherName.setText(bean.getPteachername());
            // Rebound on every call, so a recycled cell reports the server it now shows when
            // clicked.
            viewHolder.serverInfoBean = bean;
            return convertView;
        }

        public class ViewHolder {
            private AlwaysMarqueeTextView serverName;
            private AlwaysMarqueeTextView teacherName;
            private AlwaysMarqueeTextView greadName;
            private RelativeLayout demoLayout;
            private RelativeLayout serverLayout;
            public ServerInfo serverInfoBean;
        }
    }
}
