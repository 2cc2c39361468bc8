/*
 * Immutable value type for one part of a camera challenge: an integer min/max pair, two float
 * thresholds and a hold-still duration. It compares, hashes and prints itself by those five field
 * values.
 */
package ixrerex.core;

import com.ixrerex.core.model.StaticModel;
import com.ixrerex.core.models.CameraChallengePart$Companion;

public final class CameraChallengePart implements StaticModel {

    public static final CameraChallengePart$Companion Companion = new CameraChallengePart$Companion(null);
    public final float coolDownThreshold;
    public final long holdStillTime;
    public final int max;
    public final int min;
    public final float setupThreshold;

    public CameraChallengePart(int min, int max, float setupThreshold, float coolDownThreshold, long holdStillTime) {
        this.min = min;
        this.max = max;
        this.setupThreshold = setupThreshold;
        this.coolDownThreshold = coolDownThreshold;
        this.holdStillTime = holdStillTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof ixrerex.core.CameraChallengePart)) return false;

        if (this.min != ((CameraChallengePart)obj).min) return false;

        if (this.max != ((CameraChallengePart)obj).max){
            return false;
        }
        else if (Float.compare( this.setupThreshold,((ixrerex.core.CameraChallengePart) obj).setupThreshold) !=0) {
            return false;
        }
        else if (Float.compare(this.coolDownThreshold, ((ixrerex.core.CameraChallengePart) obj).coolDownThreshold)!= 0) {
            return false;
        }

        return this.holdStillTime == ((ixrerex.core.CameraChallengePart) obj).holdStillTime;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order as hash = (fieldHash + hash) * 31, with the max
        // step going through HashCodeUtil.accumulate. The last field is added without a final
        // multiply, so reordering these steps changes every hash.
        int hash = Integer.hashCode(this.min) * 31;
        hash = HashCodeUtil.accumulate(this.max, hash, 31);
        hash = (Float.hashCode(this.setupThreshold) + hash) * 31;
        hash = (Float.hashCode(this.coolDownThreshold) + hash) * 31;
        return Long.hashCode(this.holdStillTime) + hash;
      }

    @Override
    public String toString() {
        return "CameraChallengePart(min=" + this.min + ", max=" + this.max + ", setupThreshold=" + this.setupThreshold + ", coolDownThreshold=" + this.coolDownThreshold + ", holdStillTime=" + this.holdStillTime + ')';
    }
}
