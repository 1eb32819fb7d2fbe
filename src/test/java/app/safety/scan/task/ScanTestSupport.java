/*
 * Shared set-up for the scan tests. It provides a JUnit resource that runs a ConfigServer and
 * publishes its URL in the cleaner.server system property, and a polling wait that keeps draining
 * the main looper. It also builds package, signer and network state in Robolectric's shadows, and
 * searches a view tree for a TextView by its text. The danger-app tests depend on the served black
 * list matching DANGER_APP.
 */
package app.safety.scan.task;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSigningInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.safety.scan.model.AdwareInfo;
import cleaner.safe.scan.AppBlacklistManager;
import configserver.ConfigServer;

/** Device and server set-up, and a view lookup, shared by the tests. */
public class ScanTestSupport {

    /**
     * The package that the served black list must match; awaitServedBlackList waits for exactly
     * this match.
     */
    public static final String DANGER_APP = "com.example.fastloan";

    /**
     * Serves dataDir (null: the project's data) and points the app at it, around a test class
     * (as a ClassRule, before the application starts) or a test.
     */
    public static ExternalResource server(File dataDir) {
        return new ExternalResource() {
            private ConfigServer server;

            @Override
            protected void before() throws IOException {
                server = dataDir == null ? new ConfigServer() : new ConfigServer(dataDir);
                server.start();
                System.setProperty("cleaner.server", server.url());
            }

            @Override
            protected void after() {
                server.stop();
                // Points the property at a loopback port with no server behind it, so later
                // requests do not keep using the stopped server's URL.
                System.setProperty("cleaner.server", "http://127.0.0.1:9");
            }
        };
    }

    /**
     * Polls for up to 1501 rounds, each idling the main looper and then sleeping 20 ms, about 30 s
     * in all, before failing with what in the message; a condition that is already true returns at
     * once.
     */
    public static void await(String what, BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 1500) throw new AssertionError("timed out waiting for " + what);
            // Idling lets main-thread callbacks posted by background work run, and many of the
            // awaited conditions depend on them.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000L);
        }
    }

    /**
     * Builds an AdwareInfo with only the package and app name set, used as a probe for black list
     * lookups and for contains checks.
     */
    public static AdwareInfo app(String packageName, String appName) {
        AdwareInfo info = new AdwareInfo();
        info.packageName = packageName;
        info.appName = appName;
        return info;
    }

    public static void awaitServedBlackList() {
        // Polls until the black list matches DANGER_APP, which happens only after the served list
        // has been loaded.
        await("served black list", () -> AppBlacklistManager.matchAppEntry(app(DANGER_APP, "")) != null);
    }

    /**
     * Every package signed here gets this same single signature, so the app and the installed
     * packages appear to share one signer.
     */
    private static SigningInfo signer() {
        SigningInfo signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(signingInfo)).setSignatures(new Signature[]{new Signature("30820122")});
        return signingInfo;
    }

    /** Robolectric's packages have no signer, which a device always has. */
    public static void sign(String packageName) {
        // Writes into the shadow's internal package record, so the package must already be
        // installed there.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).signingInfo = signer();
    }

    public static void signSelf() {
        sign(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Installs a labelled, signed package and gives it a main activity with a MAIN/LAUNCHER
     * filter, so launcher queries list it.
     */
    public static void installLauncherApp(String packageName, String label) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // loadLabel returns nonLocalizedLabel when it is set, so the label shows without any
        // resources.
        info.applicationInfo.nonLocalizedLabel = label;
        info.signingInfo = signer();
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** Wi-Fi connected, or no network at all. */
    public static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info means no connection; the Wi-Fi case is both connected and
        // available.
        shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The first view under view that shows exactly text, or null. */
    public static View findText(View view, String text) {
        // contentEquals compares characters, so styled text with the same characters also matches;
        // the search is depth-first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
