/*
 * Uses the system clipboard as a message channel. Each sender method writes one plain-text clip
 * whose label marks the command. A primary-clip listener registered in the constructor runs
 * receiveParseMsg on every clip change, including this manager's own writes. receiveParseMsg
 * matches the clip label against a fixed set of labels and passes the text or intent to the
 * ClipDataCallBack. One shared instance is kept in a static field, and sharepath holds the last
 * received share path.
 */
package com.calvetro.traceclass.manager;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welridex.core.Lite;
import com.calvetro.traceclass.application.AppConstant;

/***
 * copy的内容留存并管理 剪贴板消息的接受和发送
 */
public class ClipBoardManager {
    private ClipboardManager clipboard = null;
    private Context context;
    /**
     * Set only in the last label branch of receiveParseMsg. It keeps the previous value when other
     * labels arrive.
     */
    public String sharepath;//主动分享后的路径//

    private static ClipBoardManager clipBoardManager;

    /**
     * The instance is created once. Later calls return it and ignore both arguments, so the first
     * caller's context and callback stay in use.
     */
    public static ClipBoardManager getClipBoardManager(Context mcontext, ClipDataCallBack clipDataCallBack) {
        if (clipBoardManager == null) {
            clipBoardManager = new ClipBoardManager(mcontext, clipDataCallBack);
        }
        return clipBoardManager;
    }

    ClipDataCallBack clipDataCallBack;

    /**
     * If getSystemService returns null, the NullPointerException is caught and clipboard stays
     * null, so no listener is registered.
     */
    public ClipBoardManager(Context context, ClipDataCallBack clipDataCallBack) {
        try {
            this.context = context;
            this.clipDataCallBack = clipDataCallBack;
            clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The listener also fires for clips this class writes itself. Those clips reach the
            // callback only if their label equals one of the labels tested in receiveParseMsg.
            clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                @Override
                public void onPrimaryClipChanged() {
                    receiveParseMsg();
                }

            });
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
    }

    //存入关闭或者保存退出命令
    public void SaveAndExit() {
        ClipData mclipData = ClipData.newPlainText(
                AppConstant.ClipboardLabel_SaveAndExit, "SaveAndExit");
        // This is the only sender that checks clipboard before writing. When clipboard is null,
        // the command is silently dropped.
        if(clipboard!=null&& mclipData!=null){
            clipboard.setPrimaryClip(mclipData);
        }

    }

    //存入手机开始截屏命令
    public void startShot() {
        ClipData mclipData = ClipData.newPlainText(
                AppConstant.ClipboardLabel_ShotStart, "StartShot");
        clipboard.setPrimaryClip(mclipData);
    }

    //存入手机暂停截屏
    public void endShot() {
        ClipData mclipData = ClipData.newPlainText(
                AppConstant.ClipboardLabel_ShotStop, "endShot");
        clipboard.setPrimaryClip(mclipData);
    }

    //存入关闭板书笔记命令
    public void closeNote() {
        ClipData mclipData = ClipData.newPlainText(
                AppConstant.ClipboardLabel_Close, "closeNote");
        clipboard.setPrimaryClip(mclipData);
    }

    /***
     * 存入共享状态
     */
    public void noticeShare(String filepath) {
        ClipData mclipData = ClipData.newPlainText(
                AppConstant.ClipboardLabel_Share_Receive, filepath);
        clipboard.setPrimaryClip(mclipData);
    }

    /***
     * 存入分享的网址
     */
    public void getShareweburlfile(String weburl) {
        ClipData mclipData = ClipData.newPlainText(
                AppConstant.ClipboardLabel_Share_weburl, weburl);
        clipboard.setPrimaryClip(mclipData);
    }


    /***
     * 接受剪贴板消息判断
     */
    public void receiveParseMsg() {
        try {
            // getPrimaryClip can return null on an empty clipboard, and a clip can have a null
            // label. Either case throws here and ends in the catch at the bottom, which logs and
            // swallows it.
            String aa= clipboard.getPrimaryClip().getDescription().getLabel().toString();
            Log.i("clipboard:",aa);
            if (clipboard.getPrimaryClip().getDescription().getLabel()
                    .equals(AppConstant.ClipboardLable_Share_Send)) {
                // In this branch, plain text is delivered as data with a null intent. An intent
                // clip is delivered as intent with null data. A clip with neither MIME type is
                // ignored.
                if (clipboard.getPrimaryClipDescription().hasMimeType(
                        ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    // Only item 0 is read. A text item whose getText is null produces no callback.
                    if (item.getText() != null) {
                        String clip_data = item.getText().toString(); // 获得剪贴板数据
                        if (clipDataCallBack != null) {
                            clipDataCallBack.clipDataCallBack(null, clip_data);
                        }

                    }
                } else if (clipboard.getPrimaryClipDescription().hasMimeType(
                        ClipDescription.MIMETYPE_TEXT_INTENT)) {
                    Intent intent = clipboard.getPrimaryClip().getItemAt(0)
                            .getIntent();
                    if (clipDataCallBack != null) {
                        clipDataCallBack.clipDataCallBack(intent, null);
                    }
                }
            } else if (clipboard.getPrimaryClip().getDescription().getLabel()
                    .equals(AppConstant.Intent_ShotScreen_Key)) {
                String bmpurl = clipboard.getPrimaryClip().getItemAt(0).getText()
                        .toString();
                if (clipDataCallBack != null) {
                    clipDataCallBack.clipDataCallBack(null, bmpurl);
                }
            } else if (clipboard.getPrimaryClip().getDescription().getLabel()
                    .equals(AppConstant.ClipboardLabel_StartOk)) {
                String Ok_or_No = clipboard.getPrimaryClip().getItemAt(0)
                        .getText().toString();
                // The cache flag is written only for the exact text "OK". The callback gets the
                // raw text either way, so it must tell "OK" from other replies itself.
                if (Ok_or_No.equals("OK")) {
                    Lite.tableCache.saveString(
                            "acNotepadStartOK", "OK");//保存数据到内存
                }
                if (clipDataCallBack != null) {
                    clipDataCallBack.clipDataCallBack(null, Ok_or_No);
                }
            } else if (clipboard.getPrimaryClip().getDescription().getLabel()
                    .equals(AppConstant.ClipboardLabel_Share_Send)) {
                sharepath = clipboard.getPrimaryClip().getItemAt(0)
                        .getText().toString();// 获得共享过来的文件的地址
                if (clipDataCallBack != null) {
                    // This is the only branch that uses the three-argument callback. It passes
                    // ClipboardLabel_Share_Receive as the label, not the label that was received.
                    clipDataCallBack.clipDataCallBack(null, sharepath, AppConstant.ClipboardLabel_Share_Receive);
                }
            }
        } catch (Exception e) {
            Log.d("method", e.toString());
            e.printStackTrace();
        }
    }

    /***
     * 接受引用接口
     */
    public interface ClipDataCallBack {
        /***
         * Intent
         *
         * @param intent
         * @param data
         */
        public void clipDataCallBack(Intent intent, String data);

        public void clipDataCallBack(Intent intent, String data, String lable);

    }
}
