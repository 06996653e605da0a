/*
 * Declares shadows with no methods of their own for TabHost and its TabSpec, so Robolectric runs
 * their framework code, while view-group behaviour still comes from the extended ShadowViewGroup.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost run under Robolectric (named in robolectric.properties). Robolectric's
 * default ShadowTabHost keeps the tabs in a list of its own and makes no tab indicators, which the
 * News and Events page colours; its ShadowTabSpec keeps the indicator from the real TabSpec.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
