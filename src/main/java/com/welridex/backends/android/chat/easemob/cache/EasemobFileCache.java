/*
 * Creates the per-user directory returned by CommonTool.getDiskCacheDir, with its parent, and a
 * sibling "avators" folder that serves as the avatar cache. The audio path comes straight from
 * CommonTool.
 */
package com.welridex.backends.android.chat.easemob.cache;

import android.content.Context;

import com.welridex.core.Lite;
import com.welridex.core.chat.FileCache;
import com.calvetro.lib_tools.CommonTool;

import java.io.File;

public class EasemobFileCache implements FileCache {
	String TAG="EasemobFileCache";
	private File rootFile;
	private String mAvator="avators";
	private String mUid;
	private Context context;
	public EasemobFileCache(Context ctx, String uid){
		this.mUid = uid;
		this.context = ctx;
		File _f =CommonTool.getDiskCacheDir(ctx, uid);
		if(!_f.getParentFile().exists()){
			_f.getParentFile().mkdir();
		}
		if(!_f.exists()){
			_f.mkdir();
		}
		// The avatar folder sits beside the per-user directory, not inside it: for a per-user
		// directory P/u1 it becomes P/avators. mkdir makes only one level, which is why the parent
		// is created first.
		rootFile = new File(_f.getParent()+File.separator+mAvator);
		if(!rootFile.exists()) {
			rootFile.mkdir();
		}
		Lite.logger.d(TAG, "FilePath: " + rootFile.toString());
	}

	@Override
	public File getAvatorFile() {
		return rootFile;
	}

	@Override
	public String getAudioPath() {
		return CommonTool.getVoiceDiskCacheDir(context);
	}

}
