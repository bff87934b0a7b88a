/*
 * Receives a list of preview items, or an error with no details.
 */
package com.welridex.core.preview.lintener;

import java.util.List;

public interface PreviewListener<T> {
    public void onResultError();
    public void onResult(List<T> result);
}
