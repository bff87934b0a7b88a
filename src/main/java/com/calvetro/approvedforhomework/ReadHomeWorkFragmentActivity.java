/*
 * Hosts the homework-grading screen, which switches among three lazily created list fragments:
 * pending review, reviewed and not submitted. The launching intent supplies the work and class ids
 * and a starting state, which is remapped to an internal tab index before the first
 * setTabSelection call. The title checkbox opens a drop-down popup whose choice comes back through
 * noticePopOnClick and again calls setTabSelection. setTabSelection records the active tab in
 * fragmentIndex and sets the right-hand action button. onClick reads fragmentIndex to decide
 * whether that button grades every pending item or reminds students who have not submitted.
 */
package com.calvetro.approvedforhomework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.calvetro.app.notice.interfaces.NoticePopOnClick;
import com.calvetro.app.notice.net.WorkNetNetWork;
import com.calvetro.lib_tools.dialog.CommomDialog;
import com.calvetro.previewwork.R;
import com.calvetro.tweetwork.fragment.BaseFragment;
import com.calvetro.tweetwork.fragment.NotSubmitted_Fragment;

public class ReadHomeWorkFragmentActivity extends FragmentActivity implements View.OnClickListener {
    String TAG = "ReadHomeWorkFragmentActivity";
    FragmentManager fragmentManager;
    ImageView back;
    RelativeLayout layoutback;

    CheckBox title_checkbox;
    TextView toblayout;
    View view_tag;
    LinearLayout lout_tag;

    TextView send_notice_tv;

    Work_States_PopWindos work_states_popWindos;
    NoticePopOnClick noticePopOnClick;

    ReadFragment readFragment;
    HaveFragment haveReadFragment;
    NotSubmitted_Fragment notSubmitted_fragment;

    String roomworkid;
    String roomclassid;
    String classid;
    /**
     * Holds the internal tab index used by setTabSelection, not the raw value from the intent;
     * onCreate converts one into the other.
     */
    int workreadstate = 0; // 0 待批阅/1已批阅/2 未提交


    WorkNetNetWork workNetNetWork;
    /**
     * Last index passed to setTabSelection; onClick reads it to choose the action of
     * send_notice_tv.
     */
    int fragmentIndex;

