/*
 * The result of a blacklist match, with its comment and match kind.
 */
package core.cleaner.app.business.safe.model;

/**
 * 黑名单匹配结果; inBlackList 为包名命中黑名单(而非关键字)
 */
public class VirusResult {
    public String comment;
    public boolean inBlackList;
}
