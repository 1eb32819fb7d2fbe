/*
 * Holds the views of the clipboard-clear dialog: a ConstraintLayout root, a frame container,
 * confirm and cancel buttons, and a message text. It offers no inflate or bind method, so whoever
 * constructs it must find the views and pass them in.
 */
package com.galneto.cleaner.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogClipBoardClearBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final Button cancelButton;

    /**
     * Argument order differs from field order, since the buttons come before the message text.
     * confirmButton and cancelButton are both Buttons, so swapping them compiles silently and
     * wires each handler to the wrong button.
     */
    public DialogClipBoardClearBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameContainer,
                                       @NonNull Button confirmButton, @NonNull Button cancelButton,
                                       @NonNull TextView messageText, @NonNull LinearLayout innerLayout) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
        this.cancelButton = cancelButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
