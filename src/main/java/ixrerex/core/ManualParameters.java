/*
 * Processor parameter object that carries a single takeImage flag; two instances are equal exactly
 * when their flags match, and the hash follows the flag.
 */
package ixrerex.core;

import com.ixrerex.core.processor.ProcessorParameterInterface;

public final class ManualParameters implements ProcessorParameterInterface {
    public final boolean takeImage;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ManualParameters)) {
            return false;
        }
        ManualParameters manualParameters = (ManualParameters) other;
        return this.takeImage == manualParameters.takeImage;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so equal flags always produce
        // equal hashes.
        return Boolean.hashCode(this.takeImage);
    }

    @Override
    public final String toString() {
        return "ManualParameters(takeImage=" + this.takeImage + ')';
    }

    public ManualParameters(boolean takeImage) {
        this.takeImage = takeImage;
    }
}
