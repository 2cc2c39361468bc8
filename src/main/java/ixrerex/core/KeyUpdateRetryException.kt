/*
 * A KeyUpdateException subtype that adds no state, so it can be caught apart from its parent.
 */
package ixrerex.core

class KeyUpdateRetryException : KeyUpdateException()
