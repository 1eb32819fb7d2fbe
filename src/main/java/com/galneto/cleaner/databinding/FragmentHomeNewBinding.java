/*
 * Holds the views of the home screen under a ScrollView root. The constructor takes every view as
 * a positional argument and copies some of them into final fields, which callers then use
 * directly. There is no inflate or bind method here, so the code that constructs the binding must
 * find each view and pass it in the exact parameter order. getRoot returns the ScrollView, the
 * outermost view of this layout.
 */
package com.galneto.cleaner.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.galneto.cleaner.business.safe.view.HomeScanIndicator;

/**
 * The binding is immutable: all fields are final and set only in the constructor.
 */
public final class FragmentHomeNewBinding implements ViewBinding {
    /**
     * This is a ScrollView rather than a ConstraintLayout, so the whole screen scrolls as one unit
     * and getRoot returns it.
     */
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final Button primaryButton;

    /**
     * The six card layouts are numbered in declaration order, and the constructor takes them as
     * one run of consecutive ConstraintLayout parameters.
     */
    @NonNull
    public final ConstraintLayout cardLayout1;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final ConstraintLayout cardLayout2;

    @NonNull
    public final ConstraintLayout cardLayout3;

    @NonNull
    public final ConstraintLayout cardLayout4;

    @NonNull
    public final ConstraintLayout cardLayout5;

    @NonNull
    public final ConstraintLayout cardLayout6;

    @NonNull
    public final FrameLayout adContainer;

    /**
     * A ConstraintLayout Group applies its visibility to all views it references. groupOne and
     * groupTwo therefore each switch a set of views at once, with membership fixed in the layout.
     */
    @NonNull
    public final Group groupOne;

    @NonNull
    public final Group groupTwo;

    /**
     * The panel layouts are four more ConstraintLayouts. They sit next to each other in the
     * parameter list, so their order must be kept when the constructor is called.
     */
    @NonNull
    public final ConstraintLayout panelLayout1;

    @NonNull
    public final ConstraintLayout panelLayout2;

    @NonNull
    public final ConstraintLayout panelLayout3;

    @NonNull
    public final ConstraintLayout panelLayout4;

    /**
     * Typed as HomeScanIndicator, a view class from the business.safe.view package, so callers can
     * use its own methods without a cast.
     */
    @NonNull
    public final HomeScanIndicator scanIndicator;

    @NonNull
    public final ImageButton settingsButton;

    @NonNull
    public final Button tertiaryButton;

    @NonNull
    public final Button quaternaryButton;

    /**
     * A ViewPager2 for paged content; its adapter is not set here and must be attached by the
     * caller.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * There are over fifty positional parameters, with long runs of the same type, such as
     * nineteen consecutive TextViews and many ConstraintLayouts. The compiler cannot catch an
     * ordering mistake, so any change to the layout must update the calling code in the same
     * order.
     */
    public FragmentHomeNewBinding(@NonNull ScrollView rootView, @NonNull Button primaryButton, @NonNull Button secondaryButton,
                                  @NonNull Button tertiaryButton, @NonNull Button quaternaryButton,
                                  @NonNull ConstraintLayout sectionLayout1, @NonNull ConstraintLayout cardLayout1,
                                  @NonNull ConstraintLayout sectionLayout2, @NonNull ConstraintLayout cardLayout2,
                                  @NonNull ConstraintLayout cardLayout3, @NonNull ConstraintLayout cardLayout4,
                                  @NonNull ConstraintLayout cardLayout5, @NonNull ConstraintLayout cardLayout6,
                                  @NonNull ConstraintLayout sectionLayout3, @NonNull ConstraintLayout sectionLayout4,
                                  @NonNull ConstraintLayout sectionLayout5,
                                  @NonNull FrameLayout adContainer, @NonNull Group groupOne,
                                  @NonNull Group groupTwo, @NonNull ConstraintLayout panelLayout1,
                                  @NonNull ConstraintLayout panelLayout2, @NonNull ConstraintLayout panelLayout3,
                                  @NonNull ConstraintLayout panelLayout4, @NonNull HomeScanIndicator scanIndicator,
                                  @NonNull ImageButton settingsButton, @NonNull ImageView appIcon1,
                                  @NonNull ImageView appIcon2, @NonNull ImageView appIcon3, @NonNull ImageView appIcon4,
                                  @NonNull ImageView icon1, @NonNull ImageView icon2, @NonNull ImageView flagIcon,
                                  @NonNull ImageView locationIcon, @NonNull ImageView icon3, @NonNull ImageView icon4,
                                  @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView3,
                                  @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
                                  @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9,
                                  @NonNull TextView textView10, @NonNull TextView textView11, @NonNull TextView textView12,
                                  @NonNull TextView textView13, @NonNull TextView textView14, @NonNull TextView textView15,
                                  @NonNull TextView textView16, @NonNull TextView textView17, @NonNull TextView textView18,
                                  @NonNull TextView textView19,
                                  @NonNull ViewPager2 viewPager) {
        // Assignments follow the parameter order rather than field declaration order; each field
        // takes the parameter with the same name.
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.quaternaryButton = quaternaryButton;
        this.cardLayout1 = cardLayout1;
        this.cardLayout2 = cardLayout2;
        this.cardLayout3 = cardLayout3;
        this.cardLayout4 = cardLayout4;
        this.cardLayout5 = cardLayout5;
        this.cardLayout6 = cardLayout6;
        this.adContainer = adContainer;
        this.groupOne = groupOne;
        this.groupTwo = groupTwo;
        this.panelLayout1 = panelLayout1;
        this.panelLayout2 = panelLayout2;
        this.panelLayout3 = panelLayout3;
        this.panelLayout4 = panelLayout4;
        this.scanIndicator = scanIndicator;
        this.settingsButton = settingsButton;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
