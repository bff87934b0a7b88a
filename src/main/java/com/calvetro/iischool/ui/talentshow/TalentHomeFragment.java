/*
 * Hosts a two-tab video screen as an activity: a local-video fragment and a network fragment share
 * one container, and a radio group switches between them by hiding both and then showing or adding
 * the chosen one. The local tab is added before the title bar and radio listener are wired up, and
 * the back controls finish the activity. Results from the camera screen (request code 88) and from
 * VIDEO_CAPTURE make the local fragment rescan its folder. A successful upload result moves the
 * user to the network tab. A helper builds timestamped image or video file paths under the public
 * pictures directory.
 */
package com.calvetro.iischool.ui.talentshow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.im.util.DialogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TalentHomeFragment extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    FragmentManager fragmentManager;

    /**
     * Both tabs live in R.id.main_frameLayout under the tags "f1" and "f2"; a null field means
     * that tab has not been added in this activity instance.
     */
    TalentLocaFragment f1;
    TalentNetworkFragment f2;
    /**
     * Request code for the upload screen; UP_VIDEOUP_OK and UP_VIDEOUP_CANCE are its custom result
     * codes, handled in onActivityResult. TalentLocaFragment declares the same three values.
     */
    public static final int UPVIDEOCODE = 1010;
    public static final int UP_VIDEOUP_OK = 1011;
    public static final int UP_VIDEOUP_CANCE = 1012;
    RadioGroup radiogroup;
    RadioButton machine_rbt, push_rbt;
    View view1, view2;
    LinearLayout titleLout;
    TextView title, text_ok;
    ImageView back;
    /**
     * Request code given to CameraActivity, both by openCamer here and by TalentLocaFragment's
     * camera button.
     */
    final int RECORD_VIDEO_CODE = 88;
    Context context;
    LinearLayout back_lout;
    String downPath;

    String TAG = "TalentHomeFragment";
    final int VIDEO_CAPTURE = 1;
     Uri fileUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_home_fragment);
        VideoCompat.initdata();
        fragmentManager = getSupportFragmentManager();
        // After recreation the framework re-attaches the fragments itself, so looking them up by
        // tag keeps setTabSelection from adding second copies into the container.
        if (savedInstanceState != null) {
            f1 = (TalentLocaFragment) fragmentManager.findFragmentByTag("f1");
            f2 = (TalentNetworkFragment) fragmentManager.findFragmentByTag("f2");
        }
        // Runs before initView, so the local tab exists even though the radio group's listener is
        // not attached yet.
        setTabSelection(0);
        initView();

    }


    /**
     * Switches tabs in one transaction: it hides every existing tab, then shows the chosen one, or
     * creates it on first use with a "text" argument and adds it under its tag. Index 0 is local
     * and 1 is network; any other index just hides everything. commitAllowingStateLoss lets the
     * commit go through even after the activity state has been saved, at the cost that the change
     * may not be restored.
     */
    public void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);     // 把所有 Fragment 隐藏
        switch (index) {
            case 0:
                if (f1 == null) {
                    f1 = new TalentLocaFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "1111111111111111111111111111111111");
                    f1.setArguments(bundle);
                    transaction.add(R.id.main_frameLayout, f1, "f1");
                } else {
                    transaction.show(f1);
                }
                break;
            case 1:
                if (f2 == null) {
                    f2 = new TalentNetworkFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "2222222222222222222222222");
                    f2.setArguments(bundle);
                    transaction.add(R.id.main_frameLayout, f2, "f2");
                } else {
                    transaction.show(f2);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (f1 != null) {
            transaction.hide(f1);
        }
        if (f2 != null) {
            transaction.hide(f2);
        }
    }

    @Override
    public void onClick(View v) {
        // The back layout and the back icon both close the screen; text_ok is registered as well
        // but stays hidden and has no case.
        switch (v.getId()) {
            case R.id.back_lout:
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Static entry point for starting this screen from any context.
     */
    public static void openTalentHomeFragment(Context context) {
        Intent intent = new Intent(context, TalentHomeFragment.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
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
        // Each radio button maps to a tab: machine_rbt to local and push_rbt to network.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == machine_rbt.getId()) {
                    upView(true);
                } else if (i == push_rbt.getId()) {
                    upView(false);
                }
            }
        });
    }

    /**
     * Moves the underline indicator (view1 or view2) and switches tabs. For the local tab it also
     * tells f1 to show its list instead of the empty-state image; the f1 field is set by then
     * because setTabSelection(0) assigns it.
     */
    private void upView(boolean isOne) {
        if (isOne) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            setTabSelection(0);
            f1.upView(false);
            Log.v(TAG, "本地");
        } else {
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.INVISIBLE);
            Log.v(TAG, "网络");
            setTabSelection(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful recording rescans the local folder; the loading dialog is shown and
        // dismissed around the synchronous loadLocalData call.
        if (requestCode == RECORD_VIDEO_CODE) {
            if (resultCode == RESULT_OK) {
                DialogUtils.getInstance().lloading(this, "本地视频加载中...");
                f1.loadLocalData();
                DialogUtils.getInstance().dismsiDialog();
            }
        } else if (requestCode == UPVIDEOCODE) {
            // Checking push_rbt fires the radio listener only if its state changes; the direct
            // upView(false) switches to the network tab either way.
            if (resultCode == UP_VIDEOUP_OK) {
                Log.v(TAG, "视频上传成功");
                push_rbt.setChecked(true);
                upView(false);
            } else if (resultCode == UP_VIDEOUP_CANCE) {
                Log.v(TAG, "视频上传取消");
            }
        } else if (requestCode == VIDEO_CAPTURE) {
            Log.v(TAG, "视频返回");
            DialogUtils.getInstance().lloading(this, "本地视频加载中...");
            f1.loadLocalData();
            DialogUtils.getInstance().dismsiDialog();
        }
    }

    /**
     * Callback that starts CameraActivity with request code 88, so the recording result comes back
     * to this activity.
     */
    TalentLocaFragment.OpenCamer openCamer = new TalentLocaFragment.OpenCamer() {
        @Override
        public void statreCamerVideo() {
            CameraActivity.openCameraActivity(TalentHomeFragment.this, RECORD_VIDEO_CODE);
        }
    };

    final int MEDIA_TYPE_IMAGE = 2;
    final int MEDIA_TYPE_VIDEO = 3;

    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds a File object without creating the file: IMG_<timestamp>.jpg for type 2 or
     * VID_<timestamp>.mp4 for type 3, with the timestamp in yyyyMMdd_HHmmss, inside the public
     * pictures directory. It returns null if that directory cannot be created or if the type is
     * neither value. Two calls within the same second yield the same name.
     */
    private File getOutputMediaFile(int mediaTypeImage) {
        File mediaStorageDir=null;
        try{
            mediaStorageDir = Environment
                    .getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_PICTURES);
            Log.d(TAG, "Successfully created mediaStorageDir: " + mediaStorageDir);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error in Creating mediaStorageDir: " + mediaStorageDir);
        }

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile=null;
        if (mediaTypeImage == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_"+ timeStamp + ".jpg");
        } else if(mediaTypeImage == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }


}
