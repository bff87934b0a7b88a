/*
 * Callback pair reporting a failed file upload, or a successful one with its path.
 */
package com.calvetro.talentshow.ui;

public interface UpBosFIleOnclick {

    void upFileError();
    void upFileOK(String path);
}
