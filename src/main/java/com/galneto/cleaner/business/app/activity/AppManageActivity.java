/*
 * App management home built on AppNecessaryActivity. It places a header with entries for app
 * uninstall and APK cleanup above the recommendation cards. It also overrides the item limit, card
 * type and stat page that the parent's loading and reporting read. When offline it skips loading,
 * and after a successful load it replaces the cards with the parser's cached list.
 */
package com.galneto.cleaner.business.app.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.clean.app.R;
import com.talrobex.framework.view.HintView;
import com.talrobex.function.necessary.BaseAppNecessaryActivity;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.ClickUtils;
import lib.base.function.necessary.model.NecessaryCard;
import lib.base.function.stat.EventTracker;

import java.util.List;

/**
 * 应用管理主页
 */
public class AppManageActivity extends AppNecessaryActivity implements View.OnClickListener {

    @Override
    public View createHeaderView() {
        // The header's two entries send their clicks to onClick below.
        View headView = LayoutInflater.from(AppManageActivity.this).inflate(R.layout.app_manage_header, null);
        headView.findViewById(R.id.item_app_uninstall).setOnClickListener(this);
        headView.findViewById(R.id.item_apk_manage).setOnClickListener(this);
        return headView;
    }

    @Override
    public void setToolbarTitle(TextView tvToolBarTitle) {
        tvToolBarTitle.setText(R.string.app_manage);
    }
    @Override
    public String getStatPage() {
        return "app_manage";
    }

    @Override
    public int getItemLimit() {
        // Passed to the parser in loadRemoteList, so up to six entries are requested here, against
        // one in the parent.
        return 6;
    }
    @Override
    public int getCardType() {
        // Set as the card type of each recommended item; reportImpression handles 4 in the same
        // way as the parent's 2.
        return 4;
    }

    @Override
    public void loadData() {
        // When offline, the hint is hidden and super.loadData is not called, so no request is
        // made.
        if (!AppGlobals.isNetworkAvailable()) {
            hintView.setState(HintView.State.HINDDEN, "", "");
            return;
        }
        super.loadData();
    }

    @Override
    public void initExtraViews() {
        // empty
    }

    @Override
    public void onLoadFinished(boolean isNetworkSuccess) {
        // A failed load leaves the current cards; a successful one replaces them completely with
        // the parser's cached list.
        if (isNetworkSuccess) {
            BaseAppNecessaryActivity.CardAdapter cardAdapter = adapter;
            List<NecessaryCard> list = parser.getCachedList();
            cardAdapter.data.clear();
            cardAdapter.data.addAll(list);
            cardAdapter.notifyDataSetChanged();
            hintView.setState(HintView.State.HINDDEN, "", "");
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that ClickUtils reports as too quick, so one tap cannot open a screen
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.item_app_uninstall:
                // 应用卸载
                EventTracker.getInstance().track("app_manage", "uninstall");
                startActivity(AppUninstallActivity.getStartIntent());
                break;
            case R.id.item_apk_manage:
                // apk清理
                EventTracker.getInstance().track("app_manage", "apk_clean");
                startActivity(InstallPkgCleanActivity.getStartIntent(this));
                break;
            default:
                break;
        }
    }
}
