/*
 * Overlay that shows loading, network error or empty, or hides itself. setState derives the
 * visibility of the view, the spinner, the message and the retry button from the state and the two
 * texts. The view starts hidden.
 */
package com.talrobex.framework.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示视图：加载中、网络错误（带重试按钮）、空数据，或隐藏
 */
public class HintView extends LinearLayout {

    public enum State {
        LOADING, NETWORK_ERROR, EMPTY, HINDDEN
    }

    public State state = State.HINDDEN;
    public final ProgressBar progressBar;
    public final TextView messageView;
    public final Button retryButton;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 盖在内容上时拦住点击
        setClickable(true);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(State.HINDDEN, "", "");
    }

    public void setState(State state, String message, String buttonText) {
        this.state = state;
        // Only HINDDEN removes the view; every other state shows it.
        setVisibility(state == State.HINDDEN ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
        messageView.setText(message);
        // An empty message hides the text view in any state.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        retryButton.setText(buttonText);
        // The retry button appears only in NETWORK_ERROR with non-empty button text; for example,
        // NETWORK_ERROR with empty text shows just the message.
        retryButton.setVisibility(state == State.NETWORK_ERROR && !TextUtils.isEmpty(buttonText) ? View.VISIBLE : View.GONE);
    }

    /**
     * 网络错误时点重试按钮的回调
     */
    public void setErrorListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
