/*
 * Hosts three review lists for one assignment in a single container and switches between them by
 * hiding all and showing one, so each list keeps its state while it is hidden. The two
 * Submitted_Fragment instances back tabs 1 and 2, and only the second is flagged with
 * setReadEnd(true); notSubmitted_Fragment backs tab 3. The tab number is stored as the tag of
 * goto_layout, and that tag decides what the top-right button does. Tab 1 offers a bulk mark and
 * tab 3 a bulk reminder, each confirmed in a dialog and then posted as JSON built from the intent
 * extras classid, workid and roomclassid.
 */
package com.calvetro.tweetwork.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.CommomDialog;
import com.calvetro.previewwork.R;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.tweetwork.fragment.BaseFragment;
import com.calvetro.tweetwork.fragment.NotSubmitted_Fragment;
import com.calvetro.tweetwork.fragment.Submitted_Fragment;

import java.util.ArrayList;

/**
 * Description 批阅tab
 */
public class ReadPaperWorkTabActivity extends ToolsBaseFragmentActivity implements View.OnClickListener {

    /**
     * Tab labels: one_tv is tab 1, two_tv is tab 2 and tre_tv is tab 3, matching the numbers
     * passed to setTextDrawables.
     */
    TextView one_tv;
    TextView two_tv;
    TextView tre_tv;
    TextView title_tv;
    RelativeLayout title_btn_layout;
    RelativeLayout back_layout_bottm;
    RelativeLayout stats_layout;

    NotSubmitted_Fragment notSubmitted_Fragment;
    Submitted_Fragment Submitted_Fragment;
    /**
     * Same class as the tab-1 fragment; it is told apart only by setReadEnd(true) in onCreate.
     */
    Submitted_Fragment Submitted_Fragment_end;
    /**
     * Top-right action button; its tag holds the current tab number and its visibility is set from
     * outside through setVisibleRightTopBtn.
     */
    TextView goto_layout;

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Tracks whether stats_layout is shown; it starts false, so the filter bar begins hidden and
     * setBack_layout_bottmVis flips it.
     */
    boolean isShowSwitch = false;

