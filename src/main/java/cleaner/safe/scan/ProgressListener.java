/*
 * Callbacks for a standalone danger-app scan: start, each app scanned, and done.
 */
package cleaner.safe.scan;

import app.safety.scan.model.AdwareInfo;

/**
 * 单独扫描危险应用的进度
 */
public interface ProgressListener {

    void startAnimations();

    void updateScanProgress(AdwareInfo app);

    void onScanDone();
}
