/*
 * Keeps per-account cache folder names for videos and their preview images, and turns a video into
 * a JPEG of one of its frames. init must run before videoPath or videoImagePath so the folder
 * names carry the account, and initdata undoes it so a later init can take another account; this
 * state is static and shared. saveImage pulls a frame with makeVideoHeadImageBitemp and writes it
 * under the name split derives.
 */
package com.calvetro.talentshow.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import com.welridex.core.Lite;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class VideoCompat {


    /**
     * Base folder names; init replaces them with names derived from the account, and initdata
     * restores these defaults.
     */
    private static String VIDEO_PATH="tsb_wyx";
    private static String VIDEO_PATH_IMAGE="tsb_wyx_image";
    public static boolean init=false;

    private static String mAccount="";

    /**
     * Clears the init flag too, otherwise the next init would keep the previous account's folder
     * names.
     */
    public static void initdata(){
        VIDEO_PATH="tsb_wyx";
        VIDEO_PATH_IMAGE="tsb_wyx_image";
        mAccount="";
        init=false;

    }


    public static void init(String account){
        mAccount=account;
        // Only the first call after a reset rewrites the names, because each rewrite starts from
        // the current value and would stack up; later calls still update mAccount but not the
        // folders.
        if(!init){
            VIDEO_PATH= StringCompat.toString(mAccount,VIDEO_PATH);
            VIDEO_PATH_IMAGE= StringCompat.toString(mAccount,VIDEO_PATH_IMAGE);
            init=true;
        }
    }



    /**
     * Commons IO rounds down to whole units, so 2,500,000 bytes reads as 2 MB.
     */
    public static String fileSizes(File f){
         return FileUtils.byteCountToDisplaySize(f.length());
    }

    public static File videoPath(Context ctx){
       return CommonTool.getDiskCacheDir(ctx,VIDEO_PATH);
    }

    public static String formatVideoToImageName(String vidoePath ){
        MD5FileNameGenerator _name = new MD5FileNameGenerator();
        return _name.generate(vidoePath);
    }

    public static File videoImagePath(Context ctx){
      return   CommonTool.getDiskCacheDir(ctx,VIDEO_PATH_IMAGE);
    }

    /**
     * Returns null for a missing or empty file; errors from setDataSource or getFrameAtTime reach
     * the caller, while the retriever is released either way.
     */
    public static Bitmap makeVideoHeadImageBitemp(String path){
        Bitmap b = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        File file = new File(path);
        try {
            if(file.length() > 0) {
                media.setDataSource(path);
                b = media.getFrameAtTime();
            }
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                Lite.logger.v("VideoCompat", "release failed");
            }
        }
        return b;
    }

    /**
     * Keeps the text after the last slash up to its first dot, so /a/b/clip.v1.mp4 gives clip.jpg;
     * a path without a slash uses the whole string.
     */
    public static String split(String path){
        String[] ssss = path.substring(path.lastIndexOf("/")+1).split("\\.");
        return ssss[0]+".jpg";

    }


    /**
     * Returns true only when a frame was taken and written without an exception; the file goes
     * into the imagePath folder as split(videoPath), and the bitmap is recycled after writing.
     */
    public static boolean saveImage(String videoPath,String imagePath,int type){
        boolean isSucc=false;
        Bitmap _bitmap = null;
        try {
            _bitmap = VideoCompat.makeVideoHeadImageBitemp(videoPath);
        }catch (Exception e){
            Lite.logger.v("filePath: ", "videoPath:"+videoPath);
        }
        if(_bitmap!=null){

            File _imgFile=new File(imagePath,split(videoPath));
            try {
                _imgFile.createNewFile();
                FileOutputStream _out = new FileOutputStream(_imgFile);
                Lite.logger.v("filePath: ", "ImagfilePath:"+_imgFile.getAbsolutePath());
                _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, _out);
                IOUtils.closeQuietly(_out);
                if(!_bitmap.isRecycled()){
                    _bitmap.recycle();
                }
                isSucc=true;
            }catch (Exception e){
                Lite.logger.v("filePath: ", "ImagfilePath:"+_imgFile.getAbsolutePath()+"   保存失败");
            }
        }
        return isSucc;
    }

    /**
     * A 270 degree turn swaps the sides, so a 640x480 frame comes back 480x640.
     */
    public static Bitmap toturn(Bitmap img) {
        Matrix matrix = new Matrix();
        matrix.postRotate(/*翻转角度*/270);
        int width = img.getWidth();
        int height = img.getHeight();
        return Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
    }



    /**
     * Gives 0 when the file does not exist.
     */
    private static long getFileTimeLong(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            return file.lastModified();
        }
        return 0;

    }

    private String getFileNewDate(String filepath) {
        Long millSec = getFileTimeLong(filepath);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date date = new Date(millSec);
        return sdf.format(date);

    }


}