    public static final int READFRAGMEN_COMMENT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.activity_read_home_work_fragment);
        // These extras are read once and go into the fragment arguments and the network calls, so
        // they must be present before any tab is selected.
        roomworkid = getIntent().getStringExtra("workid");
        roomclassid = getIntent().getStringExtra("roomclassid");
        classid = getIntent().getStringExtra("classid");

        workNetNetWork = new WorkNetNetWork();

        initTitle();
        fragmentManager = getSupportFragmentManager();

        // The intent numbers states differently from the tabs: 0 becomes tab 2 (not submitted), 1
        // becomes tab 0 (pending) and 2 becomes tab 1 (reviewed). An intent value of 1, for
        // example, opens the pending tab. Any other value is passed on unchanged.
        workreadstate = getIntent().getIntExtra("workreadstate", 0);
        if (workreadstate == 0)
            workreadstate = 2; // 未提交
        else if (workreadstate == 1)
            workreadstate = 0; // 待批阅
        else if (workreadstate == 2)
            workreadstate = 1; // 已批阅

        setTabSelection(workreadstate);
    }

    private void initTitle() {
        back = (ImageView) findViewById(R.id.back);

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);

        view_tag = findViewById(R.id.view_tag);
        title_checkbox = (CheckBox) findViewById(R.id.title_checkbox);
        title_checkbox.setText("待批阅");
        title_checkbox.setVisibility(View.VISIBLE);
        // The checkbox works as a toggle for the popup: checking it opens the drop-down, and
        // unchecking it dismisses the popup if one exists.
        title_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ShowTitilePop();
                } else {
                    if (work_states_popWindos != null)
                        work_states_popWindos.dismiss();
                }
            }
        });

        toblayout = (TextView) findViewById(R.id.toblayout);
        // The tab strip and label from the shared title layout are hidden, so the checkbox popup
        // is the only way to switch tabs.
        toblayout.setVisibility(View.GONE);
        lout_tag = (LinearLayout) findViewById(R.id.lout_tag);
        lout_tag.setVisibility(View.GONE);
        send_notice_tv = (TextView) findViewById(R.id.send_notice_tv);
        send_notice_tv.setText("一键批阅");
        send_notice_tv.setTextColor(Color.parseColor("#f9b64a"));
        send_notice_tv.setOnClickListener(this);

        // Only onObj does anything here; the popup reports the chosen row as 1, 2 or 3, which maps
        // to tabs 0, 1 and 2.
        noticePopOnClick = new NoticePopOnClick() {
            @Override
            public void onOnclick(View v) {

            }

            @Override
            public void onOnStudentclick(View view) {

            }

            @Override
            public void onObj(Object obj) {
                // The popup is expected to pass an Integer; anything else makes this unboxing cast
                // fail.
                int index = (int) obj;
                // 1 2 3 标示
                if (index == 1) { // 待批阅
                    title_checkbox.setText("待批阅");
                    // Dismissing here also fires the dismiss listener set in ShowTitilePop, which
                    // unchecks the title checkbox so the next tap can open the popup again.
                    work_states_popWindos.dismiss();
                    setTabSelection(0);
                } else if (index == 2) {// 已批阅
                    title_checkbox.setText("已批阅");
                    work_states_popWindos.dismiss();
                    setTabSelection(1);
                } else if (index == 3) { // 未提交
                    title_checkbox.setText("未提交");
                    work_states_popWindos.dismiss();
                    setTabSelection(2);
                }
            }
        };

    }

    public void ShowTitilePop() {
        // The popup is built once, on first opening, and receives the tab index that is current at
        // that moment; later openings reuse the same instance.
        if (work_states_popWindos == null) {
            work_states_popWindos = new Work_States_PopWindos(this, workreadstate, noticePopOnClick);
            work_states_popWindos.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    title_checkbox.setChecked(false);
                }
            });
        }

        // The popup is anchored below view_tag, not below the checkbox.
        work_states_popWindos.showAsDropDown(view_tag);


    }


    /**
     * Hides every fragment created so far, then either adds the chosen one on its first use or
     * refreshes and shows it later. This keeps exactly one fragment visible in main_frameLayout.
     * The button is hidden first and then shown again only if the fragment reports content.
     */
    public void setTabSelection(int index) {
        // 重置按钮
        fragmentIndex = index;
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:// 待批阅
                title_checkbox.setText("待批阅");
                send_notice_tv.setText("一键批阅");
                send_notice_tv.setVisibility(View.GONE);
                // On first selection the fragment is created with a callback that toggles the
                // grade-all button whenever the fragment reports whether it has items to show.
                if (readFragment == null) {
                    readFragment = new ReadFragment();
                    readFragment.setOkCall(new OKCall<Object>() {
                        @Override
                        public void ok(Object is_readfragment_show) {
                            boolean isShow = (boolean) is_readfragment_show;
                            if (isShow) {
                                send_notice_tv.setVisibility(View.VISIBLE);
                            } else {
                                send_notice_tv.setVisibility(View.GONE);
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putString("workid", roomworkid);
                    bundle.putString("roomclassid", roomclassid);
                    readFragment.setArguments(bundle);
                    transaction.add(R.id.main_frameLayout, readFragment);
                } else {
                    // An existing fragment reloads its list each time its tab is re-selected.
                    readFragment.postWorkList();
                    transaction.show(readFragment);
                }

                // This sets the button from the fragment's current flag right away; the OKCall
                // above keeps it in step when the flag changes later.
                if (readFragment.isShow())
                    send_notice_tv.setVisibility(View.VISIBLE);
                else {
                    send_notice_tv.setVisibility(View.GONE);
                }
                break;
            case 1:// 已批阅
                title_checkbox.setText("已批阅");
                // The reviewed tab never shows the action button; its callback only logs the flag.
                send_notice_tv.setVisibility(View.GONE);
                if (haveReadFragment == null) {
                    haveReadFragment = new HaveFragment();
                    haveReadFragment.setOkCall(new OKCall<Object>() {
                        @Override
                        public void ok(Object is_havereadfragment_show) {
                            boolean isShow = (boolean) is_havereadfragment_show;
                            Lite.logger.d(TAG, "已批阅 isShow:" + isShow);
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putString("workid", roomworkid);
                    bundle.putString("roomclassid", roomclassid);
                    bundle.putString("text", "1111111111111111111111111111111111");
                    haveReadFragment.setArguments(bundle);
                    transaction.add(R.id.main_frameLayout, haveReadFragment);
                } else {
                    haveReadFragment.postWorkList();
                    transaction.show(haveReadFragment);
                }
                break;
            case 2:// 未提交
                title_checkbox.setText("未提交");
                // The same button is relabelled as a remind-all action for the not-submitted tab.
                send_notice_tv.setText("一键提醒");
                send_notice_tv.setVisibility(View.GONE);
                // This fragment gets no work or class ids in its arguments, and unlike the other
                // two it is shown again without a list reload.
                if (notSubmitted_fragment == null) {
                    notSubmitted_fragment = new NotSubmitted_Fragment();
                    notSubmitted_fragment.setOkCall(new OKCall<Object>() {
                        @Override
                        public void ok(Object isShow) {
                            boolean is_notSubmitted_fragment_show = (boolean) isShow;
                            if (is_notSubmitted_fragment_show) {
                                send_notice_tv.setVisibility(View.VISIBLE);
                            } else {
                                send_notice_tv.setVisibility(View.GONE);
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "1111111111111111111111111111111111");
                    notSubmitted_fragment.setArguments(bundle);
                    transaction.add(R.id.main_frameLayout, notSubmitted_fragment);
                } else {
                    transaction.show(notSubmitted_fragment);
                }
                if (notSubmitted_fragment.isShow()) {
                    send_notice_tv.setVisibility(View.VISIBLE);
                } else {
                    send_notice_tv.setVisibility(View.GONE);

                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of losing this change if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each fragment is hidden only if it has already been created; the others have not yet been
     * added to the transaction's manager.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (readFragment != null) {
            transaction.hide(readFragment);
        }
        if (haveReadFragment != null) {
            transaction.hide(haveReadFragment);
        }
        if (notSubmitted_fragment != null) {
            transaction.hide(notSubmitted_fragment);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.send_notice_tv) {
            //一键批阅 批阅发通知
            if (fragmentIndex == 0) {//待批阅
                // Confirming sends the grade-all request for this class and work, with two empty
                // string arguments. A non-null result counts as success.
                CommomDialog commomDialog1 = new CommomDialog(this, R.style.defaultTheme, "确定一键批阅作业吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            workNetNetWork.markdictateworkinstant(roomclassid, roomworkid, "", "", new OKCall<Object>() {
                                @Override
                                public void ok(Object o) {
                                    // The network callback may arrive off the main thread, so the
                                    // list refresh and the toasts are posted back to the UI
                                    // thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (o != null) {
                                                // A shared flag on BaseFragment is set before the
                                                // pending list is reloaded.
                                                BaseFragment.isRefResume = true;
                                                readFragment.postWorkList();
                                                Toast.makeText(ReadHomeWorkFragmentActivity.this, "一键批阅成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(ReadHomeWorkFragmentActivity.this, "一键批阅失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                commomDialog1.show();

            } else if (fragmentIndex == 2) {
                CommomDialog commomDialog2 = new CommomDialog(this, R.style.defaultTheme, "确定一键提醒吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        //未提交 一键提醒
                        if (confirm) {
                            // The reminder call also needs classid, which comes only from the
                            // launching intent.
                            workNetNetWork.sendremind(roomworkid, classid, roomclassid, new OKCall<Object>() {
                                @Override
                                public void ok(Object o) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (o != null) {
                                                Toast.makeText(ReadHomeWorkFragmentActivity.this, "一键提醒成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(ReadHomeWorkFragmentActivity.this, "一键提醒失败", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });

                                }
                            });
                        }

                    }
                });
                commomDialog2.show();

            }
        } else if (viewId == R.id.layoutback || viewId == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The comment text is logged only for the comment request code with RESULT_OK; the second
        // block logs any result that carries data. As a result, a matching comment result is
        // logged twice.
        if (requestCode == READFRAGMEN_COMMENT_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("content");
            Lite.logger.d(TAG, "评论内容" + content);
        }

        if (data != null) {
            String content = data.getStringExtra("content");
            Lite.logger.d(TAG, "评论内容222:" + content);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Only logs the flag; no view is changed.
     */
    public void setVisibleRightTopBtn(int flag) {
        Lite.logger.d(TAG, "setVisibleRightTopBtn:" + flag);
    }


    /**
     * Calls onStop directly on the pending and reviewed fragments once the activity stops; the
     * not-submitted fragment is not included.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (readFragment != null)
            readFragment.onStop();
        if (haveReadFragment != null)
            haveReadFragment.onStop();
    }
}
