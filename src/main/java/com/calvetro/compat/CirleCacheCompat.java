/*
 * Wraps a DiskLruCache kept in a per-name disk directory, storing and fetching string values by
 * key. The constructor opens the cache once. saveDiskCache, hasDiskCache and readDiskCache all
 * hash the caller's key the same way and use the single value slot of each entry. Failures never
 * propagate: writes are dropped and reads return false or null, so callers must treat the cache as
 * optional and call colse when finished.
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
 * 主页面,圈子,动态,班级在线 缓存相关类!!
 *
 */
public class CirleCacheCompat {
    String TAG = "CirleCacheCompat";


    /**
     * 首页新闻缓存
     */
    public final static String NEWS_CACHE = "HOME_NEWS";
    /**
     * 首页推荐的微片列表
     */
    public final static String MICRO_CLASS_CACHE = "HOME_MICRO_CLASS";
    /**
     * 个人首页缓存
     */
    public final static String NAME_PERSON_HOME = "PERSON_HOME";
    /**
     * 好友圈缓存
     */
    public final static String NAME_FRIEND_CIRLE = "FRIEND_CIRLE_CACHE";


    public final static String STSTIS_CLASS_CHCHE = "STSTIS_CLASS_CHCHE";

    public final static String FAMILY_EDUCATION_CLASS = "FAMILY_EDUCATION_CLASS";

    /**
     * 老师圈列表缓存
     */
    public final static String TEACHING_CIRLE_LIST = "TEACHING_CIRLE_LIST";

    /**
     * 老师圈内容缓存
     */
    public final static String TEACHING_CIRLE_LIST_CONTENT = "TEACHING_CIRLE_LIST_CONTENT";


    /**
     * 通讯录缓存列表
     */
    public final static String PERSONNELLIST = "PERSONNELLIST";


    /**
     * 社区圈列表缓存
     */
    public final static String COMMUNITY_CIRLE_LIST = "COMMUNITY_CIRLE_LIST";

    /**
     * 社区圈列表缓存item的信息
     */
    public final static String COMMUNITY_CIRLE_LIST_ITEM_INFO = "COMMUNITY_CIRLE_LIST_ITEM_INFO";

    /**
     * 社区圈内容缓存
     */
    public final static String COMMUNITY_CIRLE_LIST_CONTENT = "COMMUNITY_CIRLE_LIST_CONTENT";

    /**
     * 社区圈新增
     */
    public final static String COMMUNITY_CIRLE_ADD_LIST = "COMMUNITY_CIRLE_ADD_LIST";

    /**
     * 我的收藏
     */
    public final static String MY_COLLECTION = "MY_COLLECTION";


    /**
     * Null when no directory path was available. In that case hasDiskCache and readDiskCache fall
     * into their catch blocks and return false and null, while saveDiskCache skips the write.
     */
    DiskLruCache mDiskLruCache;
    private Context mContext;

    /**
     * @param context
     * @param nameKey
     * @see #NEWS_CACHE
     * @see #TEACHING_CIRLE_LIST
     */
    public CirleCacheCompat(Context context, String nameKey) {
        // Holding the application context keeps a long-lived cache instance from retaining an
        // Activity.
        mContext = context.getApplicationContext();
        String cacheName = StringCompat.toString(nameKey, "-CACHE");
        String cacheDir = CommonTool.getDiskCacheDirPath(mContext, cacheName);
        // appVersion is recorded in the DiskLruCache journal, and opening with a different value
        // discards the existing entries.
        int appVersion = 1;


        try {
            if (cacheDir != null) {
                // Each entry has one value, read and written at index 0. The cap is 70*1024*1024 =
                // 73,400,320 bytes, beyond which least recently used entries are evicted.
                mDiskLruCache = DiskLruCache.open(new File(cacheDir), appVersion, /*
                                                                                 * BUF
																				 * Count
																				 */1, /* Max Size:bytes */70 * 1024 * 1024);
            }
            Lite.logger.i(TAG, "CirleCacheCompat()----->NEW....");
            // With a null directory path the cache is still null here, so this call throws
            // NullPointerException. The second catch logs it, and the object is still constructed,
            // just without a cache.
            Lite.logger.i(TAG, "CirleCacheCompat()----->FILE--->" + mDiskLruCache.getDirectory());
        } catch (IOException e) {
            e.printStackTrace();
            Lite.logger.i(TAG, "CirleCacheCompat()----->NEW....ERROR");
        } catch (NullPointerException e) {
            e.printStackTrace();
            Lite.logger.i(TAG, "CirleCacheCompat()----->NEW....ERROR" + e.getMessage());
        }


    }

    /**
     * Closes the cache only once; later calls, or calls when nothing was opened, do nothing. After
     * closing, saveDiskCache logs an IllegalStateException and the read methods return their
     * defaults.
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
        // A cache that was never opened reports false, so false does not prove the cache is
        // usable.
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
        // The same hashing is used in all three accessors, so a value saved under a key is found
        // by hasDiskCache and readDiskCache with that key.
        String _varKey = StringCompat.hashKeyForDisk(key);
        try {
            if (mDiskLruCache != null) {
                // edit returns null while another edit of the same entry is open, and the write is
                // then skipped without notice.
                DiskLruCache.Editor editor = mDiskLruCache.edit(_varKey);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);

                    // A null value aborts the edit, so nothing is stored and any existing entry
                    // stays as it was.
                    if (context != null) {
                        IOUtils.write(context, outputStream);
                        // The stream is closed before commit so all bytes reach the file that
                        // commit publishes.
                        if (outputStream != null)
                            outputStream.close();
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
                // Writes the journal out after every call, including skipped or aborted edits.
                mDiskLruCache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException ex) {
            // edit throws IllegalStateException once the cache has been closed; it is only logged.
            Lite.logger.v(TAG, "文件存储 \n" + ex.getMessage());
        }
    }


    final public boolean hasDiskCache(String key) {
        String enkey = StringCompat.hashKeyForDisk(key);
        try {
            // A snapshot holds open streams, so it is closed at once; only the entry's existence
            // matters.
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
                    // Decodes with the platform default charset, matching the IOUtils.write used
                    // in saveDiskCache.
                    _value = IOUtils.toString(is);
                } finally {
                    // The finally block closes the snapshot even if reading fails. A miss or any
                    // exception leaves the null return.
                    snapShot.close();
                }
            }
        } catch (Exception c) {
            c.printStackTrace();
        }
        return _value;
    }


}
