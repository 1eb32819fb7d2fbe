/*
 * Title bar that inflates its own layout, reads an optional android:title attribute and forwards
 * taps on the left and right buttons to a NaviListener. The listener may be set at any time,
 * because the click handlers read the field when tapped and do nothing while it is null.
 */
package com.talrobex.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.clean.app.R;

/**
 * 标题栏：左边返回按钮、标题、右边按钮（设置背景后显示）。标题可在布局里用 android:title 给出。
 */
public class NaviBar extends RelativeLayout {

    public interface NaviListener {
        void onLeftClick();

        void onRightClick();
    }

    public ImageView leftButton;
    public ImageView rightButton;
    public TextView titleView;
    public NaviListener listener;

    public NaviBar(Context context) {
        this(context, null);
    }

    public NaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the inflated views children of this RelativeLayout, so
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.framework_navi_bar, this, true);
        leftButton = findViewById(R.id.navi_left);
        rightButton = findViewById(R.id.navi_right);
        titleView = findViewById(R.id.navi_title);
        // The attribute array has one element, so index 0 is android:title. When the attribute is
        // absent, getText returns null and the title stays blank.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        titleView.setText(a.getText(0));
        // The TypedArray must be recycled after use.
        a.recycle();
        leftButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick();
            }
        });
    }

    public void setListener(NaviListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightBtnBgResource(@DrawableRes int resId) {
        rightButton.setBackgroundResource(resId);
        rightButton.setVisibility(View.VISIBLE);
    }
}
