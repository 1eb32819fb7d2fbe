/*
 * Tests the in-app browser. It checks loading the given URL with a timed error hint and retry, and
 * download links that are queued only after the storage permission is granted. It also checks the
 * JavaScript bridge, which gives the token and device id only while the current page is on the
 * opened URL's site, and back, which steps through web history before closing. Robolectric's
 * WebView loads nothing, so page events come from calling the shadow's WebViewClient and download
 * listener directly.
 */
package com.galneto.cleaner.business.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebViewClient;

import com.talrobex.framework.view.HintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TalrobexBrowserActivityTest {
    private static final String URL = "http://pages.example/news.html";

    private static TalrobexBrowserActivity open() {
        // setup runs the activity through create, start and resume, so the URL has been loaded by
        // the time it returns.
        return Robolectric.buildActivity(TalrobexBrowserActivity.class, TalrobexBrowserActivity.newIntent(URL)).setup().get();
    }

    @Test
    public void loadsTheUrlAndShowsTheErrorHintWithRetryWhenItTimesOutOrFails() {
        TalrobexBrowserActivity browser = open();
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals(HintView.State.LOADING, browser.hintView.state);
        // With no onPageFinished, ten seconds on the clock turn LOADING into NETWORK_ERROR with a
        // retry button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(HintView.State.NETWORK_ERROR, browser.hintView.state);
        assertEquals(View.VISIBLE, browser.hintView.retryButton.getVisibility());
        assertEquals("重新加载", browser.hintView.retryButton.getText().toString());

        // retry: loads again, and this time the page arrives in time
        browser.hintView.retryButton.performClick();
        assertEquals(HintView.State.LOADING, browser.hintView.state);
        // The page finishes before the clock moves, so idling ten seconds afterwards does not
        // trigger the error and the hint goes to HINDDEN.
        web.getWebViewClient().onPageFinished(browser.webView, URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(HintView.State.HINDDEN, browser.hintView.state);

        // A later onReceivedError (code -2) brings the error hint back even after a finished load.
        web.getWebViewClient().onReceivedError(browser.webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertEquals(HintView.State.NETWORK_ERROR, browser.hintView.state);
    }

    @Test
    public void aDownloadLinkAsksForTheStoragePermissionThenEnqueuesTheDownload() {
        TalrobexBrowserActivity browser = open();
        shadowOf(browser.webView).getDownloadListener().onDownloadStart("http://pages.example/app.apk", "", "",
                "application/vnd.android.package-archive", 100);
        // Without the permission the activity requests WRITE_EXTERNAL_STORAGE under code 10029 and
        // queues nothing.
        ShadowActivity.PermissionsRequest request = shadowOf(browser).getLastRequestedPermission();
        assertEquals(10029, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        DownloadManager manager = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());

        shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is made in the shadow and also passed to the result callback, after which
        // exactly one request reaches DownloadManager.
        browser.onRequestPermissionsResult(10029, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    private static Object call(Object bridge, String name) throws Exception {
        // getMethod finds only public methods. setAccessible lets invoke work even when the
        // bridge's class itself is not public.
        java.lang.reflect.Method method = bridge.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(bridge);
    }

    @Test
    public void theBridgeGivesTheTokenAndDeviceIdOnlyToPagesOfTheOpenedOrigin() throws Exception {
        TalrobexBrowserActivity browser = Robolectric.buildActivity(TalrobexBrowserActivity.class,
                TalrobexBrowserActivity.newIntent(URL).putExtra("ARG_TOKEN", "t0k")).setup().get();
        // ANDROID_ID is set after the activity is built, so the matching value below shows the
        // bridge reads it when called.
        Settings.Secure.putString(browser.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        Object bridge = shadowOf(browser.webView).getJavascriptInterface("ldsjscall");
        WebViewClient client = shadowOf(browser.webView).getWebViewClient();
        // A page started on the opened URL's site gets the token passed in ARG_TOKEN and the
        // device id.
        client.onPageStarted(browser.webView, "http://pages.example/second.html", null);
        assertEquals("t0k", call(bridge, "getToken"));
        assertEquals("a1b2", call(bridge, "getUDID"));

        // Once a page from another site starts, both calls return empty strings instead of null.
        client.onPageStarted(browser.webView, "http://other.example/news.html", null);
        assertEquals("", call(bridge, "getToken"));
        assertEquals("", call(bridge, "getUDID"));
    }

    @Test
    public void backWalksThePageHistoryBeforeClosing() {
        TalrobexBrowserActivity browser = open();
        // Two history entries give back one earlier page to return to.
        shadowOf(browser.webView).pushEntryToHistory(URL);
        shadowOf(browser.webView).pushEntryToHistory("http://pages.example/second.html");
        browser.onBackPressed();
        // The first back calls goBack once and keeps the browser open; the second finds no earlier
        // entry and finishes it.
        assertEquals(1, shadowOf(browser.webView).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
