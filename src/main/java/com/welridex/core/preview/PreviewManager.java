/*
 * Preview loader: init prepares it, bindPreviewUser sets the user, and loaderPreview fetches
 * previews for a class and reports them through PreviewListener.
 */
package com.welridex.core.preview;

import com.welridex.core.preview.lintener.PreviewListener;

public interface PreviewManager {
    static final String URI_PLATFORM_HTTP_TEARCH_PREVIEW_URL = "com_calvetro_tearch_preview";
    static final String URI_PLATFORM_HTTP_STUDENT_PREVIEW_URL = "com_calvetro_student_preview";
    public void init();
    public void bindPreviewUser( int userId );
    public void loaderPreview(String aClass, PreviewListener aListener);
}
