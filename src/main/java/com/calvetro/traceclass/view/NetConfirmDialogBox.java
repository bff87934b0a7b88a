/*
 * Dialog where the user types or picks a web address and then sends or withdraws it, storing each
 * address's sent state through xUtils DbUtils. Callers assign the public webSites list before the
 * dialog is first shown, because onCreate reads it to decide whether to show a one-row grid of
 * saved sites and how wide to make it. Tapping a grid item fills the text field and switches the
 * confirm button between send (tag 1) and withdraw (tag 0). onClick reads that tag, reports a
 * result code to the listener, then updates or inserts the WebSite row for getUrl. getUrl holds
 * text only after CheckUrl or setUrl has run.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.WebSite;
import com.calvetro.traceclass.tool.AlwaysMarqueeTextView;
import com.calvetro.traceclass.tool.DbUtilCompat;

import java.util.List;

public class NetConfirmDialogBox extends AlertDialog implements View.OnClickListener {
    private Button finishBtn, beginClassBtn;
    private OnNetConfirmButtonClickListener onNetConfirmButtonClickListener;
    private Activity activity;
    /**
     * url is the last checked address, filled by CheckUrl or setUrl. str is the prefix the text
     * field starts with.
     */
    private String url, str;
    private EditText editText;
    private TextView textView;
    private GridView netGridView;
    private LinearLayout websitelayout;
    private LinearLayout websitenetlayout;
    private WebsiteItemAdapter websiteItemAdapter;
    private LinearLayout main_layout;
    /**
     * Name of the most recently tapped grid item, written by the item click listener.
     */
    String s =null;

    /**
     * The adapter and the click listener read this list directly by position, so it must not be
     * null when the grid is shown.
     */
    public List<WebSite> webSites;

    public NetConfirmDialogBox(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        //关闭/取消 对话框
        super.setOnDismissListener(listener);
    }

    public void setOnNetConfirmButtonClickListener(OnNetConfirmButtonClickListener onNetConfirmButtonClickListener) {
        this.onNetConfirmButtonClickListener = onNetConfirmButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int width;
        if (CommonTool.isTablet(activity)) {
            setContentView(R.layout.net_dialog_confirm_pad);
            DisplayMetrics dm = new DisplayMetrics();
            width = activity.getResources().getDisplayMetrics().widthPixels;
            main_layout = (LinearLayout) findViewById(R.id.net_dialog_confirm);
            // On tablets the dialog takes 3/8 of the screen width; for example, 1920 px gives 720
            // px. Phones below use 4/5, so 1080 px gives 864 px.
            main_layout.setLayoutParams(new FrameLayout.LayoutParams(width * 3 / 8, FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(R.layout.net_dialog_confirm);
            DisplayMetrics dm = new DisplayMetrics();
            width = activity.getResources().getDisplayMetrics().widthPixels;
            main_layout = (LinearLayout) findViewById(R.id.net_dialog_confirm);
            main_layout.setLayoutParams(new FrameLayout.LayoutParams(width * 4 / 5, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        websitelayout = (LinearLayout) findViewById(R.id.net_dialog_confirm);
        websitenetlayout  =  (LinearLayout) findViewById(R.id.website_list_layout);
        editText = (EditText) findViewById(R.id.nettext);
        textView = (TextView) findViewById(R.id.tv);
        // The field starts with this prefix and the cursor after it. CheckUrl treats an untouched
        // field as empty.
        str = "http://www.";
        editText.setText(str);
        editText.setSelection(str.length());
        finishBtn = (Button) findViewById(R.id.cancelBtn);
        beginClassBtn = (Button) findViewById(R.id.okBtn);
        beginClassBtn.setText("发送");
        // The tag stores the button's mode, 1 for send and 0 for withdraw. onClick branches on the
        // tag, not on the button text.
        beginClassBtn.setTag(1);
        netGridView = (GridView) findViewById(R.id.netGirdview);

        // With no saved sites, the site list area is hidden and no adapter or item listener is
        // set.
        if(webSites == null || webSites.size() == 0){
            websitenetlayout.setVisibility(View.GONE);
        }else{
            int size = webSites.size();

            netGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    s=webSites.get(position).getWebSiteName();
                    // A name that is null or exactly "null0" clears the label instead of showing
                    // it.
                    if (s == null || s.equals("null0")) {
                        textView.setText("");
                    } else {
                        textView.setText(webSites.get(position).getWebSiteName());
                    }
                    // The button mode follows the item's sent flag, so a site already sent can be
                    // withdrawn.
                    if (webSites.get(position).isSend()) {
                        beginClassBtn.setText("收回");
                        beginClassBtn.setTag(0);
                    } else {
                        beginClassBtn.setTag(1);
                        beginClassBtn.setText("发送");
                    }

                    editText.setText(webSites.get(position).getWebSiteURL());
                }
            });

            if (CommonTool.isTablet(activity)) {
                // A column is a third of the screen width, minus dip2px(30), split three ways. If
                // dip2px returns 60 and the width is 1800, this gives (600 - 60) / 3 = 180 px.
                int columnwidth = (width * 1 / 3 - DensityUtil.dip2px(activity, 30.0F)) / 3;
                // Each site adds one column plus dip2px(10). With 180 px columns, a gap of 20 and
                // 5 sites, the grid is 1000 px wide and may be wider than the dialog.
                int girdwidth = (columnwidth + DensityUtil.dip2px(activity, 10.0F)) * size;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(girdwidth, LinearLayout.LayoutParams.MATCH_PARENT);
                netGridView.setLayoutParams(params);
                netGridView.setColumnWidth(columnwidth);
            } else {
                int columnwidth = (width * 4 / 5 - DensityUtil.dip2px(activity, 40.0F)) / 3;
                int girdwidth = (columnwidth + DensityUtil.dip2px(activity, 10.0F)) * size;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(girdwidth, LinearLayout.LayoutParams.MATCH_PARENT);

                netGridView.setLayoutParams(params);
                netGridView.setColumnWidth(columnwidth);
            }

            // NO_STRETCH with the column count equal to the list size keeps every site in a single
            // row of fixed-width columns.
            netGridView.setStretchMode(GridView.NO_STRETCH);
            netGridView.setNumColumns(size);

            // The guard leaves an adapter that already exists in place.
            if (websiteItemAdapter == null) {
                websiteItemAdapter = new WebsiteItemAdapter(activity);
                netGridView.setAdapter(websiteItemAdapter);
            }
        }

        beginClassBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);

    }

    public int CheckUrl() {
        int sum = 0;
        url = editText.getText().toString();
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == ' ') {
                sum++;
            }

        }
        if (url.length() != 0 && !url.equals(str)) {
            if (sum == 0) {
                return 1;
            } else {
                return 2;
            }
        } else
            return 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public void onClick(View v) {
        // With no listener set, neither button does anything, including the database work.
        if (onNetConfirmButtonClickListener != null) {
            if (v.getId() == R.id.okBtn) {
                DbUtils dbUtils = DbUtilCompat.getDbUtils();
                Integer seditor = (Integer) beginClassBtn.getTag();
                if (seditor == 1) {//点击发送按钮
                    // The listener is told first. Then the stored row for getUrl is marked as
                    // sent, or created if missing.
                    onNetConfirmButtonClickListener.onConfirmClick(1);
                    try {
                        WebSite webSite;
                        webSite = dbUtils.findFirst(Selector.from(WebSite.class).where("webSiteURL", "=", getUrl()));
                        if (webSite != null) {//存在记录
                            webSite.setSend(true);
                            // The where clause covers every row with this URL, and only the isSend
                            // column is written.
                            dbUtils.update(webSite, WhereBuilder.b("webSiteURL", "=", getUrl()), "isSend");
                        } else {//不存在记录
                            webSite = new WebSite();
                            webSite.setSend(true);
                            // When no URL has been checked or set, no new row is saved.
                            if (getUrl() != null) {
                                String[] arrName = getUrl().split("\\.");
                                if (arrName != null && arrName.length > 1) {
                                    try {
                                        webSite.setWebSiteName(arrName[1]);
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                }
                                webSite.setWebSiteURL(getUrl());
                                dbUtils.save(webSite);
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                } else if (seditor == 0) {//点击收回按钮
                    onNetConfirmButtonClickListener.onConfirmClick(0);
                    try {
                        WebSite webSite;
                        webSite = dbUtils.findFirst(Selector.from(WebSite.class).where("webSiteURL", "=", getUrl()));
                        if (webSite != null) {//存在记录
                            webSite.setSend(false);
                            dbUtils.update(webSite, WhereBuilder.b("webSiteURL", "=", getUrl()), "isSend");
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Only the withdraw path dismisses the dialog here. Send and cancel do not
                    // dismiss it here.
                    this.dismiss();
                }

            } else if (v.getId() == R.id.cancelBtn) {
                // -1 signals cancel, and no database change is made.
                onNetConfirmButtonClickListener.onConfirmClick(-1);
            }
        }
    }

    /**
     * resultCode is 1 for send, 0 for withdraw and -1 for cancel.
     */
    public interface OnNetConfirmButtonClickListener {
        void onConfirmClick(int resultCode);
    }


    /**
     * Binds each WebSite in webSites to one grid cell, reusing cells through a ViewHolder stored
     * in the view's tag.
     */
    class WebsiteItemAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public WebsiteItemAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return webSites.size();
        }

        @Override
        public Object getItem(int position) {
            return webSites.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WebSite webSite = webSites.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // A recycled cell keeps its layout, so the tablet or phone layout is chosen only
                // when a new cell is inflated.
                if (CommonTool.isTablet(activity)) {
                    convertView = inflater.inflate(R.layout.web_site_list_item_pad, null, false);
                } else {
                    convertView = inflater.inflate(R.layout.web_site_list_item, null, false);
                }
                holder.webSiteName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.grid_view_item_name);
                holder.webSiteURL = (TextView) convertView.findViewById(R.id.grid_view_item_context);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String s =null;
            // The name is skipped only when it is longer than four characters and starts with
            // "null". Names of four characters or fewer, including "null" itself, are still shown.
            if (webSite!=null&&webSite.getWebSiteName()!=null&&webSite.getWebSiteName().length()>4) {
                s=webSite.getWebSiteName().substring(0,4);
            }
            if (s==null||!s.equals("null")) {
                holder.webSiteName.setText(webSite.getWebSiteName());
            }
            // Sent sites get the issend top and bottom backgrounds and others get the plain ones.
            // Both branches set every background, so a recycled cell does not keep the other
            // state's look.
            if (webSite!=null&&webSite.isSend()) {
                holder.webSiteName.setBackgroundResource(R.drawable.net_dialog_item_issendtop_bg);
                holder.webSiteURL.setBackgroundResource(R.color.txt_gray);
                holder.webSiteURL.setBackgroundResource(R.drawable.net_dialog_item_bottom_issendbg);
            }else {
                holder.webSiteName.setBackgroundResource(R.drawable.net_dialog_item_top_bg);
                holder.webSiteURL.setBackgroundResource(R.color.text_color);
                holder.webSiteURL.setBackgroundResource(R.drawable.net_dialog_item_bottom_bg);
            }
            if (webSite!=null) {
                holder.webSiteURL.setText(webSite.getWebSiteURL());

                // The holder keeps the bound WebSite, so code holding the cell can reach its data
                // through the tag.
                holder.webSite = webSite;
            }

            return convertView;
        }

        public class ViewHolder {
            private AlwaysMarqueeTextView webSiteName;
            private TextView webSiteURL;
            public WebSite webSite;
        }

    }

}
