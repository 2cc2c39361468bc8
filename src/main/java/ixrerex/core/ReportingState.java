/*
 * Serializable holder that pairs a Timing with a report map.
 */
package ixrerex.core;

import com.ixrerex.core.models.ReportingModel;

import java.io.Serializable;
import java.util.HashMap;

public final class ReportingState implements Serializable {

    public final HashMap reportData;
    public final Timing timing;

    /**
     * Each instance builds its own Timing and an empty map.
     */
    public ReportingState(ReportingModel model) {
        this.timing = new Timing();
        this.reportData = new HashMap();
    }
}
