/*
 * Lists the .mp4 and .3gp videos found directly in the external storage DCIM/Camera folder,
 * grouped into one list row per day of last modification, and lets a long press delete a video.
 * onCreate posts a task that calls loadLocalData. That method scans the folder into
 * mVideoArrayList, groups paths by formatted date into videoTimeMap and dayTimeList, sorts them,
 * creates missing thumbnails and builds the row beans in a local list. The list is copied into the
 * adapter's list on the UI thread, and then makeLocalData refreshes the view. After a confirmed
 * delete the same task is posted again to rebuild everything from disk.
 */
package com.calvetro.talentshow.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.compat.DataSortByTimeDesc;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.talentshow.R;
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

/**
 * 本地视频文件夹
 */

public class TalentCameraLocaActivity extends Activity implements View.OnClickListener{

    String TAG = "TalentCameraLocaActivity";
    ImageView back;
    TextView  title;
    TextView text_ok;
    RelativeLayout  titleLout;
    /**
     * Set by the long-press callback and read when the dialog is confirmed, so it holds the file
     * from the latest long press.
     */
    String   delterFilePath;
    /**
     * Filled by getFiles during a load and cleared at the start of each load.
     */
    ArrayList<LocalVideoInfoBean> mVideoArrayList = new ArrayList<LocalVideoInfoBean>();

