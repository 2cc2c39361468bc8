package com.ixrerex.core.model

import java.io.Serializable

/**
 * A model of the scan session; models are kept by class and must be serializable.
 */
interface StaticModel : Serializable
