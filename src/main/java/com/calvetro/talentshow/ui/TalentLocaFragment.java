/*
 * Lists the videos in the folder given by VideoCompat.videoPath, grouped by the day each file was
 * last modified, and lets the user delete one with a long press or start a recording. onCreateView
 * inflates the layout once and reads the signed-in user. It then initialises VideoCompat with that
 * id and calls initData, which performs the first load. loadLocalData rebuilds the shared lists in
 * place, and makeLocalData refreshes the adapter that displays localVideoDataBeanArrayList. The
 * host activity supplies onClickCamerLoca and calls loadLocalData and upView after recordings and
 * tab switches.
 */
package com.calvetro.talentshow.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.talent.LiteTalent;
import com.welridex.core.talent.Talent;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.DataSortByTimeDesc;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.talentshow.R;
import com.calvetro.talentshow.VideoTalent;
import com.calvetro.talentshow.ui.Adapter.TalentShowAdapter;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class TalentLocaFragment extends Fragment implements View.OnClickListener {

    public static final int UPVIDEOCODE = 1010;
    public static final int UP_VIDEOUP_OK = 1011;
    public static final int UP_VIDEOUP_CANCE = 1012;
    ImageView no_data_img;
    ListView video_list;
    TalentShowAdapter talentShowAdapter;
    Activity activity;
    Context context;
    RelativeLayout camera_lout;
    LinearLayout view;
    Button bt_camera;
    String TAG = "TalentLocaFragment";
    @Override
    public void onAttach(Context mcontext) {
        super.onAttach(mcontext);
        // The cast requires the host to be an Activity. The stored reference later serves as the
        // Context for dialogs, preferences, toasts and file lookups.
        activity = (Activity) mcontext;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The statistic is reported each time the view is requested, including when the cached
        // view is returned.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("本地视频页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The inflated view is kept in a field, so setup and the first data load run only once per
        // fragment instance; later calls return the same hierarchy.
        if (view == null) {
            view = (LinearLayout) inflater.inflate(R.layout.activity_talent__loal__fragmen, null);
            context = this.activity;
            initView(view);
            // isOne is true only when the 'one' entry is absent, because the only value ever
            // written is false. It is written straight away, so on later view creations
            // makeLocalData no longer switches to the placeholder.
            SharedPreferences sp = context.getSharedPreferences("talent", 888);
            isOne = sp.getBoolean("one", true);
            if (isOne) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("one", false);
                editor.commit();
            }
            Lite.logger.d("SP", sp.getString("STRING_KEY", "none"));
            Lite.logger.d("SP", sp.getString("NOT_EXIST", "none")); //默认值是none
            // loadAccount runs first so that VideoCompat.init receives the user id, and both come
            // before initData, which performs the first load.
            loadAccount();
            VideoCompat.init(mUserId);
            initData();

        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result, whatever the request code, reloads the list behind a loading
        // dialog. The reload is synchronous, so the dialog closes right after it.
        if (resultCode == Activity.RESULT_OK) {
            DialogUtils.getInstance().lloading(context, "本地视频加载中...");
            loadLocalData();
            DialogUtils.getInstance().dismsiDialog();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    OpenCamer openCamer;

    public void setOnClick(OpenCamer openCamer) {
        this.openCamer = openCamer;
    }

    interface OpenCamer {
        public void statreCamerVideo();
    }

    private void initView(View view) {
        no_data_img = (ImageView) view.findViewById(R.id.no_data_img);
        // The adapter receives the same localVideoDataBeanArrayList that loadLocalData clears and
        // refills. It also receives longImage, which is already set because field initialisers run
        // at construction, before onCreateView.
        talentShowAdapter = new TalentShowAdapter(getContext(), longImage, localVideoDataBeanArrayList);
        video_list = (ListView) view.findViewById(R.id.video_list);
        video_list.setAdapter(talentShowAdapter);
        camera_lout = (RelativeLayout) view.findViewById(R.id.camera_lout);
        camera_lout.setOnClickListener(this);
        bt_camera = (Button) view.findViewById(R.id.bt_camera);
        bt_camera.setOnClickListener(this);
        // bt_camera is hidden here but keeps its listener, which forwards to the host's
        // onClickCamerLoca.
        bt_camera.setVisibility(View.INVISIBLE);
    }


    /*
             * 顶部 视频 拍摄按钮控制
             * */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void upView(boolean isVisibility) {
        // true shows the placeholder image and greys the camera bar; false restores the light bar
        // and shows the video list.
        if (isVisibility) {
            no_data_img.setVisibility(View.VISIBLE);
            video_list.setVisibility(View.GONE);
            camera_lout.setBackgroundColor(Color.parseColor("#c8c9c9"));
        } else {
            camera_lout.setBackgroundColor(Color.parseColor("#f7f8f8"));
            no_data_img.setVisibility(View.GONE);
            video_list.setVisibility(View.VISIBLE);
        }
    }

    String mUserId;
    String msid;

    //获取用户信息
    private void loadAccount() {
        // With a chat client, the ids come from the user's VCard, and a null at any step leaves
        // them unchanged. Without one, mUserId falls back to the cached login result stored under
        // _user_login, and msid is not set.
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


    TalentShowAdapter.LongImage longImage = new TalentShowAdapter.LongImage() {
        @Override
        public void onLongClick(String filePath) {
            // The path is stored before the dialog opens because the confirm handler reads
            // delterFilePath only when it is pressed.
            delterFilePath = filePath;
            dialog();
        }
    };

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除视频？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DialogUtils.getInstance().lloading(context, "正在删除视频...");
                // deleteQuietly reports failure by returning false instead of throwing. Only a
                // successful delete triggers a reload, and the loading dialog is closed on both
                // paths.
                boolean isDelteOK = FileUtils.deleteQuietly(new File(delterFilePath));
                if (isDelteOK) {
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(context, "删除成功");
                    loadLocalData();
                } else {
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(context, "删除失败");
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

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.camera_lout) {
            // Switches to list mode, then opens CameraActivity with the host activity and code 88,
            // the value TalentHomeFragment.onActivityResult checks before starting an upload.
            camera_lout.setBackgroundColor(Color.parseColor("#f7f8f8"));
            video_list.setVisibility(View.VISIBLE);
            no_data_img.setVisibility(View.GONE);
            CameraActivity.openCameraActivity(activity, RECORD_VIDEO_CODE);
        }
        if (i == R.id.bt_camera) {
            // Relies on setCameraLocaClick having been called; the host does this before adding
            // the fragment.
            onClickCamerLoca.onClick();
        }
    }


    PlatfromItem _item;
    String downPath;

    private void initData() {
        // downPath comes from the platform item's download resource. The Talent instance is
        // created after the first load and read back through LiteTalent.mtalent.
        _item = PlatfromCompat.data();
        downPath = _item.getRes_download();
        loadLocalData();
        LiteTalent.newTalentInstance(VideoTalent.class);
        videoTalent = LiteTalent.mtalent;
    }

    //根据加载结果刷新列表和空数据提示
    private void makeLocalData() {
        // After a load, the adapter is told that its shared list changed. An empty result always
        // shows the toast but switches to the placeholder only while isOne is set; otherwise the
        // views keep their current visibility.
        if (dayTimeList != null) {
            Lite.logger.v(TAG, "本地" + videoTimeMap + "   " + dayTimeList.size());
            talentShowAdapter.notifyDataSetChanged();

            if (dayTimeList.size() == 0) {
                if (isOne) {
                    no_data_img.setVisibility(View.VISIBLE);
                    camera_lout.setBackgroundColor(Color.parseColor("#c8c9c9"));
                    video_list.setVisibility(View.GONE);
                }
                Toast.makeText(context, "未找到视频文件", Toast.LENGTH_LONG).show();
            } else {
                video_list.setVisibility(View.VISIBLE);
            }
        } else {
            if (isOne) {
                no_data_img.setVisibility(View.VISIBLE);
                video_list.setVisibility(View.GONE);
            }
            Toast.makeText(context, "未找到视频文件", Toast.LENGTH_LONG).show();
        }
    }

    ArrayList<LocalVideoInfoBean> mVideoArrayList = new ArrayList<>();
    final int RECORD_VIDEO_CODE = 88;
    final int RECORD_VIDEO_CAMERA_CODE = 89;
    ArrayList<String> dayTimeList = new ArrayList<>();
    Map<String, ArrayList<String>> videoTimeMap = new HashMap<String, ArrayList<String>>();

    /**
     * 加载本地 数据
     */
    public void loadLocalData() {
        // All four collections are cleared in place rather than replaced, since the adapter keeps
        // a reference to localVideoDataBeanArrayList.
        videoTimeMap.clear();
        dayTimeList.clear();
        mVideoArrayList.clear();
        localVideoDataBeanArrayList.clear();
        File file = VideoCompat.videoPath(context);//获取视频
        // The array from list() is only iterated when the path exists and is a directory, so a
        // missing folder yields no videos.
        String[] files = file.list();
        //文件路径判断
        if (file.exists() && file.isDirectory()) {
            for (String fileStr : files) {
                LocalVideoInfoBean localVideoInfoBean = new LocalVideoInfoBean();
                String videAbPath = file.getAbsolutePath() + "/" + fileStr;
                Lite.logger.v("name", "视频文件地址: " + videAbPath + "   视频名字 :" + fileStr);
                localVideoInfoBean.setType(1);
                localVideoInfoBean.setVideoPath(videAbPath);
                mVideoArrayList.add(localVideoInfoBean);
            }
        }
        if (mVideoArrayList != null) {
            // timeTag starts as the sentinel tag, meaning no group is open. videoPath collects
            // consecutive files that share the open day label, which is formatted as year, month
            // and day.
            int index = -1;
            String timeTag = "tag";
            ArrayList<String> videoPath = new ArrayList<String>();
            for (LocalVideoInfoBean localVideoInfoBean : mVideoArrayList) {
                String filePath = localVideoInfoBean.getVideoPath();
                index++;
                File fileTime = new File(filePath);
                Date date = new Date(fileTime.lastModified());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                String sDateTime = sdf.format(date);
                Lite.logger.v(TAG, "index:" + index + "  最后修改时间 " + sDateTime);
                if (timeTag.equals("tag")) {
                    videoPath.add(filePath);
                    timeTag = sDateTime;
                } else if (timeTag.equals(sDateTime)) {
                    videoPath.add(filePath);
                } else if (!timeTag.equals("tag")) {
                    videoTimeMap.put(timeTag, videoPath);
                    dayTimeList.add(timeTag);
                    ArrayList<String> tempArraylist = videoTimeMap.get(sDateTime);
                    if (tempArraylist != null && tempArraylist.size() > 0) {
                        tempArraylist.add(filePath);
                        HashSet h = new HashSet(tempArraylist);
                        tempArraylist.clear();
                        tempArraylist.addAll(h);
                        videoTimeMap.put(sDateTime, tempArraylist);
                    } else {
                        videoPath = new ArrayList<>();
                        videoPath.add(filePath);
                        timeTag = sDateTime;
                    }
                }
            }
            // Saves the last open group. With an empty folder the sentinel is never replaced, so
            // nothing is added.
            if (!timeTag.equals("tag")) {
                videoTimeMap.put(timeTag, videoPath);
                dayTimeList.add(timeTag);
            }
            // A label can be added more than once, as traced above, so the day list is
            // deduplicated and then sorted with DataSortByTimeDesc. The HashSet discards the scan
            // order in any case.
            HashSet h = new HashSet(dayTimeList);
            dayTimeList.clear();
            dayTimeList.addAll(h);
            Collections.sort(dayTimeList, new DataSortByTimeDesc() {});
            for (int i = 0; i < dayTimeList.size(); i++) {
                LocalVideoDataBean localVideoDataBean = new LocalVideoDataBean();
                localVideoDataBean.setTime(dayTimeList.get(i));
                // Each day's paths are copied and sorted with the same comparator before the row
                // entries are built.
                ArrayList<String> cont = new ArrayList<String>(videoTimeMap.get(dayTimeList.get(i)));
                Collections.sort(cont, new DataSortByTimeDesc() {});
                ArrayList<LocalVideoInfoBean> localVideoInfoBeanArrayList = new ArrayList<LocalVideoInfoBean>();
                File imagePath = VideoCompat.videoImagePath(context);
                for (int j = 0; j < cont.size(); j++) {
                    String videoPathinfo = cont.get(j);
                    LocalVideoInfoBean localVideoInfoBean = new LocalVideoInfoBean();
                    localVideoInfoBean.setType(1);
                    localVideoInfoBean.setVideoPath(videoPathinfo);
                    // The thumbnail sits in the videoImagePath folder under the name
                    // VideoCompat.split derives from the video path. It is generated only when
                    // missing, and its path is recorded whether or not saveImage succeeded.
                    File _imageFile = new File(VideoCompat.videoImagePath(context), VideoCompat.split(videoPathinfo));//本地的图片
                    //缓存图片不存在时生成并保存
                    if (!_imageFile.exists()) {
                        boolean bl = VideoCompat.saveImage(videoPathinfo, imagePath.getAbsolutePath(), localVideoInfoBean.getType());
                        Lite.logger.v(TAG, "保存图片 " + _imageFile.getAbsolutePath() + "    " + bl);
                    }
                    localVideoInfoBean.setVideoImagPath(_imageFile.toString());
                    // Size is read from the video file again on every load.
                    localVideoInfoBean.setVideoSize(VideoCompat.fileSizes(new File(videoPathinfo)));
                    localVideoInfoBeanArrayList.add(localVideoInfoBean);
                }
                localVideoDataBean.setVideoInfoBeanArrayList(localVideoInfoBeanArrayList);
                localVideoDataBeanArrayList.add(localVideoDataBean);
            }
        }
        // makeLocalData runs even when nothing was found, so the empty state is applied after
        // every reload.
        makeLocalData();
    }

    /**
     * 存储获取到的本地文件信息
     **/
    ArrayList<LocalVideoDataBean> localVideoDataBeanArrayList = new ArrayList<LocalVideoDataBean>();//列表视频的数据
    boolean isOne;//第一次进入本地视频界面

    @Override
    public void onPause() {
        super.onPause();
        // Closes any loading dialog still open when the fragment pauses.
        DialogUtils.getInstance().dismsiDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    Talent videoTalent;

    /**
     * Set by the host before the fragment is added; clicks on bt_camera call it.
     */
    TalentHomeFragment.OnClickCamerLoca onClickCamerLoca;

    public void setCameraLocaClick(TalentHomeFragment.OnClickCamerLoca onClickCamerLoca) {
        this.onClickCamerLoca = onClickCamerLoca;
    }

    /**
     * Path chosen by the latest long press, read by the confirm handler in dialog.
     */
    String delterFilePath = "";

}
