/*
 * Base type whose subclasses report validity through isValid.
 */
package ixrerex.core;

public abstract class ValidityCheck {
    public abstract boolean isValid();
}
