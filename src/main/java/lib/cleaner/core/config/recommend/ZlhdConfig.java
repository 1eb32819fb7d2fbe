/*
 * Plain holder for the recommendation switch and the per-request app count.
 */
package lib.cleaner.core.config.recommend;

/**
 * 推荐应用服务的开关（status 为 1 时开）和每次取的应用数
 */
public class ZlhdConfig {
    public int status;
    public int limit;
}
