/*
 * Reports each list position the first time it scrolls into view. On every scroll event, it
 * reports positions from the tracker's mark up to the last visible one, then raises the mark, so
 * no position is reported twice.
 */
package lib.main.app.scroll;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.main.app.business.result.ScrollPositionListener;

/**
 * 列表滚动时，把新露出的位置依次交给 positionListener
 */
public class ScrollerListener extends RecyclerView.OnScrollListener {
    public final ScrollTracker tracker;
    public final LinearLayoutManager layoutManager;
    public final ScrollPositionListener positionListener;

    public ScrollerListener(ScrollTracker tracker, LinearLayoutManager layoutManager, ScrollPositionListener positionListener) {
        this.tracker = tracker;
        this.layoutManager = layoutManager;
        this.positionListener = positionListener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int last = layoutManager.findLastVisibleItemPosition();
        // Example: with the mark at 2 and position 5 now the last visible, this reports 3, 4 and
        // 5. With no visible items, last is -1 and the loop doesn't run.
        for (int position = tracker.lastShownPosition + 1; position <= last; position++) {
            positionListener.onPositionShown(position);
        }
        // max keeps the mark from moving back on upward scrolls; scrolling back to a last visible
        // of 3 leaves it at 5.
        tracker.lastShownPosition = Math.max(tracker.lastShownPosition, last);
    }
}
