/*
 * Serializable immutable value holding a time delta and three float sensor readings. It compares,
 * hashes and prints itself by those four values.
 */
package ixrerex.core;

import java.io.Serializable;

public final class SensorData implements Serializable {
    public final float sensorValue0;
    public final float sensorValue1;
    public final float sensorValue2;
    public final long timeDelta;

    public SensorData(long timeDelta, float sensorValue0, float sensorValue1, float sensorValue2) {
        this.timeDelta = timeDelta;
        this.sensorValue0 = sensorValue0;
        this.sensorValue1 = sensorValue1;
        this.sensorValue2 = sensorValue2;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ixrerex.core.SensorData)) {
            return false;
        }
        if (this.timeDelta != ((SensorData) object).timeDelta) {
            return false;
        }
        // Float.compare makes NaN readings equal to each other and tells 0.0f apart from -0.0f,
        // which matches the Float.hashCode values used in hashCode.
        if (Float.compare(this.sensorValue0, ((SensorData) object).sensorValue0) != 0) {
            return false;
        }
        if (Float.compare(this.sensorValue1, ((SensorData) object).sensorValue1) != 0) {
            return false;
        }
        return Float.compare(this.sensorValue2, ((SensorData) object).sensorValue2) == 0;
    }

    @Override
    public int hashCode() {
        // Fields are folded in order as (fieldHash + hash) * 31, and the last one is added without
        // a multiply. For example, timeDelta 1 with all readings 0.0f gives 31, then 961, then
        // 29791, and returns 29791.
        int hash = Long.hashCode(this.timeDelta) * 31;
        hash = (Float.hashCode(this.sensorValue0) + hash) * 31;
        hash = (Float.hashCode(this.sensorValue1) + hash) * 31;
        return Float.hashCode(this.sensorValue2) + hash;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("SensorData(timeDelta=").append(this.timeDelta).append(", sensorValue0=").append(this.sensorValue0).append(", sensorValue1=").append(this.sensorValue1).append(", sensorValue2=").append(this.sensorValue2).append(')').toString();
    }
}
