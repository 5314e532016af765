/*
 * Replaces Robolectric's stock shadows of TabActivity, ActivityGroup, TabHost and TabSpec with
 * shadows that override nothing, so calls reach the real framework and tabs run through
 * LocalActivityManager. The only override, getParent, reads the framework's own mParent field, so
 * an activity hosted in a tab sees its real parent. The classes take effect only through their
 * registration in robolectric.properties.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's built-in ShadowTabActivity / ShadowActivityGroup / ShadowTabHost are old fakes:
 * TabActivity.getTabHost() returns a new detached TabHost, TabHost.addTab() only records the spec and
 * never starts the tab's Intent, ActivityGroup.getCurrentActivity() returns null.
 * These empty shadows (registered in robolectric.properties) take their place, so every method
 * calls through to the real framework code, which then runs on LocalActivityManager.
 */
@SuppressWarnings("deprecation")
public final class RealTabActivityShadows {
    /**
     * A holder of nested shadow classes, never instantiated.
     */
    private RealTabActivityShadows() {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParentActivity {}

    /** ShadowActivity.getParent() answers a field of its own (null): give the parent the framework set on a tab's activity. */
    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        /**
         * The activity this shadow belongs to, injected by Robolectric.
         */
        @RealObject private Activity real;

        @Implementation
        protected Activity getParent() { return ReflectionHelpers.getField(real, "mParent"); }
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealParentActivity {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}
}
