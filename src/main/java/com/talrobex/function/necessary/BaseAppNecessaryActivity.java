/*
 * A template screen for the recommended-apps list. onSafeCreate wires the toolbar, hint view and
 * RecyclerView adapter, then loadData combines the subclass's server list and recommendation list
 * into one list of header rows and app rows. Tapping download goes through onDownloadClick, which
 * asks for confirmation on mobile data before handing the item to ApkDownloadMgr. Subclasses
 * supply the title, both data sources and impression reporting, and can add a header view, extra
 * views and a confirm dialog.
 */
package com.talrobex.function.necessary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;
import com.talrobex.framework.adapter.BaseMultiItemQuickAdapter;
import com.talrobex.framework.adapter.BaseViewHolder;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.HintView;
import com.talrobex.framework.view.NaviBar;
import com.talrobex.function.download.mgr.ApkDownloadMgr;

import java.util.ArrayList;
import java.util.List;

import core.app.runtime.global.AppGlobals;
import core.ext.ui.bar.StatusBarUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import lib.base.function.download.model.NecessaryItem;
import lib.base.function.necessary.model.NecessaryCard;

/**
 * 推荐应用卡片列表：服务端列表（经 parser）与推荐服务的应用合在一起显示，点下载交给下载管理
 */
public abstract class BaseAppNecessaryActivity extends BaseFrameActivity {

    /**
     * loadData judges "server list loaded" from this instance's cached list, so only parses done
     * through this parser count.
     */
    public NecessaryParser parser = new NecessaryParser();
    // 等待用户确认下载的应用
    public NecessaryItem pendingItem;
    public HintView hintView;
    public CardAdapter adapter;
    /**
     * Kept so that a reload or onDestroy can cancel a load that is still in progress.
     */
    public Disposable loadDisposable;

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_necessary);
        NaviBar naviBar = findViewById(R.id.navi_bar);
        setToolbarTitle(naviBar.titleView);
        naviBar.setListener(new NaviBar.NaviListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        hintView = findViewById(R.id.hint);
        // The error state's retry action simply runs the whole load again.
        hintView.setErrorListener(v -> loadData());
        RecyclerView recyclerView = findViewById(R.id.rv_necessary);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardAdapter(new ArrayList<>());
        // The header has to be added before the adapter is bound to the RecyclerView.
        View header = createHeaderView();
        if (header != null) {
            adapter.addHeaderView(header);
        }
        adapter.bindToRecyclerView(recyclerView);
        // Runs after the adapter is bound and before the first load starts.
        initExtraViews();
        loadData();
    }

    public abstract void setToolbarTitle(TextView tvToolBarTitle);

    public abstract Observable<List<NecessaryCard>> loadRemoteList();

    public abstract Observable<List<NecessaryCard>> loadRecommendList();

    public abstract void reportImpression(NecessaryCard card);

    public View createHeaderView() {
        return null;
    }

    public void initExtraViews() {
    }

    /** isNetworkSuccess：服务端列表取到了 */
    public void onLoadFinished(boolean isNetworkSuccess) {
    }

    public void loadData() {
        // Without a network, neither data source is subscribed; the error state is shown at once.
        if (!AppGlobals.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        hintView.setState(HintView.State.LOADING, "", "");
        // Cancelling the earlier load stops a slow earlier result from overwriting the data of
        // this newer one.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // zip emits once both sources have emitted, with server cards first and recommended cards
        // after; for example, 6 server cards and 3 recommended cards give 9 rows. If either source
        // errors, the error branch runs, even if the other succeeded.
        loadDisposable = Observable.zip(loadRemoteList(), loadRecommendList(), (remote, recommend) -> {
                    List<NecessaryCard> all = new ArrayList<>(remote);
                    all.addAll(recommend);
                    return all;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cards -> {
                    adapter.data.clear();
                    adapter.data.addAll(cards);
                    adapter.notifyDataSetChanged();
                    // An empty combined list is shown as the same error state as a failed load.
                    if (cards.isEmpty()) {
                        showNetworkError();
                    } else {
                        hintView.setState(HintView.State.HINDDEN, "", "");
                    }
                    // The flag reflects the parser's last successful parse; a failed parse does
                    // not clear it, so it can come from an earlier load.
                    onLoadFinished(!parser.getCachedList().isEmpty());
                }, e -> {
                    showNetworkError();
                    onLoadFinished(false);
                });
    }

    public void showNetworkError() {
        hintView.setState(HintView.State.NETWORK_ERROR, getString(R.string.necessary_load_error), getString(R.string.necessary_retry));
    }

    /** 移动网络下先确认再下载 */
    public void onDownloadClick(NecessaryItem item) {
        // pendingItem is set only on this mobile-data path; on Wi-Fi or other networks the
        // download starts directly.
        if (AppGlobals.isMobileNetwork()) {
            pendingItem = item;
            showConfirmDialog(item);
        } else {
            startDownload(item);
        }
    }

    /** 子类给出确认弹窗，确认后调 startDownload(pendingItem) */
    public void showConfirmDialog(NecessaryItem item) {
        // By default there is no dialog and the download starts at once; an override must call
        // startDownload itself when the user confirms.
        startDownload(item);
    }

    public void startDownload(NecessaryItem item) {
        // The toast is shown every time, including when the manager skips a running download or
        // installs a finished one.
        ApkDownloadMgr.getInstance().download(item);
        StatusBarUtils.showToast(getString(R.string.necessary_download_started, item.appName));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the subscriber from touching the adapter and hint view after the
        // activity is gone.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    /**
     * Two row types share one data list: viewType 0 is a group header and viewType 1 is an app
     * row.
     */
    public class CardAdapter extends BaseMultiItemQuickAdapter<NecessaryCard, BaseViewHolder> {

        public CardAdapter(List<NecessaryCard> data) {
            super(data);
            addItemType(0, R.layout.item_necessary_header);
            addItemType(1, R.layout.item_necessary_app);
        }

        @Override
        public void convert(BaseViewHolder holder, NecessaryCard card, int position) {
            // Runs on every bind, so a card is reported again each time its row is rebound while
            // scrolling.
            reportImpression(card);
            // Any viewType other than 0 is treated as an app row and reads card.item.
            if (card.viewType == 0) {
                holder.setText(R.id.tv_necessary_title, card.title);
                // An iconRes of 0 means the header has no tag icon, so the image is hidden rather
                // than left showing an old icon.
                holder.getView(R.id.iv_necessary_tag).setVisibility(card.iconRes == 0 ? View.GONE : View.VISIBLE);
                if (card.iconRes != 0) {
                    holder.setImageResource(R.id.iv_necessary_tag, card.iconRes);
                }
                return;
            }
            NecessaryItem item = card.item;
            holder.setText(R.id.tv_necessary_name, item.appName);
            holder.setText(R.id.tv_necessary_desc, item.description);
            holder.setText(R.id.tv_necessary_size, item.sizeText);
            // The listener captures this row's item and is replaced when the holder is rebound to
            // another card.
            holder.setOnClickListener(R.id.btn_necessary_download, v -> onDownloadClick(item));
        }
    }
}
