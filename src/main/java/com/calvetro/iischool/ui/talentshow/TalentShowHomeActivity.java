/*
 * An Android screen with two tabs: videos recorded on the device, grouped by the day each file was
 * last modified, and a video list fetched from the server with pull-to-refresh. onCreate reads a
 * first-launch flag, resolves the user ids, builds the views, scans the local video folder, and
 * then requests the remote list. One loading dialog is opened in initView, and isInitView counts
 * the loads that have finished so the dialog can be closed once both have completed. Recording,
 * deleting and uploading all return here and trigger a reload of the affected list.
 */
package com.calvetro.iischool.ui.talentshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.talent.LiteTalent;
import com.welridex.core.talent.Talent;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.talent.VideoTalentHome.GetVideoTalentHome;
import com.welridex.model.talent.VideoTalentHome.GetVideoTalentHomeDataContent;
import com.calvetro.compat.DataSortByTimeDesc;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.talent.VideoTalent;
import com.calvetro.iischool.ui.adapter.TalentShowAdapter;
import com.calvetro.iischool.ui.adapter.TalentShowHomeHttpListAdapter;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class TalentShowHomeActivity extends Activity implements View.OnClickListener, RefreshListView.IOnRefreshListener,
        RefreshListView.IOnLoadMoreListener {

    ListView video_list;
    String TAG = "TalentShowHomeActivity";
    TalentShowAdapter talentShowAdapter;
    ImageView back;
    TextView title;
    ArrayList<String> mVideoArrayList = new ArrayList<String>();
    String mUserId;
    TextView text_ok;
    LinearLayout camera_lout;
    RadioGroup radiogroup;
    RadioButton machine_rbt, push_rbt;
    View view1, view2;
    RefreshListView circleListView;
    ArrayList<GetVideoTalentHomeDataContent> dataListHttp = new ArrayList<GetVideoTalentHomeDataContent>();
    Context context;
    RelativeLayout webLayout;
    final int RECORD_VIDEO_CODE = 88;
    LinearLayout back_lout;
    LinearLayout titleLout;
    ArrayList<String> dayTimeList = new ArrayList<>();
    Map<String, ArrayList<String>> videoTimeMap = new HashMap<>();
    /**
     * Incremented once per finished local scan and once per successful server response; it is
     * never reset, so the checks against 2 match only when exactly two loads have completed.
     */
    int isInitView = 0;
    TalentShowHomeHttpListAdapter talentShowHomeHttpListAdapter;
    Talent videoTalent;
    ImageView no_data_img;
    String downPath;
    /**
     * True only when the "talent" preferences had no "one" entry at startup, which means the first
     * time this screen is ever opened; it controls whether the empty-state image is shown.
     */
    boolean isOne;
    PlatfromItem _item;
    /**
     * Set by the long-press callback just before the confirm dialog opens; the dialog's confirm
     * button deletes whatever path is stored here.
     */
    String delterFilePath = "";
    String msid;
    public static final int UPVIDEOCODE = 0x03F2;
    public static final int UP_VIDEOUP_OK = 1011;
    public static final int UP_VIDEOUP_CANCE = 1012;

    /**
     * Passed to the local-list adapter; a long press hands over the video's file path and opens
     * the delete confirmation.
     */
    TalentShowAdapter.LongImage longImage = new TalentShowAdapter.LongImage() {
        @Override
        public void onLongClick(String filePath) {
            delterFilePath = filePath;
            dialog();
        }
    };

    public static void openTalentShowHomeActivity(Context context) {
        Intent intent = new Intent(context, TalentShowHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_show_home);
        //判断是否是第一次进入
        SharedPreferences sp = getSharedPreferences("talent", Activity.MODE_PRIVATE);
        // The flag defaults to true when missing and is then written as false, so every later
        // launch reads false.
        isOne = sp.getBoolean("one", true);
        if (isOne) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("one", false);
            edit.commit();
        }
        Log.d("SP", sp.getString("STRING_KEY", "none"));
        Log.d("SP", sp.getString("NOT_EXIST", "none"));
        loadAccount();
        // Called after loadAccount so it receives the resolved id, which stays null if neither
        // account source yields one.
        VideoCompat.init(mUserId);
        context = this;
        initView();
        // initListView must run after initView, because the radio listener and makeLocalData use
        // video_list and webLayout, and before initData, whose local scan notifies
        // talentShowAdapter.
        initListView();
        initData();
        postMakeNewData();
    }

    /**
     * The chat client's VCard supplies both mUserId (its iinum) and msid (its uid); without a chat
     * client, only mUserId is read from the cached login result and msid stays null.
     */
    private void loadAccount() {
        if (LiteChat.chatclient != null) {
            VCardManger<VCard> mVCardManager = LiteChat.chatclient.getVCardManager();
            if (mVCardManager != null) {
                VCard mUserVCard = mVCardManager.getUserVCard();
                if (mUserVCard != null) {
                    mUserId = mUserVCard.getIinum();
                    msid = mUserVCard.getUid();
                }
            }
        } else {
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            if (loginResult != null) {
                mUserId = loginResult.getChatUserid();
            }
        }
    }

    /**
     * Confirm dialog for deleting the file in delterFilePath; on success the local list is rebuilt
     * from disk, so the deleted entry disappears.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除视频？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DialogUtils.getInstance().lloading(TalentShowHomeActivity.this, "正在删除视频...");
                // deleteQuietly never throws; it returns false when the file could not be removed
                // or did not exist, which leads to the failure toast.
                boolean isDelteOK = FileUtils.deleteQuietly(new File(delterFilePath));
                if (isDelteOK) {
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(TalentShowHomeActivity.this, "删除成功");
                    loadLocalData();
                } else {
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(TalentShowHomeActivity.this, "删除失败");
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    void initListView() {
        // localVideoDataBeanArrayList is passed in here and later cleared and refilled in place by
        // loadLocalData, which then calls notifyDataSetChanged through makeLocalData.
        talentShowAdapter = new TalentShowAdapter(this, longImage, localVideoDataBeanArrayList);
        video_list = (ListView) findViewById(R.id.video_list);
        video_list.setAdapter(talentShowAdapter);
        webLayout = (RelativeLayout) findViewById(R.id.webLayout);
        circleListView = (RefreshListView) findViewById(R.id.friendCircleListView);
        circleListView.setOnRefreshListener(this);
        circleListView.setOnLoadMoreListener(this);
        talentShowHomeHttpListAdapter = new TalentShowHomeHttpListAdapter(this, dataListHttp);
        circleListView.setAdapter(talentShowHomeHttpListAdapter);
        circleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position is reduced by one before indexing dataListHttp, so list row 1
                // maps to element 0; the stored video path is joined to downPath to form the
                // playback URL.
                String urlVideo = StringCompat.formatURL(downPath, dataListHttp.get(position - 1).getVideorul());
                Log.v(TAG, "urlVideo: " + urlVideo);
                VideoPlaybackActivity.openVideoPlaybackActivity(TalentShowHomeActivity.this, urlVideo, -88);
            }
        });
    }

    private void initView() {
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
        // This loading dialog stays open until a dismiss call in postMakeNewData, makeNetData or
        // makeNetDataErro, or one of the local reloads, closes it.
        DialogUtils.getInstance().lloading(this, "正在读取视频信息");
        back_lout = (LinearLayout) findViewById(R.id.back_lout);
        back_lout.setOnClickListener(this);
        text_ok = (TextView) findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        text_ok.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("视频");
        titleLout = (LinearLayout) findViewById(R.id.titleLout);
        camera_lout = (LinearLayout) findViewById(R.id.camera_lout);
        camera_lout.setOnClickListener(this);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        machine_rbt = (RadioButton) findViewById(R.id.machine_rbt);
        push_rbt = (RadioButton) findViewById(R.id.push_rbt);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == machine_rbt.getId()) {
                    upView(true);
                } else if (checkedId == push_rbt.getId()) {
                    upView(false);
                }

            }
        });
    }

    /**
     * Switches between the local panel (camera button and video_list) and the network panel
     * (webLayout). view1 and view2 swap VISIBLE and INVISIBLE rather than GONE, so each indicator
     * keeps its space in the layout.
     */
    private void upView(boolean isLocal) {
        camera_lout.setBackgroundColor(Color.parseColor("#f7f8f8"));
        if (isLocal) {
            no_data_img.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            Log.v(TAG, "本地");
            camera_lout.setVisibility(View.VISIBLE);
            video_list.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.GONE);

        } else {
            no_data_img.setVisibility(View.GONE);
            camera_lout.setVisibility(View.GONE);
            video_list.setVisibility(View.GONE);
            webLayout.setVisibility(View.VISIBLE);
            Log.v(TAG, "网络");
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * videoTalent is only assigned here, so postMakeNewData must not run before initData; the
     * local scan runs first and bumps isInitView to 1.
     */
    private void initData() {
        _item = PlatfromCompat.data();
        downPath = _item.getRes_download();
        loadLocalData();
        // The instance created from VideoTalent.class is read back through the static
        // LiteTalent.mtalent field.
        LiteTalent.newTalentInstance(VideoTalent.class);
        videoTalent = LiteTalent.mtalent;
    }

    /**
     * Requests the remote list with blank filters, 0 and msid. A null result closes the screen
     * through makeNetDataErro; otherwise the entries are copied into a new list and handed to
     * makeNetData.
     */
    private void postMakeNewData() {
        // On the first start this is false (the count is 1 after the local scan); it matches on a
        // later pull-to-refresh, when the count is still 2.
        if (isInitView == 2) {
            DialogUtils.getInstance().dismsiDialog();
        }
        videoTalent.getvideolist("", "", 0, "", "", "", "", msid, new OKCall() {
            @Override
            public void ok(Object o) {
                if (o == null) {
                    makeNetDataErro();
                } else {
                    // When the response has no data or no list, the copy stays empty, and
                    // makeNetData then clears the shown list.
                    ArrayList<GetVideoTalentHomeDataContent> _copy = new ArrayList<>();
                    GetVideoTalentHome getVideoTalentHome = (GetVideoTalentHome) o;
                    if (getVideoTalentHome != null && getVideoTalentHome.getData() != null) {
                        ArrayList<GetVideoTalentHomeDataContent> _dataList = (ArrayList<GetVideoTalentHomeDataContent>) getVideoTalentHome.getData().getDataList();
                        if (_dataList != null)
                            _copy.addAll(_dataList);
                    }
                    // Counted before makeNetData so the first server response brings the count
                    // from 1 to 2 and closes the startup dialog there.
                    isInitView++;
                    makeNetData(_copy);
                }
            }
        });
    }

    private void makeNetData(final List<GetVideoTalentHomeDataContent> _newlist) {
        if (isInitView == 2) {
            DialogUtils.getInstance().dismsiDialog();
        }
        if (dataListHttp != null) {
            // The list update, the adapter refresh and the end of the pull-to-refresh animation
            // are posted to the UI thread, since the callback may arrive on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter's list is replaced in place rather than reassigned, so the
                    // adapter built in initListView keeps seeing dataListHttp.
                    dataListHttp.clear();
                    dataListHttp.addAll(_newlist);
                    circleListView.onRefreshComplete();
                    talentShowHomeHttpListAdapter.notifyDataSetChanged();
                    if (dataListHttp.size() > 0) {

                    }
                }
            });
        }
    }

    /**
     * A null server response is treated as the feature being unavailable: the refresh spinner
     * stops, a toast is shown and the activity finishes.
     */
    private void makeNetDataErro() {
        DialogUtils.getInstance().dismsiDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circleListView.onRefreshComplete();
                ToastUtils.showToast(TalentShowHomeActivity.this, "功能暂未开放");
                finish();
            }
        });
    }

    /**
     * Refreshes the local adapter, then sets the empty state. With no day groups, the no-data
     * image and grey camera background are used only on the first launch, while the "no video
     * files" toast is shown on every empty scan.
     */
    private void makeLocalData() {
        if (dayTimeList != null) {
            Log.v(TAG, "本地" + videoTimeMap + "   " + dayTimeList.size());
            talentShowAdapter.notifyDataSetChanged();
            if (dayTimeList.size() == 0) {
                if (isOne) {
                    no_data_img.setVisibility(View.VISIBLE);
                    camera_lout.setBackgroundColor(Color.parseColor("#c8c9c9"));
                    video_list.setVisibility(View.GONE);
                }
                Toast.makeText(this, "未找到视频文件", Toast.LENGTH_LONG).show();
            } else {
                video_list.setVisibility(View.VISIBLE);
            }
        } else {
            if (isOne) {
                no_data_img.setVisibility(View.VISIBLE);
                video_list.setVisibility(View.GONE);
            }
            Toast.makeText(this, "未找到视频文件", Toast.LENGTH_LONG).show();
        }
    }

    ArrayList<LocalVideoDataBean> localVideoDataBeanArrayList = new ArrayList<>();

    /**
     * Rebuilds all local state from the video folder: file paths, day groups, sorted labels and
     * the adapter's beans. It is synchronous, so callers can show and hide a loading dialog around
     * it.
     */
    public void loadLocalData() {
        videoTimeMap.clear();
        dayTimeList.clear();
        mVideoArrayList.clear();
        localVideoDataBeanArrayList.clear();
        File file = VideoCompat.videoPath(TalentShowHomeActivity.this);
        // list() returns null for a missing path or a non-directory; the loop below only runs
        // after both the exists and isDirectory checks pass.
        String[] files = file.list();
        if (file.exists()) {
            //是目录
            if (file.isDirectory()) {
                //获取目录下所有文件
                for (String videFile : files) {
                    String videAbPath = file.getAbsolutePath() + "/" + videFile;
                    Log.v("name", "视频文件地址: " + videAbPath + "   视频名字 :" + videFile);
                    mVideoArrayList.add(videAbPath);
                }
            }
        }
        // Groups consecutive entries of mVideoArrayList by their day label. "tag" means no group
        // has started yet. Files dated A, A, B give videoTimeMap {A: [f1, f2], B: [f3]} and
        // dayTimeList [A, B]. A later run for a day already seen is appended to that day's group.
        if (mVideoArrayList != null) {
            // index is used only in the log line.
            int index = -1;
            String timeTag = "tag";
            ArrayList<String> videoPath = new ArrayList<String>();
            for (String filePath : mVideoArrayList) {
                index++;
                File fileTime = new File(filePath);
                long modifiedTime = fileTime.lastModified();
                Date date = new Date(modifiedTime);
                // Day labels are built from the year, month and day of the file's last-modified
                // time, so two files from the same calendar day share a label.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                String sDateTime = sdf.format(date);
                Log.v(TAG, "index:" + index + "  最后修改时间 " + sDateTime);
                if (timeTag.equals("tag")) {
                    videoPath.add(filePath);
                    timeTag = sDateTime;
                    continue;
                }
                if (timeTag.equals(sDateTime)) {
                    videoPath.add(filePath);
                    continue;
                }
                if (!timeTag.equals("tag")) {
                    addDayGroup(timeTag, videoPath);
                }
                videoPath = new ArrayList<String>();
                videoPath.add(filePath);
                timeTag = sDateTime;
            }
            if (!timeTag.equals("tag")) {
                addDayGroup(timeTag, videoPath);
            }
            // Day labels and, below, the file paths within each day are both ordered by
            // DataSortByTimeDesc.
            Collections.sort(dayTimeList, new DataSortByTimeDesc() {
            });
            for (int i = 0; i < dayTimeList.size(); i++) {
                LocalVideoDataBean localVideoDataBean = new LocalVideoDataBean();
                localVideoDataBean.setTime(dayTimeList.get(i));
                // A copy is sorted, so the list stored in videoTimeMap keeps its scan order.
                ArrayList<String> cont = new ArrayList<String>(videoTimeMap.get(dayTimeList.get(i)));
                Collections.sort(cont, new DataSortByTimeDesc() {
                });
                ArrayList<LocalVideoInfoBean> localVideoInfoBeanArrayList = new ArrayList<>();
                for (int j = 0; j < cont.size(); j++) {
                    final String videoPathinfo = cont.get(j);
                    LocalVideoInfoBean localVideoInfoBean = new LocalVideoInfoBean();
                    localVideoInfoBean.setVideoPath(videoPathinfo);
                    // The thumbnail is expected in VideoCompat.videoImagePath, under the name
                    // VideoCompat.split derives from the video path.
                    String imaglePath = VideoCompat.split(videoPathinfo);
                    localVideoInfoBean.setVideoImagPath(new File(VideoCompat.videoImagePath(TalentShowHomeActivity.this), imaglePath).toString());
                    String fileSize = VideoCompat.fileSizes(new File(videoPathinfo));
                    localVideoInfoBean.setVideoSize(fileSize);
                    localVideoInfoBeanArrayList.add(localVideoInfoBean);
                }
                localVideoDataBean.setVideoInfoBeanArrayList(localVideoInfoBeanArrayList);
                localVideoDataBeanArrayList.add(localVideoDataBean);
            }
        }
        makeLocalData();
        // Counted after makeLocalData, so each scan, including those after a delete or a
        // recording, advances isInitView.
        isInitView++;
    }

    /**
     * Appends to an existing day group, or creates a new group and records its label once in
     * dayTimeList, so dayTimeList never holds duplicate days.
     */
    private void addDayGroup(String day, ArrayList<String> paths) {
        ArrayList<String> existing = videoTimeMap.get(day);
        if (existing != null) {
            existing.addAll(paths);
        } else {
            videoTimeMap.put(day, paths);
            dayTimeList.add(day);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_lout:
                // Clears the grey empty-state background and image before the recorder opens; the
                // list is reloaded when the recorder returns RESULT_OK.
                camera_lout.setBackgroundColor(Color.parseColor("#f7f8f8"));
                video_list.setVisibility(View.VISIBLE);
                no_data_img.setVisibility(View.GONE);
                //视频采集
                CameraActivity.openCameraActivity(this, RECORD_VIDEO_CODE);
                break;
            case R.id.back:
            case R.id.back_lout:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * RECORD_VIDEO_CODE results rescan the local folder. UPVIDEOCODE results with UP_VIDEOUP_OK
     * switch to the network tab and refetch; a cancel result is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECORD_VIDEO_CODE) {
            if (resultCode == RESULT_OK) {
                // The scan runs synchronously between showing and dismissing this dialog.
                DialogUtils.getInstance().lloading(this, "本地视频加载中...");
                loadLocalData();
                DialogUtils.getInstance().dismsiDialog();
            }
        } else if (requestCode == UPVIDEOCODE) {
            if (resultCode == UP_VIDEOUP_OK) {
                Log.v(TAG, "视频上传成功");
                // Checking the button fires the radio listener only if its state changes; the
                // direct upView call shows the network panel even when push_rbt was already
                // checked.
                push_rbt.setChecked(true);
                upView(false);
                postMakeNewData();
            } else if (resultCode == UP_VIDEOUP_CANCE) {
                Log.v(TAG, "视频上传取消");

            }
        }
    }

    @Override
    public void OnLoadMore() {

    }

    @Override
    public void OnRefresh() {
        postMakeNewData();
    }
}
