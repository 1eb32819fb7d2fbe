/*
 * Holds the outcome of one scan task: its counts, its deduction and the set of danger codes it
 * found. An empty set means the task found nothing.
 */
package app.cleaner.business.safety.scan.model;

import java.util.HashSet;
import java.util.Set;

import app.safety.scan.model.AdwareInfo;

/**
 * 一个扫描任务的结果
 */
public class ScanItem {
    private final int type;
    // 检查的项数 (危险应用扫描为扫描的应用数)
    public int safeCount;
    // 有风险的项数 (危险应用扫描为危险应用数)
    public int riskCount;
    // 本项扣分
    public int deduction;
    // 危险应用扫描当前扫描的应用
    public AdwareInfo currentApp;
    // 发现的危险代码: 1~3 Wi-Fi 防护未开, 4 剪贴板, 5 漏洞, 6 危险应用
    public final Set<Integer> results = new HashSet<>();

    public ScanItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Codes are kept in a set, so reporting the same code twice records it once.
     */
    public void addResult(int dangerCode) {
        results.add(dangerCode);
    }

    public boolean isSafe() {
        return results.isEmpty();
    }
}
