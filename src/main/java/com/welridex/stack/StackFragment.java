package com.welridex.stack;

import android.support.v4.app.Fragment;

/**
 * FragmentStackActivity栈中的Fragment
 */
public class StackFragment extends Fragment {
}
