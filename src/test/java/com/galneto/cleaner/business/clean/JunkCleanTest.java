/*
 * Covers the trash and wx cleaning screens end to end on shadowed external storage. Files of known
 * sizes are created and the screen's scan is awaited. Each group's file count, byte total, size
 * label and default check state are then compared, and the clean button's hand-off to the
 * process-ad activity is checked before the files are looked for again. When a screen's intent
 * first targets the permission page, that page is opened and its next started intent opens the
 * real screen. The last test drives the permission page's result callback for both denial and
 * grant.
 */
package com.galneto.cleaner.business.clean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;

import com.clean.sdk.BaseScanCleanActivity;
import com.clean.sdk.BaseScanCleanActivity.JunkGroup;
import com.galneto.cleaner.business.ad.CleanProcessAdActivity;
import com.galneto.cleaner.home.MainActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();

    /**
     * Returns as soon as the condition holds; otherwise it runs up to 300 rounds of 10 ms real
     * sleep and 50 ms of clock, about 3 s real and 15 s simulated, then fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("timed out");
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Because started.add returns true, the lambda is true exactly when an intent was
            // taken, and that intent is kept for the caller.
            return next != null && started.add(next);
        });
        return started.get(0);
    }

    private File file(File dir, String path, int size) throws Exception {
        File f = new File(dir, path);
        // Parent directories are created so that nested paths such as Android/data/... work.
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // setLength gives the file exactly size bytes without writing content, and these sizes
            // are what the groups add up.
            raf.setLength(size);
        }
        return f;
    }

    /** Opens the screen from the intent the app uses (through the permission page) and waits for its scan. */
    private <T extends BaseScanCleanActivity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        // When the intent names another class it is the permission page's, and the screen is
        // opened from the intent that page starts.
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            Activity apply = Robolectric.buildActivity(ApplyPermissionActivity.class, intent).setup().get();
            intent = nextStarted(apply);
        }
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        // The test treats the scan as done once the clean button is enabled.
        waitFor(() -> screen.cleanButton.isEnabled());
        return screen;
    }

    private static void assertGroup(BaseScanCleanActivity screen, String name, int count, long size, String sizeText, boolean checked) {
        for (int i = 0; i < screen.groups.size(); i++) {
            JunkGroup group = screen.groups.get(i);
            if (group.name.equals(name)) {
                assertEquals(name, count, group.files.size());
                assertEquals(name, size, group.size);
                // Each group's check box sits in groupLayout at the same index as the group in
                // groups.
                CheckBox box = (CheckBox) screen.groupLayout.getChildAt(i);
                // The label only has to contain the size text, so names or counts around it don't
                // matter.
                assertTrue(box.getText().toString().contains(sizeText));
                assertEquals(checked, box.isChecked());
                return;
            }
        }
        throw new AssertionError("no group " + name);
    }

    /** Cleans and returns the intent handed to the result chain. */
    private Intent clean(BaseScanCleanActivity screen, int pageType) throws InterruptedException {
        screen.cleanButton.performClick();
        Intent next = nextStarted(screen);
        assertEquals(CleanProcessAdActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing page type fail against 1 or 3.
        assertEquals(pageType, next.getIntExtra("extra_page_type", -1));
        assertTrue(screen.isFinishing());
        return next;
    }

    @Test
    public void junkIsListedByCategoryCleanedAndGoneOnRescan() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cache group adds 1000 + 200 + 400 = 1600 bytes, from another app's cache, a .tmp
        // download and this app's cache dir; 1600 / 1024 shows as 1.56KB.
        File[] junk = {file(root, "Android/data/com.example.news/cache/img.bin", 1000),
                file(root, "Download/part.tmp", 200), file(app.getCacheDir(), "own.bin", 400),
                file(root, "Download/logs/run.log", 300), file(root, "Download/old.apk", 5000)};
        // notes.txt sits beside run.log but belongs to no group and must survive the clean.
        File keep = file(root, "Download/logs/notes.txt", 50);
        File empty = new File(root, "Download/empty");
        empty.mkdirs();

        TrashCleanActivity trash = open(TrashCleanActivity.class, TrashCleanActivity.getStartIntent());
        assertGroup(trash, "缓存垃圾", 3, 1600, "1.56KB", true);
        assertGroup(trash, "日志文件", 1, 300, "300B", true);
        assertGroup(trash, "安装包", 1, 5000, "4.88KB", true);
        assertGroup(trash, "空文件夹", 1, 0, "0B", true);
        // The total is 1600 + 300 + 5000 + 0 = 6900 bytes, shown as 6900 / 1024 ≈ 6.74KB.
        assertEquals("6.74KB", trash.totalView.getText().toString());

        Intent result = clean(trash, 1);
        // The size handed on is in bytes: the same 6900.
        assertEquals(6900, result.getLongExtra("extra_trash_size", -1));
        for (File f : junk) assertFalse(f.getPath(), f.exists());
        assertFalse(empty.exists());
        assertTrue(keep.exists());

        TrashCleanActivity again = open(TrashCleanActivity.class, TrashCleanActivity.getStartIntent());
        // After the clean, a fresh scan finds no groups at all.
        assertTrue(again.groups.isEmpty());
    }

    @Test
    public void weixinFilesAreListedByCategoryAndCleaned() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File mm = new File(root, "tencent/MicroMsg/a1b2");
        // The picture group adds 2000 + 900 = 2900 bytes from two folders, shown as 2.83KB; video
        // alone is 3000 / 1024 ≈ 2.93KB.
        File[] files = {file(mm, "cache/c.dat", 100), file(mm, "image2/p.jpg", 2000),
                file(root, "Pictures/WeiXin/w.jpg", 900), file(mm, "voice2/v.amr", 700),
                file(mm, "video/v.mp4", 3000), file(root, "Download/WeChat/doc.pdf", 800)};

        WxCleanActivity wx = open(WxCleanActivity.class, WxCleanActivity.getStartIntent());
        assertGroup(wx, "微信缓存", 1, 100, "100B", true);
        assertGroup(wx, "聊天图片", 2, 2900, "2.83KB", false);
        assertGroup(wx, "语音消息", 1, 700, "700B", false);
        assertGroup(wx, "聊天视频", 1, 3000, "2.93KB", false);
        assertGroup(wx, "接收文件", 1, 800, "800B", false);
        // 只勾选的分类计入总数
        assertEquals("100B", wx.totalView.getText().toString());
        // Checking every box brings the total to 100 + 2900 + 700 + 3000 + 800 = 7500 bytes, shown
        // as 7.32KB.
        for (int i = 0; i < wx.groupLayout.getChildCount(); i++) {
            ((CheckBox) wx.groupLayout.getChildAt(i)).setChecked(true);
        }
        assertEquals("7.32KB", wx.totalView.getText().toString());

        // Page type 3 belongs to this screen, as 1 does to trash.
        assertEquals(7500, clean(wx, 3).getLongExtra("extra_trash_size", -1));
        for (File f : files) assertFalse(f.getPath(), f.exists());
        assertTrue(open(WxCleanActivity.class, WxCleanActivity.getStartIntent()).groups.isEmpty());
    }

    @Test
    public void withoutPermissionTrashGoesToApplyPermissionAndComesBackWhenGranted() throws Exception {
        TrashCleanActivity trash = Robolectric.buildActivity(TrashCleanActivity.class,
                TrashCleanActivity.getStartIntent()).setup().get();
        // Without the storage permission, the trash screen starts the permission page and finishes
        // itself.
        Intent apply = shadowOf(trash).getNextStartedActivity();
        assertEquals(ApplyPermissionActivity.class.getName(), apply.getComponent().getClassName());
        assertTrue(trash.isFinishing());

        // 拒绝：回到 extra_key_jump_back（首页）
        ApplyPermissionActivity denied = Robolectric.buildActivity(ApplyPermissionActivity.class, apply).setup().get();
        // On create the page requests exactly its PERMISSIONS array.
        assertArrayEquals(ApplyPermissionActivity.PERMISSIONS,
                shadowOf(denied).getLastRequestedPermission().requestedPermissions);
        // Request code 1 with both results denied sends the user to main, the jump-back target.
        denied.onRequestPermissionsResult(1, ApplyPermissionActivity.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(MainActivity.class.getName(), shadowOf(denied).getNextStartedActivity().getComponent().getClassName());

        ApplyPermissionActivity granted = Robolectric.buildActivity(ApplyPermissionActivity.class, apply).setup().get();
        shadowOf(app).grantPermissions(ApplyPermissionActivity.PERMISSIONS);
        granted.onRequestPermissionsResult(1, ApplyPermissionActivity.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent back = shadowOf(granted).getNextStartedActivity();
        // Clears the application's remaining started intents, so leftovers from the granted page
        // can't be taken for starts made by the screen opened next.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(TrashCleanActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(granted.isFinishing());

        // 带回的 extra_key_jump 让页面不再检查（Android 13 起这个权限不会被授予）
        shadowOf(app).denyPermissions(ApplyPermissionActivity.PERMISSIONS);
        TrashCleanActivity again = Robolectric.buildActivity(TrashCleanActivity.class, back).setup().get();
        // Even with the permissions denied again, the intent carried back keeps the screen open,
        // and it starts nothing.
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
