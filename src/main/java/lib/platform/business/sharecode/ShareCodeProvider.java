/*
 * Reads the primary clip's first item as text and wraps it in a ShareCodeInfo.
 */
package lib.platform.business.sharecode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import core.app.runtime.global.AppGlobals;

/**
 * 从剪贴板读分享口令
 */
public class ShareCodeProvider {

    // 本次运行已弹出过的口令
    public static String lastShownCode;

    public static ShareCodeInfo getInfo() {
        ClipboardManager cm = (ClipboardManager) AppGlobals.application.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        // Only the first item is read; a missing service, an empty clip or a non-text item yields
        // null, which ShareCodeInfo turns into empty text.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        return new ShareCodeInfo(text == null ? null : text.toString());
    }
}
