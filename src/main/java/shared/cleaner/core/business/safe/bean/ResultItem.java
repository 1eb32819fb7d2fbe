/*
 * One row on the safety result page: a title, a description, an icon, and button text. The click
 * listeners pick their action from iconRes.
 */
package shared.cleaner.core.business.safe.bean;

/**
 * 安全结果页的一行（修复项或功能推荐）：标题、说明、图标、按钮文字
 */
public class ResultItem {
    public String title;
    public String desc;
    public int iconRes;
    /**
     * Label for the row's action button.
     */
    public String behaviorText;
    // 功能行加锁显示（深度加速需要解锁时）
    public boolean highlight;

    public ResultItem(String title, String desc, int iconRes, String behaviorText) {
        this.title = title;
        this.desc = desc;
        this.iconRes = iconRes;
        this.behaviorText = behaviorText;
    }
}
