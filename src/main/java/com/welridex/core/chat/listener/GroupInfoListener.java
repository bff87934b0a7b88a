/*
 * Receives group information together with an integer group code.
 */
package com.welridex.core.chat.listener;

public interface GroupInfoListener {
    void onGroupInfo(Object obj, int groupCode);
}
