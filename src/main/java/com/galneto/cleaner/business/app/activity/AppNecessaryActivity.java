/*
 * Screen of recommended apps to install, built on the base necessary-apps activity, which supplies
 * the parser, adapter, hint view and pendingItem. loadRemoteList fetches a list over HTTP and
 * hands it to the parser with getItemLimit. loadRecommendList asks the requester for packages and
 * their app details, and turns them into a header card plus one card per app, with tracking URLs
 * kept in each item's extras. reportImpression logs each card once and sends its stored impression
 * URLs once. Subclasses change the limit, card type and stat page.
 */
package com.galneto.cleaner.business.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.clean.app.R;
import com.talrobex.function.necessary.BaseAppNecessaryActivity;

import core.app.runtime.global.AppGlobals;
import lib.base.ad.core.ZlhdAppInfo;
import lib.base.ad.core.recommend.ZlhdPackage;
import lib.base.ad.core.recommend.ZlhdRequester;
import lib.base.ad.core.recommend.report.ImpressionReporter;
import lib.base.framework.net.http.HttpClientHolder;
import lib.base.framework.utils.AppUtils;
import lib.base.framework.utils.log.Logger;
import lib.base.function.download.model.NecessaryItem;
import lib.base.function.download.model.NecessaryType;
import lib.base.function.necessary.model.NecessaryCard;
import lib.base.function.page.AppListPage;
import lib.base.function.stat.EventTracker;
import lib.cleaner.core.business.common.dialog.ConfirmDialog;
import lib.cleaner.core.config.recommend.ZlhdConfigCache;
import lib.cleaner.core.config.recommend.ZlhdConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class AppNecessaryActivity extends BaseAppNecessaryActivity implements AppListPage {


    /**
     * Replaced on each showConfirmDialog, so both listeners dismiss the dialog shown most
     * recently.
     */
    public ConfirmDialog dialog;

    public static Intent getStartIntent() {
        return new Intent(AppGlobals.appContext, AppNecessaryActivity.class);
    }

    @Override
    public boolean enableSwipeBack() {
        return false;
    }

    @Override
    public boolean enableFullScreen() {
        return false;
    }

    @Override
    public void reportImpression(NecessaryCard card) {
        // Cards without an item, such as a header, report nothing.
        if (card.item == null) return;
        switch (card.item.cardType) {
            // 2、4: 推荐应用条目
            case 2:
            case 4:
                // The reported flag limits the stat event to one per card.
                if (!card.reported) {
                    EventTracker.getInstance().track(getStatPage(), String.format(Locale.getDefault(), "", card.item.appName));
                    card.reported = true;
                }
                if (card.item != null) {
                    Map<String, String> map = card.item.extras;
                    if (map == null || map.isEmpty()) {
                        return;
                    }
                    // The value is the comma-joined string built in loadRecommendList, so "u1,u2"
                    // sends two reports. The key is removed afterwards, so a later impression of
                    // the same card sends nothing.
                    String impressionUrls = map.get("zlhd_impr_url");
                    if (!TextUtils.isEmpty(impressionUrls)) {
                        String[] urls = impressionUrls.split(",");
                        if (!AppUtils.isArrayEmpty(urls)) {
                            for (String url : urls) {
                                ImpressionReporter.INSTANCE.report(url, "");
                            }
                        }
                        map.remove("zlhd_impr_url");
                    }
                }
                break;
            default:
                // Other card types only get the one-time stat event.
                if (!card.reported) {
                    EventTracker.getInstance().track(getStatPage(), String.format(Locale.getDefault(), "show_self_%s", card.item.appName));
                    card.reported = true;
                }
        }
    }

    @Override
    public Observable<List<NecessaryCard>> loadRemoteList() {
        // execute() blocks, so the request runs on whatever thread subscribes to this Observable.
        return Observable.create(new ObservableOnSubscribe<List<NecessaryCard>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NecessaryCard>> emitter) throws Exception {
                Logger.info("necessary", "https://api.app-store.example/cms/clear/softs/app_data.php");
                Request request = new Request.Builder()
                        .get()
                        .url("https://api.app-store.example/cms/clear/softs/app_data.php")
                        .build();
                // This call is outside the try. A failure here is thrown out of subscribe, and
                // Observable.create turns it into onError rather than an empty list.
                Response response = HttpClientHolder.getClient().newCall(request).execute();
                // A failure while reading the body or parsing it produces an empty list followed
                // by completion.
                try {
                    String data = response.body().string();
                    Logger.info("necessary", "self data: " + data);
                    emitter.onNext(parser.parse(data, getItemLimit()));
                } catch (Exception e) {
                    // 如果发生异常 返回空集合
                    e.printStackTrace();
                    emitter.onNext(new ArrayList<NecessaryCard>());
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<NecessaryCard>> loadRecommendList() {
        return Observable.create(new ObservableOnSubscribe<List<NecessaryCard>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NecessaryCard>> emitter) throws Exception {
                List<NecessaryCard> recommendList = new ArrayList<>();
                ZlhdConfig config = ZlhdConfigCache.config;
                // Recommendations need a config with status 1 and a positive limit; otherwise an
                // empty list is emitted.
                if (config != null && config.status == 1 && config.limit > 0) {
                    // Caps the request at 30. For example, a limit of 50 becomes 30, and 12 stays
                    // 12.
                    int limit = config.limit > 30 ? 30 : config.limit;
                    Logger.info("necessary", "limit: " + limit);
                    EventTracker.getInstance().track(getStatPage(), "");
                    List<ZlhdPackage> filtered = ZlhdRequester.requestPackages(limit, "zlhd_key_necessary", "tag_rqe_package_list_necessary");
                    // An empty package list is reported as an error, which onErrorResumeNext below
                    // turns into an empty list.
                    if (filtered.isEmpty()) {
                        EventTracker.getInstance().track(getStatPage(), "show_empty_zlhd");
                        emitter.onError(new Throwable());
                        emitter.onComplete();
                    } else {
                        List<String> pkgList = new ArrayList<>();
                        for (ZlhdPackage pkg : filtered) {
                            pkgList.add(pkg.packageName);
                        }
                        List<ZlhdAppInfo> allZlhdApps = ZlhdRequester.requestApps(pkgList, "zlhd_key_necessary", "tag_rqe_app_list_necessary", false);
                        ZlhdRequester.filterApps(allZlhdApps);
                        // The "popular" header card, view type 0, is added only when at least one
                        // app is left after filtering.
                        if (!allZlhdApps.isEmpty()) {
                            NecessaryCard popularItem = new NecessaryCard();
                            popularItem.iconRes = R.drawable.necessary_tag_popular;
                            popularItem.title = AppGlobals.appContext.getString(R.string.necessary_tag_popular);
                            popularItem.viewType = 0;
                            recommendList.add(popularItem);
                        } else {
                            EventTracker.getInstance().track(getStatPage(), "show_empty_zlhd");
                        }
                        // URL, size and md5 all come from the first APK. An app with no APKs
                        // throws here, and onErrorResumeNext turns the whole result into an empty
                        // list.
                        for (ZlhdAppInfo appInfo : allZlhdApps) {
                            NecessaryItem necessaryItem = new NecessaryItem(
                                    "",
                                    appInfo.packageName,
                                    appInfo.apks.get(0).file.url,
                                    NecessaryType.ZJBB);
                            necessaryItem.appName = appInfo.appName;
                            necessaryItem.description = appInfo.description;
                            necessaryItem.iconUrl = appInfo.icon.url;
                            necessaryItem.sizeText = AppUtils.formatSize(appInfo.apks.get(0).size, true);
                            necessaryItem.packageName = appInfo.packageName;
                            necessaryItem.md5 = appInfo.apks.get(0).md5;
                            necessaryItem.extras.clear();
                            Map<String, String> extra = necessaryItem.extras;
                            // Missing tracking URLs are stored as empty strings, so every item
                            // carries all three keys.
                            extra.put("zlhd_download_finish_url", appInfo.downloadFinishUrl == null ? "" : appInfo.downloadFinishUrl);
                            extra.put("zlhd_download_start_url", appInfo.downloadStartUrl == null ? "" : appInfo.downloadStartUrl);
                            extra.put("zlhd_install_finish_url", appInfo.installFinishUrl == null ? "" : appInfo.installFinishUrl);
                            // Impression URLs are joined with commas and no trailing separator, so
                            // [a, b, c] becomes "a,b,c", which reportImpression splits again.
                            if (!AppUtils.isEmpty(appInfo.impressionUrls)) {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < appInfo.impressionUrls.size(); i++) {
                                    builder.append(appInfo.impressionUrls.get(i));
                                    if (i != appInfo.impressionUrls.size() - 1) {
                                        builder.append(",");
                                    }
                                }
                                String url = builder.toString();
                                extra.put("zlhd_impr_url", url != null ? url : "");
                            } else {
                                extra.put("zlhd_impr_url", "");
                            }
                            // Taken from getCardType, so a subclass's value decides which
                            // reportImpression branch the card uses.
                            necessaryItem.cardType = getCardType();
                            recommendList.add(new NecessaryCard(necessaryItem));
                        }
                        Logger.info("necessary", "" + recommendList.size());
                        emitter.onNext(recommendList);
                        emitter.onComplete();
                    }
                } else {
                    Logger.info("necessary", "");
                    emitter.onNext(recommendList);
                    emitter.onComplete();
                }
            }
        }).onErrorResumeNext(new ObservableSource<List<NecessaryCard>>() {
            // Any error upstream becomes an empty list followed by completion, so subscribers
            // never receive an error from this method.
            @Override
            public void subscribe(Observer<? super List<NecessaryCard>> observer) {
                Logger.info("necessary", "");
                observer.onNext(new ArrayList<NecessaryCard>());
                observer.onComplete();
            }
        });
    }


    @Override
    public void setToolbarTitle(TextView tvToolBarTitle) {
        tvToolBarTitle.setText(R.string.install_necessary_title);
    }



    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
    public View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // pendingItem is only downloaded if it is set; the dialog is closed either way.
            if (pendingItem != null) {
                startDownload(pendingItem);
            }
            dialog.dismiss();
        }
    };

    @Override
    public void showConfirmDialog(NecessaryItem item) {
        // The message includes the app name, and confirming starts pendingItem, not the item
        // passed in here.
        dialog = new ConfirmDialog(this, getString(R.string.necessary_download_confirm, item.appName), confirmListener, cancelListener);
        dialog.show();
    }



    /**
     * Defaults for this screen: one remote item and card type 2. AppManageActivity overrides both.
     */
    public int getItemLimit() {
        return 1;
    }
    public int getCardType() {
        return 2;
    }

    public String getStatPage() {
        return "app_manage";
    }
}
