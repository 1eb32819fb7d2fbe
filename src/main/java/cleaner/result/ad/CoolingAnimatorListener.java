/*
 * Sets the cooling result activity's title and subtitle to the completed texts when an animation
 * ends; start, cancel and repeat events do nothing.
 */
package cleaner.result.ad;

import android.animation.Animator;

import com.clean.lcqlw2o1j2mf.R;
import com.galneto.cleaner.business.result.fragment.CoolingResultAnimActivity;

public class CoolingAnimatorListener implements Animator.AnimatorListener {

    public final CoolingResultAnimActivity activity;

    public CoolingAnimatorListener(CoolingResultAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android's Animator.cancel() also calls onAnimationEnd, so a cancelled animation sets
        // these texts too; the activity's stopped flag is the only thing that suppresses them.
        if (!activity.stopped) {
            activity.titleView.setText(R.string.cooling_has_been_completed);
            activity.subTitleView.setText(R.string.go_ahead_and_try_the_effect);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
