/*
 * Holds one shared OutputSurface.Companion instance, created once at class load.
 */
package ixrerex.core;

import com.ixrerex.commons.camera.renderer.surface.OutputSurface;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class OutputSurfaceHolder {
    public static final OutputSurface.Companion companion = new OutputSurface.Companion((DefaultConstructorMarker)null);
}
