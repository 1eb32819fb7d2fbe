/*
 * One shared set of blocked position names; isBlocked checks membership under the instance lock,
 * and a position is blocked only when its exact name is in the set.
 */
package lib.main.ad.filter;

import java.util.HashSet;
import java.util.Set;

/**
 * 按模块过滤广告位
 */
public class AdFilterManager {
    public static final AdFilterManager instance = new AdFilterManager();

    public final Set<String> blocked = new HashSet<>();

    public static AdFilterManager getInstance() {
        return instance;
    }

    public synchronized boolean isBlocked(String position) {
        return blocked.contains(position);
    }
}
