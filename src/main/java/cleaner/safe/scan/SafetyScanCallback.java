package cleaner.safe.scan;

import app.safety.scan.model.AdwareInfo;
import app.cleaner.business.safety.scan.model.ScanItem;

/**
 * Listener for the safety scan's state, count, per-item, progress, start and end events.
 */
public interface SafetyScanCallback {

    void onStateChanged(int newState);

    void onCountChanged(int count);

    void onItemFound(AdwareInfo adwareInfo);

    void onResultReady(ScanItem scanItem);

    void onProgressUpdate(float progress);

    void onScanStarted();

    void onScanEnded(boolean cancelled);
}
