package com.welridex.backends.android.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.welridex.core.Lite;
import com.welridex.core.cache.DiskCache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * DiskLruCache实现的磁盘缓存,键取MD5后作为文件名
 */
public class DiskLruFileCache implements DiskCache {

	private static final String TAG = "DiskLruFileCache";
	private static final String CACHE_DIR = "lite_disk_cache";
	private static final int APP_VERSION = 1;
	private static final long MAX_SIZE = 50 * 1024 * 1024;

	private DiskLruCache mDiskLruCache;

	public DiskLruFileCache(Context ctx) {
		File _dir = new File(ctx.getCacheDir(), CACHE_DIR);
		try {
			mDiskLruCache = DiskLruCache.open(_dir, APP_VERSION, 1, MAX_SIZE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void saveString(String key, String value) {
		if (mDiskLruCache == null || key == null) return;
		if (value == null) {
			remove(key);
			return;
		}
		try {
			DiskLruCache.Editor _editor = mDiskLruCache.edit(hashKey(key));
			if (_editor != null) {
				_editor.set(0, value);
				_editor.commit();
				mDiskLruCache.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long size() {
		if (mDiskLruCache == null) return 0;
		return mDiskLruCache.size();
	}

	@Override
	public synchronized String readString(String key) {
		if (mDiskLruCache == null || key == null) return null;
		DiskLruCache.Snapshot _snapshot = null;
		try {
			_snapshot = mDiskLruCache.get(hashKey(key));
			if (_snapshot != null) {
				return _snapshot.getString(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (_snapshot != null) {
				_snapshot.close();
			}
		}
		return null;
	}

	@Override
	public synchronized boolean remove(String key) {
		if (mDiskLruCache == null || key == null) return false;
		try {
			return mDiskLruCache.remove(hashKey(key));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * DiskLruCache的键只能是[a-z0-9_-],所以取MD5
	 */
	static String hashKey(String key) {
		try {
			MessageDigest _md = MessageDigest.getInstance("MD5");
			byte[] _bytes = _md.digest(key.getBytes("utf-8"));
			StringBuilder _sb = new StringBuilder();
			for (byte b : _bytes) {
				_sb.append(String.format("%02x", b & 0xff));
			}
			return _sb.toString();
		} catch (NoSuchAlgorithmException e) {
			if (Lite.logger != null) Lite.logger.e(TAG, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return String.valueOf(key.hashCode()).replace('-', '_');
	}
}
