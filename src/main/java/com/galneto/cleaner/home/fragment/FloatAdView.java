/*
 * Floating home ad image. setAdInfo downloads the image on a worker thread with the shared HTTP
 * client and shows the view on the UI thread once decoding succeeds. refresh reads
 * FloatAdConfig.info and restarts the download only for a new, complete entry. A tap logs a click
 * and opens targetUrl with ACTION_VIEW.
 */
package com.galneto.cleaner.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import lib.base.framework.net.http.HttpClientHolder;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.log.Logger;
import lib.base.function.stat.EventTracker;
import lib.cleaner.main.config.floatad.FloatAdConfig;
import lib.cleaner.main.config.floatad.FloatAdInfo;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 首页浮标广告：图片下载好才显示，点击打开广告地址。配置晚于首页到达时经 FloatAdConfig.listener 刷新
 */
public class FloatAdView extends ImageView {

    public FloatAdInfo adInfo;

    public FloatAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            EventTracker.getInstance().track("float_ad", "click");
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.targetUrl)));
        });
        // post moves refresh onto the UI thread, whichever thread calls the listener. The field is
        // static, so each newly built view replaces the previous view's listener.
        FloatAdConfig.listener = info -> post(this::refresh);
    }

    public void setAdInfo(FloatAdInfo info) {
        adInfo = info;
        ThreadUtils.execute(() -> {
            Bitmap bitmap = null;
            // try-with-resources closes the response even when decoding fails or throws.
            try (Response response = HttpClientHolder.getClient().newCall(new Request.Builder().url(info.imageUrl).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                }
            } catch (Exception e) {
                Logger.w("FloatAdView", info.imageUrl, e);
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            Bitmap image = bitmap;
            post(() -> {
                // 期间换了广告则丢弃旧图
                if (image != null && info == adInfo) {
                    setImageBitmap(image);
                    setVisibility(VISIBLE);
                    EventTracker.getInstance().track("float_ad", "show");
                }
            });
        });
    }

    /** 按最新配置刷新；配置没变则不动 */
    public void refresh() {
        FloatAdInfo info = FloatAdConfig.info;
        // Compares by reference: the same object is ignored, so a repeated notification does not
        // download again. Entries missing either URL are skipped.
        if (info != null && info != adInfo && !TextUtils.isEmpty(info.imageUrl) && !TextUtils.isEmpty(info.targetUrl)) {
            setAdInfo(info);
        }
    }
}
