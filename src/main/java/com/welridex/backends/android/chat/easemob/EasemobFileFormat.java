/*
 * Finds the thumbnail for an image path by checking two names beside the image: a "th" prefix,
 * then a "thumb_" prefix on the file name. For "/d/pic.jpg" it returns "/d/thpic.jpg" if that
 * exists. Otherwise it returns "/d/thumb_pic.jpg" if that exists, and failing both,
 * "/d/thumb_pic".
 */
package com.welridex.backends.android.chat.easemob;

import com.welridex.core.Lite;
import com.welridex.core.chat.FileFormat;

import java.io.File;

public class EasemobFileFormat implements FileFormat {

    EasemobChatClient easemobChatClient;
    public EasemobFileFormat(EasemobChatClient _client){
    	easemobChatClient=_client;
    }

	@Override
	public String fileFormatImageThumb(String path) {

		File _file=new File(path);
		// The existence check is only logged and doesn't change what is returned.
		if(_file.exists()){
			Lite.logger.i("EasemobFileFormat","NO-EXISTS-->true"+path);
		}else{
			Lite.logger.i("EasemobFileFormat","NO-EXISTS-->false"+path);
		}

		int  index=   path.lastIndexOf("/");
		String  thumbImageName=path.substring(index+1,path.length());
		String _thumbpath =path.substring(0,index)+"/th"+thumbImageName;
		File _thumbfile=new File(_thumbpath);
		if(_thumbfile.exists()){
			return _thumbpath;
		}else{
			String _thumbUnderscorePath =path.substring(0,index)+"/thumb_"+thumbImageName;
			File _thumbUnderscoreFile=new File(_thumbUnderscorePath);
			if(_thumbUnderscoreFile.exists()){
				return _thumbUnderscorePath;
			}else{
				// neither thumbnail exists: strip the extension, or fall back to the "th" name
				if(_thumbUnderscorePath.lastIndexOf(".")>-1){
					return _thumbUnderscorePath.substring(0,_thumbUnderscorePath.lastIndexOf("."));
				}
				return _thumbpath;
			}

		}

	}

	@Override
	public String fileFormatImage(String filePath) {
		return null;
	}
}
