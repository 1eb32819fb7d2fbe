/*
 * Holds the root, cancel button and title text of the scan-detail cancel dialog, all supplied by
 * the caller.
 */
package com.galneto.cleaner.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogScanDetailCancelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextView titleText;

    /**
     * The three TextView parameters come one after another, so their order must match the intended
     * widgets. A swap compiles but binds the wrong text.
     */
    public DialogScanDetailCancelBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelButton,
                                         @NonNull TextView titleText, @NonNull TextView contentText,
                                         @NonNull TextView sourceText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
