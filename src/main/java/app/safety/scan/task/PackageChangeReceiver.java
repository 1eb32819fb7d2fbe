/*
 * Keeps the danger-app popup manager in step with package installs and removals, using the package
 * name taken from the broadcast's data URI.
 */
package app.safety.scan.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用安装/卸载广播: 新装的应用交给弹窗管理检查, 卸载的应用移出弹窗队列
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    private final DangerAppPopupManager manager;

    public PackageChangeReceiver(DangerAppPopupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // For a URI such as package:com.example.app, the scheme-specific part is the bare package
        // name.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            manager.checkAppAsync(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            manager.pendingPackages.remove(packageName);
            manager.leftCounts.remove(packageName);
            manager.saveCacheAsync();
        }
    }
}
