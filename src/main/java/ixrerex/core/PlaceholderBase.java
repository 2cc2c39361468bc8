/*
 * An empty abstract class that declares no members, usable only as a base type.
 */
package ixrerex.core;

public abstract class PlaceholderBase {
}
