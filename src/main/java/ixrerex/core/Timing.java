/*
 * Serializable pair of mutable start and end longs, both zero until assigned.
 */
package ixrerex.core;

import java.io.Serializable;

public final class Timing implements Serializable {
    public long start;
    public long end;
}
