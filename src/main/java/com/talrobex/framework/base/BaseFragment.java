/*
 * Keeps a typed reference to the host activity while attached, set only when the host extends
 * BaseFragmentActivity.
 */
package com.talrobex.framework.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Fragment 基类，activity 为宿主页面
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null before attach, after detach, and for any other kind of host.
     */
    public BaseFragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragmentActivity) {
            activity = (BaseFragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