    private int REQUESTCODE_READ = 798;

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libpwk_activity_paperworkreadtab_layout);

        goto_layout = (TextView) findViewById(R.id.goto_layout);
        goto_layout.setOnClickListener(this);
        goto_layout.setVisibility(View.GONE);


        // Kept final so the tab click listeners below can open their own transactions on it.
        final FragmentManager mFragmentManager = getSupportFragmentManager();
        notSubmitted_Fragment = new NotSubmitted_Fragment();
        Submitted_Fragment = new Submitted_Fragment();
        Submitted_Fragment_end = new Submitted_Fragment();

        Submitted_Fragment_end.setReadEnd(true);


        title_btn_layout = (RelativeLayout) findViewById(R.id.title_btn_layout);
        stats_layout = (RelativeLayout) findViewById(R.id.stats_layout);
        back_layout_bottm = (RelativeLayout) findViewById(R.id.back_layout_bottm);
        back_layout_bottm.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setOnClickListener(this);

        findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        one_tv = (TextView) findViewById(R.id.work_one);
        two_tv = (TextView) findViewById(R.id.work_two);
        tre_tv = (TextView) findViewById(R.id.work_tre);
        one_tv.setText("待批阅");
        two_tv.setText("已批阅");
        tre_tv.setText("未提交");
        one_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click also toggles the filter bar and arrow, so it opens the bar if it
                // was closed and closes it if it was open.
                setBack_layout_bottmVis();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                hideFragment(ft);
                ft.show(Submitted_Fragment);
                ft.commit();
                setTextDrawables(1);
            }
        });
        two_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBack_layout_bottmVis();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                hideFragment(ft);
                ft.show(Submitted_Fragment_end);
                ft.commit();
                setTextDrawables(2);
            }
        });
        tre_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBack_layout_bottmVis();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                hideFragment(ft);
                ft.show(notSubmitted_Fragment);
                ft.commit();
                setTextDrawables(3);
            }
        });


        // All three fragments are added to the same fl_change container in one transaction;
        // without the hide that follows, all three would sit stacked and visible.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.add(R.id.fl_change, notSubmitted_Fragment);
        ft.add(R.id.fl_change, Submitted_Fragment);
        ft.add(R.id.fl_change, Submitted_Fragment_end);

        hideFragment(ft);
        // Chooses the first tab from the intent: 0 opens tab 3, a missing extra or 1 opens tab 1,
        // and any other value, such as 2 or -1, opens tab 2.
        int workreadstate = getIntent().getIntExtra("workreadstate", 1);
        if (workreadstate == 0) {
            ft.show(notSubmitted_Fragment);
            setTextDrawables(3);
        } else if (workreadstate == 1) {
            ft.show(Submitted_Fragment);
            setTextDrawables(1);
        } else {
            ft.show(Submitted_Fragment_end);
            setTextDrawables(2);
        }
        // A single commit covers the adds, the hides and the one show, so the user only ever sees
        // the chosen fragment.
        ft.commit();
    }

    //设置筛选栏是否显示
    public void setBack_layout_bottmVis() {


        // Flips isShowSwitch, shows or hides stats_layout to match, and then swaps the arrow drawn
        // to the right of title_tv.
        if (isShowSwitch) {
            isShowSwitch = false;
            if (stats_layout != null)
                stats_layout.setVisibility(View.GONE);
        } else {
            isShowSwitch = true;
            if (stats_layout != null)
                stats_layout.setVisibility(View.VISIBLE);
        }
        if (isShowSwitch) {

            Drawable btnshare_Dra = getResources().getDrawable(R.drawable.icon_work_jiantou_top);
            // Compound drawables need bounds before setCompoundDrawables, so the icon's minimum
            // size is used here.
            btnshare_Dra.setBounds(0, 0, btnshare_Dra.getMinimumWidth(), btnshare_Dra.getMinimumHeight());
            title_tv.setCompoundDrawables(null, null, btnshare_Dra, null);

        } else {
            Drawable btnshare_Dra = getResources().getDrawable(R.drawable.icon_work_jiantou_bom);
            btnshare_Dra.setBounds(0, 0, btnshare_Dra.getMinimumWidth(), btnshare_Dra.getMinimumHeight());
            title_tv.setCompoundDrawables(null, null, btnshare_Dra, null);
        }
    }

    /**
     * Updates the title and tab colours for the tab numbered 1 to 3 and stores that number on
     * goto_layout so onClick can pick the bulk action; any other number only sets the tag.
     */
    private void setTextDrawables(int tag) {

        // This runs before any button click can happen, because onCreate always calls this method
        // once, so the cast in onClick always finds a tag.
        goto_layout.setTag(Integer.valueOf(tag));

        if (tag == 1) {
            title_tv.setText("待批阅");

            one_tv.setTextColor(Color.parseColor("#FDAF2B"));
            two_tv.setTextColor(Color.parseColor("#666666"));
            tre_tv.setTextColor(Color.parseColor("#666666"));

            // Tab 2 leaves the goto_layout text as it was and has no action in onClick.
            goto_layout.setText("一键批阅");
        } else if (tag == 2) {
            title_tv.setText("已批阅");

            one_tv.setTextColor(Color.parseColor("#666666"));
            two_tv.setTextColor(Color.parseColor("#FDAF2B"));
            tre_tv.setTextColor(Color.parseColor("#666666"));
        } else if (tag == 3) {
            title_tv.setText("未提交");

            one_tv.setTextColor(Color.parseColor("#666666"));
            two_tv.setTextColor(Color.parseColor("#666666"));
            tre_tv.setTextColor(Color.parseColor("#FDAF2B"));

            goto_layout.setText("一键提醒");
        }
    }

    public void setVisibleRightTopBtn(int visible) {
        if (goto_layout != null) {
            goto_layout.setVisibility(visible);
        }
    }

    /**
     * Hides whichever of the three fragments exist; the transaction still has to be committed by
     * the caller, after it shows one fragment.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (notSubmitted_Fragment != null) {
            transaction.hide(notSubmitted_Fragment);
        }
        if (Submitted_Fragment != null) {
            transaction.hide(Submitted_Fragment);
        }
        if (Submitted_Fragment_end != null) {
            transaction.hide(Submitted_Fragment_end);
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is shared by back_layout_bottm, title_tv and goto_layout, so the view id
        // tells them apart.
        int id = v.getId();
        if (id == R.id.back_layout_bottm || id == R.id.title_tv) {
            setBack_layout_bottmVis();
        } else if (id == R.id.goto_layout) {
            // A tag of 3 (not submitted) asks for a reminder and 1 (pending) asks for bulk
            // marking; 2 does nothing.
            int tag = (Integer) v.getTag();
            if (3 == tag) {
                showDialogRemind();
            } else if (1 == tag) {
                showDialog();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Written by the runnable posted from allRemind and read later inside its runOnUiThread block;
     * it carries the outcome between the two steps.
     */
    boolean isNetWorkOkRemind = false;

    /**
     * Returns at once with a toast when there is no network; otherwise it shows a loading dialog
     * and posts the request through Lite.tasks.
     */
    private void allRemind() {
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(ReadPaperWorkTabActivity.this, "无网络连接，请检查网络");
            return;
        }
        DialogUtils.getInstance().lloading(this, "正在提醒...");
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Reset on every run so a success from an earlier press can't leak into this one.
                isNetWorkOkRemind = false;
                PlatfromItem _p = PlatfromCompat.data();
                String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                        "TSB_ISCHOOL_LCS_SERVER/newwork/sendremind");
                JSONObject _json = new JSONObject();
                _json.put("classid", getIntent().getStringExtra("classid"));
                // The intent extra workid is sent under the JSON key roomworkid.
                _json.put("roomworkid", getIntent().getStringExtra("workid"));
                _json.put("roomclassid", getIntent().getStringExtra("roomclassid"));
                try {
                    byte[] bytes = Lite.http.postJSON2(_url, _json.toJSONString());
                    String _stringJSON = new String(bytes, "utf-8");
                    JSONObject jsonObjectResult = JSONObject.parseObject(_stringJSON);
                    // Only a response whose code is exactly 1 counts as success; a missing code or
                    // any other value leaves the flag false.
                    if (jsonObjectResult.containsKey("code") && jsonObjectResult.getInteger("code") == 1) {
                        isNetWorkOkRemind = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Views and the dialog are touched only inside runOnUiThread, after the request
                // has finished.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is dismissed on success and on failure alike.
                        DialogUtils.getInstance().dismsiDialog();
                        if (isNetWorkOkRemind) {
                            LibToastUtils.showToast(ReadPaperWorkTabActivity.this, "一键提醒成功");
                        } else {
                            LibToastUtils.showToast(ReadPaperWorkTabActivity.this, "一键提醒失败");
                        }
                    }
                });
            }
        });
    }

    boolean isNetWorkOkRMarked = false;

    /**
     * Follows the same steps as allRemind but posts to the markingwork endpoint and, on success,
     * refreshes the review lists.
     */
    private void allMarked() {
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(ReadPaperWorkTabActivity.this, "无网络连接，请检查网络");
            return;
        }
        DialogUtils.getInstance().lloading(this, "正在批阅...");

        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                isNetWorkOkRMarked = false;
                PlatfromItem _p = PlatfromCompat.data();
                String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                        "TSB_ISCHOOL_LCS_SERVER/newwork/markingwork");
                JSONObject _json = new JSONObject();
                _json.put("classid", getIntent().getStringExtra("classid"));
                _json.put("roomworkid", getIntent().getStringExtra("workid"));
                _json.put("roomclassid", getIntent().getStringExtra("roomclassid"));
                try {
                    byte[] bytes = Lite.http.postJSON2(_url, _json.toJSONString());
                    String _stringJSON = new String(bytes, "utf-8");
                    JSONObject jsonObjectResult = JSONObject.parseObject(_stringJSON);
                    if (jsonObjectResult.containsKey("code") && jsonObjectResult.getInteger("code") == 1) {
                        isNetWorkOkRMarked = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();


                        if (isNetWorkOkRMarked) {
                            // Sets the static flag on BaseFragment that other fragments can read
                            // on resume.
                            BaseFragment.isRefResume = true;
                            LibToastUtils.showToast(ReadPaperWorkTabActivity.this, "一键批阅成功");
                            // Both Submitted_Fragment instances reload their data, since bulk
                            // marking changes both the pending and the reviewed lists; the
                            // not-submitted list is not reloaded.
                            if (Submitted_Fragment != null) {
                                Submitted_Fragment.getMarkInfo();
                            }
                            if (Submitted_Fragment_end != null) {
                                Submitted_Fragment_end.getMarkInfo();
                            }
                        } else {
                            LibToastUtils.showToast(ReadPaperWorkTabActivity.this, "一键批阅失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * 批阅
     */
    private void showDialog() {
        // Builds the confirmation dialog for bulk marking; allMarked runs only when the callback
        // reports confirm, and cancelling does nothing.
        CommomDialog dialog = new CommomDialog(ReadPaperWorkTabActivity.this, R.style.defaultTheme, "确定一键批阅作业吗？",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            allMarked();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * 一键提醒
     */
    private void showDialogRemind() {
        // Builds the reminder confirmation in the same way; allRemind runs only when confirm is
        // true.
        CommomDialog dialog = new CommomDialog(ReadPaperWorkTabActivity.this, R.style.defaultTheme, "确定一键提醒吗？",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            allRemind();
                        }
                    }
                });
        dialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Takes out any entry under this key before the bundle is handed back; an exception here
        // is printed and ignored.
        if (outState != null) {
            try {
                String FRAGMENTS_TAG = "Android:support:fragments";
                outState.remove(FRAGMENTS_TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
