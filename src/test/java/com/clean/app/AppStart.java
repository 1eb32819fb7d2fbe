/*
 * Walks the app's screens breadth-first from a queue of intents. Each intent is built into an
 * activity, which then runs second by second while new visible texts are printed and new dialogs
 * answered, and intents started in the meantime join the end of the queue. drainStarted,
 * handleDialogs and printNewTexts run inside the per-second loop and once more after it, so
 * nothing from the last second is lost. printedDialogs is shared across all screens, while the set
 * of seen texts is fresh for each screen.
 */
package com.clean.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.safety.scan.task.ScanTestSupport;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would: the launcher activity from the manifest's launcher intent,
 * then each activity that it opens, in the order they are opened, letting timers and the main
 * looper run, and prints each screen reached with its texts as they appear, and each dialog
 * shown. A dialog with an agree control ("同意…") is agreed to, and one with a close control
 * ("关闭", an ad) is closed, as a new user would. Each installed package gets a signing
 * certificate, as on a phone. The config server replacement is started and the app pointed at
 * it. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Caps the intents taken from the queue, including those skipped for lacking a component or
     * class, so screens that keep reopening each other still end the run.
     */
    private static final int MAX_SCREENS = 12;
    /**
     * Upper bound on the seconds, both real and simulated, spent on a screen that neither finishes
     * nor opens another.
     */
    private static final int SECONDS_PER_SCREEN = 30;

    /**
     * Identity-based, so two dialogs that compare equal are both handled, and each dialog is
     * printed and clicked at most once over the whole run.
     */
    private final Set<Dialog> printedDialogs = Collections.newSetFromMap(new IdentityHashMap<>());

    // up before the application starts, so that its start-up requests reach it
    @ClassRule
    public static final ExternalResource SERVER = ScanTestSupport.server(null);

    @Test
    public void start() throws Exception {
        // animations take their time on the clock, as on a device
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        signInstalledPackages(context);
        List<Intent> queue = new ArrayList<>();
        // Seeds the queue with the launcher intent resolved by the package manager.
        queue.add(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        for (int screen = 0; !queue.isEmpty() && screen < MAX_SCREENS; screen++) {
            Intent intent = queue.remove(0);
            // An intent without an explicit component can't be built into an activity here, so it
            // is reported and skipped.
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (name == null) {
                System.out.println("[start] opened without a component: " + intent);
                continue;
            }
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] " + name + " isn't built yet");
                continue;
            }
            System.out.println("[screen] " + cls.getName());
            // setup() takes the activity through create, start and resume and makes it visible
            // before the loop reads its views.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Set<String> seen = new HashSet<>();
            // a screen is left when it finishes, or a few seconds after it opened the next one
            int opened = -1;
            // Example: if the first start shows up in second 4, opened becomes 4 and the loop runs
            // seconds 5 and 6, stopping before 7. With no start it runs all 30 seconds unless the
            // activity finishes.
            for (int second = 0; second < SECONDS_PER_SCREEN && !activity.isFinishing()
                    && (opened < 0 || second < opened + 3); second++) {
                printNewTexts(activity.getWindow().getDecorView(), seen);
                handleDialogs();
                // a second in frame-sized steps; the app's ad loads, requests and scans run on
                // background threads in real time, as on a phone
                for (int step = 0; step < 10; step++) {
                    // Sleeping in real time alongside each clock step lets background threads keep
                    // pace with the simulated clock.
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                List<Intent> started = drainStarted();
                // Only the first start fixes opened; later starts join the queue without extending
                // the three-second grace.
                if (!started.isEmpty() && opened < 0) {
                    opened = second;
                }
                queue.addAll(started);
            }
            // A last pass catches texts, dialogs and starts produced in the final second.
            printNewTexts(activity.getWindow().getDecorView(), seen);
            handleDialogs();
            queue.addAll(drainStarted());
            if (activity.isFinishing()) {
                System.out.println("    (finished)");
            }
        }
    }

    /** On a phone every installed app, this one included, has a signing certificate. */
    private static void signInstalledPackages(Context context) {
        // Flag 0 asks only for basic package info; every listed package, this app included, is
        // signed through the support helper.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            ScanTestSupport.sign(info.packageName);
        }
    }

    /** Activities started since the last call, in the order they were started. */
    private static List<Intent> drainStarted() {
        List<Intent> started = new ArrayList<>();
        Intent next;
        // Each intent taken is put at the front, which reverses the order getNextStartedActivity
        // hands them back. The loop also empties the list, so the next call sees only newer
        // starts.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        return started;
    }

    private void handleDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Skips dialogs already dismissed, and through add returning false, skips those
            // handled on an earlier pass.
            if (!dialog.isShowing() || !printedDialogs.add(dialog)) {
                continue;
            }
            System.out.println("  [dialog] " + dialog.getClass().getName());
            View root = dialog.getWindow().getDecorView();
            // Uses a fresh seen set, so a dialog's texts print even if the screen behind it
            // already showed the same strings.
            printNewTexts(root, new HashSet<>());
            View control = findControl(root, "同意");
            // An agree control wins over a close control when a dialog has both.
            if (control == null) {
                control = findControl(root, "关闭");
            }
            if (control != null) {
                // The cast holds because findControl only returns TextView instances.
                System.out.println("  [click] " + ((TextView) control).getText());
                control.performClick();
            }
        }
    }

    private static View findControl(View view, String prefix) {
        // A view that isn't visible hides its whole subtree, so neither it nor its children can
        // match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Searches depth-first and returns the first match, which must be a clickable TextView
        // whose text begins with the prefix.
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findControl(group.getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printNewTexts(View view, Set<String> seen) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        for (String text : texts) {
            // Texts already printed on this screen are skipped, so each second shows only what is
            // new, and a text repeated within one pass prints once.
            if (seen.add(text)) {
                System.out.println("    " + text);
            }
        }
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null and empty texts are dropped, so blank labels add no lines.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
