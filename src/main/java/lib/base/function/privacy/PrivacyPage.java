/*
 * One title and content pair that PrivacyDialog shows as a single text row.
 */
package lib.base.function.privacy;

/**
 * 隐私弹窗里的一条说明: 标题和内容
 */
public class PrivacyPage {
    public final String title;
    public final String content;

    public PrivacyPage(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
