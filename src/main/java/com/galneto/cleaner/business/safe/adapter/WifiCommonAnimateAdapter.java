/*
 * Plays a checklist animation one item at a time in a multi-type list adapter: each item's state
 * moves from 401 (waiting) to 402 (animating) to 403 (finished). Binding an item whose state is
 * 402 starts its ValueAnimator. When that animator ends, its listener marks the item finished and
 * calls animateItemAt for the next item, so the chain runs through notifyItemChanged and
 * rebinding. mCurrentIndex and the notify and pause flags are shared by these steps.
 * startAnimation begins the chain, and stopAnimation and resumeAnimation pause and restart the
 * current item.
 */
package com.galneto.cleaner.business.safe.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clean.app.R;
import com.talrobex.framework.adapter.BaseMultiItemQuickAdapter;
import com.talrobex.framework.adapter.BaseViewHolder;

import cleaner.safe.core.feature.scan.model.PlayingImageListener;
import shared.cleaner.core.business.safe.support.AnimateItem;
import lib.base.framework.utils.AppUtils;

import java.util.List;

public class WifiCommonAnimateAdapter extends BaseMultiItemQuickAdapter<AnimateItem, BaseViewHolder> {

    /**
     * Callbacks fired from playAnimation and from the animator end listener; EMPTY lets
     * mAnimateListener start non-null, so callers never need a null check.
     */
    public interface AnimateListener {
        AnimateListener EMPTY = new AnimateListener() {
            @Override
            public void onItemStart(int position) {

            }

            @Override
            public void onLastItemStart() {

            }

            @Override
            public void onAllAnimationsEnd() {

            }
        };

        void onItemStart(int position);

        void onLastItemStart();

        void onAllAnimationsEnd();
    }

    /**
     * The same list handed to super, so state and done values changed here are what convert reads
     * on the next rebind.
     */
    public final List<AnimateItem> mData;
    /**
     * Position of the item most recently bound in state 402; stopAnimation and resumeAnimation act
     * on this position.
     */
    public int mCurrentIndex = 0;

    /**
     * Set once the last item starts, and nothing in this class clears it, so onLastItemStart fires
     * at most once per adapter instance.
     */
    public boolean mLastItemStartNotified = false;
    public boolean mAllAnimationNotified = false;
    public AnimateListener mAnimateListener = AnimateListener.EMPTY;
    /**
     * While true, an animator that ends leaves its item unfinished and does not advance the chain.
     */
    public boolean mPauseAnimation = false;

    public WifiCommonAnimateAdapter(List<AnimateItem> data) {
        super(data);
        mData = data;
        addItemType(4097, R.layout.item_common_pretend_animate);
        addItemType(4098, R.layout.item_common_pretend_animate_style_second);
    }

    /**
     * Putting the current item back to 401 shows the wait icon, and its animator is cancelled. The
     * end listener then returns early, so the chain stops until resumeAnimation re-runs
     * animateItemAt on mCurrentIndex.
     */
    public void stopAnimation() {
        // The flag must be set before cancel, because ValueAnimator.cancel calls onAnimationEnd on
        // a running animator, and the listener must see the pause and return early.
        mPauseAnimation = true;
        mData.get(mCurrentIndex).animator.cancel();
        // 401: waiting
        mData.get(mCurrentIndex).state = 401;
        notifyItemChanged(mCurrentIndex);
    }

    /**
     * animateItemAt puts the current item back to 402, so the rebind starts its animator again
     * from the beginning; for an index above 0 the previous item is set to 403 again.
     */
    public void resumeAnimation() {
        mPauseAnimation = false;
        animateItemAt(mCurrentIndex);
    }

