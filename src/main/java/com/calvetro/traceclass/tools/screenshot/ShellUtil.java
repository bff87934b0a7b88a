package com.calvetro.traceclass.tools.screenshot;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 以root身份执行shell命令（读取帧缓冲截屏前修改权限）
 */
public class ShellUtil {

    private static ShellUtil instance;

    private Process rootProcess;
    private DataOutputStream rootOut;

    public static synchronized ShellUtil getInstance() {
        if (instance == null) {
            instance = new ShellUtil();
        }
        return instance;
    }

    /**
     * 打开root shell，失败时后续命令不执行
     */
    public synchronized boolean root() {
        if (rootProcess != null) {
            return true;
        }
        try {
            rootProcess = Runtime.getRuntime().exec("su");
            rootOut = new DataOutputStream(rootProcess.getOutputStream());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            rootProcess = null;
            rootOut = null;
            return false;
        }
    }

    public synchronized boolean rootCommand(String command) {
        if (rootOut == null) {
            return false;
        }
        try {
            rootOut.writeBytes(command + "\n");
            rootOut.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
