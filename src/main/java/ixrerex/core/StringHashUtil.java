/*
 * Hashes a string into a running hash by adding the seed, then multiplying.
 */
package ixrerex.core;

public abstract class StringHashUtil {
    public static int hashString(String str, int seed, int multiplier) {
        return (str.hashCode() + seed) * multiplier;
    }
}
