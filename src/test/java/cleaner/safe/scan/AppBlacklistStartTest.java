/*
 * Runs against the default served config. The app's own start-up fetch fills the black-list data
 * key, and the test then matches sample apps: a listed package, a label keyword, a white-listed
 * package and the app's own package each get their own kind of result.
 */
package cleaner.safe.scan;

import static app.safety.scan.task.ScanTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.safety.scan.task.ScanTestSupport;
import core.cleaner.app.business.safe.model.VirusResult;
import shared.framework.base.sp.SpUtils;

/** The app's start fetches the served black list, stores it, and the scan matches against it. */
@RunWith(RobolectricTestRunner.class)
public class AppBlacklistStartTest {

    @ClassRule
    public static final ExternalResource SERVER = ScanTestSupport.server(null);

    @Test
    public void startFetchesStoresAndMatchesBlackList() {
        // Nothing in the test starts a fetch, so this waits on the request the application issues
        // while starting.
        ScanTestSupport.await("stored black list", () -> !SpUtils.getString("key_of_app_black_list_data", "").isEmpty());
        assertTrue(SpUtils.getString("key_of_app_black_list_data", "").contains(ScanTestSupport.DANGER_APP));
        // The stored string can be present before the manager has taken in the served list, so
        // matching waits for that as well.
        ScanTestSupport.awaitServedBlackList();

        VirusResult listed = AppBlacklistManager.matchAppEntry(app(ScanTestSupport.DANGER_APP, "极速贷"));
        assertTrue(listed.inBlackList);
        assertEquals("诱导借贷，私自读取通讯录", listed.comment);
        // keywords match the label, case and position aside; they are not black-list hits
        VirusResult keyword = AppBlacklistManager.matchAppEntry(app("com.example.hb", "超级红包神器"));
        // A keyword hit still returns a non-null result, unlike the white-list cases below, which
        // return null.
        assertFalse(keyword.inBlackList);
        // the white list and the app itself pass even with a keyword in the label
        assertNull(AppBlacklistManager.matchAppEntry(app("com.example.bank.loan", "秒下款")));
        assertNull(AppBlacklistManager.matchAppEntry(app(RuntimeEnvironment.getApplication().getPackageName(), "刷单")));
    }
}
