/*
 * Exposes three sets that describe native masking by view class and by resource id.
 * defaultNativeMaskingConfigProvider fills only the class set and leaves both id sets empty.
 */
package com.dynatrace.android.sessionreplay.tracking.configuration;

import android.view.View;

import java.util.Set;

/**
 * Which native views are masked: every view of a listed class, plus views listed by id; an id in
 * the non-masked set is never masked by these rules.
 */
public interface NativeMaskingConfigurationProvider {
    Set<Class<? extends View>> getMaskedViews();

    Set<Integer> getMaskedIds();

    Set<Integer> getNonMaskedIds();
}
