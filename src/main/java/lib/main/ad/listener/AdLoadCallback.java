/*
 * Generic load result: onSuccess hands over the loaded ad, and onFail passes an error code and a
 * message.
 */
package lib.main.ad.listener;

/**
 * 广告加载结果回调
 */
public interface AdLoadCallback<T> {

    void onSuccess(T ad);

    void onFail(int code, String msg);
}
