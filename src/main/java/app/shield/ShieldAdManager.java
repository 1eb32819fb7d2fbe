/*
 * Keeps the current set of shielded ad platforms and refreshes it in the background.
 * getShieldAdSources, called on a worker thread, asks each registered ShieldAdRefresher whether a
 * refresh is due, queues refreshAsync on a one-thread executor, and blocks on lock until a first
 * result exists. The refresh task loads a config (cached or fetched), asks every refresher for its
 * sources, merges the non-zero entries into a new ShieldAdSource, and publishes it under lock with
 * notifyAll. It then passes the old and new sets to reportRefresh, which persists the platform
 * names and reports an event when the set changed.
 */
package app.shield;

import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import core.app.runtime.global.AppGlobals;
import app.sdk.ad.AdCore;
import shared.framework.base.sp.SpUtils;
import app.sdk.common.thread.ThreadPoolUtils;
import lib.base.framework.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 广告屏蔽器相关代码
 */
public class ShieldAdManager {
    public static final String TAG = "ShieldAdManager";
    public static final ShieldAdManager instance = new ShieldAdManager();
    /**
     * Monitor shared by waiters in getShieldAdSources and the refresh task; each write to
     * currentSources inside the task happens while holding it and is followed by notifyAll.
     */
    public final Object lock = new Object();
    /**
     * One core and one max thread, so queued refreshes run one at a time in submission order.
     */
    public final ThreadPoolExecutor executor = ThreadPoolUtils.createExecutor(1, 1, "shieldAd");
    
    public List<ShieldAdRefresher> refreshers = new ArrayList<>();
    public ShieldAdConfig config;
    /**
     * volatile so the unlocked null check and the final read in getShieldAdSources see the value
     * published by the executor thread.
     */
    public volatile ShieldAdSource currentSources;

