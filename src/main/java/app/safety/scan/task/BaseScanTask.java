/*
 * Makes each scan task an RxJava source: subscribe hands over an empty disposable, then runs the
 * scan synchronously on the subscribing thread, passing immediate as isTick.
 */
package app.safety.scan.task;

import app.cleaner.business.safety.scan.model.ScanStatus;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

public abstract class BaseScanTask implements ObservableSource<ScanStatus> {

    public boolean immediate;


    @Override
    public void subscribe(Observer<? super ScanStatus> observer) {
        observer.onSubscribe(Disposables.empty());
        runScan(observer, immediate);
    }

    public abstract void runScan(Observer<? super ScanStatus> observer, boolean isTick);
}
