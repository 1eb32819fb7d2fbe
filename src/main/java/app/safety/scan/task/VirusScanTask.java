/*
 * Checks every launcher app against the dangerous-app list and reports apps whose signing
 * certificate is blacklisted. runScan emits a state 2 start status, then a state 4 status for each
 * app, carrying cumulative progress that reaches 40. For each app it hashes the first signing
 * certificate with MD5, groups report entries by that hash and matches the app through
 * AppBlacklistManager. After the loop it reports every entry under a blacklisted hash to
 * EventTracker, waits a second, emits a state 3 status with the item and progress 40, and
 * completes. The per-run collections are cleared at the start, so an instance can be run again.
 */
package app.safety.scan.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;

import cleaner.safe.scan.AppBlacklistManager;
import app.safety.scan.model.AdwareInfo;
import app.cleaner.business.safety.scan.model.ScanItem;
import app.cleaner.business.safety.scan.model.ScanStatus;
import app.safety.scan.model.VirusInfo;
import core.cleaner.app.business.safe.model.VirusResult;

import core.app.runtime.global.AppGlobals;

import lib.base.framework.utils.log.Logger;
import lib.base.framework.utils.AppUtils;
import lib.base.function.stat.EventTracker;

import io.reactivex.Observer;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 病毒/危险应用扫描任务
 */
public class VirusScanTask extends BaseScanTask {

    public final Context context = AppGlobals.appContext;
    /**
     * When true, matches are marked on the app but add no deduction, count or result to the item.
     */
    public boolean virusOnly = false;

    public VirusScanTask() {
    }

    //签名MD5->上报信息
    public final Map<String, Set<VirusInfo>> virusesByMd5 = new HashMap<>();
    /**
     * Hashes of apps whose match has inBlackList set.
     */
    public final Set<String> dangerousMd5s = new HashSet<>();
    /**
     * Every report entry sharing a blacklisted hash, so apps signed with the same certificate are
     * reported even when they were not matched themselves.
     */
    public final Set<VirusInfo> dangerousViruses = new HashSet<>();

    public VirusScanTask(boolean onlyVirus) {
        this.virusOnly = onlyVirus;
    }

    @Override
    public void runScan(Observer<? super ScanStatus> observer, boolean isFast) {
        // These fields outlive a call, so a second run would otherwise report the first run's
        // entries again.
        virusesByMd5.clear();
        dangerousMd5s.clear();
        dangerousViruses.clear();
        Logger.debug("BaseScanTask", "VirusScanTask");
        // The start status carries no item; the manager only reads its type.
        ScanStatus status = new ScanStatus(2);
        status.state = 2;
        observer.onNext(status);
        // One status and one item are reused for every app; only currentApp and progress change
        // between emissions.
        ScanStatus infoStatus = new ScanStatus(2);
        final ScanItem item = new ScanItem(2);
        infoStatus.item = item;
        float progress = 0;

            Logger.debug("isOnlyScanVirus", "notFastScan");
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);

            PackageManager packageManager = context.getPackageManager();
            // Lists launcher activities, so a package with several launcher activities is visited
            // once per activity.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            int matchCount = 0;
            item.safeCount = resolveInfos.size();
            infoStatus.state = 4;


