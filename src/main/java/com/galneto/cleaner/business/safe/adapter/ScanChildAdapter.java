/*
 * Holds the scan categories shown during a safety scan and moves each row through the waiting,
 * scanning, safe and problem states. The constructor builds seven categories with types 1 to 7,
 * but adds the network one only when WiFi scanning is enabled, so a row's position and its type do
 * not match. Callers look rows up by type: setItemScanning and setAppDetail set state 1, and
 * updateScanResult sets state 2 or 3 with status text built from a count. Each method then
 * refreshes a single row. onBindViewHolder turns the state into an icon.
 */
package com.galneto.cleaner.business.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;

import core.app.runtime.global.AppGlobals;

import shared.cleaner.core.business.safe.bean.ScanChildItem;
import app.cleaner.business.safety.scan.model.ScanItem;
import lib.base.framework.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScanChildAdapter extends RecyclerView.Adapter {

    /**
     * A field initializer, so it runs before the constructor body that calls getString. It uses
     * the application context, so no Activity is needed.
     */
    public Context context = AppGlobals.appContext;
    /**
     * Filled only in the constructor. Other methods in this class change rows in place but never
     * add or remove them.
     */
    public final List<ScanChildItem> items = new ArrayList<>();

    public ScanChildAdapter() {
        // Each row starts with its wait text. The last argument is the type that every lookup in
        // this class matches on.
        ScanChildItem netItem = new ScanChildItem(
                R.drawable.icon_scan_child_net,
                context.getString(R.string.safe_scan_net_name),
                context.getString(R.string.safe_scan_net_wait),
                R.drawable.icon_scan_child_waiting,
                1);
        ScanChildItem virusItem = new ScanChildItem(
                R.drawable.icon_scan_child_virus,
                context.getString(R.string.safe_scan_virus_name),
                context.getString(R.string.safe_scan_virus_wait),
                R.drawable.icon_scan_child_waiting,
                2);
        ScanChildItem flawItem = new ScanChildItem(
                R.drawable.icon_scan_child_flaw,
                context.getString(R.string.safe_scan_flaw_name),
                context.getString(R.string.safe_scan_flaw_wait),
                R.drawable.icon_scan_child_waiting,
                3);
        ScanChildItem payItem = new ScanChildItem(
                R.drawable.icon_scan_child_pay,
                context.getString(R.string.safe_scan_pay_name),
                context.getString(R.string.safe_scan_pay_wait),
                R.drawable.icon_scan_child_waiting,
                4);
        ScanChildItem privacyItem = new ScanChildItem(
                R.drawable.icon_scan_child_privacy,
                context.getString(R.string.safe_scan_privacy_name),
                context.getString(R.string.safe_scan_privacy_wait),
                R.drawable.icon_scan_child_waiting,
                5);
        ScanChildItem browseItem = new ScanChildItem(
                R.drawable.icon_scan_child_browse,
                context.getString(R.string.safe_scan_browse_name),
                context.getString(R.string.safe_scan_browse_wait),
                R.drawable.icon_scan_child_waiting,
                6);
        ScanChildItem accountItem = new ScanChildItem(
                R.drawable.icon_scan_child_account,
                context.getString(R.string.safe_scan_account_name),
                context.getString(R.string.safe_scan_account_wait),
                R.drawable.icon_scan_child_waiting,
                7);
        // With WiFi scanning off there are six rows and the virus row, type 2, sits at position 0,
        // so positions cannot stand in for types.
        if (AppGlobals.isWifiScanEnabled()) {
            items.add(netItem);
        }
        items.add(virusItem);
        items.add(flawItem);
        items.add(payItem);
        items.add(privacyItem);
        items.add(browseItem);
        items.add(accountItem);
    }


    /**
     * Only the first row whose type equals scanItem's type is updated. State 2 makes
     * onBindViewHolder show the safe icon, and state 3 shows the problem icon.
     */
    public void updateScanResult(ScanItem scanItem) {
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            ScanChildItem item = items.get(i);
            if (item.type == scanItem.getType()) {
                if (scanItem.isSafe()) {
                    item.state = 2;
                } else if (!scanItem.isSafe()) {
                    item.state = 3;
                }
                // On a safe result, types 1, 5 and 7 use fixed text and the other types format
                // safeCount into it. Every risky result formats riskCount; for example, type 2
                // with riskCount 3 fills safe_scan_virus_risk with 3.
                switch (scanItem.getType()) {
                    case 1:
                        if (scanItem.isSafe()) {
                            item.status = context.getString(R.string.safe_scan_net_safe);
                        } else {
                            item.status = context.getString(R.string.safe_scan_net_risk, scanItem.riskCount);
                        }
                        break;
                    case 2:
                        if (scanItem.isSafe()) {
                            item.status = context.getString(R.string.safe_scan_virus_safe, scanItem.safeCount);
                        } else {
                            item.status = context.getString(R.string.safe_scan_virus_risk, scanItem.riskCount);
                        }
                        break;
                    case 3:
                        if (scanItem.isSafe()) {
                            item.status = context.getString(R.string.safe_scan_flaw_safe, scanItem.safeCount);
                        } else {
                            item.status = context.getString(R.string.safe_scan_flaw_risk, scanItem.riskCount);
                        }
                        break;
                    case 4:
                        if (scanItem.isSafe()) {
                            item.status = context.getString(R.string.safe_scan_pay_safe, scanItem.safeCount);
                        } else {
                            item.status = context.getString(R.string.safe_scan_pay_risk, scanItem.riskCount);
                        }
                        break;
                    case 5:
                        if (scanItem.isSafe()) {
                            item.status = context.getString(R.string.safe_scan_privacy_safe);
                        } else {
                            item.status = context.getString(R.string.safe_scan_privacy_risk, scanItem.riskCount);
                        }
                        break;
                    case 6:
                        if (scanItem.isSafe()) {
                            item.status = context.getString(R.string.safe_scan_browse_safe, scanItem.safeCount);
                        } else {
                            item.status = context.getString(R.string.safe_scan_browse_risk, scanItem.riskCount);
                        }
                        break;
                    case 7:
                        if (scanItem.isSafe()) {
                            item.status = context.getString(R.string.safe_scan_account_safe);
                        } else {
                            item.status = context.getString(R.string.safe_scan_account_risk, scanItem.riskCount);
                        }
                        break;
                    // A row whose type is outside 1 to 7 gets an empty status.
                    default:
                        item.status = "";
                        break;
                }
                index = i;
                break;
            }
        }
        // If no row matches, index stays 0, so row 0 is still notified and only redraws its
        // unchanged data.
        notifyItemChanged(index);
    }

    /**
     * 改变应用名显示
     */
    public void setAppDetail(int type, String name) {
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            ScanChildItem item = items.get(i);
            if (item.type == type) {
                item.state = 1;
                item.status = AppGlobals.appContext.getString(R.string.safe_scan_details_app_name, name);
                index = i;
                break;
            }
        }
        notifyItemChanged(index);
    }

    @NonNull
    public ChildHolder createChildHolder(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_safe_scan_child, parent, false);
        return new ChildHolder(itemView);

    }

    /**
     * Returns the position of the matching row, or -1 when no row has that type. Type 2 has no
     * case below, so it gets state 1 but keeps its current status text.
     */
    public int setItemScanning(int type) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            ScanChildItem item = items.get(i);
            if (item.type == type) {
                item.state = 1;
                switch (type) {
                    case 1:
                        item.status = context.getString(R.string.safe_scan_net_scanning);
                        break;
                    case 3:
                        item.status = context.getString(R.string.safe_scan_flaw_scanning);
                        break;
                    case 4:
                        item.status = context.getString(R.string.safe_scan_pay_scanning);
                        break;
                    case 5:
                        item.status = context.getString(R.string.safe_scan_privacy_scanning);
                        break;
                    case 6:
                        item.status = context.getString(R.string.safe_scan_browse_scanning);
                        break;
                    case 7:
                        item.status = context.getString(R.string.safe_scan_account_scanning);
                        break;
                }
                index = i;
                break;
            }

        }
        notifyItemChanged(index);
        return index;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ChildHolder.
        ChildHolder childHolder = (ChildHolder) holder;
        ScanChildItem item = items.get(position);
        childHolder.iconView.setImageResource(item.iconRes);
        childHolder.nameView.setText(item.name);
        childHolder.statusView.setText(item.status);
        // A state outside 0 to 3 leaves whatever icon the recycled view already had.
        switch (item.state) {
            case 0:
                Logger.debug("ScanChildAdapter", "0");
                childHolder.stateIconView.setImageResource(R.drawable.icon_scan_child_waiting);
                break;
            case 1:
                Logger.debug("ScanChildAdapter", "1");
                childHolder.stateIconView.setImageResource(R.drawable.icon_scan_child_scanning);
                break;
            case 2:
                Logger.debug("ScanChildAdapter", "2");
                childHolder.stateIconView.setImageResource(R.drawable.icon_scan_child_safe);
                break;
            case 3:
                Logger.debug("ScanChildAdapter", "3");
                childHolder.stateIconView.setImageResource(R.drawable.icon_scan_child_problem);
                break;
        }


    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return createChildHolder(parent);
    }

    /**
     * Keeps the four child views found once at creation, so binding does not call findViewById
     * again.
     */
    public static class ChildHolder extends RecyclerView.ViewHolder {

        public ImageView iconView, stateIconView;
        public TextView nameView, statusView;

        public ChildHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_child_image);
            nameView = itemView.findViewById(R.id.tv_child_name);
            statusView = itemView.findViewById(R.id.tv_child_scanning);
            stateIconView = itemView.findViewById(R.id.iv_child_scanning_image);
        }
    }

}
