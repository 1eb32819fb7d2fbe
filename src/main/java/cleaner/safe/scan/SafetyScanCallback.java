package cleaner.safe.scan;

import core.cleaner.app.business.safe.model.AdwareInfo;
import core.cleaner.app.business.safe.model.ScanItem;

/**
 * Listener for the safety scan's state, count, per-item, progress, finish and pause events.
 */
public interface SafetyScanCallback {

    void onStateChanged(int newState);

    void onCountChanged(int count);

    void onItemFound(AdwareInfo adwareInfo);

    void onResultReady(ScanItem scanItem);

    void onProgressUpdate(float progress);

    void onScanFinished();

    void onPauseChanged(boolean pause);
}