    /**
     * Only the all-done flag is cleared here; item states are not reset, and animateItemAt(0) puts
     * the first item into 402.
     */
    public void startAnimation() {
        mAllAnimationNotified = false;
        // With an empty list nothing starts and no listener callback fires.
        if (!AppUtils.isEmpty(mData)) {
            animateItemAt(0);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, AnimateItem item, int position) {
        if (holder.getItemViewType() == 4097) {
            final TextView textTitle = holder.getView(R.id.tv_animate_title);
            final ImageView ivImg = holder.getView(R.id.iv_animate_img);
            final TextView additionalInformation = holder.getView(R.id.tv_additional_information);
            final TextView tvDesc = holder.getView(R.id.tv_desc);
            // Visibilities are reset on every bind because holders are recycled; otherwise a
            // description shown for one item could leave the icon hidden for another.
            tvDesc.setVisibility(View.GONE);
            ivImg.setVisibility(View.VISIBLE);
            textTitle.setText(item.title);
            // 401: waiting, 402: animating, 403: finished
            switch (item.state) {
                case 401: {
                    ivImg.setImageResource(R.drawable.icon_pretend_animate_wait);
                    break;
                }
                case 402: {
                    ivImg.setImageResource(R.drawable.icon_pretend_animating);
                    break;
                }
                case 403: {
                    ivImg.setImageResource(R.drawable.icon_pretend_animate_ok);
                    break;
                }
                // Any other state leaves whatever image the holder already had.
                default: {
                    // ignore
                }
            }

            // Extra text appears only after the end listener sets done; a non-empty description
            // replaces the status icon, so "x" gives ivImg GONE and tvDesc VISIBLE.
            if (item.done) {
                if (TextUtils.isEmpty(item.subtitle)) {
                    additionalInformation.setVisibility(View.GONE);
                } else {
                    additionalInformation.setVisibility(View.VISIBLE);
                    additionalInformation.setText(item.subtitle);
                }
                additionalInformation.setOnClickListener(null);

                if (TextUtils.isEmpty(item.description)) {
                    tvDesc.setVisibility(View.GONE);
                } else {
                    ivImg.setVisibility(View.GONE);
                    tvDesc.setText(item.description);
                    tvDesc.setVisibility(View.VISIBLE);
                }
            }
            // Called for every state; playAnimation acts only on 402.
            playAnimation(item, position, ivImg);
        } else if (holder.getItemViewType() == 4098) {
            final TextView textTitle = holder.getView(R.id.tv_animate_title);
            final ImageView ivImg = holder.getView(R.id.iv_animate_img);
            textTitle.setText(item.title);
            switch (item.state) {
                case 401: {
                    ivImg.setImageResource(R.drawable.icon_pretend_animate_wait_second);
                    break;
                }
                case 402: {
                    ivImg.setImageResource(R.drawable.icon_pretend_animating_second);
                    break;
                }
                case 403: {
                    ivImg.setImageResource(R.drawable.icon_pretend_animate_ok_second);
                    break;
                }
                default: {
                    // ignore
                }
            }
            playAnimation(item, position, ivImg);
        }
    }

    /**
     * Starts the bound item's animator only when its state is 402 and it is not already running,
     * so a rebind in the middle of an animation does not restart it.
     */
    public final void playAnimation(final AnimateItem item, final int position, final ImageView ivImg) {
        if (item.state == 402) {
            mCurrentIndex = position;
            // This runs on every bind in state 402, so onItemStart can fire more than once for the
            // same item, for example when it scrolls back into view.
            mAnimateListener.onItemStart(position);

            if (position == mData.size() - 1 && !mLastItemStartNotified) {
                mAnimateListener.onLastItemStart();
                mLastItemStartNotified = true;
            }

            ValueAnimator animator = item.animator;
            if (!animator.isRunning()) {
                // A restarted animator gets this bind's listeners only.
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                // The update listener is tied to this bind's ImageView, so frames go to the view
                // that currently shows the item.
                animator.start();
                animator.addUpdateListener(new PlayingImageListener(ivImg));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Returning here keeps the item at 401, as stopAnimation set it, and does
                        // not start the next item.
                        if (mPauseAnimation) {
                            return;
                        }

                        item.done = true;
                        item.state = 403;
                        // The rebind shows the finished icon and, for type 4097, the subtitle and
                        // description.
                        notifyItemChanged(position);
                        // onAllAnimationsEnd fires once until startAnimation clears the flag.
                        if (position == mData.size() - 1) {
                            if (!mAllAnimationNotified) {
                                mAllAnimationNotified = true;
                                mAnimateListener.onAllAnimationsEnd();
                            }
                        } else {
                            // Sets the next item to 402, and its rebind starts its animator; with
                            // 3 items, the end of item 0 starts item 1, the end of item 1 starts
                            // item 2, and the end of item 2 fires onAllAnimationsEnd.
                            animateItemAt(position + 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * An out-of-range position returns without any effect; otherwise the previous item is forced
     * to 403 (done is not set here) and this one to 402, whose rebind triggers playAnimation.
     */
    public final void animateItemAt(int animatePosition) {
        if (animatePosition >= mData.size()) {
            return;
        }

        if (animatePosition > 0) {
            mData.get(animatePosition - 1).state = 403;
            notifyItemChanged(animatePosition - 1);
        }

        mData.get(animatePosition).state = 402;
        notifyItemChanged(animatePosition);
    }


}
