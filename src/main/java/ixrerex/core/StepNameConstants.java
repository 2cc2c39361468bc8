/*
 * Shared, modifiable list holding two step names; changes made by any caller are seen by all of
 * them.
 */
package ixrerex.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class StepNameConstants {
    public static final List stepNames = CollectionsKt.mutableListOf(new String[]{"camera_capture", "upload"});
}
