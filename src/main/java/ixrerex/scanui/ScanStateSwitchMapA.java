/*
 * Lookup over ScanStage filled at fixed indices instead of by ordinal calls: slot 10 reads 1, slot
 * 1 reads 2, slot 7 reads 3, slot 14 reads 4, slot 12 reads 5, and every other slot reads 0.
 */
package ixrerex.scanui;

public abstract class ScanStateSwitchMapA {
    public static final int[] $SwitchMap$ixrerex$dui$ScanStage;

    static {
        int[] iArr = new int[ScanStage.values().length];
        try {
            // Only the read of START can raise the caught error, since the index is a constant.
            // The enum needs at least 15 constants, or the write to slot 14 throws an uncaught
            // ArrayIndexOutOfBoundsException.
            ScanStage stage = ScanStage.START;
            iArr[10] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[7] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[14] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[12] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ixrerex$dui$ScanStage = iArr;
    }
}
