/*
 * One row of the adware list. It is either an ad (type 1, only adObject set) or a flagged app
 * (type 2, display fields set). The constructor used fixes the type, which getItemType reports
 * through MultiItemEntity.
 */
package app.adware;

import android.graphics.drawable.Drawable;

import com.talrobex.framework.adapter.MultiItemEntity;

import lib.main.ad.data.AdObject;

/**
 * 危险应用列表的条目：1 广告，2 危险应用
 */
public class AdWareItem implements MultiItemEntity {

    public String appName;
    public Drawable icon;
    /**
     * Held as display text, unlike the numeric install time on AdwareInfo.
     */
    public String installTime;
    public String comment;
    public String packageName;
    public int itemType;
    public AdObject adObject;

    public AdWareItem(String appName, Drawable icon, String installTime, String comment, String packageName) {
        this.appName = appName;
        this.icon = icon;
        this.installTime = installTime;
        this.comment = comment;
        this.packageName = packageName;
        this.itemType = 2;
    }

    public AdWareItem(AdObject adObject) {
        this.adObject = adObject;
        this.itemType = 1;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