    ListView  video_list;
    LinearLayout back_lout;
    String VIDEO_PATH;
    TalentShowAdapter talentShowAdapter;
    /**
     * The list the adapter shows; it is changed only on the UI thread, where it is replaced as a
     * whole with each load's rows.
     */
    ArrayList<LocalVideoDataBean> localVideoDataBeanArrayList = new ArrayList<LocalVideoDataBean>();
    /**
     * Day keys of the latest load; repeated days are removed and the list is sorted before the
     * rows are built.
     */
    ArrayList<String> dayTimeList=new ArrayList<String>();
    /**
     * Maps each formatted day to the paths of the videos modified on that day.
     */
    Map<String, ArrayList<String>> videoTimeMap = new HashMap<String , ArrayList<String>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_talent_camera_loca);
        // The statistics call runs on a task thread and any failure is only printed, so it cannot
        // stop the page from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("摄像机下的视频文件页面");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        initView();
        // Posted after initView so that the adapter and the list view exist before the results
        // come back on the UI thread.
        Lite.tasks.postRunnable(loadLocalDataRunnable);
    }

    private void initView() {
        back_lout = (LinearLayout)findViewById(R.id.back_lout);
        back_lout.setOnClickListener(this);
        text_ok = (TextView)findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        text_ok.setVisibility(View.INVISIBLE);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        title=(TextView)findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.loca_video);
        // longImage is a field initializer, so it is already set when initView runs from onCreate.
        talentShowAdapter= new TalentShowAdapter(this,longImage,localVideoDataBeanArrayList);
        video_list = (ListView)findViewById(R.id.video_list);
        video_list.setAdapter(talentShowAdapter);

    }
    TalentShowAdapter.LongImage longImage = new TalentShowAdapter.LongImage() {
        @Override
        public void onLongClick(String filePath) {
            delterFilePath = filePath;
            dialog();
        }
    } ;

    protected void dialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确认删除视频？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DialogUtils.getInstance().lloading(TalentCameraLocaActivity.this,"正在删除视频...");
                            // deleteQuietly returns false instead of throwing, both for a missing
                            // file and for a failed delete, so both cases lead to the failure
                            // toast.
                            boolean isDelteOK =   FileUtils.deleteQuietly(new File(delterFilePath));
                            if (isDelteOK){
                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(TalentCameraLocaActivity.this,"删除成功");
                                // Only a successful delete triggers a rescan; the list is rebuilt
                                // from disk rather than patched.
                                Lite.tasks.postRunnable(loadLocalDataRunnable);
                            }else {
                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(TalentCameraLocaActivity.this,"删除失败");
                            }
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
    }

    /**
     * Runs loadLocalData on a task thread, so the folder scan and the thumbnails never hold the UI
     * thread.
     */
    Runnable loadLocalDataRunnable = new Runnable() {
        @Override
        public void run() {
            loadLocalData();
        }
    };

    /**
     * Runs on a task thread, one load at a time. The rows are built in a list of their own and
     * handed to the adapter's list on the UI thread.
     */
    private synchronized void loadLocalData() {
            // The shared lists are emptied first because a reload after a delete reuses them.
            videoTimeMap.clear();
            dayTimeList.clear();
            mVideoArrayList.clear();
            final ArrayList<LocalVideoDataBean> rows = new ArrayList<LocalVideoDataBean>();
            // Only this one folder is scanned; getFiles does not go into subfolders.
            VIDEO_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            getFiles(VIDEO_PATH);
            if (mVideoArrayList!=null){
                int index = -1;
                // The value tag means no day has started yet; the first file replaces it with its
                // own day.
                String timeTag = "tag";
                ArrayList<String> videoPath = new ArrayList<String>();
                for (LocalVideoInfoBean localVideoInfoBean:mVideoArrayList){
                    String filePath = localVideoInfoBean.getVideoPath();
                    index+=1;
                    File  fileTime  =  new File(filePath);
                    // 取得文件相关信息
                    // 取得文件最后修改时间
                    Date date = new Date(fileTime.lastModified());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    String sDateTime = sdf.format(date);  //文件修改日期
                    Lite.logger.v(TAG,"index:"+index+"  最后修改时间 "+sDateTime);
                    // Files from the same day that arrive one after another share videoPath. When
                    // the day changes, the finished group is stored under its day.
                    if (timeTag.equals("tag")){
                            videoPath.add(filePath);
                            timeTag = sDateTime;
                    }else {
                        if (timeTag.equals(sDateTime)){
                            videoPath.add(filePath);
                        }else {
                            if (!timeTag.equals("tag") ){
                                videoTimeMap.put(timeTag,videoPath);
                                dayTimeList.add(timeTag);
                                // If the new day already has a list from an earlier group, the
                                // file joins that list while timeTag and videoPath stay on the old
                                // day. Example: files 1 to 4 on days A, B, A, B give A=[1] and
                                // then B=[2]; file 3 is added to A's list; file 4 still matches
                                // timeTag B and goes into the list stored under B, so the result
                                // is A=[1,3] and B=[2,4].
                                ArrayList<String> tempArraylist = videoTimeMap.get(sDateTime);
                                if (tempArraylist!=null&&tempArraylist.size()>0) {
                                    tempArraylist.add(filePath);
                                    // The HashSet removes duplicate paths but loses their order;
                                    // each day's paths are sorted again further down.
                                    HashSet  h = new HashSet<>(tempArraylist);
                                    tempArraylist.clear();
                                    tempArraylist.addAll(h);
                                    videoTimeMap.put(sDateTime,tempArraylist);
                                }else {
                                    videoPath = new ArrayList<String>();
                                    videoPath.add(filePath);
                                    timeTag = sDateTime;
                                }

                            }else {
                                videoPath = new ArrayList<String>();
                                videoPath.add(filePath);
                                timeTag = sDateTime;
                            }
                        }

                    }

                }
                // Stores the group still open after the loop. Its day may already be in
                // dayTimeList, and the HashSet below removes such repeats.
                if (!timeTag.equals("tag") ){
                    videoTimeMap.put(timeTag,videoPath);
                    dayTimeList.add(timeTag);
                }

                // The HashSet drops repeated days and the DataSortByTimeDesc comparator then sets
                // the order of the rows.
                HashSet  h = new HashSet<>(dayTimeList);
                dayTimeList.clear();
                dayTimeList.addAll(h);
                Collections.sort(dayTimeList, new DataSortByTimeDesc() {{

                }});  // 对List进行排序

                for (int i = 0;i<dayTimeList.size();i++){
                    LocalVideoDataBean localVideoDataBean =  new LocalVideoDataBean();
                    localVideoDataBean.setTime(dayTimeList.get(i));

                    // Copied so that sorting a row's paths does not reorder the list held in
                    // videoTimeMap.
                    ArrayList<String> cont = new ArrayList<String>(videoTimeMap.get(dayTimeList.get(i)));
                    Collections.sort(cont, new DataSortByTimeDesc() {{

                    }});  // 对List进行排序
                    ArrayList<LocalVideoInfoBean> localVideoInfoBeanArrayList =  new ArrayList<LocalVideoInfoBean>();
                    File imagePath = VideoCompat.videoImagePath(this);
                    for (int j =0;j<cont.size();j++){
                        String videoPathinfo = cont.get(j);
                        LocalVideoInfoBean localVideoInfoBean =  new LocalVideoInfoBean();
                        localVideoInfoBean.setVideoPath(videoPathinfo);
                        // The thumbnail lives in the folder from VideoCompat.videoImagePath, with
                        // its file name taken from VideoCompat.split of the video path.
                        File  _imageFile=  new File(VideoCompat.videoImagePath(this),VideoCompat.split(videoPathinfo));
                        // A thumbnail is made only when none exists yet, so later loads reuse it.
                        // The result of saveImage is only logged, and the row points at the
                        // expected file either way.
                        if (!_imageFile.exists()){
                            boolean bl = VideoCompat.saveImage(videoPathinfo,imagePath.getAbsolutePath(),localVideoInfoBean.getType());
                            Lite.logger.v(TAG,"保存图片 "+(_imageFile.getAbsolutePath()+"    "+bl));
                        }
                        localVideoInfoBean.setVideoImagPath(_imageFile.toString());
                        localVideoInfoBean.setVideoSize(VideoCompat.fileSizes(new File(videoPathinfo)));
                        localVideoInfoBeanArrayList.add(localVideoInfoBean);
                    }
                    localVideoDataBean.setVideoInfoBeanArrayList(localVideoInfoBeanArrayList);
                    rows.add(localVideoDataBean);
                }
            }
            // Rows are built off the UI thread in a local list and handed over only here, so the
            // adapter's list never changes while the ListView may be reading it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    localVideoDataBeanArrayList.clear();
                    localVideoDataBeanArrayList.addAll(rows);
                    makeLocalData();
                }
            });
    }

    // Synchronized with loadLocalData, so a later load does not refill the lists while they are read.
    private synchronized void makeLocalData(){

        if (dayTimeList!=null) {

            Lite.logger.v(TAG,"本地"+videoTimeMap+"   "+dayTimeList.size());
            talentShowAdapter.notifyDataSetChanged();

            // A missing folder, an empty folder or a folder with no matching files all show the
            // not-found toast.
            if(dayTimeList.size()==0){
                Toast.makeText(TalentCameraLocaActivity.this,"未找到视频文件", Toast.LENGTH_LONG).show();
            }else {
                video_list.setVisibility(View.VISIBLE);
            }

        }else {
            Toast.makeText(TalentCameraLocaActivity.this,"未找到视频文件", Toast.LENGTH_LONG).show();
        }
    }

    private void getFiles(String path) {
        // The order of this array is not guaranteed, so the grouping in loadLocalData sees the
        // files in whatever order the file system returns them.
        File[] allFiles = new File(path).listFiles();
        // 目录不存在或无法读取
        if (allFiles == null) {
            return;
        }
        for (int i = 0; i < allFiles.length; i++) {
            File file = allFiles[i];
            String filename = file.getName();
            // The suffix match is case-sensitive, so names ending in .MP4 are skipped. Each match
            // gets type 0, which is later passed to saveImage.
            if (filename.endsWith(".mp4") || filename.endsWith(".3gp")) {
                 LocalVideoInfoBean localVideoInfoBean = new LocalVideoInfoBean();
                localVideoInfoBean.setType(0);
                localVideoInfoBean.setVideoPath(file.getAbsolutePath());
                mVideoArrayList.add(localVideoInfoBean);
                Lite.logger.v(TAG,filename);

            }
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.back || id == R.id.back_lout) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1011 from a started activity is passed on to this activity's caller and
        // closes the page; other results are ignored.
        if (resultCode==1011){
            this.setResult(resultCode);
            finish();
        }
    }
}
