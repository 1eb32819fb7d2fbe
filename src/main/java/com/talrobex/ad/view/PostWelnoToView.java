/*
 * Single white text line on translucent black that joins the two halves of a Pair.
 */
package com.talrobex.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.widget.TextView;

/**
 * 后置广告的提示：广告平台和展示原因
 */
public class PostWelnoToView extends TextView {

    public PostWelnoToView(Context context, Pair<String, String> info) {
        super(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0x66000000);
        setTextColor(Color.WHITE);
        // info must not be null, and a null half appears as the text null.
        setText(info.first + " · " + info.second);
    }
}
