/*
 * Mutable holder for the two ad URLs that FloatAdConfig fills in.
 */
package lib.cleaner.main.config.floatad;

/**
 * 首页浮标广告：图片地址和点击打开的地址
 */
public class FloatAdInfo {
    public String imageUrl;
    public String targetUrl;
}
