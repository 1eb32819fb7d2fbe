/*
 * Stand-in for the ad networks' SDKs (csj/toutiao, gdt, baidu, kuaishou): every request is filled
 * with a plain placeholder ad of the kind asked for. It has no network and no creative; it only
 * reports shown, clicked and closed as they happen.
 */
package ad.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlaceholderAd {

    /** 开屏占位广告展示时长，结束时按跳过关闭 */
    public static long splashMillis = 3000L;

    public interface Listener {
        void onShown();

        void onClicked();

        void onClosed();
    }

    public final int sdk;
    public final String kind;
    public final String code;
    public Listener listener;
    public FrameLayout view;
    public Dialog dialog;
    public boolean shown, closed;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public PlaceholderAd(int sdk, String kind, String code) {
        this.sdk = sdk;
        this.kind = kind;
        this.code = code;
    }

    /**
     * A solid view labelled with kind and network: a tap on the label is a click, the corner
     * control closes it ("跳过" on splash ads).
     */
    public View render(Context context) {
        if (view != null) {
            return view;
        }
        int dp = (int) context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFF4A7FD6);
        view.setMinimumHeight(90 * dp);
        TextView label = new TextView(context);
        label.setText("广告 · " + kind + " · " + AdPlatform.sdkName(sdk));
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked();
            }
        });
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 90 * dp, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("splash".equals(kind) ? "跳过" : "关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        close.setOnClickListener(v -> close());
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    /** The app has put the rendered view on screen: reports the show; a splash ad starts its count-down. */
    public void recordImpression() {
        if (shown || closed) {
            return;
        }
        shown = true;
        if ("splash".equals(kind)) {
            handler.postDelayed(this::close, splashMillis);
        }
        if (listener != null) {
            listener.onShown();
        }
    }

    /** Full-screen kinds (interstitial, full-screen video, reward video): a dialog holding the view. */
    public void showDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(render(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        recordImpression();
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        } else if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (listener != null) {
            listener.onClosed();
        }
    }

    public void destroy() {
        listener = null;
        closed = true;
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
