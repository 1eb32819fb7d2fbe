/*
 * Progress message from a scan task. The type is fixed at construction; state, progress and item
 * are filled in by the sender.
 */
package app.cleaner.business.safety.scan.model;

/**
 * 扫描任务发出的状态。state: 1 无网络只加进度, 2 任务开始, 3 任务结束(带 item), 4 单个应用扫描(带 item)
 */
public class ScanStatus {
    public int state;
    // 本状态带来的进度(百分比)
    public float progress;
    public ScanItem item;
    private final int type;

    public ScanStatus(int type) {
        this.type = type;
    }

    /**
     * With the other constructor, progress stays 0.
     */
    public ScanStatus(float progress, int type) {
        this.progress = progress;
        this.type = type;
    }

    // 任务类型: 1 网络 2 危险应用 3 漏洞 4 支付 5 隐私 6 浏览 7 账号
    public int getType() {
        return type;
    }
}
