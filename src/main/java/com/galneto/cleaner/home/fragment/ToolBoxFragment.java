/*
 * Builds the tools tab: a RecyclerView whose header holds fixed shortcut buttons and a banner ad
 * container. Its rows are loaded from a ToolboxRepository on an RxJava io thread and passed to a
 * ToolboxObserver on the main thread. The banner comes from an AdBridgeLoader that observes the
 * view lifecycle. Each onResume filters the adapter's rows by name, depending on limited mode,
 * shouldHideItems and the lock-screen switch. Header taps go to onClick and row taps to
 * onItemClick, and both ignore fast repeat taps.
 */
package com.galneto.cleaner.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.lcqlw2o1j2mf.R;
import com.galneto.cleaner.business.activity.MessageBoxOpenActivity;
import com.galneto.cleaner.business.battery.activity.MonitorBatteryInfoActivity;
import com.galneto.cleaner.business.clean.CoolingDownActivity;
import com.galneto.cleaner.business.clean.MemoryBoostActivity;
import com.galneto.cleaner.business.clean.TrashCleanActivity;
import com.galneto.cleaner.business.clean.WxCleanActivity;
import com.galneto.cleaner.home.adapter.ToolboxListAdapter;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.adapter.BaseQuickAdapter;
import com.talrobex.framework.base.BaseFragment;

import core.app.runtime.global.AppGlobals;

