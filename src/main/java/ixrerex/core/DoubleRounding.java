package ixrerex.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class DoubleRounding {
    /**
     * Rounds half up, e.g. (2.345, 2) gives 2.35 from the shortest decimal form; NaN or infinity
     * makes BigDecimal throw, and the method then returns 0.0.
     */
    public static final double roundToScale(double input, int scale) {
        double inputDouble = 0.0;
        try {
            inputDouble = BigDecimal.valueOf(input).setScale(scale, RoundingMode.HALF_UP).doubleValue();
        } catch (NumberFormatException ignored) {
        }

        return inputDouble;
    }
}
