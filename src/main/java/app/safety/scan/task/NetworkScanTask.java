/*
 * Rates network protection for scan type 1. Without a network it stops early; otherwise it emits
 * state 2 and, on Wi-Fi, checks three stored protection timestamps, each counting as protected
 * when within the last hour, adding a result and a deduction for each one that is not. After a
 * blocking pause it emits state 3 with the item and completes.
 */
package app.safety.scan.task;

import core.app.runtime.global.AppGlobals;

import app.cleaner.business.safety.scan.model.ScanItem;
import app.cleaner.business.safety.scan.model.ScanStatus;
import lib.base.framework.utils.log.Logger;

import shared.framework.base.sp.SpUtils;

import io.reactivex.Observer;

//网络扫描
public class NetworkScanTask extends BaseScanTask {

    /**
     * Without a network the task emits state 1 with progress 15 and no item, then completes with no
     * wait.
     */
    @Override
    public void runScan(Observer<? super ScanStatus> observer, boolean isTick) {

        Logger.debug("BaseScanTask" , "NetWorkScanTask");
        ScanStatus updateStatus = new ScanStatus(1);
        ScanItem info = new ScanItem(1);
        info.safeCount = 3;
        if (!AppGlobals.isNetworkAvailable()) {
            //无网络
            updateStatus.state = 1;

            updateStatus.progress = 15.0F;
            observer.onNext(updateStatus);
            observer.onComplete();
            return;
        }
        updateStatus.state = 2;
        observer.onNext(updateStatus);
        // Stays 0 off Wi-Fi, so a mobile connection finishes with no risks; on Wi-Fi the three
        // misses add 6, 7 and 8, at most 21.
        int deduct = 0;
        if (AppGlobals.isWifiConnected()) {

            int count = 0;  //count储存未保护的项数

            long lastWifiSelfCheck = SpUtils.getLong("wifi_speedup_last_protection_time", 0,"wifi_protection");
            // A missing timestamp defaults to 0, which is always more than an hour ago; Math.abs
            // lets a time up to an hour in the future count too.
            boolean isSelfCheckProtection = Math.abs(System.currentTimeMillis() - lastWifiSelfCheck) < 3600000L;
            if (!isSelfCheckProtection) {
                //没有保护
                deduct += 6;
                info.riskCount = 1;
                info.addResult(1);
                count++;
            }

            long lastWifiGuard =  SpUtils.getLong("wifi_bodyguard_last_protection_time", 0,"wifi_protection");
            boolean isBodyGuardProtection = Math.abs(System.currentTimeMillis() - lastWifiGuard) < 3600000L;
            if (!isBodyGuardProtection) {
                //没有保护
                deduct += 7;
                count++;
                // info.riskCount ends as the number of missing protections, 1 to 3.
                info.riskCount = count;
                info.addResult(3);
            }

            long lastWifiConnect =  SpUtils.getLong("wifi_safety_check_last_protection_time", 0,"wifi_protection");
            boolean isWifiConnectProtection = Math.abs(System.currentTimeMillis() - lastWifiConnect) < 3600000L;
            if (!isWifiConnectProtection) {
                //没有保护
                deduct += 8;
                // count is not raised here; with only the last two missing, riskCount becomes 1
                // and then 2.
                info.riskCount = count + 1;
                info.addResult(2);
            }


        }
        try {
            Thread.sleep(isTick ? 1000 : 3000);         //模拟扫描到结果
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        info.deduction = deduct;
        //结束
        ScanStatus finishStatus = new ScanStatus(15, 1);
        finishStatus.item = info;
        finishStatus.state = 3;
        observer.onNext(finishStatus);
        observer.onComplete();
    }
}
