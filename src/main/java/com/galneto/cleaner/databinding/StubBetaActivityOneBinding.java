/*
 * Implements ViewBinding with no fields or factory methods, and getRoot returns null rather than a
 * view.
 */
package com.galneto.cleaner.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StubBetaActivityOneBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
