/*
 * Rotates an image view in step with an animator. The fraction 0..1 maps to 0..360 degrees, so a
 * half-finished animation shows 180 degrees.
 */
package cleaner.safe.core.feature.scan.model;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * 动画进行时转动行图标
 */
public class PlayingImageListener implements ValueAnimator.AnimatorUpdateListener {

    public final ImageView imageView;

    public PlayingImageListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.setRotation(360F * animation.getAnimatedFraction());
    }
}
