/*
 * Reports scan type 6 as two statuses: state 2 at once, then, after a blocking pause, state 3
 * carrying an item with one safe entry, followed by completion.
 */
package app.safety.scan.task;

import app.cleaner.business.safety.scan.model.ScanItem;
import app.cleaner.business.safety.scan.model.ScanStatus;
import lib.base.framework.utils.log.Logger;

import io.reactivex.Observer;

public class BrowseScanTask extends BaseScanTask {

    @Override
    public void runScan(Observer<? super ScanStatus> observer, boolean isTick) {


        Logger.debug("BaseScanTask", "BrowseScanTask");
        ScanStatus updateStatus = new ScanStatus(6);
        ScanItem info = new ScanItem(6);
        info.safeCount = 1;
        updateStatus.state = 2;
        observer.onNext(updateStatus);


        try {
            // Blocks the subscribing thread for 1 second when ticking, else 3; an interrupt is
            // only printed and the finish status is still emitted.
            Thread.sleep(isTick ? 1000 : 3000);         //模拟扫描到结果
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //结束
        ScanStatus finishStatus = new ScanStatus(15, 6);
        finishStatus.item = info;
        finishStatus.state = 3;
        observer.onNext(finishStatus);
        observer.onComplete();
    }

}
