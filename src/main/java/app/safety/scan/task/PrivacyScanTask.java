/*
 * Checks whether the clipboard holds text for scan type 5. The clipboard read is posted to the
 * main looper while the scanning thread waits on a latch, then reads the volatile flag the read
 * set; text costs 15 points and adds one risk result. After a blocking pause it emits state 3 with
 * the item and completes.
 */
package app.safety.scan.task;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import core.app.runtime.global.AppGlobals;

import app.cleaner.business.safety.scan.model.ScanItem;
import app.cleaner.business.safety.scan.model.ScanStatus;
import lib.base.framework.utils.log.Logger;

import io.reactivex.Observer;

import java.util.concurrent.CountDownLatch;

public class PrivacyScanTask extends BaseScanTask {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void runScan(Observer<? super ScanStatus> observer, boolean isTick) {


        Logger.debug("BaseScanTask", "PrivacyScanTask");

        ScanStatus updateStatus = new ScanStatus(5);
        ScanItem info = new ScanItem(5);
        updateStatus.state = 2;
        observer.onNext(updateStatus);
        //需要在UI线程执行
        final CountDownLatch latch = new CountDownLatch(1);
        int deductScore = 0;
        mainHandler.post(() -> checkClipboard(latch));


        try {
            // runScan must not be called on the main thread, since the posted check would then
            // never run and this wait would not end.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (clipboardHasText) {
            deductScore = 15;
            info.riskCount = 1;
            info.addResult(4);

        }
        info.safeCount = 1;
        info.deduction = deductScore;

        try {
            Thread.sleep(isTick ? 1000 : 3000);         //模拟扫描到结果
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //结束
        ScanStatus finishStatus = new ScanStatus(5, 5);
        finishStatus.item = info;
        finishStatus.state = 3;
        observer.onNext(finishStatus);
        observer.onComplete();
    }

    /**
     * Set only by checkClipboard and never reset, so once text is seen, later runs on the same
     * instance keep reporting it.
     */
    public volatile boolean clipboardHasText = false;

    public void checkClipboard(CountDownLatch latch) {

        ClipboardManager clipboard = (ClipboardManager) AppGlobals.context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipboard.hasPrimaryClip() && clipData != null && clipData.getItemCount() > 0) {
                clipboardHasText = !TextUtils.isEmpty(clipData.getItemAt(0).getText());
            }
        }
        latch.countDown();
    }
}
