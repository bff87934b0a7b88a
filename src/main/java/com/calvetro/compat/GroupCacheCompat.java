/*
 * Wraps a DiskLruCache that stores one string per key in a per-name directory of up to 70 MiB.
 * Caller keys pass through StringCompat.hashKeyForDisk before reaching the cache. The constructor
 * opens it, the save, has and read methods use it, and colse closes it. If opening fails,
 * mDiskLruCache stays null: saves are skipped, and reads and lookups fail inside their catch
 * blocks and return null or false. Saving and reading are synchronized on the instance;
 * hasDiskCache is not.
 */
package com.calvetro.compat;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.welridex.core.Lite;
import com.calvetro.lib_tools.CommonTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 缓存操作
 */
public class GroupCacheCompat {

    String TAG = "GroupCacheCompat";

    public static final String GROUP_NAME = "GROUP_NAME";
    private Context mContext;
    DiskLruCache mDiskLruCache;

    public GroupCacheCompat(Context context, String cirleName) {
        mContext = context.getApplicationContext();
        // The directory name is cirleName followed by -CACHE, resolved by
        // CommonTool.getDiskCacheDirPath against the application context.
        String cacheDir = CommonTool.getDiskCacheDirPath(mContext,
                StringCompat.toString(cirleName, "-CACHE"));
        // DiskLruCache discards existing entries when opened with a different app version, so
        // changing this number empties the cache.
        int appVersion = 1;

        try {
            if (cacheDir != null)
                // 初始化DiskLruCache
                mDiskLruCache = DiskLruCache.open(new File(cacheDir),
                        appVersion, 1, 70L * 1024 * 1024);
            Lite.logger.i(TAG, "GroupCacheCompat()----->NEW....");
            // When cacheDir was null, mDiskLruCache is still null and this call throws the
            // NullPointerException caught below.
            Lite.logger.i(TAG, "GroupCacheCompat()----->FILE--->" + mDiskLruCache.getDirectory());
        } catch (IOException e) {
            e.printStackTrace();
            Lite.logger.i(TAG, "GroupCacheCompat()----->NEW....ERROR");
        } catch (NullPointerException e) {
            Lite.logger.i(TAG, "GroupCacheCompat()----->NEW....ERROR" + e.getMessage());
        }
    }

    public void colse() {
        if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
            try {
                mDiskLruCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isClosed() {
        if (mDiskLruCache != null)
            return mDiskLruCache.isClosed();
        return false;
    }

    /**
     * edit returns null while another editor holds the same entry, and then nothing is written.
     * Null data aborts the edit and keeps any earlier value. IOUtils.write encodes with the
     * platform default charset, the same one readDiskCache decodes with.
     */
    public final synchronized void saveDiskCache(String key, String data) {
        String _varKey = StringCompat.hashKeyForDisk(key);
        try {
            if (mDiskLruCache != null) {
                DiskLruCache.Editor editor = mDiskLruCache.edit(_varKey);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    if (data != null) {
                        IOUtils.write(data, outputStream);
                        if (outputStream != null)
                            outputStream.close();
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
                // flush writes the journal to disk so the committed entry is recorded.
                mDiskLruCache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Lite.logger.v(TAG, "saveDiskCache --> " + e.toString());
        } catch (IllegalStateException e) {
            Lite.logger.v(TAG, "saveDiskCache --> " + e.toString());
        }
    }

    /**
     * The snapshot is closed at once because only its existence matters; any exception, including
     * one from a null cache, yields false.
     */
    public final boolean hasDiskCache(String key) {
        String enkey = StringCompat.hashKeyForDisk(key);
        try {
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(enkey);
            if (snapShot != null) {
                snapShot.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the key is absent, the cache is closed or never opened, or reading fails.
     */
    public final synchronized String readDiskCache(String key) {
        String enkey = StringCompat.hashKeyForDisk(key);
        String _value = null;
        try {
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(enkey);
            if (snapShot != null) {
                try {
                    InputStream is = snapShot.getInputStream(0);
                    _value = IOUtils.toString(is);
                } finally {
                    snapShot.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _value;
    }
}
