/*
 * Wraps clipboard text and pulls out its first web link as the share code; shouldShow compares the
 * code with the one last shown this run.
 */
package lib.platform.business.sharecode;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 剪贴板里的分享内容：分享口令是其中的网页链接
 */
public class ShareCodeInfo {
    public static final Pattern LINK = Pattern.compile("https?://\\S+");

    public final String text;
    public final String code;

    public ShareCodeInfo(String text) {
        this.text = text == null ? "" : text.trim();
        Matcher m = LINK.matcher(this.text);
        code = m.find() ? m.group() : "";
    }

    public String getCode() {
        return code;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(text);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(code);
    }

    /** 同一个口令本次运行只弹一次 */
    public boolean shouldShow() {
        // code is never null, so equals can't throw; before any dialog has shown, lastShownCode is
        // null and this returns true.
        return !code.equals(ShareCodeProvider.lastShownCode);
    }
}
