/*
 * Volatile static slot, so readers on any thread see the latest config.
 */
package lib.cleaner.core.config.recommend;

/**
 * 推荐应用服务的配置，由推荐服务下发；未取到时为 null（不取推荐应用）
 */
public class ZlhdConfigCache {
    public static volatile ZlhdConfig config;
}