    /**
     * Restores the config from the JSON cached by fetchConfig; an empty or malformed cache leaves
     * config null, which makes the first getShieldAdSources call trigger a fetch.
     */
    public ShieldAdManager() {
        String shieldAdString = SpUtils.getString("com.talrobex.ad.shield.shieldadconfig_json");
        ShieldAdConfig parsed = null;
        if (!TextUtils.isEmpty(shieldAdString)) {
            try {
                JSONObject shieldAdJson = new JSONObject(shieldAdString);
                parsed = ShieldAdConfig.parseConfig(shieldAdJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.config = parsed;
    }

    
    @WorkerThread
    @Nullable
    public ShieldAdSource getShieldAdSources() {
        if (!AdCore.Holder.instance.env.isShieldCheatEnabled()) {
            Logger.w(TAG, AppGlobals.appInfo.appName + " not enable ShieldCheatAd!!!");
            return null;
        }

        if (refreshers.isEmpty()) {
            Logger.w(TAG, AppGlobals.appInfo.appName + " enable ShieldCheatAd but no init success!!!");
            return currentSources;
        }

        boolean needRefresh = false;
        // Every refresher is polled rather than stopping at the first true, so each needsRefresh
        // runs on every request.
        for (ShieldAdRefresher refresher : refreshers) {
            if (refresher.needsRefresh()) {
                needRefresh = true;
            }
        }
        if (config == null || needRefresh) {
            refreshAsync();
        }
        // Only a caller that finds currentSources still null blocks; later callers get the
        // previous set at once while the queued refresh runs. Both exits of the refresh task
        // notify, and the no-config exit sets currentSources back to null, so a woken caller may
        // still receive null.
        if (currentSources == null) {
            // 等待后台刷新结果
            synchronized (lock) {
                // Rechecked under the lock because the task may have published between the first
                // check and acquiring the monitor, and waiting then would miss that notifyAll.
                if (currentSources == null) {
                    long start = System.currentTimeMillis();
                    Logger.d(TAG, start + "no shieldAd wait ");
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Logger.d(TAG, start + "no shieldAd wait done");
                }
            }
        }

        return currentSources;
    }

    public void refreshAsync() {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Captured before anything changes so reportRefresh can compare the previous
                    // and new sets.
                    ShieldAdSource old = currentSources;
                    ShieldAdConfig localConfig = config;
                    if (localConfig == null) {
                        localConfig = ShieldAdConfig.fetchConfig();
                    }
                    if (localConfig == null) {
                        Logger.w(TAG, AppGlobals.appInfo.appName + " ShieldCheatAd need refresh but no config!!!");
                        synchronized (lock) {
                            currentSources = null;
                            lock.notifyAll();
                        }
                        reportRefresh(old, null);
                        return;
                    }
                    Logger.d(TAG, "try refresh shield result current:" + currentSources);

                    ShieldAdSource[] results = new ShieldAdSource[refreshers.size()];
                    for (int i = 0; i < refreshers.size(); i++) {
                        results[i] = refreshers.get(i).refresh(config);
                        Logger.d(TAG, refreshers.get(i).name()+", refresh result:" + results[i]);
                    }

                    // Merges all refresher results into one set; an entry whose value is 0 is
                    // skipped, and a platform reported by several refreshers appears once, keeping
                    // the value from the later refresher in list order.
                    ShieldAdSource newSources = new ShieldAdSource();
                    for (ShieldAdSource result : results) {
                        if (result != null) {
                            for (int j = 0; j < result.sources.size(); j++) {
                                int adSource = result.sources.keyAt(j);
                                int eCPM = result.sources.get(adSource);
                                if (eCPM != 0) {
                                    newSources.sources.put(adSource, eCPM);
                                }
                            }
                        }
                    }

                    synchronized (lock) {
                        currentSources = newSources;
                        lock.notifyAll();
                    }
                    Logger.d(TAG, "refresh all result:" + currentSources);
                    reportRefresh(old, newSources);
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the new platform names as a JSON array, or an empty string when news is null, then
     * reports a "withdraw" event unless the set of platforms is unchanged.
     */
    public void reportRefresh(ShieldAdSource old, ShieldAdSource news) {
        if (news == null) {
            SpUtils.putString("com.talrobex.ad.shield.shieldadmanager.json", "", null);
        } else {
            JSONArray array = new JSONArray();
            for (int i = 0; i < news.sources.size(); i++) {
                array.put(ShieldAdConfig.platformName(news.sources.keyAt(i)));
            }
            SpUtils.putString("com.talrobex.ad.shield.shieldadmanager.json", array.toString(), null);
        }

        if (old == null && news == null) {
            return;
        }

        // Equal size, plus nothing left after every new key is removed from the old keys, means
        // both sets hold the same platforms and no event is sent. For example old {1,2} and new
        // {2,1} return here, while old {1} and new {2} fall through.
        if (old != null && news != null) {
            if (old.sources.size() == news.sources.size()) {
                SparseIntArray olds = new SparseIntArray();
                for (int i = 0; i < old.sources.size(); i++) {
                    int platform = old.sources.keyAt(i);
                    olds.put(platform, platform);
                }
                for (int i = 0; i < news.sources.size(); i++) {
                    int platform = news.sources.keyAt(i);
                    olds.delete(platform);
                }
                if (olds.size() == 0) {
                    return;
                }
            }
        }

        Logger.d(TAG, "_____statistShieldRefresh_______" + old + "," + news);
        String changed;
        // The event value joins names with "_", so {1,4} gives "csj_ks"; a null or empty new set
        // gives "_".
        if (news == null) {
            changed = "_";
        } else {
            StringBuilder builder = new StringBuilder();
            if (news.sources.size() == 0) {
                builder.append("_");
            } else {
                for (int i = 0, size = news.sources.size(); i < size; i++) {
                    builder.append(ShieldAdConfig.platformName(news.sources.keyAt(i)));
                    if (i != size - 1) {
                        builder.append("_");
                    }
                }
            }
            changed = builder.toString();
        }
        AdCore.Holder.instance.env.reportEvent("withdraw", changed);
    }
}
