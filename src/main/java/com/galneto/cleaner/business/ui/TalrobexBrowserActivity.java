/*
 * Shows a web page inside a framed screen, opened with the URL in the ARG_URL extra and with
 * optional title, token and close-button extras. onSafeCreate configures the WebView and hands
 * downloads, page events and button clicks to helper listener classes that receive this activity.
 * It then starts loading and arms a 10-second timeout that swaps in a network-error hint. Page
 * JavaScript reaches a small bridge under the name ldsjscall, which gives the token and device id
 * only to pages of the origin the screen was opened with. File downloads go through the system
 * DownloadManager and are retried after the storage permission flow that uses request code 10029.
 */
package com.galneto.cleaner.business.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.clean.lcqlw2o1j2mf.R;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.HintView;
import com.talrobex.function.download.mgr.ApkDownloadMgr;

import core.app.runtime.global.AppGlobals;

import core.ext.ui.bar.StatusBarUtils;
import lib.app.cleaner.business.permission.dialog.PermissionDialog;
import lib.app.cleaner.business.browser.BrowserDownloadListener;
import lib.app.cleaner.business.browser.BrowserWebViewClient;
import lib.app.cleaner.business.browser.OnBackClickListener;
import lib.app.cleaner.business.browser.OnCloseClickListener;
import lib.app.cleaner.business.browser.OnHintErrorListener;
import lib.app.cleaner.business.browser.OnLeftClickListener;
import lib.app.cleaner.business.browser.OnRightClickListener;
import lib.main.app.business.widget.dialog.DownloadTaskDialog;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.log.Logger;
import lib.base.function.download.model.NecessaryItem;

import support.app.permission.PermissionUtils;

import java.io.File;

public class TalrobexBrowserActivity extends BaseFrameActivity {
    public String title = null;
    public String url = "";
    public String token = "";
    public WebView webView;
    public TextView closeView;
    public ImageView backView;
    public TextView captionView;
    public HintView hintView;
    public DownloadTaskDialog downloadDialog;
    public boolean ready = false;
    public boolean timedOut = false;
    public boolean destroyed = false;
    public String downloadUrl;
    public String mimeType;
    public PermissionDialog permissionDialog;
    public NecessaryItem downloadApp;

