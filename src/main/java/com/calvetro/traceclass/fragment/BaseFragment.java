package com.calvetro.traceclass.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.traceclass.exam.parser.ExamTextParser;
import com.calvetro.traceclass.exam.parser.TextParser;
import com.calvetro.traceclass.network.NetWorkDataBean;

import java.util.HashMap;

/**
 * 课堂页面的基础Fragment
 * 发送命令交给宿主(OnSendCMDListener)，接收的网络数据由宿主分发到processBaseNetWorkData
 */
public abstract class BaseFragment extends Fragment {

    protected OnSendCMDListener onSendCMDListener;

    protected Handler handler = new Handler();

    /**
     * 发送命令的回调，宿主Activity实现
     */
    public interface OnSendCMDListener {
        /**
         * @param cmdType 命令类型
         * @param param   可自定义，交给setSendDataHashMap填参数
         */
        void onSendCMD(int cmdType, Object param);
    }

    public void setOnSendCMDListener(OnSendCMDListener onSendCMDListener) {
        this.onSendCMDListener = onSendCMDListener;
    }

    /**
     * 读取登录课堂时缓存的值
     */
    protected String getCacheString(String key) {
        if (Lite.tableCache == null) {
            return null;
        }
        return Lite.tableCache.readString(key);
    }

    /**
     * 按720x1280的参考尺寸换算到当前屏幕
     */
    protected AutoSize makeSize(int width, int height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return AutoSize.make(720, 1280, dm.widthPixels, dm.heightPixels, width, height);
    }

    private TextParser mTextParser;

    /**
     * 题目文本解析（公式、图片等），第一次使用时创建
     */
    public TextParser getTextParser() {
        if (mTextParser == null) {
            mTextParser = new ExamTextParser();
        }
        return mTextParser;
    }

    /**
     * 页面被替换时释放资源（视频、音频），需要的页面重写
     */
    public void onRelease() {
    }

    /**
     * 接收到的网络数据
     */
    public abstract void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data);

    /**
     * 如果有loading动画 消息提示 不需要 返回null
     */
    public abstract String getSendLoadingMsg(int cmdType);

    /**
     * 设置发送的参数
     */
    public abstract void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap);
}
