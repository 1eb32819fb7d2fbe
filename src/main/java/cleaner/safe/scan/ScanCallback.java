package cleaner.safe.scan;

/**
 * 暂停扫描弹窗的回调
 */
public interface ScanCallback {
    /**
     * @param quit true 退出扫描，false 继续扫描
     */
    void onFinish(boolean quit);
}
