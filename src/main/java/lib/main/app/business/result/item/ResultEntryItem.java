/*
 * Models one feature-entry row on a result page and decides whether that row can be opened.
 * createDefaultItems builds a row for every feature except the one the current page belongs to,
 * and keys each row by its action string. isAvailable applies a rule per action. A download needs
 * a task whose package AppUtils doesn't report as valid, browser and deeplink rows need a url, and
 * feature rows need createIntent to map the action to a screen. convert binds the title,
 * description, button text and icon into the row's views.
 */
package lib.main.app.business.result.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.clean.app.R;
import com.galneto.cleaner.business.activity.MessageBoxOpenActivity;
import com.galneto.cleaner.business.app.activity.InstallPkgCleanActivity;
import com.galneto.cleaner.business.clean.CoolingDownActivity;
import com.galneto.cleaner.business.clean.MemoryBoostActivity;
import com.galneto.cleaner.business.clean.TrashCleanActivity;
import com.galneto.cleaner.business.clean.WxCleanActivity;
import com.talrobex.framework.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.AppUtils;
import lib.cleaner.core.business.download.task.DownloadTask;

/**
 * 结果页的功能入口条目：按 action 打开功能页、下载应用、打开网页或 deeplink
 */
public class ResultEntryItem extends ResultItem {
    /**
     * The action decides both the availability rule and, through createIntent, the screen to open;
     * task, url and openInApp are not set by the constructor and must be assigned afterwards.
     */
    public String action;
    public DownloadTask task;
    public Object data;
    public String trackKey;
    public boolean openInApp;
    public String url;
    public String title;
    public String desc;
    public String btnText;
    public int iconRes;

    public ResultEntryItem(String action, String title, String desc, String btnText, int iconRes) {
        // One string fills key, action and trackKey, so the row's list key and stat key equal the
        // action until someone reassigns them; data also starts as the action.
        this.key = this.action = this.trackKey = action;
        this.data = action;
        this.title = title;
        this.desc = desc;
        this.btnText = btnText;
        this.iconRes = iconRes;
    }

    @Override
    public int getItemType() {
        // Type 1 is the feature-entry layout in ResultItem's 0/1/2 scheme.
        return 1;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        holder.setText(R.id.tv_item_title, title)
                .setText(R.id.tv_item_desc, desc)
                .setText(R.id.tv_item_btn, btnText)
                .setImageResource(R.id.iv_item_icon, iconRes);
    }

    /** 这个条目能否打开 */
    public boolean isAvailable() {
        if ("download".equals(action)) {
            // A download row stays available only while a task is attached and its package is not
            // yet valid, so the row drops out once the package becomes valid.
            return task != null && !AppUtils.isValidPackage(task.packageName);
        }
        if ("open_browser".equals(action) || "deeplink".equals(action)) {
            return !TextUtils.isEmpty(url);
        }
        // "deep_clean" has no case in createIntent, so it is accepted by name; any other action
        // without a mapped screen, such as an unknown string, makes the row unavailable.
        return "deep_clean".equals(action) || createIntent(action) != null;
    }

    /** 功能页 action 对应的页面 */
    public static Intent createIntent(String action) {
        // A switch on a null String throws NullPointerException, so null is answered with no
        // intent first.
        if (action == null) {
            return null;
        }
        switch (action) {
            case "clean":
                return TrashCleanActivity.getStartIntent();
            case "one_key_speed":
                return MemoryBoostActivity.getStartIntent();
            case "cooling":
                return CoolingDownActivity.getStartIntent();
            case "notification_clean":
                return MessageBoxOpenActivity.getStartIntent();
            case "wx_clean":
                return WxCleanActivity.getStartIntent();
            case "apk_clean":
                // "apk_clean" is the only case whose start intent is given the application
                // context.
                return InstallPkgCleanActivity.getStartIntent(AppGlobals.application);
            default:
                return null;
        }
    }

    /** 默认条目：本页以外的各个功能 */
    public static List<ResultItem> createDefaultItems(Context context, int pageType) {
        List<ResultItem> items = new ArrayList<>();
        // Each condition leaves out the row for the page's own feature. By EventKeys' mapping,
        // pageType 1 ("clean") and 11 ("fast_clean") both drop the trash-clean row; pageType 5
        // ("speed") gets six rows without "one_key_speed".
        if (pageType != 1 && pageType != 11) {
            items.add(new ResultEntryItem("clean", context.getString(R.string.home_function_whole_clean),
                    context.getString(R.string.common_result_trash_clean_desc), context.getString(R.string.common_result_trash_clean_btn), R.drawable.result_entry_icon_trash_clean));
        }
        if (pageType != 5) {
            items.add(new ResultEntryItem("one_key_speed", context.getString(R.string.function_boost_phone),
                    context.getString(R.string.common_result_boost_desc), context.getString(R.string.common_result_boost_btn), R.drawable.result_entry_icon_phone_boost));
        }
        if (pageType != 6) {
            items.add(new ResultEntryItem("cooling", context.getString(R.string.common_result_cooling_title),
                    context.getString(R.string.common_result_cooling_content), context.getString(R.string.common_result_cooling_btn), R.drawable.monitor_item_one_key_cooling));
        }
        if (pageType != 4) {
            items.add(new ResultEntryItem("notification_clean", context.getString(R.string.function_push),
                    context.getString(R.string.result_item_push_desc), context.getString(R.string.common_result_trash_clean_btn), R.drawable.result_item_icon));
        }
        if (pageType != 3) {
            items.add(new ResultEntryItem("wx_clean", context.getString(R.string.function_wx),
                    context.getString(R.string.result_item_wx_desc), context.getString(R.string.common_result_trash_clean_btn), R.drawable.result_item_icon));
        }
        if (pageType != 7) {
            items.add(new ResultEntryItem("deep_clean", context.getString(R.string.function_deep_speed),
                    context.getString(R.string.result_item_deep_desc), context.getString(R.string.common_result_trash_clean_btn), R.drawable.monitor_item_super_clean));
        }
        if (pageType != 15) {
            items.add(new ResultEntryItem("apk_clean", context.getString(R.string.installation_package_cleanup_title),
                    context.getString(R.string.result_item_apk_desc), context.getString(R.string.common_result_trash_clean_btn), R.drawable.result_item_icon));
        }
        // The order is fixed, and rows are not filtered by isAvailable here.
        return items;
    }
}
