/*
 * Button callbacks for a dialog: one for confirm, one for cancel.
 */
package lib.platform.business.widget.dialog;

/**
 * 弹窗按钮回调
 */
public interface DialogListener {

    void onConfirm();

    void onCancel();
}
