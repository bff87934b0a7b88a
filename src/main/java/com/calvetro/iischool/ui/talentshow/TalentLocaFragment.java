/*
 * Shows the videos in the folder returned by VideoCompat.videoPath, grouped into one list entry
 * per last-modified day, and lets the user record new videos or delete them. onCreateView builds
 * and initializes the view only once: it reads the account id for VideoCompat.init, then initData
 * scans the folder through loadLocalData. loadLocalData rebuilds dayTimeList, videoTimeMap and
 * localVideoDataBeanArrayList from scratch. makeLocalData then refreshes the adapter, which holds
 * that same bean list. A long press in the adapter records a file path and opens a delete
 * confirmation, and a successful delete reloads the list.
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.calvetro.iischool.R;
import com.calvetro.iischool.talent.VideoTalent;
import com.calvetro.iischool.ui.adapter.TalentShowAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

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
    LinearLayout camera_lout;
    LinearLayout view;
    String TAG = "TalentLocaFragment";
    /**
     * Absolute paths of every entry in the video folder, refilled by each loadLocalData call.
     */
    ArrayList<String> mVideoArrayList = new ArrayList<>();
    final int RECORD_VIDEO_CODE = 88;
    ImageView no_data_img;
    ArrayList<String> dayTimeList = new ArrayList<>();// 存所有日期数据
    Map<String, ArrayList<String>> videoTimeMap = new HashMap<String, ArrayList<String>>();//存所有日期相应的视频数据
    Context context;
    ListView video_list;
    TalentShowAdapter talentShowAdapter;

    PlatfromItem _item;
    String downPath;
    public static final int UPVIDEOCODE = 1010;
    String VIDEO_PATH;
    public static final int UP_VIDEOUP_OK = 1011;
    public static final int UP_VIDEOUP_CANCE = 1012;
    /**
     * Path chosen by the last long press; dialog() deletes whatever this holds when the user
     * confirms.
     */
    String delterFilePath = "";
    Talent videoTalent;
    /**
     * True only when the "talent" preferences had no "one" entry yet, which happens the first time
     * this fragment builds its view; the flag is then stored as false. makeLocalData forces the
     * empty-state image only while this is true.
     */
    boolean isOne;
    String mUserId,msid;
    /**
     * Camera-start callback stored by setOnClick; the host activity defines an implementation that
     * launches CameraActivity.
     */
    interface OpenCamer {
        void statreCamerVideo();
    }
    /**
     * Given to the adapter: a long press on a video stores its path and asks for confirmation
     * before deleting it.
     */
    TalentShowAdapter.LongImage longImage = new TalentShowAdapter.LongImage() {
        @Override
        public void onLongClick(String filePaht) {
            delterFilePath = filePaht;
            dialog();
        }
    };
    /**
     * TalentShowAdapter holds this exact list, so loadLocalData must clear and refill it rather
     * than replace it, or notifyDataSetChanged would not show the new data.
     */
    ArrayList<LocalVideoDataBean> localVideoDataBeanArrayList = new ArrayList<>();


    OpenCamer openCamer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field, so setup runs once and later calls return the same
        // view.
        if (view == null) {
            view = (LinearLayout) inflater.inflate(R.layout.activity_talent__loal__fragmen, null);
            context = getActivity();
            initView(view);
            SharedPreferences sp = context.getSharedPreferences("talent", 888);
            isOne = sp.getBoolean("one",true);
               if(isOne){
                   SharedPreferences.Editor editor2 = sp.edit();
                   //存储键值对
                   editor2.putBoolean("one", false);
                   //将更改提交到xml文件
                   editor2.commit();
               }

            Log.d("SP",sp.getString("STRING_KEY", "none"));//none 后面的是如果值为空就取得默认值
            Log.d("SP",sp.getString("NOT_EXIST", "none"));
            // loadAccount must run before VideoCompat.init so the user id is set; mUserId stays
            // null if neither the chat client nor the cached login supplies one.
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
        // Reloads on any RESULT_OK, whatever the request code is.
        if (resultCode == Activity.RESULT_OK) {
            DialogUtils.getInstance().lloading(context, "本地视频加载中...");
            loadLocalData();
            DialogUtils.getInstance().dismsiDialog();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setOnClick(OpenCamer inter_) {
        openCamer = inter_;
    }

    private void initView(View view) {
        no_data_img = (ImageView) view.findViewById(R.id.no_data_img);
        talentShowAdapter = new TalentShowAdapter(getContext(), longImage, localVideoDataBeanArrayList);
        video_list = (ListView) view.findViewById(R.id.video_list);
        video_list.setAdapter(talentShowAdapter);
        camera_lout = (LinearLayout) view.findViewById(R.id.camera_lout);
        camera_lout.setOnClickListener(this);
    }


    /**
     * The parameter shadows the isOne field: true shows the empty-state image on the grey
     * background, and false shows the list on the light background.
     */
    public void upView(boolean isOne) {
        if (isOne) {
            no_data_img.setVisibility(View.VISIBLE);
            video_list.setVisibility(View.GONE);
            camera_lout.setBackgroundColor(Color.parseColor("#c8c9c9"));
        } else {
            camera_lout.setBackgroundColor(Color.parseColor("#f7f8f8"));
            no_data_img.setVisibility(View.GONE);
            video_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the live chat client's vCard (iinum as the user id, uid as msid). Without a client
     * it falls back to the cached login result stored under "_user_login", which fills only
     * mUserId.
     */
    private void loadAccount() {
        if (null != LiteChat.chatclient) {
            VCardManger<VCard> mVCardManager = LiteChat.chatclient.getVCardManager();
            if (null != mVCardManager) {
                VCard mUserVCard = mVCardManager.getUserVCard();
                if (null != mUserVCard) {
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


    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除视频？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DialogUtils.getInstance().lloading(context, "正在删除视频...");
                // deleteQuietly reports failure as false instead of throwing, so both branches
                // close the progress dialog; only a success reloads the list.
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

    /**
     * Reads the download path from the platform data and scans local videos, then creates the
     * VideoTalent instance and keeps the one LiteTalent exposes.
     */
    private void initData() {

        _item = PlatfromCompat.data();
        downPath = _item.getRes_download();
        loadLocalData();
        LiteTalent.newTalentInstance(VideoTalent.class);
        videoTalent = LiteTalent.mtalent;
    }

    /**
     * Refreshes the adapter, then shows a toast when there are no day groups. The empty-state
     * image is forced only on first use (isOne); otherwise the list's visibility stays as it was.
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

    public void loadLocalData() {
        // All four collections are cleared first, so repeated calls rebuild the data instead of
        // appending to it.
        videoTimeMap.clear();
        dayTimeList.clear();
        mVideoArrayList.clear();
        localVideoDataBeanArrayList.clear();

        File file = VideoCompat.videoPath(context);
        String[] files = file.list();
        if (file.exists() && file.isDirectory()) {
            // Every directory entry is taken, with no extension filter.
            for (String fileStr : files) {
                String videAbPath = file.getAbsolutePath() + "/" + fileStr;
                Log.v("name", "视频文件地址: " + videAbPath + "   视频名字 :" + fileStr);
                mVideoArrayList.add(videAbPath);
            }

        }
        if (mVideoArrayList != null) {
            int index = -1;
            // The sentinel "tag" means no run of same-day files has begun yet.
            String timeTag = "tag";
            ArrayList<String> videoPath = new ArrayList<>();
            // Files are grouped by last-modified day in listing order. A run of consecutive files
            // with the same day collects in videoPath; when the day changes, the finished run is
            // stored and its day is appended to dayTimeList. If the new day already has a list,
            // the file joins that list and the loop continues without starting a new run, so
            // timeTag keeps the previous day. Trace with days A, B, A: the map ends with A holding
            // f1 and f3 and B holding f2, and dayTimeList is [A,B] before the final flush.
            for (String filePath : mVideoArrayList) {
                index++;
                File fileTime = new File(filePath);
                Date date = new Date(fileTime.lastModified());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                String sDateTime = sdf.format(date);
                Log.v(TAG, "index:" + index + "  最后修改时间 " + sDateTime);
                if (timeTag.equals("tag")) {//第一个list
                    videoPath.add(filePath);
                    timeTag = sDateTime;
                } else if (timeTag.equals(sDateTime)) {
                    videoPath.add(filePath);
                } else {
                    if (!timeTag.equals("tag")) {
                        videoTimeMap.put(timeTag, videoPath);
                        dayTimeList.add(timeTag);
                        ArrayList<String> tempArraylist = videoTimeMap.get(sDateTime);
                        if (tempArraylist != null && tempArraylist.size() > 0) {
                            tempArraylist.add(filePath);
                            HashSet tempSet = new HashSet(tempArraylist);
                            tempArraylist.clear();
                            tempArraylist.addAll(tempSet);
                            videoTimeMap.put(sDateTime, tempArraylist);
                            continue;
                        }
                    }
                    videoPath = new ArrayList<>();
                    //重新再来
                    videoPath.add(filePath);//新的集合
                    timeTag = sDateTime;//新的时间点
                }
            }

            // Flushes the last run; in the A, B, A trace this adds B again, giving [A,B,B], and
            // the duplicate is removed next.
            if (!timeTag.equals("tag")) {
                videoTimeMap.put(timeTag, videoPath);
                dayTimeList.add(timeTag);
            }
            //dayTimeList 去重复且倒叙
            HashSet daySet = new HashSet(dayTimeList);
            dayTimeList.clear();
            dayTimeList.addAll(daySet);
            Collections.sort(dayTimeList, new DataSortByTimeDesc() {});

            //组装新的对象
            for (int i = 0; i < dayTimeList.size(); i++) {
                LocalVideoDataBean localVideoDataBean = new LocalVideoDataBean();
                localVideoDataBean.setTime(dayTimeList.get(i));
                // The day's list is copied so that sorting does not reorder the list stored in
                // videoTimeMap.
                ArrayList<String> cont = new ArrayList<>(videoTimeMap.get(dayTimeList.get(i)));
                Collections.sort(cont, new DataSortByTimeDesc() {});
                ArrayList<LocalVideoInfoBean> localVideoInfoBeanArrayList = new ArrayList<>();

                File imagePath = VideoCompat.videoImagePath(context);
                for (int j = 0; j < cont.size(); j++) {
                    String videoPathinfo = cont.get(j);
                    LocalVideoInfoBean localVideoInfoBean = new LocalVideoInfoBean();
                    localVideoInfoBean.setVideoPath(videoPathinfo);
                    // Each thumbnail is named with VideoCompat.split of the video path inside the
                    // image folder. It is generated only when missing, so later reloads reuse it,
                    // and the bean gets this path even if saving failed.
                    File _imageFile = new File(VideoCompat.videoImagePath(context), VideoCompat.split(videoPathinfo));
                    if (!_imageFile.exists()) {

                        boolean isSaved = VideoCompat.saveImage(videoPathinfo, imagePath.getAbsolutePath());
                        Log.v(TAG, "保存图片 " + _imageFile.getAbsolutePath() + "    " + isSaved);
                    }
                    localVideoInfoBean.setVideoImagPath(_imageFile.toString());
                    localVideoInfoBean.setVideoSize(VideoCompat.fileSizes(new File(videoPathinfo)));
                    localVideoInfoBeanArrayList.add(localVideoInfoBean);
                }

                localVideoDataBean.setVideoInfoBeanArrayList(localVideoInfoBeanArrayList);
                localVideoDataBeanArrayList.add(localVideoDataBean);
            }


        }
        makeLocalData();
    }

    /**
     * Appends to mVideoArrayList the absolute path of each direct child of path whose name ends in
     * .mp4 or .3gp, without clearing the list first.
     */
    private void getFiles(String path) {
        File[] allFiles = new File(path).listFiles();

        for (int i = 0; i < allFiles.length; i++) {
            File file = allFiles[i];
            String filename = file.getName();
            if (filename.endsWith(".mp4") || filename.endsWith(".3gp")) {
                mVideoArrayList.add(file.getAbsolutePath());
                Log.v(TAG, filename);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Switches to the list state, then starts CameraActivity through the host activity
            // with code 88; the host's onActivityResult then calls this fragment's loadLocalData.
            case R.id.camera_lout:
                camera_lout.setBackgroundColor(Color.parseColor("#f7f8f8"));
                video_list.setVisibility(View.VISIBLE);
                no_data_img.setVisibility(View.GONE);
                CameraActivity.openCameraActivity(getActivity(), RECORD_VIDEO_CODE);
                break;

        }
    }

}
