/*
 * Shows the installed app's version name and lets the user start a version check. Tapping the
 * check button shows a loading dialog and asks a new UpdateManager to fetch version data. The
 * public handler then processes the result on the main thread: it clears the dialog and either
 * shows a failure toast (what 0) or passes the stored version fields to a new UpdateManager and
 * runs its update check (what 3). Tapping the back layout finishes the activity.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.manager.UpdateManager;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

public class UpdateActivity extends BaseActivity  implements View.OnClickListener{

    Button btn_getvs;
    RelativeLayout layoutback = null;
    PackageManager pmanager;
    PackageInfo info = null;
    /**
     * Installed version code, read in onCreate and left at 0 if the package lookup fails; it is
     * handed to UpdateManager.setProperty in the what == 3 branch.
     */
    private int versionCode;
    private String versioncodeUrl,fversioncode,vername,desc,fileName;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage may touch views.
     */
    public Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so any message code, even one matched by no case, re-enables
            // the button and dismisses the loading dialog shown in onClick.
            btn_getvs.setEnabled(true);
            DialogUtils.getInstance().cancelLoading();
            switch (msg.what) {
                case 0://版本检测失败
                    ToastUtils.showToast(UpdateActivity.this, getString(R.string.get_newversion_falsetemp));
                    break;
                case 3:
                    DialogUtils.getInstance().cancelLoading();
                    UpdateManager updateManager = new UpdateManager(UpdateActivity.this);
                    updateManager.setProperty(versionCode,fversioncode,versioncodeUrl,vername,desc,fileName);
                    updateManager.checkUpdate(false);
                    btn_getvs.setEnabled(true);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.versionupdate);
        PackageManager pm = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(this.getPackageName(), 0);

            String version = packInfo.versionName;
            TextView versionTv=(TextView) findViewById(R.id.tv_version);
            // Appends the version name to the label text from the layout, so a label "Version "
            // becomes "Version 1.2" for version name 1.2.
            versionTv.setText(versionTv.getText().toString()+ version);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the label keeps only its layout text.
            e.printStackTrace();
        }

        btn_getvs = (Button) findViewById(R.id.btn_get_version);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        btn_getvs.setOnClickListener(this);
        layoutback.setOnClickListener(this);

        pmanager = this.getPackageManager();
        try {
            info = pmanager.getPackageInfo(this.getPackageName(), 0);
            // The package is looked up a second time here, so a failed lookup leaves versionCode
            // at 0 while the rest of the screen still works.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layoutback:
                finish();
                break;
            case R.id.btn_get_version:            //获取新版本
                // The dialog stays up until handleMessage cancels it.
                DialogUtils.getInstance().loading(this, getString(R.string.updata_version));
                UpdateManager updateManager = new UpdateManager(UpdateActivity.this);
                updateManager.updataversioncode();
                break;
        }
    }

    public void updataversioncode(){
        new Thread(){
            public void run() {
            }
        }.start();
    }

}
