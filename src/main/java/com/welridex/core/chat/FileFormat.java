/*
 * Turns an image path or thumbnail path into another string form.
 */
package com.welridex.core.chat;

public interface FileFormat {

    /**
     * 产生图片
     */
    String fileFormatImage(String path);

    /**
     * 产生缩略图
     */
    String fileFormatImageThumb(String thumbPath);

}