            for (ResolveInfo resolveInfo : resolveInfos) {
                String appName = resolveInfo.loadLabel(packageManager).toString();
                Drawable icon = resolveInfo.loadIcon(packageManager);
                Logger.debug("mScanResultLiveData", "icon:" + icon);
                // Each entry adds 40 / n before its package lookup, so with 8 entries each adds 5
                // and a skipped package still moves progress.
                progress += 40.0F / resolveInfos.size();

                PackageInfo packageInfo;
                try {
                    // From API 28 signing certificates are read through signingInfo; older
                    // releases use the signatures field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        //Android 9 及以上
                        packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                    } else {
                        //小于Android 9
                        packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_SIGNATURES);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                final AdwareInfo info = new AdwareInfo();
                info.appName = appName;
                info.packageName = packageInfo.packageName;
                info.installTime = packageInfo.firstInstallTime;
                info.icon = icon;
                item.currentApp = info;
                Logger.debug("isOnlyScanVirus", "appName:" + appName);
                String packageName = packageInfo.packageName;
                Logger.debug("isOnlyScanVirus", "packageName:" + packageName);

                //上报信息
                VirusInfo reportInfo = new VirusInfo("danger_app", "danger_app");
                Signature[] signs;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    signs = packageInfo.signingInfo.getApkContentsSigners();
                } else {
                    signs = packageInfo.signatures;
                }
                // Only the first signer is hashed.
                Signature sign = signs[0];
                byte[] bytes = sign.toByteArray();
                StringBuilder sb = new StringBuilder();
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.reset();
                    md.update(bytes);
                    byte[] digest = md.digest();
                    // Each byte becomes two lowercase hex digits, so 0x0A gives "0a" and the
                    // 16-byte digest gives 32 characters.
                    for (byte b : digest) {
                        // 获取低八位有效值
                        int unsignedByte = b & 0xFF;
                        // 将整数转化为16进制
                        String hexString = Integer.toHexString(unsignedByte);
                        if (hexString.length() == 1) {
                            sb.append("0").append(Integer.toHexString(unsignedByte));
                        } else {
                            sb.append(Integer.toHexString(unsignedByte));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                String packageMD5 = sb.toString();
                Logger.debug("upLoadAppTest", "appName:" + appName);
                Logger.debug("upLoadAppTest", "packageMD5:" + packageMD5);
                reportInfo.appName = appName;
                reportInfo.packageName = packageName;
                reportInfo.md5 = packageMD5;
                // Groups report entries under their certificate hash so apps that share a
                // certificate can be reported together.
                Set<VirusInfo> infos = virusesByMd5.get(packageMD5);
                if (infos != null) {
                    infos.add(reportInfo);
                } else {
                    infos = new HashSet<>();
                    infos.add(reportInfo);
                    virusesByMd5.put(packageMD5, infos);
                }

                //匹配危险应用
                VirusResult result = AppBlacklistManager.matchAppEntry(info);
                if (result != null) {
                    // 102 表示危险应用
                    info.level = 102;
                    info.comment = result.comment;
                    if (!virusOnly) {
                        // The deduction is a flat 20 however many apps match. riskCount counts
                        // the matches.
                        item.deduction = 20;
                        item.riskCount = ++matchCount;
                        item.addResult(6);
                    }
                    // Only matches flagged inBlackList make their certificate hash reportable.
                    if (result.inBlackList) {
                        dangerousMd5s.add(packageMD5);
                    }
                }

                //更新有效载荷
                infoStatus.progress = progress;
                // Emitted for every app whose package info was read, matched or not.
                observer.onNext(infoStatus);

                //人为增加扫描时长
                if (!isFast) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Interrupted when the subscriber disposes: the scan stops here.
                        return;
                    }
                }
            }


        // Runs after the loop so entries from apps seen after the first match are included.
        for (String dangerousMd5 : dangerousMd5s) {
            Set<VirusInfo> infos = virusesByMd5.get(dangerousMd5);
            if (!AppUtils.isEmpty(infos)) {
                dangerousViruses.addAll(infos);
            }
        }
        if (!dangerousViruses.isEmpty()) {
            for (VirusInfo dangerousVirus : dangerousViruses) {
                if (dangerousVirus != null) {
                    EventTracker.getInstance().reportVirus(dangerousVirus);
                }
            }
        }

        Logger.debug("BaseScanTask", "VirusScanTask end");
        // A fixed one-second pause before the final status, whatever isFast is.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ScanStatus result = new ScanStatus(2);
        result.item = item;
        result.state = 3;
        // Equals the total of the per-app increments; the manager adds it to its stored progress.
        result.progress = 40;
        observer.onNext(result);

        // Completion lets concatArray subscribe to the next task.
        observer.onComplete();
    }
}
