/*
 * Vertical view with two white text lines, title over description, on a translucent black
 * background whose opacity depends on the floating flag. The resource-id constructor resolves both
 * strings and delegates to the text constructor.
 */
package com.talrobex.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 广告上的提示：标题和说明，浮动时为半透明小卡片
 */
public class CleanWelnoToView extends LinearLayout {
    public final TextView titleView;
    public final TextView descView;

    public CleanWelnoToView(Context context, boolean floating, String title, String desc) {
        super(context);
        setOrientation(VERTICAL);
        // Padding is 8 dp converted to pixels, for example 16 px at density 2.0; the cast drops
        // any fraction.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // Floating gets the more opaque black.
        setBackgroundColor(floating ? 0xCC000000 : 0x66000000);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(title);
        addView(titleView);
        descView = new TextView(context);
        descView.setTextColor(Color.WHITE);
        descView.setText(desc);
        addView(descView);
    }

    public CleanWelnoToView(Context context, boolean floating, int title, int desc) {
        this(context, floating, context.getString(title), context.getString(desc));
    }
}
