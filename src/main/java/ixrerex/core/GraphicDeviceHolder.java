package ixrerex.core;

import com.ixrerex.commons.camera.renderer.graphics.GraphicDeviceInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class GraphicDeviceHolder {
    public static final GraphicDeviceInfo.Companion companion = new GraphicDeviceInfo.Companion((DefaultConstructorMarker)null);
}
