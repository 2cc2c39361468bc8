/*
 * Holds two mutable strings, both null until assigned.
 */
package ixrerex.core;

public final class TextPair extends PlaceholderBase {
    public String first;
    public String second;
}
