/*
 * Combines a long into a running hash: it adds the seed, then multiplies, and int overflow wraps.
 */
package ixrerex.core;

public abstract class HashCombiner {
    public static int hashLong(long value, int seed, int multiplier) {
        return (Long.hashCode(value) + seed) * multiplier;
    }
}
