/*
 * Opens MainActivity on its settings tab, taps each entry through tap, and checks which screen it
 * starts and the ARG_URL extra passed. tap advances the looper a second, clears the starts the
 * application has recorded, clicks, and returns the one start that click caused. The settings and
 * about screens are then built from the captured intents, so they see the same extras the app
 * sent. The test goes one level deeper in each: lock-screen settings and the version label.
 */
package com.galneto.cleaner.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.business.app.activity.AppDownloadActivity;
import com.galneto.cleaner.business.lockscreen.page.LockScreenSettingActivity;
import com.galneto.cleaner.business.setting.SettingActivity;
import com.galneto.cleaner.business.settings.activity.AboutUsActivity;
import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;
import com.galneto.cleaner.home.MainActivity;
import com.talrobex.function.feed.FeedBackWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps an entry (past the fast-click guard) and returns the screen it opens. */
    private Intent tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without clearing, an older start still queued, such as one from the previous tap, would
        // be returned in place of this click's.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Pass null as url for entries that send no link: null only equals an absent ARG_URL extra.
     */
    private static void assertOpens(Class<?> screen, String url, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("ARG_URL"));
    }

    @Test
    public void eachSettingsEntryOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntentWithTab("tab_setting")).setup().get();
        assertOpens(AppDownloadActivity.class, null, tap(main, R.id.download_manager));
        assertOpens(FeedBackWebActivity.class, "http://feedback.example/service/feedback.html?from=cleanup", tap(main, R.id.tv_feedback));
        // The two agreement links are compared with SettingsFragment's own fields, so the test
        // follows whatever they hold.
        assertOpens(TalrobexBrowserActivity.class, SettingsFragment.userAgreementUrl, tap(main, R.id.user_agreement));
        assertOpens(TalrobexBrowserActivity.class, SettingsFragment.privacyPolicyUrl, tap(main, R.id.user_agreement_privacy));

        Intent settings = tap(main, R.id.setting_entrance);
        assertOpens(SettingActivity.class, null, settings);
        // The setting screen is built from the started intent rather than a fresh one, so it gets
        // exactly what the tap sent.
        Activity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertOpens(LockScreenSettingActivity.class, null, tap(setting, R.id.tv_lock_screen_setting));
        // The main activity keeps working after SettingActivity was built, so its entries can
        // still be tapped.
        Intent about = tap(main, R.id.about_us);
        assertOpens(AboutUsActivity.class, null, about);
        Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // The about screen shows the app version 1.0.0 after a label.
        assertEquals("版本 1.0.0", ((TextView) aboutUs.findViewById(R.id.tv_about_version)).getText().toString());
    }
}
