/*
 * Checks three device settings for scan type 3: whether a screen lock is set, a stored
 * high_power_consumption flag, and AppUtils.isAdbDisabled. Each failing check adds a result and a
 * score deduction to the item. State 2 goes out at once, then state 3 with the item after a
 * blocking pause, then completion.
 */
package app.safety.scan.task;

import app.cleaner.business.safety.scan.model.ScanItem;
import app.cleaner.business.safety.scan.model.ScanStatus;
import lib.base.framework.utils.log.Logger;

import lib.base.framework.utils.AppUtils;
import shared.framework.base.sp.SpUtils;

import io.reactivex.Observer;

//漏洞扫描
public class FlawScanTask extends BaseScanTask {

    @Override
    public void runScan(Observer<? super ScanStatus> observer, boolean isTick) {

        Logger.debug("BaseScanTask" ,  "FlawScanTask");

        ScanStatus updateStatus = new ScanStatus(3);
        ScanItem info = new ScanItem(3);
        info.safeCount = 3;

        updateStatus.state = 2;
        observer.onNext(updateStatus);

        boolean screenPwd = AppUtils.isScreenLockSet();
        int count = 0;
        // Deductions add up per failed check: 10 for no screen lock, 9 when the flag is false, 8
        // when isAdbDisabled is false, so at most 27; lock and the last check failing gives 18.
        int deduct = 0;
        if (!screenPwd) {
            count = 1;
            info.riskCount = 1;
            info.addResult(5);
            deduct += 10;
        }
        boolean powerCost = SpUtils.getBoolean("high_power_consumption",false);
        if (!powerCost) {
            deduct += 9;
            count += 1;
            // info.riskCount ends as the number of failed checks. Example: lock and adb failing gives
            // 2.
            info.riskCount = count;
            info.addResult(5);

        }
        boolean adbStatus = AppUtils.isAdbDisabled();
        if (!adbStatus) {
            deduct += 8;
            // count is not raised here; adding 1 counts this last check on top of the earlier
            // failures.
            info.riskCount = count + 1;
            info.addResult(5);

        }

        try {
            Thread.sleep(isTick ? 1000 : 3000);         //模拟扫描到结果
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        info.deduction = deduct;
        //结束
        ScanStatus finishStatus = new ScanStatus(10, 3);
        finishStatus.item = info;
        finishStatus.state = 3;
        Logger.debug("BaseScanTask" ,  "FlawScanTask call onNext");
        observer.onNext(finishStatus);
        observer.onComplete();
    }
}
