/*
 * Reports external storage as present only when its state equals MEDIA_MOUNTED.
 */
package com.welridex.backends.android.file;

import android.os.Environment;

import com.welridex.core.file.Files;

public class AndroidFiles implements Files {
   static String TAG="AndroidFiles";
	@Override
	public boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
