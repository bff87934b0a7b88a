/*
 * Shows the image named by the "BitmapPath" intent extra full screen and lets the user save it as
 * a JPEG under the folder in rootName. InitView decodes the image once into bigBp, which both the
 * ImageView and the save path use. The save button opens a bottom dialog. Its confirm button
 * builds a random file path in builder and passes bigBp to saveBitMap, which writes the file
 * through creatFile on a worker thread. The worker reports back through handler: code 1 shows the
 * saved path and closes the screen, and code 2 clears the path and shows a failure toast.
 */
package com.calvetro.iischool.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.im.util.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * <ul>
 * <li>描述:全屏显示图片</li>
 * </ul>
 */
@Deprecated
public class ImageViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once in InitView and reused; its two buttons send their clicks back to this activity's
     * onClick.
     */
    private Dialog saveDialog;
    private String rootName = Environment.getExternalStorageDirectory() + File.separator + "Ishool";
    /**
     * Holds the target file path while a save runs; the success toast shows it, and a failure
     * empties it so the next attempt does not append to an old path.
     */
    private StringBuilder builder;
    /**
     * The decoded image is shared between display and saving; when decoding fails it stays null
     * and the confirm button skips the save.
     */
    private Bitmap bigBp;

    /**
     * Message codes match those sent by saveBitMap: 1 means the file was written, 2 means it was
     * not.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DialogUtils.getInstance().cancelLoading();
                    Toast.makeText(ImageViewActivity.this, builder.toString(), Toast.LENGTH_SHORT)
                            .show();
                    // On success the screen closes right after the toast and drops its bitmap
                    // reference.
                    finish();
                    bigBp = null;
                    break;
                case 2:
                    DialogUtils.getInstance().cancelLoading();
                    builder.setLength(0);
                    Toast.makeText(ImageViewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_pic_pop);
        InitView();
    }

    private void InitView() {
        saveDialog = saveDialog(this, this);
        findViewById(R.id.bt_save_bitmap).setOnClickListener(this);
        findViewById(R.id.rl_boot).setOnClickListener(this);
        String path = getIntent().getStringExtra("BitmapPath");
        ImageView big_pic = (ImageView) findViewById(R.id.big_pic);
        // For file paths, sample size 2 halves each side, so a 4000x3000 image is decoded as
        // 2000x1500; content URIs go through MediaStore at full size.
        bigBp = getBitmap(path, 2);
        if (bigBp != null) {
            big_pic.setImageBitmap(bigBp);
        }
        builder = new StringBuilder();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_boot:
                finish();
                break;
            case R.id.bt_save_bitmap:
                saveDialog.show();
                break;
            // This button and bt_exitcancel belong to the dialog layout, not the activity layout;
            // they reach this switch because saveDialog registers this activity as their listener.
            case R.id.bt_exitLogin:
                if (bigBp != null) {
                    // Produces a path such as rootName + "/" + a random UUID + ".jpg", so each
                    // save gets a new file name.
                    builder.append(rootName);
                    builder.append("/");
                    builder.append(UUID.randomUUID().toString());
                    builder.append(".jpg");
                    saveBitMap(bigBp, builder.toString());
                }
                // The dialog closes whether or not there was a bitmap to save.
                saveDialog.dismiss();
                break;
            case R.id.bt_exitcancel:
                saveDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 获取dialog
     *
     * @param context
     * @return
     */
    private Dialog saveDialog(Context context, View.OnClickListener dialogListener) {
        View exitView = LayoutInflater.from(context).inflate(R.layout.save_bitmap_xml, null);
        exitView.findViewById(R.id.bt_exitLogin).setOnClickListener(dialogListener);
        exitView.findViewById(R.id.bt_exitcancel).setOnClickListener(dialogListener);
        return setDialogStyle(exitView, context);
    }

    /**
     * 设置dialog位置
     *
     * @param view
     * @param context
     * @return
     */
    private Dialog setDialogStyle(View view, Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        // Tapping outside the dialog dismisses it without saving.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        return dialog;
    }

    /**
     * @param path 图片地址路径
     * @param opt  放大缩小参数
     * @return Bitmap
     */
    private Bitmap getBitmap(String path, int opt) {
        Bitmap bp = null;
        if (path != null && !path.equals("")) {
            if (path.contains("content://")) {
                try {
                    bp = getBitmapFromUri(Uri.parse(path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = opt;
                options.inJustDecodeBounds = false;
                File file = new File(path);
                // A missing file is only logged; decodeFile then returns null, and that null is
                // what the caller receives.
                if (!file.exists()) {
                    Lite.logger.d("ting", "path!!! : 文件未找到");
                }
                Bitmap bit = BitmapFactory.decodeFile(path, options);
                if (bit == null) {
                    Lite.logger.d("ting", "bitmap is null");
                }
                bp = bit;
            }
        }
        return bp;
    }

    /**
     * 从图片uri获取bitmap
     *
     * @param uri
     * @return
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Any failure is logged with the URI and yields null instead of throwing.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            Lite.logger.e("[Android]", e.getMessage());
            Lite.logger.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Required by BaseActivity; this screen processes no network data and registers no broadcast
     * actions.
     */
    @Override
    public void processNetWorkData(Intent data) {
    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {
    }

    /**
     * 本地存储
     *
     * @param bitmap
     * @param childPath
     */
    public void saveBitMap(final Bitmap bitmap, final String childPath) {
        // The loading dialog opens on the UI thread before the worker starts; both handler
        // branches close it.
        DialogUtils.getInstance().loading(ImageViewActivity.this, getString(R.string.saveing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                boolean hasSdcard = Lite.files.hasSdcard();
                // The file write runs only when Lite.files reports an SD card. The completion
                // message is always sent: 1 on success, 2 on failure.
                boolean saved = hasSdcard && creatFile(ImageViewActivity.this, childPath, bitmap);
                // handler was created with the main thread's looper when the activity was
                // constructed, so the result is handled on the UI thread.
                handler.sendEmptyMessage(saved ? 1 : 2);
            }
        }).start();
    }

    /**
     * 保存文件夹
     *
     * @param context
     * @param bitPath
     * @param mBitmap
     * @return boolean
     */
    public boolean creatFile(Context context, String bitPath, Bitmap mBitmap) {
        // Returns false only when opening, compressing or closing the stream throws; a failed
        // mkdirs or createNewFile is not reported here and only surfaces if the stream then cannot
        // be opened.
        boolean flag = true;
        File rooFile = new File(rootName);
        File childfile = new File(bitPath);
        if (!rooFile.exists()) {
            rooFile.mkdirs();
        }

        if (!childfile.exists()) {
            try {
                childfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(childfile);
            // Always writes JPEG at quality 100, whatever the source format was.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Lite.printter.println("saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }


}
