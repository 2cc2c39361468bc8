/*
 * Maps Lifecycle.State ordinals to case numbers. Only DESTROYED gets 1, and every other state
 * stays 0 and falls to the default branch.
 */
package ixrerex.camerax;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleStateSwitchMap {
	public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$State;

	static {
		int[] states = new int[Lifecycle.State.values().length];
		try {
			states[Lifecycle.State.DESTROYED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$androidx$lifecycle$Lifecycle$State = states;
	}
}
