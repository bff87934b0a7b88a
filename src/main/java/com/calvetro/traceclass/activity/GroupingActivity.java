/*
 * Activity that shows its screens as a fragment stack, starting from an empty StackFragment as the
 * root. On creation it installs a key callback that returns false for every key.
 */
package com.calvetro.traceclass.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.welridex.stack.FragmentStackActivity;
import com.welridex.stack.KeyCallBack;
import com.welridex.stack.StackFragment;

/**
 * 以 fragment 栈方式切换显示的界面
 */
public class GroupingActivity extends FragmentStackActivity {
    @NonNull
    @Override
    protected StackFragment getRootFragment() {
        // The root is an empty StackFragment.
        return new StackFragment();
    }

    @Override
    public void onCreateNow(Bundle savedInstanceState) {
        super.onCreateNow(savedInstanceState);

        // Returns false for every key code; no key is handled here.
        setKeyCallBack(new KeyCallBack() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                //按键监听

                return false;
            }
        });

    }
}
