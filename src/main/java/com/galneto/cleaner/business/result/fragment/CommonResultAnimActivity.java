/*
 * Result animation for finished cleaning or speed-up. It sets the done title and subtitle, then
 * scales the default icon from nothing to full size on both axes over 600 ms.
 */
package com.galneto.cleaner.business.result.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import com.clean.app.R;

/**
 * 清理、加速等完成的动画：对勾放大出现
 */
public class CommonResultAnimActivity extends BaseResultAnimActivity {

    @Override
    public Animator createAnimator() {
        titleView.setText(R.string.result_anim_done);
        subTitleView.setText(R.string.result_anim_done_sub);
        // Both scales start at 0, so the icon stays invisible until the base class starts the
        // animator.
        return ObjectAnimator.ofPropertyValuesHolder(iconView,
                PropertyValuesHolder.ofFloat("scaleX", 0F, 1F),
                PropertyValuesHolder.ofFloat("scaleY", 0F, 1F)).setDuration(600);
    }
}
