/*
 * Base class for stream ads: it holds a StreamAdListener and leaves show to subclasses such as
 * StreamAdImpl.
 */
package lib.main.ad.data;

import android.app.Activity;

import lib.main.ad.listener.StreamAdListener;

/**
 * 流式广告
 */
public abstract class StreamAdData extends AdData {
    public StreamAdListener listener;

    public void setListener(StreamAdListener listener) {
        this.listener = listener;
    }

    public abstract void show(Activity activity);
}