import lib.cleaner.app.feature.page.route.IntentFactory;
import lib.cleaner.app.feature.settings.switches.LockScreenSwitch;
import lib.cleaner.app.home.callback.ToolboxObserver;
import lib.cleaner.app.home.toolbox.ToolboxItem;
import lib.cleaner.app.home.toolbox.ToolboxRepository;
import lib.cleaner.app.home.toolbox.ToolboxSource;
import lib.base.framework.utils.AppUtils;
import lib.base.framework.utils.ClickUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToolBoxFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * One repository per fragment instance; it is handed to the ToolboxSource that feeds the load
     * below.
     */
    public final ToolboxRepository toolboxRepository = new ToolboxRepository();
    public RecyclerView toolboxList;
    /**
     * Kept so that onDestroy can stop delivery to the observer.
     */
    public Disposable loadDisposable;
    /**
     * Starts with an empty list of capacity 0. onResume reads and edits its data list in place.
     */
    public ToolboxListAdapter toolboxAdapter;
    /**
     * 是否隐藏部分 toolbox 项目
     */
    public boolean shouldHideItems;
    public FrameLayout adContainer;
    /**
     * Resolved once, when the fragment is constructed, from the application context, so
     * AppGlobals.application must already be set by then.
     */
    public final String superCleanTitle = AppGlobals.application.getString(R.string.function_super_clean);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_box, container, false);
        toolboxList = view.findViewById(R.id.toolbox_list);
        toolboxList.setLayoutManager(new LinearLayoutManager(getContext()));
        toolboxAdapter = new ToolboxListAdapter(R.layout.item_toolbox, new ArrayList<>(0));
        //列表头
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_toolbox, toolboxList, false);
        headerView.findViewById(R.id.ll_phone_cooling).setOnClickListener(this);
        headerView.findViewById(R.id.ll_trash).setOnClickListener(this);
        headerView.findViewById(R.id.ll_cooling).setOnClickListener(this);
        headerView.findViewById(R.id.ll_wx_clean).setOnClickListener(this);
        headerView.findViewById(R.id.ll_message_box).setOnClickListener(this);
        headerView.findViewById(R.id.ll_package_center).setOnClickListener(this);
        adContainer = headerView.findViewById(R.id.ad_container);
        toolboxAdapter.addHeaderView(headerView);
        // List row clicks come back through onItemClick().
        toolboxAdapter.onItemClickListener = this;
        toolboxList.setAdapter(toolboxAdapter);

        // The source runs on an io thread and the observer gets results on the main thread, where
        // touching the adapter is allowed; the returned Disposable is kept for onDestroy.
        loadDisposable = Observable.create(new ToolboxSource(toolboxRepository))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ToolboxObserver(this));

        // 工具 banner
        FragmentActivity hostActivity = getActivity();
        // The loader is set up field by field. It is tied to the "tools_box_banner" position and
        // to the header's adContainer, with automatic refresh and show turned on and the second
        // show turned off.
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.loadListener = null;
        loader.secondLoadListener = null;
        loader.activity = hostActivity;
        loader.context = AppGlobals.application;
        // 加载位置
        loader.adPosition = "tools_box_banner";
        loader.adContainer = adContainer;
        loader.autoRefresh = true;
        loader.autoShow = true;
        loader.autoShowSecond = false;
        loader.listener = null;
        loader.scaleFactor = -1.0F;
        loader.statPrefix = null;
        loader.statKeyNormal = null;
        loader.statKeyCache = null;
        loader.adKeys = null;
        loader.primaryFlag = true;
        loader.filter = null;
        loader.pendingAd = null;
        loader.extraInfo = null;
        loader.backgroundRes = 0;
        loader.premiumMode = false;
        loader.destroyed = false;
        // The loader observes the view lifecycle, so it is released in onDestroyView along with
        // the header and container it holds.
        getViewLifecycleOwner().getLifecycle().addObserver(loader);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing only when the Disposable exists and is not already disposed keeps a second
        // onDestroy path from acting twice.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        ToolboxListAdapter adapter = this.toolboxAdapter;
        boolean hideItems = this.shouldHideItems;
        List<ToolboxItem> data = adapter.data;
        // A null or empty list means no rows have arrived yet, so the resume does nothing and no
        // refresh is triggered.
        if (data != null && !data.isEmpty()) {
            Iterator<ToolboxItem> iterator = adapter.data.iterator();
            boolean limitedMode = AppUtils.isLimitedMode();
            boolean changed = false;
            // The two limited names are removed only when limited mode and shouldHideItems are
            // both true. The switch item is removed whenever LockScreenSwitch is on. Removed rows do
            // not come back on later resumes, even if the conditions change.
            boolean hideLimitedItems = limitedMode && hideItems;
            boolean switchOn = LockScreenSwitch.isOn();
            // Removing through the iterator is what allows rows to be deleted from adapter.data
            // while it is being walked.
            while (iterator.hasNext()) {
                String name = iterator.next().name;
                if (hideLimitedItems && (adapter.limitedNameFirst.equals(name) || adapter.limitedNameSecond.equals(name))) {
                    iterator.remove();
                    changed = true;
                }
                if (switchOn && adapter.switchName.equals(name)) {
                    iterator.remove();
                    changed = true;
                }
            }
            // The list is refreshed only when a row was removed, so an unchanged resume causes no
            // full rebind.
            if (changed) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // If the adapter has no item at this position, or IntentFactory returns no intent for the
        // item's target, the click ends silently.
        ToolboxItem item = toolboxAdapter.getItem(position);
        if (item == null) {
            return;
        }
        Intent intent = IntentFactory.create(item.target);
        if (intent == null) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The mapping follows the code rather than the ids: ll_cooling opens MemoryBoostActivity,
        // ll_phone_cooling opens CoolingDownActivity and ll_message_box opens
        // MonitorBatteryInfoActivity.
        switch (v.getId()) {
            case R.id.ll_cooling:
                startActivity(MemoryBoostActivity.getStartIntent());
                break;
            case R.id.ll_phone_cooling:
                startActivity(CoolingDownActivity.getStartIntent());
                break;
            case R.id.ll_trash:
                //垃圾清理
                startActivity(TrashCleanActivity.getStartIntent());
                break;
            case R.id.ll_message_box:
                startActivity(new Intent(activity, MonitorBatteryInfoActivity.class));
                break;
            case R.id.ll_package_center:
                //包裹中心
                startActivity(MessageBoxOpenActivity.getStartIntent());
                break;
            case R.id.ll_wx_clean:
                //微信清理
                startActivity(WxCleanActivity.getStartIntent());
                break;
            default:
                break;
        }
    }
}
