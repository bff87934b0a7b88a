package com.calvetro.iischool.ui.cirle.friendcirle.Enty;

import java.io.Serializable;

/**
 * 好友圈动态的附件(图片、语音、视频)：服务器返回的list中的一项，发布时也按此格式上传
 */
public class CrileEnclosureEnty implements Serializable {
    String filedesc;
    String filename;
    String filepath;
    String filesize;
    String filesuffix;
    String filetype;

    public String getFiledesc() {
        return filedesc;
    }

    public void setFiledesc(String filedesc) {
        this.filedesc = filedesc;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getFilesuffix() {
        return filesuffix;
    }

    public void setFilesuffix(String filesuffix) {
        this.filesuffix = filesuffix;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }
}
