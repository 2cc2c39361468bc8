/*
 * Holds one shared byte array built from a fixed list of integers.
 */
package ixrerex.core;

import com.ixrerex.core.util.ByteArrayUtilKt;

public abstract class ByteConstants {
    public static final byte[] constants = ByteArrayUtilKt.byteArrayOfInts(47, 69, 110, 99, 114, 121, 112, 116);
}
