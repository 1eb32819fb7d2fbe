/*
 * One row on the scan page, with its icon, name, status text and state icon.
 */
package shared.cleaner.core.business.safe.bean;

/**
 * 扫描页的一行: 图标、名称、状态文字; state 0 等待 1 扫描中 2 安全 3 有风险
 */
public class ScanChildItem {
    public int iconRes;
    public String name;
    public String status;
    public int stateIconRes;
    public int type;
    /**
     * The constructor doesn't set this, so a new row starts at 0 (waiting).
     */
    public int state;

    public ScanChildItem(int iconRes, String name, String status, int stateIconRes, int type) {
        this.iconRes = iconRes;
        this.name = name;
        this.status = status;
        this.stateIconRes = stateIconRes;
        this.type = type;
    }
}
