/*
 * Confirms and carries out the clipboard repair on the safety result page. Confirm closes the
 * dialog, empties the clipboard and reports danger code 4 as cleared with its score. It then
 * starts a spinner on the activity and loads an ad; cancel only closes the dialog. The animator
 * and the ad loader are both stored on the activity, so code holding the activity can reach them
 * after the dialog is gone.
 */
package app.cleaner.core.business.safety.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.clean.app.R;
import com.galneto.cleaner.business.safe.SafetyResultActivity;
import com.galneto.cleaner.databinding.DialogClipBoardClearBinding;
import com.talrobex.ad.cache.AdBridgeLoader;

import app.safety.scan.task.VirusScanManager;
import cleaner.safe.scan.ClipboardAdBridgeListener;
import cleaner.safe.scan.ClipboardAdListener;
import cleaner.safe.scan.ClipboardSecondAdListener;
import lib.base.framework.thread.ThreadUtils;
import lib.base.function.stat.EventTracker;

/**
 * 结果页“剪贴板”一项的修复：确认后清空剪贴板，加回分数，清理时展示广告
 */
public class SafetyClipBoardDialog extends Dialog {

    // 剪贴板风险扣的分数（PrivacyScanTask）
    public static final int CLIPBOARD_SCORE = 15;

    public final SafetyResultActivity activity;
    public final DialogClipBoardClearBinding binding;

    public SafetyClipBoardDialog(SafetyResultActivity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent and wrapped in the binding by hand. The root is cast to
        // ConstraintLayout, so the layout's root must be one.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_clip_board_clear, null, false);
        binding = new DialogClipBoardClearBinding((ConstraintLayout) view,
                view.findViewById(R.id.fl_clip_board_container),
                view.findViewById(R.id.btn_clip_board_confirm),
                view.findViewById(R.id.btn_clip_board_cancel),
                view.findViewById(R.id.tv_clip_board_message),
                view.findViewById(R.id.ll_clip_board_content));
        setContentView(binding.getRoot());
        binding.cancelButton.setOnClickListener(v -> dismiss());
        binding.confirmButton.setOnClickListener(v -> {
            dismiss();
            clearClipboard();
            loadCleanAd();
        });
    }

    public void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // clearPrimaryClip exists only from API 28; older systems get an empty plain-text clip
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboard.clearPrimaryClip();
        } else {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
        // The event is recorded first. Then code 4, the clipboard danger in the scan codes, is
        // reported cleared with the 15 points it cost.
        EventTracker.getInstance().track("safe", "clipboard_done");
        // 去掉剪贴板风险并加回分数，结果页随之刷新
        VirusScanManager.getInstance().notifyDangerFixed(4, CLIPBOARD_SCORE);
    }

    /**
     * 清理提示转圈，同时加载广告；广告加载完（或失败）时提示消失
     */
    public void loadCleanAd() {
        // The hint is shown before the loader starts. Only a cancel on activity.loadingAnimator
        // hides it again, because an animation with infinite repeats never ends on its own.
        activity.loadingHint.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.loadingIcon, "rotation", 0f, 360f);
        // One full turn every 1000 ms at constant speed, repeated until cancelled.
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                activity.loadingHint.setVisibility(View.GONE);
            }
        });
        // Kept on the activity, because the dialog is already dismissed and cannot stop the
        // spinner itself.
        activity.loadingAnimator = animator;
        animator.start();

        // A new loader is built on every confirm. Its first-load, second-load and bridge listeners
        // each get the activity, and autoShow is off, so the loader does not show the ad by
        // itself.
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.loadListener = new ClipboardAdListener(activity);
        loader.secondLoadListener = new ClipboardSecondAdListener(activity);
        loader.listener = new ClipboardAdBridgeListener(activity);
        loader.activity = activity;
        loader.context = activity;
        loader.adPosition = "clip_board_clean_ad";
        loader.autoShow = false;
        activity.bannerAdLoader = loader;
        ThreadUtils.execute(loader);
        // Registered as an observer so the loader receives the activity's lifecycle events; this
        // happens after the load has been handed to the worker.
        activity.getLifecycle().addObserver(loader);
    }
}
