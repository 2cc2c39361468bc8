package ixrerex.camerax;

import kotlin.Triple;

/**
 * Each triple is a per-channel gain, presumably red, green, blue; identity (1,1,1) leaves color
 * unchanged.
 */
public abstract class WhitePointPresets {
	public static final Triple identity = new Triple<>(1.0f, 1.0f, 1.0f);
	public static final Triple dimmed = new Triple<>(4.0f, 0.1f, 0.2f);
	public static final Triple brightBalance = new Triple<>(4.0f, 2.0f, 0.2f);
	public static final Triple warmBalance = new Triple<>(0.2f, 4.0f, 0.2f);
	public static final Triple coolBalance = new Triple<>(0.2f, 2.0f, 4.0f);
	public static final Triple tintBalance = new Triple<>(0.2f, 0.1f, 4.0f);
	public static final Triple neutralBalance = new Triple<>(4.0f, 0.1f, 4.0f);
}
