/*
 * Ad helpers: sourceOf maps a platform name to the numeric id used in AdData.sdkId, and
 * isLocalAdEnabled reports local loading as off.
 */
package lib.main.ad.util;

/**
 * 广告工具
 */
public class AdUtils {

    /** 平台名对应的平台 ID */
    public static int sourceOf(String platform) {
        if (platform == null) {
            return 0;
        }
        // Matching is exact and case-sensitive. Two spellings map to each id, and unknown names
        // give 0, as null does.
        switch (platform) {
            case "csj":
            case "toutiao":
                return 1;
            case "gdt":
                return 2;
            case "bd":
            case "baidu":
                return 3;
            case "ks":
            case "kshou":
                return 4;
            default:
                return 0;
        }
    }

    /** 是否由本地加载器出广告 */
    public static boolean isLocalAdEnabled() {
        return false;
    }
}
