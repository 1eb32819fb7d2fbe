/*
 * One rule set: blacklisted packages with their match results, whitelisted packages, and keywords
 * for app names.
 */
package core.cleaner.app.business.safe.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一组黑白名单规则: 黑名单包名 -> 说明, 白名单包名, 应用名关键字
 */
public class BlackListRules {
    /**
     * ConcurrentHashMap rejects null keys and values.
     */
    public final Map<String, VirusResult> blackList = new ConcurrentHashMap<>();
    public final Map<String, String> whiteList = new ConcurrentHashMap<>();
    public String[] keyWords = new String[0];
}
