/*
 * Pairs a serializable payload with its MetaInfo. Serializing the pair also writes metaInfo, so
 * MetaInfo must be serializable as well, or writeObject throws NotSerializableException.
 */
package ixrerex.core;

import com.ixrerex.analytics.MetaInfo;

import java.io.Serializable;

public final class SerializableMetaPair implements Serializable {

    public final Serializable payload;

    public final MetaInfo metaInfo;

    public SerializableMetaPair(Serializable serializable, MetaInfo metaInfo) {
        this.payload = serializable;
        this.metaInfo = metaInfo;
    }
}
