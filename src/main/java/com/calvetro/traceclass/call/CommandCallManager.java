/*
 * Process-wide registry that broadcasts integer commands to every registered CommandCallBack.
 * Callbacks run in registration order, on the thread that calls postCall. The instance is created
 * on the first getInstance call and reused after that.
 */
package com.calvetro.traceclass.call;

import java.util.ArrayList;
import java.util.List;

public class CommandCallManager {

    private static CommandCallManager mCommandCallManager = null;

    private List<CommandCallBack> mCommandCallBacks = new ArrayList<CommandCallBack>();

    public static CommandCallManager getInstance() {
        if (mCommandCallManager == null) {
            mCommandCallManager = new CommandCallManager();
        }
        return mCommandCallManager;
    }

    private CommandCallManager() {

    }

    /**
     * 添加回调
     *
     * @param _call 回调对象
     */
    public void addCommandCallBack(CommandCallBack _call) {
        // indexOf relies on equals, so a listener already present is not added twice.
        if (mCommandCallBacks.indexOf(_call) == -1) {
            mCommandCallBacks.add(_call);
        }
    }

    /**
     * 删除回调
     *
     * @param _call 回调对象
     */
    public void removeCommandCallBack(CommandCallBack _call) {
        if (mCommandCallBacks.indexOf(_call) != -1) {
            mCommandCallBacks.remove(_call);
        }
    }

    /**
     * 清空所有回调
     */
    public void clear() {
        mCommandCallBacks.clear();
    }

    /**
     * 调入回调
     *
     * @param cmd 命令值
     */
    public void postCall(int cmd) {
        // Iterating a copy lets callbacks add or remove listeners during dispatch without a
        // ConcurrentModificationException; such changes take effect from the next postCall.
        List<CommandCallBack> _copy = new ArrayList<CommandCallBack>(mCommandCallBacks);
        for (CommandCallBack _call : _copy) {
            _call.onCommandCall(cmd);
        }
    }
}
