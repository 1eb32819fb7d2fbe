package app.shield;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

/**
 * Supplies one source of shielded platforms to ShieldAdManager, which polls needsRefresh and calls
 * refresh from its background thread, merging the non-zero entries of each result.
 */
public interface ShieldAdRefresher {
    String name();
    boolean needsRefresh();
    
    @WorkerThread
    @Nullable
    ShieldAdSource refresh(@Nullable ShieldAdConfig config);
}
