/*
 * Result of a whole scan: the score, the merged danger codes, and the danger apps, which may be
 * null.
 */
package app.safety.scan.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 一次完整扫描的结果: 分数、危险代码和危险应用
 */
public class ScanResult {
    public int score;
    public final Set<Integer> dangers = new HashSet<>();
    public Set<AdwareInfo> dangerApps;

    public void addResults(Collection<Integer> codes) {
        dangers.addAll(codes);
    }

    // 修复了一项危险: 去掉该危险并加回分数
    public void updateItem(int dangerCode, int scoreBack) {
        // Points come back only when the code was present, so a repeated call adds nothing. Score
        // 70 with {4, 5} becomes 85 on updateItem(4, 15) and stays 85 on a second call.
        if (dangers.remove(dangerCode)) {
            score += scoreBack;
        }
    }

    public void addScore(int add) {
        score += add;
    }

    public int getScore() {
        return score;
    }

    public int getAdwareCount() {
        return dangerApps == null ? 0 : dangerApps.size();
    }
}
