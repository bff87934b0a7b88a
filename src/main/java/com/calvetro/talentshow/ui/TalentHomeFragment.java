/*
 * Hosts the talent-show video screen, where a radio group switches between a local-video fragment
 * and a network-video fragment in main_frameLayout. onCreate records a usage statistic and
 * initialises VideoCompat. It then installs the local tab before wiring the views. setTabSelection
 * creates each fragment on first use and afterwards only hides or shows it. onActivityResult links
 * the steps: a finished recording refreshes the local list and opens the upload screen, and a
 * successful upload moves the user to the network tab.
 */
package com.calvetro.talentshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.talentshow.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

//主页面
public class TalentHomeFragment extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    Context context;
    TextView title;
    LinearLayout back_lout;

    TextView text_ok;
    ImageView back;

    LinearLayout titleLout;
    View view1, view2;
    RadioButton machine_rbt, push_rbt;
    RadioGroup radiogroup;
    String downPath;
    TalentLocaFragment localFragment;
    TalentNetworkFragment networkFragment;
    FragmentManager fragmentManager;
    Activity activity;
    /**
     * Request code for the upload screen; UP_VIDEOUP_OK and UP_VIDEOUP_CANCE are the result codes
     * onActivityResult expects back from it. TalentLocaFragment declares the same three values.
     */
    public static final int UPVIDEOCODE = 1010;
    public static final int UP_VIDEOUP_OK = 1011;
    public static final int UP_VIDEOUP_CANCE = 1012;

    Uri fileUri;
    /**
     * Request code for recording through CameraActivity; a successful result leads straight into
     * the upload screen. TalentLocaFragment opens the camera with the host activity and this same
     * value 88.
     */
    final int RECORD_VIDEO_CODE = 88;

    /**
     * Passed to localFragment. Its result arrives with RECORD_VIDEO_CAMERA_CODE and is handled together with
     * upload results.
     */
    OnClickCamerLoca onClickCamerLoca = new OnClickCamerLoca() {
        @Override
        public void onClick() {
            Intent intent = new Intent(TalentHomeFragment.this, TalentCameraLocaActivity.class);
            startActivityForResult(intent, RECORD_VIDEO_CAMERA_CODE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_home_fragment);
        // The statistics call is handed to Lite.tasks, and any exception it throws is caught and
        // printed, so a failed report does not propagate out of the posted task.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("才艺秀主页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        VideoCompat.initdata();
        fragmentManager = getSupportFragmentManager();
        activity = this;
        // Needs fragmentManager from the line above. localFragment exists before initView installs the radio
        // listener.
        setTabSelection(0);
        initView();
    }

    /**
     * localFragment 系本地的视频
     * networkFragment 是网络视频
     *
     * @param index
     */
    public void setTabSelection(int index) {
        // Hides whichever fragments already exist, then adds the requested one on first use or
        // shows the kept instance, so each tab is built once and keeps its state between switches.
        // An index other than 0 or 1 leaves both hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (localFragment == null) {
                    localFragment = new TalentLocaFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "1111111111111111111111111111111111");
                    localFragment.setArguments(bundle);
                    // The camera callback is set before the fragment is added, so its bt_camera
                    // handler can reach this activity from the first click.
                    localFragment.setCameraLocaClick(onClickCamerLoca);
                    transaction.add(R.id.main_frameLayout, localFragment);
                } else {
                    transaction.show(localFragment);
                }
                break;
            case 1:
                if (networkFragment == null) {
                    networkFragment = new TalentNetworkFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "2222222222222222222222222");
                    networkFragment.setArguments(bundle);
                    transaction.add(R.id.main_frameLayout, networkFragment);
                } else {
                    transaction.show(networkFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even when it runs after the activity
        // state has been saved, as can happen from onActivityResult.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (localFragment != null) {
            transaction.hide(localFragment);
        }
        if (networkFragment != null) {
            transaction.hide(networkFragment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and its surrounding layout close the screen; text_ok is registered
        // as well but is hidden and has no branch here.
        int i = v.getId();
        if (i == R.id.back || i == R.id.back_lout) {
            finish();
        }
    }

    private void initView() {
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
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        machine_rbt = (RadioButton) findViewById(R.id.machine_rbt);
        push_rbt = (RadioButton) findViewById(R.id.push_rbt);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Checking machine_rbt shows the local tab and push_rbt the network tab; any other id is
        // ignored.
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

    String TAG = "TalentHomeFragment";

    /**
     * true selects the local tab and false the network tab. view1 and view2 mark the chosen side,
     * and the other marker is made INVISIBLE rather than GONE so it keeps its space in the layout.
     */
    private void upView(boolean b) {
        if (b) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            setTabSelection(0);
            // localFragment is non-null here because setTabSelection(0) has just run.
            localFragment.upView(false);
            Lite.logger.v(TAG, "本地");
        } else {
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.INVISIBLE);
            Lite.logger.v(TAG, "网络");
            setTabSelection(1);
        }
    }

    final int VIDEO_CAPTURE = 1;

    /**
     * Implements TalentLocaFragment.OpenCamer by opening CameraActivity with RECORD_VIDEO_CODE,
     * whose successful result onActivityResult turns into an upload.
     */
    TalentLocaFragment.OpenCamer openCamer = new TalentLocaFragment.OpenCamer() {
        @Override
        public void statreCamerVideo() {
            CameraActivity.openCameraActivity(TalentHomeFragment.this, RECORD_VIDEO_CODE);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    final int MEDIA_TYPE_IMAGE = 2;
    final int MEDIA_TYPE_VIDEO = 3;
    final int RECORD_VIDEO_CAMERA_CODE = 89;


    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds a timestamped target in the public Pictures directory and creates that directory if
     * needed. MEDIA_TYPE_VIDEO gives a name of the form VID_yyyyMMdd_HHmmss.mp4 and
     * MEDIA_TYPE_IMAGE the IMG_ form ending in .jpg. Any other type, or a directory that cannot be
     * made, yields null. Two calls within the same second produce the same name.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = null;
        try {
            mediaStorageDir = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            Lite.logger.d(TAG, "Successfully created mediaStorageDir: " + mediaStorageDir);
        } catch (Exception e) {
            e.printStackTrace();
            Lite.logger.d(TAG, "Error in Creating mediaStorageDir: " + mediaStorageDir);
        }
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Lite.logger.d(TAG, "failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished recording first refreshes the local list so the new file appears. Its
        // VideoPath extra then goes to the upload screen under UPVIDEOCODE, so the upload outcome
        // returns through the next branch.
        if (requestCode == RECORD_VIDEO_CODE) {
            if (resultCode == RESULT_OK) {
                localFragment.loadLocalData();
                String VideoPath = data.getStringExtra("VideoPath");
                data.getStringExtra("imgpath");
                UploadVideoActivity.openUploadVideoActivity(this, VideoPath, UPVIDEOCODE);
            }

        } else if (requestCode == UPVIDEOCODE || RECORD_VIDEO_CAMERA_CODE == requestCode) {
            if (resultCode == UP_VIDEOUP_OK) {
                Lite.logger.v(TAG, "视频上传成功");
                // push_rbt is checked so that the radio group matches the tab the following
                // upView(false) switches to.
                push_rbt.setChecked(true);
                upView(false);
            } else if (resultCode == UP_VIDEOUP_CANCE) {
                Lite.logger.v(TAG, "视频上传取消");
            }
        } else if (requestCode == VIDEO_CAPTURE) {
            Lite.logger.v(TAG, "视频返回");
            DialogUtils.getInstance().lloading(this, "本地视频加载中...");
            localFragment.loadLocalData();
            DialogUtils.getInstance().dismsiDialog();
        }
    }


    /**
     * Lets the local fragment ask this activity to launch TalentCameraLocaActivity without holding
     * a reference to the activity.
     */
    public interface OnClickCamerLoca {
        void onClick();
    }


}
