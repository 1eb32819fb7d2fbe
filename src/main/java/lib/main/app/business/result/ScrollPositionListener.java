/*
 * Maps a list position that has come into view to its result item and reports that entry's track
 * key.
 */
package lib.main.app.business.result;

import com.galneto.cleaner.business.result.CleanResultActivity;

import lib.main.app.business.result.item.ResultEntryItem;
import lib.main.app.business.result.item.ResultItem;
import shared.cleaner.stat.EventKeys;

/**
 * 结果页条目露出：上报功能入口的展示
 */
public class ScrollPositionListener {
    public final CleanResultActivity activity;

    public ScrollPositionListener(CleanResultActivity activity) {
        this.activity = activity;
    }

    /** position 为列表中的位置（含列表头） */
    public void onPositionShown(int position) {
        // Header rows are subtracted first: with one header, list position 3 is data index 2.
        ResultItem item = activity.adapter.getItem(position - activity.adapter.getHeaderLayoutCount());
        // Ad items, other non-entry items and a null item are not reported.
        if (item instanceof ResultEntryItem) {
            EventKeys.trackShow(activity.pageType, ((ResultEntryItem) item).trackKey);
        }
    }
}
