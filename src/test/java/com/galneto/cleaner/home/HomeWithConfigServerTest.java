/*
 * Checks the home and news tabs of MainActivity while a server from ScanTestSupport feeds the app
 * the virus blacklist and the remote config it fetches at start. The class rule starts that server
 * once before any test and stops it after the last, so both tests share it. Each test waits for
 * the served data or the scan it triggers, then launches the activity through launch. Launching
 * setup() and then idling the main looper lets posted work reach the views before the assertions
 * read them.
 */
package com.galneto.cleaner.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.business.lockscreen.page.NewsDetailsActivity;
import com.galneto.cleaner.business.safe.SafeScanDetailsActivity;
import com.galneto.cleaner.home.news.NewsFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.safety.scan.task.ScanTestSupport;
import app.safety.scan.task.VirusScanManager;
import lib.cleaner.main.config.remote.RemoteConfig;

/** The home tabs with the config server replacement serving the app from its start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HomeWithConfigServerTest {

    /**
     * As a ClassRule this resource wraps the whole class rather than each test, so served data
     * fetched for one test is still there for the next.
     */
    @ClassRule
    public static final ExternalResource SERVER = ScanTestSupport.server(null);

    /**
     * setup() takes the activity through create, start, resume and visible. The idle then runs the
     * messages those steps posted to the main looper.
     */
    private static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Casts whatever the id finds, so an id that is missing or is not a TextView throws rather
     * than returning text.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void safetyCardShowsTheScoreOfItsScanAndOpensTheFullScan() {
        // These steps run before launch because the scan is awaited only after the home screen
        // starts. The blacklist, the self-signing and the installed danger app must all be in
        // place by then for the scan to count them.
        ScanTestSupport.awaitServedBlackList();
        ScanTestSupport.signSelf();
        ScanTestSupport.installLauncherApp(ScanTestSupport.DANGER_APP, "极速贷");
        MainActivity activity = launch(MainActivity.newIntent());
        VirusScanManager manager = VirusScanManager.getInstance();
        // lastScanTime turns positive once a scan has finished. The idle after it delivers the
        // results that were posted to the main thread to the card's views.
        ScanTestSupport.await("home scan", () -> manager.lastScanTime > 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The 61 below is 100 less the three deductions listed, so 100 − 20 − 10 − 9 = 61. A
        // hidden score view would make the text checks meaningless, hence the visibility check
        // first.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_home_shield_score).getVisibility());
        // the danger app 20, no screen lock 10 and the power flag 9
        assertEquals("61分", text(activity, R.id.tv_home_shield_score));
        // The rank and button texts are the ones the card shows for a score in this band.
        assertEquals("手机存在风险", text(activity, R.id.tv_home_shield_danger_rank));
        assertEquals("立即优化", text(activity, R.id.tv_home_shield_rescan));

        // The click handler sits on an ancestor of the score text, so the loop climbs parents
        // until one has a listener. If none has one, the climb ends in a cast failure or null once
        // the parent is no longer a View.
        View card = activity.findViewById(R.id.tv_home_shield_score);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        // getNextStartedActivity pops the oldest intent the shadow recorded, so this checks the
        // first screen the click started.
        assertEquals(SafeScanDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsTabShowsTheServedNews() {
        // the application fetches the remote config at start
        ScanTestSupport.await("remote config", () -> RemoteConfig.config != null);
        // The news tab only exists once the remote config has arrived, which is why the wait comes
        // first. Otherwise the requested tab would fall back to home, as MainActivityTest shows
        // with the switch off.
        MainActivity activity = launch(MainActivity.newIntentWithTab("tab_news"));
        assertEquals(NewsFragment.class, activity.fragments.get(activity.viewPager.getCurrentItem()).getClass());
        ListView list = activity.findViewById(R.id.news_list);
        // Three rows means the list holds exactly the items the server served.
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped first item passes its article link to the details screen in the ARG_URL
        // extra.
        assertEquals("https://news.app-store.example/article/1001.html", details.getStringExtra("ARG_URL"));
    }
}
