/*
 * Empty fragment with a static factory. It adds no view or state of its own.
 */
package com.galneto.cleaner.home.fragment;

import androidx.fragment.app.Fragment;

/**
 * 交给首页退出弹窗（ExitDialog.setCleanFragment）的清理页
 */
public class CleanFragment extends Fragment {

    public static CleanFragment newInstance() {
        return new CleanFragment();
    }
}
