package com.gensee.fragement;

import android.support.v4.app.Fragment;

/**
 * 问答页（直播界面只保留了它的字段，没有创建它）。
 */
public class QaFragment extends Fragment {
}
