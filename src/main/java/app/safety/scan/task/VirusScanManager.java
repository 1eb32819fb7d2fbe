/*
 * Runs the app's safety scan as a single shared instance, either as a full scan of up to seven
 * task observables or as a standalone dangerous-app scan. In a full scan, startScan resets the
 * per-run state and calls runScanTasks. That method chains the tasks one after another on the
 * computation thread and collects level-102 apps into dangerApps through logDangerApp. It then
 * hands each status to handleStatus on the main thread, which builds progress, score and
 * pendingResult and forwards them to SafetyScanCallback listeners. The dangerous-app scan reports
 * to ProgressListener listeners instead, and package-removal broadcasts remove uninstalled apps
 * from dangerApps and republish it through LiveData.
 */
package app.safety.scan.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import cleaner.safe.scan.ProgressListener;
import cleaner.safe.scan.SafetyScanCallback;
import app.safety.scan.model.AdwareInfo;
import app.cleaner.business.safety.scan.model.ScanItem;
import app.safety.scan.model.ScanResult;
import app.cleaner.business.safety.scan.model.ScanStatus;

import core.app.runtime.global.AppGlobals;

import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.AppUtils;
import lib.base.framework.utils.log.Logger;
import lib.base.function.stat.EventTracker;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"unchecked", "rawtypes"})
public class VirusScanManager {
    // Task type codes in run order; runScanTasks keeps only codes >= scanType, so scanType 1 runs
    // all seven and scanType 3 runs types 3 to 7.
    public static final int[] taskTypes = new int[]{1, 2, 3, 4, 5, 6, 7};
    // Each class is created reflectively with newInstance, so it needs an accessible no-argument
    // constructor; if creation fails, the exception is caught and that type is skipped.
    public static final SparseArray<Class<?>> taskClasses = new SparseArray<>();

    static {
        taskClasses.put(1, NetworkScanTask.class);
        taskClasses.put(2, VirusScanTask.class);
        taskClasses.put(3, FlawScanTask.class);
        taskClasses.put(4, PayScanTask.class);
        taskClasses.put(5, PrivacyScanTask.class);
        taskClasses.put(6, BrowseScanTask.class);
        taskClasses.put(7, AccountScanTask.class);
    }

    public Disposable scanDisposable;
    public Disposable onlyVirusDisposable;
    // Wall-clock milliseconds when the last full scan completed; 0 until one does.
    public long lastScanTime = 0;
    public final CopyOnWriteArrayList<SafetyScanCallback> listeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<ProgressListener> appListeners = new CopyOnWriteArrayList<>();
    // Sum of the progress carried by state 1 and state 3 statuses; the values from state 4 are
    // only added for display and are never stored.
    public float progress = 0;
    // Starts at 100 on each startScan and loses every finished task's deduction, so a virus task
    // with matches takes it from 100 to 80.
    public int remainingScore = 100;
    // Copied into each task's immediate flag when runScanTasks builds the tasks.
    public volatile boolean fastScan = true;
    // Set while tasks are being built and run, and cleared on completion, error or cancel;
    // startScan returns at once while it is set.
    public volatile boolean starting = false;
    // True from subscription to the end of either scan kind; removeDangerApp ignores package
    // removals while it is set.
    public volatile boolean running = false;
    // Lowest task type to run; a state 2 status overwrites it with the type of the task that just
    // started.
    public int scanType = 1;
    public ScanResult currentResult;
    // Gathers results during a run and becomes currentResult only on completion, so resultData
    // observers keep the last finished result while a new scan runs.
    public ScanResult pendingResult;
    public final MutableLiveData<ScanResult> resultData = new MutableLiveData<>();
    public final MutableLiveData<Integer> countData = new MutableLiveData<>();
    public final MutableLiveData<Set<AdwareInfo>> dangerData = new MutableLiveData<>();
    // The removed package name is the scheme-specific part of the broadcast's package: data URI.
    public final BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                final Uri data = intent.getData();

