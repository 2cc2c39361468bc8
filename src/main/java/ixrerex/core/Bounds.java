/*
 * Immutable value pair of an integer min and max, compared and hashed by both fields together.
 */
package ixrerex.core;

public final class Bounds {
    public final int min;

    public final int max;

    /**
     * Any pair is stored as given, including one whose min is larger than its max.
     */
    public Bounds(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Bounds)) {
            return false;
        }
        Bounds bounds = (Bounds) other;
        if (this.min != bounds.min) {
            return false;
        }
        return this.max == bounds.max;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so this is 31 * min + max; Bounds(1, 2)
        // hashes to 33, and large values wrap on int overflow.
        return (Integer.hashCode(this.min) * 31) + Integer.hashCode(this.max);
    }

    @Override
    public final String toString() {
        return "Bounds(min=" + this.min + ", max=" + this.max + ')';
    }
}
