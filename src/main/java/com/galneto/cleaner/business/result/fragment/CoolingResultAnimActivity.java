/*
 * Cooling result animation. It swaps in the fan icon, sets the cooling texts and spins the icon
 * two full turns over 1800 ms.
 */
package com.galneto.cleaner.business.result.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.clean.app.R;

import cleaner.result.ad.CoolingAnimatorListener;

/**
 * 降温的动画：风扇转动，结束时换成完成的文字
 */
public class CoolingResultAnimActivity extends BaseResultAnimActivity {

    @Override
    public Animator createAnimator() {
        titleView.setText(R.string.result_anim_cooling);
        subTitleView.setText(R.string.result_anim_cooling_sub);
        iconView.setImageResource(R.drawable.result_cooling_fans_icon);
        Animator animator = ObjectAnimator.ofFloat(iconView, "rotation", 0F, 720F).setDuration(1800);
        // The listener is attached before the animator is returned, so it is already in place when
        // the base class calls start.
        animator.addListener(new CoolingAnimatorListener(this));
        return animator;
    }
}
