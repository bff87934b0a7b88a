/*
 * Stores contact-list strings in a DiskLruCache whose directory comes from nameKey. Values are
 * written with saveDiskCache, probed with hasDiskCache and read back with readDiskCache, and each
 * of them hashes the key the same way. Every failure, including a cache that never opened, is
 * caught and logged. Reads then fall back to false or null and writes are lost, so callers need a
 * network or other fallback.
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
 * 通讯录缓存
 * <p/>
 * 1:教职工通讯录列表 {@link ContactCacheComat#CONTACT_DEPARTMENT}
 * <p/>
 * 2:教职工通讯录内容 {@link ContactCacheComat#CONTACT_DEPARTMENT_CONTEACT} + department_id
 * <p/>
 * 3:班级通讯录列表 {@link ContactCacheComat#CONTACT_TEACHER_CLASS}+class_id
 * <p/>
 * 4: 班级通讯录列表内学生家长列表 {@link ContactCacheComat#CONTACT_TEACHER_CLASS_CONTACT_PARENTS} + class_id
 * <p/>
 * 5:老师获取学生通讯录列表 {@link ContactCacheComat#CONTACT_STUDENT_CLASS}
 * <p/>
 * 6:老师获取学生通讯录列表内内容列表 {@link ContactCacheComat#CONTACT_STUDENT_CLASS_PARENTS} +_user_iinum
 */
public class ContactCacheComat {
    String TAG = "CirleCacheCompat";

    /**
     * 教职工通讯录列表
     */
    public final static String CONTACT_DEPARTMENT = "CONTACT_DEPARTMENT";

    /**
     * 教职工通讯录内容
     */
    public final static String CONTACT_DEPARTMENT_CONTEACT = "CONTACT_DEPARTMENT_CONTEACT";

    /**
     * 班级通讯录列表
     */
    public final static String CONTACT_TEACHER_CLASS = "CONTACT_TEACHER_CLASS";


    /**
     * 班级通讯录列表内学生家长列表
     */
    public final static String CONTACT_TEACHER_CLASS_CONTACT_PARENTS = "CONTACT_TEACHER_CLASS_CONTACT_PARENTS";

    /**
     * 老师获取学生通讯录列表
     */
    public final static String CONTACT_STUDENT_CLASS = "CONTACT_STUDENT_CLASS";

    /**
     * 老师获取学生通讯录列表内内容列表
     */
    public final static String CONTACT_STUDENT_CLASS_PARENTS = "CONTACT_STUDENT_CLASS_PARENTS";


    /**
     * Stays null when the directory path is null or opening fails, and every accessor then reaches
     * its catch block.
     */
    DiskLruCache mDiskLruCache;
    private Context mContext;

    /**
     * @param context
     * @param nameKey
     * @see #CONTACT_DEPARTMENT_CONTEACT
     * @see #CONTACT_DEPARTMENT
     * @see #CONTACT_STUDENT_CLASS
     * @see #CONTACT_STUDENT_CLASS_PARENTS
     * @see #CONTACT_TEACHER_CLASS
     * @see #CONTACT_TEACHER_CLASS_CONTACT_PARENTS
     */
    public ContactCacheComat(Context context, String nameKey) {
        // The application context is kept so the cache does not retain an Activity.
        mContext = context.getApplicationContext();
        String cacheName = StringCompat.toString(nameKey, "-CACHE");
        String cacheDir = CommonTool.getDiskCacheDirPath(mContext, cacheName);
        // Changing appVersion makes DiskLruCache discard entries written under the old value.
        int appVersion = 1;

        // Opening is attempted only with a non-null path; without one, only the creation log line
        // runs.
        if (cacheDir != null)
            try {
                // Opens with one value per entry at index 0 and a cap of 73,400,320 bytes (70
                // MiB), evicting least recently used entries past it.
                mDiskLruCache = DiskLruCache.open(new File(cacheDir), appVersion, /*
                                                                                 * BUF
																				 * Count
																				 */1, /* Max Size:bytes */70 * 1024 * 1024);
            } catch (IOException e) {
                e.printStackTrace();
                Lite.logger.i(TAG, "CirleCacheCompat()----->NEW....ERROR");
            }
        Lite.logger.i(TAG, "CirleCacheCompat()----->NEW....");
        // The directory is logged only for an opened cache, so a missing path never throws here.
        if (mDiskLruCache != null)
            Lite.logger.i(TAG, "CirleCacheCompat()----->FILE--->" + mDiskLruCache.getDirectory());
    }

    /**
     * Closes only an open cache; repeated calls, or calls with no cache, do nothing.
     */
    public void colse() {
        if (mDiskLruCache != null) {
            if (!mDiskLruCache.isClosed())
                try {
                    mDiskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 是否已经关闭
     *
     * @return
     */
    public boolean isClosed() {
        // Also false when no cache was ever opened, so it cannot be used to test whether writes
        // will work.
        if (mDiskLruCache != null && mDiskLruCache.isClosed()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @param key     URL
     * @param context 文件内容
     */
    final public void saveDiskCache(String key, String context) {
        // Hashing here must stay identical to hasDiskCache and readDiskCache, or stored values
        // become unreachable.
        String _varKey = StringCompat.hashKeyForDisk(key);
        try {
            // With no open cache, or after colse, the NullPointerException or
            // IllegalStateException is caught below and nothing is saved.
            DiskLruCache.Editor editor = mDiskLruCache.edit(_varKey);
            // A null editor means another edit of this entry is in progress, so this value is
            // dropped.
            if (editor != null) {
                OutputStream outputStream = editor.newOutputStream(0);

                // A null value aborts the edit, leaving any earlier entry unchanged.
                if (context != null) {
                    IOUtils.write(context, outputStream);
                    // The stream must be closed before commit so the committed file holds every
                    // byte.
                    if (outputStream != null)
                        outputStream.close();
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
            // The journal is flushed after every call, whether the value was written, aborted or
            // skipped.
            mDiskLruCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final public boolean hasDiskCache(String key) {
        String enkey = StringCompat.hashKeyForDisk(key);
        try {
            // The snapshot is released immediately, since only presence is checked.
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(enkey);
            if (snapShot != null) {
                snapShot.close();
                return true;
            }
        } catch (Exception c) {
            c.printStackTrace();
        }
        return false;
    }

    final public String readDiskCache(String key) {
        String enkey = StringCompat.hashKeyForDisk(key);
        String _value = null;
        try {
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(enkey);
            if (snapShot != null) {
                try {
                    InputStream is = snapShot.getInputStream(0);
                    // Reads with the platform default charset, the same one IOUtils.write uses
                    // when saving.
                    _value = IOUtils.toString(is);
                } finally {
                    // The snapshot is closed even when reading throws. Misses and errors both
                    // return null.
                    snapShot.close();
                }
            }
        } catch (Exception c) {
            c.printStackTrace();
        }
        return _value;
    }


}
