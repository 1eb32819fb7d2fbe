/*
 * Opens the feature a recommended row on the safety result page stands for, choosing the screen by
 * the row's icon resource.
 */
package shared.cleaner.core.business.safe.support;

import android.content.Intent;
import android.view.View;

import com.clean.app.R;
import com.galneto.cleaner.business.clean.CoolingDownActivity;
import com.galneto.cleaner.business.clean.DeepClearActivity;
import com.galneto.cleaner.business.clean.MemoryBoostActivity;
import com.galneto.cleaner.business.clean.TrashCleanActivity;
import com.galneto.cleaner.business.safe.SafetyResultActivity;
import com.galneto.cleaner.business.safe.adapter.AdAdapter;

import shared.cleaner.core.business.safe.bean.ResultItem;

/**
 * 结果页功能推荐：按行的图标打开对应的功能
 */
public class AdClickListener implements View.OnClickListener {

    public final AdAdapter adapter;
    public final ResultItem item;

    public AdClickListener(AdAdapter adapter, ResultItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        SafetyResultActivity activity = adapter.activity;
        // The icon ids match those on the feature rows in ResultEntryItem's list; a row with any
        // other icon does nothing on click.
        switch (item.iconRes) {
            case R.drawable.monitor_item_one_key_cooling:
                activity.startActivity(CoolingDownActivity.getStartIntent());
                break;
            case R.drawable.monitor_item_super_clean:
                // Deep clean is started with an explicit intent, the same one
                // EventKeys.getDeepCleanIntent builds.
                activity.startActivity(new Intent(activity, DeepClearActivity.class));
                break;
            case R.drawable.result_entry_icon_phone_boost:
                activity.startActivity(MemoryBoostActivity.getStartIntent());
                break;
            case R.drawable.result_entry_icon_trash_clean:
                activity.startActivity(TrashCleanActivity.getStartIntent());
                break;
        }
    }
}