    /**
     * 带超时的加载任务
     */
    public Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            // The body is wrapped because it can still run against a WebView that is already
            // destroyed; any throw is logged and dropped.
            try{
                webView.stopLoading();
                hintView.setVisibility(View.VISIBLE);
                captionView.setText("");
                hintView.setState(HintView.State.NETWORK_ERROR, getString(R.string.network_loading_error), getString(R.string.re_load));
            }catch (Throwable e){
                Logger.warn("browserMilo","stopLoading after destroyedview");
            }

        }
    };
    public interface JsBridge {
    }

    public JsBridge jsBridge = new JsBridge() {
        @JavascriptInterface
        public String getUserInfo() {
            return "";
        }

        @JavascriptInterface
        public String getUID() {
            return "";
        }

        @JavascriptInterface
        public void loginAccountCenter() {

        }

        @JavascriptInterface
        public String getToken() {
            // The origin is checked again on every call, so after the page moves to another origin
            // this returns an empty string.
            return isOpenedOrigin() ? token : "";
        }

        @JavascriptInterface
        public String getUDID() {
            return isOpenedOrigin() ? AppGlobals.deviceInfo.getUdid() : "";
        }

        @JavascriptInterface
        public int getVerCode() {
            // The version code goes to any page, with no origin check.
            return AppGlobals.versionInfo.versionCode;
        }

        @JavascriptInterface
        public void log(String message) {
            Logger.info("JsBridge",  "==1==JsBridge:call-->" + message );
        }
    };

    /** The page now shown, set as it starts loading; the bridge runs on another thread. */
    public volatile String pageUrl;

    /** Only a page of the origin (scheme, host and port) that the browser was opened with gets the token and device id. */
    public final boolean isOpenedOrigin() {
        // A null pageUrl parses as empty, and its host is null, so the check fails before any page
        // has started.
        Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
        Uri opened = Uri.parse(url == null ? "" : url);
        // The same host on another port, or http against https, differs in authority or scheme and
        // returns false; user info is part of the authority too.
        return page.getHost() != null && TextUtils.equals(page.getScheme(), opened.getScheme())
                && TextUtils.equals(page.getEncodedAuthority(), opened.getEncodedAuthority());
    }

    public static void downloadRecommendedApp(TalrobexBrowserActivity activity) {
        // Nothing happens when no recommended app is set, and a full disk shows a toast instead of
        // starting the download.
        if (activity.downloadApp != null) {
            if (activity.downloadApp.isSpaceNotEnough()) {
                StatusBarUtils.showToast(R.string.app_download_not_enough_storage);
            } else {
                ApkDownloadMgr.getInstance().download(activity.downloadApp);
                StatusBarUtils.showToast(R.string.start_download_recommend_app);
            }
        }
    }

    public static void startDownload(TalrobexBrowserActivity activity, String url, String mimeType) {
        activity.downloadFile(url, mimeType);
    }

    public static Intent newIntent(String url) {
        // Only ARG_URL is set, so the title, token and close-button extras stay absent and their
        // defaults apply.
        Intent intent = new Intent(AppGlobals.context,TalrobexBrowserActivity.class);
        intent.putExtra("ARG_URL", url);
        return intent;
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        fullScreen = false;
        activity = this;
        setContentView(R.layout.activity_browser);

        closeView = findViewById(R.id.tv_close);
        backView = findViewById(R.id.iv_back);
        captionView = findViewById(R.id.tv_caption);
        hintView = findViewById(R.id.hint);

        Intent intent = getIntent();
        // The token read here is what getToken returns to same-origin pages.
        url = intent.getStringExtra("ARG_URL");
        title = intent.getStringExtra("ARG_TITLE");
        token = intent.getStringExtra("ARG_TOKEN");
        captionView.setText(title);

        boolean showProgressBar = intent.getBooleanExtra(
                "SHOW_PROGRESSBAR", false);

        webView = findViewById(R.id.webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // Below KitKat the WebView database path is set by hand to the app's databases folder
        // under /data/data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String dbPath = new StringBuilder("/data/data/")
                    .append(webView.getContext().getPackageName())
                    .append("/databases/")
                    .toString();

            webView.getSettings().setDatabasePath(dbPath);
        }

        webView.getSettings().setJavaScriptEnabled(true); // 设置可以支持使用JS
        // Overview mode and a wide viewport together fit wide pages to the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.requestFocus(View.FOCUS_DOWN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // webView混合加载
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 移除不安全的远程代码执行漏洞
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Each helper is given this activity; downloads, page events and button taps are handled
        // there.
        webView.setDownloadListener(new BrowserDownloadListener(this));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new BrowserWebViewClient(this));

        downloadDialog = new DownloadTaskDialog(this, 10);
        downloadDialog.setButtonListener(R.id.btn_left,
                new OnLeftClickListener(this));
        downloadDialog.setButtonListener(R.id.btn_right,new OnRightClickListener(this));

        String closelabel = getIntent().getStringExtra("key_back_name");
        // A missing or empty name keeps the layout's default label.
        if(closelabel != null && !closelabel.isEmpty()){
            closeView.setText(closelabel);
        }

        if (getIntent().getBooleanExtra("key_back_event",false)) {
            // INVISIBLE keeps the close label's space in the layout while the back arrow takes the
            // taps.
            closeView.setVisibility(View.INVISIBLE);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new OnBackClickListener(this));
        } else {
            closeView.setOnClickListener(new OnCloseClickListener(this));
        }

        hintView.setErrorListener(new OnHintErrorListener(this));
        hintView.setState(HintView.State.LOADING, "", "");



        // The timeout is posted right after loading starts; onDestroy removes the same Runnable.
        webView.loadUrl(url);
        // 10秒后仍未加载完成则显示网络错误
        ThreadUtils.handler.postDelayed(loadTimeoutTask, 10000L);
        //写上jsbridge
        webView.addJavascriptInterface(jsBridge, "ldsjscall");
    }

    public final void downloadFile(String url,String mimeType) {
        // A null or empty URL does nothing.
        if(!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The notification stays visible while the download runs and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The saved name is the last segment of the URL path, with any query left out: a path
            // ending in /files/app.apk is saved as app.apk in the public Downloads folder.
            File file = new File(uri.getPath());
            String fileName = file.getName();
            request.setMimeType(mimeType);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            downloadManager.enqueue(request);
            StatusBarUtils.showToast(R.string.start_download_recommend_app);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for 10029 retries the download only if write permission has since been granted;
        // otherwise it is dropped without notice.
        if (requestCode == 10029){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadFile(downloadUrl,mimeType);
            }
        }
    }

    @Override
    public boolean isFrameEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and leaves the screen only when no history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The pending timeout is removed before destroy, so it does not run later against this
            // WebView.
            ThreadUtils.handler.removeCallbacks(loadTimeoutTask);
            webView.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 10029) {
            boolean hasWriteStroage = PermissionUtils.hasPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!hasWriteStroage) {
                // The dialog is built once and reused, and its message is set again on each
                // denial.
                if (this.permissionDialog == null) {
                    this.permissionDialog = new PermissionDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10029);
                }
                this.permissionDialog.messageView.setText(getString(R.string.use_stroage_for_download));
                this.permissionDialog.show();
            }else {
                // Uses the downloadUrl and mimeType stored before the permission request.
                downloadFile(downloadUrl,mimeType);
            }
        }
    }
}
