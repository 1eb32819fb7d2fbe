/*
 * Keeps a rotating queue of installed packages judged dangerous and starts a popup activity for
 * one of them while the app is in the background with the screen unlocked. Packages arrive from
 * foreground scan results, from background virus scans run on an RxJava timer, and from
 * checkPackage, which tests one package against the blacklist, keyword and whitelist rules. Remote
 * config sets the intervals and the per-package popup limit, and it must be applied, with the
 * blacklist rules loaded, before the timer starts. Remaining counts are cached Base64-encoded in
 * the external files directory and restored only when the cache is under a day old.
 */
package app.safety.scan.task;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.galneto.cleaner.business.safe.DangerAppPopupActivity;

import core.app.runtime.global.AppGlobals;

import cleaner.safe.scan.AppBlacklistManager;
import app.safety.scan.model.AdwareInfo;
import core.cleaner.app.business.safe.model.BlackListRules;
import app.cleaner.business.safety.scan.model.ScanStatus;
import core.cleaner.app.business.safe.model.VirusResult;

import lib.base.framework.utils.AppUtils;
import lib.common.kit.helper.IntentUtils;
import lib.base.framework.utils.log.Logger;
import app.lib.util.config.remote.RemoteConfigHandler;
import shared.framework.base.sp.SpUtils;
import lib.base.framework.thread.ThreadUtils;
import app.support.text.util.StringHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DangerAppPopupManager {

    /**
     * Minimum seconds between popups; with 0 the gap check never blocks, since an absolute
     * difference is never below 0.
     */
    public int popIntervalTime = 0;
    /**
     * Seconds each background timer waits before scanning; 0 or below falls back to 60 in
     * scheduleBackgroundTimer.
     */
    public int scanIntervalTime = 60;
    public boolean hasBanner = true;
    public boolean hasPost = true;
    /**
     * Set by applyConfig; until then addDangerApp seeds no counts and tryStartPopupTimer refuses
     * to start.
     */
    public volatile boolean configReady = false;
    /**
     * Read from preferences in loadCache and compared with the current time in tryShowPopup.
     */
    public long lastPopupTime;
    /**
     * Seed for each newly added package's remaining count; with the default 0, pickNextPackage
     * skips every such package.
     */
    public int maxPopTime = 0;   //每个app最多弹几次


    /**
     * Holds each package at most once, in insertion order; tryShowPopup copies it before picking,
     * so scans can keep adding meanwhile.
     */
    public final CopyOnWriteArrayList<String> pendingPackages = new CopyOnWriteArrayList<>();  //等待弹窗的队列
    /**
     * Remaining popups per package, seeded from maxPopTime and restored from the cache; an absent
     * or non-positive entry makes pickNextPackage skip that package.
     */
    public final ConcurrentHashMap<String, Integer> leftCounts = new ConcurrentHashMap<>();
    /**
     * Index of the last pick; -1 makes the first pick land on index 0, and keeping it across calls
     * makes successive popups rotate through the queue.
     */
    public int rotateIndex = -1;

    /**
     * Returns true only once the popup activity is started; the checks return false in order:
     * empty queue, app in foreground, screen locked, then too soon after lastPopupTime.
     */
    public boolean tryShowPopup(boolean fromOutAd) {

        if (AppUtils.isEmpty(pendingPackages)) {
            Logger.debug("DangerAppPopupManager", "没有危险app，不弹");
            return false;
        }
        if (AppUtils.isForeground()) {
            Logger.debug("DangerAppPopupManager", "应用在前台，不弹");
            return false;
        }
        if (AppUtils.isScreenLocked(AppGlobals.context)) {
            Logger.debug("DangerAppPopupManager", "锁屏，不弹");
            return false;
        }
        // Example: popIntervalTime 30 and a popup 10 s ago gives 10000 < 30000, so nothing shows;
        // Math.abs also blocks when lastPopupTime lies that close in the future.
        if (Math.abs(System.currentTimeMillis() - lastPopupTime) < popIntervalTime * 1000L) {
            Logger.debug("DangerAppPopupManager", "不满足间隔时间, 不弹");
            return false;
        }
        // pickNextPackage removes entries from this copy only, so packages it skips stay in
        // pendingPackages and are skipped again on later calls.
        String pkg = pickNextPackage(new ArrayList<>(pendingPackages));

        // A null pick means no queued package had a remaining count above 0.
        if (!TextUtils.isEmpty(pkg) && AppUtils.isValidPackage(pkg)) {
            //开始弹出
            Logger.debug("DangerAppPopupManager", StringHelper.concat("尝试弹出弹窗: ", pkg));
            IntentUtils.startActivity(DangerAppPopupActivity.createIntent(pkg,fromOutAd));


            return true;

        } else {
            Logger.debug("DangerAppPopupManager", "没有可以弹窗的应用， 不弹");
        }
        return false;
    }

    //收到扫描结果
    public void onScanResult(ScanStatus scanStatus) throws Exception {
        // Acts only on state 4, reading item.currentApp, and queues its package when the level is
        // 102; any other state or level is ignored.
        if (scanStatus.state == 4) {
            AdwareInfo adwareInfo = scanStatus.item.currentApp;
            if (adwareInfo.level == 102) {
                addDangerApp(adwareInfo.packageName);
            }

        }
    }

    //前台扫描完成
    public void onForegroundScanFinished() {
        // A pending timer is cancelled and restarted, so a foreground scan pushes the next
        // background scan a full interval later; with no pending timer nothing is rescheduled.
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            Logger.debug("DangerAppPopupManager", "执行了前台扫描，取消本次后台扫描的定时，开始下一次定时");
            scanDisposable.dispose();
            scheduleBackgroundTimer();
        }
        Logger.debug("DangerAppPopupManager", "前台扫描完成，获取本次扫描的结果备用");
        // Collecting runs on a worker thread because it ends by writing the cache file.
        ThreadUtils.execute(this::collectScanResults);
    }

    //收集弹窗队列
    public void collectScanResults() {


        // Copies VirusScanManager's danger apps into the queue, skipping packages that fail
        // AppUtils.isValidPackage; the cache is saved even when the list is empty.
        VirusScanManager instance = VirusScanManager.getInstance();
        List<AdwareInfo> queue = instance.getDangerApps();
        if (!AppUtils.isEmpty(queue)) {
            for (AdwareInfo adwareInfo : queue) {
                String pkg = adwareInfo.packageName;
                if (!AppUtils.isValidPackage(pkg)) {
                    continue;
                }
                addDangerApp(pkg);

            }
        }

        saveCacheAsync();

    }

    //危险app
    public final void addDangerApp(String pkg) {

        // An existing count is kept, so adding a package again never resets its remaining popups.
        // Counts are seeded only once the popup config has set maxPopTime.
        if (configReady) {
            leftCounts.putIfAbsent(pkg, maxPopTime);
        }
        boolean add = true;

        // The manual scan skips the log for packages already queued; addIfAbsent still keeps the
        // list free of duplicates.
        if (!AppUtils.isEmpty(pendingPackages)) {
            for (String pending : pendingPackages) {
                if (TextUtils.equals(pending, pkg)) {
                    add = false;
                    break;
                }
            }
        }
        if (add) {
            Logger.debug("DangerAppPopupManager", StringHelper.concat("添加一个app到队尾: ", pkg));
            pendingPackages.addIfAbsent(pkg);
        }
    }


    //开始后台扫描一次
    public final void startBackgroundScan() {
        // Runs one VirusScanTask on the computation scheduler; completion arms a new timer and
        // then tries a popup, and an error only re-arms the timer.
        Logger.debug("DangerAppPopupManager", "开始执行后台扫描");
        BaseScanTask baseScanTask = new VirusScanTask(true);
        // With immediate set, subscribe passes isTick true to runScan.
        baseScanTask.immediate = true;
        // onScanResult runs on the scanning thread: the task reuses one status object for every app.
        Observable.wrap(baseScanTask).subscribeOn(Schedulers.computation()).doOnNext(this::onScanResult)
                .observeOn(Schedulers.computation()).doOnComplete(() -> {
            Logger.debug("DangerAppPopupManager", "后台扫描完成，准备弹窗");

            //开始新的定时
            scheduleBackgroundTimer();

            tryShowPopup(false);


        }).subscribe(status -> { }, e -> {
            // A failed scan still re-arms the timer.
            Logger.debug("DangerAppPopupManager", "后台扫描失败: " + e.getMessage());
            scheduleBackgroundTimer();
        });
    }

    public Disposable scanDisposable;



    //after每次等待scanInterval后，执行一次异步扫描
    public final void scheduleBackgroundTimer() {

        // Example: scanIntervalTime 0 or -5 gives 60 s; 120 gives 120 s.
        long scanInterval = this.scanIntervalTime <= 0 ? 60 : this.scanIntervalTime;
        Logger.debug("DangerAppPopupManager", String.format(Locale.CHINA, "开始后台计时，%d秒内没有前台扫描，则开始后台扫描", scanInterval));
        // Stores only the newest timer, which is the one onForegroundScanFinished checks and
        // disposes.
        scanDisposable = Observable.timer(scanInterval, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(
                Schedulers.computation()).subscribe(aLong -> startBackgroundScan());

    }

    /**
     * Advances rotateIndex with wrap-around and returns that package if its count is above 0;
     * otherwise it removes the entry from the given list and recurses, returning null once the
     * list is empty. Example: list [a, b], rotateIndex 0, b at 0: index 1 picks b, removes it, the
     * next call moves to 2, wraps to 0 and returns a if a's count is above 0.
     */
    @Nullable
    public final String pickNextPackage(List<String> pendingPackages) {
        if (AppUtils.isEmpty(pendingPackages)) {
            return null;
        }
        rotateIndex = (rotateIndex + 1);
        if (rotateIndex >= pendingPackages.size()) rotateIndex = 0;
        String candidate = pendingPackages.get(rotateIndex);

        Integer left = leftCounts.get(candidate);

        if (left != null && left > 0) {
            return candidate;
        } else {
            pendingPackages.remove(rotateIndex);

        }


        return pickNextPackage(pendingPackages);
    }

    /**
     * Starts the background timer at most once, and only after the popup config is applied and the
     * blacklist config has loaded with a non-empty blacklist or keyword list; applyConfig calls it
     * each time config arrives.
     */
    public void tryStartPopupTimer() {
        //条件满足了再开启
        if (!configReady) {
            Logger.debug("DangerAppPopupManager", "弹窗配置配置还没有获取成功，不启动");
            return;
        }
        //条件满足了再开启
        if (!AppBlacklistManager.configLoaded) {
            Logger.debug("DangerAppPopupManager", "黑白名单还没有获取成功，不启动");
            return;
        }
        BlackListRules ruleSet = AppBlacklistManager.dangerRules;
        boolean hasRule = (!ruleSet.blackList.isEmpty()) || ruleSet.keyWords.length > 0;
        if (!hasRule) {
            Logger.debug("DangerAppPopupManager", "没有配置黑名单和关键字，不启动");
            return;
        }
        // Later calls stop here, so a fresh config never starts a second timer chain.
        if (started) {
            return;
        }
        started = true;
        scheduleBackgroundTimer();


    }

    /**
     * Set once tryStartPopupTimer arms the first timer; nothing in this class clears it.
     */
    public volatile boolean started = false;


    //注册安装

    public DangerAppPopupManager(PackageChangeReceiver receiver) {
        rotateIndex = -1;
        // Cache loading runs on a worker thread, so leftCounts and lastPopupTime can still be
        // unset right after construction.
        loadCacheAsync();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);//监听软件被安装
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("package");
        Context context = AppGlobals.context;

        PackageChangeReceiver packageReceiver = new PackageChangeReceiver(this);

        // Registered on the application context; InstanceHolder builds the single shared instance.
        context.registerReceiver(packageReceiver, intentFilter);
    }

    public final void loadCacheAsync() {
        ThreadUtils.execute(this::loadCache);
    }

    public final void saveCacheAsync() {
        ThreadUtils.execute(this::saveCache);
    }

    /**
     * Runs checkPackage on a worker thread because it queries the package manager.
     */
    public final void checkAppAsync(String request) {

        ThreadUtils.execute(() -> checkPackage(request));

    }

    //检查一个app是不是在黑名单里面，如果在就加进去
    public void checkPackage(String packageName) {
        // Queues a package when it is on the blacklist or, unless whitelisted, when its label
        // contains any keyword ignoring case; this app's own package is never queued here. An
        // uninstalled package throws NameNotFoundException and is left out. Example: label "Fast
        // Cleaner Pro" with keyword "CLEANER" matches.
        PackageManager packageManager = AppGlobals.context.getPackageManager();
        VirusResult dangerResult = null;
        String appName;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appName = info.loadLabel(packageManager).toString();

            if (!TextUtils.isEmpty(packageName) && !TextUtils.equals(AppGlobals.selfInfo.packageName, packageName)) {
                VirusResult virusResult = AppBlacklistManager.dangerRules.blackList.get(packageName);
                if (virusResult != null) {
                    // Sets the flag on the entry held in the blacklist map itself, so it stays set
                    // for later readers of the rules.
                    virusResult.inBlackList = true;
                    dangerResult = virusResult;
                } else {
                    //开始查名字
                    //白名单不查
                    boolean isWhite = AppBlacklistManager.dangerRules.whiteList.containsKey(packageName);
                    if (!isWhite) {
                        for (String keyword : AppBlacklistManager.dangerRules.keyWords) {
                            if (appName.toLowerCase().contains(keyword.toLowerCase())) {

                                // Only non-null matters here; addDangerApp receives just the
                                // package name.
                                dangerResult = new VirusResult();
                                break;
                            }
                        }
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {

        }


        if (dangerResult != null) {
            addDangerApp(packageName);

        }
    }


    /**
     * Writes every remaining count with the current time as JSON, Base64-encodes it and stores it
     * in a hidden file; it does nothing when the external files directory is missing.
     */
    public void saveCache() {
        //缓存到缓存区+更新
        File file = AppGlobals.context.getExternalFilesDir("");
        if (file == null || !file.exists()) {
            return;
        }

        JSONObject result = new JSONObject();

        JSONArray pkgList = new JSONArray();
        // An entry that fails to serialise is skipped rather than aborting the save.
        for (Map.Entry<String, Integer> entry : leftCounts.entrySet()) {
            JSONObject object = new JSONObject();

            try {
                object.put("package_name", entry.getKey());
                object.put("left_count", entry.getValue());
                pkgList.put(object);
            } catch (JSONException e) {

            }

        }
        try {
            // loadCache uses this timestamp to discard the cache after a day.
            result.put("date", System.currentTimeMillis());
            result.put("pkg_list", pkgList);

            File cachefile = new File(file, ".00oo0OO1ll1ll.o0O");
            Logger.debug("DangerAppPopupManager", "刷新缓存：" + result);
            byte[] encoded = Base64.encode(result.toString().getBytes(), Base64.DEFAULT);
            AppUtils.writeFile(encoded, cachefile);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * lastPopupTime is restored first, so it loads even when the file is missing, empty, stale or
     * malformed.
     */
    public void loadCache() {
        lastPopupTime = SpUtils.getLong("danger_app_last_popup_time", 0);

        File dir = AppGlobals.context.getExternalFilesDir("");
        if (dir != null && dir.exists()) {
            File cachefile = new File(dir, ".00oo0OO1ll1ll.o0O");
            String content = AppUtils.readFile(cachefile);

            if (TextUtils.isEmpty(content)) {
                //缓存的数据为空
                Logger.debug("DangerAppPopupManager", "缓存的数据为空");
                return;

            }
            // Reverses saveCache's Base64 step; malformed JSON lands in the catch below and leaves
            // the counts untouched.
            content = new String(Base64.decode(content, Base64.DEFAULT));
            Logger.debug("DangerAppPopupManager", StringHelper.concat("读取到缓存数据: ", content));
            JSONObject json = null;
            try {
                json = new JSONObject(content);


                if (json != null) {
                    long date = json.optLong("date", 0);
                    //仅当天有效
                    if (!(date > 0 && AppUtils.daysSince(date) < 1)) {
                        Logger.debug("DangerAppPopupManager", "跨天了，缓存数据不可用");
                        //跨天了
                        return;
                    }

                    restoreCache(json);

                }
            } catch (JSONException e) {

            }


        }

    }

    /**
     * Overwrites the count of each listed package, skipping entries without a name; a missing
     * left_count becomes 0, which makes pickNextPackage skip that package. Packages are not put
     * back into pendingPackages here.
     */
    public final void restoreCache(JSONObject json) {
        JSONArray pkgList = json.optJSONArray("pkg_list");
        if (pkgList == null || pkgList.length() == 0) {
            return;
        }

        for (int i = 0; i < pkgList.length(); i++) {
            JSONObject item = pkgList.optJSONObject(i);
            if (item == null) continue;

            String pkg = item.optString("package_name", "");
            if (TextUtils.isEmpty(pkg)) continue;

            int left = item.optInt("left_count", 0);
            leftCounts.put(pkg, left);
        }
    }


    /**
     * The shared instance is built on first access to INSTANCE, which also starts cache loading
     * and registers the package receiver.
     */
    public static class InstanceHolder {
        public static final DangerAppPopupManager INSTANCE = new DangerAppPopupManager(null);
    }


    /**
     * Handles the remote config under the key dangerAppPopupConfig: stores the raw JSON and its
     * arrival time in the safety_pop_config preferences, then applies it to the shared manager.
     */
    public static class DangerAppPopupConfig extends RemoteConfigHandler {
        @Override
        public String getKey() {
            return "dangerAppPopupConfig";
        }


        @Override
        public boolean onResult(boolean success, JSONObject data) {

            //保存所有配置
            if (success && data != null) {
                SpUtils.putLong("safety_pop_config_last_update_time", System.currentTimeMillis(), "safety_pop_config");
                SpUtils.putString("safety_pop_config_key_of_data", data.toString(), "safety_pop_config");
                applyConfig(data);
            }
            // Returns true whether or not the fetch succeeded; a failure leaves the current
            // settings as they are.
            return true;
        }

        /**
         * Missing keys fall back to the field defaults: no popup gap, a 60 s scan interval, banner
         * and post on, and a limit of 0. configReady is set before tryStartPopupTimer so its first
         * check can pass.
         */
        public static void applyConfig(JSONObject data) {
            DangerAppPopupManager instance = InstanceHolder.INSTANCE;
            instance.popIntervalTime = data.optInt("pop_interval_time", 0);
            instance.scanIntervalTime = data.optInt("scan_interval_time", 60);
            instance.hasBanner = data.optBoolean("has_banner", true);
            instance.hasPost = data.optBoolean("has_post", true);
            instance.maxPopTime = data.optInt("max_pop_time", 0);
            instance.configReady = true;

            instance.tryStartPopupTimer();


        }


    }


}
