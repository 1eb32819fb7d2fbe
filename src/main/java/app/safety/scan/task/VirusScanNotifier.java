/*
 * Passes the end of a foreground danger-app scan to the shared DangerAppPopupManager instance; the
 * notifier itself is a singleton kept in a holder class.
 */
package app.safety.scan.task;

/**
 * 前台扫描完危险应用后通知弹窗管理, 重新计时并把结果放入弹窗队列
 */
public class VirusScanNotifier {

    public void notifyFinished() {
        DangerAppPopupManager.InstanceHolder.INSTANCE.onForegroundScanFinished();
    }

    public static class InstanceHolder {
        public static final VirusScanNotifier instance = new VirusScanNotifier();
    }
}
