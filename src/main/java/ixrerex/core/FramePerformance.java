package ixrerex.core;

/**
 * An immutable value holding mean, min and max frame figures. The no-argument constructor gives
 * all zeros. Equality compares all three fields.
 */
public final class FramePerformance {

	public final int mean;

	public final int min;

	public final int max;

	public FramePerformance() {
		this(0, 0, 0);
	}

	@Override // java.lang.Object
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FramePerformance)) {
			return false;
		}
		FramePerformance other = (FramePerformance)obj;
		if (this.mean != other.mean) {
			return false;
		}
		if (this.min != other.min) {
			return false;
		}
		return this.max == other.max;
	}

	@Override // java.lang.Object
	public final int hashCode() {
		return Integer.hashCode(this.max) + HashCombiner.hashLong(this.min, Integer.hashCode(this.mean) * 31, 31);
	}

	@Override // java.lang.Object
	public final String toString() {
		return "FramePerformance(mean=" + this.mean + ", min=" + this.min + ", max=" + this.max + ")";
	}

	public FramePerformance(int mean, int min, int max) {
		this.mean = mean;
		this.min = min;
		this.max = max;
	}
}
