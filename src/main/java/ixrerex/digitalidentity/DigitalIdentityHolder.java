/*
 * Holds one shared static trust scan part reference, which is null until assigned.
 */
package ixrerex.digitalidentity;

public abstract class DigitalIdentityHolder {
    public static DigitalIdentityTrustScanPart instance;
}
