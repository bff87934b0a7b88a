package com.calvetro.lib_tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;

/**
 * 通用工具类
 */
public class CommonTool {

	/** 本地图片目录 */
	private static final String IMAGE_DIR = "calvetro/image";
	/** 拍照目录 */
	private static final String CAMERA_DIR = "calvetro/camera";

	/**
	 * 是否平板（屏幕尺寸为large及以上）
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * MD5加密（32位小写）
	 */
	public static String Md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(b & 0xFF);
				if (hex.length() == 1)
					sb.append('0');
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 缓存目录（有SD卡用外部缓存，否则用内部缓存）
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		File _external = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			_external = context.getExternalCacheDir();
		}
		if (_external != null) {
			cachePath = _external.getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		File _file = new File(cachePath + File.separator + uniqueName);
		if (!_file.exists())
			_file.mkdirs();
		return _file;
	}

	/**
	 * 缓存目录路径
	 */
	public static String getDiskCacheDirPath(Context context, String uniqueName) {
		return getDiskCacheDir(context, uniqueName).getPath();
	}

	/**
	 * 缩略图缓存目录
	 */
	public static String getThumbDiskCacheDir(Context context) {
		return getDiskCacheDirPath(context, "thumb");
	}

	/**
	 * 录音缓存目录（以"/"结尾）
	 */
	public static String getVoiceDiskCacheDir(Context context) {
		return getDiskCacheDirPath(context, "voice") + File.separator;
	}

	/**
	 * 网络图片在本地的保存路径（目录加文件名）
	 */
	public static String getImageLoaclPath(String url) {
		if (url == null)
			return null;
		File _dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
		if (!_dir.exists())
			_dir.mkdirs();
		String _name = url.substring(url.lastIndexOf('/') + 1);
		int _query = _name.indexOf('?');
		if (_query >= 0)
			_name = _name.substring(0, _query);
		return _dir.getPath() + File.separator + _name;
	}

	/**
	 * 拍照图片路径，没有SD卡返回null
	 */
	public static String getCameraImagePath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		File _dir = new File(Environment.getExternalStorageDirectory(), CAMERA_DIR);
		if (!_dir.exists())
			_dir.mkdirs();
		return _dir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 是否debug包
	 */
	public static boolean isApkInDebug(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 应用名称
	 */
	public static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo info = context.getApplicationInfo();
			return String.valueOf(packageManager.getApplicationLabel(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 版本号
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 版本名称
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 系统版本
	 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 设备序列号
	 */
	@SuppressWarnings("deprecation")
	public static String getSerialNumber() {
		return Build.SERIAL;
	}

	/**
	 * 本机IPv4地址
	 */
	public static String getNetIp() {
		try {
			Enumeration<NetworkInterface> _interfaces = NetworkInterface.getNetworkInterfaces();
			while (_interfaces != null && _interfaces.hasMoreElements()) {
				Enumeration<InetAddress> _addresses = _interfaces.nextElement().getInetAddresses();
				while (_addresses.hasMoreElements()) {
					InetAddress _address = _addresses.nextElement();
					if (!_address.isLoopbackAddress() && _address instanceof Inet4Address) {
						return _address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
