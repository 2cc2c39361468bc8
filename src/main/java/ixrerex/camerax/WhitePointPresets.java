/*
 * Holds seven shared triples of float constants, built once at class load. Triple fields can't be
 * reassigned and Float is immutable, so every caller sees the same values. identity holds 1.0 in
 * all three positions, and each of the other six holds 4.0 in at least one position.
 */
package ixrerex.camerax;

import kotlin.Triple;

public abstract class WhitePointPresets {
	public static final Triple<Float, Float, Float> identity = new Triple<>(1.0f, 1.0f, 1.0f);
	public static final Triple<Float, Float, Float> dimmed = new Triple<>(4.0f, 0.1f, 0.2f);
	public static final Triple<Float, Float, Float> brightBalance = new Triple<>(4.0f, 2.0f, 0.2f);
	public static final Triple<Float, Float, Float> warmBalance = new Triple<>(0.2f, 4.0f, 0.2f);
	public static final Triple<Float, Float, Float> coolBalance = new Triple<>(0.2f, 2.0f, 4.0f);
	public static final Triple<Float, Float, Float> tintBalance = new Triple<>(0.2f, 0.1f, 4.0f);
	public static final Triple<Float, Float, Float> neutralBalance = new Triple<>(4.0f, 0.1f, 4.0f);
}