                if (data != null) {
                    final String packageName = data.getSchemeSpecificPart();
                    Logger.debug("dev", "卸载了： "+packageName);
                    removeDangerApp(packageName);
                }
            }
        }
    };

    // Registering with the application context keeps the receiver for the life of the singleton;
    // the "package" data scheme is needed because removal broadcasts carry a package: URI and
    // would otherwise not match.
    private VirusScanManager() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        AppGlobals.appContext.registerReceiver(packageRemovedReceiver, filter);
    }

    // Holder idiom: the instance is created when InstanceHolder is first initialised, and class
    // initialisation makes it a single instance.
    public static VirusScanManager getInstance() {
        return InstanceHolder.instance;
    }

    // Clears both flags so a later startScan is not rejected. Listeners are called through
    // ThreadUtils.runOnMain, on the main thread.
    public void cancelScan() {
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            Logger.debug("BaseScanTask", "cancelScan");
            scanDisposable.dispose();
        }
        starting = false;
        running = false;
        ThreadUtils.runOnMain(() -> {
            for (SafetyScanCallback listener : listeners) {
                listener.onScanEnded(true);
            }
        });
    }
    // Applies a fix to the last completed result and republishes it; does nothing before the first
    // full scan completes.
    public void notifyDangerFixed(int dangerCode, int scoreBack) {
        if (currentResult != null) {
            currentResult.updateItem(dangerCode, scoreBack);
            resultData.postValue(currentResult);
        }
    }
    // Returns 0 until a full scan has completed and set currentResult.
    public int getScore() {
        if (currentResult != null) {
            return currentResult.getScore();
        }
        return 0;
    }

    // Returns a new list, so callers iterate a snapshot rather than the live set.
    public List<AdwareInfo> getDangerApps() {
        return new ArrayList<>(dangerApps);
    }
    // Runs on the main thread because of observeOn. State 3 applies both progress and deduction
    // and appends the results to pendingResult, and only the end of type 2 triggers the notifier.
    // State 4 shows progress plus the task's running in-task value without storing it: with a base
    // of 20 and a virus task two apps into eight, listeners see 20 + 10.
    public final void handleStatus(ScanStatus status){
        switch (status.state) {
            case 1:
                progress += status.progress;
                break;
            case 2:
                scanType = status.getType();
                for (SafetyScanCallback listener : listeners) {
                    listener.onStateChanged(scanType);
                }
                break;
            case 3:
                Logger.debug("BaseScanTask", "end: " + status.getType());
                progress += status.progress;
                ScanItem currentItem = status.item;
                // The deduction is applied once per finished task, not per found item.
                remainingScore -= currentItem.deduction;
                pendingResult.addResults(currentItem.results);
                if (status.getType() == 2) {
                    Logger.debug("dev", "危险应用扫描完成： " + dangerApps.size());
                    VirusScanNotifier.InstanceHolder.instance.notifyFinished();
                }
                for (SafetyScanCallback listener : listeners) {
                    listener.onProgressUpdate(progress);
                    Logger.debug("BaseScanTask_virus", "childType:" +status.getType());
                    Logger.debug("BaseScanTask_virus", "updateProgress:" +progress);
                    listener.onCountChanged(remainingScore);
                    listener.onResultReady(currentItem);
                }
                break;
            case 4:
                final AdwareInfo info = status.item.currentApp;
                for (SafetyScanCallback listener : listeners) {
                    listener.onProgressUpdate(progress + status.progress);
                    Logger.debug("BaseScanTask_virus", "currentProgress:" +(progress + status.progress));
                    listener.onItemFound(info);
                }
                break;
        }
    }
    // Only state 4 statuses reach ProgressListeners; every other state is ignored.
    public final void handleAppNameStatus(ScanStatus status){
        switch (status.state){
            case 4:
                Logger.debug("isOnlyScanVirus", "STATUS_UPDATE_APP_NAME");
                final AdwareInfo info = status.item.currentApp;
                for (ProgressListener listener : appListeners) {
                    listener.updateScanProgress(info);
                }
                break;
        }
    }
   // Cleared and filled on the computation thread by logDangerApp/addDangerApp, then read on the
   // main thread.
   public final Set<AdwareInfo> dangerApps = new HashSet<>();
    // Runs inside map on the computation thread, before observeOn, so a match is in dangerApps
    // before the main thread handles the same status; the status is returned unchanged.
    public ScanStatus logDangerApp(ScanStatus status) throws Exception {
        // Clears the previous run's dangerous apps when the virus task starts, before its matches.
        if (status.state == 2 && status.getType() == 2) {
            dangerApps.clear();
        }
        if (status.state == 4) {
            final AdwareInfo info = status.item.currentApp;
            if (info.level == 102) {
                Logger.debug("dev", "发现危险应用: " +info.packageName);
                dangerApps.add(info);
            }
        }
        return status;
    }


    // Same match rule as logDangerApp but never clears; runVirusScan clears the set in onSubscribe
    // instead.
    public ScanStatus addDangerApp(ScanStatus status) throws Exception {
        if (status.state == 4) {
            final AdwareInfo info = status.item.currentApp;
            if (info.level == 102) {
                dangerApps.add(info);
            }
        }
        return status;
    }
    /**
     * 开始扫描（异步）
     */
    public final void runScanTasks() {
        // Set before subscribing, so a startScan arriving during task construction is already
        // rejected.
        starting = true;
        ArrayList<BaseScanTask> tasks = new ArrayList<>();

        for (int type : taskTypes) {
            if (type >= scanType) {
                try {
                    // An unmapped type makes get return null, and the resulting exception is
                    // swallowed by the catch like any creation failure.
                    BaseScanTask task = (BaseScanTask) taskClasses.get(type).newInstance();
                    task.immediate = fastScan;
                    tasks.add(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug("tasks", "tasks_size:" + tasks.size());
        BaseScanTask[] taskArray = new BaseScanTask[tasks.size()];
        tasks.toArray(taskArray);
        // concatArray subscribes to each task only after the previous one completes, so statuses
        // arrive grouped in taskTypes order.
        Observable.concatArray(taskArray)
                .subscribeOn(Schedulers.computation())
                .map(this::logDangerApp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs before any task emits, so the disposable is available to cancelScan
                        // from the start.
                        running = true;
                        scanDisposable = d;
                        for (SafetyScanCallback listener : listeners) {
                            listener.onScanStarted();
                        }

                    }

                    @Override
                    public void onNext(Object o) {
                        handleStatus((ScanStatus) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("BaseScanTask", "onError: " + e.getMessage());
                        // A failed run lets the next startScan and package removals through.
                        starting = false;
                        running = false;
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("BaseScanTask", "onComplete: " + remainingScore);
                        lastScanTime = System.currentTimeMillis();
                        starting = false;
                        // Publishes the run's result with the final score and the dangerApps set
                        // itself, so later removeDangerApp changes are seen through
                        // currentResult.dangerApps.
                        currentResult = pendingResult;
                        currentResult.score = remainingScore;
                        currentResult.dangerApps = dangerApps;
                        resultData.postValue(currentResult);
                        dangerData.postValue(dangerApps);
                        for (SafetyScanCallback listener : listeners) {
                            listener.onScanEnded(false);
                        }
                        // Cleared only after listeners are told the scan ended.
                        running = false;
                    }
                });
    }
    //单独扫描危险应用
    public final void runVirusScan() {
        // virusOnly true makes matches set level and comment without adding a deduction or result
        // to the item.
        final BaseScanTask task = new VirusScanTask(true);
        task.immediate = false;
        // wrap adapts the task, an ObservableSource, so the same operator chain as the full scan
        // can be used.
        Observable.wrap(task)
                .subscribeOn(Schedulers.computation())
                .map(this::addDangerApp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        running = true;
                        onlyVirusDisposable = d;
                        // Cleared here because addDangerApp only adds.
                        dangerApps.clear();
                        for (ProgressListener listener : appListeners) {
                            listener.startAnimations();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleAppNameStatus((ScanStatus) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("BaseScanTask", "onError: " + e.getMessage());
                        running = false;
                    }

                    @Override
                    public void onComplete() {
                        running = false;
                        VirusScanNotifier.InstanceHolder.instance.notifyFinished();
                        dangerData.postValue(dangerApps);
                        for (ProgressListener listener : appListeners) {
                            listener.onScanDone();
                        }
                    }
                });
    }

    public void postDangerCount(int count) {
        countData.postValue(count);
    }
    // Clearing scanType back to 1 makes runScanTasks include every task type; pendingResult must
    // be set here because onComplete and state 3 handling use it.
    public void startScan(boolean isFast) {
            if (starting) {return;}
            scanType = 1;
            remainingScore = 100;
            progress = 0;
            fastScan = isFast;
            pendingResult = new ScanResult();
            runScanTasks();
    }

    public static class InstanceHolder {
        public final static VirusScanManager instance = new VirusScanManager();
    }
    // Removes every entry with the given package name. When the last entry goes, updateItem(6, 20)
    // gives back the 20 points VirusScanTask deducted with result 6.
    public void removeDangerApp(String packageName) {
        if (running) {return;}
        if (AppUtils.isEmpty(dangerApps)) {return;}
        final Iterator<AdwareInfo> iterator = dangerApps.iterator();

        while (iterator.hasNext()) {
            final AdwareInfo info = iterator.next();
            if (TextUtils.equals(info.packageName, packageName)) {
                iterator.remove();
            }
        }

        if (currentResult != null) {
            if (dangerApps.isEmpty()) {
                currentResult.updateItem(6, 20);
                EventTracker.getInstance().track("safe", "virus_done");
            }
            resultData.postValue(currentResult);
        }
        // Posted even when no full scan has produced a currentResult yet.
        dangerData.postValue(dangerApps);
    }

}
