/*
 * Checks when the black-list manager asks the server again and what is left after a failed fetch,
 * with the time and data keys in shared preferences acting as the cache it reads. The server rule
 * points at a directory with no config, so any fetch fails.
 */
package cleaner.safe.scan;

import static app.safety.scan.task.ScanTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.safety.scan.task.ScanTestSupport;
import shared.framework.base.sp.SpUtils;

/** The black list's cache rules, against a server that has no black list to give. */
@RunWith(RobolectricTestRunner.class)
public class AppBlacklistManagerTest {

    private static final String TIME = "key_of_app_black_list_last_update_time";
    private static final String DATA = "key_of_app_black_list_data";
    private static final String CACHED = "{\"app_danger_data\":{\"black_list\":[{\"package_name\":\"com.example.cached\",\"app_comment\":\"缓存\"}]}}";

    @ClassRule
    public static final ExternalResource SERVER = ScanTestSupport.server(new File("target/no-config"));

    @Test
    public void failedFetchKeepsCachedCopy() {
        // Two days before now, at 86,400,000 ms per day, makes the stored copy old enough for
        // createIfValid to return a request.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86400000L;
        SpUtils.putLong(TIME, twoDaysAgo);
        SpUtils.putString(DATA, CACHED);
        AppBlacklistManager request = AppBlacklistManager.createIfValid();
        assertNotNull(request);
        request.fetch();
        // After the failed fetch the cached JSON and its timestamp are both unchanged, so the next
        // start still sees an old copy and will try again.
        assertEquals(CACHED, SpUtils.getString(DATA, ""));
        assertEquals(twoDaysAgo, SpUtils.getLong(TIME, 0));
    }

    @Test
    public void freshCacheIsUsedWithoutFetch() {
        SpUtils.putLong(TIME, System.currentTimeMillis());
        SpUtils.putString(DATA, CACHED);
        // A timestamp of now makes createIfValid return null: no request is built and the cached
        // list is used.
        assertNull(AppBlacklistManager.createIfValid());
        // Polls because the cached rules may not be matchable the moment createIfValid returns.
        ScanTestSupport.await("cached rules", () -> AppBlacklistManager.matchAppEntry(app("com.example.cached", "")) != null);
        assertEquals("缓存", AppBlacklistManager.matchAppEntry(app("com.example.cached", "")).comment);
    }
}
