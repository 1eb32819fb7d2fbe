/*
 * Plain record describing one ad result, with fields set by callers.
 */
package app.sdk.ad.model;

/**
 * 一次广告返回的条目
 */
public class AdItem {
    public String name;
    public int platform;
    public boolean bidding;
    /** 直接请求（否则来自缓存） */
    public boolean direct;
}
