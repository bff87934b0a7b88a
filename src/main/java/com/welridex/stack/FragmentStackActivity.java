package com.welridex.stack;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 以fragment栈方式切换显示的界面
 * 打开时显示getRootFragment(),show压栈,close或返回键出栈
 */
public abstract class FragmentStackActivity extends FragmentActivity implements CloseFragment {

    private static final String KEY_CONTAINER_ID = "fragment_stack_container_id";

    private FrameLayout mContainer;
    private KeyCallBack mKeyCallBack;

    /**
     * 栈底的Fragment
     */
    @NonNull
    protected abstract StackFragment getRootFragment();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        int _id = savedInstanceState != null ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        mContainer.setId(_id != View.NO_ID ? _id : View.generateViewId());
        setContentView(mContainer);
        onCreateNow(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(mContainer.getId(), getRootFragment())
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainer.getId());
    }

    /**
     * onCreate之后调用,子类在此初始化
     */
    public void onCreateNow(Bundle savedInstanceState) {
    }

    public void setKeyCallBack(KeyCallBack keyCallBack) {
        mKeyCallBack = keyCallBack;
    }

    @Override
    public void show(StackFragment fra) {
        getSupportFragmentManager().beginTransaction()
                .replace(mContainer.getId(), fra)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void close(StackFragment fra) {
        FragmentManager _manager = getSupportFragmentManager();
        if (_manager.getBackStackEntryCount() > 0) {
            _manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mKeyCallBack != null && mKeyCallBack.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fragment _top = getSupportFragmentManager().findFragmentById(mContainer.getId());
        if (_top instanceof OnNewIntent) {
            ((OnNewIntent) _top).onNewIntent();
        }
    }
}
