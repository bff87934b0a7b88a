/*
 * Sets up the shared Universal Image Loader singleton and hands out lazily built display option
 * sets for different image kinds. init must run before images are loaded through ImageLoader. Each
 * getter builds its DisplayImageOptions on the first call, stores it in a static field and returns
 * that same object afterwards. Every option set skips the memory cache, keeps files on disk,
 * decodes as RGB_565 and subsamples by integer factors. They differ only in placeholders and EXIF
 * handling.
 */
package com.calvetro.compat;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.calvetro.lib_tools.R;

public class ImageLoaderCompat {

    public static void init(Context _ctx){

        ImageLoader instance = ImageLoader.getInstance();
        // A null context or an already initialised loader makes this a no-op, so calling init more
        // than once is harmless.
        if(_ctx!=null&&!instance.isInited()){
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(_ctx.getApplicationContext());
            config.threadPriority(Thread.NORM_PRIORITY - 1);
            config.threadPoolSize(5);
            // Only one decoded size per image URI stays in the memory cache; a request at another
            // size replaces the earlier bitmap.
            config.denyCacheImageMultipleSizesInMemory();

            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            // 200 * 1024 * 1024 = 209,715,200 bytes. File names are MD5 hashes of the URI, so any
            // URI maps to a fixed-length name.
            config.diskCacheSize(200 * 1024 * 1024); // 200 Mb
            // LIFO starts the most recently queued load first.
            config.tasksProcessingOrder(QueueProcessingType.LIFO);

            // Initialize ImageLoader with configuration.
            instance.init(config.build());
        }
    }
    /**
     * Cached general-purpose options; null until getOpt first runs.
     */
    private static DisplayImageOptions opt;
    /**
     * The builder below runs only while opt is null; every later call returns the same instance.
     */
    public static DisplayImageOptions getOpt(){
        if(opt!=null){
            return opt;
        }
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        // The null literal selects the Drawable overload, so no placeholder is set for an empty
        // URI.
        optbuilder.showImageForEmptyUri(null);
        optbuilder.showImageOnFail(R.drawable.ic_image_bg_x);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha.
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        // EXIF orientation is applied so rotated photos display upright.
        optbuilder.considerExifParams(true);
        opt = optbuilder.build();
        return opt;
    }

    /**
     * Cached member avatar options. Unlike the other sets, these show icon_default both for an
     * empty URI and on failure, and do not read EXIF data.
     */
    private static DisplayImageOptions mAvatorOptions;
    /**
     * 成员头像加载选项
     */
    public static DisplayImageOptions getAvatorOptions() {
        if (mAvatorOptions != null) {
            return mAvatorOptions;
        }
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(R.drawable.icon_default);
        optbuilder.showImageOnFail(R.drawable.icon_default);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        mAvatorOptions = optbuilder.build();

        return mAvatorOptions;
    }

    /**
     * work item opt here
     */

    private static DisplayImageOptions workopt;
    /**
     * Same settings as getOpt, except that failed loads show icon_default_img; the result is
     * cached in workopt.
     */
    public static DisplayImageOptions getWorkOpt(){
        if(workopt!=null){
            return workopt;
        }
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(null);
        optbuilder.showImageOnFail(R.drawable.icon_default_img);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optbuilder.considerExifParams(true);
        workopt = optbuilder.build();
        return workopt;
    }

    private static DisplayImageOptions workvideoopt;
    /**
     * Same as getWorkOpt, but failures show icon_default_videoimg; the result is cached in
     * workvideoopt.
     */
    public static DisplayImageOptions getWorkVideoOpt(){
        if(workvideoopt!=null){
            return workvideoopt;
        }
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(null);
        optbuilder.showImageOnFail(R.drawable.icon_default_videoimg);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optbuilder.considerExifParams(true);
        workvideoopt = optbuilder.build();
        return workvideoopt;
    }
}
