/*
 * Draws a student's portrait as a circular image whose source depends on login state. A logged-in
 * student gets the photo from TraceBookInfo.STUDENT plus the id and ".jpg", or a default head. A
 * student who is not logged in gets a grayscale copy, created on first use and cached beside the
 * photo as "_1.jpg", or an offline drawable when there is no photo. setStatus stores the login
 * flag and id and reloads the image at once. getXY returns points on a circle around the portrait,
 * spaced by a fixed angle per index.
 */
package com.calvetro.traceclass.view;

import com.calvetro.im.util.CircularImage;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calvetro.compat.FileCompat;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.TraceBookInfo;

import java.io.File;

public class SimpleStudentHeadView extends AbsoluteLayout {

    private CircularImage headimgView;
    private ImageView previewImageView, selectImageView,
            answerImageView, lockImageView, cutscreenImageView;
    private TextView praiseText;

    private boolean isLogin;
    private boolean isLock;
    private boolean isPreview;
    private boolean isSelect;
    private boolean isAnswer;
    private int center_x, center_y, radius;

    private int interval = 25;
    private boolean isCutScreen;

    private boolean ispreview;
    private int praiseCount;

    String studentid;
    int examinestates;
    ImageLoader imageLoader = ImageLoader.getInstance();

    private int isJurisdiction;

    private boolean isbbtresult;

    public SimpleStudentHeadView(Context paramContext,
                                 AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        // The ImageLoader singleton is set up with default configuration only if nothing has
        // initialised it yet.
        if(!imageLoader.isInited()){
            imageLoader.init(ImageLoaderConfiguration.createDefault(paramContext));//初始化
        }

        Log.i("StudentHeadView", "new StudentHeadView()");
        cutscreenImageView = new ImageView(paramContext);
        lockImageView = new ImageView(paramContext);
        previewImageView = new ImageView(paramContext);
        selectImageView = new ImageView(paramContext);
        answerImageView = new ImageView(paramContext);
        praiseText = new TextView(paramContext);

        // Gives a centre of (38, 38) and a radius of 38 + 27 = 65, the values getXY works from.
        center_x = 36 + 2;
        center_y = 36 + 2;
        radius = center_x + 27;

        cutscreenImageView
                .setImageResource(R.drawable.cut_screen_small);
        lockImageView.setImageResource(R.drawable.lock);
        previewImageView
                .setImageResource(R.drawable.preview_smail);

        selectImageView.setImageResource(R.drawable.select);
        answerImageView.setImageResource(R.drawable.select);
        praiseText.setBackgroundResource(R.drawable.praise_background);

        headimgView = new CircularImage(getContext());
        headimgView.setId(R.id.studentHeadBg);
        android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(
                96, 96, 0, 0);
        addView(headimgView, lp);
        // At this point studentid is null and isLogin is false; string concatenation turns the
        // null into "null" in the file path, and the real portrait appears after setStatus.
        init();

    }

    /**
     * The angle for index i is 25*i + 300 degrees, converted with 3.14 as pi; the int cast
     * truncates toward zero. For i = 0 this gives about (38 + 32.4, 38 - 56.4), which becomes (70,
     * -18).
     */
    public PointBean getXY(int i) {
        PointBean bean = new PointBean();
        bean.x = (int) (center_x + radius * Math.cos((interval * (i) + 300)
                * 3.14 / 180));
        bean.y = (int) (center_y + radius * Math.sin((interval * (i) + 300)
                * 3.14 / 180));
        return bean;
    }


    /**
     * The third argument is stored as ispreview; only the login flag and id affect the image that
     * init loads.
     */
    public void setStatus(boolean isLogin, String studentid,
                          boolean ispreview) {
        this.studentid = studentid;
        this.isLogin = isLogin;
        this.ispreview = ispreview;
        init();
    }


    @SuppressLint("ResourceAsColor")
    private void init() {

        if (isLogin) {
            // Logged-in students get the colour photo when the file exists and the bundled default
            // head otherwise.
            File file = new File(TraceBookInfo.STUDENT + studentid + ".jpg");
            if (file.exists()) {
                imageLoader.displayImage(UriForamt.foramtUriFile(file.getPath()), headimgView);
            } else {
                imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.head_default), headimgView);
            }
        } else {
            File file = new File(TraceBookInfo.STUDENT + studentid + ".jpg");
            if (file.exists()) {
                // The grayscale copy is created only when "_1.jpg" is missing; after that, the
                // saved file is shown as it is.
                File file1 = new File(TraceBookInfo.STUDENT + studentid + "_1.jpg");
                if (!file1.exists()) {
                    Bitmap bitmap = ImageUtils.toGrayscale(BitmapFactory.decodeFile(file.getPath()));
                    // If decoding or conversion gives null, nothing is saved and the offline
                    // drawable is shown instead.
                    if (bitmap != null) {
                        FileCompat.saveBitmap(file1.getPath(), bitmap);
                        headimgView.setImageBitmap(bitmap);
                    } else {
                        imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.offline), headimgView);
                    }
                } else {
                    imageLoader.displayImage(UriForamt.foramtUriFile(file1.getPath()), headimgView);
                }
            } else {
                imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.offline), headimgView);
            }
        }

    }


    /**
     * Holds the integer coordinates that getXY computes.
     */
    class PointBean {
        public int x;
        public int y;
    }

}
