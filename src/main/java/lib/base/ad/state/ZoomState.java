/*
 * Shared holder for the splash ad and its view, cleared by ZoomTransition.cancel.
 */
package lib.base.ad.state;

import android.view.View;

import lib.main.ad.data.AdData;

/**
 * 开屏缩小动画的状态：开屏广告和它的视图
 */
public class ZoomState {
    public AdData ad;
    public View adView;
}
