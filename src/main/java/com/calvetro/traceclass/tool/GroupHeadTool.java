/*
 * Renders a combined avatar for a list of students. It lays out a CirleGroupImgView off screen and
 * draws it into a square bitmap sized from a dimension resource.
 */
package com.calvetro.traceclass.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.view.CirleGroupImgView;

import java.util.ArrayList;

/**
 * 学生头像的组装生成
 *
 */
public class GroupHeadTool {
    private static GroupHeadTool mInstance;
    private Context context;

    /**
     * Lazily created singleton whose context is replaced on every call, so the latest caller's
     * context is used for later rendering.
     */
    public static GroupHeadTool getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GroupHeadTool();
        }
        mInstance.context = context;
        return mInstance;
    }

    public Bitmap getGroupHeadBitmap(ArrayList<Student> studentList) {
        
        Bitmap localBitmap = null;
        // 绘制画布的大小
        final CirleGroupImgView headView = new CirleGroupImgView(context);
        final int width = (int) context.getResources().getDimension(
                R.dimen.activty_msghistory_head);
        
        headView.init(studentList,width);
        // The view is measured at 256x256 but laid out at the resource width, and the bitmap is
        // created at that layout size.
        headView.measure(
                View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY));
        // 设置记录组合头像的大小
        headView.layout(0, 0, width, width);
        // 下面这些代码是将这个view生成一个bitmap，用来进行存储,如果不采用下面方式保存为bitmap,
        // 在view本身设置背景色,截取图片的时候一般是看不到背景色的
        localBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        // Drawing onto a Canvas backed by the bitmap captures the view, including its background,
        // without attaching it to a window.
        Canvas localCanvas = new Canvas(localBitmap);
        headView.draw(localCanvas);

        return localBitmap;
    }

}
