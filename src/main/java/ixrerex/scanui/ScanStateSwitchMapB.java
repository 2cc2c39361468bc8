/*
 * Second ScanStage lookup, built from fixed indices, that gives the case numbers 1 through 18 to
 * slots 0 through 17, so every slot in that range is filled once.
 */
package ixrerex.scanui;

public abstract class ScanStateSwitchMapB {
    public static final int[] $SwitchMap$ixrerex$dui$ScanStage;

    static {
        // Sized by values().length; every slot from index 18 upward stays 0.
        int[] iArr = new int[ScanStage.values().length];
        try {
            // Each block reads START, and that read is the only source of the caught
            // NoSuchFieldError. The enum needs at least 18 constants, because a write past the end
            // throws ArrayIndexOutOfBoundsException, which these catch blocks do not handle, and
            // class initialization then fails.
            ScanStage stage = ScanStage.START;
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[5] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            // The case numbers are not the slot index plus one: slot 8 reads 7 and slot 9 reads 8,
            // while slot 7 is written later with 9.
            iArr[8] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[9] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[7] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[10] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            // Slot 1 is filled late, with 11, so a stage at ordinal 1 maps to 11 rather than 2.
            iArr[1] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[11] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[12] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[13] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[14] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[15] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            // Slots 17 and 16 are written in reverse order, so slot 17 reads 17 and slot 16 reads
            // 18.
            iArr[17] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            ScanStage stage = ScanStage.START;
            iArr[16] = 18;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ixrerex$dui$ScanStage = iArr;
    }
}
