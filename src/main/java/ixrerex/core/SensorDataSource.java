/*
 * Contract for a sensor reading source that reports its sensor type and serializes itself to JSON.
 */
package ixrerex.core;

import com.ixrerex.core.sensors.SensorType;

import org.json.JSONException;
import org.json.JSONObject;

public interface SensorDataSource {
    JSONObject toJson() throws JSONException;

    SensorType getType();
}
